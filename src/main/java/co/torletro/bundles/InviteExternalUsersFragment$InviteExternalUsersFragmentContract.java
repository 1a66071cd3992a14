/*
 * Callback the invite screen's host implements to receive the message to send.
 */
package co.torletro.bundles;

public interface InviteExternalUsersFragment$InviteExternalUsersFragmentContract
{
   public abstract void submitMessage(String message);
}
