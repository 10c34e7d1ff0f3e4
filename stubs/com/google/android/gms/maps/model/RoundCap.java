// Stand-in for Google Maps' RoundCap: a half-circle polyline end.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
}
