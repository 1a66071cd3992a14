/*
 * Shows a searchable list of country dialing prefixes and stores the one the user taps in a shared
 * Registration object. The fragment loads the prefixes for the default locale into
 * CountriesAdapter and attaches CountryHeaderDecorator to draw letter headers. It also wires the
 * search action: expanding it hides the headers, each query change runs the adapter's filter, and
 * collapsing it restores the full list. The Registration arrives as a sticky EventBus event while
 * the fragment is resumed. A tap writes the chosen prefix into it and then tells the host activity
 * through CountryPrefixListFragmentContract.
 */
package co.torletro.account;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.util.PhoneNumberUtil;
import co.torletro.util.PhoneNumberUtil.CountryPrefix;
import co.torletro.widget.OnItemClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryPrefixListFragment extends BaseFragment {
	@InjectView(R.id.country_list) RecyclerView mRecyclerView;

	CountriesAdapter adapter;
	CountryHeaderDecorator headerDecorator;
	/**
	 * Only onEvent sets this. The click handler writes the chosen prefix into this shared object,
	 * so the sticky event must have delivered it before any row is tapped.
	 */
	Registration registration;

	public CountryPrefixListFragment() {
		super(R.layout.fragment_country_prefix_list);
		// Requesting an options menu makes onCreateOptionsMenu run, which adds the search action.
		setHasOptionsMenu(true);
	}

	@Override public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		final List<CountryPrefix> countries =
				PhoneNumberUtil.getInstance(getActivity()).getCountryPrefixes(Locale.getDefault());
		adapter = new CountriesAdapter(countries);

		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override public void onItemClick(int position, View view) {
				// position indexes displayedCountries, so during a search a tap resolves to the
				// filtered entry, not to the same index in the full list.
				registration.countryPrefix = adapter.getItem(position);
				getContract().onCountrySelected();
			}
		});
		headerDecorator = new CountryHeaderDecorator();
		mRecyclerView.addItemDecoration(headerDecorator);
	}

	@Override public void onResume() {
		super.onResume();
		// registerSticky immediately delivers the last posted Registration to onEvent, so
		// registration is filled again on every resume.
		EventBus.getDefault().registerSticky(this);
	}

	@Override public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	public void onEvent(Registration registration) {
		this.registration = registration;
	}

	/**
	 * The host activity must implement the contract, or this cast throws ClassCastException.
	 */
	final CountryPrefixListFragmentContract getContract() {
		return ((CountryPrefixListFragmentContract) getActivity());
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.country_prefixes, menu);
		final MenuItem item = menu.findItem(R.id.menu_search);
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);

		MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
			@Override public boolean onMenuItemActionExpand(MenuItem menuItem) {
				headerDecorator.setHeadersHidden(true);
				// Rebinding the rows redraws the decoration, now without headers.
				adapter.notifyDataSetChanged();
				return true;
			}

			@Override public boolean onMenuItemActionCollapse(MenuItem menuItem) {
				headerDecorator.setHeadersHidden(false);
				// A null query makes performFiltering copy every country, and publishResults then
				// refreshes the list, which also redraws the headers that were just re-enabled.
				adapter.getFilter().filter(null);
				return true;
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override public boolean onQueryTextSubmit(String query) {
				// Submitting adds nothing because filtering already follows each keystroke;
				// returning true consumes the submit.
				return true;
			}

			@Override public boolean onQueryTextChange(String filterQuery) {
				adapter.getFilter().filter(filterQuery);
				return true;
			}
		});
	}

	@Override public int getTitleResId() {
		return R.string.country_prefix_list_title;
	}

	public interface CountryPrefixListFragmentContract {
		void onCountrySelected();
	}

	/**
	 * getItemCount, onBindViewHolder and getItem all read displayedCountries, which the filter
	 * replaces in place, so positions always refer to the current filtered view.
	 */
	static class CountriesAdapter extends RecyclerView.Adapter<CountryViewHolder> implements Filterable {
		// Full copy of the countries; displayedCountries holds the filtered ones.
		final List<CountryPrefix> allCountries;
		final List<CountryPrefix> displayedCountries;
		OnItemClickListener listener;

		private Filter filter = new Filter() {
			// Matching is a case-insensitive substring test on the country name, lowercased with
			// the default locale. For example, the query "GER" keeps Germany, Algeria and Niger. A
			// null query returns every country in its original order.
			@Override protected FilterResults performFiltering(CharSequence filterQuery) {
				final List<CountryPrefix> list = new ArrayList<>(allCountries.size());
				if (filterQuery != null) {
					CharSequence lowercaseFilterQuery = filterQuery.toString().toLowerCase();
					for (CountryPrefix country : allCountries) {
						if (country.name.toLowerCase().contains(lowercaseFilterQuery)) {
							list.add(country);
						}
					}
				} else {
					list.addAll(allCountries);
				}

				final FilterResults results = new FilterResults();
				results.count = list.size();
				results.values = list;
				return results;
			}

			@Override protected void publishResults(CharSequence filterQuery, FilterResults filterResults) {
				final List<CountryPrefix> countries = (List<CountryPrefix>) filterResults.values;

				// The list is refilled in place rather than swapped. The constructor's argument is
				// this very object, so that list must be mutable.
				displayedCountries.clear();
				displayedCountries.addAll(countries);
				notifyDataSetChanged();
			}
		};

		public CountriesAdapter(List<CountryPrefix> countries) {
			displayedCountries = countries;
			// The copy keeps the full set intact while displayedCountries is cleared and refilled
			// by filtering.
			allCountries = new ArrayList<>(countries);
		}

		@Override public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return CountryViewHolder.create(parent);
		}

		@Override public void onBindViewHolder(final CountryViewHolder countryViewHolder, final int position) {
			countryViewHolder.country.setText(displayedCountries.get(position).name);
			// This first character drives CountryHeaderDecorator's grouping: a header starts
			// wherever it differs from the previous visible row's letter.
			countryViewHolder.letter = displayedCountries.get(position).name.charAt(0);
			countryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					// setOnItemClickListener must run before any row is clicked, since listener is
					// read here.
					listener.onItemClick(position, view);
				}
			});
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.listener = listener;
		}

		@Override
		public int getItemCount() {
			return displayedCountries.size();
		}

		@Override public Filter getFilter() {
			return filter;
		}

		public CountryPrefix getItem(int position) {
			return displayedCountries.get(position);
		}

	}

	// Draws a letter header over the first visible item of each letter group.
	static class CountryHeaderDecorator extends RecyclerView.ItemDecoration {
		private boolean headersHidden = false;

		@Override public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
			if (headersHidden) {
				return;
			}
			// Starting from '\0' means the first visible child gets a header unless its own letter
			// is '\0'.
			char lastLetter = '\0';
			for (int i = 0; i < parent.getChildCount(); i++) {
				final View view = parent.getChildAt(i);
				final CountryViewHolder holder = (CountryViewHolder) parent.getChildViewHolder(view);
				if (holder.letter != lastLetter) {

					// Each holder inflates its header view once and reuses it on later frames.
					if (holder.letterView == null) {
						holder.letterView = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_header, null, false);
						holder.letterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					}

					c.save();
					// Width is forced to the row's width while height is left unconstrained, so
					// the header spans the row and takes its own natural height.
					int measuredWidth = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
					int measuredHeight = View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.UNSPECIFIED);
					holder.letterView.setText("" + holder.letter);
					holder.letterView.measure(measuredWidth, measuredHeight);
					holder.letterView.layout(0, 0, holder.letterView.getMeasuredWidth(), holder.letterView.getMeasuredHeight());

					// Clamping at 0 pins the header to the top of the list while the first row of
					// a group is partly scrolled off. A row whose top is -30 still gets its header
					// drawn at y 0.
					c.translate(0, Math.max(0, view.getTop()));

					// When the next visible row starts a new letter, the clamped position is
					// dropped and the header is drawn at the row's real top. In the same example
					// it is drawn at -30, so it slides out as the next group's header arrives.
					if (i < parent.getChildCount() - 1) {
						View nextChildView = parent.getChildAt(i + 1);
						CountryViewHolder nextHolder = (CountryViewHolder) parent.getChildViewHolder(nextChildView);
						if (nextHolder.letter != holder.letter) {
							// Last item of its letter group: the header moves along with the item
							c.restore();
							c.save();
							c.translate(0, view.getTop());
						}
					}

					holder.letterView.draw(c);
					c.restore();
					// Later rows with the same letter fail the check above, so each run of equal
					// letters draws one header per frame.
					lastLetter = holder.letter;
				}
			}
		}

		public void setHeadersHidden(boolean headersHidden) {
			this.headersHidden = headersHidden;
		}
	}

	static class CountryViewHolder extends RecyclerView.ViewHolder {
		@InjectView(android.R.id.text1) public TextView country;

		/**
		 * onBindViewHolder sets this and CountryHeaderDecorator reads it. letterView is that
		 * decorator's cached header, held by the holder so it is reused along with the row.
		 */
		public char letter;
		public TextView letterView;

		public CountryViewHolder(View view) {
			super(view);
			ButterKnife.inject(this, view);
		}

		public static CountryViewHolder create(ViewGroup parent) {
			return new CountryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_prefix, parent, false));
		}

	}
}
