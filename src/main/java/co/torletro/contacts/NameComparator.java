/*
 * Orders users by full name with String.compareTo, so the order is case-sensitive with uppercase
 * letters first; a non-User element makes the cast throw.
 */
package co.torletro.contacts;

import co.torletro.api.model.User;

import java.util.Comparator;

class NameComparator implements Comparator {
	final ContactsListFragment fragment;

	NameComparator(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	private int compareByName(User user1, User user2) {
		return user1.getFullName().compareTo(user2.getFullName());
	}

	public int compare(Object obj1, Object obj2) {
		return compareByName((User) obj1, (User) obj2);
	}
}
