/*
 * Ties one list row to the contact bound to it: a click on the row forwards that contact to the
 * holder's listener, which in the fragment's adapter is ContactClickHandler.
 */
package co.torletro.contacts;

import android.view.View;

import co.torletro.contacts.ContactsListFragment.Contact;
import co.torletro.contacts.ContactsListFragment.ContactHolder;

class ContactHolderClickListener implements View.OnClickListener {
	final ContactHolder holder;
	final Contact contact;

	ContactHolderClickListener(ContactHolder holder, Contact contact) {
		this.holder = holder;
		this.contact = contact;
	}

	@Override
	public void onClick(View v) {
		holder.clickListener.onContactClick(contact);
	}
}
