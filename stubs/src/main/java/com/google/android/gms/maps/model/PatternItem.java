// Stand-in for the Google Maps SDK (Google Play services), which this device lacks. Draws no map.
package com.google.android.gms.maps.model;

/**
 * One piece of a stroke pattern, with its length in pixels.
 */
public class PatternItem {
    public final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
