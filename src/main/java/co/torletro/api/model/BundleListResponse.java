/*
 * API response carrying a list of bundles on top of the base status fields.
 */
package co.torletro.api.model;

import java.util.List;

import nl.littlerobots.squadleader.Keep;

@Keep
public class BundleListResponse extends BaseResponse {
    /** a list of bundles */
    public List<Bundle> bundles;
}
