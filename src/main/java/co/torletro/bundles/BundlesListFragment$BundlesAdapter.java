/*
 * Fills bundle cover rows from a cursor. bindHolder reads the row into a Bundle model and shows
 * either the photo and contributor counts or badges for new photos and suggestions. It fades the
 * badges in when the holder shows a different bundle, and loads the cover through Picasso tagged
 * with the holder. recycleHolder cancels that load by the same tag.
 */
package co.torletro.bundles;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.torletro.R;
import co.torletro.animation.ImageAnimateInTarget;
import co.torletro.util.ImageUtil;
import co.torletro.widget.CursorAdapter;

import com.squareup.picasso.Picasso;

import nl.qbusict.cupboard.CupboardFactory;

class BundlesListFragment$BundlesAdapter extends CursorAdapter<BundlesListFragment$BundleViewHolder> {

  private final Context context;

  public BundlesListFragment$BundlesAdapter(Context context) {
    this.context = context;
  }

  @Override
  public void bindHolder(BundlesListFragment$BundleViewHolder holder, int position, Cursor cursor) {
    co.torletro.api.model.Bundle bundle = CupboardFactory.cupboard().withCursor(cursor).get(co.torletro.api.model.Bundle.class);

    holder.title.setText(bundle.title);

    // The count is passed twice, once to pick the plural form and once as the format argument, so
    // 1 photo and 3 photos get different wording.
    String photosText = context.getResources().getQuantityString(
      R.plurals.photos,
      bundle.photos,
      bundle.photos);
    String peopleText = context.getResources().getQuantityString(
      R.plurals.people,
      bundle.contributors.size(),
      bundle.contributors.size());

    // newPhotos is nullable and is null-checked before unboxing. A positive new-photo count or
    // positive suggestions switches the row to badge mode and hides the summary lines.
    if ((bundle.newPhotos != null && bundle.newPhotos > 0)
        || bundle.suggestions > 0) {
      holder.summaryPeople.setVisibility(View.GONE);
      holder.summaryPhotos.setVisibility(View.GONE);

      holder.newPhotos.setVisibility((bundle.newPhotos != null
        && bundle.newPhotos > 0) ? View.VISIBLE : View.GONE);
      if (bundle.newPhotos != null) {
        holder.newPhotos.setText(context.getResources().getQuantityString(
          R.plurals.new_photos,
          bundle.newPhotos,
          bundle.newPhotos));
      }
      holder.newSuggestions.setText(context.getResources().getQuantityString(
        R.plurals.new_suggestions,
        bundle.suggestions,
        bundle.suggestions));
      holder.newSuggestions.setVisibility(bundle.suggestions > 0 ? View.VISIBLE : View.GONE);

      // Fades in only when the holder is fresh or held another bundle, so rebinding the same
      // bundle after a data change does not replay the animation.
      if (holder.bundle == null || !holder.bundle._id.equals(bundle._id)) {
        // animate in
        long delay = 250;
        if (holder.newPhotos.getVisibility() == View.VISIBLE) {
          holder.newPhotos.setAlpha(0);
          holder.newPhotos.animate().alpha(1).setDuration(150).setStartDelay(250);
          // The compound assignment truncates to long, so the suggestions badge starts 25 to 174
          // ms after the new-photos badge's 250 ms. For example, random 0.5 gives 250 + 75 + 25 =
          // 350 ms.
          delay += (Math.random() * 150) + 25;
        }
        if (holder.newSuggestions.getVisibility() == View.VISIBLE) {
          holder.newSuggestions.setAlpha(0);
          holder.newSuggestions.animate().alpha(1).setDuration(150).setStartDelay(delay);
        }
      }
    } else {
      holder.summaryPeople.setVisibility(View.VISIBLE);
      holder.summaryPhotos.setVisibility(View.VISIBLE);

      holder.newPhotos.animate().cancel();
      holder.newPhotos.setVisibility(View.GONE);
      holder.newSuggestions.animate().cancel();
      holder.newSuggestions.setVisibility(View.GONE);
    }
    holder.summaryPhotos.setText(photosText);
    holder.summaryPeople.setText(peopleText);

    Picasso picasso = Picasso.with(context);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      holder.cover.setTransitionName(null);
    }
    // The load runs only when updateTag returns true. Tagging the request with the holder lets
    // recycleHolder cancel it.
    if (ImageUtil.updateTag(holder.cover, bundle.coverUrl)) {
      // we have a different image to load
      int width = context.getResources().getDisplayMetrics().widthPixels;
      // Resizes to the screen width by 55 percent of that width, so 1080 px gives 1080 x 594. It
      // then center-crops and applies the gradient overlay, and noFade leaves the entrance to
      // ImageAnimateInTarget.
      picasso.load(bundle.coverUrl)
        .tag(holder)
        .placeholder(R.drawable.bundle_cover_placeholder)
        .resize(width, (int) (width * 0.55f))
        .centerCrop()
        .transform(new GradientOverlayTransformation())
        .noFade()
        .into(new ImageAnimateInTarget(holder.cover));

    }

    holder.setEmptyState(bundle.coverUrl == null);

    holder.bundle = bundle;
    holder.itemView.setOnClickListener(createClickListener(position));
  }

  @Override
  public void recycleHolder(BundlesListFragment$BundleViewHolder holder) {
    super.recycleHolder(holder);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      holder.cover.setTransitionName(null);
      holder.cover.setImageBitmap(null);
    }
    // Cancels by the holder tag the cover load started in bindHolder, so a late image cannot land
    // in a reused row.
    Picasso.with(context).cancelTag(holder);
    ImageUtil.clearTag(holder.cover);
  }

  @Override
  public BundlesListFragment$BundleViewHolder createHolder(ViewGroup parent, int viewType) {
    return new BundlesListFragment$BundleViewHolder(LayoutInflater.from(parent.getContext())
      .inflate(R.layout.item_bundle_cover, parent, false));
  }

  public co.torletro.api.model.Bundle getBundle(int position) {
    // Moves the adapter's shared cursor to the position before reading, so the cursor's position
    // changes as a side effect.
    cursor.moveToPosition(position);
    return CupboardFactory.cupboard().withCursor(cursor).get(co.torletro.api.model.Bundle.class);
  }
}
