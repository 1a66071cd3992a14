/*
 * Fills a contact row holder's views: inject finds the name and phone texts, the avatar image and
 * the avatar frame by id in the row view and casts them, and reset clears them. ContactHolder's
 * constructor calls ButterKnife.inject on the row view, which dispatches here, so bind can use
 * these fields.
 */
package co.torletro.contacts;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class ContactsListFragment$ContactHolder$$ViewInjector {
  public static void inject(Finder finder, final co.torletro.contacts.ContactsListFragment.ContactHolder target, Object source) {
    target.name = (TextView) finder.findRequiredView(source, co.torletro.R.id.contact_name, "field 'name'");
    target.phone = (TextView) finder.findRequiredView(source, co.torletro.R.id.contact_phone, "field 'phone'");
    target.avatar = (ImageView) finder.findRequiredView(source, co.torletro.R.id.avatar, "field 'avatar'");
    target.avatarGroup = (FrameLayout) finder.findRequiredView(source, co.torletro.R.id.avatar_group, "field 'avatarGroup'");
  }

  public static void reset(co.torletro.contacts.ContactsListFragment.ContactHolder target) {
    target.name = null;
    target.phone = null;
    target.avatar = null;
    target.avatarGroup = null;
  }
}
