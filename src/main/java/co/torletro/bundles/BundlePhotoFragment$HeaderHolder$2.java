/*
 * Posts a PhotoLikeEvent carrying the new checked state whenever the like box changes, using the
 * holder's event bus.
 */
package co.torletro.bundles;

import android.widget.CompoundButton;

class BundlePhotoFragment$HeaderHolder$2 implements CompoundButton.OnCheckedChangeListener {
    final BundlePhotoFragment$HeaderHolder holder;

    BundlePhotoFragment$HeaderHolder$2(BundlePhotoFragment$HeaderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        holder.eventBus.post(new BundlePhotoFragment$PhotoLikeEvent(isChecked));
    }
}
