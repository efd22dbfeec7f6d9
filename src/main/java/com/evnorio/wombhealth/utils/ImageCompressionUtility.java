package com.evnorio.wombhealth.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture before it is sent in a chat: the longer side is scaled down to at most
 * MAX_SIDE pixels, the camera's EXIF rotation is applied, and the result is written as a JPEG into
 * the cache directory.
 */
public class ImageCompressionUtility {

    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * Returns the path of the compressed JPEG. If the image cannot be read or written, the original
     * path is returned so the caller still has a file to send.
     */
    public static String compressImage(String imagePath, Context context) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return imagePath;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return imagePath;
        }

        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(getExifRotation(imagePath));
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File output = new File(dir, "compressed_" + System.currentTimeMillis() + "_"
                + new File(imagePath).getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(output);
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                output.delete();
                return imagePath;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return imagePath;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (scaled != bitmap) {
                scaled.recycle();
            }
            bitmap.recycle();
        }
        return output.getAbsolutePath();
    }

    private static int getExifRotation(String imagePath) {
        try {
            int orientation = new ExifInterface(imagePath)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
