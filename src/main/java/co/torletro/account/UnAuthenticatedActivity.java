/*
 * Turns the inherited redirectToMain hook into a no-op for screens like registration.
 */
package co.torletro.account;

import co.torletro.BaseActivity;

public class UnAuthenticatedActivity extends BaseActivity {

    @Override
    protected void redirectToMain() {
        // Do nothing
    }

}
