/*
 * An end-to-end start test under Robolectric, run against the real app and local stub servers. It
 * waits for the loading screen to ask for location and then grants it. It collects the two screens
 * that loading starts and rebuilds the first one as the map, creating the wiki separately. Finally
 * it runs the location service, feeds one GPS fix and waits for stands to be drawn before
 * capturing both screens.
 */
package comv.eibon.klistappka;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: runs the server stand-ins, launches LoadingActivity and does only the
 * device's part, following the app to MainActivity with WikiActivity on top. Each screen it
 * reaches is saved as target/screen-NAME.png and its visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Marks the window as visible to the app, as happens once a window is shown on a device.
        loading.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        waitFor("permission asked", () -> loading.findViewById(R.id.textView5).getVisibility() == View.VISIBLE);
        show("loading", loading);
        grantLocation();
        List<String> opened = new ArrayList<>();
        // addAll drains newly started activities, and the condition holds once at least two have
        // been collected across polls.
        waitFor("map and wiki opened", () -> opened.addAll(started(loading)) && opened.size() >= 2);

        // Only the class name of the first started screen is reused; extras from the original
        // intent are not carried over.
        Intent mainIntent = new Intent().setClassName(loading, opened.get(0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        WikiActivity wiki = Robolectric.buildActivity(WikiActivity.class).setup().get();
        runStartedServices();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor("map ready", () -> map[0] != null);
        giveFix(FIX_LAT, FIX_LNG);
        waitFor("stands drawn", () -> visibleOverlays(map[0]) > 0);
        // The extra idle time lets pending redraws finish before the capture.
        idle(500);
        show("main", main);
        // The first marker is printed as the user's position; an empty marker list would throw
        // here.
        System.out.println("map: " + map[0].getGroundOverlays().size() + " stands drawn, user at " + map[0].getMarkers().get(0).getPosition());
        show("wiki", wiki);
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " (target/screen-" + name + ".png)");
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    private static void collect(View view, List<String> texts) {
        // Both INVISIBLE and GONE subtrees are skipped, so only texts actually on screen are
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so that each text prints on one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
