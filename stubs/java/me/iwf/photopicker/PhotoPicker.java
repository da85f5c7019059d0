/*
 * Stand-in for the PhotoPicker library (me.iwf.photopicker, donglua/PhotoPicker 0.9.x API):
 * builder() collects the options and start() opens the stand-in's PhotoPickerActivity for a
 * result. The picked paths come back as an ArrayList<String> extra KEY_SELECTED_PHOTOS.
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;

public class PhotoPicker {
    public static final int REQUEST_CODE = 233;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    static final String EXTRA_PREVIEW_ENABLED = "PREVIEW_ENABLED";

    private PhotoPicker() {
    }

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private int photoCount = 9;
        private boolean showCamera = true;
        private boolean showGif = false;
        private boolean previewEnabled = true;

        PhotoPickerBuilder() {
        }

        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
            return this;
        }

        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            this.showCamera = showCamera;
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            this.showGif = showGif;
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            this.previewEnabled = previewEnabled;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, PhotoPickerActivity.class);
            intent.putExtra(EXTRA_MAX_COUNT, photoCount);
            intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
            intent.putExtra(EXTRA_SHOW_GIF, showGif);
            intent.putExtra(EXTRA_PREVIEW_ENABLED, previewEnabled);
            activity.startActivityForResult(intent, requestCode);
        }

        public void start(Activity activity) {
            start(activity, REQUEST_CODE);
        }
    }
}
