package co.torletro.bundles;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife$Finder;

import co.torletro.R;

public class BundlePhotoFragment$HeaderHolder$$ViewInjector {
    /**
     * Looks up each header view by id and assigns it to its field; the third argument names the
     * field.
     */
    public static void inject(ButterKnife$Finder finder, BundlePhotoFragment$HeaderHolder target, Object source) {
        target.text = (TextView) finder.a(source, android.R.id.text1, "field 'text'");
        target.headerGroup = (ViewGroup) finder.a(source, R.id.headerGroup, "field 'headerGroup'");
        target.avatar = (ImageView) finder.a(source, R.id.avatar, "field 'avatar'");
        target.title = (TextView) finder.a(source, R.id.title, "field 'title'");
        target.owner = (TextView) finder.a(source, R.id.owner, "field 'owner'");
        target.date = (TextView) finder.a(source, R.id.date, "field 'date'");
        target.likes = (TextView) finder.a(source, R.id.likes, "field 'likes'");
        target.like = (CheckBox) finder.a(source, R.id.like, "field 'like'");
    }

    /**
     * Clears every injected view reference, which drops the holder's hold on its views.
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
