/*
 * Builds and shows the app's single activity notification and keeps its running totals in the
 * "notifications" shared preferences. Callers hand a batch of BundleActivity items to
 * sendShowNotification, which broadcasts them back to this receiver. onReceive then posts one
 * notification that either opens the item itself or, when several items are pending, shows a
 * summary of photo, comment and like totals. Dismissing the notification broadcasts a clear action
 * that wipes those totals and the "active" flag. setNotificationsEnabled switches the whole
 * receiver on or off, and handleClearActivity marks stored activities as read once a notification
 * target is opened.
 */
package co.torletro.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;

import co.torletro.R;
import co.torletro.api.model.Bundle;
import co.torletro.bundles.BundleDetailActivity;
import co.torletro.bundles.BundlePhotoActivity;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.BundleActivity;
import co.torletro.settings.SettingsActivity;
import co.torletro.settings.SettingsActivity.NotificationSettings;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String ACTION_CLEAR_NOTIFICATION =
            "co.torletro.ACTION_CLEAR_NOTIFICATION";
    private static final String ACTION_SHOW_NOTIFICATION =
            "co.torletro.ACTION_SHOW_NOTIFICATION";
    /**
     * Every post uses this fixed id, so a new notification replaces the one already shown rather
     * than adding another.
     */
    private static final int NOTIFICATION_ID = 1000;

    public static void sendShowNotification(Context context, List<BundleActivity> activities) {
        // Returning on an empty list keeps the get(0) in postNotification from failing.
        if (activities.isEmpty()) {
            return;
        }

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(ACTION_SHOW_NOTIFICATION);
        intent.putExtra("activity", new ArrayList<>(activities));
        // The batch goes out as a broadcast to this same receiver, so the notification is built in
        // onReceive.
        context.sendBroadcast(intent);
    }

    public static void setNotificationsEnabled(Context context, boolean enabled) {
        NotificationSettings settings = SettingsActivity.loadNotificationSettings(context);
        // Enabling is refused while the user's notification setting is off; disabling goes ahead
        // in every case.
        if (enabled && !settings.enabled) {
            return;
        }

        // The notification currently shown is removed whether the receiver is being turned on or
        // off.
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);

        if (enabled) {
            // Turning on wipes the stored totals and the active flag, so counting starts again
            // from zero.
            context.getSharedPreferences("notifications", 0)
                    .edit()
                    .clear()
                    .apply();
        }

        // A disabled component is not sent the show or clear broadcasts at all; DONT_KILL_APP
        // keeps the running process alive during the change.
        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, NotificationReceiver.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager
                        .COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }


    /**
     * Does work only when the intent carries clear_activity, which postNotification sets for
     * photo, comment and like targets; the activity extra is the item that notification was built
     * from.
     */
    public static void handleClearActivity(final Context context, Intent intent) {
        final BundleActivity bundleActivity = intent.getParcelableExtra("activity");
        if (intent.getBooleanExtra("clear_activity", false)) {
            // The provider updates run on a new thread, so the caller does not wait on database
            // work.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContentValues cv = new ContentValues(1);
                    // This first update has no selection, so every stored BundleActivity row is
                    // marked as not unread.
                    cv.put("unread", false);
                    CupboardFactory.cupboard().withContext(context)
                            .update(CupboardContentProvider.getContentUri(
                                    BundleActivity.class), cv);

                    if (bundleActivity != null && bundleActivity.uid != null) {
                        // cv still holds unread=false, so the row with the matching uid gets both
                        // fields set.
                        cv.put("opened", true);
                        CupboardFactory.cupboard().withContext(context)
                                .update(CupboardContentProvider.getContentUri(
                                    BundleActivity.class), cv, "uid = ?", bundleActivity.uid);

                    }
                }
            }).start();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_SHOW_NOTIFICATION.equals(intent.getAction())) {
            postNotification(context, intent.getParcelableArrayListExtra("activity"));
        } else if (ACTION_CLEAR_NOTIFICATION.equals(intent.getAction())) {
            // commit writes synchronously, so the cleared totals and active flag are saved before
            // the receiver returns.
            context.getSharedPreferences("notifications", 0)
                    .edit()
                    .clear().commit();
        }
    }

    // Activity types: 1 = photos added, 2 = comment, 3 = bundle (opens its details), 4 = like
    @SuppressLint("StringFormatMatches")
    private void postNotification(Context context, ArrayList<BundleActivity> bundleActivities) {
        SharedPreferences prefs = context.getSharedPreferences("notifications", 0);
        SharedPreferences.Editor edit = prefs.edit();
        // A notification still showing from an earlier post turns even one new item into a
        // summary. Example: a comment arrives while active is true, so it is added to the stored
        // totals instead of opening the photo screen.
        boolean multiple = bundleActivities.size() > 1 || prefs.getBoolean("active", false);

        // Only this first item shapes the target and text of a single-item notification; in
        // summary mode it plays no part.
        BundleActivity bundleActivity = bundleActivities.get(0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);

        Intent intent;
        if (multiple) {
            // The summary opens the bundle list screen with show_activity set.
            intent = new Intent(context, co.torletro.bundles.BundleActivity.class);
            intent.putExtra("show_activity", true);
            taskStackBuilder.addParentStack(co.torletro.bundles.BundleActivity.class);
        } else if (bundleActivity.type == BundleActivity.TYPE_LIKE || bundleActivity.type == BundleActivity.TYPE_COMMENT
                || bundleActivity.type == BundleActivity.TYPE_PHOTO) {
            intent = new Intent(context, BundlePhotoActivity.class);
            intent.putExtra("clear_activity", true);
            intent.putExtra("activity", bundleActivities.get(0));
            intent.putExtra("photos", new ArrayList<>(bundleActivities.get(0).photos));
            intent.putExtra("bundle", CupboardFactory.cupboard().withContext(context).get(
                    ContentUris.withAppendedId(CupboardContentProvider.getContentUri(Bundle.class),
                            bundleActivity.localBundleId), Bundle.class));
            if (bundleActivity.type == BundleActivity.TYPE_COMMENT) {
                intent.putExtra("show_comment", true);
            }
            taskStackBuilder.addParentStack(BundlePhotoActivity.class);
            // The last intent in the parent stack is the screen directly above the photo view, and
            // it also gets the bundle, so going back from the photo lands on that bundle. This has
            // to run before addNextIntent, which appends the photo intent itself.
            taskStackBuilder.editIntentAt(taskStackBuilder.getIntentCount() - 1).putExtra("bundle", (Parcelable) intent.getParcelableExtra("bundle"));
        } else if (bundleActivity.type == BundleActivity.TYPE_ADDED_TO_BUNDLE) {
            Bundle bundle = CupboardFactory.cupboard().withContext(context).get(
                    ContentUris.withAppendedId(CupboardContentProvider.getContentUri(Bundle.class),
                            bundleActivity.localBundleId), Bundle.class);
            intent = new Intent(context, BundleDetailActivity.class);
            intent.putExtra("bundle", bundle);
            taskStackBuilder.addParentStack(BundleDetailActivity.class);
        } else {
            // Any other type has no target screen, so posting stops here with an exception.
            throw new IllegalStateException();
        }
        taskStackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_CANCEL_CURRENT drops the previous pending intent, so a tap
        // always carries this post's extras.
        builder.setContentIntent(taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT));

        Intent deleteIntent = new Intent(context, NotificationReceiver.class);
        deleteIntent.setAction(ACTION_CLEAR_NOTIFICATION);
        // Swiping the notification away sends ACTION_CLEAR_NOTIFICATION back to this receiver,
        // which resets the totals and the active flag.
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, 0, deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setSmallIcon(R.drawable.ic_stat_bundle_icon);

        builder.setAutoCancel(true);

        builder.setContentTitle(multiple ? context.getString(R.string.notification_summary_ticker) :
                context.getString(R.string.notification_summary, bundleActivity.bundleTitle));

        String contentText;

        if (!multiple) {
            if (bundleActivity.type == BundleActivity.TYPE_COMMENT) {
                contentText = context.getString(R.string.notification_comment,
                        bundleActivity.userName);
                // Single posts count one per comment or like, and photo posts count their photos,
                // as the summary branch adds photoCount. Example: a stored 1, then a batch adding 3
                // photos, gives 4.
                edit.putInt("comments", prefs.getInt("comments", 0) + 1);
            } else if (bundleActivity.type == BundleActivity.TYPE_LIKE) {
                contentText = context.getString(R.string.notification_like,
                        bundleActivity.userName);
                edit.putInt("likes", prefs.getInt("likes", 0) + 1);
            } else if (bundleActivity.type == BundleActivity.TYPE_PHOTO) {
                contentText = context.getString(R.string.notification_add_photo,
                        bundleActivity.userName, context.getResources().getQuantityString(R.plurals
                                .photos, bundleActivity.photoCount,
                                bundleActivity.photoCount),
                        bundleActivity.bundleTitle);
                edit.putInt("photos", prefs.getInt("photos", 0) + bundleActivity.photoCount);
            } else if (bundleActivity.type == BundleActivity.TYPE_ADDED_TO_BUNDLE) {
                // New-bundle items have no counter, so they never show up in a later summary's
                // totals.
                contentText = context.getString(R.string.notification_bundle_created,
                        bundleActivity.userName, bundleActivity.bundleTitle);
            } else {
                throw new IllegalStateException();
            }
        } else {
            // Totals start from what earlier posts stored, and this batch is added on top;
            // new-bundle items are skipped. Example: stored photos 2 plus a batch with one 3-photo
            // item and one comment gives 5 photos and one more comment.
            int photos = prefs.getInt("photos", 0);
            int comments = prefs.getInt("comments", 0);
            int likes = prefs.getInt("likes", 0);

            for (BundleActivity activity : bundleActivities) {
                if (activity.type == BundleActivity.TYPE_COMMENT) {
                    comments++;
                } else if (activity.type == BundleActivity.TYPE_PHOTO) {
                    photos += activity.photoCount;
                } else if (activity.type == BundleActivity.TYPE_LIKE) {
                    likes++;
                }
            }

            String photoString = photos > 0 ? context.getResources().getQuantityString(R.plurals
                    .photos, photos,
                    photos) : null;
            String commentString = comments > 0 ? context.getResources().getQuantityString(R
                            .plurals.comments, comments,
                    comments) : null;
            String likeString = likes > 0 ? context.getResources().getQuantityString(R.plurals
                    .likes, likes, likes) : null;

            // Only non-zero counts are kept, in photo, comment, like order, so the matching
            // summary string takes 1 to 3 arguments. With none (only new bundles) the title alone
            // shows.
            List<String> strings = new ArrayList<>(3);
            for (String string : new String[]{photoString, commentString, likeString}) {
                if (string != null) {
                    strings.add(string);
                }
            }

            String[] values = strings.toArray(new String[strings.size()]);

            if (values.length == 1) {
                contentText = context.getString(R.string.notification_summary_1, (Object[]) values);
            } else if (values.length == 2) {
                contentText = context.getString(R.string.notification_summary_2, (Object[]) values);
            } else if (values.length == 3) {
                contentText = context.getString(R.string.notification_summary_3, (Object[]) values);
            } else {
                contentText = null;
            }
            // The new totals are saved, so a further post while this one is still showing adds to
            // them.
            edit
                    .putInt("comments", comments)
                    .putInt("photos", photos)
                    .putInt("likes", likes);
        }
        builder.setContentText(contentText);

        builder.setColor(context.getResources().getColor(R.color.theme_primary));

        // Settings are read again on each post, so changes to vibration or ringtone apply to the
        // next notification.
        NotificationSettings settings = SettingsActivity.loadNotificationSettings(context);
        if (settings.vibrate) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        if (settings.ringtoneUri != null) {
            builder.setSound(settings.ringtoneUri);
        }

        // The active flag and all counts are committed before notify, so a post arriving straight
        // after treats this one as showing.
        edit.putBoolean("active", true).commit();

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled false decodes the wearable background at its stored pixel size instead of
            // scaling it to the screen density.
            options.inScaled = false;

            Bitmap background = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.wear, options);

            builder.extend(new NotificationCompat.WearableExtender().setBackground(background));
        } catch (OutOfMemoryError ome) {
            Crashlytics.logException(ome);
        }

        NotificationManagerCompat.from(context).notify(NOTIFICATION_ID, builder.build());
    }
}
