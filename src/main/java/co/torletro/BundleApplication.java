/*
 * Sets up process-wide services when the app starts: crash reporting, the default event bus,
 * Intercom, analytics, the API service factory, and a Picasso singleton backed by a shared
 * downloader. It then installs the idle-time lifecycle callbacks. If an account is signed in, it
 * is tagged on crash reports and, when a current user exists, on Intercom.
 */
package co.torletro;

import android.accounts.Account;
import android.app.Application;

import co.torletro.account.Accounts;
import co.torletro.analytics.Analytics;
import co.torletro.api.BundleService$Factory;
import co.torletro.api.model.User;
import co.torletro.intercom.Intercom;
import co.torletro.picasso.MaxCachingDownloader;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

public class BundleApplication
  extends Application
{
  /**
   * Static so other code can reach the same downloader that Picasso uses.
   */
  public static MaxCachingDownloader downloader;
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    Fabric.with(this, new Crashlytics());
    // Installs the default bus before any activity registers on it; posts with no subscriber are
    // not logged.
    EventBus.builder().logNoSubscriberMessages(false).installDefaultEventBus();
    Intercom.init(this);
    Account account = Accounts.getAccount(this);
    if (account != null)
    {
      Crashlytics.setUserIdentifier(account.name);
      User user = Accounts.getCurrentUser(this);
      if (user != null) {
        Intercom.getInstance().setUser(account.name, user.id.longValue());
      }
    }
    Analytics.init(this);
    BundleService$Factory.init(this);
    downloader = new MaxCachingDownloader(this);
    // Picasso rejects this if its singleton already exists, so it must run before any other
    // Picasso use.
    Picasso.setSingletonInstance(new Picasso.Builder(this).downloader(downloader).indicatorsEnabled(false).build());
    registerActivityLifecycleCallbacks(new BundleApplication$1(this));
  }
}
