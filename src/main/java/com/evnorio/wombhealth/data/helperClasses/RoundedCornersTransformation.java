package com.evnorio.wombhealth.data.helperClasses;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of an image with the given radius, inset by
 * margin. The corner type names the one corner that stays square: OTHER_BOTTOM_LEFT rounds every
 * corner except the bottom left one, OTHER_BOTTOM_RIGHT every corner except the bottom right one.
 */
public class RoundedCornersTransformation implements Transformation {

    public enum CornerType {
        OTHER_BOTTOM_LEFT, OTHER_BOTTOM_RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        float left = margin;
        float top = margin;
        float right = width - margin;
        float bottom = height - margin;
        canvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, paint);
        // Fill the square corner back in over its rounded part.
        if (cornerType == CornerType.OTHER_BOTTOM_LEFT) {
            canvas.drawRect(new RectF(left, bottom - radius, left + radius, bottom), paint);
        } else if (cornerType == CornerType.OTHER_BOTTOM_RIGHT) {
            canvas.drawRect(new RectF(right - radius, bottom - radius, right, bottom), paint);
        }

        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "RoundedCornersTransformation(radius=" + radius + ", margin=" + margin
                + ", cornerType=" + cornerType.name() + ")";
    }
}
