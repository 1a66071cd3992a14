/*
 * Wraps a RecyclerView adapter and puts one header row, supplied by the subclass, in front of its
 * items. Positions, ids and view types are translated by one before they reach the wrapped
 * adapter. Attach, detach and recycle callbacks are forwarded to it, and a HeaderAdapter$1
 * observer relays its change notifications.
 */
package co.torletro.util;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

// Position 0 is the header; the wrapped adapter's items follow it.
public abstract class HeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final RecyclerView.Adapter<VH> wrappedAdapter;

    public HeaderAdapter(RecyclerView.Adapter<VH> toWrap) {
        this.wrappedAdapter = toWrap;
        // Stable ids are copied once from the wrapped adapter; the header always reports
        // Long.MAX_VALUE, which wrapped ids must not reuse.
        setHasStableIds(toWrap.hasStableIds());
        this.wrappedAdapter.registerAdapterDataObserver(new HeaderAdapter$1(this));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewRecycled(VH holder) {
        // Every holder, the header's included, is passed to the wrapped adapter.
        wrappedAdapter.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // No header is shown for an empty list: 0 items give 0, and 3 items give 4.
        return wrappedAdapter.getItemCount() == 0 ? 0 : wrappedAdapter.getItemCount() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position == 0 ? Long.MAX_VALUE : wrappedAdapter.getItemId(position - 1);
    }

    @Override
    public final int getItemViewType(int position) {
        // Integer.MAX_VALUE is reserved for the header; a wrapped view type equal to it would be
        // built by onCreateHeaderViewHolder.
        return position == 0 ? Integer.MAX_VALUE : wrappedAdapter.getItemViewType(position - 1);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        if (position == 0) {
            onBindHeaderViewHolder(holder);
        } else {
            wrappedAdapter.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == Integer.MAX_VALUE ? onCreateHeaderViewHolder(parent) : wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    protected abstract VH onCreateHeaderViewHolder(ViewGroup parent);

    protected abstract void onBindHeaderViewHolder(VH holder);

}
