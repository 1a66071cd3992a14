package co.torletro.bundles;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.account.Accounts;
import co.torletro.analytics.Analytics;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Comment;
import co.torletro.api.model.Photo;
import co.torletro.api.model.User;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.BundleCoverUpdate;
import co.torletro.sync.SyncHelper;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * One page of the photo viewer: the photo, and over it a list whose first row is the header
 * (caption, owner, likes) followed by the photo's comments, with the box to add one below. Header
 * taps and likes arrive on this page's own EventBus, which it shares with its adapter; every
 * action goes to the host through BundlePhotoFragment$BundlePhotoFragmentContract.
 */
public class BundlePhotoFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, Callback {

    /**
     * sharePhoto appends the photo's local id to this URI.
     */
    private static final Uri SHARE_URI = Uri.parse("content://co.torletro.provider/share");

    boolean openComments;
    Photo photo;
    boolean userIsAdmin;

    /** how far the comments are scrolled up, in pixels */
    int scrollOffset;
    /**
     * The row count of the last load, used to tell when new comments have arrived.
     */
    int commentCount;
    /** the comment box's offset below its place, its height while in full screen */
    float commentTranslation;

    @InjectView(R.id.image) ImageView mImage;
    @InjectView(R.id.progress) ProgressBar mProgress;
    @InjectView(android.R.id.list) RecyclerView mComments;
    @InjectView(R.id.add_comment_group) View mAddCommentGroup;
    @InjectView(R.id.comment_text) EditText mCommentText;
    @InjectView(R.id.comment_send) View mCommentSend;

    /**
     * One bus per page: on the default bus every live page would get each like.
     */
    private final EventBus eventBus = new EventBus();

    private BundlePhotoFragment$CommentsAdapter adapter;
    /**
     * False until the first cursor arrives, which is when the saved scroll position is restored.
     */
    private boolean loaded;
    /**
     * Set on send, and cleared by the first load that has more rows than before.
     */
    private boolean commentAdded;

    public BundlePhotoFragment() {
        super(R.layout.fragment_bundle_photo);
        setHasOptionsMenu(true);
    }

    /**
     * Comments and photos can carry no user (one who has left the bundle); a placeholder with a
     * generic name takes its place, so callers can always read a name.
     */
    static User userOrUnknown(Context context, User user) {
        if (user == null) {
            user = new User();
            user.firstName = context.getString(R.string.unknown_user);
        }
        return user;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BundlePhotoFragmentBuilder.bindArguments(this);
        BundlePhotoFragmentState.restoreState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        BundlePhotoFragmentState.saveState(this, outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shown until Picasso calls onSuccess or onError.
        mProgress.setVisibility(View.VISIBLE);
        // A photo that is not uploaded yet is served from its original by the provider.
        if (photo.localUri != null) {
            // The provider serves the photo by its local id.
            Picasso.with(getActivity())
                    .load(ContentUris.withAppendedId(CupboardContentProvider.getContentUri(Photo.class), photo._id))
                    .fit().centerInside().tag(this).into(mImage, this);
        } else {
            // Needs sizes and its default source from the server; a photo with neither would throw
            // here.
            Picasso.with(getActivity())
                    .load(photo.sizes.defaultSize.url)
                    .fit().centerInside().tag(this).into(mImage, this);
        }

        // The comment box height is the footer below the last comment. Holders are created in the
        // list's layout pass, when the header can take the list's height.
        adapter = new BundlePhotoFragment$CommentsAdapter(getActivity(), photo,
                getResources().getDimensionPixelSize(R.dimen.comment_box_height), eventBus);
        mComments.setLayoutManager(new LinearLayoutManager(getActivity()));
        mComments.setAdapter(adapter);
        mComments.addOnScrollListener(new BundlePhotoFragment$CommentsScrollListener(this));

        // Restores the box offset, so a page created while in full screen keeps its box out of
        // view.
        mAddCommentGroup.setTranslationY(commentTranslation);
        mCommentSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // Both buses are released in onDestroyView, so events arrive only while the views exist.
        // Registering as sticky delivers the last full-screen event at once, so a new page matches
        // the current mode.
        eventBus.register(this);
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onActivityCreated(@Nullable android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only one loader is used, with id 0. initLoader reuses it when the view is re-created, so
        // the last cursor is delivered again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the page in front marks its photo seen.
        if (getUserVisibleHint()) {
            getContract().markSeen(photo);
        }
    }

    /**
     * The pager marks the page in front as visible; it may do so before the page is resumed, in
     * which case onResume marks the photo seen.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            getContract().markSeen(photo);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        eventBus.unregister(this);
        // Cancels pending loads tagged with this page, so their callbacks don't touch the
        // destroyed views.
        Picasso.with(getActivity()).cancelTag(this);
    }

    @Override
    public void onSuccess() {
        // The progress bar goes on failure as well, which leaves the image empty.
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onError() {
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, android.os.Bundle args) {
        CursorLoader loader = new CursorLoader(getActivity());
        loader.setUri(CupboardContentProvider.getContentUri(Comment.class));
        loader.setSelection("localPhotoId = ?");
        // Comments point to the photo's local id.
        loader.setSelectionArgs(new String[] {String.valueOf(photo._id)});
        // Oldest first, so the newest comment is the one above the comment box.
        loader.setSortOrder("date");
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // This has to be read before loaded is set.
        final boolean firstLoad = !loaded;
        // Compared with the previous count before it is overwritten below.
        final boolean newComments = data.getCount() > commentCount;
        loaded = true;
        commentCount = data.getCount();
        adapter.swapCursor(data);

        if (firstLoad) {
            // Back to the saved position, or up to the comments when the page was opened for
            // them. Scrolling adds up the offset again from 0.
            final int offset = scrollOffset;
            // For example, a saved offset of 300 scrolls by 300, and the listener adds it back up
            // to 300.
            scrollOffset = 0;
            if (offset > 0) {
                // Posted so the scroll runs after the list has been laid out.
                mComments.post(new Runnable() {
                    @Override
                    public void run() {
                        mComments.scrollBy(0, offset);
                    }
                });
            } else if (openComments) {
                mComments.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolling by the list's height moves the full-height header off screen
                        // and brings the comments up.
                        mComments.smoothScrollBy(0, mComments.getHeight());
                    }
                });
            }
        } else if (commentAdded && newComments) {
            // the comment just added shows above the comment box
            commentAdded = false;
            // Comments are ordered oldest first, so the newest sits at the end. Loads with other
            // causes leave the position alone.
            mComments.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's hold on the old cursor.
        adapter.swapCursor(null);
    }

    /**
     * Called by the comments' scroll listener. The header fades by the scrolled fraction of the
     * list's height; the host tints its toolbar by the offset.
     */
    void onCommentsScrolled(int dy) {
        // Clamped at 0, so an offset of 10 followed by a dy of -30 gives 0.
        scrollOffset = Math.max(0, scrollOffset + dy);
        final BundlePhotoFragment$ScrollEvent event = new BundlePhotoFragment$ScrollEvent();
        // For example, 250 px scrolled in a list 1000 px high gives 0.25; the value can go past 1.
        event.scrollFraction = (float) scrollOffset / mComments.getHeight();
        eventBus.post(event);
        getContract().onFragmentScroll(this, scrollOffset);
    }

    private void sendComment() {
        final String text = mCommentText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Set before the host is called, so the load that follows scrolls to the new comment.
        commentAdded = true;
        getContract().addComment(photo, text);
        // The box is cleared only after the text has been handed to the host.
        mCommentText.setText(null);
        hideKeyboard();
    }

    private void hideKeyboard() {
        mCommentText.clearFocus();
        InputMethodManager imm = (InputMethodManager) mCommentText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCommentText.getWindowToken(), 0);
    }

    public void onEvent(BundlePhotoFragment$HeaderClickEvent event) {
        getContract().toggleFullscreen();
    }

    /**
     * The like count is changed here, before the host stores it with the like.
     */
    public void onEvent(BundlePhotoFragment$PhotoLikeEvent event) {
        // The count changes only when the state does, so a repeated event can't count a like
        // twice; the host still gets every event.
        if (photo.hasLiked != event.liked) {
            photo.hasLiked = event.liked;
            // Never goes below 0, so unliking at 0 likes stays at 0.
            photo.likes = Math.max(0, photo.likes + (event.liked ? 1 : -1));
        }
        getContract().likePhoto(photo, event.liked);
        // Row 0 is the header, which shows the like count.
        adapter.notifyItemChanged(0);
    }

    /**
     * In full screen only the photo stays: the comments fade out and the comment box moves below
     * the screen. The list still takes taps, so a tap on the header leaves full screen.
     */
    public void onEvent(BundlePhotoActivity$FullscreenEvent event) {
        // Moving the box down by its own height takes it out of view.
        commentTranslation = event.fullscreen ? getResources().getDimensionPixelSize(R.dimen.comment_box_height) : 0;
        // Only the alpha changes, so the list keeps taking touches.
        mComments.animate().alpha(event.fullscreen ? 0f : 1f).setDuration(185);
        mAddCommentGroup.animate().translationY(commentTranslation).setDuration(185);
        if (event.fullscreen) {
            hideKeyboard();
        }
    }

    /**
     * Another page is coming in, so the keyboard of this one goes.
     */
    public void onEvent(BundlePhotoActivity$PagerScrollEvent event) {
        hideKeyboard();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.photo_detail, menu);
        // The caption and the photo itself are changed by its owner or the bundle's administrator.
        final boolean canEdit = userIsAdmin || Accounts.getCurrentUser(getActivity()).id == photo.userId;
        menu.findItem(R.id.menu_set_caption).setVisible(canEdit);
        menu.findItem(R.id.menu_delete).setVisible(canEdit);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_set_caption:
                getContract().editCaption(photo);
                return true;
            case R.id.menu_delete:
                getContract().deletePhoto(photo);
                return true;
            case R.id.menu_set_as_cover:
                setAsCover();
                return true;
            case R.id.menu_share:
                sharePhoto();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the photo as its bundle's cover and a BundleCoverUpdate row for the sync, as the
     * manage screen does. A local photo shows as the cover before its upload finishes.
     */
    private void setAsCover() {
        Analytics.trackWithProperties("Set bundle cover photo", "Origin", "Photo detail view");
        // The application context, since the thread can outlive the activity.
        final Context context = getActivity().getApplicationContext();
        final Photo cover = photo;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // localBundleId is unboxed for the URI, so it must be set.
                final Bundle bundle = CupboardFactory.cupboard().withContext(context).get(
                        ContentUris.withAppendedId(CupboardContentProvider.getContentUri(Bundle.class), cover.localBundleId), Bundle.class);
                // Until the upload finishes, the local URI serves as the cover.
                bundle.coverUrl = cover.localUri != null ? cover.localUri.toString() : cover.sizes.defaultSize.url;
                final BundleCoverUpdate update = new BundleCoverUpdate();
                // The update row is keyed by the bundle's local id.
                update._id = bundle._id;
                update.photo = cover;
                // Both rows are stored before the sync is requested, so that sync sees them.
                CupboardFactory.cupboard().withContext(context).put(CupboardContentProvider.getContentUri(Bundle.class), bundle);
                CupboardFactory.cupboard().withContext(context).put(CupboardContentProvider.getContentUri(BundleCoverUpdate.class), update);
                SyncHelper.requestSync(context, false, false);
            }
        }).start();
    }

    /**
     * Shares the photo through the provider's share/<local id> URI, which serves the image.
     */
    private void sharePhoto() {
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        // The local id works for photos that have not been uploaded yet.
        share.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(SHARE_URI, photo._id));
        // Lets the chosen app read the provider URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.title_share_photo)));
        Analytics.trackWithProperties("Shared photo", "Origin", "Photo detail view");
    }

    /**
     * The hosting activity must implement the contract, otherwise this cast throws
     * ClassCastException.
     */
    final BundlePhotoFragment$BundlePhotoFragmentContract getContract() {
        return (BundlePhotoFragment$BundlePhotoFragmentContract) getActivity();
    }
}
