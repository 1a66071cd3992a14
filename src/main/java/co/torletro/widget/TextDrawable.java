package co.torletro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Draws a short text (an initial or "+N") centred in its bounds, for instance as a layer over
 * the missing avatar circle. It has no size of its own and takes the size of its bounds.
 */
public class TextDrawable extends Drawable {

    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    /**
     * @param colorRes color resource of the text
     */
    public TextDrawable(Context context, String text, int colorRes) {
        this.text = text;
        paint.setColor(context.getResources().getColor(colorRes));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        // the text takes less than half the height, so "+12" still fits a circle
        paint.setTextSize(bounds.height() * 0.4f);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // drawText puts the baseline at y, and textBounds is measured from the baseline, so its
        // centre is negative. If the glyphs span -29 to 0, the baseline goes 14.5 px below the
        // centre and the glyphs sit centred.
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - textBounds.exactCenterY(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only the glyphs are painted; the rest of the bounds stays see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
