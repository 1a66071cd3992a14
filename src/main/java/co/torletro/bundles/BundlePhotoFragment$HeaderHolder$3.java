/*
 * Runs after the header is laid out to enlarge the like button's touch area. It does this first
 * inside its parent row and then inside the header group, because getHitRect values are relative
 * to the immediate parent.
 */
package co.torletro.bundles;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;

class BundlePhotoFragment$HeaderHolder$3 implements Runnable {
    final BundlePhotoFragment$HeaderHolder holder;

    BundlePhotoFragment$HeaderHolder$3(BundlePhotoFragment$HeaderHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        // widen the touch area of the "like" button
        final Rect rect = new Rect();
        holder.like.getHitRect(rect);
        int inset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, holder.appContext.getResources().getDisplayMetrics());
        // Negative inset values grow the rect; at density 2.0 it grows by 48px on every side.
        rect.inset(-inset, -inset);

        final View likeRow = (View) holder.like.getParent();
        likeRow.setTouchDelegate(new TouchDelegate(rect, holder.like));

        final Rect likeRowRect = new Rect();
        likeRow.getHitRect(likeRowRect);

        // Adding the row's offset puts the rect in header-group coordinates, and the top reaches
        // up another half inset, 24px in that example.
        rect.top += likeRowRect.top - inset / 2;
        rect.left += likeRowRect.left;
        rect.bottom += likeRowRect.top;
        rect.right += likeRowRect.left;

        final View headerGroup = (View) likeRow.getParent();
        headerGroup.setTouchDelegate(new TouchDelegate(rect, holder.like));
    }

}
