/*
 * Clears the search query when the menu search opens or closes; on close it also restarts loader 0
 * so the phone list reloads unfiltered. Both methods return true so the expand or collapse goes
 * ahead.
 */
package co.torletro.contacts;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class SearchExpandListener implements MenuItemCompat.OnActionExpandListener {
	final ContactsListFragment fragment;

	SearchExpandListener(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		fragment.searchQuery = null;
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		fragment.searchQuery = null;
		fragment.getLoaderManager().restartLoader(0, null, fragment);
		return true;
	}
}
