// Stand-in for Google Maps' UiSettings: which controls a map shows (kept; this map draws no controls but the my-location button).
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;
    private boolean mapToolbarEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        // Only stored here; in Google Maps this shows or hides the zoom buttons.
        zoomControlsEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
