/*
 * Turns each row of a cursor into one item of the activity feed. bindHolder maps the row to a
 * BundleActivity with Cupboard. Only when the holder's isNewDate check passes, it then sets a day
 * header by comparing with the previous row's formatted day, and fills the avatar, a highlighted
 * sentence chosen by activity type, a day-and-time stamp, up to three or four photo thumbnails
 * with a "+N" counter, and an extra drawable state for unopened entries. getActivity lets the
 * fragment map a clicked position back to its BundleActivity by moving the shared cursor.
 */
package co.torletro.activity;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.torletro.R;
import co.torletro.bundles.AvatarTransform;
import co.torletro.model.BundleActivity;
import co.torletro.util.DateUtil;
import co.torletro.widget.CursorAdapter;
import co.torletro.widget.TextDrawable;

import com.squareup.picasso.Picasso;

import java.util.Collections;

import nl.qbusict.cupboard.CupboardFactory;

class BundleActivityFragment$ActivityAdapter extends CursorAdapter<BundleActivityFragment$BundleActivityViewHolder> {

        private final Context context;

        public BundleActivityFragment$ActivityAdapter(Context context) {
            // Only the application context is kept, so the adapter holds no reference to the
            // Context passed in, which may be an Activity.
            this.context = context.getApplicationContext();
        }

        @Override
        public BundleActivityFragment$BundleActivityViewHolder createHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself; parent is
            // passed only so the layout params from the XML are applied.
            return new BundleActivityFragment$BundleActivityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_photo, parent, false));
        }

        @Override
        public void bindHolder(BundleActivityFragment$BundleActivityViewHolder holder, int position, Cursor cursor) {
            // A recycled view gets a new listener tied to this row's position on each bind,
            // replacing the one from its previous row.
            holder.itemView.setOnClickListener(createClickListener(position));
            final BundleActivity activity = CupboardFactory.cupboard().withCursor(cursor).get(BundleActivity.class);

            if (holder.isNewDate(activity)) {
                final String newDay = DateUtil.formatDay(context, activity.date);
                // The first row has no predecessor, so it always gets a header.
                if (position == 0) {
                    holder.setDateHeader(newDay);
                } else {
                    // the header is only shown when the previous row falls on another day
                    cursor.moveToPosition(position - 1);
                    // Days are compared as formatted strings, so two entries at different times on
                    // the same day share one header and only the first of them shows it.
                    final BundleActivity previousActivity = CupboardFactory.cupboard().withCursor(cursor).get(BundleActivity.class);
                    final String previousDay = DateUtil.formatDay(context, previousActivity.date);
                    if (!newDay.equals(previousDay)) {
                        holder.setDateHeader(newDay);
                    } else {
                        holder.setDateHeader(null);
                    }
                }
                // Every row but the last shows a separator, and the last shows the bottom padding
                // instead; with 5 rows only position 4 gets the padding.
                holder.setSeparatorVisible(position < cursor.getCount() - 1);

                // A recycled holder may still show thumbnails from an earlier row, so all slots
                // start hidden and are shown again below only when a photo exists; image4 is
                // absent in layouts without a fourth slot.
                holder.image1.setVisibility(View.GONE);
                holder.image2.setVisibility(View.GONE);
                holder.image3.setVisibility(View.GONE);
                if (holder.image4 != null) {
                    holder.image4.setVisibility(View.GONE);
                }
                holder.additionalImages.setVisibility(View.GONE);

                // Remote avatars are scaled to a square of avatar_size pixels, drawn with the
                // stroke transform and tagged with the adapter, while thumbnails are tagged with
                // their holder.
                if (activity.userAvatar != null) {
                    int avatarSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_size);
                    Picasso.with(context)
                            .load(activity.userAvatar)
                            .resize(avatarSize, avatarSize)
                            .tag(this)
                            .transform(new AvatarTransform(context.getResources().getDimension(R.dimen.avatar_stroke)))
                            .noFade()
                            .into(holder.avatar);
                } else {
                    // Fallback avatar: the upper-cased first letter of userName painted over
                    // missing_avatar. LayerDrawable draws its array in order, so the letter sits
                    // on top. userName must be non-empty here, or substring throws.
                    final TextDrawable drawable = new TextDrawable(context, activity.userName.toUpperCase().substring(0, 1), R.color.text_drawable);
                    final LayerDrawable layers = new LayerDrawable(new Drawable[]{context.getResources().getDrawable(R.drawable.missing_avatar), drawable});
                    holder.avatar.setImageDrawable(layers);
                }

                // Types 1, 2 and 4 each build their own sentence. Any other type shows none.
                holder.text.setText(null);
                if (activity.type == BundleActivity.TYPE_PHOTO) {
                    final SpannableStringBuilder sb = new SpannableStringBuilder(activity.userName);
                    // SPAN_INCLUSIVE_EXCLUSIVE does not grow the span over text appended at its
                    // end, so the words that follow stay uncolored.
                    sb.setSpan(new ForegroundColorSpan(holder.text.getContext().getResources().getColor(R.color.highlight)), 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    sb.append(' ');
                    // A photoCount of 3 picks the plural string with 3 formatted in; 0 or 1 both
                    // fall through to the singular one.
                    if (activity.photoCount > 1) {
                        sb.append(holder.text.getContext().getString(R.string.activity_added_photos, activity.photoCount));
                    } else {
                        sb.append(holder.text.getContext().getString(R.string.activity_added_photo));
                    }
                    sb.append(' ');
                    // The start index is taken before the title is appended, so the second span
                    // covers only the title.
                    final int bundleTitleColorStart = sb.length();
                    sb.append(activity.bundleTitle);
                    sb.setSpan(new ForegroundColorSpan(holder.text.getContext().getResources().getColor(R.color.highlight)), bundleTitleColorStart, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.text.setText(sb);
                }
                if (activity.type == BundleActivity.TYPE_COMMENT) {
                    final SpannableStringBuilder sb = new SpannableStringBuilder(activity.userName);
                    sb.setSpan(new ForegroundColorSpan(holder.text.getContext().getResources().getColor(R.color.highlight)), 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    sb.append(' ');
                    // Reads the first photo's caption, so photos must be non-null and non-empty
                    // for comment entries; the empty-list default is applied only further down.
                    if (activity.photos.get(0).caption != null) {
                        sb.append(context.getString(R.string.activity_caption));
                        sb.append(' ');
                        final int captionColorStart = sb.length();
                        sb.append(activity.photos.get(0).caption);
                        sb.setSpan(new ForegroundColorSpan(holder.text.getContext().getResources().getColor(R.color.highlight)), captionColorStart, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        sb.append(context.getString(R.string.activity_no_caption));
                    }

                    holder.text.setText(sb);
                }
                if (activity.type == BundleActivity.TYPE_LIKE) {
                    final SpannableStringBuilder sb = new SpannableStringBuilder(activity.userName);
                    sb.setSpan(new ForegroundColorSpan(holder.text.getContext().getResources().getColor(R.color.highlight)), 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    sb.append(' ');
                    // Likes name only the user and the liked string, with no photo or bundle text.
                    sb.append(context.getString(R.string.activity_liked));

                    holder.text.setText(sb);
                }

                // Shows the day label, then ", ", then the time, both formatted by DateUtil from
                // the same date.
                final StringBuilder sb = new StringBuilder(DateUtil.formatDay(context, activity.date))
                        .append(", ").append(DateUtil.formatTime(context, activity.date));
                holder.dateTime.setText(sb);

                // The slot count follows the inflated layout: four when the optional fourth view
                // exists, otherwise three.
                final int maxImages;
                if (holder.image4 != null) {
                    maxImages = 4;
                } else {
                    maxImages = 3;
                }
                // A null list is replaced on the activity object, so every size check below can
                // run without a null test.
                if (activity.photos == null) {
                    activity.photos = Collections.emptyList();
                }
                if (!activity.photos.isEmpty()) {
                    holder.image1.setVisibility(View.VISIBLE);
                    // Each slot loads the thumbnail URL of the photo at the same index, showing a
                    // placeholder until the image arrives.
                    Picasso.with(context)
                            .load(activity.photos.get(0).sizes.thumbnail.url)
                            .tag(holder)
                            .placeholder(R.drawable.bundle_photo_placeholder)
                            .into(holder.image1);
                }
                if (activity.photos.size() > 1) {
                    holder.image2.setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load(activity.photos.get(1).sizes.thumbnail.url)
                            .tag(holder)
                            .placeholder(R.drawable.bundle_photo_placeholder)
                            .into(holder.image2);
                }
                if (activity.photos.size() > 2) {
                    holder.image3.setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load(activity.photos.get(2).sizes.thumbnail.url)
                            .tag(holder)
                            .placeholder(R.drawable.bundle_photo_placeholder)
                            .into(holder.image3);
                }
                // The fourth photo needs both a fourth list entry and the optional slot.
                if (activity.photos.size() > 3 && holder.image4 != null) {
                    holder.image4.setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load(activity.photos.get(3).sizes.thumbnail.url)
                            .tag(holder)
                            .placeholder(R.drawable.bundle_photo_placeholder)
                            .into(holder.image4);
                }
                // number of photos beyond the shown thumbnails
                holder.additionalImages.setText("+" + (activity.photoCount - Math.min(activity.photos.size() + 1, maxImages)));
                // With photoCount 10, five loaded photos and four slots, the text reads +6 (10 -
                // min(6, 4)) and shows because 5 > 4. With three loaded photos and three slots it
                // stays INVISIBLE, which keeps its space in the layout, unlike GONE.
                holder.additionalImages.setVisibility(activity.photos.size() > maxImages ? View.VISIBLE : View.INVISIBLE);

                if (activity.opened) {
                    holder.layout.setExtraState(null);
                } else {
                    // Unopened entries get the extra state state_unopened and opened ones clear
                    // it, so a recycled view does not keep the previous row's state.
                    holder.layout.setExtraState(new int[]{R.attr.state_unopened});
                }
            }
        }

        public BundleActivity getActivity(int position) {
            // Moves the base class's cursor to the clicked position before mapping, so the
            // returned object reflects that row.
            cursor.moveToPosition(position);
            return CupboardFactory.cupboard().withCursor(cursor).get(BundleActivity.class);
        }
}
