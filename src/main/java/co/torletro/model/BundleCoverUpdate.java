/*
 * Plain record holding a Photo for a cover update, keyed by _id.
 */
package co.torletro.model;

import co.torletro.api.model.Photo;

public class BundleCoverUpdate {
    public Long _id;
    public Photo photo;
}
