package co.torletro.api.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

import nl.littlerobots.squadleader.Keep;

/**
 * A photo in a bundle. Photos added on this device carry the local content URI of their original
 * until it has been uploaded; the server supplies the image sources.
 */
@Keep
@SuppressWarnings("UnusedDeclaration")
public class Photo extends BaseModel implements Parcelable {

    /** remote bundle ID */
    @SerializedName(value = "bundleid")
    public Long bundleId;

    /** the ID of the bundle in the local database */
    public Long localBundleId;

    /** the user ID of the owner */
    @SerializedName(value = "userid")
    public long userId;

    /** the owner */
    public User user;

    public String caption;

    /** the date the photo was taken */
    @SerializedName(value = "datetime")
    public Date date;

    public Double latitude;
    public Double longitude;
    public Integer orientation;

    /** identifies the device's media store image this photo was made from */
    public String localIdentifier;

    /** the original on this device */
    public Uri localUri;

    /** number of likes */
    public int likes;

    /** whether the current user likes this photo */
    public boolean hasLiked;

    /** not yet viewed in the bundle overview */
    public Boolean isNew;

    /** viewed in the photo viewer */
    public Boolean seen;

    /** time (ms) at which the photo is deleted */
    public Long deleteDate;

    /** the image in its sizes */
    public Sources sizes;

    @Keep
    public static class Sources implements Serializable {
        /**
         * The JSON key is "default", which is a Java keyword and can't be a field name.
         */
        @SerializedName(value = "default")
        public Source defaultSize;
        public Source thumbnail;
    }

    @Keep
    public static class Source implements Serializable {
        public String url;
    }

    public Photo() {
    }

    /**
     * Reads in the exact order writeToParcel writes.
     */
    protected Photo(Parcel in) {
        // The base fields come first, matching super.toParcel at the start of writeToParcel.
        super.fromParcel(in);
        // writeValue records the type, so a null boxed field comes back as null rather than 0.
        bundleId = (Long) in.readValue(null);
        localBundleId = (Long) in.readValue(null);
        userId = in.readLong();
        user = in.readParcelable(User.class.getClassLoader());
        caption = in.readString();
        // The date travels as its millisecond Long, and null stays null, so date is left unset.
        Long ms = (Long) in.readValue(null);
        if (ms != null) {
            date = new Date(ms);
        }
        latitude = (Double) in.readValue(null);
        longitude = (Double) in.readValue(null);
        orientation = (Integer) in.readValue(null);
        localIdentifier = in.readString();
        localUri = in.readParcelable(Uri.class.getClassLoader());
        likes = in.readInt();
        // Only the byte 1 reads as liked, matching the 1/0 written by writeToParcel.
        hasLiked = in.readByte() == 1;
        isNew = (Boolean) in.readValue(null);
        seen = (Boolean) in.readValue(null);
        deleteDate = (Long) in.readValue(null);
        // Sources and Source go through Java serialization, so both must stay Serializable along
        // with every field they hold.
        sizes = (Sources) in.readSerializable();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must stay in step with the Parcel constructor.
        super.toParcel(dest);
        dest.writeValue(bundleId);
        dest.writeValue(localBundleId);
        dest.writeLong(userId);
        dest.writeParcelable(user, flags);
        dest.writeString(caption);
        // A missing date is written as null, never as 0.
        dest.writeValue(date != null ? date.getTime() : null);
        dest.writeValue(latitude);
        dest.writeValue(longitude);
        dest.writeValue(orientation);
        dest.writeString(localIdentifier);
        dest.writeParcelable(localUri, flags);
        dest.writeInt(likes);
        dest.writeByte((byte) (hasLiked ? 1 : 0));
        dest.writeValue(isNew);
        dest.writeValue(seen);
        dest.writeValue(deleteDate);
        dest.writeSerializable(sizes);
    }

    public static final Parcelable.Creator<Photo> CREATOR
            = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
