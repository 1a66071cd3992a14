/*
 * Adapts a comment cursor to a list that has one header item at position 0, followed by one
 * CommentHolder per cursor row. The header holder gets the photo, the parent's height and the
 * footer height. It is registered on the event bus only while attached to the window. Recycling
 * any holder cancels its Picasso requests.
 */
package co.torletro.bundles;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.view.ViewGroup;

import co.torletro.api.model.Photo;
import co.torletro.widget.CursorAdapter;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

class BundlePhotoFragment$CommentsAdapter extends CursorAdapter<BundlePhotoFragment$BaseCommentsHolder> {

    private final Context appContext;

    private final EventBus eventBus;

    private int footerHeight;

    private final Photo photo;

    public BundlePhotoFragment$CommentsAdapter(final Context context, final Photo photo, final int footerHeight, final EventBus eventBus) {
        this.footerHeight = footerHeight;
        this.eventBus = eventBus;
        this.appContext = context.getApplicationContext();
        this.photo = photo;
    }

    @Override
    public int getItemViewType(final int position) {
        // View type 0 is the header; every comment row is type 1.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final BundlePhotoFragment$BaseCommentsHolder holder, final int position) {
        // position 0 is the header; comments follow it
        if (position == 0) {
            // With no cursor yet, the header binds an empty MatrixCursor whose getCount() is 0, so
            // it shows the zero-comment text.
            bindHolder(holder, 0, cursor == null ? new MatrixCursor(new String[] {"_id"}) : cursor);
        } else {
            // Adapter position 1 maps to cursor row 0, position 2 to row 1, and so on.
            cursor.moveToPosition(position - 1);
            bindHolder(holder, position, cursor);
        }
    }

    @Override
    public void bindHolder(final BundlePhotoFragment$BaseCommentsHolder holder, final int position, final Cursor cursor) {
        holder.bindCursor(cursor);
    }

    @Override
    public BundlePhotoFragment$BaseCommentsHolder createHolder(final ViewGroup viewGroup, final int viewType) {
        // footerHeight goes to the header as its bottom padding and to comment rows as the footer
        // height.
        return viewType == 0
                ? BundlePhotoFragment$HeaderHolder.create(this.photo, viewGroup, footerHeight, eventBus)
                : BundlePhotoFragment$CommentHolder.create(viewGroup, footerHeight);
    }

    @Override
    public void recycleHolder(final BundlePhotoFragment$BaseCommentsHolder holder) {
        super.recycleHolder(holder);
        // Cancels pending image loads tagged with this holder, so a late avatar does not land in a
        // reused view.
        Picasso.with(appContext).cancelTag(holder);
    }

    @Override
    public void onViewAttachedToWindow(final BundlePhotoFragment$BaseCommentsHolder holder) {
        // Only header holders have an onEvent handler for ScrollEvent, so only they are
        // registered; unregistering on detach keeps each register matched.
        if (holder instanceof BundlePhotoFragment$HeaderHolder) {
            eventBus.register(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(final BundlePhotoFragment$BaseCommentsHolder holder) {
        if (holder instanceof BundlePhotoFragment$HeaderHolder) {
            eventBus.unregister(holder);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the adapter's base count, to make room for the header.
        return super.getItemCount() + 1;
    }
}
