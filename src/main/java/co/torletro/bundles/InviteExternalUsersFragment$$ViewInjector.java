/*
 * Binds the four views an InviteExternalUsersFragment reads (summary text, avatar row, editable
 * message and fixed message text) from source into its fields; reset sets all four back to null.
 */
package co.torletro.bundles;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import co.torletro.R;

public class InviteExternalUsersFragment$$ViewInjector
{
   public static void inject(Finder finder, final co.torletro.bundles.InviteExternalUsersFragment target, Object source)
   {
      // findRequiredView fails with an error naming the quoted field when an id is absent, so
      // every one of these ids must exist in the inflated layout.
      target.mInviteSummary = (TextView)finder.findRequiredView(source, R.id.invite_new_users, "field 'mInviteSummary'");
      target.mAvatarGroup = (LinearLayout)finder.findRequiredView(source, R.id.avatar_group, "field 'mAvatarGroup'");
      target.mInviteMessage = (EditText)finder.findRequiredView(source, R.id.invite_message, "field 'mInviteMessage'");
      target.mInviteMessageFixed = (TextView)finder.findRequiredView(source, R.id.invite_message_fixed, "field 'mInviteMessageFixed'");
   }

   public static void reset(co.torletro.bundles.InviteExternalUsersFragment target)
   {
      target.mInviteSummary = null;
      target.mAvatarGroup = null;
      target.mInviteMessage = null;
      target.mInviteMessageFixed = null;
   }
}
