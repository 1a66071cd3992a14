/*
 * Click listener that shows the cursor and turns suggestions on again. A tap on a field that
 * already has focus causes no focus change, so the focus listener alone would not react to it.
 */
package co.torletro.bundles;

import android.text.InputType;
import android.view.View;

class InviteExternalUsersFragment$3
   implements View.OnClickListener
{
   final InviteExternalUsersFragment fragment;

   InviteExternalUsersFragment$3(InviteExternalUsersFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      fragment.mInviteMessage.setCursorVisible(true);
      fragment.mInviteMessage.setInputType(fragment.mInviteMessage.getInputType() & ~InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
   }
}
