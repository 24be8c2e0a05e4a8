// Stand-in for the AppLovin MAX SDK, which no registry serves: why an ad could not load or show.
package com.applovin.mediation;

/**
 * Empty here, whereas the SDK's MaxError declares getCode and getMessage.
 */
public interface MaxError {
}
