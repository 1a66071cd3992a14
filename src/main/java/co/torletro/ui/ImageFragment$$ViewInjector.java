/*
 * Wires ImageFragment's mTitle and mSubtitle to the views with ids onboard_title and
 * onboard_subtitle through findRequiredView, which fails when either view is absent; reset nulls
 * both fields again.
 */
package co.torletro.ui;

import butterknife.ButterKnife;

public class ImageFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final co.torletro.ui.ImageFragment target, Object source) {
        target.mTitle = (android.widget.TextView) finder.findRequiredView(source, co.torletro.R.id.onboard_title, "field 'mTitle'");
        target.mSubtitle = (android.widget.TextView) finder.findRequiredView(source, co.torletro.R.id.onboard_subtitle, "field 'mSubtitle'");
    }

    public static void reset(co.torletro.ui.ImageFragment target) {
        target.mTitle = null;
        target.mSubtitle = null;
    }
}
