/*
 * Sign-in button handler: opens the account screen for a result; an OK result makes MainActivity
 * finish and open the bundle screen.
 */
package co.torletro;

import android.content.Intent;
import android.view.View;

import co.torletro.account.AddAccountActivity;

class MainActivity$3
  implements View.OnClickListener
{
  final MainActivity activity;
  
  MainActivity$3(MainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.startActivityForResult(new Intent(this.activity, AddAccountActivity.class), 1000);
  }
}
