/*
 * Shows an AlertDialog with one text field prefilled from a photo's caption. onCreate restores
 * photo from the fragment arguments. onCreateDialog then inflates the layout, binds mTitle through
 * ButterKnife and fills it. The save listener writes the text back and hands the photo to the
 * host.
 */
package co.torletro.bundles;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.torletro.R;
import co.torletro.api.model.Photo;

/**
 * Dialog for editing one photo's caption; the host getActivity() must implement
 * EditCaptionFragment$EditCaptionFragmentContract.
 */
public class EditCaptionFragment extends DialogFragment
{
   @InjectView(R.id.photo_title)
   EditText mTitle;

   Photo    photo;

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Must run before onCreateDialog, which reads photo.caption. It throws IllegalStateException
      // when the photo argument is missing.
      EditCaptionFragmentBuilder.injectArguments(this);
   }

   @NonNull
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
      // The root is null because the layout is handed to the dialog builder rather than attached
      // to a parent here.
      View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_update_title, null, false);
      ButterKnife.inject(this, dialogLayout);

      mTitle.setText(photo.caption);

      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(R.string.edit_caption_title);
      builder.setView(dialogLayout);
      builder.setPositiveButton(R.string.action_save, new EditCaptionFragment$1(this));
      builder.setNegativeButton(R.string.button_cancel, null);
      return builder.create();
   }

   final EditCaptionFragment$EditCaptionFragmentContract getContract() {
      // Throws ClassCastException if the host activity does not implement the contract.
      return (EditCaptionFragment$EditCaptionFragmentContract) getActivity();
   }
}
