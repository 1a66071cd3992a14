/*
 * Invites a list of users by showing a row of their avatars, a sentence naming them, and an
 * editable message that the options menu sends to the host activity. onCreate fills bundleName,
 * toolbarOverlaid, userFirstName and users from the arguments, and onViewCreated builds the views
 * from them. Avatar views start invisible and are revealed by animateAvatar, called directly or by
 * an AnimateAvatarTarget after a load; lastAnimateTime staggers those calls.
 */
package co.torletro.bundles;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.api.model.User;
import co.torletro.util.FontUtil;
import co.torletro.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteExternalUsersFragment
      extends BaseFragment
{
   @InjectView(R.id.invite_new_users)
   TextView       mInviteSummary;

   @InjectView(R.id.avatar_group)
   LinearLayout   mAvatarGroup;

   @InjectView(R.id.invite_message)
   EditText       mInviteMessage;

   @InjectView(R.id.invite_message_fixed)
   TextView       mInviteMessageFixed;

   String         bundleName;

   boolean        toolbarOverlaid;

   String         userFirstName;

   ArrayList<User> users;

   public InviteExternalUsersFragment()
   {
      super(R.layout.fragment_invite_others);
      // Without this the options menu callbacks below are not called and the send action has no
      // menu item.
      setHasOptionsMenu(true);
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      InviteExternalUsersFragmentBuilder.injectArguments(this);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
   {
      View view = super.onCreateView(inflater, container, savedInstanceState);
      // Unless toolbarOverlaid is true, any padding on the view returned by super.onCreateView is
      // removed.
      if(!toolbarOverlaid)
         view.setPadding(0, 0, 0, 0);
      return view;
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
   {
      super.onViewCreated(view, savedInstanceState);

      // Each user's firstName is overwritten with displayName here; usersCopy holds the same User
      // objects as users.
      List<User> usersCopy = new ArrayList<>(users.size());
      for(User u : users)
      {
         u.firstName = u.displayName;
         usersCopy.add(u);
      }

      if(usersCopy.isEmpty())
      {
         mAvatarGroup.setVisibility(View.GONE);
      }
      else
      {
         int avatarSize = getResources().getDimensionPixelSize(R.dimen.avatar_large_size);
         int margin = getResources().getDimensionPixelSize(R.dimen.keyline_16_minus_one);
         int availableWidth = getResources().getDisplayMetrics().widthPixels - mAvatarGroup.getPaddingLeft() - mAvatarGroup.getPaddingRight();
         // Fits as many avatar-plus-margin slots as the screen width allows, capped at the user
         // count. Example: width 1080, no padding, size 120 and margin 15 give 1080 / 135 = 8
         // slots, so 5 users get 5 views.
         int avatarCount = Math.min(availableWidth / (avatarSize + margin), usersCopy.size());
         for(int i = 0; i < avatarCount; i++)
         {
            ImageView v = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
            layoutParams.setMargins(0, 0, margin, 0);
            v.setVisibility(View.INVISIBLE);
            mAvatarGroup.addView(v, layoutParams);
         }

         // All views are added before any load starts, so getChildAt(i) returns the view for user
         // i.
         for(int i = 0; i < avatarCount; i++)
         {
            ImageUtil.loadAvatarWithTransform(getActivity(), avatarSize, 0f, usersCopy.get(i), this)
                  .into(new InviteExternalUsersFragment$AnimateAvatarTarget(this, (ImageView)mAvatarGroup.getChildAt(i)));

            // if there is no avatar, animate now. otherwise, wait for load
            if(usersCopy.get(i).avatar == null)
               animateAvatar((ImageView)mAvatarGroup.getChildAt(i));
         }
      }

      SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.invite_summary));
      sb.append(' ');
      int start, color = getResources().getColor(R.color.accent);
      // Each name but the last is coloured and followed by ", ", or by a space before the final
      // name. For A, B, C this appends A, ", ", B, " ", then the and string, then C. With one
      // user, only that name is appended.
      for(int i = 0; i < users.size() - 1; i++)
      {
         start = sb.length();
         sb.append(users.get(i).displayName);
         sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
         if(i < users.size() - 2)
            sb.append(", ");
         else
            sb.append(" ");
      }
      if(users.size() > 1)
      {
         sb.append(getString(R.string.and));
         sb.append(' ');
      }
      start = sb.length();
      sb.append(users.get(users.size() - 1).displayName);
      sb.setSpan(new ForegroundColorSpan(color), start, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      sb.append(' ');
      sb.append(getString(R.string.invite_summary_2));
      mInviteSummary.setText(sb);

      mInviteMessage.setOnFocusChangeListener(new InviteExternalUsersFragment$1(this));

      FontUtil.applyLightFont(mInviteMessage);
      FontUtil.applyLightFont(mInviteMessageFixed);
      // The default message is formatted with userFirstName and bundleName and also set as the
      // hint, which the send action falls back to when the field is emptied.
      mInviteMessage.setText(getString(R.string.invite_message_default, userFirstName, bundleName));
      mInviteMessage.setHint(mInviteMessage.getText());

      mInviteMessage.setOnEditorActionListener(new InviteExternalUsersFragment$2(this));

      mInviteMessage.setOnClickListener(new InviteExternalUsersFragment$3(this));
   }

   private InviteExternalUsersFragment$InviteExternalUsersFragmentContract getContract()
   {
      return (InviteExternalUsersFragment$InviteExternalUsersFragmentContract)getActivity();
   }

   /**
    * Elapsed-realtime instant at which the latest avatar animation is scheduled to start; it is 0
    * until the first call.
    */
   private long lastAnimateTime;
   void animateAvatar(ImageView view) {
      view.setVisibility(View.VISIBLE);

      // Keeps animation starts at least 150 ms apart. Example: with the previous start at 1000 and
      // a call at 1040, the gap is 40, so delay is 110 and start is 1150. A call at 1060 then
      // gives -90, delay 240, start 1300.
      long delay = SystemClock.elapsedRealtime() - lastAnimateTime;
      if(delay < 150)
         delay = 150 - delay;
      else
         delay = 0;

      // Scale and alpha are reset to zero so the avatar grows and fades in from nothing over 450
      // ms.
      view.setScaleY(0);
      view.setScaleX(0);
      view.setAlpha(0f);

      view.animate()
            .scaleX(1).scaleY(1).alpha(1f)
            .setDuration(450)
            .setStartDelay(delay);

      // Records when this animation starts so the next spacing is measured from it.
      lastAnimateTime = SystemClock.elapsedRealtime() + delay;
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
   {
      inflater.inflate(R.menu.invite_external, menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      switch(item.getItemId())
      {
         case R.id.menu_send_invites:
            // An empty field falls back to the hint, which holds the default message set in
            // onViewCreated.
            String message = mInviteMessage.getText().toString();
            if(TextUtils.isEmpty(message))
               message = mInviteMessage.getHint().toString();
            getContract().submitMessage(message);
            return true;
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   public int getTitleResId()
   {
      return R.string.title_invite;
   }
}
