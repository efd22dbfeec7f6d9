/*
 * Stand-in for evnorio.simplecropimagelib.CropImage (the maker's image crop library), which no
 * registry here serves. An Activity with no UI of its own: in onCreate it decodes the image file
 * named by the "image-path" extra (turned upright by its EXIF orientation), cuts the largest
 * centred rectangle of aspect "aspectX":"aspectY" (the whole image when either is missing or not
 * positive), writes it as JPEG to the "cropped-image-path" extra's file, and finishes with
 * RESULT_OK and that path in the "cropped-image-path" extra (and as the data URI). If the image
 * cannot be read or written it finishes with RESULT_CANCELED. The "scale" extra is accepted but
 * changes nothing: no output size is asked for, so the crop keeps the source's pixels.
 */
package evnorio.simplecropimagelib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImage extends Activity {
    private static final String TAG = "CropImage";
    private static final String IMAGE_PATH = "image-path";
    private static final String CROPPED_IMAGE_PATH = "cropped-image-path";
    private static final String ASPECT_X = "aspectX";
    private static final String ASPECT_Y = "aspectY";
    private static final int MAX_DECODED_SIDE = 2048;
    private static final int JPEG_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String imagePath = intent.getStringExtra(IMAGE_PATH);
        String croppedPath = intent.getStringExtra(CROPPED_IMAGE_PATH);
        try {
            if (imagePath == null || croppedPath == null) {
                throw new IOException("Missing " + IMAGE_PATH + " or " + CROPPED_IMAGE_PATH);
            }
            Bitmap source = decodeUpright(imagePath);
            Bitmap cropped = cropCentre(source, intent.getIntExtra(ASPECT_X, 0),
                    intent.getIntExtra(ASPECT_Y, 0));
            writeJpeg(cropped, new File(croppedPath));
            Intent result = new Intent();
            result.putExtra(CROPPED_IMAGE_PATH, croppedPath);
            result.setData(Uri.fromFile(new File(croppedPath)));
            setResult(RESULT_OK, result);
        } catch (IOException e) {
            Log.w(TAG, "Crop failed", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static Bitmap decodeUpright(String path) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODED_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + path);
        }
        int degrees = exifDegrees(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The clockwise rotation that makes the image upright; 0 when the file has no usable EXIF. */
    private static int exifDegrees(String path) {
        int orientation;
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            return 0;
        }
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
    }

    private static Bitmap cropCentre(Bitmap source, int aspectX, int aspectY) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (aspectX <= 0 || aspectY <= 0) {
            return source;
        }
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create folder " + parent);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("Cannot write JPEG to " + file);
            }
        } finally {
            out.close();
        }
    }
}
