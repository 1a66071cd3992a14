package co.torletro.api.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import nl.littlerobots.squadleader.Keep;
import nl.qbusict.cupboard.annotation.Index;

/**
 * A base class for all models which are sync-able.
 */
@Keep
@SuppressWarnings({"UnusedDeclaration", "NullableProblems"})
public class BaseModel {
    /** The row ID */
    public Long _id;

    /** The server-side ID (if synced) */
    @Index
    public Long id;

    /** status bitmask to keep track of sync status */
    public int syncStatus;
    // No sync bits set.
    public static final int SYNC_STATUS_NONE = 0;
    // Bit 11 is set while a sync of this model is in progress; other flags use lower bits.
    public static final int SYNC_PROGRESS_FLAG = 1 << 11;

    /** the date/time when this model was created */
    @SerializedName(value = "created_at")
    public Date createdAt;

    /** the date/time when this model was updated */
    @SerializedName(value = "updated_at")
    public Date updatedAt;

    /** the version number */
    @SerializedName(value = "version_stamp")
    public int version;

    // Field order here must match fromParcel exactly, since parcels are read back positionally.
    protected void toParcel(Parcel parcel) {
        parcel.writeValue(_id);
        parcel.writeValue(id);
        // Dates are written as boxed epoch milliseconds so a null date survives the round trip.
        parcel.writeValue(createdAt != null ? createdAt.getTime() : null);
        parcel.writeValue(updatedAt != null ? updatedAt.getTime() : null);
        parcel.writeInt(version);
        parcel.writeInt(syncStatus);
    }

    // Reads fields in the same order toParcel writes them; a null timestamp leaves the date null.
    protected void fromParcel(Parcel parcel) {
        _id = (Long) parcel.readValue(null);
        id = (Long) parcel.readValue(null);
        Long ms = (Long) parcel.readValue(null);
        if(ms != null) {
            createdAt = new Date(ms);
        }
        ms = (Long) parcel.readValue(null);
        if(ms != null) {
            updatedAt = new Date(ms);
        }
        version = parcel.readInt();
        syncStatus = parcel.readInt();
    }

}
