/*
 * Assigns the views found in the page's layout to BundlePhotoFragment's view fields by id, and
 * sets them back to null in reset. Once reset runs, the fragment keeps no reference to those
 * views.
 */
package co.torletro.bundles;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import co.torletro.R;

/**
 * Binds the page's photo, progress bar, comments list and comment box; all are required.
 */
public class BundlePhotoFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.torletro.bundles.BundlePhotoFragment target, Object source) {
    target.mImage = (ImageView) finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mProgress = (ProgressBar) finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    // This list is found by the platform's list id rather than an app id, matching the fragment's
    // android.R.id.list injection.
    target.mComments = (RecyclerView) finder.findRequiredView(source, android.R.id.list, "field 'mComments'");
    target.mAddCommentGroup = finder.findRequiredView(source, R.id.add_comment_group, "field 'mAddCommentGroup'");
    target.mCommentText = (EditText) finder.findRequiredView(source, R.id.comment_text, "field 'mCommentText'");
    target.mCommentSend = finder.findRequiredView(source, R.id.comment_send, "field 'mCommentSend'");
  }

  /**
   * Clears exactly the six fields inject sets, one for one.
   */
  public static void reset(co.torletro.bundles.BundlePhotoFragment target) {
    target.mImage = null;
    target.mProgress = null;
    target.mComments = null;
    target.mAddCommentGroup = null;
    target.mCommentText = null;
    target.mCommentSend = null;
  }
}
