/*
 * Static geographic helpers over Google Maps LatLng values: a box around a point, a great-circle
 * distance in whole kilometres, an altitude rounded up, an outline around a polyline built with
 * JTS, and the index of the closest of a fixed set of reference points. The distance method is the
 * shared piece, since the nearest-point search calls it once for each reference point. No state is
 * kept between calls.
 */
package comv.eibon.klistappka.Helpers;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import comv.eibon.klistappka.Model.Entities.AreaLatLng;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.operation.buffer.BufferOp;

/**
 * Helper pro práci s gps souřadnicemi
 */
public class GPSHelper {

    /**
     * metoda pro výpočet oblasti, do které se přiblížíme, pro naše potřebý výsek
     */
    public static AreaLatLng getAreaLngByLatLngDistance(double lat, double lng, int distance){
        // The box is centred on the given point, with separate latitude and longitude half-widths
        // that grow linearly with distance. For distance 10 the box spans lat ± 0.15 and lng ±
        // 0.0889. A distance of 0 gives equal minimum and maximum corners.
        double dist_lat = distance*0.015;
        double dist_lng = distance*0.008888888888888889;
        return new AreaLatLng(lat-dist_lat, lng-dist_lng, lat+dist_lat, lng+dist_lng);
    }

    /**
     * metoda pro výpočet vzdálenosti mezi dvěma body (v km)
     */
    public static int getDistanceByMinMaxCoords(LatLng min, LatLng max){
        double min_lat = min.latitude;
        double max_lat = max.latitude;
        double min_lng = min.longitude;
        double max_lng = max.longitude;

        // Haversine distance on a sphere of this radius, so the argument order does not matter.
        // Example: two points 0.1 degrees apart on one meridian give c ≈ 0.001745 rad and d ≈
        // 11.12 km. The cast truncates toward zero, so this returns 11.
        double R = 6371; // km
        double dLat = (max_lat-min_lat) * (Math.PI/180);
        double dLon = (max_lng-min_lng) * (Math.PI/180);
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                    Math.cos(min_lat * (Math.PI/180)) * Math.cos(max_lat * (Math.PI/180)) *
                    Math.sin(dLon/2) * Math.sin(dLon/2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double d = R * c;
        return (int) d;
    }

    /**
     * metoda pro výpočet nadmořské výšky
     */
    public static int getAltitude(LatLng position){
        // Only latitude and longitude are set on this Location, and the result is its stored
        // altitude rounded up to a whole number.
        Location loc = new Location("x");
        loc.setLatitude(position.latitude);
        loc.setLongitude(position.longitude);
        return (int) Math.ceil(loc.getAltitude());
    }

    /**
     * metoda vytvoří ze sady bodů zoblaštěný polígon
     */
    public static List<LatLng> createSurroundingPolygon(List<LatLng> polyPoints){
        //překonvetuje list do pole souřadnic
        List<Coordinate> coordinates = new ArrayList<Coordinate>();
        for(LatLng point : polyPoints){
            // JTS uses x for longitude and y for latitude, so the order is swapped here and
            // swapped back when the outline is read.
            coordinates.add(new Coordinate(point.longitude, point.latitude));
        }

        //vytvoří linii
        GeometryFactory geometryFactory = new GeometryFactory();
        LineString lineString = geometryFactory.createLineString(
            coordinates.toArray(new Coordinate[coordinates.size()])
        );

        //linii nabufferuj o 0.0001 stupně
        Polygon polygon = (Polygon) BufferOp.bufferOp(lineString, 0.0001);

        // The buffer distance is in coordinate units, which are degrees, so the band has no fixed
        // width in metres. The exterior ring is closed, so the returned list ends with the point
        // it starts with.
        Coordinate[] coords = polygon.getExteriorRing().getCoordinates();
        List<LatLng> points = new ArrayList<LatLng>();
        for(int i = 0; i < coords.length; i++){
            points.add(new LatLng(coords[i].y, coords[i].x));
        }
        return points;
    }

    /**
     * vrátí index nejbližšího referenčního bodu
     */
    public static int getNearestKraj(LatLng firstPoint){
        ArrayList<LatLng> pointArrayList = new ArrayList<>();
        pointArrayList.add(new LatLng(50.091457, 14.414344));
        pointArrayList.add(new LatLng(50.091457, 14.414344));
        pointArrayList.add(new LatLng(49.0866068299044, 16.638681121296));
        pointArrayList.add(new LatLng(49.105243, 14.436368));
        pointArrayList.add(new LatLng(50.1754152952715, 13.907045445518301));
        pointArrayList.add(new LatLng(50.566462668385896, 15.509453944408051));
        pointArrayList.add(new LatLng(50.7476659614878, 16.277974639220098) );
        pointArrayList.add(new LatLng(50.4094867421136, 17.326282292732248) );
        pointArrayList.add(new LatLng(49.8898555828724, 17.6200276633697) );
        pointArrayList.add(new LatLng(49.393555, 15.675285) );
        pointArrayList.add(new LatLng(49.124906712339495, 18.699129025522748));
        pointArrayList.add(new LatLng(49.85848105264695, 18.521033030741947));
        pointArrayList.add(new LatLng(49.197026675434, 19.068426468523747));
        pointArrayList.add(new LatLng(49.860289842027754, 19.715495710881253));

        // The comparison is strict, so on a tie the earlier index wins. Every computed distance is
        // far below Integer.MAX_VALUE, so the first point always sets krajIndex and the result is
        // never -1.
        int krajIndex = -1;
        int tmpDistanceLast = Integer.MAX_VALUE;
        for(int i = 0; i < pointArrayList.size(); i++){
            int tmpDistance = Math.abs(GPSHelper.getDistanceByMinMaxCoords(pointArrayList.get(i), firstPoint));
            if(tmpDistance < tmpDistanceLast){
                krajIndex = i;
                tmpDistanceLast = tmpDistance;
            }
        }
        return krajIndex;
    }
}
