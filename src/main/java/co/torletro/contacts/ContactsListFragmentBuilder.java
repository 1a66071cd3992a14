/*
 * Passes two flags to ContactsListFragment through its arguments. The constructor stores both,
 * build attaches the Bundle to a new fragment, and injectArguments copies them back into the
 * fragment's hasPadding and skipVisible fields.
 */
package co.torletro.contacts;

import android.os.Bundle;

/**
 * Builds the contact picker's arguments and reads them back into the fragment.
 */
public final class ContactsListFragmentBuilder {
	private final Bundle mArguments = new Bundle();

	public ContactsListFragmentBuilder(boolean hasPadding, boolean skipVisible) {
		mArguments.putBoolean("hasPadding", hasPadding);
		mArguments.putBoolean("skipVisible", skipVisible);
	}

	/**
	 * Both keys are required, so a missing Bundle or key throws IllegalStateException rather than
	 * reading as false.
	 */
	static final void injectArguments(ContactsListFragment fragment) {
		Bundle args = fragment.getArguments();
		if (args == null) {
			throw new IllegalStateException("No arguments set");
		}

		if (!args.containsKey("hasPadding")) {
			throw new IllegalStateException("required argument hasPadding is not set");
		}
		fragment.hasPadding = args.getBoolean("hasPadding");

		if (!args.containsKey("skipVisible")) {
			throw new IllegalStateException("required argument skipVisible is not set");
		}
		fragment.skipVisible = args.getBoolean("skipVisible");
	}

	public ContactsListFragment build() {
		ContactsListFragment fragment = new ContactsListFragment();
		fragment.setArguments(mArguments);
		return fragment;
	}
}
