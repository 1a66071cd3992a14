/*
 * Packs the invite screen's launch values into a Bundle and later unpacks them into an
 * InviteExternalUsersFragment. Callers pass bundleName, userFirstName and users to the constructor
 * or to create, may add toolbarOverlaid, then call build. The fragment's onCreate calls
 * injectArguments to copy the values back into its fields.
 */
package co.torletro.bundles;

import android.os.Bundle;

import co.torletro.api.model.User;

import java.util.ArrayList;

public final class InviteExternalUsersFragmentBuilder {
  private final Bundle mArguments;

  public InviteExternalUsersFragmentBuilder(String bundleName, String userFirstName, ArrayList<User> users) {
    mArguments = new Bundle();

    mArguments.putString("bundleName", bundleName);

    mArguments.putString("userFirstName", userFirstName);

    mArguments.putParcelableArrayList("users", users);
  }

  public static InviteExternalUsersFragment create(String bundleName, String userFirstName, ArrayList<User> users) {
    return new InviteExternalUsersFragmentBuilder(bundleName, userFirstName, users).build();}

  public InviteExternalUsersFragmentBuilder setToolbarOverlaid(boolean toolbarOverlaid) {
    mArguments.putBoolean("toolbarOverlaid", toolbarOverlaid);
    return this;
  }

  /**
   * bundleName, userFirstName and users are required, and each missing key throws
   * IllegalStateException. toolbarOverlaid is optional and leaves the field false when absent.
   * containsKey tests only the key, so a value passed as null still counts as set.
   */
  static final void injectArguments(InviteExternalUsersFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set");
    }
    if (!args.containsKey("bundleName")) {
      throw new IllegalStateException("required argument bundleName is not set");
    }
    fragment.bundleName = args.getString("bundleName");
    if (args.containsKey("toolbarOverlaid")) {
      fragment.toolbarOverlaid = args.getBoolean("toolbarOverlaid");
    }
    if (!args.containsKey("userFirstName")) {
      throw new IllegalStateException("required argument userFirstName is not set");
    }
    fragment.userFirstName = args.getString("userFirstName");
    if (!args.containsKey("users")) {
      throw new IllegalStateException("required argument users is not set");
    }
    fragment.users = args.getParcelableArrayList("users");
  }

  public InviteExternalUsersFragment build() {
    InviteExternalUsersFragment fragment = new InviteExternalUsersFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
