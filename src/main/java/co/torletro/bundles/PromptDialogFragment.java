package co.torletro.bundles;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import co.torletro.R;

/**
 * Asks to confirm an action with a title and a message. Only a confirmation reaches the host, with
 * the dialog type the builder was given (0 leave, 1 delete); cancel just closes the dialog.
 */
public class PromptDialogFragment extends DialogFragment {

  int title;
  int message;
  int dialogType;

  /**
   * Cast on each call, so a host that does not implement the contract fails with
   * ClassCastException only when the prompt is confirmed.
   */
  final PromptDialogFragment$PromptDialogFragmentContract getContract() {
    return (PromptDialogFragment$PromptDialogFragmentContract) getActivity();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before onCreateDialog reads the fields. It throws if the fragment has no title or
    // message argument.
    PromptDialogFragmentBuilder.injectArguments(this);
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new AlertDialog.Builder(getActivity())
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            getContract().onPromptAction(dialogType);
          }
        })
        .setNegativeButton(R.string.action_cancel, null)
        .create();
  }
}
