/*
 * Tracks how long the app has been idle between activities. Each pause records the time. A start
 * more than thirty minutes later refreshes the signed-in user's record with Intercom, then
 * restarts the clock.
 */
package co.torletro;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import co.torletro.account.Accounts;
import co.torletro.api.model.User;
import co.torletro.intercom.Intercom;

class BundleApplication$1
  implements Application.ActivityLifecycleCallbacks
{
  /**
   * Elapsed-realtime milliseconds of the last pause or refresh. It starts at 0, so the first
   * activity start triggers an update once the device has been up more than 30 minutes.
   */
  private long lastActivityTime;
  final BundleApplication application;
  
  BundleApplication$1(BundleApplication application)
  {
    this.application = application;
  }
  
  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {}
  
  @Override
  public void onActivityDestroyed(Activity activity) {}
  
  @Override
  public void onActivityPaused(Activity activity)
  {
    // The user was active until this pause, so the idle time is measured from it.
    this.lastActivityTime = SystemClock.elapsedRealtime();
  }
  
  @Override
  public void onActivityResumed(Activity activity) {}
  
  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
  
  @Override
  public void onActivityStarted(Activity activity)
  {
    // more than 30 minutes since the last recorded activity
    if (SystemClock.elapsedRealtime() - this.lastActivityTime > 1800000L)
    {
      Account account = Accounts.getAccount(activity);
      if (account != null)
      {
        User user = Accounts.getCurrentUser(activity);
        if (user != null) {
          Intercom.getInstance().updateUser(account.name, user.id.longValue(), true);
        }
      }
      // Reset even when there is no account or user, so the check does not fire again on every
      // start.
      this.lastActivityTime = SystemClock.elapsedRealtime();
    }
  }
  
  @Override
  public void onActivityStopped(Activity activity) {}
}
