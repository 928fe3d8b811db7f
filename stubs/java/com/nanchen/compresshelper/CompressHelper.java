package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the CompressHelper library (not served by any registry): compressToFile writes a
 * JPEG copy of the image, scaled down so that its longer side is at most 1280 pixels, into the
 * cache folder. An image that cannot be decoded or written is returned as it is.
 */
public class CompressHelper {

    private static final int MAX_SIDE = 1280;
    private final Context context;

    private CompressHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CompressHelper getDefault(Context context) {
        return new CompressHelper(context);
    }

    public File compressToFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        File out = new File(context.getCacheDir(), "compress_" + file.getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            return file;
        }
        return out;
    }
}
