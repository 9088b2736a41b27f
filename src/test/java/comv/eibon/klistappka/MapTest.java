/*
 * Drives MainActivity under Robolectric with native graphics, using helpers from AppTestBase. Most
 * tests start through startMapWithFix, which leaves the GoogleMap in map[0] and places the user at
 * FIX_LAT, FIX_LNG. Each test then clicks views by id, moves the camera, or taps the map, and
 * checks the resulting views, markers, overlays, intents and dialogs.
 * LocationUpdatesService.location is a static field read by the activity, so tests set it or clear
 * it to control what position the screen sees.
 */
package comv.eibon.klistappka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import comv.eibon.klistappka.Components.KaInformView;
import comv.eibon.klistappka.Components.PolygonDetailView;
import comv.eibon.klistappka.Services.LocationUpdatesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest extends AppTestBase {
    /**
     * The map is held in a one-element array so that lambdas such as the getMapAsync callback can
     * assign it; a plain local could not be assigned from a lambda.
     */
    private final GoogleMap[] map = new GoogleMap[1];

    /**
     * The cast fails with ClassCastException if the id does not belong to a TextView.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The text ends with the centre of stand 1001's bounds in the stand-in's data, as "lat, lng". */
    static void assertCentreOf1001(String text) {
        // If the text has no newline, lastIndexOf returns -1 and the whole text is parsed.
        // Splitting on ", " yields the latitude and then the longitude.
        String[] centre = text.substring(text.lastIndexOf('\n') + 1).split(", ");
        // The expected centre is 50.093585, 14.32902; the 1e-9 tolerance means the text must carry
        // the full digits, not a rounded value.
        assertEquals((50.09212 + 50.09505) / 2, Double.parseDouble(centre[0]), 1e-9);
        assertEquals((14.32690 + 14.33114) / 2, Double.parseDouble(centre[1]), 1e-9);
    }

    @Test
    public void firstFixShowsUserAndDrawsStandsAroundIt() throws Exception {
        MainActivity main = startMapWithFix(map);
        assertEquals(new LatLng(FIX_LAT, FIX_LNG), map[0].getMarkers().get(0).getPosition());
        assertEquals(16f, map[0].getCameraPosition().zoom, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu_button_to_actual_location).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu_button_updater).getVisibility());
        assertEquals("18 °C", text(main, R.id.view_weather_temperature));
        // The stand count arrives only after loading finishes, so it is waited for instead of
        // being read at once.
        waitFor("conversion reported", () -> text(main, R.id.view_ka_inform_text).startsWith("Nalezeno 4 lesních porostů"));
        // A zoom out reports the camera more than once; overlays made on one pass show on the next.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(FIX_LAT, FIX_LNG), 14));
        idle(200);
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(FIX_LAT, FIX_LNG), 13));
        idle(200);
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(FIX_LAT, FIX_LNG), 13));
        // Four drawn overlays match the four stands named in the earlier report.
        waitFor("all four drawn", () -> visibleOverlays(map[0]) == 4);
    }

    @Test
    public void aFixKnownBeforeTheMapIsReadyIsShownOnceItIs() throws Exception {
        grantLocation();
        Location fix = new Location("gps");
        fix.setLatitude(FIX_LAT);
        fix.setLongitude(FIX_LNG);
        // The fix is placed in the static field before the activity exists, so it is already known
        // when the map becomes ready.
        LocationUpdatesService.location = fix;
        mainScreen = Robolectric.buildActivity(MainActivity.class).create();
        idle(300);
        // The later lifecycle steps run only after the idle, which means the map comes up after
        // the fix has been set.
        mainScreen.start().postCreate(null).resume().visible();
        ((SupportMapFragment) mainScreen.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor("user shown", () -> map[0] != null && !map[0].getMarkers().isEmpty());
        assertEquals(new LatLng(FIX_LAT, FIX_LNG), map[0].getMarkers().get(0).getPosition());
    }

    @Test
    public void refreshLoadsStandsAroundTheMapCentreWithProgress() throws Exception {
        MainActivity main = startMapWithFix(map);
        KaInformView dialog = main.findViewById(R.id.main_kainform_dialog);
        // The dialog is closed first, so its showing again after the refresh proves that the
        // refresh itself opened it.
        main.findViewById(R.id.view_ka_inform_close).performClick();
        assertFalse(dialog.isShow());
        // The camera is moved to a different area; the refresh loads stands around the camera
        // centre, not around the user's fix.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.9610, 14.3170), 13));
        main.findViewById(R.id.main_menu_button_updater).performClick();
        assertTrue(dialog.isShow());
        // The progress indicator is visible straight after the click, before any stand has loaded;
        // the close button is checked only once loading is done.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_ka_inform_progress).getVisibility());
        waitFor("three more stands", () -> visibleOverlays(map[0]) == 3);
        waitFor("done", () -> text(main, R.id.view_ka_inform_text).startsWith("Nalezeno 3 lesních porostů"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_ka_inform_close).getVisibility());
    }

    @Test
    public void tapSelectsStandShowsRiskAndSimulatesThenTapDeselects() throws Exception {
        MainActivity main = startMapWithFix(map);
        // Tapping at the user's fix selects the stand under it, which opens the detail view with
        // its grade, advice and infection texts.
        tap(main, map[0], new LatLng(FIX_LAT, FIX_LNG));
        PolygonDetailView detail = main.findViewById(R.id.main_polygonDetail);
        assertTrue(detail.isShown());
        assertTrue(text(main, R.id.lbl_vyskyt_polygon_detail_abunance).startsWith("Stupeň "));
        assertTrue(text(main, R.id.lbl_vyskyt_polygon_detail_doporuceni).startsWith("Doporučení: "));
        assertTrue(text(main, R.id.lbl_vyskyt_polygon_detail_promoreni).matches("Promořenost klíšťat boreliózou: \\d+ %"));

        main.findViewById(R.id.lbl_vyskyt_polygon_detail_vice).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_polygon_detail_info_box).getVisibility());
        idle(100);
        int[] back = new int[2];
        int[] bar = new int[2];
        main.findViewById(R.id.view_polygon_detail_back_button).getLocationInWindow(back);
        main.findViewById(R.id.main_searchbar).getLocationInWindow(bar);
        // The top of the back button must be at or below the bottom of the search bar, so the bar
        // does not cover it.
        assertTrue(back[1] >= bar[1] + main.findViewById(R.id.main_searchbar).getHeight());
        SeekBar week = main.findViewById(R.id.view_polygon_detail_info_box_seekweek);
        SeekBar temperature = main.findViewById(R.id.view_polygon_detail_info_box_seektempeture);
        week.setProgress(5);
        // Week 5 lies outside the simulated season, so the result is 0 % before the temperature
        // has been touched.
        assertEquals("0 %", text(main, R.id.view_polygon_detail_info_box_simulated_result));
        // At 20 °C the temperature factor is 1. Week 23 (index 1) blends the risk up to 1, and the
        // stand's L mixture keeps 91 % of it; week 30 (index 0.5) gives what week 23 gives at
        // 12 °C (factor 0.5). The chosen week counts, not today's.
        temperature.setProgress(200);
        // The temperature bar counts tenths of a degree: a progress of 200 shows as 20.0, and a
        // progress of 120 means 12.0.
        week.setProgress(23);
        assertEquals("20.0 ºC", text(main, R.id.view_polygon_detail_info_box_seektempeture_lbl));
        assertEquals("91 %", text(main, R.id.view_polygon_detail_info_box_simulated_result));
        week.setProgress(30);
        String week30 = text(main, R.id.view_polygon_detail_info_box_simulated_result);
        assertNotEquals("91 %", week30);
        week.setProgress(23);
        temperature.setProgress(120);
        assertEquals(week30, text(main, R.id.view_polygon_detail_info_box_simulated_result));

        // Back closes only the info box; the stand stays selected until a second tap on the same
        // point clears it.
        main.findViewById(R.id.view_polygon_detail_back_button).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.view_polygon_detail_info_box).getVisibility());
        assertTrue(detail.isShown());
        tap(main, map[0], new LatLng(FIX_LAT, FIX_LNG));
        assertFalse(detail.isShown());
    }

    @Test
    public void calendarButtonsSendInsertIntents() throws Exception {
        MainActivity main = startMapWithFix(map);
        started(main);
        tap(main, map[0], new LatLng(FIX_LAT, FIX_LNG));
        // The trip-saving button builds an ACTION_INSERT intent whose description ends with the
        // centre of the selected stand.
        main.findViewById(R.id.view_polygon_detail_save_calendar).performClick();
        Intent trip = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, trip.getAction());
        assertCentreOf1001(trip.getStringExtra("description"));

        main.findViewById(R.id.main_menu_button_event).performClick();
        // Before any app can take a calendar insert, the event button shows this toast instead of
        // starting an activity.
        assertEquals("Nelze pridat nález do kalendáře", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Intent insert = new Intent(Intent.ACTION_INSERT).setData(android.provider.CalendarContract.Events.CONTENT_URI);
        android.content.pm.ResolveInfo calendar = new android.content.pm.ResolveInfo();
        calendar.activityInfo = new android.content.pm.ActivityInfo();
        calendar.activityInfo.packageName = "calendar";
        calendar.activityInfo.name = "calendar.Edit";
        calendar.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        // A fake calendar app is registered for the exact insert intent on
        // CalendarContract.Events.CONTENT_URI; after that, the same button starts an activity.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(insert, calendar);
        main.findViewById(R.id.main_menu_button_event).performClick();
        assertEquals("Nález klíštete", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void mapTypeIsSetAndMenusReturn() throws Exception {
        MainActivity main = startMapWithFix(map);
        main.findViewById(R.id.main_menu_button_maptype).performClick();
        // While the map-type picker is open, the side menu is hidden, and the terrain label must
        // fit on one line.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_side_menu).getVisibility());
        assertEquals(1, ((TextView) main.findViewById(R.id.view_map_type_terrain)).getLineCount());
        main.findViewById(R.id.view_map_type_satellite).performClick();
        // The map type is read only after an idle, because it is checked once the click's
        // follow-up work has run.
        idle(300);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map[0].getMapType());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_side_menu).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_searchbar).getVisibility());
    }

    @Test
    public void locationButtonsMoveCameraToUser() throws Exception {
        MainActivity main = startMapWithFix(map);
        LatLng user = new LatLng(FIX_LAT, FIX_LNG);
        // The camera is first moved far from the user at zoom 10, so each button must move the
        // target back to the user.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.2, 16.6), 10));
        main.findViewById(R.id.main_menu_button_to_actual_location).performClick();
        assertEquals(user, map[0].getCameraPosition().target);
        assertEquals(16f, map[0].getCameraPosition().zoom, 0);
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.2, 16.6), 10));
        main.findViewById(R.id.menu_map_button).performClick();
        assertEquals(user, map[0].getCameraPosition().target);
    }

    @Test
    public void locationDetailDialogShowsPositionOrThatNoneIsKnown() throws Exception {
        MainActivity main = startMapWithFix(map);
        main.findViewById(R.id.main_menu_button_set_detail_location).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(R.id.dialog_location_detail_text)).getText().toString();
        // The position is printed with six decimal places. The message argument puts the shown
        // text into the failure report.
        assertTrue(shown, shown.contains("50.093500") && shown.contains("14.329000"));
        dialog.findViewById(R.id.dialog_location_detail_close).performClick();
        assertFalse(dialog.isShowing());

        // Clearing the static fix makes the same button report that no position is known.
        LocationUpdatesService.location = null;
        main.findViewById(R.id.main_menu_button_set_detail_location).performClick();
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Poloha zatím není známa.", ((TextView) dialog.findViewById(R.id.dialog_location_detail_text)).getText().toString());
    }
}
