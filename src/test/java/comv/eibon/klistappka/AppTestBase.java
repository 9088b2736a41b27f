package comv.eibon.klistappka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.LottieTask;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import comv.eibon.klistappka.Model.Entities.KAWeather;
import comv.eibon.klistappka.Model.InnerCoil;
import comv.eibon.klistappka.Services.LocationUpdatesService;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServers;

/**
 * Starts the server stand-ins once, points the app's addresses at them, and does the device's
 * part: permissions, the started service, GPS fixes and the clock.
 */
public abstract class AppTestBase {
    /** A point inside stand 1001 of the stand-in's data, in Divoká Šárka. */
    static final double FIX_LAT = 50.0935;
    static final double FIX_LNG = 14.3290;

    private static HttpServer server;
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void startStandIns() throws Exception {
        if (server == null) {
            server = StubServers.start(0, new File("stubs/server/data"));
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("klistappka.server", base);
        System.setProperty("klistappka.weather", base + "weather?");
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        LottieTask.EXECUTOR = Runnable::run;
        LocationUpdatesService.location = null;
        MainActivity.setUserCoord(null);
        InnerCoil.reset();
        MainActivity.setWeather(new KAWeather(new JSONObject("{\"polygony\":{\"main\":{\"temp\":18.4,\"temp_min\":16.1,\"temp_max\":20.3,\"pressure\":1016,\"humidity\":62},\"name\":\"Praha\"}}")));
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantLocation() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the location service the app asked for, as the device would. */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (LocationUpdatesService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(LocationUpdatesService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    static void giveFix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** Advances the clock and the main looper until the condition holds, letting downloads run. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 400 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
            met = condition.getAsBoolean();
        }
        assertTrue(what, met);
    }

    /** Class names of the activities started since the last call, oldest first; permission requests left out. */
    static java.util.List<String> started(android.app.Activity activity) {
        java.util.List<String> names = new java.util.ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                names.add(0, intent.getComponent().getClassName());
            }
        }
        return names;
    }

    /** The map screen that startMapWithFix started. */
    static ActivityController<MainActivity> mainScreen;

    /** Starts the map screen as the start flow leaves it, gives the first fix and waits for its stands. */
    static MainActivity startMapWithFix(GoogleMap[] map) throws InterruptedException {
        grantLocation();
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        runStartedServices();
        SupportMapFragment fragment = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        waitFor("map ready", () -> map[0] != null);
        giveFix(FIX_LAT, FIX_LNG);
        waitFor("stands drawn", () -> visibleOverlays(map[0]) > 0);
        return main;
    }

    /** Opens the screen the map started, as the device does: the map is paused and stopped while it is on top. */
    static <T extends android.app.Activity> ActivityController<T> onTop(Class<T> type, Intent started) {
        assertEquals(type.getName(), started.getComponent().getClassName());
        mainScreen.pause().stop();
        return Robolectric.buildActivity(type, started).setup();
    }

    /** Closes the screen on top and resumes the map, handing it the screen's result when it asked for one. */
    static void backToMap(ActivityController<?> top, Intent request) {
        top.pause();
        mainScreen.restart();
        if (request != null) {
            shadowOf(mainScreen.get()).receiveResult(request, shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
        }
        mainScreen.resume();
        top.stop().destroy();
        idle(300);
    }

    static long visibleOverlays(GoogleMap map) {
        return map.getGroundOverlays().stream().filter(GroundOverlay::isVisible).count();
    }

    /** Taps the map view where the point lies on screen. */
    static void tap(MainActivity main, GoogleMap map, LatLng point) {
        Point p = map.getProjection().toScreenLocation(point);
        touch(main.getSupportFragmentManager().findFragmentById(R.id.map).getView(), p.x, p.y);
    }

    /** A finger's tap at x, y in the view's coordinates. */
    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
