/*
 * Pairs a User with a gcmKey string, keyed by _id.
 */
package co.torletro.model;

import co.torletro.api.model.User;

import nl.littlerobots.squadleader.Keep;

@Keep
public class UserProfileUpdate {
    public Long _id;
    public String gcmKey;
    public User user;
}
