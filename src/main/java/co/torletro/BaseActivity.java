/*
 * Shared base for the app's screens. It binds an optional toolbar when the layout is set and sends
 * users with no auth token back to the main screen. It also slides the toolbar out and back in
 * response to scroll events from the event bus. setContentView must run before the toolbar
 * helpers, because hideToolbar, showToolbar, restoreToolbar and the scroll listener use the
 * toolbar without a null check. Notifications are off while the screen is resumed and back on when
 * it pauses.
 */
package co.torletro;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.inputmethod.InputMethodManager;

import co.torletro.account.Accounts;
import co.torletro.analytics.Analytics;
import co.torletro.notifications.NotificationReceiver;

import de.greenrobot.event.EventBus;

public class BaseActivity extends AppCompatActivity {

    /**
     * Registered in onResume and unregistered in onPause, so scroll events move the toolbar only
     * while this screen is in the foreground.
     */
    private BaseActivity$ScrollEventListener scrollListener = new BaseActivity$1(this);

    Toolbar toolbar;
    /**
     * Looked up only below Lollipop; it stays null on newer devices or when the layout has no
     * shadow view.
     */
    public View shadowView;
    /**
     * Elevation captured when the layout is set, and restored by updateElevation(true).
     */
    private float defaultElevation;
    /**
     * Accumulated scroll distance in pixels, kept at zero or above by the listener; it decides
     * whether the toolbar hides once scrolling stops.
     */
    int scrollOffset;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Layouts without a toolbar view leave toolbar null and skip all toolbar setup.
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            defaultElevation = ViewCompat.getElevation(toolbar);

            // Elevation has no effect before Lollipop, so a separate shadow view is made visible
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                shadowView = findViewById(R.id.toolbar_shadow);
                if (shadowView != null) {
                    shadowView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setCompactToolbar(final boolean compact) {
        if (toolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(compact);
            // Compact mode shows the up arrow and uses key_line_2 for both content insets;
            // otherwise key_line_1 is used and the up arrow is hidden.
            int height = compact ? getResources().getDimensionPixelSize(R.dimen.key_line_2) : getResources().getDimensionPixelSize(R.dimen.key_line_1);
            toolbar.setContentInsetsRelative(height, height);
        }
    }

    /**
     * Below Lollipop with a shadow view, this shows or hides that view; otherwise it sets the
     * toolbar's elevation to the captured default or to zero.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void updateElevation(final boolean on) {
        if (toolbar != null) {
            // With no shadow view, pre-Lollipop devices fall through to ViewCompat, which does
            // nothing there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && shadowView != null) {
                shadowView.setVisibility(on ? View.VISIBLE : View.GONE);
            } else {
                ViewCompat.setElevation(toolbar, on ? defaultElevation : 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A missing auth token sends the user to the main screen and finishes this one;
        // registration still follows and is undone in onPause.
        if(Accounts.getAuthToken(this) == null) {
            redirectToMain();
        }

        EventBus.getDefault().register(scrollListener);
    }

    protected void redirectToMain() {
        Intent returnToMainIntent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP removes the activities above it
        // instead of stacking a new copy.
        returnToMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(returnToMainIntent);
        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }


    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Notifications are suppressed while a screen is resumed and re-enabled in onPause as soon
        // as it leaves the foreground.
        NotificationReceiver.setNotificationsEnabled(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        NotificationReceiver.setNotificationsEnabled(this, true);

        EventBus.getDefault().unregister(scrollListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sends queued analytics events before the activity goes away.
        Analytics.getMixpanel().flush();
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    protected void hideToolbar() {
        // Cancelling first keeps a running show animation from fighting this one.
        toolbar.animate().cancel();
        // Moves the toolbar up by its full height. On Lollipop and later, translationZ is lowered
        // by the elevation, making the net elevation zero so no shadow is drawn.
        ViewPropertyAnimator animator = toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new FastOutLinearInInterpolator());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animator.translationZ(-toolbar.getElevation());
        }

        if (shadowView != null) {
            shadowView.animate().cancel();
            // The shadow view follows the toolbar up and fades out.
            shadowView.animate().translationY(-toolbar.getHeight()).setInterpolator(new FastOutLinearInInterpolator()).alpha(0);
        }
    }

    /**
     * Reverse of hideToolbar: it animates back to zero translation and full shadow opacity.
     */
    protected void showToolbar() {
        toolbar.animate().cancel();
        ViewPropertyAnimator animator = toolbar.animate().translationY(0).setInterpolator(new FastOutLinearInInterpolator());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            animator.translationZ(0);
        }

        if (shadowView != null) {
            shadowView.animate().cancel();
            shadowView.animate().translationY(0).setInterpolator(new FastOutLinearInInterpolator()).alpha(1);
        }
    }

    /**
     * Unlike showToolbar, this jumps back without animating, and only when the toolbar is at least
     * partly hidden.
     */
    protected void restoreToolbar() {
        toolbar.animate().cancel();
        if (toolbar.getTranslationY() < 0) {
            toolbar.setTranslationY(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setTranslationZ(0);
            }
            if (shadowView != null) {
                shadowView.animate().cancel();
                shadowView.setTranslationY(0);
                shadowView.setAlpha(1);
            }
        }
    }
}
