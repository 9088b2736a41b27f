/*
 * Checks how KAWeather turns a temperature into a factor between 0 and 1, and how it reads a
 * weather answer. The answer's main, name and error fields sit inside a "polygony" wrapper. A zero
 * tolerance is used throughout, so each factor must match exactly.
 */
package comv.eibon.klistappka.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import comv.eibon.klistappka.Model.Entities.KAWeather;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KAWeatherTest {

    @Test
    public void temperatureBandsTurnOnTheRoundedValueAtTheirEdges() {
        // Each pair is a temperature and its expected factor. The pairs at 2.4/2.5, 12.4/12.5 and
        // 22.4/22.5 show that each band switches at the half degree, with halves going to the
        // upper band. Exactly 0 and any negative give 0.
        double[][] cases = {{0, 0}, {0.3, 0.01}, {2.4, 0.01}, {2.5, 0.03}, {12.4, 0.5}, {12.5, 0.7},
                {20, 1}, {22.4, 1}, {22.5, 0.97}, {39.4, 0.05}, {40, 0.02}, {-3, 0}};
        for (double[] c : cases) {
            KAWeather weather = new KAWeather();
            weather.setTemperature(c[0]);
            assertEquals("temperature " + c[0], c[1], weather.getTempetureDynamics(), 0);
        }
    }

    @Test
    public void answerIsReadFromTheWrappedMainAndABrokenOneGivesNoTemperature() throws Exception {
        KAWeather weather = new KAWeather(new JSONObject("{\"polygony\":{\"main\":{\"temp\":18.4,\"temp_min\":16.1,"
                + "\"temp_max\":20.3,\"pressure\":1016,\"humidity\":62},\"name\":\"Praha\"}}"));
        assertEquals(18.4, weather.getTemperature(), 0);
        assertEquals(20.3, weather.getTemperatureMax(), 0);
        assertEquals(62, weather.getHuminidy(), 0);
        assertEquals("Praha", weather.getNameObec());
        assertFalse(weather.isEmpty());

        // An error answer has no "main", so the temperature stays at 0 instead of the read
        // failing.
        KAWeather broken = new KAWeather(new JSONObject("{\"polygony\":{\"cod\":401,\"message\":\"Invalid API key.\"}}"));
        assertEquals(0, broken.getTemperature(), 0);
    }
}
