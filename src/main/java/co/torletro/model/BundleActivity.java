/*
 * Describes one bundle activity entry, whose kind is given by an int compared against the TYPE_
 * constants, and lets it pass between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order with matching read and write
 * methods. CREATOR is the hook the platform uses to reach that constructor.
 */
package co.torletro.model;

import android.os.Parcel;
import android.os.Parcelable;

import co.torletro.api.model.Photo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import nl.littlerobots.squadleader.Keep;

@Keep
public class BundleActivity implements Parcelable {
    public Long _id;
    public Date date;
    public long bundleId;
    public String bundleTitle;
    public long userId;
    public String userName;
    public String userAvatar;

    public List<Photo> photos;
    public int photoCount;
    public String comment;
    /**
     * Compared against TYPE_PHOTO through TYPE_LIKE; nothing here limits it to those four values.
     */
    public int type;
    public boolean unread;
    public boolean opened;

    /**
     * refId is never written to the parcel, so a copy made through CREATOR has refId null.
     */
    public Long refId;

    public Long localBundleId;

    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_ADDED_TO_BUNDLE = 3;
    public static final int TYPE_LIKE = 4;

    public boolean hidden = false;

    /**
     * The public constructor sets a random UUID. The Parcel constructor restores the written
     * value, so a parceled copy keeps the same uid.
     */
    public String uid;

    public BundleActivity() {
        uid = UUID.randomUUID().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // writeValue also records the type, so a null _id survives and reads back as null.
        out.writeValue(_id);
        // date must be non-null here or getTime throws; it travels as epoch milliseconds.
        out.writeLong(date.getTime());
        out.writeLong(bundleId);
        out.writeString(bundleTitle);
        out.writeLong(userId);
        out.writeString(userName);
        out.writeString(userAvatar);
        out.writeTypedList(photos);
        out.writeInt(photoCount);
        out.writeString(comment);
        out.writeInt(type);
        // Booleans travel as one byte each, 1 or 0, and are read back by comparing with 1.
        out.writeByte((byte) (unread ? 1 : 0));
        out.writeByte((byte) (opened ? 1 : 0));
        out.writeValue(localBundleId);
        out.writeByte((byte) (hidden ? 1 : 0));
        out.writeString(uid);
    }

    public static final Parcelable.Creator<BundleActivity> CREATOR = new Creator<BundleActivity>() {
        @Override
        public BundleActivity createFromParcel(Parcel source) {
            return new BundleActivity(source);
        }

        @Override
        public BundleActivity[] newArray(int size) {
            return new BundleActivity[size];
        }
    };

    protected BundleActivity(Parcel in) {
        // This must mirror writeToParcel step by step; one missing or swapped read shifts every
        // field after it.
        _id = (Long) in.readValue(null);
        date = new Date(in.readLong());
        bundleId = in.readLong();
        bundleTitle = in.readString();
        userId = in.readLong();
        userName = in.readString();
        userAvatar = in.readString();
        // The capacity 16 is only a sizing hint; readTypedList builds each Photo with
        // Photo.CREATOR.
        photos = new ArrayList<Photo>(16);
        in.readTypedList(photos, Photo.CREATOR);
        photoCount = in.readInt();
        comment = in.readString();
        type = in.readInt();
        unread = in.readByte() == 1;
        opened = in.readByte() == 1;
        localBundleId = (Long) in.readValue(null);
        hidden = in.readByte() == 1;
        uid = in.readString();
    }
}
