/*
 * List fragment that supplies no title, returning 0 as its title resource id.
 */
package co.torletro;

import android.support.v4.app.ListFragment;

public class BaseListFragment extends ListFragment implements FragmentTitleProvider {

	@Override
	public int getTitleResId() {
		return 0;
	}

}
