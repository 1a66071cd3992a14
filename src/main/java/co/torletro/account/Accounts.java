package co.torletro.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import co.torletro.api.model.User;
import co.torletro.gson.GsonFactory;

/**
 * The app's one Android account: named by the user's email, holding the user (as JSON) and the
 * auth token. A null token means signed out.
 */
public class Accounts {

    /** the account type the authenticator and the sync adapter declare */
    public static final String ACCOUNT_TYPE = "co.torletro";

    /**
     * Same string as the account type; both getAuthToken and addAccount use this constant, so the
     * token is stored and read under this one type.
     */
    static final String AUTH_TOKEN_TYPE = "co.torletro";

    private static final String KEY_USER = "user";

    /**
     * @return the app's account, or null if there is none
     */
    public static Account getAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * @return the stored auth token, or null if there is no account or it has no token
     */
    public static String getAuthToken(Context context) {
        Account account = getAccount(context);
        if (account == null) {
            return null;
        }
        // peekAuthToken only reads the stored token and never prompts. It returns null when no
        // token is stored.
        return AccountManager.get(context).peekAuthToken(account, AUTH_TOKEN_TYPE);
    }

    /**
     * @return the signed-in user as stored with the account, or null if there is none
     */
    public static User getCurrentUser(Context context) {
        Account account = getAccount(context);
        if (account == null) {
            return null;
        }
        String json = AccountManager.get(context).getUserData(account, KEY_USER);
        return json == null ? null : GsonFactory.getGson().fromJson(json, User.class);
    }

    /**
     * Adds the account named email, or updates the existing one, with the user and its token.
     */
    public static void addAccount(Context context, String email, User user) {
        AccountManager accountManager = AccountManager.get(context);
        Account account = getAccount(context);
        if (account == null) {
            account = new Account(email, ACCOUNT_TYPE);
            // The account is added with no password. Only the token and the user data are kept.
            accountManager.addAccountExplicitly(account, null, null);
        }
        accountManager.setUserData(account, KEY_USER, GsonFactory.getGson().toJson(user));
        // A null user.token stores no token, which counts as signed out.
        accountManager.setAuthToken(account, AUTH_TOKEN_TYPE, user.token);
    }
}
