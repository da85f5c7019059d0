/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon. An icon made from a resource
 * id is decoded lazily with the resources of the map view that first draws it, because the app
 * creates icons in field initialisers where no Context is at hand.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;
    private boolean loadFailed;
    private boolean recycled;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    /** Frees the decoded bitmap; markers using this icon are drawn as plain dots afterwards. */
    public void recycle() {
        recycled = true;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /** The decoded icon, or null if it was recycled or the resource can't be drawn. */
    Bitmap load(Resources resources) {
        if (recycled || loadFailed) {
            return null;
        }
        if (bitmap == null) {
            try {
                Drawable drawable = resources.getDrawable(resId, null);
                int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
                int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(new Canvas(b));
                bitmap = b;
            } catch (RuntimeException e) {
                loadFailed = true;
                return null;
            }
        }
        return bitmap;
    }
}
