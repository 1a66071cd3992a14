package co.torletro.event;

import android.support.v7.widget.RecyclerView;

import de.greenrobot.event.EventBus;

/**
 * Posts a list's scrolling on the default EventBus, where the screen in front moves its toolbar.
 */
public class ScrollEventBroadcastListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Posted on every state change, including the change back to idle.
        EventBus.getDefault().post(new ScrollStateChangedEvent(newState));
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only vertical movement is posted; dx is dropped. A call with dy 0 is still posted.
        EventBus.getDefault().post(new ScrolledEvent(dy));
    }
}
