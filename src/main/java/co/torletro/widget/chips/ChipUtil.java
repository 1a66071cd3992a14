package co.torletro.widget.chips;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.torletro.R;

/**
 * Draws contact chips (layout chip_contact: the avatar and the name) into bitmaps. One chip view
 * is inflated once and laid out again for every chip.
 */
public class ChipUtil {

    private final View chipView;
    private final ImageView avatarView;
    private final TextView nameView;

    public ChipUtil(Context context) {
        // With a null parent the layout's root parameters are ignored. The view is measured by
        // hand below.
        chipView = LayoutInflater.from(context).inflate(R.layout.chip_contact, null);
        avatarView = (ImageView) chipView.findViewById(R.id.chip_avatar);
        nameView = (TextView) chipView.findViewById(R.id.contact_name);
    }

    /**
     * Draws the chip of a name with its avatar, or with the missing avatar while avatar is null.
     * With a null target a new bitmap of the chip's size is made; otherwise the chip is drawn
     * again into target, which must be a bitmap made here for the same name.
     */
    public Bitmap drawChip(Bitmap target, String name, Bitmap avatar) {
        nameView.setText(name);
        if (avatar != null) {
            avatarView.setImageBitmap(avatar);
        } else {
            avatarView.setImageResource(R.drawable.missing_avatar_chip);
        }

        // UNSPECIFIED lets the chip take the width its name and avatar need, so longer names give
        // wider bitmaps.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        chipView.measure(spec, spec);
        // draw needs a layout; after measure alone the view would still have zero size.
        chipView.layout(0, 0, chipView.getMeasuredWidth(), chipView.getMeasuredHeight());

        if (target == null) {
            // ARGB_8888 has an alpha channel, so parts the chip does not paint stay transparent.
            target = Bitmap.createBitmap(chipView.getMeasuredWidth(), chipView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        } else {
            // Clears the previous chip, so its pixels do not show through transparent parts of the
            // new one.
            target.eraseColor(Color.TRANSPARENT);
        }
        chipView.draw(new Canvas(target));
        return target;
    }
}
