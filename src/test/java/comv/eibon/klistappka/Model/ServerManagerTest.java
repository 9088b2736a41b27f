/*
 * Checks that ServerManager runs one download at a time. A second request waits in the queue until
 * nextRequestInQueue, isResponse reports when a download has finished, and reset clears that state
 * before the next use. Answers come back wrapped in a "polygony" object, either as raw text
 * through getData, parsed as a weather reading through getWeather, or as JSON through getDataJSON.
 * The weather address comes from the klistappka.weather system property.
 */
package comv.eibon.klistappka.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import comv.eibon.klistappka.AppTestBase;
import comv.eibon.klistappka.Model.Primitives.ResponseContentType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest extends AppTestBase {

    @Test
    public void oneDownloadAtATimeTheRestQueuedAndAnswersWrapped() throws Exception {
        ServerManager manager = new ServerManager(RuntimeEnvironment.getApplication());
        String weather = System.getProperty("klistappka.weather");
        manager.sendRequest(weather, "lat=49.2&lon=16.6&units=metric&appid=k", ResponseContentType.WEATHER);
        // The second request is sent while the first is still running, so it is only queued.
        manager.sendRequest(weather, "lat=49.8&lon=18.2&units=metric&appid=k", ResponseContentType.WEATHER);
        waitFor("first answer", manager::isResponse);
        assertEquals("Brno", new JSONObject(manager.getData()).getJSONObject("polygony").getString("name"));
        // reset clears the finished flag. Without it, isResponse would still report the first
        // answer, and the check just below could not show that the queued request had not yet
        // finished.
        manager.reset();
        manager.nextRequestInQueue();
        assertFalse(manager.isResponse());
        waitFor("queued answer", manager::isResponse);
        assertEquals(16.9, manager.getWeather().getTemperature(), 0);

        manager.reset();
        // The longitude comes first here. The answer holds only stand 1007, none of the ids listed
        // in the string.
        manager.getPolygons(14.3199, 49.9601, 1, "1005, 1006", true);
        waitFor("stands", manager::isResponse);
        assertEquals(ResponseContentType.POLYGONS, manager.getContentType());
        assertEquals(1, manager.getDataJSON().getJSONArray("polygony").length());
        assertEquals(1007, manager.getDataJSON().getJSONArray("polygony").getJSONObject(0).getInt("id"));
    }

    @Test
    public void refusedDownloadKeepsNoAnswer() throws Exception {
        ServerManager manager = new ServerManager(RuntimeEnvironment.getApplication());
        // This query has no appid, unlike the requests that succeed; the download still finishes,
        // but with empty data and no weather.
        manager.sendRequest(System.getProperty("klistappka.weather"), "lat=49.2&lon=16.6", ResponseContentType.WEATHER);
        waitFor("finished", manager::isResponse);
        assertEquals("", manager.getData());
        assertNull(manager.getWeather());
        manager.reset();
        // No connection can be made to this address, yet isResponse still becomes true, with empty
        // data.
        manager.sendRequest("http://127.0.0.1:1/weather?", "", ResponseContentType.WEATHER);
        waitFor("finished", manager::isResponse);
        assertTrue(manager.getData().isEmpty());
    }
}
