/*
 * Crops a bitmap to its centred square, draws it as an anti-aliased circle and, when the border
 * width is positive, strokes a white ring just inside the edge. It works as a Picasso
 * transformation, and the key ties cached results to the border width.
 */
package co.torletro.bundles;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Circular avatar transform.
 */
public class AvatarTransform implements Transformation {
    private final float borderWidth;

    public AvatarTransform(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // The square side is the shorter edge. For a 300x200 source, size is 200, x = (300-200)>>1
        // = 50 and y = 0.
        int size = Math.min(source.getWidth(), source.getHeight());

        int x = (source.getWidth() - size) >> 1;
        int y = (source.getHeight() - size) >> 1;

        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // Picasso requires the input to be recycled when a different bitmap is returned.
        // createBitmap can hand back the source itself when nothing is cropped, so the source is
        // recycled only when a copy was made.
        if (squaredBitmap != source) {
            source.recycle();
        }

        // The config is read from the square, since the source may have been recycled.
        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squaredBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (borderWidth > 0) {
            paint.setShader(null);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);

            // A stroke is centred on its path, so the radius is cut by half the width to keep the
            // ring inside the bitmap. For size 200 and width 4, the radius is 98 and the ring
            // spans 96 to 100.
            canvas.drawCircle(r, r, r - (borderWidth / 2), paint);
        }

        squaredBitmap.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "avatar-" + borderWidth;
    }
}
