/*
 * Tests of the loading screen. The first test runs its logo animation once the window reports that
 * it is visible, asks for coarse location, and opens nothing until that permission is granted. It
 * then opens the map and the wiki, in that order, and fetches the weather, which the map displays.
 * The second test checks that destroying the loading screen before its work ends stops anything
 * from opening later.
 */
package comv.eibon.klistappka;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void startAsksForLocationUntilGrantedThenOpensMapAndWiki() throws Exception {
        // The weather is held statically on MainActivity, so it is cleared first; the value
        // checked later must come from this run.
        MainActivity.setWeather(null);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        LottieAnimationView logo = loading.findViewById(R.id.loadingScreen);
        // Before the window reports that it is visible, the logo animation has not started.
        assertEquals(0, logo.getProgress(), 0);
        // The device's part: the window manager tells the app that its window shows; the logo then plays through.
        loading.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle(2100);
        // After 2100 ms of idle time the animation has reached its end, progress 1.
        assertEquals(1, logo.getProgress(), 0);
        idle(1000);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.textView5).getVisibility());
        // Coarse location is the first permission in the request.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(loading).getLastRequestedPermission().requestedPermissions[0]);
        idle(2000);
        // While the permission is not granted, nothing opens, even two more seconds later.
        assertEquals(Arrays.asList(), started(loading));

        grantLocation();
        List<String> opened = new ArrayList<>();
        // Names are gathered into opened across polls, so activities returned on separate calls
        // are all kept until both are seen.
        waitFor("map and wiki opened", () -> opened.addAll(started(loading)) && opened.size() >= 2);
        assertEquals(Arrays.asList(MainActivity.class.getName(), WikiActivity.class.getName()), opened.subList(0, 2));
        assertEquals(View.INVISIBLE, loading.findViewById(R.id.textView5).getVisibility());
        // The stand-in's Praha station, the nearest to the fixed point, has 18.4 °C.
        assertEquals(18.4, MainActivity.getWeather().getTemperature(), 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().setClassName(loading, opened.get(0))).setup().get();
        // The 18.4 reading shows as "18 °C", without the decimal.
        assertEquals("18 °C", ((TextView) main.findViewById(R.id.view_weather_temperature)).getText().toString());
    }

    @Test
    public void leavingTheStartBeforeItEndsOpensNothingLater() throws Exception {
        // Permission is granted before start, so only the early destroy can keep the map from
        // opening.
        grantLocation();
        ActivityController<LoadingActivity> start = Robolectric.buildActivity(LoadingActivity.class).setup();
        start.pause().stop().destroy();
        // Advances the looper 50 ms at a time, 5 s in all, with a short real sleep between steps
        // so that work on other threads also gets time.
        for (int i = 0; i < 100; i++) {
            idle(50);
            Thread.sleep(5);
        }
        assertEquals(Arrays.asList(), started(start.get()));
    }
}
