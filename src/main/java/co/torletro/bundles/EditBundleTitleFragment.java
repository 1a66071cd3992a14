/*
 * Dialog for entering a bundle title. With no initialTitle it reads as "create"; otherwise it
 * reads as "rename", with the field prefilled. onCreateDialog inflates the layout, binds mTitle
 * and builds the AlertDialog. The show listener then takes over the positive button, so validation
 * and saveTitle happen there.
 */
package co.torletro.bundles;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.torletro.R;

public class EditBundleTitleFragment extends DialogFragment {

  @InjectView(R.id.title) EditText mTitle;

  /**
   * Null selects the create wording for both the dialog title and the positive button.
   */
  CharSequence initialTitle;

  final EditBundleTitleFragment$EditBundleTitleFragmentContract getContract() {
    return (EditBundleTitleFragment$EditBundleTitleFragmentContract) getActivity();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before onCreateDialog, which reads initialTitle.
    EditBundleTitleFragmentBuilder.injectArguments(this);
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(initialTitle == null ? R.string.title_create_bundle : R.string.title_rename_bundle);
    View view =  LayoutInflater.from(getActivity()).inflate(R.layout.dialog_create_bundle, null, false);
    ButterKnife.inject(this, view);
    mTitle.setText(initialTitle);
    builder.setView(view);
    // No listener is set here; the click handling is installed on the button in the show listener.
    builder.setPositiveButton(initialTitle == null ? R.string.action_create : R.string.action_rename,
        null);
    builder.setNegativeButton(
        R.string.action_cancel,
        new EditBundleTitleFragment$1(this));

    AlertDialog dialog = builder.create();
    dialog.setOnShowListener(new EditBundleTitleFragment$2(this));

    return dialog;
  }
}
