/*
 * Backs the app's content URIs with a Cupboard-managed SQLite database and adds special routes:
 * sync/ URIs address rows by remote id, a progress URI sets or clears a sync flag bit on photos,
 * meta/delete empties every table, and share/# serves a photo as a JPEG. Inserts and updates keep
 * derived data in step: the photo and suggestion counts on bundle rows, and marker rows such as
 * PendingPhotos, PendingComments, InviteFriendsMarker and PendingOriginalUpload. Originals of
 * local photos are copied into the files directory as tmp-original-<localId> on one worker thread,
 * under a lock shared with openFile. A copy is deleted once no photo row or pending upload still
 * needs it. Triggers created with the schema cascade deletes from bundles and photos into
 * dependent tables.
 */
package co.torletro.content;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.support.v4.util.AtomicFile;
import android.util.Log;

import co.torletro.BundleApplication;
import co.torletro.api.model.BaseModel;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Comment;
import co.torletro.api.model.Photo;
import co.torletro.api.model.User;
import co.torletro.gson.GsonFactory;
import co.torletro.model.BundleActivity;
import co.torletro.model.BundleContact;
import co.torletro.model.BundleCoverUpdate;
import co.torletro.model.InviteFriendsMarker;
import co.torletro.model.JoinBundle;
import co.torletro.model.OriginalUploadMarker;
import co.torletro.model.PendingComments;
import co.torletro.model.PendingOriginalUpload;
import co.torletro.model.PendingPhotos;
import co.torletro.model.PhotoActivity;
import co.torletro.model.PhotoLikeUpdate;
import co.torletro.model.SuggestedPhoto;
import co.torletro.model.UserProfileUpdate;
import co.torletro.sync.SyncHelper;
import co.torletro.util.PhotoExifUtil;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.QueryResultIterable;
import nl.qbusict.cupboard.convert.EntityConverter;

public class BundleContentProvider extends CupboardContentProvider {
	/**
	 * Maps the sync/bundle, sync/photo and sync/comment paths to model classes. URIs under these
	 * paths carry a remote id, which query, doInsert and doDelete resolve to a local _id.
	 */
	private static final UriHelper uriHelper;
	/**
	 * Codes are 1 for progress, 2 for meta/delete and 3 for share/#. Any other URI matches as
	 * NO_MATCH.
	 */
	private static final UriMatcher uriMatcher;
	/**
	 * A pool with one thread runs orphan cleanup and queued original copies one at a time, in the
	 * order they were submitted.
	 */
	private static final Executor executor;
	private Lock lock;

	public static final Uri progressUri;

	/**
	 * Creates contentUriHelper only once, registering the entities of the global Cupboard. It must
	 * run after CupboardFactory.setCupboard, as the static block orders it, so that it sees the
	 * tables registered in buildCupboard.
	 */
	public static void initUriHelper() {
		if (contentUriHelper == null) {
			contentUriHelper = new UriHelper("co.torletro.provider");
			contentUriHelper.registerEntities(CupboardFactory.cupboard().getRegisteredEntities());
		}
	}

	/**
	 * Adds notify=false when notify is false; setNotificationUri checks for that parameter. A null
	 * URI from getContentUri is returned unchanged.
	 */
	public static Uri getNotifyUri(Class<?> model, boolean notify) {
		Uri retval = getContentUri(model);
		if (retval != null && !notify) {
			retval = retval.buildUpon()
					.appendQueryParameter("notify", "false").build();
		}

		return retval;
	}
	
	/**
	 * Returns the sync/ path URI for the model, which addresses rows by their remote id.
	 */
	public static Uri getUri(Class<?> model) { 
		return uriHelper.getUri(model);
	}

	static {
		executor = Executors.newFixedThreadPool(1);
		uriHelper = new UriHelper("co.torletro.provider");
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// The global Cupboard must be set before initUriHelper reads its registered entities on
		// the next line.
		CupboardFactory.setCupboard(buildCupboard(false));
		initUriHelper();
		uriHelper.registerPath(Bundle.class, "sync/bundle");
		uriHelper.registerPath(Photo.class, "sync/photo");
		uriHelper.registerPath(Comment.class, "sync/comment");
		uriMatcher.addURI("co.torletro.provider", "meta/delete", 2); // Database
																		// reset
		progressUri = Uri.parse("content://co.torletro.provider/sync/photo/progress");
		uriMatcher.addURI("co.torletro.provider", "sync/photo/progress", 1);
		// The number after share/ is a photo's local _id, as read by getType, query and openFile.
		uriMatcher.addURI("co.torletro.provider", "share/#", 3);
	}

	public BundleContentProvider() {
		// Database file name and schema version. A higher version runs onUpgrade, whose data steps
		// are chosen by comparing oldVersion with 23, 27 and 36.
		super("bundle.db", 37);
		lock = new ReentrantLock();
	}

	/**
	 * Builds a Cupboard with this package's converters and registers every table. Only schema
	 * creation and upgrade pass debug=true, which turns on annotations; the global instance is
	 * built with false.
	 */
	private static Cupboard buildCupboard(boolean debug) {
		CupboardBuilder builder = new CupboardBuilder()
				.registerFieldConverterFactory(new BundleContentProvider$ListFieldConverterFactory())
				.registerFieldConverter(Photo.Sources.class,
						new BundleContentProvider$GsonFieldConverter<Photo.Sources>(GsonFactory
								.getGson(), Photo.Sources.class))
				.registerFieldConverter(User.class, new BundleContentProvider$GsonFieldConverter<User>(GsonFactory.getGson(), User.class))
				.registerEntityConverterFactory(new BundleContentProvider$BundleEntityConverterFactory())
				.registerFieldConverter(Uri.class, new BundleContentProvider$UriFieldConverter());

		if (debug) {
			builder.useAnnotations();
		}

		Cupboard cupboard = builder.build();
		// These registrations decide which tables createTables and upgradeTables manage, and which
		// tables the meta/delete reset empties.
		cupboard.register(Bundle.class);
		cupboard.register(Photo.class);
		cupboard.register(Comment.class);
		cupboard.register(PendingPhotos.class);
		cupboard.register(PendingComments.class);
		cupboard.register(BundleActivity.class);
		cupboard.register(UserProfileUpdate.class);
		cupboard.register(BundleCoverUpdate.class);
		cupboard.register(PendingOriginalUpload.class);
		cupboard.register(SuggestedPhoto.class);
		cupboard.register(InviteFriendsMarker.class);
		cupboard.register(OriginalUploadMarker.class);
		cupboard.register(PhotoActivity.class);
		cupboard.register(BundleContact.class);
		cupboard.register(PhotoLikeUpdate.class);
		cupboard.register(JoinBundle.class);
		return cupboard;
	}

	@Override
	public boolean onCreate() {
		super.onCreate();
		
		// Removing orphaned originals is handed to the worker thread, so onCreate does not scan
		// the files directory itself.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				cleanOrphanedOriginals();
			}
		});
		return true;
	}

	@Override
	protected SQLiteOpenHelper createDatabaseHelper(Context context) {
		// Uses the database name and version passed to the super constructor.
		return new SQLiteOpenHelper(context, databaseName, null, databaseVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Tables come first, because the triggers below refer to them. Deleting a bundle
				// removes its photos, which in turn fires the photo triggers, so comments, pending
				// comments and pending uploads go with it.
				buildCupboard(true).withDatabase(db).createTables();
				StringBuilder sb = new StringBuilder();

				/**
				 * Cascade deletes to dependent tables.
				 */
				sb.append("create trigger delete_photos after delete on bundle for each row ");
				sb.append("begin ");
				sb.append("delete from photo where localBundleId = old._id; ");
				sb.append("end");
				db.execSQL(sb.toString());

				sb = new StringBuilder();
				sb.append("create trigger delete_suggestions after delete on bundle for each row ");
				sb.append("begin ");
				sb.append("delete from suggestedPhoto where localBundleId = old._id; ");
				sb.append("end");
				db.execSQL(sb.toString());

				sb = new StringBuilder();
				// Marker rows share their owner's _id, so they are deleted by _id rather than by a
				// foreign-key column.
				sb.append("create trigger delete_pen_photos after delete on bundle for each row ");
				sb.append("begin ");
				sb.append("delete from pendingphotos where _id = old._id; ");
				sb.append("end");
				db.execSQL(sb.toString());

				sb = new StringBuilder();
				sb.append("create trigger delete_comment after delete on photo for each row ");
				sb.append("begin ");
				sb.append("delete from comment where localPhotoId = old._id; ");
				sb.append("end");
				db.execSQL(sb.toString());

				sb = new StringBuilder();
				sb.append("create trigger delete_upload after delete on photo for each row ");
				sb.append("begin ");
				sb.append("delete from PendingOriginalUpload where _id = old._id; ");
				sb.append("end");
				db.execSQL(sb.toString());

				sb = new StringBuilder();
				sb.append("create trigger delete_pen_comments after delete on photo for each row ");
				sb.append("begin ");
				sb.append("delete from pendingcomments where _id = old._id; ");
				sb.append("end");
				db.execSQL(sb.toString());

				sb = new StringBuilder();
				// Bundle activities point at the bundle's remote id, which is why this trigger
				// matches old.id and not old._id.
				sb.append("create trigger delete_bundle_activity after delete on ");
				sb.append("bundle for each row begin delete from ");
				sb.append("bundleactivity where bundleId = old.id; end");
				db.execSQL(sb.toString());

				sb = new StringBuilder();
				// Deleting an activity, whether directly or through the trigger above, removes its
				// photoactivity links. These links refer to the activity's local _id.
				sb.append("create trigger delete_photo_activity after delete");
				sb.append(" on bundleactivity for each row begin delete from ");
				sb.append("photoactivity where activityid = old._id; ");
				sb.append("end");
				db.execSQL(sb.toString());
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion,
					int newVersion) {
				// Column changes are applied first, so that the data migrations below can query
				// and write the current schema.
				Cupboard cupboard = buildCupboard(true);
				cupboard.withDatabase(db).upgradeTables();
				
				/**
				 * Mark activities that are no longer unread as opened.
				 */
				if (oldVersion < 23) {
					ContentValues values = new ContentValues(1);
					values.put("opened", 1);
					db.update("bundleactivity", values, "unread = 0", null);
				}
				
				// For databases older than 27, each bundle with exactly one contributor and no
				// addedContributors list gets an InviteFriendsMarker with the bundle's _id.
				if (oldVersion < 27) {
					QueryResultIterable<Bundle> bundles = cupboard.withDatabase(db)
							.query(Bundle.class).query();
					try {
						for (Bundle b : bundles) {
							if (b.contributors != null && b.contributors.size() == 1
									&& b.addedContributors == null) {
								InviteFriendsMarker imf = new InviteFriendsMarker();
								imf._id = b._id;
								cupboard.withDatabase(db).put(imf);
							}
						}
					} finally {
						bundles.close();
					}
				}
				
				/**
				 * Create pending photos marker for all existing bundles.
				 */
				if (oldVersion < 36) {
					QueryResultIterable<Bundle> bundles = cupboard.withDatabase(db)
							.query(Bundle.class).query();
					try {
						// One transaction covers a put per bundle; if any put throws,
						// endTransaction rolls all of them back. The bundle cursor is closed in
						// finally either way.
						db.beginTransaction();
						for (Bundle b : bundles) {
							PendingPhotos pen = new PendingPhotos();
							pen._id = b._id;
							CupboardFactory.cupboard().withDatabase(db).put(pen);
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
						bundles.close();
					}
				}
			}
		};
	}

	/**
	 * share/# URIs report image/jpeg; every other type comes from the base provider.
	 */
	@Override
	public String getType(Uri uri) {
		int match = uriMatcher.match(uri);
		if (match == 3) {
			return "image/jpeg";
		}
		return super.getType(uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor retval = null;
		int match = uriMatcher.match(uri);
		// Returns a one-row cursor with media-style columns: _data is the share URI itself, and
		// the display name is the remote id plus .jpg. An unknown _id leaves retval null, and that
		// null is returned.
		if (match == 3) {
			Photo photo = CupboardFactory
					.cupboard()
					.withDatabase(getDatabaseHelper().getWritableDatabase())
					.get(Photo.class,
							ContentUris.parseId(uri));
			if (photo != null) {
				MatrixCursor cursor = new MatrixCursor(new String[] {
						"date_added", "latitude", "longitude", "orientation",
						"_data", "mime_type", "_display_name" });
				cursor.addRow(new Object[] { photo.date.getTime(), photo.latitude,
						photo.longitude, photo.orientation,
						uri.toString(), "image/jpeg", photo.id + ".jpg" });
				retval = cursor;
			}
		} else if (uriHelper.matches(uri) && !uriHelper.isCollection(uri)) {
			Class<?> model = uriHelper.getModelClass(uri);
			retval = CupboardFactory.cupboard().withDatabase(getDatabaseHelper().getWritableDatabase()).query(model).withSelection("id = " + ContentUris.parseId(uri)).getCursor();
		} else if (contentUriHelper.isCollection(uri) && contentUriHelper.getModelClass(uri) == Bundle.class && selection == null) {
			SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
			List<? extends EntityConverter.Column> cols = CupboardFactory.cupboard().getEntityConverter(Bundle.class).getColumns();
			List<String> columns = new ArrayList<String>(cols.size() + 1);
			// JOIN columns are not stored in the bundle table, so they are skipped here and
			// replaced by the count alias added next.
			for (EntityConverter.Column col : cols) {
				if (col.type == EntityConverter.ColumnType.JOIN) {
					continue;
				}
				columns.add("b." + col.name);
			}
			columns.add("count(p._id) as newPhotos");
			
			// isNew = 1 sits in the join condition and not in the where clause, so a bundle with
			// no new photos still appears, with a count of 0.
			String conditions = new StringBuilder()
			.append("b._id = p.localBundleId")
			.append(" and p.isNew = 1")
			.toString();
			
			// Count new photos in bundles...
			retval = db
					.query(
							"bundle b left outer join photo p on " + conditions,
							columns.toArray(new String[columns.size()]),
							"b.deleteDate is null", null,
							"b._id", null,
							"-b.updatedAt");
			// The cursor is watched on the bundle collection URI, whatever URI the caller used.
			retval = setNotificationUri(contentUriHelper.getUri(Bundle.class), retval);
		} else {
			retval = super.query(uri, projection, selection, selectionArgs, sortOrder);
		}

		return retval;
	}

	@Override
	protected Uri doInsert(Uri uri, ContentValues values) {

		// Each sync/ branch below sets uri and breaks out of the switch. A duplicate ignored on
		// insert returns null, and other paths return the URI produced by their handling.
		switch (uriMatcher.match(uri)) {
			case 1: // Progress
				// Sets bit 2048 on every photo with a positive syncStatus; for example 1 becomes
				// 2049, and the matching delete turns it back into 1. notifyChanges(false)
				// notifies without this class asking for a sync.
				String query = "update " + CupboardFactory.cupboard().getTable(Photo.class)
						+ " set syncStatus = syncStatus|2048 where syncStatus > 0";
				getDatabaseHelper().getWritableDatabase().execSQL(query);
				notifyChanges(false);
				break;

			default:
				Uri retval = uri;
				// On a sync/ URI, values hold the remote id, which is used to find an existing
				// local row.
				if (uriHelper.matches(uri)) {
					Class<?> model = uriHelper.getModelClass(uri);
					BaseModel baseModel = (BaseModel) CupboardFactory
							.cupboard()
							.withDatabase(getDatabaseHelper().getWritableDatabase())
							.query(model)
							.withSelection("id = "
									+ values.getAsLong("id"))
							.get();
					// Server data for a row whose syncStatus is nonzero is refused with an
					// exception rather than written over that row.
					if (baseModel != null && baseModel.syncStatus != 0) {
						throw new IllegalStateException("Sync is pending");
					}
					if (baseModel != null) {
						// Columns that only the device sets are copied from the stored row into
						// values, so the write from server data keeps them.
						if (baseModel instanceof Photo) {
							Photo photo = (Photo) baseModel;
							values.put("localBundleId", photo.localBundleId);
							values.put("hasLiked", photo.hasLiked);
							if (photo.isNew != null) { // Saves locally set value.
								values.put("isNew", photo.isNew);
							}
							if (photo.seen != null) {
								values.put("seen", photo.seen);
							}
							if (photo.deleteDate != null) {
								values.put("deleteDate",
										photo.deleteDate);
							}
						} else if (baseModel instanceof Comment) {
							values.put("localPhotoId", ((Comment) baseModel).localPhotoId);
						} else if (baseModel instanceof Bundle) {
							values.put("suggestions", ((Bundle) baseModel).suggestions);
						}
						
						// The row URI with the local _id points the base insert at the existing
						// row rather than a new one.
						values.put("_id", baseModel._id);
						Uri withLocalId = ContentUris.withAppendedId(getContentUri(model), baseModel._id);
						uri = super.doInsert(withLocalId, values);

						// This check only runs when the old row had a localUri. If the row now
						// lacks one and no upload is pending, the copied original file is removed.
						if (baseModel instanceof Photo) {
							if (((Photo) baseModel).localUri != null
									&& isOriginalRemovable(baseModel._id)) {
								deleteOriginal(baseModel._id);
							}
						}
						break;
					} else if (model == Bundle.class) {
						long localId = CupboardFactory
								.cupboard()
								.withDatabase(getDatabaseHelper().getWritableDatabase())
								.put(Bundle.class, values);

						PendingPhotos pendingPhotos = new PendingPhotos();
						pendingPhotos._id = localId;

						CupboardFactory
								.cupboard()
								.withDatabase(getDatabaseHelper().getWritableDatabase())
								.put(pendingPhotos);

						uri = ContentUris.withAppendedId(getContentUri(Bundle.class), localId);
						break;
					} else if (model == Photo.class) {
						// A photo's bundle must already exist on the device, because its
						// localBundleId comes from the bundle found by remote id. A missing bundle
						// throws, and a missing bundleId key fails when the null is unboxed.
						long bundleId = values
								.getAsLong("bundleId");
						Bundle result = CupboardFactory
								.cupboard()
								.withDatabase(getDatabaseHelper().getWritableDatabase())
								.query(Bundle.class)
								.withSelection("id = " + bundleId)
								.withProjection(new String[] { "_id" })
								.get();
						if (result == null) {
							throw new IllegalStateException(
									"No local bundle with id " + bundleId);
						}
						values.put("localBundleId", result._id);

						long localId = CupboardFactory
								.cupboard()
								.withDatabase(getDatabaseHelper().getWritableDatabase())
								.put(Photo.class, values);

						// Each new photo gets a PendingComments marker with its _id, which the
						// delete_pen_comments trigger removes with the photo.
						PendingComments pendingComments = new PendingComments();
						pendingComments._id = localId;

						CupboardFactory
								.cupboard()
								.withDatabase(getDatabaseHelper().getWritableDatabase())
								.put(pendingComments);

						uri = ContentUris.withAppendedId(getContentUri(Photo.class), localId);
						break;
					} else if (model == Comment.class) {
						long photoId = values
								.getAsLong("photoId");
						Photo result = CupboardFactory
								.cupboard()
								.withDatabase(getDatabaseHelper().getWritableDatabase())
								.query(Photo.class)
								.withSelection("id = " + photoId)
								.withProjection(new String[] { "_id" })
								.get();
						if (result == null) {
							/**
							 * No local photo, so the comment is not stored.
							 */
							uri = getContentUri(Comment.class);
						} else {
							values.put("localPhotoId", result._id);
							uri = ContentUris.withAppendedId(
									getContentUri(Comment.class),
									CupboardFactory
											.cupboard()
											.withDatabase(getDatabaseHelper().getWritableDatabase())
											.put(Comment.class, values));
						}
						break;
					}
				}

				// Every sync/ branch above ends in break, so the code from here on handles inserts
				// through the ordinary content URIs. Inserting into the comment collection, or any
				// UserProfileUpdate insert, requests a sync.
				if (contentUriHelper.isCollection(uri)
						&& contentUriHelper.getModelClass(uri) == Comment.class) {
					requestSync();
				}

				if (contentUriHelper.getModelClass(uri) == UserProfileUpdate.class) {
					requestSync();
				}
				
				// Suggested photos and join requests are inserted with CONFLICT_IGNORE. A
				// duplicate gives -1, and the method then returns null without any further work. A
				// new suggestion refreshes its bundle's suggestion count.
				if (contentUriHelper.isCollection(uri) && contentUriHelper.getModelClass(uri) == SuggestedPhoto.class) {
					SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
					
					long id = db.insertWithOnConflict(CupboardFactory.cupboard().getTable(SuggestedPhoto.class), 
							"_id", values, SQLiteDatabase.CONFLICT_IGNORE);
					if (id > -1) {
						updateSuggestionCount(db, values.getAsLong("localBundleId"));
						
						return ContentUris.withAppendedId(getContentUri(SuggestedPhoto.class), id);
					}
					retval = null;
				} else if (contentUriHelper.isCollection(uri) && contentUriHelper.getModelClass(uri) == JoinBundle.class) {
					SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
					
					long id = db.insertWithOnConflict(CupboardFactory.cupboard().getTable(JoinBundle.class), 
						"_id", values, SQLiteDatabase.CONFLICT_IGNORE);
					if (id > -1) {
						return ContentUris.withAppendedId(uri, id);
					}
					retval = null;
				} else {
					retval = super.doInsert(uri, values);
					// Inserting a single SuggestedPhoto row also refreshes the count. values must
					// hold localBundleId, since a missing key fails on unboxing.
					if (!contentUriHelper.isCollection(uri) && contentUriHelper.getModelClass(uri) == SuggestedPhoto.class) {
						long bundleId = values.getAsLong("localBundleId");
						
						updateSuggestionCount(getDatabaseHelper().getWritableDatabase(), bundleId);
					}
				}

				// A photo with a localUri and no copied original is saved with syncStatus 0, and
				// the requested status is handed to copyOriginal, which writes it after the copy.
				// For example, an insert with syncStatus 1 is stored as 0, and the worker later
				// sets it to 1. A missing status is handed on as 0.
				if (contentUriHelper.getModelClass(uri) == Photo.class) {
					String localUri = values.getAsString("localUri");
					if (localUri != null && !hasOriginal(ContentUris.parseId(retval))) {
						Integer requestedStatus = values.getAsInteger("syncStatus");
						int syncStatus = 0;
						if (requestedStatus != null) {
							syncStatus = requestedStatus;
						}
						values.put("syncStatus", 0);
						values.put("_id", ContentUris.parseId(retval));
						
						CupboardFactory
								.cupboard()
								.withDatabase(getDatabaseHelper().getWritableDatabase())
								.put(Photo.class, values);
						
						queueOriginalCopy(Uri.parse(localUri), ContentUris.parseId(retval), syncStatus);
					}
					
					// Recounts the bundle's photos that have no deleteDate into bundle.photos. For
					// example, three live photos and one with a deleteDate give photos = 3.
					Long localBundleId = values.getAsLong("localBundleId");
					if (localBundleId != null) {
						String countQuery = "update bundle set photos = (select count(_id) from photo where deleteDate is null "
								+ "and localBundleId = " + localBundleId + ")" + " where _id = "
								+ localBundleId;
						getDatabaseHelper().getWritableDatabase().execSQL(countQuery);
					}
				}

				// In the photo collection, a photo with a localUri gets a PendingOriginalUpload
				// with its new _id. A set-cover query parameter, with any value, also queues a
				// BundleCoverUpdate for the photo's bundle.
				if (contentUriHelper.isCollection(uri) && contentUriHelper.getModelClass(uri) == Photo.class) {
					Photo p = toEntity(Photo.class, values);

					if (p.localUri != null) {
						p._id = ContentUris.parseId(retval);
						PendingOriginalUpload pendingOriginalUpload = new PendingOriginalUpload(p);
						CupboardFactory.cupboard().withDatabase(getDatabaseHelper().getWritableDatabase()).put(pendingOriginalUpload);
					}

					String coverParameter = uri.getQueryParameter("set-cover");
					if (coverParameter != null) {
						BundleCoverUpdate bundleCoverUpdate = new BundleCoverUpdate();
						bundleCoverUpdate._id = p.localBundleId;
						bundleCoverUpdate.photo = p;

						CupboardFactory.cupboard()
										.withDatabase(getDatabaseHelper().getWritableDatabase())
										.put(bundleCoverUpdate);
					}
				}

				// Each photo listed in a new activity gets a PhotoActivity that links its remote
				// id to the activity's local _id. doDelete uses these links to trim activities
				// when a photo is deleted.
				if (contentUriHelper.isCollection(uri)
						&& contentUriHelper.getModelClass(uri) == BundleActivity.class) {
					BundleActivity activity = toEntity(BundleActivity.class, values);
					if (activity.photos != null) {
						SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
						for (Photo p : activity.photos) {
							PhotoActivity photoActivity = new PhotoActivity();
							photoActivity.photoId = p.id;
							photoActivity.activityId = ContentUris.parseId(retval);
							CupboardFactory.cupboard().withDatabase(db).put(photoActivity);
						}
					}
				}

				// A bundle created on the device, so with no remote id in values, gets an
				// InviteFriendsMarker with its local _id.
				if (contentUriHelper.isCollection(uri) && contentUriHelper.getModelClass(uri) == Bundle.class) {
					if (values.get("id") == null) {
						long id = ContentUris.parseId(retval);
						InviteFriendsMarker imf = new InviteFriendsMarker();
						imf._id = id;
						CupboardFactory
								.cupboard()
								.withDatabase(getDatabaseHelper().getWritableDatabase())
								.put(imf);
					}
				}

				uri = retval;
				break;
		}

		return uri;
	}
	
	/**
	 * Sets bundle.suggestions to the number of that bundle's suggestedPhoto rows whose read column
	 * is null. For example, four suggestions with one of them read give 3.
	 */
	private void updateSuggestionCount(SQLiteDatabase db, long bundleId) {
		String query = "update bundle set suggestions = (select count(_id) from suggestedPhoto where read is null "
				+ "and localBundleId = " + bundleId + ")" + " where _id = "
				+ bundleId;
		db.execSQL(query);
	}

	/**
	 * Turns ContentValues into an entity by building a one-row MatrixCursor with the same column
	 * names and letting Cupboard read it, so the registered field converters apply. moveToFirst is
	 * needed because a new cursor starts before its first row.
	 */
	private <T> T toEntity(Class<T> model, ContentValues values) {
		String[] columns = values.keySet().toArray(
				new String[values.size()]);
		MatrixCursor cursor = new MatrixCursor(columns);
		List<Object> items = new ArrayList<Object>(values.size());
		for (String column : columns) {
			items.add(values.get(column));
		}
		cursor.addRow(items);
		cursor.moveToFirst();
		return CupboardFactory.cupboard().withCursor(cursor).get(model);
	}

	@Override
	protected int doUpdate(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// After the base update, the bundle named by localBundleId in values has its photo or
		// suggestion count recomputed. This only happens when at least one row changed and values
		// contain that key.
		int rowsChanged = super.doUpdate(uri, values, selection, selectionArgs);
		
		if (contentUriHelper.getModelClass(uri) == Photo.class) {
			if (rowsChanged > 0 && values.containsKey("localBundleId")) {
				long localBundleId = values.getAsLong("localBundleId");
				
				String query = "update bundle set photos = (select count(_id) from photo where deleteDate is null "
						+ "and localBundleId = " + localBundleId + ")" + " where _id = "
						+ localBundleId;
				getDatabaseHelper().getWritableDatabase().execSQL(query);
			}
		}
		
		if (contentUriHelper.getModelClass(uri) == SuggestedPhoto.class) {
			if (rowsChanged > 0 && values.containsKey("localBundleId")) {
				long localBundleId = values.getAsLong("localBundleId");
				SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
				
				updateSuggestionCount(db, localBundleId);	
			}
		}
		
		return rowsChanged;
	}

	@Override
	protected void notifyChanges(boolean sync) {
		// In addition to the base notification, a true sync flag asks SyncHelper for a sync.
		super.notifyChanges(sync);
		if (sync) {
			SyncHelper.requestSync(getContext(), false, false);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int result;

		// meta/delete empties every registered table in a single transaction, so if one delete
		// fails no table is changed. It reports 0 instead of a row count.
		if (uriMatcher.match(uri) == 2) {
			SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
			db.beginTransaction();
			try {
				for (Class<?> model : CupboardFactory.cupboard().getRegisteredEntities()) {
					CupboardFactory.cupboard().withDatabase(db)
							.delete(model, null /* all rows */, new String[0]);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}

			result = 0;
		} else {
			result = super.delete(uri, selection, selectionArgs);
		}

		return result;
	}

	@Override
	protected int doDelete(Uri uri, String selection, String[] selectionArgs) {
		int result;

		switch (uriMatcher.match(uri)) {
			// Clears bit 2048 on photos with a positive syncStatus, for example 2049 & ~2048 = 1.
			// It always reports 1.
			case 1: // Progress
				String query = "update " + CupboardFactory.cupboard().getTable(Photo.class)
						+ " set syncStatus = syncStatus & ~2048 where syncStatus > 0";
				getDatabaseHelper().getWritableDatabase().execSQL(query);
				notifyChanges(false);
				result = 1;
				break;

			default:
				// A sync/ row URI is swapped for the local row URI. A remote id with no local row
				// deletes nothing and returns 0.
				if (uriHelper.matches(uri) && !uriHelper.isCollection(uri)) {
					Class<?> model = uriHelper.getModelClass(uri);
					BaseModel baseModel = (BaseModel) CupboardFactory
							.cupboard()
							.withDatabase(getDatabaseHelper().getWritableDatabase())
							.query(model)
							.withSelection("id = "
									+ ContentUris.parseId(uri)).get();
					if (baseModel == null) {
						result = 0;
						break;
					} else {
						uri = ContentUris.withAppendedId(getContentUri(model),
								baseModel._id);
					}
				}
				
				// Before a single photo is deleted, its activity link is looked up by the photo's
				// remote id. An activity that lists only this photo is deleted. Otherwise the
				// photo is taken out of the activity's list and the activity is saved, and then
				// the link itself is deleted.
				if (BundleContentProvider.contentUriHelper.getModelClass(uri) == Photo.class) {
					if (!BundleContentProvider.contentUriHelper.isCollection(uri)) {
						SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
						
						Photo photo = CupboardFactory
								.cupboard()
								.withDatabase(db)
								.get(Photo.class,
										ContentUris.parseId(uri));
						
						PhotoActivity photoActivity = photo == null ? null : CupboardFactory
								.cupboard()
								.withDatabase(db)
								.query(PhotoActivity.class)
								.withSelection("photoId = "
										+ photo.id).get();
						if (photoActivity != null) {
							BundleActivity activity = CupboardFactory
									.cupboard()
									.withDatabase(db)
									.query(BundleActivity.class)
									.withSelection("_id = " + photoActivity.activityId).get();
							if (activity != null) {
								if (activity.photos != null) {
									if (activity.photos.size() == 1) {
										CupboardFactory.cupboard().withDatabase(db).delete(activity);
									} else {
										Iterator<Photo> it = activity.photos
												.iterator();
										while (it.hasNext()) {
											Photo p = it.next();
											// Photos are matched by remote id, and only the first
											// match is removed.
											if (p.id.equals(photo.id)) {
												it.remove();
												break;
											}
										}
										CupboardFactory.cupboard().withDatabase(db).put(activity);
									}
								}
							}
							CupboardFactory.cupboard().withDatabase(db).delete(photoActivity);
						}
					}
				}
				
				// Files are checked only after the row is deleted. A deleted photo makes
				// isOriginalRemovable return true, while a deleted pending upload frees the file
				// only if the photo row no longer has a localUri.
				result = super.doDelete(uri, selection, selectionArgs);
				if (BundleContentProvider.contentUriHelper.getModelClass(uri) == Photo.class) {
					if (!BundleContentProvider.contentUriHelper.isCollection(uri)) {
						if (isOriginalRemovable(ContentUris.parseId(uri))) {
							deleteOriginal(ContentUris.parseId(uri));
						}
					}
				}
				if (BundleContentProvider.contentUriHelper.getModelClass(uri) == PendingOriginalUpload.class) {
					if (!BundleContentProvider.contentUriHelper.isCollection(uri)) {
						if (isOriginalRemovable(ContentUris.parseId(uri))) {
							deleteOriginal(ContentUris.parseId(uri));
						}
					}
				}
				break;
		}

		return result;
	}

	/**
	 * An original is kept while its photo row exists and either has a localUri or has a
	 * PendingOriginalUpload with the same _id. For example, a row with localUri null and no upload
	 * gives true, and a row with a localUri gives false.
	 */
	private boolean isOriginalRemovable(long localId) {
		Photo photo = CupboardFactory.cupboard().withDatabase(
				getDatabaseHelper().getWritableDatabase())
				.get(Photo.class, localId);
		PendingOriginalUpload upload = CupboardFactory.cupboard()
				.withDatabase(getDatabaseHelper().getWritableDatabase())
				.get(PendingOriginalUpload.class, localId);

		if (photo == null) {
			/**
			 * No local photo: the original can be removed immediately.
			 */
			return true;

		} else {
			if (photo.localUri == null && upload == null) {
				return true;

			}
		}
		return false;
	}

	private void queueOriginalCopy(final Uri source, final long localId, final int syncStatus) {
		// Runs copyOriginal on the single worker at background priority, and only logs an
		// IOException. Even so, copyOriginal's finally block has already written the handed-on
		// syncStatus, so the row does not stay at 0.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				try {
					copyOriginal(source, localId, syncStatus);
				} catch (IOException e) {
					Log.e("BundleContentProvider", "Failed to copy original photo from uri " + source, e);
				}
			}
		});
	}

	/**
	 * The lock serialises copies from the worker thread and from openFile. If the file already
	 * exists, a copy-only call returns at once; a call that updates the row copies again, so the row
	 * still gets its syncStatus. A syncStatus of -1 means copy only, without updating the row.
	 */
	final void copyOriginal(Uri source, long localId, int syncStatus) throws IOException {
		lock.lock();
		try {
		File dir = getContext().getFilesDir();
		dir.mkdirs();
		// The name is tmp-original-<localId>, such as tmp-original-42; cleanOrphanedOriginals
		// parses the id from the text after the last hyphen.
		File tmp = new File(dir, String.format("tmp-original-%1$s", localId));
		if (tmp.exists() && syncStatus == -1) {
			Log.d("BundleContentProvider", "File exists");
			return;
		}
		// AtomicFile keeps a backup of any existing file while writing; failWrite drops the new
		// data and restores that backup.
		AtomicFile f = new AtomicFile(tmp);
		FileOutputStream output = null;
		byte[] buf = new byte[80 * 1024];
		InputStream input = null;
		try {
			input = getContext().getContentResolver().openInputStream(source);
			output = f.startWrite();

			// Copies in 80 KiB chunks until read returns -1 at the end of the stream.
			while (true) {
				int n = input.read(buf);
				if (n == -1) {
					break;
				}
				output.write(buf, 0, n);
			}
			f.finishWrite(output);
			// A null output marks success, or a failure before the write began. The finally block
			// relies on this to choose between failWrite and reading EXIF data from a file there.
			output = null;
		} finally {
			if (output != null) {
				f.failWrite(output);
			}
			// Because the row update is in finally, a syncStatus of 0 or more is written even when
			// the copy failed, and the exception then propagates. EXIF values are added only after
			// a completed write to an existing file.
			if (syncStatus > -1) {
				SQLiteDatabase db = getDatabaseHelper()
						.getWritableDatabase();
				ContentValues values = new ContentValues(16);
				IOException exifException = null;
				if (output == null && tmp.exists()) {
					try {
						BufferedInputStream exifStream = new BufferedInputStream(
								new FileInputStream(f.getBaseFile()));
						PhotoExifUtil.extractExifValues(exifStream,
								values);
						exifStream.close();
					} catch (IOException e) {
						exifException = e;
						Log.w("BundleContentProvider", "Reading exif ", exifException);
					}
				}
				values.put("syncStatus", syncStatus);
				CupboardFactory.cupboard().withDatabase(db)
						.update(Photo.class, values, "_id = " + localId);
				// Passing true as the third argument asks the sync framework to sync this change
				// to the network.
				getContext().getContentResolver().notifyChange(
						getContentUri(Photo.class), null, true);
			}
			if (input != null) {
				input.close();
			}
		}
		} finally {
			lock.unlock();
		}
	}

	private void deleteOriginal(long localId) {
		File dir = getContext().getFilesDir();
		File tmp = new File(dir, String.format("tmp-original-%1$s", localId));
		// AtomicFile.delete removes the file together with its backup.
		new AtomicFile(tmp).delete();
	}

	private boolean hasOriginal(long localId) {
		File dir = getContext().getFilesDir();
		File tmp = new File(dir, String.format("tmp-original-%1$s", localId));
		return tmp.exists();
	}

	/**
	 * Deletes tmp- files in the files directory whose number after the last hyphen is not the _id
	 * of any photo row. A name without a numeric ending, such as a .bak backup, is skipped.
	 */
	final void cleanOrphanedOriginals() {
		File[] files = getContext().getFilesDir().listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.getName().startsWith("tmp-");
			}
		});
		// A set, so that an id seen in several file names is queried and deleted once.
		Set<Long> localIds = new HashSet<Long>(files.length);
		for (File f : files) {
			int localIdOffset = f.getName().lastIndexOf('-');
			try {
				localIds.add(Long.parseLong(f.getName().substring(localIdOffset + 1)));
			} catch (NumberFormatException e) {
				// Ignore files without a numeric id
			}
		}

		if (!localIds.isEmpty()) {
			StringBuilder photoQuery = new StringBuilder("_id in (");
			for (Long id : localIds) {
				photoQuery.append(id);
				photoQuery.append(',');
			}
			// Drops the trailing comma; the isEmpty check means the list always has an id, so ids
			// 3 and 7 give _id in (3,7).
			photoQuery.setLength(photoQuery.length() - 1);
			photoQuery.append(")");

			List<Photo> photos = CupboardFactory.cupboard()
					.withDatabase(getDatabaseHelper().getWritableDatabase())
					.query(Photo.class).withSelection(photoQuery.toString()).withProjection(new String[] { "_id" }).list();
			// Any id left in the set after this loop has no photo row.
			for (Photo p : photos) {
				localIds.remove(p._id);
			}
			for (Long id : localIds) {
				deleteOriginal(id);
			}
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		ParcelFileDescriptor retval = null;

		// share/# downloads the photo's default size once into the cache as share_<remote id>, and
		// later opens reuse that file.
		if (uriMatcher.match(uri) == 3) {
			// Used for sharing
			Photo p = CupboardFactory.cupboard()
					.withDatabase(getDatabaseHelper().getWritableDatabase())
					.get(Photo.class, ContentUris.parseId(uri));
			// If the photo or its default size is missing, this branch throws rather than falling
			// through to the base provider.
			if (p != null && p.sizes != null && p.sizes.defaultSize != null) {
				File shareFile = new File(getContext().getCacheDir(),
						"share_" + p.id);
				if (!shareFile.exists()) {
					OkHttpClient client = BundleApplication.downloader.getHttpClient();
					Request request = new Request.Builder().url(p.sizes.defaultSize.url).build();
					try {
						Response response = client.newCall(request).execute();
						// Closing the body releases the connection. The FileNotFoundException
						// thrown here is itself an IOException, so the catch below logs it and
						// throws a new one.
						if (!response.isSuccessful()) {
							Log.w("BundleContentProvider", "Error response while retrieving photo");
							response.body().close();
							throw new FileNotFoundException();
						}

						FileOutputStream os = new FileOutputStream(shareFile);
						try {
							// bytes() reads the whole download into memory before writing it out.
							os.write(response.body().bytes());
							os.flush();
						} finally {
							os.close();
						}
					} catch (IOException e) {
						Log.e("BundleContentProvider", "Error retrieving photo", e);
						// A partial file would be served as the photo on later opens.
						shareFile.delete();
						throw new FileNotFoundException();
					}
				}
				retval = ParcelFileDescriptor.open(shareFile,
						ParcelFileDescriptor.MODE_READ_ONLY);
			} else {
				throw new FileNotFoundException();
			}
		} else if (contentUriHelper.getModelClass(uri) == Photo.class && !contentUriHelper.isCollection(uri)) {
			File tmp = new File(getContext().getFilesDir(), String.format(
					"tmp-original-%1$s", ContentUris.parseId(uri)));
			if (tmp.exists()) {
				// The mode argument is not used here: originals and share files are always opened
				// read-only.
				retval = ParcelFileDescriptor.open(tmp,
						ParcelFileDescriptor.MODE_READ_ONLY);
			} else {
				Photo p = CupboardFactory.cupboard().withDatabase(getDatabaseHelper().getWritableDatabase())
						.get(Photo.class, ContentUris.parseId(uri));
				if (p != null && p.localUri != null) {
					try {
						// A missing original is copied synchronously here, and the method then
						// calls itself again to open the new file. A syncStatus of -1 leaves the
						// row unchanged.
						copyOriginal(p.localUri, p._id, -1);
						retval = openFile(uri, mode);
					} catch (IOException e) {
						// openFile may only throw FileNotFoundException as a checked exception, so
						// any other IOException is wrapped in an unchecked one.
						throw new RuntimeException(e);
					}
				}
			}
		}

		// URIs not handled above, and photo rows with neither a file nor a localUri, go to the
		// base openFile.
		if (retval == null) {
			retval = super.openFile(uri, mode);
		}

		return retval;
	}

	@Override
	protected <T> void prepareValues(SQLiteDatabase db, Class<T> model, ContentValues values) {
		/**
		 * Add the local id for a known remote id
		 */
		if (values.containsKey("id")) {
			if (!values.containsKey("_id")) {
				BaseModel baseModel = (BaseModel) CupboardFactory
						.cupboard()
						.withDatabase(getDatabaseHelper().getWritableDatabase())
						.query(model)
						.withSelection("id = "
								+ values.getAsLong("id")).get();
				// A remote id with no local row leaves _id unset in values.
				if (baseModel != null) {
					values.put("_id", baseModel._id);
				}
			}
		}
	}

	@Override
	protected Cursor setNotificationUri(Uri uri, Cursor cursor) {
		Cursor retval;
		// A notify=false parameter, such as getNotifyUri adds, returns the cursor without
		// registering a notification URI.
		if ("false".equals(uri.getQueryParameter("notify"))) {
			retval = cursor;
		} else {
			retval = super.setNotificationUri(uri, cursor);
		}

		return retval;
	}

	@Override
	public int getBatchSize() {
		return 10000;
	}
}
