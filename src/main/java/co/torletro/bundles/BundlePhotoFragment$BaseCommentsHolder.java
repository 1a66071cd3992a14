package co.torletro.bundles;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

/**
 * Common base for the header and comment rows: injects the row's views on construction, so the
 * subclasses can use them right after super.
 */
abstract class BundlePhotoFragment$BaseCommentsHolder extends RecyclerView.ViewHolder {

    public BundlePhotoFragment$BaseCommentsHolder(final View view) {
        super(view);
        // Fields are found within this row's view only, so a missing row view fails here rather
        // than when binding.
        ButterKnife.inject(this, view);
    }

    /**
     * The header gets the whole comments cursor, a comment row gets the cursor moved to its row.
     */
    abstract void bindCursor(Cursor cursor);
}
