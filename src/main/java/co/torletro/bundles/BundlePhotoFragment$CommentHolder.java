/*
 * Binds one comment row from a Cupboard cursor by reading the current row as a Comment. Text,
 * author name and avatar are filled only when the row's id differs from the comment bound last.
 * The timestamp and bottom padding are refreshed on every bind. The padding depends on whether the
 * row is the cursor's last, so the final comment can clear a footer whose height is fixed at
 * construction.
 */
package co.torletro.bundles;

import android.content.Context;
import android.database.Cursor;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import co.torletro.R;
import co.torletro.api.model.Comment;
import co.torletro.util.DateUtil;
import co.torletro.util.ImageUtil;

import nl.qbusict.cupboard.CupboardFactory;

class BundlePhotoFragment$CommentHolder extends BundlePhotoFragment$BaseCommentsHolder {

    @InjectView(R.id.comment_text)
    TextView comment;

    @InjectView(R.id.comment_timestamp)
    TextView timestamp;

    @InjectView(R.id.comment_user)
    TextView user;

    @InjectView(R.id.comment_avatar)
    ImageView avatar;

    /**
     * Height of the footer, in pixels, that the last row's bottom padding must clear.
     */
    private final int footerHeight;
    private final int gapPx;
    private final Context appContext;

    private Comment boundComment;

    public BundlePhotoFragment$CommentHolder(final View view, final int footerHeight) {
        super(view);
        this.footerHeight = footerHeight;
        // 8dp converted to pixels and rounded to the nearest whole pixel; at density 2.0 this is
        // 16 + 0.5, truncated to 16.
        this.gapPx = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, view.getResources().getDisplayMetrics()) + 0.5f);
        this.appContext = view.getContext().getApplicationContext();
    }

    public static BundlePhotoFragment$CommentHolder create(final ViewGroup viewGroup, final int footerHeight) {
        return new BundlePhotoFragment$CommentHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_comment, viewGroup, false), footerHeight);
    }

    @Override
    public void bindCursor(final Cursor cursor) {

        final Comment comment = CupboardFactory.cupboard().withCursor(cursor).get(Comment.class);

        // Rebinding the holder to the same comment skips resetting the text and reloading the
        // avatar; the first bind or a different id fills everything.
        if (boundComment == null || !boundComment._id.equals(comment._id)) {

            this.comment.setText(comment.text);
            // Linkify scans the text that is already set, so it must come after setText.
            Linkify.addLinks(this.comment, Linkify.ALL);

            this.boundComment = comment;

            // userOrUnknown runs before the name and avatar read comment.user, so those lines see its
            // result.
            comment.user = BundlePhotoFragment.userOrUnknown(appContext, comment.user);

            this.user.setText(comment.user.firstName);

            // The holder passed here is the same object the adapter hands to Picasso's cancelTag
            // when the holder is recycled.
            ImageUtil.loadAvatar(appContext, comment.user, this).into(avatar);
        }

        // the last comment leaves room for the footer below the list
        if (cursor.isLast()) {
            // Example: footerHeight 120 and gapPx 16 give a bottom padding of 136.
            timestamp.setPadding(
                    timestamp.getPaddingLeft(),
                    timestamp.getPaddingTop(),
                    timestamp.getPaddingRight(),
                    footerHeight + gapPx);
        } else {
            // Non-last rows set the padding back to zero, because a recycled holder may have been
            // the last row before.
            timestamp.setPadding(
                    timestamp.getPaddingLeft(),
                    timestamp.getPaddingTop(),
                    timestamp.getPaddingRight(),
                    0);
        }

        // The timestamp is rebuilt on every bind, even when the comment id has not changed.
        final StringBuilder timestampBuilder =
                new StringBuilder(DateUtil.formatDay(appContext, comment.date))
                        .append(", ")
                        .append(DateUtil.formatTime(appContext, comment.date));
        timestamp.setText(timestampBuilder);
    }
}
