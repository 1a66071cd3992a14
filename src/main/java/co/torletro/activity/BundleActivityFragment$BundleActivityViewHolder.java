/*
 * Holds the views of one activity list row, injected by ButterKnife when the holder is built, and
 * offers helpers the adapter calls while binding. setDateHeader shows or hides the day header and
 * adjusts the row's top padding to match. setSeparatorVisible swaps between a separator and
 * end-of-list padding.
 */
package co.torletro.activity;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import co.torletro.R;
import co.torletro.model.BundleActivity;
import co.torletro.widget.CustomStateLinearLayout;

final class BundleActivityFragment$BundleActivityViewHolder extends RecyclerView.ViewHolder {

        BundleActivity activity;
        @InjectView(R.id.activity_timestamp)
        TextView dateTime;
        @InjectView(R.id.activity_date_header)
        TextView dateHeader;
        @InjectView(R.id.activity_group)
        View activityGroup;
        @InjectView(R.id.avatar)
        ImageView avatar;
        @InjectView(R.id.activity_text)
        TextView text;
        @InjectView(R.id.activity_photo_preview)
        View photoGroup;
        @InjectView(R.id.activity_image_preview1)
        ImageView image1;
        @InjectView(R.id.activity_image_preview2)
        ImageView image2;
        @InjectView(R.id.activity_image_preview3)
        ImageView image3;
        @InjectView(R.id.activity_image_preview4) @Optional
        ImageView image4;
        @InjectView(R.id.activity_more_images)
        TextView additionalImages;
        @InjectView(R.id.separator)
        View separator;
        @InjectView(R.id.list_bottom_padding)
        View bottomPadding;

        CustomStateLinearLayout layout;

        private final float basePadding;

        public BundleActivityFragment$BundleActivityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
            // The item's root view must be a CustomStateLinearLayout, or this cast throws; the
            // adapter sets its extra drawable state through this field.
            layout = (CustomStateLinearLayout) itemView;
            // 16dp converted to pixels for the current screen density, kept as a float and rounded
            // when applied.
            basePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, itemView.getResources().getDisplayMetrics());
        }

        public boolean isNewDate(BundleActivity activity) {
            // True when no activity is stored on the holder, or when its date differs by equals
            // from the given one's.
            return this.activity == null || !activity.date.equals(this.activity.date);
        }

        public void setSeparatorVisible(boolean visible) {
            // Separator and bottom padding are never visible together: one is VISIBLE, the other
            // GONE.
            separator.setVisibility(visible ? View.VISIBLE : View.GONE);
            bottomPadding.setVisibility(visible ? View.GONE : View.VISIBLE);
        }

        public void setDateHeader(String header) {
            if (header != null) {
                dateHeader.setVisibility(View.VISIBLE);
                dateHeader.setText(header);
                // With a header above, the group's top padding drops to 0; left, right and bottom
                // paddings are kept.
                activityGroup.setPadding(activityGroup.getPaddingLeft(), 0, activityGroup.getPaddingRight(), activityGroup.getPaddingBottom());
            } else {
                dateHeader.setVisibility(View.GONE);
                // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 16dp
                // is 24.0 and stays 24; at 1.33 it is 21.28, giving 21.
                activityGroup.setPadding(activityGroup.getPaddingLeft(), (int) (basePadding + 0.5f), activityGroup.getPaddingRight(), activityGroup.getPaddingBottom());
            }
        }
    }
