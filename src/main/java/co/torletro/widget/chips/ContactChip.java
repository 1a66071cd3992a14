package co.torletro.widget.chips;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import co.torletro.api.model.User;

/**
 * A chosen contact in a text: the chip's drawable replaces the text it spans, and the span keeps
 * the user it stands for.
 */
public class ContactChip extends ImageSpan {

    /**
     * The user the chip stands for. Whoever reads the spans back from the text gets it through
     * getUser.
     */
    private final User user;

    public ContactChip(Drawable drawable, User user) {
        super(drawable);
        // An image span draws its drawable within the drawable's bounds, so they are set here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
