// Stand-in for the AppLovin MAX SDK, which no registry serves: an ad that the stand-in serves blank.
package com.applovin.mediation;

/**
 * Empty here, whereas the SDK's MaxAd declares getters such as getAdUnitId.
 */
public interface MaxAd {
}
