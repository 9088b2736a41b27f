package comv.eibon.klistappka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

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
        ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        LoadingActivity loading = controller.get();
        idle(100);
        // The logo animation is loaded and set to play on its own once its drawable shows.
        assertTrue(((LottieAnimationView) loading.findViewById(R.id.loadingScreen)).getComposition().getLayers().size() == 1);
        idle(3100);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.textView5).getVisibility());
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(loading).getLastRequestedPermission().requestedPermissions[0]);
        idle(2000);
        assertEquals(Arrays.asList(), started(loading));

        grantLocation();
        List<String> opened = new ArrayList<>();
        waitFor("map and wiki opened", () -> opened.addAll(started(loading)) && opened.size() >= 2);
        assertEquals(Arrays.asList(MainActivity.class.getName(), WikiActivity.class.getName()), opened.subList(0, 2));
        assertEquals(18, (int) MainActivity.getWeather().getTemperature());
        assertEquals(View.INVISIBLE, loading.findViewById(R.id.textView5).getVisibility());
    }
}
