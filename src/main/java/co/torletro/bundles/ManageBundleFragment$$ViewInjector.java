/*
 * Binds the fragment's view fields to the views with matching resource ids in a layout source, and
 * clears them again. inject looks up each id through the ButterKnife Finder and casts the result
 * to the field's widget type. The string given with each lookup names the field in the error
 * raised when that view is absent. reset nulls exactly the fields inject sets, so the two lists
 * must be kept in step when a field is added or removed.
 */
package co.torletro.bundles;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import co.torletro.R;

public class ManageBundleFragment$$ViewInjector {
  public static void inject(Finder finder, ManageBundleFragment target, Object source) {
    target.mTitle = (TextView) finder.findRequiredView(source, R.id.bundle_title, "field 'mTitle'");
    target.mFriends = (LinearLayout) finder.findRequiredView(source, R.id.manage_bundle_friends_group, "field 'mFriends'");
    target.mLeaveBundle = (TextView) finder.findRequiredView(source, R.id.bundle_leave, "field 'mLeaveBundle'");
    target.mDeleteBundle = (TextView) finder.findRequiredView(source, R.id.bundle_delete, "field 'mDeleteBundle'");
    // mNoFriendsGroup is declared as a plain View, so no cast is needed here.
    target.mNoFriendsGroup = finder.findRequiredView(source, R.id.manage_no_friends_group, "field 'mNoFriendsGroup'");
    target.mFriendsHeader = (TextView) finder.findRequiredView(source, R.id.manage_bundle_friends_header, "field 'mFriendsHeader'");
    target.mCover = (ImageView) finder.findRequiredView(source, R.id.manage_bundle_cover, "field 'mCover'");
    target.mShareLink = (TextView) finder.findRequiredView(source, R.id.manage_share_link, "field 'mShareLink'");
    target.mInviteFriends = (TextView) finder.findRequiredView(source, R.id.manage_invite_friends, "field 'mInviteFriends'");
    target.mOptionsHeader = (TextView) finder.findRequiredView(source, R.id.manage_bundle_header_options, "field 'mOptionsHeader'");
  }

  /**
   * Drops the references to the views so that the fragment no longer holds them; it does not touch
   * the views themselves.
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
