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

/**
 * Dialog for creating or renaming a bundle. A null initialTitle selects the create wording;
 * otherwise the existing title is edited.
 */
public class EditBundleTitleFragment extends DialogFragment {

  @InjectView(R.id.title) EditText mTitle;

  CharSequence initialTitle;

  final EditBundleTitleFragment$EditBundleTitleFragmentContract getContract() {
    return (EditBundleTitleFragment$EditBundleTitleFragmentContract) getActivity();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EditBundleTitleFragmentBuilder.injectArguments(this);
  }

  @NonNull @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(initialTitle == null ? 2131361836 : 2131361936);
    View view =  LayoutInflater.from(getActivity()).inflate(2130968616, null, false);
    // Views are injected into the dialog view before mTitle is used.
    ButterKnife.inject(this, view);
    mTitle.setText(initialTitle);
    builder.setView(view);
    // The positive button gets a null listener here so the dialog does not dismiss itself. Its
    // real handler is attached in the show listener, where empty input can keep the dialog open.
    builder.setPositiveButton(initialTitle == null ? 2131361887 : 2131361833,
        null);
    builder.setNegativeButton(
        2131361888,
        new EditBundleTitleFragment$1(this));

    AlertDialog dialog = builder.create();
    dialog.setOnShowListener(new EditBundleTitleFragment$2(this));

    return dialog;
  }
}
