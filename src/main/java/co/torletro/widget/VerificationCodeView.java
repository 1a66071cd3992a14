package co.torletro.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.torletro.R;

/**
 * Shows a four digit code typed on the soft keyboard, one digit per box. The listener gets the
 * code once all four digits are typed; deleting a digit lets the user type it again.
 */
public class VerificationCodeView extends LinearLayout {

    private static final int CODE_LENGTH = 4;

    /**
     * Holds only the digits typed so far, never more than CODE_LENGTH.
     */
    private final StringBuilder code = new StringBuilder(CODE_LENGTH);

    private TextView[] digitViews;

    private CodeListener codeListener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Focusable so it can take the soft keyboard's input.
        setFocusable(true);
        setFocusableInTouchMode(true);

        inflate(getContext(), R.layout.view_verification_code, this);
        // Order matters: digitViews[i] shows the i-th digit of the code.
        digitViews = new TextView[] {
                (TextView) findViewById(R.id.code1),
                (TextView) findViewById(R.id.code2),
                (TextView) findViewById(R.id.code3),
                (TextView) findViewById(R.id.code4)
        };
    }

    public void setCodeListener(CodeListener codeListener) {
        this.codeListener = codeListener;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Without this the system shows no soft keyboard for this view.
        return true;
    }

    /**
     * A numeric keyboard; what it commits reaches onKeyDown as key events.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_CLASS_NUMBER;
        outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return new BaseInputConnection(this, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            // Digits past the fourth are ignored.
            if (code.length() < CODE_LENGTH) {
                // KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_7 appends '7'.
                code.append((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
                showCode();
                // Fires only when the fourth digit is added. Deleting and retyping fires it again
                // with the new code.
                if (code.length() == CODE_LENGTH && codeListener != null) {
                    codeListener.onCodeEntered(code.toString());
                }
            }
            // Digit keys are consumed even when ignored, so they never reach super.
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (code.length() > 0) {
                // Delete on an empty code changes nothing but is still consumed.
                code.deleteCharAt(code.length() - 1);
                showCode();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCode() {
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Boxes past the typed digits are cleared, which empties the last box after a delete.
            digitViews[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
        }
    }

    public interface CodeListener {
        void onCodeEntered(String code);
    }
}
