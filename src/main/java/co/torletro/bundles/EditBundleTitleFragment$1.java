/*
 * Negative-button handler that cancels the dialog, so its cancel callbacks run as well as the
 * dismissal.
 */
package co.torletro.bundles;

import android.content.DialogInterface;

class EditBundleTitleFragment$1 implements DialogInterface.OnClickListener {

  final EditBundleTitleFragment fragment;

  EditBundleTitleFragment$1(EditBundleTitleFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
