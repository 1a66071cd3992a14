/*
 * Page-change listener for the photo pager. It keeps the toolbar title on the caption of the page
 * being scrolled and stores the selected index in the activity's photoPosition. It logs one
 * analytics event per selection and posts the shared scroll event on EventBus whenever the scroll
 * state leaves idle.
 */
package co.torletro.bundles;

import android.support.v4.view.ViewPager;

import co.torletro.analytics.Analytics;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

class BundlePhotoActivity$2 implements ViewPager.OnPageChangeListener {
        final BundlePhotoActivity activity;
        final ArrayList photos;

        BundlePhotoActivity$2(BundlePhotoActivity activity, ArrayList photos) {
            this.activity = activity;
            this.photos = photos;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // On the loader path the pager has no adapter until onLoadFinished, so scroll
            // callbacks before that do nothing.
            BundlePhotoActivity$PhotoPagerAdapter adapter = (BundlePhotoActivity$PhotoPagerAdapter) activity.mPager.getAdapter();
            if (adapter != null) {
                activity.getSupportActionBar().setTitle(adapter.getPhotoAt(position).caption);
                // The same title is set again from a runnable that runs on a later pass of the
                // pager's message queue.
                activity.mPager.post(new BundlePhotoActivity$2$1(this, adapter, position));
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A null photos list means the pages came from the loader, reported as "Bundle
            // detail". A list passed in the intent is reported as "activity log".
            Analytics.trackWithProperties("Photo detail viewed", "Origin", photos == null ? "Bundle detail" : "activity log", "Platform", "app");
            activity.photoPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state != ViewPager.SCROLL_STATE_IDLE) {
                EventBus.getDefault().post(activity.pagerScrollEvent);
            }
        }
    }
