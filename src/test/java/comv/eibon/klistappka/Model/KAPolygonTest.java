/*
 * Checks the values that KAPolygon derives from a stand in the server's JSON form. These are its
 * risk, its final abundance scaled by altitude and by the SMISENOST and slt codes, its borreliosis
 * value, its abundance simulated for a temperature and week, and its risk grade and advice text.
 * The four-argument constructor with true reads the server form, the one-argument constructor
 * reads the saved form, and toString(true) writes the saved form. The last test chains all three.
 */
package comv.eibon.klistappka.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import comv.eibon.klistappka.Model.Entities.KAPolygon;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KAPolygonTest {

    /** A stand as the server sends it, around the point, with every metric 0 unless given. */
    static JSONObject stand(double lat, double lng, String smisenost, String slt, double nadm, double borEff) throws Exception {
        String path = "";
        // The five ring points are offsets from the given point, in units of 0.001° of latitude
        // and 0.0015° of longitude; each is written as "lat,lng;".
        double[][] ring = {{-1, -1}, {-1, 1}, {0, 1.5}, {1, 1}, {1, -1}};
        for (double[] p : ring) {
            path += (lat + p[0] * 0.001) + "," + (lng + p[1] * 0.0015) + ";";
        }
        // The bounds follow the ring: the top point reaches 1.5 × 0.0015 = 0.00225° east, which
        // becomes hranice_vychod.
        return new JSONObject().put("id", 77).put("hranice_zapad", lng - 0.0015).put("hranice_vychod", lng + 0.00225)
                .put("hranice_jih", lat - 0.001).put("hranice_sever", lat + 0.001).put("SMISENOST", smisenost)
                .put("slt", slt).put("nadm", nadm).put("bclm_ff", 0).put("bor_eff", borEff).put("PD", 0).put("LPI", 0)
                .put("ED", 0).put("LSI", 0).put("CONTAG", 0).put("polygon_path", path);
    }

    static KAPolygon read(JSONObject json) {
        return new KAPolygon(json, true, null, null);
    }

    @Test
    public void abundanceFollowsForestTypeMoistureAndAltitude() throws Exception {
        KAPolygon j = read(stand(49.2, 16.6, "J", "3B", 650, 0));
        // For J, 3B and 650 m the sum is 14.141616667 + 6.63845 + 0.157987 + 0.317196 = 21.25525,
        // so the risk is about 0.04705.
        assertEquals(1 / (14.141616667 + 650 * 0.010213 + 0.157987 + 3 * 0.105732), j.getAverageRisk(), 1e-9);
        // At 650 m, the final abundance is the risk times the altitude factor 0.89; J adds no
        // further factor.
        assertEquals(j.getAverageRisk() * 0.89, j.getAbudanceFinal(), 1e-12);
        KAPolygon l = read(stand(49.2, 16.6, "L", "", 650, 0));
        assertEquals(1 / (14.141616667 + 650 * 0.010213 - 0.371419 + 0.105732), l.getAverageRisk(), 1e-9);
        // L multiplies in a further 0.91, and the S stand with 0R multiplies in 0.7.
        assertEquals(l.getAverageRisk() * 0.89 * 0.91, l.getAbudanceFinal(), 1e-12);
        KAPolygon s = read(stand(49.2, 16.6, "S", "0R", 650, 0));
        assertEquals(s.getAverageRisk() * 0.89 * 0.7, s.getAbudanceFinal(), 1e-12);

        // Each pair is an altitude and the factor the final abundance must carry there, keeping J
        // and 3B fixed.
        double[][] bands = {{550, 0.98}, {750, 0.68}, {1150, 0.09}, {1250, 0.05}, {1350, 0.02}, {1500, 0.01}};
        for (double[] band : bands) {
            KAPolygon p = read(stand(49.2, 16.6, "J", "3B", band[0], 0));
            assertEquals(p.getAverageRisk() * band[1], p.getAbudanceFinal(), 1e-12);
        }
    }

    @Test
    public void borreliosisIsRaisedBelowTenZeroBelowZeroAndNearPraguePlusTen() throws Exception {
        // With every metric at 0, borreliosis is this constant sum, 28.435818267, at the point in
        // the south-east.
        double base = 0.0070582 + 28.422056967 + 0.0067031;
        assertEquals(base, read(stand(49.2, 16.6, "J", "", 0, 0)).getAverageIllnest(), 1e-9);
        // Both of these points add 10 to the same base.
        assertEquals(base + 10, read(stand(50.09, 14.42, "J", "", 0, 0)).getAverageIllnest(), 1e-9);
        assertEquals(base + 10, read(stand(49.1, 14.44, "J", "", 0, 0)).getAverageIllnest(), 1e-9);
        // A bor_eff of -25 gives 3.4358, which is under 10, so it is raised by 10 to 13.4358.
        assertEquals(base - 25 + 10, read(stand(49.2, 16.6, "J", "", 0, -25)).getAverageIllnest(), 1e-9);
        // A bor_eff of -40 gives -11.56, which is below zero and is reported as exactly 0.
        assertEquals(0, read(stand(49.2, 16.6, "J", "", 0, -40)).getAverageIllnest(), 0);
    }

    @Test
    public void simulationGatesTemperatureAndWeek() throws Exception {
        KAPolygon p = read(stand(49.2, 16.6, "J", "3B", 650, 0));
        double inside = p.getAverageRisk() * 0.89;
        // At the corner values of 5 °C with week 10 and 35 °C with week 40, the simulation returns
        // the stored final abundance unchanged.
        assertEquals(inside, p.simulateAbudance(5, 10), 1e-12);
        assertEquals(inside, p.simulateAbudance(35, 40), 1e-12);
        // Just outside 5–35 °C or weeks 10–40, the simulation returns exactly 0.
        assertEquals(0, p.simulateAbudance(4.9, 23), 0);
        assertEquals(0, p.simulateAbudance(35.1, 23), 0);
        assertEquals(0, p.simulateAbudance(20, 9), 0);
        assertEquals(0, p.simulateAbudance(20, 41), 0);
    }

    @Test
    public void riskBandsAndAdviceFollowTheFinalAbundance() throws Exception {
        // Only the saved form accepts a ready-made abudanceFinal, so the stand is written out once
        // and each case overwrites that field.
        JSONObject saved = new JSONObject(read(stand(49.2, 16.6, "J", "3B", 650, 0)).toString(true));
        Object[][] cases = {
                {0.0, "Stupeň 1 = nejnižší možné riziko ", "Pro návštěvu"},
                {0.1, "Stupeň 2 = velmi malé riziko ", "Pro návštěvu"},
                {0.2, "Stupeň 3 = malé riziko ", "Doporučeno použití repelentu."},
                {0.59, "Stupeň 6 = vyšší střední riziko ", "Nutnost použití repelentu, nesedat si a nelehat v porostech, nevstupovat do křovin. "},
                {0.8, "Stupeň 9 = velmi vysoké riziko ", "Nutnost použití repelentu, bez"},
                {1.5, "Stupeň 10 = nejvyšší možné riziko ", "Nutnost použití repelentu, bez"},
                {-0.01, "", ""}};
        for (Object[] c : cases) {
            // The same JSONObject is changed in every pass; each KAPolygon reads it fresh.
            KAPolygon p = new KAPolygon(saved.put("abudanceFinal", (double) c[0]));
            assertEquals(c[1], p.getStupenAbudance());
            // Every string starts with "", so the negative case checks only that the grade is
            // empty.
            assertTrue(p.getAbunanceDoporuceni().startsWith((String) c[2]));
        }
    }

    @Test
    public void savedJsonRoundTripsThroughBothReadersWithTheAxesSwappedBack() throws Exception {
        KAPolygon original = read(stand(49.2, 16.6, "L", "3B", 400, 0));
        original.setName("Brno, Listnatý les");
        original.setTick(true);
        LatLng inside = new LatLng(49.2, 16.6);
        assertTrue(original.isContainsCoord(inside));

        JSONObject saved = new JSONObject(original.toString(true));
        // The saved path writes longitude first: the first ring point (49.199, 16.5985) becomes
        // "16.5985,49.199".
        assertTrue(saved.getString("polygon_path").matches("16\\.59\\d*,49\\.19\\d*;.*"));
        // Reading the swapped path through the server-form constructor with false still places the
        // point inside the stand.
        KAPolygon direct = new KAPolygon(saved, false, null, null);
        assertTrue(direct.isContainsCoord(inside));

        KAPolygon fromFile = new KAPolygon(new JSONObject(original.toString(true)));
        assertTrue(fromFile.isContainsCoord(inside));
        KAPolygon again = new KAPolygon(new JSONObject(fromFile.toString(true)), false, null, null);
        assertTrue(again.isContainsCoord(inside));
        // Centre, name, tick date, tick flag and risk all survive two rounds of writing and
        // reading.
        assertEquals(original.getCenter().latitude, again.getCenter().latitude, 1e-9);
        assertEquals(original.getCenter().longitude, again.getCenter().longitude, 1e-9);
        assertEquals("Brno, Listnatý les", fromFile.getName());
        assertEquals(original.getTickDate(), again.getTickDate());
        assertTrue(again.isTick());
        assertEquals(original.getAverageRisk(), again.getAverageRisk(), 1e-12);
    }
}
