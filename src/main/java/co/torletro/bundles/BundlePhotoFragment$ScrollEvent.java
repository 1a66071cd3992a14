/*
 * Bus event whose scrollFraction drives the header background's fade.
 */
package co.torletro.bundles;

class BundlePhotoFragment$ScrollEvent {
    public float scrollFraction;
}
