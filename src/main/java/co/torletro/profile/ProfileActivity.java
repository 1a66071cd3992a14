package co.torletro.profile;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.torletro.BaseActivity;
import co.torletro.MainActivity;
import co.torletro.R;
import co.torletro.account.Accounts;
import co.torletro.account.RemoveAccountIntentService;
import co.torletro.api.model.User;
import co.torletro.content.CupboardContentProvider;
import co.torletro.model.UserProfileUpdate;
import co.torletro.util.ImageUtil;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Shows the signed-in user's name and email. The name can be edited; a saved name goes to the
 * server as the pending profile update, whose insert requests a sync. Logging out removes the
 * account, which wipes the local data, and goes back to MainActivity.
 */
public class ProfileActivity extends BaseActivity {

    private Account account;
    private User user;
    private boolean editing;
    private ViewGroup header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = Accounts.getAccount(this);
        if (account == null) {
            // Without an account there is no user to show, so nothing below runs.
            redirectToMain();
            return;
        }
        user = Accounts.getCurrentUser(this);

        setContentView(R.layout.activity_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.profile_title);

        ((TextView) findViewById(R.id.profile_email)).setText(account.name);
        findViewById(R.id.profile_log_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOut();
            }
        });

        header = (ViewGroup) findViewById(R.id.profile_header);
        // The edit fields get their typed text back from the saved state after onCreate.
        editing = savedInstanceState != null && savedInstanceState.getBoolean("editing");
        showHeader();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("editing", editing);
    }

    private void showHeader() {
        // Rebuilt on every switch, since the two modes use different layouts.
        header.removeAllViews();
        if (editing) {
            LayoutInflater.from(this).inflate(R.layout.item_profile_edit, header, true);
            ((EditText) header.findViewById(R.id.profile_first_name)).setText(user.firstName);
            ((EditText) header.findViewById(R.id.profile_last_name)).setText(user.lastName);
        } else {
            LayoutInflater.from(this).inflate(R.layout.item_profile, header, true);
            ((TextView) header.findViewById(R.id.title)).setText(user.getFullName());
            ImageUtil.loadAvatar(this, user, this).into((ImageView) header.findViewById(R.id.avatar));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Exactly one of edit and save shows, following editing.
        menu.findItem(R.id.menu_profile_edit).setVisible(!editing);
        menu.findItem(R.id.menu_profile_save).setVisible(editing);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_profile_edit:
                editing = true;
                showHeader();
                // Redraws the menu, so onPrepareOptionsMenu swaps edit for save.
                supportInvalidateOptionsMenu();
                return true;
            case R.id.menu_profile_save:
                // Stays in edit mode while saveName finds an empty name.
                if (saveName()) {
                    hideKeyboard();
                    editing = false;
                    showHeader();
                    supportInvalidateOptionsMenu();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false, showing the errors, while a name is empty.
     */
    private boolean saveName() {
        // Trimmed, so a name of spaces only counts as empty.
        String firstName = ((EditText) header.findViewById(R.id.profile_first_name)).getText().toString().trim();
        String lastName = ((EditText) header.findViewById(R.id.profile_last_name)).getText().toString().trim();
        // Both fields are checked before returning, so both errors can show at once. A 0 hides the
        // error.
        showError(R.id.profile_first_name_error, TextUtils.isEmpty(firstName) ? R.string.profile_error_first_name : 0);
        showError(R.id.profile_last_name_error, TextUtils.isEmpty(lastName) ? R.string.profile_error_last_name : 0);
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName)) {
            return false;
        }

        // Changes the user object itself, which the header shows once editing ends.
        user.firstName = firstName;
        user.lastName = lastName;
        // The profile update is the single row 1, which also holds the push key; the account keeps
        // the user as shown from now on.
        UserProfileUpdate update = CupboardFactory.cupboard().withContext(this).get(ContentUris.withAppendedId(CupboardContentProvider.getContentUri(UserProfileUpdate.class), 1), UserProfileUpdate.class);
        // On the first save there is no row yet, so a new one is made as row 1.
        if (update == null) {
            update = new UserProfileUpdate();
            update._id = 1L;
        }
        // Only the user changes. Other fields of a row that was read back stay as they were.
        update.user = user;
        // Written through the collection URI with _id 1, so the provider replaces the one row
        // instead of adding a second.
        CupboardFactory.cupboard().withContext(this).put(CupboardContentProvider.getContentUri(UserProfileUpdate.class), update);
        Accounts.addAccount(this, account.name, user);
        return true;
    }

    private void showError(int errorId, int textRes) {
        TextView error = (TextView) header.findViewById(errorId);
        // setText(0) would throw Resources.NotFoundException, so text is set only for a real
        // resource.
        if (textRes != 0) {
            error.setText(textRes);
        }
        error.setVisibility(textRes != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The account's authenticator wipes the local data as the account goes; the wipe is started
     * here too, for account managers that do not ask the authenticator (a second wipe of an empty
     * database does nothing). MainActivity then starts a new task, as after a first start.
     */
    private void logOut() {
        // With a null handler the callback runs on the main thread, where starting activities is
        // allowed.
        AccountManager.get(this).removeAccount(account, new AccountManagerCallback<Boolean>() {
            @Override
            public void run(AccountManagerFuture<Boolean> future) {
                // Started without reading the future's result, so the wipe runs whether or not the
                // removal succeeded.
                startService(new Intent(ProfileActivity.this, RemoveAccountIntentService.class));
                Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
                // Clears the current task, so Back cannot return to screens of the removed
                // account.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }, null);
    }
}
