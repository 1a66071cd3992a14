package co.torletro.bundles;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import co.torletro.R;

public class BundlePhotoFragment$CommentHolder$$ViewInjector {
    /**
     * Looks up each comment row view by id and assigns it to its field; the third argument names
     * the field.
     */
    public static void inject(Finder finder, BundlePhotoFragment$CommentHolder target, Object source) {
        // Lookups are confined to the row view, so the page's own comment_text box is never
        // matched here.
        target.comment = (TextView) finder.findRequiredView(source, R.id.comment_text, "field 'comment'");
        target.timestamp = (TextView) finder.findRequiredView(source, R.id.comment_timestamp, "field 'timestamp'");
        target.user = (TextView) finder.findRequiredView(source, R.id.comment_user, "field 'user'");
        // The cast fails if the layout's comment_avatar is not an ImageView.
        target.avatar = (ImageView) finder.findRequiredView(source, R.id.comment_avatar, "field 'avatar'");
    }

    /**
     * Clears every injected view reference, which drops the holder's hold on its views.
     */
    public static void reset(BundlePhotoFragment$CommentHolder target) {
        target.comment = null;
        target.timestamp = null;
        target.user = null;
        target.avatar = null;
    }
}
