/*
 * Full-screen photo viewer for one bundle. Photos reach the pager in one of two ways: a list from
 * the intent, turned into a MatrixCursor, or a CursorLoader over the bundle's photos that have no
 * delete date. Either way a PhotoPagerAdapter serves the pages. Hosted fragments call back through
 * the contract methods to like, caption, comment, mark seen, delete and toggle fullscreen, and
 * several of these write to the content provider on worker threads. A delete sets a delete date
 * 10000 ms ahead and offers an undo snackbar; an undo restores the page through the loader and a
 * page transformer.
 */
package co.torletro.bundles;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.torletro.BaseActivity;
import co.torletro.R;
import co.torletro.account.Accounts;
import co.torletro.analytics.Analytics;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Comment;
import co.torletro.api.model.Photo;
import co.torletro.api.model.User;
import co.torletro.content.BundleContentProvider;
import co.torletro.notifications.NotificationReceiver;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

public class BundlePhotoActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>, BundlePhotoFragment$BundlePhotoFragmentContract, EditCaptionFragment$EditCaptionFragmentContract {

  /**
   * Index of the shown page. It starts from the photo_position extra, is updated on each page
   * selection, and is the index an undo restore returns to.
   */
  int photoPosition;
  boolean fullscreen = false;

  @InjectView(R.id.pager) ViewPager mPager;
  @InjectView(R.id.toolbar) Toolbar mToolbar;
  private Bundle bundle;
  private Paint toolbarPaint = new Paint();
  /**
   * One instance is reused for every scroll-start post.
   */
  BundlePhotoActivity$PagerScrollEvent pagerScrollEvent = new BundlePhotoActivity$PagerScrollEvent();
  /**
   * The undo action sets this so that the next onLoadFinished animates back to photoPosition
   * instead of jumping straight to it.
   */
  boolean restorePending;
  private Handler handler = new Handler();

  /**
   * The intent must carry either a photos list, or both a bundle and a position. A list alone is
   * enough, because the bundle is then read from the provider by the first photo's localBundleId.
   */
  @Override
  protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bundle = getIntent().getParcelableExtra("bundle");
    photoPosition = getIntent().getIntExtra("photo_position", -1);
    ArrayList<Photo> photos = getIntent().getParcelableArrayListExtra("photos");
    if (bundle == null || photoPosition == -1) {
      if (photos == null) {
        throw new IllegalArgumentException("Need bundle and position");
      }
    }

    NotificationReceiver.handleClearActivity(this, getIntent());
    // Runs after the intent values are read, so anything it restores takes precedence over them.
    BundlePhotoActivityState.restoreState(this, savedInstanceState);


    setContentView(R.layout.activity_bundle_photos);
    ButterKnife.inject(this);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Keeps four pages on each side of the current one alive, so their fragments and cached photos
    // survive short swipes.
    mPager.setOffscreenPageLimit(4);

    mPager.setOnPageChangeListener(new BundlePhotoActivity$2(this, photos));
    toolbarPaint.setColor(getResources().getColor(R.color.highlight));

    // Intent-list path: the adapter is built at once over a cursor made from the list, and no
    // loader is started here.
    if (photos != null) {
      bundle = new Bundle();
      bundle._id = photos.get(0).localBundleId;
      bundle = CupboardFactory.cupboard().withContext(this).get(ContentUris.withAppendedId(BundleContentProvider.getContentUri(Bundle.class), photos.get(0).localBundleId), Bundle.class);
      // If the bundle row is missing, the activity finishes before any adapter is set.
      if (bundle == null) {
        Log.e("BundlePhotoActivity", "Bundle with id " + photos.get(0).localBundleId + " not found!");
        finish();
        return;
      }

      User user = Accounts.getCurrentUser(this);
      mPager.setAdapter(new BundlePhotoActivity$PhotoPagerAdapter(getSupportFragmentManager(), user, bundle, buildPhotoCursor(photos), getIntent().getBooleanExtra("show_comment", false)));
    } else {
      getSupportLoaderManager().initLoader(0, null, this);
    }

    getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new BundlePhotoActivity$3(this));

    mToolbar.setFitsSystemWindows(true);
    // The toolbar has no height yet at this point; setFullscreen covers that case with a pre-draw
    // listener.
    setFullscreen(fullscreen);
  }


  /**
   * Hides the toolbar and any shadow view by moving them up by the toolbar's height over 185 ms,
   * or moves them back to 0, and sets the low-profile or visible system UI flag. The sticky post
   * lets subscribers that register later still get the latest state.
   */
  private void setFullscreen(boolean fullscreen) {
    this.fullscreen = fullscreen;
    EventBus.getDefault().postSticky(new BundlePhotoActivity$FullscreenEvent(fullscreen));
    if (this.fullscreen) {
      if (mToolbar.getHeight() == 0) {
        mToolbar.getViewTreeObserver().addOnPreDrawListener(new BundlePhotoActivity$4(this, mToolbar));
      } else {
        mToolbar.animate().translationY(-mToolbar.getHeight()).setDuration(185).setInterpolator(new LinearInterpolator());
        if (shadowView != null) {
          shadowView.animate().translationY(-mToolbar.getHeight()).setDuration(185).setInterpolator(new LinearInterpolator());
        }
      }
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    } else {
      mToolbar.animate().translationY(0).setDuration(185);
      if (shadowView != null) {
        shadowView.animate().translationY(0).setDuration(185);
      }
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
  }


  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
  }

  /**
   * Builds an in-memory cursor with the column layout that Cupboard produces for Photo, so the
   * adapter reads a passed list the same way as a provider cursor. Column names come from the
   * first photo's ContentValues. Each photo is then converted into that same ContentValues object
   * and its values are copied in key order, so every photo must yield the same keys in the same
   * order as the first.
   */
  private Cursor buildPhotoCursor(List<Photo> photos) {
    ContentValues values = CupboardFactory.cupboard().withEntity(Photo.class).toContentValues(photos.get(0));
    MatrixCursor cursor = new MatrixCursor(values.keySet().toArray(new String[values.size()]));
    List<Object> row = new ArrayList<>(values.size());

    for (Photo photo : photos) {
      CupboardFactory.cupboard().withEntity(Photo.class).toContentValues(photo, values);
      for (String key : values.keySet()) {
        row.add(values.get(key));
      }
      cursor.addRow(row);
      // MatrixCursor.addRow copies the values, so the list can be cleared and reused for the next
      // photo.
      row.clear();
    }
    return cursor;
  }


  @Override
  protected void onSaveInstanceState(android.os.Bundle outState) {
    super.onSaveInstanceState(outState);
    BundlePhotoActivityState.saveState(this, outState);
  }

  /**
   * Selects this bundle's photos by local id whose deleteDate is null, so rows marked for deletion
   * drop out of the pager. Sorting on the negated date gives descending order for numeric dates.
   */
  @Override
  public Loader<Cursor> onCreateLoader(int id, android.os.Bundle args) {
    CursorLoader cursorLoader = new CursorLoader(this);
    cursorLoader.setUri(BundleContentProvider.getNotifyUri(Photo.class, false));
    cursorLoader.setSelection("localBundleId = " + this.bundle._id + " and deleteDate is null");
    cursorLoader.setSortOrder("-date");
    return cursorLoader;
  }

  /**
   * The adapter keeps its cursor for its whole life, so each new cursor gets a fresh adapter.
   */
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    if (cursor != null) {
      User user = Accounts.getCurrentUser(this);
      mPager.setAdapter(new BundlePhotoActivity$PhotoPagerAdapter(getSupportFragmentManager(), user, bundle, cursor, false));
      // Undo restore: the pager first moves to a neighbour of the old index, preferring the next
      // one, and the posted runnable then jumps back with UndoPageTransformer. Example: restoring
      // index 2 of 5 rows moves to 3 and then back to 2; restoring index 2 of 3 rows moves to 1
      // and then back to 2.
      if (restorePending) {
        restorePending = false;
        mPager.setPageTransformer(false, null);
        int fromPosition = photoPosition;

        if (cursor.moveToPosition(photoPosition + 1)) {
          mPager.setCurrentItem(photoPosition + 1);
        } else if (photoPosition > 0 && cursor.moveToPosition(photoPosition - 1)) {
          mPager.setCurrentItem(photoPosition - 1);
        }
        mPager.post(new BundlePhotoActivity$5(this, fromPosition));


      } else {
        mPager.setCurrentItem(photoPosition, false);
      }

    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {

  }

  /**
   * An IllegalArgumentException thrown while dispatching a touch is swallowed, and the event is
   * reported as not handled.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    try {
      return super.dispatchTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

  /**
   * Passes the bundle to the parent screen. A bundle with no server id is first re-read from the
   * provider by local id, so the extra carries the stored row.
   */
  @Override
  public Intent getSupportParentActivityIntent() {
    Intent resultIntent = super.getSupportParentActivityIntent();
    if (bundle.id == null) {
      bundle = CupboardFactory.cupboard().withContext(this).get(ContentUris.withAppendedId(BundleContentProvider.getContentUri(Bundle.class), bundle._id), Bundle.class);
    }
    resultIntent.putExtra("bundle", bundle);
    return resultIntent;
  }

  @Override
  public boolean supportShouldUpRecreateTask(Intent resIntent) {
    return true;
  }

  /**
   * Picks the delete path from the pager position. If a page follows the current one, the pager
   * jumps forward one page under DeletePageTransformer; on the last of several pages it jumps back
   * one. Example: index 2 of 5 goes to 3, and index 4 of 5 goes to 3. The animation's end action
   * then calls deleteWithUndo. With a single page, the row is marked deleted directly, the photo
   * is returned as the result in the form showUndoSnackbar reads, and the activity finishes.
   */
  @Override
  public void deletePhoto(Photo photo) {
    if (mPager.getCurrentItem() < mPager.getAdapter().getCount() - 1) {
      int fromPosition = mPager.getCurrentItem();
      mPager.setPageTransformer(true, new BundlePhotoActivity$DeletePageTransformer(this, photo, fromPosition, fromPosition + 1));
      mPager.setCurrentItem(mPager.getCurrentItem() + 1, false);
      // Only the transform pass of this jump needs the transformer; clearing it keeps later swipes
      // untransformed.
      mPager.setPageTransformer(true, null);
    } else if (mPager.getCurrentItem() == mPager.getAdapter().getCount() - 1 && mPager.getAdapter().getCount() > 1) {
      int fromPosition = mPager.getCurrentItem();
      mPager.setPageTransformer(true, new BundlePhotoActivity$DeletePageTransformer(this, photo, fromPosition, fromPosition - 1));
      mPager.setCurrentItem(mPager.getCurrentItem() - 1, false);
      mPager.setPageTransformer(true, null);
    } else {
      photo.deleteDate = System.currentTimeMillis() + 10000;
      ContentValues values = new ContentValues(1);
      values.put("localBundleId", photo.localBundleId);
      values.put("deleteDate", photo.deleteDate);
      CupboardFactory.cupboard().withContext(this)
          .update(ContentUris.withAppendedId(BundleContentProvider.getContentUri(Photo.class), photo._id), values);

      Intent data = new Intent();
      data.putExtra("photo", photo);
      setResult(RESULT_OK, data);
      finish();
    }
  }

  static void deleteWithUndoAccess(BundlePhotoActivity activity, Photo photo, int source, int target) {
    activity.deleteWithUndo(photo, source, target);
  }

  /**
   * Marks the row deleted 10000 ms from now and restarts loader 0. Because the selection drops
   * rows with a delete date, the pager reloads without the photo. photoPosition is set to source
   * for the reload and for a possible undo. It then shows the undo snackbar and schedules a sync
   * 10000 ms later.
   */
  private void deleteWithUndo(Photo photo, final int source, final int target) {
    Analytics.trackWithProperties("Deleted photo", "Origin", "Photo options");
    final Context appContext = getApplicationContext();
    final LoaderManager manager = getSupportLoaderManager();
    photo.deleteDate = System.currentTimeMillis() + 10000;
    ContentValues values = new ContentValues(1);
    values.put("localBundleId", photo.localBundleId);
    values.put("deleteDate", photo.deleteDate);
    CupboardFactory.cupboard().withContext(this)
        .update(ContentUris.withAppendedId(BundleContentProvider.getContentUri(Photo.class), photo._id), values);

    manager.restartLoader(0, null, this);
    photoPosition = source;
    final Snackbar sb = buildSnackbar(this)
        .actionListener(new BundlePhotoActivity$6(this, source, photo, manager));
    SnackbarManager.show(sb, this);


    handler.postDelayed(new BundlePhotoActivity$7(this, appContext), 10000);
  }


  /**
   * Tints the toolbar background by the fragment's scroll, taken as a fraction y of the screen
   * height. Below 0.25, alpha stays at 47 (0x2f) and each channel of the highlight color is scaled
   * by 4·y. From 0.25 on, the full color is used and alpha rises linearly from 47 to 255, which it
   * reaches at y = 0.8. Example: y = 0.1 gives channels at 40%, and y = 0.525 gives alpha 208·0.5
   * + 47 = 151.
   */
  @Override
  public void onFragmentScroll(Fragment bundlePhotoFragment, int scrollY) {
    float y = (float) scrollY / getResources().getDisplayMetrics().heightPixels;
    if (y < 0.25f) {
      toolbarPaint.setAlpha(47);
      int red = (int) (((toolbarPaint.getColor() >> 16) & 0xff) * (4.0f * y));
      int green = (int) (((toolbarPaint.getColor() >> 8) & 0xff) * (4.0f * y));
      int blue = (int) (( 4.0f * y) * (toolbarPaint.getColor() & 0xff));
      mToolbar.setBackgroundColor(0x2f << 24 | red << 16 | green << 8 | blue);
    } else {

      toolbarPaint.setAlpha((int) (208 * (Math.min((y - 0.25f) / 0.55f, 1.0f)) + 47));
      mToolbar.setBackgroundColor(toolbarPaint.getColor());
    }
  }

  /**
   * The comment belongs to the current user, is linked to the photo by both server id and local
   * _id, and is dated now. The insert runs on a worker thread, and the analytics event is logged
   * without waiting for it.
   */
  @Override
  public void addComment(Photo photo, String text) {
    Comment comment = new Comment();
    comment.user = Accounts.getCurrentUser(this);
    comment.photoId = photo.id;
    comment.text = text;
    comment.localPhotoId = photo._id;
    comment.date = new Date();
    final Context context = getApplicationContext();
    Thread thread = new BundlePhotoActivity$8(this, context, comment);
    thread.start();
    Analytics.trackWithProperties("Added comment", "Origin", "photo detail view");
  }

  @Override
  public void editCaption(Photo photo) {
    EditCaptionFragment editCaptionFragment = EditCaptionFragmentBuilder.create(photo);
    editCaptionFragment.show(getSupportFragmentManager(), null);
  }

  /**
   * Only a photo whose seen flag is explicitly false is updated; null or true leaves the row as it
   * is.
   */
  @Override
  public void markSeen(final Photo photo) {
    if (photo.seen != null && !photo.seen) {
      Thread thread = new BundlePhotoActivity$9(this, photo);
      thread.start();
    }
  }

  @Override
  public void toggleFullscreen() {
    setFullscreen(!fullscreen);
  }

  /**
   * The like count is written exactly as the photo holds it, so the caller must already have
   * adjusted it for this like or unlike.
   */
  @Override
  public void likePhoto(final Photo photo, final boolean like) {

    final ContentValues values = new ContentValues(1);
    values.put("hasLiked", like);
    values.put("likes", photo.likes);
    Thread thread = new Thread(new BundlePhotoActivity$10(this, photo, values, like));
    thread.start();
  }

  /**
   * The caption is stored in the background, and the title shows it at once.
   */
  @Override
  public void savePhoto(final Photo photo) {
    new Thread(new BundlePhotoActivity$11(this, photo)).start();
    getSupportActionBar().setTitle(photo.caption);
    Analytics.trackWithProperties("Edited title", "Origin", "Photo detail view");
  }

  static void setFullscreenAccess(BundlePhotoActivity activity, boolean fullscreen) {
    activity.setFullscreen(fullscreen);
  }

  /**
   * For screens that receive this activity's result. If the result carries a photo, an undo
   * snackbar is shown on the given activity, and its action restores that photo. A result without
   * a photo does nothing.
   */
  public static void showUndoSnackbar(Intent data, Activity activity) {
    final Photo photo = data.getParcelableExtra("photo");
    if (photo != null) {
      Snackbar sb = buildSnackbar(activity)
          .actionListener(new BundlePhotoActivity$1(activity, photo));
      SnackbarManager.show(sb);
    }
  }

  private static Snackbar buildSnackbar(Activity activity) {
    return Snackbar.with(activity)
        .duration(Snackbar.SnackbarDuration.LENGTH_LONG)
        .colorResource(R.color.snackbar_undo_background)
        .textColor(Color.WHITE)
        .text(R.string.photo_deleted)
        .actionLabel(R.string.action_undo);
  }

  /**
   * Clears deleteDate so the row matches the loader's "deleteDate is null" selection again.
   * localBundleId is written in the same update.
   */
  static void undeletePhoto(Context context, Photo photo) {
    ContentValues values = new ContentValues(1);
    values.putNull("deleteDate");
    values.put("localBundleId", photo.localBundleId);
    CupboardFactory.cupboard().withContext(context)
        .update(ContentUris.withAppendedId(BundleContentProvider.getContentUri(Photo.class), photo._id), values);
  }
}
