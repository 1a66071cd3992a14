/*
 * Bundle model that Gson fills from server JSON and that Android passes between components as a
 * Parcelable. Alongside the confirmed contributors list it keeps pending addedContributors and
 * removedContributors lists, and addUsers and removeUsers keep these three lists consistent. Any
 * real membership change also sets SYNC_STATUS_USERS in the inherited syncStatus. isAdmin merges
 * the lists to work out current membership before it reads the user's role. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them, starting with the BaseModel
 * fields.
 */
package co.torletro.api.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import co.torletro.account.Accounts;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.littlerobots.squadleader.Keep;

@Keep
@SuppressWarnings("UnusedDeclaration")
public class Bundle extends BaseModel implements Parcelable {

    /** the user ID (creator, admin) */
    @SerializedName(value = "userid")
    public long userId;

    /** bundle title */
    public String title;

    /** link to a cover photo */
    @SerializedName(value = "cover")
    public String coverUrl;

    /** a list of contributors */
    public List<User> contributors;

    /** number of media items */
    public int photos;

    /** number of new (unviewed) media items */
    public Integer newPhotos;

    /** date at which to delete the bundle */
    public Long deleteDate;

    /** indicates if the user left this bundle */
    public Boolean leftBundle;

    /** users to be removed from the bundle */
    public List<User> removedContributors;

    /** users to be added to the bundle */
    public List<User> addedContributors;

    /** users invited */
    public List<User> invitedContributors;

    /** user invitations */
    public List<User> invitations;

    /** number of suggestions */
    public int suggestions;

    /** short link */
    @SerializedName(value = "shortlink")
    public String shortLink;

    /**
     * Bit flag in syncStatus marking contributor changes that still need syncing; it is set only
     * when a list really changes.
     */
    public static final int SYNC_STATUS_USERS = 1 << 1;

    /**
     * Adds the specified users to this bundle. It's safe to re-add the current list of users
     * @param users a list of users to add
     * @return a filtered list of users which have been added
     */
    public List<User> addUsers(List<User> users) {
        // contributors must be non-null here, since contains and add are called on it without a
        // check.
        for(User user : users) {
            // Users without a server id are skipped, and users already in contributors are skipped
            // too, which is why re-adding the current list does nothing.
            if(user.id != null && !contributors.contains(user)) {
                // this user can be added to the server
                if(addedContributors == null) {
                    addedContributors = new ArrayList<User>(users.size());
                }
                addedContributors.add(user);
                if(removedContributors != null) {
                    // Takes back an earlier pending removal, so the same user is never in both the
                    // added and removed lists.
                    removedContributors.remove(user);
                }
                contributors.add(user);
                syncStatus |= SYNC_STATUS_USERS;
            }
        }
        // Returns every pending addition, including those from earlier calls, not only this
        // call's; it is null if nothing has been added yet.
        return addedContributors;
    }

    /**
     * remove the specified users from the bundle
     * @param users a list of users to remove
     * @return true if any changes were made
     */
    public boolean removeUsers(List<User> users) {
        // The list is created even when nothing ends up being removed, so after this call it is
        // never null.
        if(removedContributors == null) {
            removedContributors = new ArrayList<User>(users.size());
        }
        for(User user : users) {
            // Only users who really were contributors are recorded, and any pending addition for
            // them is cancelled.
            if(contributors.remove(user)) {
                if(addedContributors != null) {
                    addedContributors.remove(user);
                }
                removedContributors.add(user);
                syncStatus |= SYNC_STATUS_USERS;
            }
        }
        // Reports whether any removals are pending, including ones from earlier calls.
        return !removedContributors.isEmpty();
    }

    /**
     * sort the contributors by first name
     */
    public void sortContributors() {
        Collections.sort(contributors, new Comparator<User>() {
            @Override
            public int compare(User u1, User u2) {
                // Needs a non-null contributors list and a non-null firstName on each user, or the
                // sort throws.
                return u1.firstName.compareTo(u2.firstName);
            }
        });
    }

    /**
     * @return if the current user is an admin for this bundle
     */
    public boolean isAdmin(Context context) {
        boolean result = false;
        User currentUser = Accounts.getCurrentUser(context);
        if(currentUser != null) {
            // The set merges confirmed and pending additions and drops pending removals, giving
            // membership as it will be after sync.
            Set<User> users = new HashSet<User>(16);
            if(contributors != null)
                users.addAll(contributors);
            if(addedContributors != null)
                users.addAll(addedContributors);
            if(removedContributors != null)
                users.removeAll(removedContributors);

            List<User> allUsers = new ArrayList<User>(users);
            int idx = allUsers.indexOf(currentUser);
            if(idx >= 0) {
                // Reads the role from the bundle's own copy of the user, not from the account
                // user, because only the copy holds the role in this bundle.
                User savedCurrentUser = allUsers.get(idx);
                result = "administrator".equals(savedCurrentUser.role);
            }
        }
        return result;
    }

    protected Bundle(Parcel in) {
        super.fromParcel(in);
        userId = in.readLong();
        title = in.readString();
        coverUrl = in.readString();

        // contributors is always rebuilt as a non-null list, so addUsers and removeUsers can use
        // it right after unparceling.
        contributors = new ArrayList<User>(16);
        in.readTypedList(contributors, User.CREATOR);
        photos = in.readInt();
        newPhotos = (Integer) in.readValue(null);
        deleteDate = (Long) in.readValue(null);
        removedContributors = readUserList(in);
        addedContributors = readUserList(in);
        invitedContributors = readUserList(in);
        suggestions = in.readInt();
        invitations = readUserList(in);
        // leftBundle is not restored because writeToParcel never writes it.
        shortLink = in.readString();
    }

    public Bundle() {
    }

    static ArrayList<User> readUserList(Parcel in) {
        ArrayList<User> result = new ArrayList<User>(16);
        in.readTypedList(result, User.CREATOR);
        // An empty list is returned as null, so optional user lists stay null after a round trip,
        // and an empty list also comes back as null.
        return result.isEmpty() ? null : result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.toParcel(dest);
        dest.writeLong(userId);
        dest.writeString(title);
        dest.writeString(coverUrl);
        // The order of writes must match the Parcel constructor's reads field for field.
        dest.writeTypedList(contributors);
        dest.writeInt(photos);
        dest.writeValue(newPhotos);
        dest.writeValue(deleteDate);
        dest.writeTypedList(removedContributors);
        dest.writeTypedList(addedContributors);
        dest.writeTypedList(invitedContributors);
        dest.writeInt(suggestions);
        dest.writeTypedList(invitations);
        dest.writeString(shortLink);
    }

    @SuppressWarnings("NullableProblems")
    public static final Parcelable.Creator<Bundle> CREATOR
            = new Parcelable.Creator<Bundle>() {
        @Override
        public Bundle createFromParcel(Parcel in) {
            return new Bundle(in);
        }

        @Override
        public Bundle[] newArray(int size) {
            return new Bundle[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Bundle bundle = (Bundle) o;

        // Equality covers only userId, title, cover, contributors, photo counts and delete date.
        // It ignores the ids, sync status and the pending or invitation lists.
        if (photos != bundle.photos) return false;
        if (userId != bundle.userId) return false;
        if (contributors != null ? !contributors.equals(bundle.contributors) : bundle.contributors != null)
            return false;
        if (coverUrl != null ? !coverUrl.equals(bundle.coverUrl) : bundle.coverUrl != null)
            return false;
        if (deleteDate != null ? !deleteDate.equals(bundle.deleteDate) : bundle.deleteDate != null)
            return false;
        if (newPhotos != null ? !newPhotos.equals(bundle.newPhotos) : bundle.newPhotos != null)
            return false;
        if (title != null ? !title.equals(bundle.title) : bundle.title != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the long into an int by XOR-ing its high and low halves. For example, userId
        // 2^32+1 gives (2^32+1)^1 = 2^32, which casts to 0.
        int result = (int) (userId ^ (userId >>> 32));
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (coverUrl != null ? coverUrl.hashCode() : 0);
        // The hash uses the same fields as equals, so changing contributors changes the hash of a
        // Bundle already stored in a hash-based collection.
        result = 31 * result + (contributors != null ? contributors.hashCode() : 0);
        result = 31 * result + photos;
        result = 31 * result + (newPhotos != null ? newPhotos.hashCode() : 0);
        result = 31 * result + (deleteDate != null ? deleteDate.hashCode() : 0);
        return result;
    }

    public boolean hasPendingInvites() {
        // && binds tighter than ||, so this is true when either invitation list is non-empty.
        return ((invitedContributors != null) && !invitedContributors.isEmpty() ||
                invitations != null && !invitations.isEmpty());
    }
}
