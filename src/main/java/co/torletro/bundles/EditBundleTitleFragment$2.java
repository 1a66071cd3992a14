/*
 * Runs once the dialog is shown, when its buttons exist. Below Lollipop it applies the medium font
 * to both buttons. It then replaces the positive button's click listener with one that validates
 * first, which displaces the dialog's own handling that would dismiss on every click.
 */
package co.torletro.bundles;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import co.torletro.util.FontUtil;

class EditBundleTitleFragment$2 implements DialogInterface.OnShowListener {

  final EditBundleTitleFragment fragment;

  EditBundleTitleFragment$2(EditBundleTitleFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onShow(DialogInterface dialog) {
    Button button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
      FontUtil.applyMediumFont(button);
      FontUtil.applyMediumFont(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE));
    }
    button.setOnClickListener(new EditBundleTitleFragment$2$1(this));
  }
}
