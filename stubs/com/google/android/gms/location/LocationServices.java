// Stand-in for Google Play services' LocationServices (not served by any registry here): the
// fused location API and its name for GoogleApiClient.Builder.addApi.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
