package co.torletro.widget;

/**
 * How TextureVideoView fits the video into its bounds.
 */
public enum TextureVideoView$ScaleType {
    /**
     * Scales the video evenly until it covers the view; what overflows is cut off around the centre.
     */
    CENTER_CROP
}
