package co.torletro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.torletro.R;

/**
 * The action view of the activity menu item (layout view_activity): an icon with a badge that
 * shows the number of unread entries. A count of 0 hides the badge.
 */
public class ActivityActionView extends FrameLayout {

    private TextView badge;

    public ActivityActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        badge = (TextView) findViewById(R.id.badge);
    }

    /**
     * Shows the count on the badge; bounce pops the badge in when it shows a count.
     */
    public void setCount(int count, boolean bounce) {
        // Stops a bounce still running, so its scale animation can't override a later hidden or
        // unbounced badge.
        badge.animate().cancel();
        if (count == 0) {
            badge.setVisibility(View.GONE);
            return;
        }
        badge.setText(String.valueOf(count));
        badge.setVisibility(View.VISIBLE);
        if (bounce) {
            // The badge grows from nothing to full size over 300 ms, after a 200 ms pause.
            badge.setScaleX(0);
            badge.setScaleY(0);
            badge.animate().scaleX(1).scaleY(1).setDuration(300).setStartDelay(200);
        } else {
            // Resets the scale, since a cancelled bounce can leave the badge part-sized.
            badge.setScaleX(1);
            badge.setScaleY(1);
        }
    }
}
