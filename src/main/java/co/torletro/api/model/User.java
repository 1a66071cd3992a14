package co.torletro.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import nl.littlerobots.squadleader.Keep;

/**
 * A user of the app: the signed-in user (with its auth token), a bundle contributor, or a phone
 * contact to invite (no id yet, only a phone number).
 */
@Keep
@SuppressWarnings("UnusedDeclaration")
public class User implements Parcelable {

    /** the server-side ID, null for a contact that is not a user yet */
    public Long id;

    /** first name */
    @SerializedName(value = "first_name")
    public String firstName;

    /** last name */
    @SerializedName(value = "last_name")
    public String lastName;

    /** the name of the phone contact */
    @SerializedName(value = "display_name")
    public String displayName;

    /** phone number (E.164) */
    public String phone;

    /** link to the avatar image */
    public String avatar;

    /** role in a bundle, "administrator" for its creator */
    public String role;

    /** auth token, only on the signed-in user */
    public String token;

    /** message sent along with an invitation */
    @SerializedName(value = "invite_message")
    public String inviteMessage;

    public User() {
    }

    /**
     * Reads in the exact order writeToParcel writes.
     */
    protected User(Parcel in) {
        // Read as a value so a contact's null id survives the round trip.
        id = (Long) in.readValue(null);
        firstName = in.readString();
        lastName = in.readString();
        displayName = in.readString();
        phone = in.readString();
        avatar = in.readString();
        role = in.readString();
        token = in.readString();
        inviteMessage = in.readString();
    }

    /**
     * First and last name, or the contact's name when the user has neither.
     */
    public String getFullName() {
        // A contact with no first or last name shows its display name, or "" if it has none
        // either.
        if (firstName == null && lastName == null) {
            return displayName != null ? displayName : "";
        }
        if (lastName == null) {
            return firstName;
        }
        // Trim drops the space an empty name part leaves, e.g. "Ann" + " " + "" gives "Ann".
        return firstName != null ? (firstName + " " + lastName).trim() : lastName;
    }

    /**
     * The first letter of the full name in upper case, empty if there is no name.
     */
    public String getInitial() {
        String name = getFullName().trim();
        // Trimmed first so a leading space never becomes the initial, e.g. "ann lee" gives "A".
        return name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must stay in step with the Parcel constructor.
        dest.writeValue(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(displayName);
        dest.writeString(phone);
        dest.writeString(avatar);
        dest.writeString(role);
        dest.writeString(token);
        dest.writeString(inviteMessage);
    }

    @SuppressWarnings("NullableProblems")
    public static final Parcelable.Creator<User> CREATOR
            = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Users are the same when their server IDs are; users without an ID (contacts) are the same
     * when their phone numbers are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        User user = (User) o;

        // Once either side has an id, the ids decide: a user never equals a contact with the same
        // phone.
        if (id != null || user.id != null) {
            return id != null && id.equals(user.id);
        }
        // Two contacts that both have no phone are equal.
        return phone != null ? phone.equals(user.phone) : user.phone == null;
    }

    @Override
    public int hashCode() {
        // Uses the same key as equals, the id when present and otherwise the phone, so equal users
        // hash alike.
        if (id != null) {
            return id.hashCode();
        }
        return phone != null ? phone.hashCode() : 0;
    }
}
