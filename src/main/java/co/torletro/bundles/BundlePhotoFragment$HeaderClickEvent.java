/*
 * Carries no data; posted on the bus when the header group is clicked.
 */
package co.torletro.bundles;

class BundlePhotoFragment$HeaderClickEvent {

}
