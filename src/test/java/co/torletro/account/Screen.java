package co.torletro.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

/** What the user sees on a screen of the account flows. */
final class Screen {
    private Screen() {
    }

    /** Whether a shown text view of the activity's window reads text (an error, a snackbar). */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // isShown also needs every ancestor visible, so hidden errors do not count.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lets the frames the app posted run (layout, menus, fragment transitions). */
    static void settle() {
        // This advances 500 ms of main-looper time, not wall time. Work posted with a longer delay
        // still waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
