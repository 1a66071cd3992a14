/*
 * Adds a tapped contact to the selection only once: a number already in selectedUsersByNumber is
 * ignored, otherwise a chip is inserted and the list and Next button are refreshed.
 */
package co.torletro.contacts;

import co.torletro.api.model.User;
import co.torletro.contacts.ContactsListFragment.Contact;
import co.torletro.contacts.ContactsListFragment.ContactClickListener;

class ContactClickHandler implements ContactClickListener {
	final ContactsListFragment fragment;

	ContactClickHandler(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	public void onContactClick(Contact contact) {
		if (!fragment.selectedUsersByNumber.containsKey(contact.number)) {
			fragment.hideKeyboard();

			// The chip watcher is detached while the chip is inserted, so its text and span
			// callbacks do not fire for this edit.
			fragment.mContactSearch.removeTextChangedListener(fragment.chipsWatcher);
			User user = fragment.addContactChip(contact);
			fragment.mContactSearch.addTextChangedListener(fragment.chipsWatcher);

			// Keyed by the contact's number, which is the same key the guard above checks before
			// anything is added.
			fragment.selectedUsersByNumber.put(contact.number, user);
			fragment.updateViews();
		}
	}
}
