/*
 * Checks under Robolectric that a ViewRefOnPredrawListener subclass added to a view before the
 * view is attached runs its onPreDrawView once. The view is then made the activity's content and
 * the main looper is idled so a draw pass can run, and two further manual pre-draw dispatches must
 * leave the count at one.
 */
package co.torletro.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The photo viewer's one-shot toolbar offset, set up before the toolbar is on screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewRefOnPredrawListenerTest {
    @Test
    public void aListenerAddedBeforeItsViewIsAttachedRunsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        // A one-element array lets the anonymous listener raise a counter, since it can only
        // capture effectively final locals.
        final int[] runs = {0};
        view.getViewTreeObserver().addOnPreDrawListener(new ViewRefOnPredrawListener(view) {
            @Override
            protected boolean onPreDrawView(View target) {
                runs[0]++;
                return true;
            }
        });
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        view.getViewTreeObserver().dispatchOnPreDraw();
        view.getViewTreeObserver().dispatchOnPreDraw();
        assertEquals(1, runs[0]);
    }
}
