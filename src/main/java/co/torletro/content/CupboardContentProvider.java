package co.torletro.content;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;

/**
 * Base for a content provider over a Cupboard database. Every registered entity has a collection
 * URI and item URIs (by local _id) from contentUriHelper. Each write runs in a transaction and is
 * announced with one change notification on the provider's root URI; a batch is one transaction
 * with one notification.
 */
public abstract class CupboardContentProvider extends ContentProvider {
	/**
	 * Static and shared by every instance. It must be set before any URI reaches the provider,
	 * since every URI method here reads it.
	 */
	protected static UriHelper contentUriHelper;

	protected final String databaseName;
	protected final int databaseVersion;
	private SQLiteOpenHelper databaseHelper;
	private Uri rootUri;
	// Per calling thread: whether the running operation asked for a sync, and whether it is part
	// of a batch (which notifies once at its end).
	private final ThreadLocal<Boolean> syncRequested = new ThreadLocal<Boolean>();
	private final ThreadLocal<Boolean> batchRunning = new ThreadLocal<Boolean>();

	protected CupboardContentProvider(String databaseName, int databaseVersion) {
		this.databaseName = databaseName;
		this.databaseVersion = databaseVersion;
	}

	/**
	 * The collection URI of a model, e.g. content://co.torletro.provider/photo for Photo.
	 */
	public static Uri getContentUri(Class<?> model) {
		return contentUriHelper.getUri(model);
	}

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		// Set before super.attachInfo, which calls onCreate, so the root URI exists once the
		// provider starts.
		rootUri = Uri.parse("content://" + info.authority);
		super.attachInfo(context, info);
	}

	@Override
	public boolean onCreate() {
		// Only makes the helper. The database opens at the first getReadableDatabase or
		// getWritableDatabase call.
		databaseHelper = createDatabaseHelper(getContext());
		return true;
	}

	protected abstract SQLiteOpenHelper createDatabaseHelper(Context context);

	protected SQLiteOpenHelper getDatabaseHelper() {
		return databaseHelper;
	}

	@Override
	public String getType(Uri uri) {
		Class<?> model = contentUriHelper.getModelClass(uri);
		// A collection URI gets the directory type and an item URI the item type. The subtype
		// names the authority and the model's table.
		return (contentUriHelper.isCollection(uri) ? ContentResolver.CURSOR_DIR_BASE_TYPE : ContentResolver.CURSOR_ITEM_BASE_TYPE)
				+ "/vnd." + uri.getAuthority() + "." + CupboardFactory.cupboard().getTable(model);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		DatabaseCompartment.QueryBuilder<?> query = CupboardFactory.cupboard()
				.withDatabase(getDatabaseHelper().getReadableDatabase())
				.query(contentUriHelper.getModelClass(uri))
				.withProjection(projection)
				.withSelection(getSelection(uri, selection), getSelectionArgs(uri, selectionArgs))
				.orderBy(sortOrder);
		return setNotificationUri(uri, query.getCursor());
	}

	/**
	 * Cursors watch the provider's root URI, where every change is announced: a write to one table
	 * can change what a cursor over another shows (e.g. a bundle's photo count).
	 */
	protected Cursor setNotificationUri(Uri uri, Cursor cursor) {
		cursor.setNotificationUri(getContext().getContentResolver(), rootUri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Drops a sync flag left on this thread by an earlier call, unless this insert runs inside
		// a batch.
		startOperation();
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		Uri result;
		// If doInsert throws, endTransaction rolls back and operationDone is skipped, so no change
		// is announced.
		db.beginTransaction();
		try {
			result = doInsert(uri, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Outside a batch this notifies once, after the commit, so observers re-query committed
		// rows.
		operationDone();
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		startOperation();
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		int result;
		db.beginTransaction();
		try {
			result = doUpdate(uri, values, selection, selectionArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		operationDone();
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		startOperation();
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		int result;
		db.beginTransaction();
		try {
			result = doDelete(uri, selection, selectionArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		operationDone();
		return result;
	}

	/**
	 * A collection insert adds a row (prepareValues may give it the _id of a row to replace) and
	 * returns its item URI; an item insert writes the row with that _id, replacing any row there.
	 */
	protected Uri doInsert(Uri uri, ContentValues values) {
		Class<?> model = contentUriHelper.getModelClass(uri);
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		if (contentUriHelper.isCollection(uri)) {
			prepareValues(db, model, values);
			// put returns the new row id, which is appended to the collection URI, e.g. id 42
			// gives .../photo/42.
			return ContentUris.withAppendedId(uri, CupboardFactory.cupboard().withDatabase(db).put(model, values));
		}
		// The id in the URI overrides any _id in the values.
		values.put("_id", ContentUris.parseId(uri));
		CupboardFactory.cupboard().withDatabase(db).put(model, values);
		return uri;
	}

	protected int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return CupboardFactory.cupboard().withDatabase(getDatabaseHelper().getWritableDatabase())
				.update(contentUriHelper.getModelClass(uri), values, getSelection(uri, selection), getSelectionArgs(uri, selectionArgs));
	}

	protected int doDelete(Uri uri, String selection, String[] selectionArgs) {
		return CupboardFactory.cupboard().withDatabase(getDatabaseHelper().getWritableDatabase())
				.delete(contentUriHelper.getModelClass(uri), getSelection(uri, selection), getSelectionArgs(uri, selectionArgs));
	}

	/**
	 * Called before a collection insert, to adjust the values to be written.
	 */
	protected <T> void prepareValues(SQLiteDatabase db, Class<T> model, ContentValues values) {
	}

	/**
	 * Marks the running operation (or batch) as one that needs a sync; notifyChanges gets told.
	 */
	protected void requestSync() {
		syncRequested.set(Boolean.TRUE);
	}

	/**
	 * Announces a change on the provider's root URI, which reaches every cursor of this provider.
	 * What a requested sync does is up to the subclass.
	 */
	protected void notifyChanges(boolean sync) {
		// syncToNetwork is false, so the notification itself never starts a sync adapter. The sync
		// parameter is what reports a requested sync.
		getContext().getContentResolver().notifyChange(rootUri, null, false);
	}

	/**
	 * The number of batch operations after which other threads get a chance at the database.
	 */
	public int getBatchSize() {
		return 100;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		// Runs before batchRunning is set, so it clears the old flag. Any requestSync from the
		// batch's own operations is then kept and reported once at the end.
		startOperation();
		SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
		ContentProviderResult[] results = new ContentProviderResult[operations.size()];
		batchRunning.set(Boolean.TRUE);
		db.beginTransaction();
		try {
			int sinceYield = 0;
			for (int i = 0; i < operations.size(); i++) {
				ContentProviderOperation operation = operations.get(i);
				// Never yields before the first operation. After that it yields where an operation
				// allows it, or after getBatchSize operations without a yield. E.g. a batch of 250
				// with no yield points yields before the 101st and the 201st.
				if (i > 0 && (operation.isYieldAllowed() || sinceYield >= getBatchSize())) {
					// If another thread is waiting, this commits the work so far and opens a new
					// transaction. A later failure then rolls back only the part after this point.
					db.yieldIfContendedSafely();
					sinceYield = 0;
				}
				// Passing results lets an operation use back references to the results of earlier
				// ones.
				results[i] = operation.apply(this, results, i);
				sinceYield++;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// Cleared even when an operation throws, so later single writes on this thread notify
			// again.
			batchRunning.remove();
		}
		// Reached only when the whole batch succeeds. A failed batch sends no notification.
		operationDone();
		return results;
	}

	private void startOperation() {
		// Inside a batch the flag must survive until the batch's own operationDone.
		if (batchRunning.get() == null) {
			syncRequested.remove();
		}
	}

	private void operationDone() {
		if (batchRunning.get() == null) {
			// True if anything called requestSync since this operation or batch started.
			boolean sync = syncRequested.get() != null;
			syncRequested.remove();
			notifyChanges(sync);
		}
	}

	/**
	 * An item URI selects its row by _id, together with any selection given.
	 */
	private static String getSelection(Uri uri, String selection) {
		if (contentUriHelper.isCollection(uri)) {
			return selection;
		}
		// E.g. selection "title = ?" on .../photo/42 gives "_id = ? and (title = ?)". The
		// parentheses keep an "or" in the selection from bypassing the _id test.
		return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? and (" + selection + ")";
	}

	private static String[] getSelectionArgs(Uri uri, String[] selectionArgs) {
		if (contentUriHelper.isCollection(uri)) {
			return selectionArgs;
		}
		int count = selectionArgs != null ? selectionArgs.length : 0;
		String[] args = new String[count + 1];
		// The _id comes first, to match the placeholder order built by getSelection. E.g. args
		// ["x"] on .../photo/42 give ["42", "x"].
		args[0] = String.valueOf(ContentUris.parseId(uri));
		if (count > 0) {
			System.arraycopy(selectionArgs, 0, args, 1, count);
		}
		return args;
	}
}
