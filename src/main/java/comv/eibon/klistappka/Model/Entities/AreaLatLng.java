package comv.eibon.klistappka.Model.Entities;

/**
 * A box of coordinates: minimum latitude and longitude, then maximum latitude and longitude.
 */
public class AreaLatLng {
    private double latMin;
    private double lngMin;
    private double latMax;
    private double lngMax;

    public AreaLatLng(double latMin, double lngMin, double latMax, double lngMax) {
        this.latMin = latMin;
        this.lngMin = lngMin;
        this.latMax = latMax;
        this.lngMax = lngMax;
    }
}
