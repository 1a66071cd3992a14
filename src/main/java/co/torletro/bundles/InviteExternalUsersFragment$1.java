/*
 * Focus listener for the invite message field: the cursor shows only while the field has focus,
 * and gaining focus turns keyboard suggestions on.
 */
package co.torletro.bundles;

import android.text.InputType;
import android.view.View;

class InviteExternalUsersFragment$1
   implements View.OnFocusChangeListener
{
   final InviteExternalUsersFragment fragment;

   InviteExternalUsersFragment$1(InviteExternalUsersFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public void onFocusChange(View v, boolean hasFocus) {
      fragment.mInviteMessage.setCursorVisible(hasFocus);
      if (hasFocus) {
         // Clears only the NO_SUGGESTIONS bit and keeps the other input type bits; losing focus
         // does not set the bit back.
         fragment.mInviteMessage.setInputType(fragment.mInviteMessage.getInputType() & ~InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
      }
   }
}
