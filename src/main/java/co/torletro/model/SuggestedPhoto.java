package co.torletro.model;

import java.util.Date;

import nl.qbusict.cupboard.annotation.CompositeIndex;
import nl.qbusict.cupboard.annotation.Index;

public class SuggestedPhoto {
    public Long _id;
    /**
     * Together with localBundleId this forms the "suggested_surrogate" composite index; order = 1 sets
     * the position of imageId in it.
     */
    @Index(uniqueNames = @CompositeIndex(indexName = "suggested_surrogate", order = 1))
    public Long imageId;
    public String localIdentifier;
    public Date read;
    public boolean shown = false;
    @Index(uniqueNames = @CompositeIndex(indexName = "suggested_surrogate"))
    public Long localBundleId;
}
