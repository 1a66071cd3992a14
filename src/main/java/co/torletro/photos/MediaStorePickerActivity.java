/*
 * Hosts the photo picker fragment for choosing one or several photos and returns the selection.
 * Intent extras drive it: "bundle" is passed through to the fragment, "select_multiple" defaults
 * to true, and "suggestions" defaults to false. The title follows select_multiple unless a
 * positive "title" resource id is supplied. The chosen photos go back as an ArrayList under
 * "photos" with RESULT_OK.
 */
package co.torletro.photos;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import co.torletro.BaseActivity;
import co.torletro.R;
import co.torletro.api.model.Bundle;
import co.torletro.api.model.Photo;

import java.util.ArrayList;
import java.util.List;

public class MediaStorePickerActivity extends BaseActivity
    implements PhotoPickerFragment$PhotoPickerFragmentContract {

  private Bundle bundle;

  @Override protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_single_fragment_toolbar_overlay);

    this.bundle = getIntent().getParcelableExtra("bundle");

    if (savedInstanceState == null) {
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      // The second argument is the negated select_multiple flag, so an intent without that extra
      // passes false.
      ft.add(R.id.fragment, PhotoPickerFragmentBuilder.newInstance(bundle,
          !getIntent().getBooleanExtra("select_multiple", true),
          getIntent().getBooleanExtra("suggestions", false)));
      ft.commit();
    }

    if (getIntent().getBooleanExtra("select_multiple", true)) {
      setTitle(R.string.title_pick_photos);
    } else {
      setTitle(R.string.title_pick_photo);
    }

    // The default of 0 means no override. Only a positive resource id replaces the title set just
    // above.
    int title = getIntent().getIntExtra("title", 0);

    if (title > 0) {
      setTitle(title);
    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Finishing through Up without setResult leaves the caller with RESULT_CANCELED.
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override public void onPhotosSelected(List<Photo> localPhotoList) {
    Intent intent = new Intent();
    // Copying into an ArrayList gives the extra a concrete list type, whatever List implementation
    // the fragment passes in.
    intent.putExtra("photos", new ArrayList<Photo>(localPhotoList));
    setResult(Activity.RESULT_OK, intent);
    finish();
  }
}
