/*
 * Plain record pairing a contact's lookup key and name with a User.
 */
package co.torletro.model;

import co.torletro.api.model.User;

public class BundleContact {
    public Long _id;
    public String lookupKey;
    public String name;
    public User user;
    public long lastChecked;
}
