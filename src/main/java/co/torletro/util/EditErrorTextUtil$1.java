/*
 * Animation listener that setError in EditErrorTextUtil attaches to the fade-out of an error text;
 * when the fade ends it takes the view out of layout.
 */
package co.torletro.util;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

class EditErrorTextUtil$1 implements Animator.AnimatorListener {
    final EditErrorTextUtil util;

    final TextView view;
    final ViewPropertyAnimator animator;

    EditErrorTextUtil$1(EditErrorTextUtil util, TextView view, ViewPropertyAnimator animator) {
        this.util = util;
        this.view = view;
        this.animator = animator;
    }

    public void onAnimationCancel(Animator animation) {
    }

    // hides the error text once it has faded out
    public void onAnimationEnd(Animator animation) {
        this.view.setVisibility(View.GONE);
        // The view's animator is shared, so a leftover listener would hide the text after the next
        // fade-in.
        this.animator.setListener(null);
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
    }
}
