/*
 * Applies the medium or light font files under fonts/ in the app assets to text views. Each loaded
 * Typeface is kept in a static cache keyed by asset path, so every later view reuses it.
 */
package co.torletro.util;

import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.widget.TextView;

public class FontUtil {
    private static final ArrayMap<String, Typeface> typefaceCache = new ArrayMap<>(5);

    public static void applyMediumFont(TextView textView) {
        applyFont(textView, "fonts/roboto-medium.ttf");
    }

    public static void applyLightFont(TextView textView) {
        applyFont(textView, "fonts/roboto-light.ttf");
    }

    private static void applyFont(TextView textView, String path) {
        if (!textView.isInEditMode()) { // don't try to set custom fonts in the layout editor in Studio or in the preview render
            Typeface typeface = typefaceCache.get(path);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(textView.getContext().getAssets(), path);

                // On a null result nothing is cached, so later calls try the asset again, and the
                // view keeps its current typeface.
                if (typeface == null) {
                    Log.w("FontUtil", "Could not create font " + path);
                    return;
                }

                typefaceCache.put(path, typeface);
            }

            textView.setTypeface(typeface, Typeface.NORMAL);
        }
    }
}
