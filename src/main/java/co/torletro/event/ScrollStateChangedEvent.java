package co.torletro.event;

/**
 * Posted when a list's scroll state changes; state is one of RecyclerView's SCROLL_STATE_ values.
 */
public class ScrollStateChangedEvent {
    /**
     * Final, so subscribers that receive the same event cannot change it for one another.
     */
    public final int state;

    public ScrollStateChangedEvent(int state) {
        this.state = state;
    }
}
