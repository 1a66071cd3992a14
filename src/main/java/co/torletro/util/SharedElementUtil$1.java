/*
 * Runnable that resumes the given activity's postponed enter transition; setSharedTransitionName
 * posts it to a view.
 */
package co.torletro.util;

import android.support.v7.app.AppCompatActivity;

final class SharedElementUtil$1 implements Runnable {
    final AppCompatActivity activity;

    SharedElementUtil$1(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.startPostponedEnterTransition();
    }
}
