/*
 * Register button handler: opens registration for a result under code 1001; an OK result takes
 * MainActivity on to the bundle screen.
 */
package co.torletro;

import android.content.Intent;
import android.view.View;

import co.torletro.account.RegistrationActivity;

class MainActivity$4
  implements View.OnClickListener
{
  final MainActivity activity;
  
  MainActivity$4(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.startActivityForResult(new Intent(this.activity, RegistrationActivity.class), 1001);
  }
}
