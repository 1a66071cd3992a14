/*
 * Binds the seven views of one bundle cover row into a BundleViewHolder, and clears them in reset.
 * ButterKnife.inject in the holder's constructor drives this binding. Lookups go by id, and each
 * fails on a missing view. The casts require the layout's views to match the field types;
 * bundle_cover_text_group, for instance, must be a CustomStateLinearLayout.
 */
package co.torletro.bundles;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.torletro.R;
import co.torletro.widget.CustomStateLinearLayout;

public class BundlesListFragment$BundleViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final co.torletro.bundles.BundlesListFragment$BundleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bundle_cover, "field 'cover'");
    target.cover = (ImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.bundle_summary_photos, "field 'summaryPhotos'");
    target.summaryPhotos = (TextView) view;
    view = finder.findRequiredView(source, R.id.bundle_summary_people, "field 'summaryPeople'");
    target.summaryPeople = (TextView) view;
    view = finder.findRequiredView(source, R.id.bundle_new_photos, "field 'newPhotos'");
    target.newPhotos = (TextView) view;
    view = finder.findRequiredView(source, R.id.bundle_new_suggestions, "field 'newSuggestions'");
    target.newSuggestions = (TextView) view;
    view = finder.findRequiredView(source, R.id.bundle_cover_text_group, "field 'textGroup'");
    target.textGroup = (CustomStateLinearLayout) view;
  }

  /**
   * Nulls every bound view field, so the holder stops referencing the row's views.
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
