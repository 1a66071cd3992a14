/*
 * Empty marker event posted on EventBus when the photo pager starts scrolling.
 */
package co.torletro.bundles;

public class BundlePhotoActivity$PagerScrollEvent {
}
