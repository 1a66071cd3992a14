package co.torletro.bundles;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class ManageBundleFragment$$ViewInjector {
  /**
   * Binds each annotated field to its view by resource id. The string names the field in the error
   * raised if a view is missing.
   */
  public static void inject(Finder finder, ManageBundleFragment target, Object source) {
    target.mTitle = (TextView) finder.findRequiredView(source, 2131689594, "field 'mTitle'");
    target.mFriends = (LinearLayout) finder.findRequiredView(source, 2131689626, "field 'mFriends'");
    target.mLeaveBundle = (TextView) finder.findRequiredView(source, 2131689631, "field 'mLeaveBundle'");
    target.mDeleteBundle = (TextView) finder.findRequiredView(source, 2131689632, "field 'mDeleteBundle'");
    target.mNoFriendsGroup = finder.findRequiredView(source, 2131689627, "field 'mNoFriendsGroup'");
    target.mFriendsHeader = (TextView) finder.findRequiredView(source, 2131689625, "field 'mFriendsHeader'");
    target.mCover = (ImageView) finder.findRequiredView(source, 2131689624, "field 'mCover'");
    target.mShareLink = (TextView) finder.findRequiredView(source, 2131689629, "field 'mShareLink'");
    target.mInviteFriends = (TextView) finder.findRequiredView(source, 2131689628, "field 'mInviteFriends'");
    target.mOptionsHeader = (TextView) finder.findRequiredView(source, 2131689630, "field 'mOptionsHeader'");
  }

  /**
   * Clears the view references so they are not held after the view is gone.
   */
  public static void reset(ManageBundleFragment target) {
    target.mTitle = null;
    target.mFriends = null;
    target.mLeaveBundle = null;
    target.mDeleteBundle = null;
    target.mNoFriendsGroup = null;
    target.mFriendsHeader = null;
    target.mCover = null;
    target.mShareLink = null;
    target.mInviteFriends = null;
    target.mOptionsHeader = null;
  }
}
