/*
 * Sticky EventBus payload that setFullscreen posts with the new fullscreen state.
 */
package co.torletro.bundles;

public class BundlePhotoActivity$FullscreenEvent {
    public final boolean fullscreen;

    public BundlePhotoActivity$FullscreenEvent(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }
}
