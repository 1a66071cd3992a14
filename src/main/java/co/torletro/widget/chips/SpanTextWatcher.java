package co.torletro.widget.chips;

import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;

/**
 * A text watcher that also hears about the spans of the text it watches. Added to a TextView
 * with addTextChangedListener, it puts itself on the text as a span, since a text only tells its
 * own spans about span changes; removeTextChangedListener takes it off again before the next
 * change is made.
 */
public class SpanTextWatcher implements TextWatcher, SpanWatcher {

    /**
     * A watcher that is also a span of the text hears of each change twice: once from the
     * TextView as its listener and once from the text as its span; a span that is no longer a
     * listener hears of it once. So the span is put on at one call and taken off at the next: two
     * calls leave it on, a single call while on takes it off before the text changes.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only a Spannable can carry the span; any other text is left alone and gives no span
        // callbacks.
        if (s instanceof Spannable) {
            Spannable text = (Spannable) s;
            if (text.getSpanStart(this) < 0) {
                // INCLUSIVE_INCLUSIVE over the whole text keeps the span covering text typed at
                // either end, so it stays on until removed.
                text.setSpan(this, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else {
                // Reached on the single call made once the watcher is no longer a listener.
                text.removeSpan(this);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
    }
}
