/*
 * Builds Picasso requests for user avatars and keeps a per-view record of the last image URL. The
 * three load methods chain down to loadAvatarWithTransform, each filling one default from
 * dimension resources. The request that comes back has not started; the caller still has to give
 * it a target.
 */
package co.torletro.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import co.torletro.R;
import co.torletro.api.model.User;
import co.torletro.bundles.AvatarTransform;
import co.torletro.widget.TextDrawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageUtil {
    public static RequestCreator loadAvatar(Context context, User user, Object tag) {
        Resources resources = context.getResources();
        int avatarSize = resources.getDimensionPixelSize(R.dimen.avatar_size);
        return loadAvatarSized(context, avatarSize, user, tag);
    }

    public static RequestCreator loadAvatarSized(Context context, int avatarSize, User user, Object tag) {
        float borderWidth = context.getResources().getDimension(R.dimen.avatar_stroke);
        return loadAvatarWithTransform(context, avatarSize, borderWidth, user, tag);
    }

    public static RequestCreator loadAvatarWithTransform(Context context, int avatarSize, float borderWidth, User user, Object tag) {
        Drawable circle = ResourcesCompat.getDrawable(context.getResources(), R.drawable.missing_avatar, null);
        TextDrawable textDrawable = new TextDrawable(context, user.getInitial(), R.color.text_drawable);
        // The initial draws over the missing-avatar circle because LayerDrawable paints layers in
        // array order; the result serves both while loading and on failure.
        LayerDrawable placeholderDrawable = new LayerDrawable(new Drawable[]{ circle, textDrawable });
        // The image is scaled and cropped to a square of avatarSize pixels before AvatarTransform
        // applies the border width; the tag lets callers pause or cancel requests as a group.
        return Picasso.with(context).load(user.avatar).placeholder(placeholderDrawable).error(placeholderDrawable).tag(tag)
                .resize(avatarSize, avatarSize).centerCrop()
                .transform(new AvatarTransform(borderWidth));
    }

    public static boolean updateTag(View view, String value) {
        if (value == null) {
            value = "";
        }

        Object oldEntry = view.getTag(R.id.image_url);
        // Null counts as the empty string, so null after "" reports no change, while a view with
        // no tag reports a change even for "".
        boolean changed = !value.equals(oldEntry);

        view.setTag(R.id.image_url, value);

        return changed;
    }

    public static void clearTag(View view) {
        view.setTag(R.id.image_url, null);
    }

}
