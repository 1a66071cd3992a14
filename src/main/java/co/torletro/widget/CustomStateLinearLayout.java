package co.torletro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose drawable state carries extra states set from code (for instance an
 * unopened row), so that selectors in the layout can style it.
 */
public class CustomStateLinearLayout extends LinearLayout {

    private int[] extraState;

    public CustomStateLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Null means no extra state.
     */
    public void setExtraState(int[] extraState) {
        this.extraState = extraState;
        refreshDrawableState();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (extraState == null) {
            return super.onCreateDrawableState(extraSpace);
        }
        // Reserves exactly extraState.length slots so the merge fits. The array is kept, not
        // copied, so a change to it shows only after another setExtraState.
        final int[] state = super.onCreateDrawableState(extraSpace + extraState.length);
        return mergeDrawableStates(state, extraState);
    }
}
