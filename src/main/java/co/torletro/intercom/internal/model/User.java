/*
 * Plain Gson-mapped user record; its boxed fields can stay null, but requestTime is a primitive
 * and starts at zero.
 */
package co.torletro.intercom.internal.model;

import com.google.gson.annotations.SerializedName;

public class User {
    public String email;

    @SerializedName("user_id")
    public Long userId;

    @SerializedName("last_request_at")
    public long requestTime;

    @SerializedName("signed_up_at")
    public Long signedUp;

    @SerializedName("new_session")
    public Boolean newSession;
}
