/*
 * Shows the photo header above the comments: caption, owner, date, avatar, comment count, like
 * count and a like box. The adapter binds it with the comment cursor only so it can read the
 * count. Photo data comes from the Photo given at construction. Clicks and like toggles go out as
 * events on the shared bus, and incoming ScrollEvents fade the header background. Each bind posts
 * a runnable that widens the like box's touch area once layout is done.
 */
package co.torletro.bundles;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import co.torletro.R;
import co.torletro.api.model.Photo;
import co.torletro.util.DateUtil;
import co.torletro.util.FontUtil;
import co.torletro.util.ImageUtil;

import de.greenrobot.event.EventBus;

public class BundlePhotoFragment$HeaderHolder extends BundlePhotoFragment$BaseCommentsHolder {

    @InjectView(android.R.id.text1)
    TextView text;

    @InjectView(R.id.comment_header_group)
    ViewGroup headerGroup;

    @InjectView(R.id.avatar)
    ImageView avatar;

    @InjectView(R.id.title)
    TextView title;

    @InjectView(R.id.photo_owner)
    TextView owner;

    @InjectView(R.id.photo_date)
    TextView date;

    @InjectView(R.id.likes)
    TextView likes;

    @InjectView(R.id.like)
    CheckBox like;

    final EventBus eventBus;

    /**
     * -1 until the first bind; after that, the like count seen last time, used to choose the fade
     * animation.
     */
    private int lastLikeCount = -1;
    private Photo photo;

    /**
     * Base header height; create passes the parent view group's height, so the header fills the
     * list's visible height.
     */
    private final int headerHeight;
    private final int bottomPadding;
    final Context appContext;

    public BundlePhotoFragment$HeaderHolder(final Photo photo, final View view, final int headerHeight, final int bottomPadding, final EventBus eventBus) {
        super(view);
        // Sets a fixed height on the layout params, and requestLayout makes it take effect.
        view.getLayoutParams().height = headerHeight;
        view.requestLayout();
        FontUtil.applyMediumFont(text);
        FontUtil.applyMediumFont(likes);
        this.eventBus = eventBus;
        this.headerHeight = headerHeight;
        this.appContext = view.getContext().getApplicationContext();
        this.bottomPadding = bottomPadding;

        headerGroup.setOnClickListener(new BundlePhotoFragment$HeaderHolder$1(this, eventBus));

        this.photo = photo;
    }

    public static BundlePhotoFragment$HeaderHolder create(final Photo photo, final ViewGroup viewGroup, final int footerHeight, final EventBus eventBus) {
        return new BundlePhotoFragment$HeaderHolder(
                photo,
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_comments_header, viewGroup, false),
                viewGroup.getHeight(), footerHeight, eventBus);
    }

    public void onEvent(final BundlePhotoFragment$ScrollEvent event) {

        // fade the header background out once the scroll fraction passes 0.55
        final float fadePoint = 0.0f;
        // Example: scrollFraction 0.7 gives 0.55 - 0.7 = -0.15, and times 3 that is -0.45, so
        // alpha = 255 - 114.75, truncated to 140. At 0.55 or less alpha stays 255, and from about
        // 0.883 it clamps to 0.
        float fraction = fadePoint + ((1 - fadePoint) * 0.55f - event.scrollFraction);
        fraction = Math.min(0, fraction) * 3.0f;

        int alpha = (int)(fraction * 255.0f + 255.0f);
        alpha = Math.max(0, alpha);

        headerGroup.getBackground().setAlpha(alpha);
    }

    @Override
    public void bindCursor(final Cursor cursor) {

        // The count comes from the cursor, which has getCount 0 before any comments arrive.
        String commentCountText = appContext.getResources().getQuantityString(R.plurals.comments_header, cursor.getCount(), cursor.getCount());

        photo.user = BundlePhotoFragment.userOrUnknown(appContext, photo.user);

        this.text.setText(commentCountText);
        this.title.setText(photo.caption);
        this.owner.setText(appContext.getString(R.string.photo_owner, photo.user.getFullName()));
        this.date.setText(DateUtil.formatDay(appContext, photo.date));

        // The text is updated only for a positive count; when the count drops to 0, the old text
        // stays while it fades out.
        if (photo.likes > 0) {
            likes.setText(appContext.getResources().getQuantityString(R.plurals.likes, photo.likes, photo.likes));
        }

        // The first bind sets visibility directly. Later binds animate only when the count crosses
        // zero, and a change between two positive counts leaves visibility as is.
        if (lastLikeCount == -1) {
            likes.setVisibility(photo.likes == 0 ? View.GONE : View.VISIBLE);
        } else if (lastLikeCount > 0 && photo.likes == 0) {
            likes.setVisibility(View.VISIBLE);
            likes.animate().alpha(0.0f).setDuration(175);
        } else if (lastLikeCount == 0 && photo.likes > 0) {
            likes.setVisibility(View.VISIBLE);
            likes.setAlpha(0.0f);
            likes.animate().alpha(1.0f).setDuration(175);
        }

        lastLikeCount = photo.likes;

        // Removing the listener first keeps setChecked from posting a PhotoLikeEvent for a state
        // that came from data rather than from the user.
        like.setOnCheckedChangeListener(null);
        like.setChecked(photo.hasLiked);

        like.setOnCheckedChangeListener(new BundlePhotoFragment$HeaderHolder$2(this));
        ImageUtil.loadAvatar(appContext, photo.user, this).into(avatar);

        // Posted so that hit rects are read after the view is laid out.
        itemView.post(new BundlePhotoFragment$HeaderHolder$3(this));

        // Example: headerHeight 1000 and bottomPadding 150 give an 1150px header, padded 150 at
        // the bottom, when there are no comments.
        if (cursor.getCount() == 0) {
            itemView.setPadding(0, 0, 0, bottomPadding);
            itemView.getLayoutParams().height = headerHeight + bottomPadding;
            itemView.requestLayout();
        } else {
            itemView.setPadding(0, 0, 0, 0);
            itemView.getLayoutParams().height = headerHeight;
            itemView.requestLayout();
        }
    }
}
