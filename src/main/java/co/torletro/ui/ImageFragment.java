/*
 * Shows a title and a subtitle whose string resource ids come from the fragment arguments, and
 * fades both in once, the first time the page is visible with its views present. onCreate reads
 * the ids through ImageFragmentBuilder and the didAnimate flag through ImageFragmentState.
 * onViewCreated fills the texts and hides them until they have animated. animateIn runs from
 * setUserVisibleHint or onResume, whichever first finds the page visible and the views created.
 */
package co.torletro.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import co.torletro.BaseFragment;
import co.torletro.R;
import co.torletro.util.FontUtil;

public class ImageFragment extends BaseFragment {
    int titleResId;
    int subtitleResId;

    @InjectView(R.id.onboard_title) TextView mTitle;
    @InjectView(R.id.onboard_subtitle) TextView mSubtitle;

    /**
     * Saved across recreation, so a page that already faded in shows its text at once instead of
     * hiding it again.
     */
    boolean didAnimate;

    public ImageFragment() {
        super(R.layout.fragment_image);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageFragmentBuilder.restoreArguments(this);
        ImageFragmentState.restoreState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ImageFragmentState.saveState(this, outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle.setText(titleResId);
        mSubtitle.setText(subtitleResId);

        FontUtil.applyMediumFont(mSubtitle);

        if (!didAnimate) {
            mTitle.setAlpha(0);
            mSubtitle.setAlpha(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Views may not exist yet when visibility changes before the view is created; onResume handles
        // that case later.
        if (isVisibleToUser && !didAnimate && (mTitle != null) && (mSubtitle != null)) {
            animateIn();
        }
    }

    private void animateIn() {
        didAnimate = true;
        mTitle.animate().alpha(1).setDuration(1000L);
        // The subtitle starts 900 ms in, so its 1000 ms fade overlaps the title's last 100 ms; the
        // fades end at 1000 and 1900 ms.
        mSubtitle.animate().alpha(1).setStartDelay(900).setDuration(1000L);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !didAnimate) {
            animateIn();
        }
    }
}
