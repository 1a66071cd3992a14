package co.torletro.widget;

/**
 * Told when the data source is prepared and when playback reaches the end (never while looping).
 */
public interface TextureVideoView$MediaPlayerListener {
    /**
     * Called each time a setDataSource finishes preparing; play() does nothing before this.
     */
    void onVideoReady();

    /**
     * Not called once stop() has released the player.
     */
    void onVideoCompleted();
}
