/*
 * Hides the message field's cursor when the keyboard's Done action is sent.
 */
package co.torletro.bundles;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class InviteExternalUsersFragment$2
   implements TextView.OnEditorActionListener
{
   final InviteExternalUsersFragment fragment;

   InviteExternalUsersFragment$2(InviteExternalUsersFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
      if (actionId == EditorInfo.IME_ACTION_DONE)
         fragment.mInviteMessage.setCursorVisible(false);
      // Returning false leaves the action unconsumed, so the system's default handling of Done
      // still runs.
      return false;
   }
}
