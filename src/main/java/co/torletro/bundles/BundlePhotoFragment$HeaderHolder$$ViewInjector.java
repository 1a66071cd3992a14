/*
 * Looks up each header view by its id in the given source and assigns it to the matching field of
 * a HeaderHolder. reset clears those same fields to null. The Finder decides how source is
 * searched.
 */
package co.torletro.bundles;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import co.torletro.R;

public class BundlePhotoFragment$HeaderHolder$$ViewInjector {
    /**
     * findRequiredView fails if an id is absent, and the quoted field name appears in that error.
     */
    public static void inject(Finder finder, BundlePhotoFragment$HeaderHolder target, Object source) {
        target.text = (TextView) finder.findRequiredView(source, android.R.id.text1, "field 'text'");
        target.headerGroup = (ViewGroup) finder.findRequiredView(source, R.id.comment_header_group, "field 'headerGroup'");
        target.avatar = (ImageView) finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
        target.title = (TextView) finder.findRequiredView(source, R.id.title, "field 'title'");
        target.owner = (TextView) finder.findRequiredView(source, R.id.photo_owner, "field 'owner'");
        target.date = (TextView) finder.findRequiredView(source, R.id.photo_date, "field 'date'");
        target.likes = (TextView) finder.findRequiredView(source, R.id.likes, "field 'likes'");
        target.like = (CheckBox) finder.findRequiredView(source, R.id.like, "field 'like'");
    }

    /**
     * Nulls each field that inject sets, so the holder no longer references its views.
     */
    public static void reset(BundlePhotoFragment$HeaderHolder target) {
        target.text = null;
        target.headerGroup = null;
        target.avatar = null;
        target.title = null;
        target.owner = null;
        target.date = null;
        target.likes = null;
        target.like = null;
    }
}
