package co.torletro.bundles;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.torletro.R;
import co.torletro.widget.CustomStateLinearLayout;

/**
 * Binds the row views of one bundle item by id; all seven are required.
 */
public class BundlesListFragment$BundleViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.torletro.bundles.BundlesListFragment$BundleViewHolder target, Object source) {
    View view;
    view = finder.a(source, R.id.cover, "field 'cover'");
    target.cover = (ImageView) view;
    view = finder.a(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.a(source, R.id.summary_photo, "field 'summaryPhotos'");
    target.summaryPhotos = (TextView) view;
    view = finder.a(source, R.id.summary_people, "field 'summaryPeople'");
    target.summaryPeople = (TextView) view;
    view = finder.a(source, R.id.new_photos, "field 'newPhotos'");
    target.newPhotos = (TextView) view;
    view = finder.a(source, R.id.new_suggestions, "field 'newSuggestions'");
    target.newSuggestions = (TextView) view;
    view = finder.a(source, R.id.gradient_text, "field 'textGroup'");
    target.textGroup = (CustomStateLinearLayout) view;
  }

  /**
   * Nulls the row views so the holder drops its view references.
   */
  public static void reset(co.torletro.bundles.BundlesListFragment$BundleViewHolder target) {
    target.cover = null;
    target.title = null;
    target.summaryPhotos = null;
    target.summaryPeople = null;
    target.newPhotos = null;
    target.newSuggestions = null;
    target.textGroup = null;
  }
}
