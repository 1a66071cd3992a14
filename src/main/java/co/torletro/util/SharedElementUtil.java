/*
 * Runs shared-element activity transitions on Lollipop and later, and starts activities plainly
 * before that. The starting activity calls startActivityWithSharedElement, which pairs one view,
 * plus the status bar, navigation bar and action bar container views, with fixed names. The
 * started activity first calls postponeTransition, which holds its enter transition and remembers
 * the activity. It then calls setSharedTransitionName once the matching view exists, which gives
 * the same names on its side and posts the resume.
 */
package co.torletro.util;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;

import co.torletro.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SharedElementUtil {

    /**
     * Weak so the static field keeps no finished activity alive; only the latest postponed
     * activity is held.
     */
    private static WeakReference<AppCompatActivity> activityRef = new WeakReference<>(null);

    public static void startActivityWithSharedElement(AppCompatActivity activity, Intent intent, View sharedElement, String transitionName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sharedElement.setTransitionName(transitionName);
            View decorView = activity.getWindow().getDecorView();
            View statusBar = decorView.findViewById(android.R.id.statusBarBackground);
            View navBar = decorView.findViewById(android.R.id.navigationBarBackground);
            View actionBar = decorView.findViewById(R.id.action_bar_container);
            // Capacity four: the shared element plus up to three window views, each added only
            // when it is found in the decor view.
            List<Pair<? extends View, String>> sharedElements = new ArrayList<>(4);
            sharedElements.add(new Pair<>(sharedElement, transitionName));
            if (statusBar != null) {
                sharedElements.add(new Pair<>(statusBar, "status_bar"));
            }
            if (navBar != null) {
                sharedElements.add(new Pair<>(navBar, "nav_bar"));
            }
            if (actionBar != null) {
                sharedElements.add(new Pair<>(actionBar, "action_bar"));
            }
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity, sharedElements.toArray(new Pair[sharedElements.size()]));
            activity.startActivity(intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }
    }

    public static void postponeTransition(AppCompatActivity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activityRef = new WeakReference<>(activity);
            activity.postponeEnterTransition();
        }
    }

    public static void setSharedTransitionName(View sharedElement, String transitionName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppCompatActivity activity = activityRef.get();
            // Without an earlier postponeTransition, or once the activity is gone, nothing is
            // named and no transition is resumed.
            if (activity != null) {
                sharedElement.setTransitionName(transitionName);
                View decorView = activity.getWindow().getDecorView();
                View statusBar = decorView.findViewById(android.R.id.statusBarBackground);
                View navBar = decorView.findViewById(android.R.id.navigationBarBackground);
                View actionBar = decorView.findViewById(R.id.action_bar_container);
                if (statusBar != null) {
                    statusBar.setTransitionName("status_bar");
                }
                if (navBar != null) {
                    navBar.setTransitionName("nav_bar");
                }
                if (actionBar != null) {
                    actionBar.setTransitionName("action_bar");
                }
                // View.post queues the resume on the UI thread, so it runs after the current call
                // has set every name.
                sharedElement.post(new SharedElementUtil$1(activity));
            }
        }
    }
}
