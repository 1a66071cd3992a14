/*
 * On the keyboard's Done action, selects the only listed contact while a query is typed; returning
 * false leaves the field's default Done handling in place.
 */
package co.torletro.contacts;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {
	final ContactsListFragment fragment;

	EditorActionHandler(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			fragment.selectSingleResult();
		}
		return false;
	}
}
