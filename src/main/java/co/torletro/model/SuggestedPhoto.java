package co.torletro.model;

import java.util.Date;

import nl.qbusict.cupboard.annotation.CompositeIndex;
import nl.qbusict.cupboard.annotation.Index;

public class SuggestedPhoto {
    public Long _id;
    /**
     * Together with localBundleId this forms the "suggested_surrogate" composite index; b = 1 sets
     * the position of imageId in it.
     */
    @Index(c = @CompositeIndex(c = "suggested_surrogate", b = 1))
    public Long imageId;
    public String localIdentifier;
    public Date read;
    public boolean shown = false;
    @Index(c = @CompositeIndex(c = "suggested_surrogate"))
    public Long localBundleId;
}
