/*
 * Has only an _id, so a stored instance acts purely as a marker.
 */
package co.torletro.model;

public class InviteFriendsMarker {
    public Long _id;
}
