/*
 * Binds the two views of a bundle row ViewHolder: inject finds the icon and android text1 views in
 * the source through the ButterKnife finder and casts them into the holder's fields, and reset
 * sets both to null again.
 */
package co.torletro.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.torletro.R;

public class BundleListDialogFragment$BundleAdapter$ViewHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final BundleListDialogFragment.BundleAdapter.ViewHolder target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
		target.icon = (ImageView) view;
		view = finder.findRequiredView(source, android.R.id.text1, "field 'text'");
		target.text = (TextView) view;
	}

	public static void reset(BundleListDialogFragment.BundleAdapter.ViewHolder target) {
		target.icon = null;
		target.text = null;
	}
}
