/*
 * Hosts the bundle photo picker fragment and returns the photo the user taps. It reads the
 * required "bundle" extra, adds the fragment only on first creation, and when the fragment reports
 * a pick it sets RESULT_OK with the photo under "photo" and finishes.
 */
package co.torletro.photos;

import android.app.Activity;
import android.content.Intent;

import co.torletro.BaseActivity;
import co.torletro.R;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Photo;

public class BundlePhotoPickerActivity extends BaseActivity implements
    BundlePhotoPickerFragment.BundlePhotoPickerFragmentContract {

  private Bundle bundle;

  @Override protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.bundle = getIntent().getParcelableExtra("bundle");
    // Failing here stops the activity before a fragment is built without its required bundle
    // argument.
    if (this.bundle == null) throw new IllegalArgumentException("EXTRA_BUNDLE");

    setContentView(R.layout.activity_single_fragment_toolbar);
    // On recreation the fragment manager restores the existing fragment, so adding again would
    // stack a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment, BundlePhotoPickerFragmentBuilder.newInstance(bundle))
          .commit();
    }
  }

  @Override public void onPhotoPicked(Photo photo) {
    Intent intent = new Intent();
    intent.putExtra("photo", photo);
    setResult(Activity.RESULT_OK, intent);
    finish();
  }
}
