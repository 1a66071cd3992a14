/*
 * Lets the user pick contacts for the host activity, shown as chips in a search field above a
 * list. Two loaders feed the list: loader 1 reads BundleContact rows, whose users fill bundleUsers
 * and the default list, and loader 0 queries the device phone book, whose rows are normalized,
 * matched to bundleUsers and filtered before they are shown. Tapping a row adds a chip and an
 * entry in selectedUsersByNumber, deleting a chip removes that entry through ChipsWatcher, and
 * text typed after the last chip becomes searchQuery and reloads the phone list. Next hands the
 * selection, sorted by name, to the activity, Skip hands over an empty list, and the selection and
 * number caches survive state saves.
 */
package co.torletro.contacts;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.PhoneLookup;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.account.Accounts;
import co.torletro.api.AuthRequestInterceptor;
import co.torletro.api.model.User;
import co.torletro.bundles.AvatarTransform;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.BundleContact;
import co.torletro.util.FontUtil;
import co.torletro.util.ImageUtil;
import co.torletro.widget.TextDrawable;
import co.torletro.widget.chips.ChipUtil;
import co.torletro.widget.chips.ContactChip;
import co.torletro.widget.chips.SpanTextWatcher;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.littlerobots.squadleader.Keep;
import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.annotation.Column;

public class ContactsListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Read in onCreateView; false clears the padding of the inflated root view on all sides.
     */
    boolean hasPadding;
	/**
	 * Read in onViewCreated to show the Skip button or remove it from the layout.
	 */
	boolean skipVisible;

	/**
	 * Trimmed text after the last chip, or a value set directly by the menu search listeners;
	 * empty or null means no search, so the default list is shown and the phone loader queries
	 * every number.
	 */
	String searchQuery;

	@InjectView(android.R.id.list) RecyclerView mRecyclerView;
	@InjectView(R.id.contact_search) EditText mContactSearch;
	@InjectView(R.id.contacts_skip) Button mSkip;
	@InjectView(R.id.contacts_next) Button mNext;
	@InjectView(android.R.id.empty) TextView mEmpty;

	/**
	 * Users of bundle contacts keyed by their phone string; filled by setBundleContacts and read
	 * by filterContacts to attach a user to a phone-book row with the same normalized number.
	 */
	ArrayMap<String, User> bundleUsers = new ArrayMap<>(32);
	/**
	 * Cache from a raw phone-book number to its normalized form, so each distinct string is parsed
	 * once; it is saved and restored with the instance state.
	 */
	ArrayMap<String, String> normalizedNumbers = new ArrayMap<>(32);
	/**
	 * The current selection, keyed by number; its values drive the chips and the Next button, and
	 * its keys hide already picked rows from both lists.
	 */
	ArrayMap<String, User> selectedUsersByNumber = new ArrayMap<>(32);
	/**
	 * Default list of unselected bundle contacts, rebuilt by setBundleContacts; it is what the
	 * adapter shows while it is non-empty and no query is typed.
	 */
	private List<Contact> contacts = new ArrayList<>();
	/**
	 * Last loaded bundle rows, kept so updateViews can rebuild the default list whenever the
	 * selection changes.
	 */
	private List<BundleContact> bundleContacts = new ArrayList<>();
	private Cupboard cupboard;
	private ContactsAdapter adapter;
	private String countryIso;
	/**
	 * Shared by the adapter's rows and selectSingleResult, so a row tap and the Done key go
	 * through the same code.
	 */
	private ContactClickListener clickListener = new ContactClickHandler(this);
	/**
	 * Created in onViewCreated; detached around edits of the search field that must not change the
	 * selection.
	 */
	ChipsWatcher chipsWatcher;

	private static final String[] CONTACT_COLUMNS = {BaseColumns._ID, ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.PhoneLookup.PHOTO_THUMBNAIL_URI };
	private ChipUtil chipUtil;
	private final List<Target> chipTargets = new ArrayList<>();

	public ContactsListFragment() {
        super(R.layout.fragment_contacts);
    }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The annotation-aware Cupboard maps phone-book columns onto Contact by its @Column names;
		// loader 1 uses the global Cupboard for BundleContact instead.
		cupboard = new CupboardBuilder().useAnnotations().build();
		cupboard.register(Contact.class);

		ContactsListFragmentBuilder.injectArguments(this);
		// Restores what onSaveInstanceState wrote: keys and values come back as parallel lists and
		// are paired by index.
		if (savedInstanceState != null) {
			ArrayList<String> userKeys = savedInstanceState.getStringArrayList("user_keys");
			ArrayList<User> users = savedInstanceState.getParcelableArrayList("user_values");
			ArrayList<String> normalizedNumberKeys = savedInstanceState.getStringArrayList("number_keys");
			ArrayList<String> normalizedNumberValues = savedInstanceState.getStringArrayList("number_values");
			ArrayList<User> selectedUsers = savedInstanceState.getParcelableArrayList("selected_users");

			for (int i = 0; i < userKeys.size(); i++) {
				bundleUsers.put(userKeys.get(i), users.get(i));
			}

			for (int i = 0; i < normalizedNumberKeys.size(); i++) {
				normalizedNumbers.put(normalizedNumberKeys.get(i), normalizedNumberValues.get(i));
			}

			// The selection is re-keyed by each user's phone field, since only the users
			// themselves were saved.
			for (User user : selectedUsers) {
				this.selectedUsersByNumber.put(user.phone, user);
			}
		}

		AuthRequestInterceptor.getInstance().setAuthToken(Accounts.getAuthToken(getActivity()));

		// Region used to parse numbers written without an international prefix: the SIM country,
		// else the default locale's country, upper-cased with Locale.US so the device locale
		// cannot change the letters; for example a SIM country "gb" becomes "GB".
		TelephonyManager telephonyManager =
				(TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		countryIso = null;
		if (telephonyManager != null) {
			countryIso = telephonyManager.getSimCountryIso();
		}
		if (countryIso == null || "".equals(countryIso)) {
			countryIso = Locale.getDefault().getCountry();
		}
		if (countryIso != null) {
			countryIso = countryIso.toUpperCase(Locale.US);
		}

		chipUtil = new ChipUtil(getActivity());
	}

	/**
	 * Returns the User the chip stands for; a contact without one gets a new User built from its
	 * name, number and thumbnail. Everything typed after the last chip is replaced by the new
	 * chip's label, so the pending query is used up. Callers detach the chip watcher around this
	 * call.
	 */
	User addContactChip(Contact contact) {
		User user = contact.user;
		if (user == null) {
			user = new User();
			user.firstName = contact.displayName;
			user.displayName = contact.displayName;
			user.lastName = "";
			user.phone = contact.number;
			user.avatar = contact.thumbnailUri;
		}
		if (user.avatar == null && contact.thumbnailUri != null) {
			user.avatar = contact.thumbnailUri;
		}
		// The chip bitmap is drawn first without an avatar; if there is one, ChipTarget later
		// draws it into this same bitmap.
		Bitmap chipImage = chipUtil.drawChip(null, user.getFullName(), null);
		ContactChip chip = new ContactChip(new BitmapDrawable(getResources(), chipImage), user);
		ContactChip[] spans = mContactSearch.getEditableText().getSpans(0, mContactSearch.getEditableText().length(), ContactChip.class);
		// Start of the replaced range: the end of the last span getSpans returns, or 0 with no
		// chips. For example, with a chip over "Ann " and "jo" typed, pos is 4 and "jo" becomes
		// the new label.
		int pos = 0;
		if (spans.length > 0) {
			pos = mContactSearch.getEditableText().getSpanEnd(spans[spans.length - 1]);
		}
		SpannableStringBuilder text = new SpannableStringBuilder(contact.displayName).append(" ");
		// SPAN_POINT_MARK is exclusive at both ends, so text typed right after the chip stays
		// outside it and becomes the next query.
		text.setSpan(chip, 0, text.length(), Spanned.SPAN_POINT_MARK);
		mContactSearch.getEditableText().replace(pos, mContactSearch.getEditableText().length(), text);

		if (user.avatar != null) {
			int avatarSize = getResources().getDimensionPixelSize(R.dimen.chip_avatar_size);
			// Holds the chip only through a weak reference in ChipTarget, so a removed chip is not
			// kept alive by a pending avatar load. Picasso holds the target weakly, so it is kept here.
			ChipTarget target = new ChipTarget(this, chipUtil, chip);
			chipTargets.add(target);
			ImageUtil.loadAvatarWithTransform(getActivity(), avatarSize, 0, user, this).noFade().into(target);
		}
		// Puts the caret at the end so further typing follows the new chip.
		mContactSearch.setSelection(mContactSearch.length());
		return user;
	}

	/**
	 * Rebuilds the default list from the last bundle rows against the current selection, re-reads
	 * the query from the field, and enables Next only while something is selected; either of the
	 * first two steps may restart loader 0.
	 */
	final void updateViews() {
		setBundleContacts(bundleContacts);
		updateSearchQuery(mContactSearch.getEditableText());

		if (selectedUsersByNumber.isEmpty()) {
			mNext.setEnabled(false);
		} else {
			mNext.setEnabled(true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Each map is flattened into parallel key and value lists filled in the same iteration, so
		// onCreate can pair them again by index.
		ArrayList<String> userKeys = new ArrayList<>(bundleUsers.size());
		ArrayList<User> users = new ArrayList<>(bundleUsers.size());
		ArrayList<User> selectedUsers = new ArrayList<>(selectedUsersByNumber.values());
		for (Map.Entry<String, User> entry : bundleUsers.entrySet()) {
			userKeys.add(entry.getKey());
			users.add(entry.getValue());
		}

		ArrayList<String> normalizedNumberKeys = new ArrayList<>(normalizedNumbers.size());
		ArrayList<String> normalizedNumberValues = new ArrayList<>(normalizedNumbers.size());
		for (Map.Entry<String, String> entry : normalizedNumbers.entrySet()) {
			normalizedNumberKeys.add(entry.getKey());
			normalizedNumberValues.add(entry.getValue());
		}

		outState.putStringArrayList("user_keys", userKeys);
		outState.putStringArrayList("number_keys", normalizedNumberKeys);
		outState.putParcelableArrayList("user_values", users);
		outState.putStringArrayList("number_values", normalizedNumberValues);
		outState.putParcelableArrayList("selected_users", selectedUsers);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		LayoutInflater inflaterTheme = LayoutInflater.from(getActivity());
		View view = inflaterTheme.inflate(layoutId, container, false);
        if (!hasPadding) {
            view.setPadding(0, 0, 0, 0);
        }
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The adapter exists only from here on, so setBundleContacts and updateSearchQuery, which
		// call it, need the view to have been created.
		adapter = new ContactsAdapter(this, clickListener);

		mRecyclerView.setAdapter(adapter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setOnTouchListener(new HideKeyboardTouchListener(this));
		mRecyclerView.setItemAnimator(null);
		chipsWatcher = new ChipsWatcher(this);

		Selection.setSelection(mContactSearch.getEditableText(), 0);
		mContactSearch.addTextChangedListener(chipsWatcher);

		FontUtil.applyMediumFont(mSkip);
		FontUtil.applyMediumFont(mNext);

		// After a restore the saved selection is turned back into chips; onResume does the same
		// again.
		if (savedInstanceState != null) {

			restoreChips();
		}
		mSkip.setVisibility(skipVisible ? View.VISIBLE : View.GONE);

		mNext.setOnClickListener(new NextClickListener(this));

		mSkip.setOnClickListener(new SkipClickListener(this));

		mContactSearch.setOnEditorActionListener(new EditorActionHandler(this));
	}

	/**
	 * A copy of the selection sorted by full name, used for Next and to rebuild the chips in a
	 * fixed order.
	 */
	final List<User> getSelectedUsers() {
		List<User> selectedUserList = new ArrayList<>(selectedUsersByNumber.values());
		Collections.sort(selectedUserList, new NameComparator(this));
		return selectedUserList;
	}

	/**
	 * On Done, picks the only row shown while a query is typed; with no query, or with zero or
	 * several rows, nothing happens.
	 */
	final void selectSingleResult() {
		if (adapter.getItemCount() == 1 && !TextUtils.isEmpty(searchQuery)) {
			clickListener.onContactClick(adapter.getContact(0));
		}
	}

	/**
	 * The watcher stays detached while the field is cleared and refilled, because removing the old
	 * chip spans would otherwise drop their users from selectedUsersByNumber through
	 * onSpanRemoved.
	 */
	private void restoreChips() {
		mContactSearch.removeTextChangedListener(chipsWatcher);
		mContactSearch.getEditableText().clear();
		for (User user : getSelectedUsers()) {
			// The name is appended and then overwritten: addContactChip replaces everything after
			// the previous chip's end with the chip label, so "Ann " plus "Bob" becomes a chip
			// "Bob " starting at 4.
			mContactSearch.getEditableText().append(user.getFullName());
			addContactChip(new Contact(user));
		}
		mContactSearch.addTextChangedListener(chipsWatcher);
		updateSearchQuery(mContactSearch.getEditableText());
	}

	/**
	 * Uses the fragment's view window token, so it needs the view to exist.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	/**
	 * The host activity has to implement ContactsListFragmentContract; otherwise this cast throws
	 * a ClassCastException when Next or Skip is clicked.
	 */
	final ContactsListFragmentContract getContract() {
		return (ContactsListFragmentContract) getActivity();
	}

	/**
	 * Returns "+" followed by the country code and the national number, parsed with countryIso as
	 * the default region and cached per raw string; for example, with "GB", "020 7946 0000" gives
	 * 44 and 2079460000, so "+442079460000". An unparseable number throws NumberParseException and
	 * nothing is cached.
	 */
	private String normalizePhone(String phone) throws NumberParseException {
		String normalized;
		if (normalizedNumbers.containsKey(phone)) {
			normalized = normalizedNumbers.get(phone);
		} else {
			PhoneNumber p = PhoneNumberUtil.getInstance().parse(phone, countryIso);
			normalized = '+' + String.valueOf(p.getCountryCode()) + String.valueOf(p.getNationalNumber());
			normalizedNumbers.put(phone, normalized);
		}
		return normalized;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loader 1 reads bundle contacts and loader 0 the phone book; these ids must match the
		// cases in onCreateLoader and onLoadFinished.
		getLoaderManager().initLoader(1, null, this);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Chips are rebuilt on every resume, not only after a restore, so the field always matches
		// selectedUsersByNumber.
		restoreChips();
		updateViews();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle data) {
		Loader<Cursor> ret = null;
		// Any other id yields null.
		switch (id) {
			case 0: {
				ret = createPhoneLoader();
				break;
			}
			case 1: {
				ret = createBundleContactLoader();
				break;
			}
		}
		return ret;

	}

	private Loader<Cursor> createBundleContactLoader() {
		CursorLoader loader = new CursorLoader(getActivity());
		loader.setUri(CupboardContentProvider.getContentUri(BundleContact.class));
		loader.setSortOrder("name");
		return loader;
	}

	private Loader<Cursor> createPhoneLoader() {
		CursorLoader loader = new CursorLoader(getActivity());
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		// With a query, the query is appended to the filter URI as a path segment and the provider
		// filters on it; without one, every phone row is queried.
		if (!TextUtils.isEmpty(searchQuery)) {
			uri = ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI.buildUpon().appendPath(searchQuery).build();
		}
		loader.setUri(uri);
		// Sorting by name and then lookup key keeps the rows of one contact next to each other,
		// which lets filterContacts drop a repeated number by comparing it only with the previous
		// row.
		loader.setSortOrder(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ", " + ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
		// Only rows of contacts that have a phone number and are in a visible group.
		loader.setSelection(ContactsContract.Data.HAS_PHONE_NUMBER + " > 0"
		          +
		          " and " +
		          ContactsContract.CommonDataKinds.Phone.IN_VISIBLE_GROUP + " = 1");
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		switch (loader.getId()) {
			case 0: {
				// Phone results are shown only while searching or when no bundle contact is left to
				// pick; otherwise the bundle list takes the default view.
				if (!TextUtils.isEmpty(searchQuery) || this.contacts.isEmpty()) {
					// The cursor is rewound before mapping, since a delivered cursor may already
					// have been read.
					data.moveToPosition(-1);
					List<Contact> contacts = cupboard.withCursor(data).list(Contact.class);
					showContacts(contacts);
				}
				break;
			}
			case 1: {
				bundleContacts.clear();
				data.moveToPosition(-1);
				// Uses the global Cupboard rather than the fragment's annotation-based instance.
				bundleContacts = CupboardFactory.cupboard().withCursor(data).list(BundleContact.class);
				setBundleContacts(bundleContacts);
				break;
			}
		}
	}

	// Normalizes the numbers and drops selected, repeated and unparseable contacts
	private List<Contact> filterContacts(List<Contact> contacts) {
		// Only a repeat of the last kept number is dropped; for example, consecutive rows "020
		// 7946 0000" and "+44 20 7946 0000" both normalize to "+442079460000", so the second is
		// removed. The list passed in is changed in place and returned.
		String lastNumber = null;
		for (Iterator<Contact> iterator = contacts.iterator(); iterator.hasNext(); ) {
			Contact contact = iterator.next();
			try {
				String number = normalizePhone(contact.number);
				if (selectedUsersByNumber.containsKey(number) || number.equals(lastNumber)) {
					iterator.remove();
				} else {
					contact.number = number;
					// A bundle user is attached only when its stored phone string equals the
					// normalized "+" form exactly.
					contact.user = bundleUsers.get(number);
					lastNumber = number;
				}
			} catch (NumberParseException ignored) {
				Log.e("ContactsListFragment", "Could not normalize phone number " + contact.number);
				iterator.remove();
			}
		}
		return contacts;
	}

	/**
	 * Rebuilds the default list from the bundle rows, skipping selected users, records every user
	 * in bundleUsers, and replaces a selected number's stored User with the bundle's object. The
	 * list is shown directly when no query is typed and it is non-empty; otherwise loader 0 is
	 * restarted so phone results fill the view.
	 */
	private void setBundleContacts(List<BundleContact> contacts) {
		this.contacts.clear();
		for (BundleContact contact : contacts) {
			bundleUsers.put(contact.user.phone, contact.user);
			if (selectedUsersByNumber.containsKey(contact.user.phone)) {
				selectedUsersByNumber.put(contact.user.phone, contact.user);
			} else {
				Contact cc = new Contact();
				cc.user = contact.user;
				cc.displayName = contact.user.getFullName();
				cc.number = contact.user.phone;
				cc.thumbnailUri = contact.user.avatar;
				this.contacts.add(cc);
			}
		}

		bundleContacts = contacts;

		if (TextUtils.isEmpty(searchQuery) && !this.contacts.isEmpty()) {
			adapter.setContacts(this.contacts);
		} else {
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	/**
	 * Filters the rows, then shows the empty text instead of the list when no row is left.
	 */
	private void showContacts(List<Contact> contacts) {
		contacts = filterContacts(contacts);
		adapter.setContacts(contacts);
		mEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
		mRecyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		//no-op

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.contacts, menu);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.menu_search);
		((SearchView) MenuItemCompat.getActionView(item)).setOnQueryTextListener(new SearchQueryListener(this));
		MenuItemCompat.setOnActionExpandListener(item, new SearchExpandListener(this));
	}

	/**
	 * The query is the trimmed text after the end of the last chip; for example, with a chip over
	 * "Ann " in "Ann  bo ", pos is 4 and the query is "bo". An empty query with a non-empty
	 * default list shows that list; anything else restarts loader 0, which reads searchQuery.
	 */
	void updateSearchQuery(Editable str) {
		ContactChip[] spans = str.getSpans(0, str.length(), ContactChip.class);
		int pos = 0;
		if (spans.length > 0) {
			pos = str.getSpanEnd(spans[spans.length - 1]);
		}
		// pos equals the length when the text ends with a chip, so there is nothing to search for.
		if (pos >= str.length()) {
			searchQuery = "";
		} else {
			searchQuery = str.toString().substring(pos).trim();
		}
		if (TextUtils.isEmpty(searchQuery) && !contacts.isEmpty()) {
			adapter.setContacts(contacts);
			mEmpty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
			mRecyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
		} else {
			getLoaderManager().restartLoader(0, null, this);
		}
	}

	@Override
	public int getTitleResId() {
		return R.string.contacts_title;
	}

	/**
	 * Avatar load callback for one chip: it passes the chip's own bitmap and the loaded avatar to
	 * drawChip, discards the return value, and invalidates the field so it repaints; nothing
	 * happens once the chip has been collected.
	 */
	static class ChipTarget implements Target {
		final ContactsListFragment fragment;
		private WeakReference<ContactChip> chipRef;
		private final ChipUtil chipUtil;

		public ChipTarget(ContactsListFragment fragment, ChipUtil chipUtil, ContactChip chip) {
			this.fragment = fragment;
			this.chipRef = new WeakReference<>(chip);
			this.chipUtil = chipUtil;
		}

		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			ContactChip chip = chipRef.get();
			if (chip != null) {
				Bitmap bg = ((BitmapDrawable) chip.getDrawable()).getBitmap();
				User user = chip.getUser();
				this.chipUtil.drawChip(bg, user.getFullName(), bitmap);
				fragment.mContactSearch.invalidate();
			}
		}

		/**
		 * On failure the chip keeps the image drawn without an avatar.
		 */
		public void onBitmapFailed(Drawable errorDrawable) {
			// Nothing
		}

		public void onPrepareLoad(Drawable placeHolderDrawable) {
			// Nothing
		}
	}

	static class ChipsWatcher extends SpanTextWatcher {
		final ContactsListFragment fragment;

		ChipsWatcher(ContactsListFragment fragment) {
			this.fragment = fragment;
		}

		/**
		 * A chip span reported as changed but with the same start and end has its text deleted and
		 * the span removed, so the chip goes away as a whole.
		 */
		public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
			if (what instanceof ContactChip) {
				if (ostart == nstart && oend == nend) {
					fragment.mContactSearch.getEditableText().replace(nstart, nend, "");
					text.removeSpan(what);
				}
			}
		}

		/**
		 * Any removal of a chip span, by deletion or by clearing the field, drops that user from
		 * the selection and refreshes the views, which is why callers detach the watcher while
		 * they rebuild chips.
		 */
		public void onSpanRemoved(Spannable text, Object what, int start, int end) {
			super.onSpanRemoved(text, what, start, end);
			if (what instanceof ContactChip) {
				User user = ((ContactChip) what).getUser();
				// Removes the first entry whose value equals this user, whatever its key.
				fragment.selectedUsersByNumber.values().remove(user);
				fragment.updateViews();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
			// Every text change re-derives the query and may restart the phone loader.
			fragment.updateSearchQuery(s);
		}
	}

	@Keep
	public static class Contact {
		public Long _id;
		@Column(PhoneLookup.DISPLAY_NAME) public String displayName;
		@Column(ContactsContract.CommonDataKinds.Phone.NUMBER) public String number;
		@Column(PhoneLookup.PHOTO_THUMBNAIL_URI) public String thumbnailUri;
		public transient User user;

		public Contact() {}

		/**
		 * Used to rebuild chips for users that are already selected.
		 */
		public Contact(User user) {
			this.displayName = user.getFullName();
			this.number = user.phone;
			this.thumbnailUri = user.avatar;
			this.user = user;
		}
	}

	interface ContactClickListener {
		void onContactClick(Contact contact);
	}

	static class ContactHolder extends RecyclerView.ViewHolder {
		public String phoneNumber;
		@InjectView(R.id.contact_name) TextView name;
		@InjectView(R.id.contact_phone) TextView phone;
		@InjectView(R.id.avatar) ImageView avatar;
		@InjectView(R.id.avatar_group) FrameLayout avatarGroup;
		final ContactClickListener clickListener;
		private final int itemHeight;

		public ContactHolder(View itemView, ContactClickListener listener) {
			super(itemView);
			this.clickListener = listener;
			// Needs the inflated row to have layout params, which create provides by inflating
			// against the parent.
			this.itemHeight = itemView.getLayoutParams().height;
			ButterKnife.inject(this, itemView);
		}

		public static ContactHolder create(ViewGroup parent, ContactClickListener listener) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.item_contact, parent, false);
			return new ContactHolder(view, listener);
		}

		public void bind(Contact contact) {
			Context context = avatar.getContext().getApplicationContext();
			name.setText(contact.displayName);
			phoneNumber = contact.number;
			phone.setText(phoneNumber);
			Picasso picasso = Picasso.with(context);
			// Cancels any avatar load still tagged with this holder, so a recycled row does not
			// receive an image meant for its previous contact.
			picasso.cancelTag(this);

			int avatarSize = context.getResources().getDimensionPixelSize(R.dimen.avatar_size);
			// The placeholder layers the first letter of the name, upper-cased, over the
			// missing-avatar image; substring(0, 1) throws on an empty name.
			Drawable placeholder = new LayerDrawable(new Drawable[]{
					context.getResources().getDrawable(R.drawable.missing_avatar),
					new TextDrawable(context, contact.displayName.substring(0, 1).toUpperCase(), R.color.text_drawable)
			});
			Picasso.with(context).load(contact.thumbnailUri)
					.placeholder(placeholder)
					.resize(avatarSize, avatarSize)
					.tag(this)
					.transform(new AvatarTransform(context.getResources().getDimension(R.dimen.avatar_stroke)))
					.into(avatar);
			// Rows linked to a bundle user get an overlay, and their phone text is replaced by a
			// fixed string.
			if (contact.user != null) {
				avatarGroup.setForeground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.contact_bundle_user, null));
				phone.setText(R.string.in_on_bundle);
			} else {
				avatarGroup.setForeground(null);
			}
			// A new listener on each bind, so a click carries the contact that is bound now.
			itemView.setOnClickListener(new ContactHolderClickListener(this, contact));
		}
	}

	static class ContactsAdapter extends RecyclerView.Adapter {
		final ContactsListFragment fragment;
		private List<Contact> contacts = new ArrayList<>(0);
		private ContactClickListener clickListener;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			bindHolder((ContactHolder) holder, position);
		}

		public ContactsAdapter(ContactsListFragment fragment, ContactClickListener clickListener) {
			this.fragment = fragment;
			this.clickListener = clickListener;
		}

		public ContactHolder createHolder(ViewGroup parent, int viewType) {
			return ContactHolder.create(parent, clickListener);
		}

		public void bindHolder(ContactHolder holder, int position) {
			holder.bind(contacts.get(position));
		}

		@Override
		public int getItemCount() {
			return contacts.size();
		}

		/**
		 * Keeps the given list itself rather than a copy and redraws every row, so later changes
		 * made by the caller to that list show up in the adapter.
		 */
		public void setContacts(List<Contact> contacts) {
			this.contacts = contacts;
			notifyDataSetChanged();
		}

		public Contact getContact(int position) {
			return contacts.get(position);
		}
	}

	/**
	 * Implemented by the host activity; it receives the chosen users sorted by name, or an empty
	 * list on Skip.
	 */
	public interface ContactsListFragmentContract {
		public void onContactsSelected(List<User> selectedUsers);
	}
}
