// Stand-in for the feedback SDK's bitmap helpers: thumbnails, rounded corners, merging and saving.
package com.lenovo.feedback.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class BitmapUtil {
    public enum MergeMode {
        MERGE_HORIZONTAL
    }

    /** Decodes at the largest power-of-two reduction that stays at least width x height. */
    public static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, out.getWidth(), out.getHeight()), radius, radius, paint);
        return out;
    }

    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Side by side, left to right; missing (null) bitmaps are left out; null when none is left. */
    public static Bitmap merge(List<Bitmap> bitmaps, MergeMode mode) {
        int width = 0;
        int height = 0;
        for (Bitmap b : bitmaps) {
            width += b == null ? 0 : b.getWidth();
            height = b == null ? height : Math.max(height, b.getHeight());
        }
        if (width == 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        int x = 0;
        for (Bitmap b : bitmaps) {
            if (b != null) {
                canvas.drawBitmap(b, x, 0, null);
                x += b.getWidth();
            }
        }
        return out;
    }

    public static void save(Bitmap bitmap, String path) throws IOException {
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }
}
