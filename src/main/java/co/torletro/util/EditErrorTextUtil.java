package co.torletro.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.EditText;
import android.widget.TextView;

import co.torletro.R;

/**
 * Shared helper that shows or clears an error under an EditText and tints its background red.
 */
public class EditErrorTextUtil {
    private static EditErrorTextUtil instance;

    private final Drawable errorBackground;
    private Drawable originalBackground;

    private EditErrorTextUtil(Context context) {
        // mutate so the red filter does not tint other users of the same drawable.
        errorBackground = context.getResources().getDrawable(R.drawable.abc_edit_text_material).mutate();
        errorBackground.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
    }

    public static EditErrorTextUtil getInstance(Context context) {
        if (instance == null) {
            instance = new EditErrorTextUtil(context);
        }
        return instance;
    }

    public void setError(EditText editText, String error) {
        // Remembered once from the first field passed in; every field cleared later gets a copy of
        // its own, as a drawable draws for one view only.
        if (originalBackground == null) {
            originalBackground = editText.getBackground();
        }

        if (error != null) {
            // Clears drawable state so focus or press states do not alter the error look.
            errorBackground.setState(new int[0]);

            ViewGroup parent = (ViewGroup) editText.getParent();
            // Expects a sibling view with id input_error in the same parent; missing one throws.
            TextView errorTextView = (TextView) parent.findViewById(R.id.input_error);
            errorTextView.setText(error);
            // A fade-out of the cleared error, running or pending, would hide the new one.
            errorTextView.animate().setListener(null).cancel();
            if (errorTextView.getVisibility() != View.VISIBLE || errorTextView.getAlpha() < 1) {
                // Fade in only when it was hidden, so updating the message does not flash.
                errorTextView.setAlpha(0);
                errorTextView.setVisibility(View.VISIBLE);
                errorTextView.animate().alpha(1);
                errorTextView.animate().translationY(0);
            }
            editText.setBackgroundDrawable(errorBackground.getConstantState().newDrawable());
        } else {
            ViewGroup parent = (ViewGroup) editText.getParent();
            final TextView errorTextView = (TextView) parent.findViewById(R.id.input_error);
            if (errorTextView.getVisibility() != View.GONE) {
                final ViewPropertyAnimator animator = errorTextView.animate().alpha(0);
                // The listener sets GONE after the fade finishes.
                animator.setListener(new EditErrorTextUtil$1(this, errorTextView, animator));
            }
            editText.setBackgroundDrawable(originalBackground.getConstantState().newDrawable());
        }
        editText.invalidateDrawable(editText.getBackground());
    }
}
