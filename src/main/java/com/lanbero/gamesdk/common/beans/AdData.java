package com.lanbero.gamesdk.common.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One ad placement of the server's ad config: the ad network's placement id and its ad type
 * ("rewardVideo", "interstitial" or "banner").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdData {
    private String placementId;
    private String adType;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
