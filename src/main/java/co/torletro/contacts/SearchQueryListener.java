/*
 * Each change in the menu search sets the query directly and restarts the phone loader; a submit
 * is consumed with no further action, since the list already follows every keystroke.
 */
package co.torletro.contacts;

import android.support.v7.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
	final ContactsListFragment fragment;

	SearchQueryListener(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		return true;
	}

	@Override
	public boolean onQueryTextChange(String s) {
		this.fragment.searchQuery = s;
		this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
		return true;
	}
}
