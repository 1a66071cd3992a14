package co.torletro.util;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * One-shot pre-draw listener that holds its view weakly and removes itself on the first pass.
 */
public abstract class ViewRefOnPredrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final WeakReference<View> viewRef;
    private ViewTreeObserver observer;

    public ViewRefOnPredrawListener(View view) {
        this.viewRef = new WeakReference<>(view);
        observer = view.getViewTreeObserver();
    }

    @Override
    public final boolean onPreDraw() {
        View target = viewRef.get();
        // An observer taken before the view was attached dies on attach, and the registration
        // moves to the attached view's observer.
        if ((observer == null || !observer.isAlive()) && (target != null)) {
            observer = target.getViewTreeObserver();
        }
        if ((observer != null) && observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        observer = null;
        // Returns false when the view is gone, cancelling this draw pass.
        return target != null && onPreDrawView(target);
    }

    protected abstract boolean onPreDrawView(View target);
}
