/*
 * Positive-button click handler installed when the dialog shows. A non-empty title goes to the
 * host activity's saveTitle, and the dialog is dismissed. An empty title gets an error on the
 * field, and the dialog stays open. Only the length is checked, so "   " is accepted.
 */
package co.torletro.bundles;

import android.text.TextUtils;
import android.view.View;

import co.torletro.R;
import co.torletro.util.EditErrorTextUtil;

class EditBundleTitleFragment$2$1 implements View.OnClickListener {

  final EditBundleTitleFragment$2 parent;

  EditBundleTitleFragment$2$1(EditBundleTitleFragment$2 parent) {
    this.parent = parent;
  }

  @Override
  public void onClick(View v) {
    if (!TextUtils.isEmpty(parent.fragment.mTitle.getText())) {
      parent.fragment.getContract().saveTitle(parent.fragment.mTitle.getText().toString());
      parent.fragment.dismiss();
    } else {
      EditErrorTextUtil.getInstance(parent.fragment.getActivity()).setError(parent.fragment.mTitle,
          parent.fragment.getString(R.string.error_empty_title));
    }
  }
}
