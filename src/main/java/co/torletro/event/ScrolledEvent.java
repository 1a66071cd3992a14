package co.torletro.event;

/**
 * Posted for each scroll step of a list; dy is the vertical distance scrolled.
 */
public class ScrolledEvent {
    /**
     * Positive when scrolling toward the end of the list.
     */
    public final int dy;

    public ScrolledEvent(int dy) {
        this.dy = dy;
    }
}
