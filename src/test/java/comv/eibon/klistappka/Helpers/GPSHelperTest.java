/*
 * Checks three static GPSHelper routines against fixed coordinates. One gives the distance between
 * two points in whole kilometres, one gives the index of the nearest reference point, and one
 * gives a buffered, closed outline around a stand's corners. The outline is checked with
 * PolyUtil's geodesic containment test.
 */
package comv.eibon.klistappka.Helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GPSHelperTest {

    @Test
    public void distanceIsWholeKilometres() {
        // One degree of latitude along a meridian is about 111.2 km, and the fraction is dropped,
        // giving 111.
        assertEquals(111, GPSHelper.getDistanceByMinMaxCoords(new LatLng(49, 15), new LatLng(50, 15)));
        // A step of 0.005° of latitude is roughly 0.56 km, yet the result is 0, so the fraction is
        // truncated rather than rounded to 1.
        assertEquals(0, GPSHelper.getDistanceByMinMaxCoords(new LatLng(50, 15), new LatLng(50.005, 15)));
        // Here both coordinates change: 0.88° of latitude and 2.17° of longitude at about 49.6° N
        // come to roughly 184.3 km, reported as 184.
        assertEquals(184, GPSHelper.getDistanceByMinMaxCoords(new LatLng(50.0755, 14.4378), new LatLng(49.1951, 16.6068)));
    }

    @Test
    public void nearestRegionIsTheIndexOfTheClosestReferencePoint() {
        // The indices are zero-based positions in GPSHelper's own list of reference points; each
        // probe sits closest to a different one.
        assertEquals(0, GPSHelper.getNearestKraj(new LatLng(50.09, 14.41)));
        assertEquals(2, GPSHelper.getNearestKraj(new LatLng(49.19, 16.60)));
        assertEquals(3, GPSHelper.getNearestKraj(new LatLng(48.97, 14.47)));
        assertEquals(9, GPSHelper.getNearestKraj(new LatLng(49.40, 15.59)));
        assertEquals(11, GPSHelper.getNearestKraj(new LatLng(49.82, 18.26)));
    }

    @Test
    public void bufferedOutlineEnclosesTheStandAndCloses() {
        // The stand is a square 0.01° on each side, with its south edge on latitude 50.
        List<LatLng> stand = Arrays.asList(new LatLng(50, 14), new LatLng(50, 14.01), new LatLng(50.01, 14.01), new LatLng(50.01, 14));
        List<LatLng> outline = GPSHelper.createSurroundingPolygon(stand);
        // The outline is returned closed: its first point is repeated as its last.
        assertEquals(outline.get(0), outline.get(outline.size() - 1));
        for (LatLng corner : stand) {
            assertTrue(PolyUtil.containsLocation(corner, outline, true));
        }
        // A point 0.00005° south of the south edge (about 5.6 m) must fall inside the buffer, and
        // one 0.0002° south (about 22 m) must fall outside, so the buffer width lies between the
        // two.
        assertTrue(PolyUtil.containsLocation(new LatLng(49.99995, 14.005), outline, true));
        assertTrue(!PolyUtil.containsLocation(new LatLng(49.9998, 14.005), outline, true));
    }
}
