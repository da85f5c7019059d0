/*
 * Loads an image downscaled by a power of two and writes it to a file, lowering JPEG quality until
 * it fits a size limit. The result of getBitmap feeds compressToFile, which turns a null bitmap
 * into an IOException.
 */
package cst.purchase.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：读取原图（按比例缩小到长边不超过 1280），再压缩写入目标文件，大小不超过 maxKb
 */
public class ImageCompressor {
    private static final int MAX_SIDE = 1280;

    public Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Doubles the sample until the long side fits. For 4000x3000: 4000/1, then 4000/2 = 2000,
        // then 4000/4 = 1000, so the sample is 4 and the result is about 1000x750. An unreadable
        // file reports a size of -1, keeps the sample at 1, and decodes to null.
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public void compressToFile(Bitmap bitmap, String destPath, int maxKb) throws IOException {
        if (bitmap == null) {
            throw new IOException("cannot decode image for " + destPath);
        }
        Bitmap.CompressFormat format = destPath.endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(format, quality, out);
        // PNG is written once at 90. JPEG quality steps 90, 80 and so on down to 10, and stops
        // there even if the output is still above maxKb*1024 bytes.
        while (format == Bitmap.CompressFormat.JPEG && out.size() > maxKb * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(format, quality, out);
        }
        FileOutputStream fos = new FileOutputStream(destPath);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
    }
}
