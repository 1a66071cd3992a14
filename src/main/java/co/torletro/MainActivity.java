/*
 * Entry screen. With no account on the device, it shows the onboarding pager, page indicator and
 * sign-in and register buttons over a looping video. With an account, it opens the bundle screen
 * if a token exists, or otherwise asks the account screen to re-authenticate. Before that it
 * migrates stored settings and ensures push registration, and the results of the screens it
 * launches decide whether to move on or close.
 */
package co.torletro;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.torletro.account.Accounts;
import co.torletro.account.AddAccountActivity;
import co.torletro.account.UnAuthenticatedActivity;
import co.torletro.bundles.BundleActivity;
import co.torletro.notifications.GcmIntentService;
import co.torletro.util.FontUtil;
import co.torletro.widget.TextureVideoView;
import co.torletro.widget.TextureVideoView$ScaleType;

import me.relex.circleindicator.CircleIndicator;

public class MainActivity extends UnAuthenticatedActivity {

    @InjectView(R.id.pager)
    ViewPager mViewPager;

    @InjectView(R.id.indicator)
    CircleIndicator mCircleIndicator;

    @InjectView(R.id.main_create)
    Button mRegister;

    @InjectView(R.id.main_sign_in)
    Button mSignIn;

    @InjectView(R.id.video)
    TextureVideoView mVideoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lets the layout extend under the status bar on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        migrateSettings();
        GcmIntentService.ensureRegistered(this);

        // Only this branch sets a layout, so otherwise the injected fields stay null; that is why
        // the lifecycle methods check mVideoView.
        if(Accounts.getAccount(this) == null){
            setContentView(R.layout.activity_main);
            ButterKnife.inject(this);

            mViewPager.setAdapter(new MainActivity$1(this, getSupportFragmentManager()));

            mCircleIndicator.setViewPager(mViewPager);

            mCircleIndicator.setOnPageChangeListener(new MainActivity$2(this));

            mSignIn.setOnClickListener(new MainActivity$3(this));

            mRegister.setOnClickListener(new MainActivity$4(this));

            FontUtil.applyMediumFont(mSignIn);
            FontUtil.applyMediumFont(mRegister);
        }  else if(savedInstanceState == null) {
            if(Accounts.getAuthToken(this) != null){
                startActivity(new Intent(this, BundleActivity.class));
                finish();
            } else {
                final Intent addAccountIntent = new Intent(this, AddAccountActivity.class);
                // Tells the account screen an account already exists; request code 1002 makes
                // onActivityResult finish this activity whatever the result.
                addAccountIntent.putExtra(AddAccountActivity.EXTRA_EXISTING_ACCOUNT, true);
                startActivityForResult(addAccountIntent, 1002);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The data source is set again on every start, and playback begins through the listener's
        // onVideoReady.
        if(this.mVideoView != null) {
            mVideoView.setScaleType(TextureVideoView$ScaleType.CENTER_CROP);
            mVideoView.setListener(new MainActivity$5(this));
            mVideoView.setDataSource(getResources().openRawResourceFd(R.raw.bundle));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.play();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.stop();
        }
    }

    private void migrateSettings() {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        // Returns -1 when no version has been stored yet.
        final int lastVersion = settings.getInt("version", -1);
        // Any stored value other than 2208, lower or higher, runs the migration, which then stores
        // 2208.
        if (lastVersion != 2208) {
            final Account account = Accounts.getAccount(this);

            // Sync cleanup applies only with an account and a stored version below 2100; a first
            // run with an account also qualifies, since -1 < 2100.
            if (lastVersion < 2100 && account != null) {
                // disable auto-sync on upgrade from older version
                ContentResolver.setSyncAutomatically(account, "co.torletro.provider", false);

                Bundle bundle = new Bundle();
                bundle.putBoolean("periodic", true);
                // Periodic syncs are matched by their extras, so the bundle carries periodic=true
                // to remove the one added that way.
                ContentResolver.removePeriodicSync(account, "co.torletro.provider", bundle);
            }

            settings.edit().putInt("version", 2208).apply();

            // Requests push registration again after each migration.
            GcmIntentService.requestRegistration(this, true);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result, whichever screen returned it, closes this activity and opens the bundle
        // screen.
        if (resultCode == RESULT_OK) {
            finish();
            startActivity(new Intent(this, BundleActivity.class));
        }

        // The re-authentication request also closes this activity when not OK, since no layout was
        // set on that path.
        if (requestCode == 1002) {
            finish();
        }
    }

}
