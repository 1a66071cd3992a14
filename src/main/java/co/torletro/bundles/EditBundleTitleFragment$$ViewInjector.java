/*
 * Binds the dialog's R.id.title EditText from a source into mTitle and clears it in reset;
 * findRequiredView fails if the id is missing.
 */
package co.torletro.bundles;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import co.torletro.R;

public class EditBundleTitleFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.torletro.bundles.EditBundleTitleFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (EditText) view;
  }

  public static void reset(co.torletro.bundles.EditBundleTitleFragment target) {
    target.mTitle = null;
  }
}
