/*
 * Hides the soft keyboard on any touch of the contact list; returning false lets scrolling and row
 * clicks still get the event.
 */
package co.torletro.contacts;

import android.view.MotionEvent;
import android.view.View;

class HideKeyboardTouchListener implements View.OnTouchListener {
	final ContactsListFragment fragment;

	HideKeyboardTouchListener(ContactsListFragment fragment) {
		this.fragment = fragment;
	}

	public boolean onTouch(View v, MotionEvent event) {
		fragment.hideKeyboard();
		return false;
	}
}
