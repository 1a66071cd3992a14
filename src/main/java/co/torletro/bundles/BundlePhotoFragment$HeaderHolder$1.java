/*
 * Click listener for the header group: each click posts a new, empty HeaderClickEvent on the bus
 * passed in at construction.
 */
package co.torletro.bundles;

import android.view.View;

import de.greenrobot.event.EventBus;

class BundlePhotoFragment$HeaderHolder$1 implements View.OnClickListener {
    final BundlePhotoFragment$HeaderHolder holder;
    final EventBus eventBus;

    BundlePhotoFragment$HeaderHolder$1(BundlePhotoFragment$HeaderHolder holder, EventBus eventBus) {
        this.holder = holder;
        this.eventBus = eventBus;
    }

    @Override
    public void onClick(View v) {
        eventBus.post(new BundlePhotoFragment$HeaderClickEvent());
    }
}
