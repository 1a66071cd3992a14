/*
 * Shows a dialog listing the locally stored bundles plus one extra final row for creating a new
 * bundle, and reports the user's choice to the hosting activity. The adapter is created in
 * onCreate, before onCreateDialog hands it to the AlertDialog. The loader started in
 * onActivityCreated later fills it from the content provider through Cupboard. The host activity
 * must implement BundleListDialogFragmentContract, because every callback casts getActivity() to
 * it.
 */
package co.torletro.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.torletro.R;
import co.torletro.bundles.AvatarTransform;
import co.torletro.content.CupboardContentProvider;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

public class BundleListDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	BundleAdapter adapter;
	boolean itemSelected = false;

	public BundleListDialogFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new BundleAdapter(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// restartLoader discards any existing loader with id 0, so each creation of the activity
		// runs a fresh query.
		getLoaderManager().restartLoader(0, null, this);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// getItemAt returns null for the trailing row, and that is how a click on it is
				// told apart from a bundle click.
				co.torletro.api.model.Bundle selectedBundle = adapter.getItemAt(which);
				if (selectedBundle != null) {
					getContract().onBundleSelected(selectedBundle);
				} else {
					getContract().onNewBundleRequested();
				}
				itemSelected = true;
				BundleListDialogFragment.this.dismiss();
			}
		});
		builder.setTitle(R.string.dialog_title_select_bundle);
		return builder.create();
	}

	/**
	 * Throws ClassCastException if the host does not implement the contract, and yields null when
	 * the fragment is detached.
	 */
	final BundleListDialogFragmentContract getContract() {
		return (BundleListDialogFragmentContract) getActivity();
	}


	public interface BundleListDialogFragmentContract {
		void onDismissed();

		void onBundleSelected(co.torletro.api.model.Bundle bundle);

		void onNewBundleRequested();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Cancelling reports onDismissed; a row click closes the dialog through dismiss(), which
		// does not call onCancel, so that path reports only its own selection callback.
		final BundleListDialogFragmentContract contract = getContract();
		if (contract != null) contract.onDismissed();
	}


	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader loader = new CursorLoader(getActivity());
		loader.setUri(CupboardContentProvider.getContentUri(co.torletro.api.model.Bundle.class));
		// Negating the column sorts by updatedAt in descending order.
		loader.setSortOrder("-updatedAt");
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Rewinds to before the first row so every row is read from the start, even when the same
		// cursor is delivered again after being read.
		data.moveToPosition(-1);
		adapter.setItems(CupboardFactory.cupboard().withCursor(data).list(co.torletro.api.model.Bundle.class));
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}

	/**
	 * Positions 0 to n-1 are bundles and position n is the "new bundle" row; with 3 bundles
	 * getCount is 4, and position 3 has view type 1, item null and id 0.
	 */
	static class BundleAdapter extends BaseAdapter {
		private final Context context;
		private List<co.torletro.api.model.Bundle> items = new ArrayList<>();

		public BundleAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public int getCount() {
			// one extra row for the "new bundle" entry
			return items.size() + 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < items.size() ? 0 : 1;
		}

		public co.torletro.api.model.Bundle getItemAt(int position) {
			return position < items.size() ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Bundle rows use the bundle's _id; the extra row reports 0.
			return position < items.size() ? getItemAt(position)._id : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Both view types use the same layout, so a recycled view of either type is reused and
			// only its contents are rewritten below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_bundle_share_list, parent, false);
				holder = new ViewHolder();
				ButterKnife.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final int itemViewType = getItemViewType(position);
			if (itemViewType == 0) {
				// Picasso loads the cover asynchronously, shows a placeholder until it arrives,
				// and center-crops it to a square of the thumb dimension.
				Picasso.with(context)
						.load(items.get(position).coverUrl)
						.placeholder(R.drawable.share_cover_placeholder)
						.centerCrop()
						.resizeDimen(R.dimen.bundle_cover_thumb, R.dimen.bundle_cover_thumb)
						.transform(new AvatarTransform(0))
						.into(holder.icon);
				holder.text.setText(items.get(position).title);
			} else {
				holder.icon.setImageResource(R.drawable.share_create_bundle);
				holder.text.setText(R.string.dialog_button_add_this_photo_to_a_bundle);
			}

			return convertView;
		}

		public void setItems(List<co.torletro.api.model.Bundle> items) {
			// Keeps the given list itself rather than a copy, then tells the dialog's list to
			// redraw.
			this.items = items;
			notifyDataSetChanged();
		}

		static class ViewHolder {
			@InjectView(R.id.icon)
			ImageView icon;
			@InjectView(android.R.id.text1)
			TextView text;
		}
	}
}
