// Stand-in for the search SDK's (AMap) GeocodeResult (forward geocoding, which the callers do not
// request; only their listener names it).
package com.amap.api.services.geocoder;

public class GeocodeResult {
    GeocodeResult() {
    }
}
