/*
 * Holds one event as a Gson-mapped object, with JSON names set by the annotations; the constructor
 * fills every field and stamps the creation time itself.
 */
package co.torletro.intercom.internal.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class Event {
    public String email;

    @SerializedName("user_id")
    public long userId;

    @SerializedName("event_name")
    public String name;

    public Map<String, Object> metadata;

    @SerializedName("created_at")
    public long createdAt;

    public Event(String email, long userId, String name, Map<String, Object> metadata) {
        this.email = email;
        this.userId = userId;
        this.name = name;
        this.metadata = metadata;
        // Converts to whole seconds since the epoch by integer division, so 1500000000123 ms
        // becomes 1500000000.
        createdAt = System.currentTimeMillis() / 1000;
    }
}
