/*
 * Binds and unbinds the single EditText of an EditCaptionFragment: inject looks up the photo_title
 * view in source and stores it in mTitle, and reset clears it again.
 */
package co.torletro.bundles;

import android.widget.EditText;

import butterknife.ButterKnife.Finder;

import co.torletro.R;

public class EditCaptionFragment$$ViewInjector
{
   /**
    * A missing R.id.photo_title view is reported with this field name.
    */
   public static void inject(Finder finder, final co.torletro.bundles.EditCaptionFragment target, Object source)
   {
      target.mTitle = (EditText)finder.findRequiredView(source, R.id.photo_title, "field 'mTitle'");
   }

   public static void reset(co.torletro.bundles.EditCaptionFragment target)
   {
      target.mTitle = null;
   }
}
