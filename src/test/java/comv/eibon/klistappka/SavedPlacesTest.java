/*
 * Robolectric tests of saving forest stands: from a stand's detail panel, by date of a tick find,
 * and several at once through map multi-select, then listing, sharing, showing on the map and
 * deleting them on the saved-places screen (MemoActivity). The tests share the one-element map
 * array that startMapWithFix fills, and the request field that openSavedFromMenu records so the
 * test can hand it back to backToMap. drawnAsSaved compares the map's visible overlays with a
 * snapshot taken before the first save, so each test takes that snapshot before it saves anything.
 * pan nudges the camera so the map redraws before the map is checked.
 */
package comv.eibon.klistappka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;

import comv.eibon.klistappka.Components.MultiSelectPolygonView;
import comv.eibon.klistappka.Components.PolygonDetailView;
import comv.eibon.klistappka.Model.FileManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SavedPlacesTest extends AppTestBase {
    /**
     * The tests expect a tap here to open a stand named "Listnatý les", whose share text
     * MapTest.assertCentreOf1001 checks.
     */
    private static final LatLng FIX = new LatLng(FIX_LAT, FIX_LNG);
    /**
     * A second point, used where a test needs a stand other than the one at FIX; the multi-select
     * count of 2 relies on the two lying in different stands.
     */
    private static final LatLng STAND_1002 = new LatLng(50.0962, 14.3195);
    /**
     * A one-element array, so that startMapWithFix can hand the GoogleMap back through it; it is a
     * field so that pan and drawnAsSaved reach the current test's map.
     */
    private final GoogleMap[] map = new GoogleMap[1];

    /** The list of the saved-places screen on top of the map. */
    private static ListView list(ActivityController<MemoActivity> memo) {
        // Idles before reading the list so that its rows exist, since ListView.getChildAt only
        // returns rows that are already laid out.
        idle(100);
        return memo.get().findViewById(R.id.memo_list);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the row
     * lacks it.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String date(Calendar day) {
        // Calendar.MONTH counts from zero, hence the +1, and no part is zero-padded: day 5 of
        // month index 2 gives "5.3." followed by the year.
        return day.get(Calendar.DAY_OF_MONTH) + "." + (day.get(Calendar.MONTH) + 1) + "." + day.get(Calendar.YEAR);
    }

    private static void pick(DatePicker picker, Calendar day) {
        // DatePicker.updateDate takes the same zero-based month as Calendar, so unlike date() no
        // +1 is added here.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    /** Moves the map a little, as a user's pan does; the map redraws on each camera report. */
    private void pan() {
        for (int i = 0; i < 2; i++) {
            // Moves to the current target and zoom, so the view stays put while the map still gets
            // a camera report; 300 ms of idle time follows each move for the redraw.
            map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(map[0].getCameraPosition().target, map[0].getCameraPosition().zoom));
            idle(300);
        }
    }

    /** Whether the map draws a saved copy at the point: an overlay made after {@code stands} shows there, the stand's own is hidden. */
    private boolean drawnAsSaved(List<GroundOverlay> stands, LatLng point) {
        boolean copy = false;
        boolean own = false;
        for (GroundOverlay overlay : map[0].getGroundOverlays()) {
            // Only visible overlays that cover the point count, so a hidden stand overlay sets
            // neither flag.
            if (overlay.isVisible() && overlay.getBounds().contains(point)) {
                // List.contains uses equals, so an overlay counts as the stand's own only if it is
                // in the snapshot. For example, if the snapshot overlay A covers FIX and after a
                // save A is hidden and a new B is shown there, own stays false, copy becomes true,
                // and the method returns true; with A still visible it returns false.
                own |= stands.contains(overlay);
                copy |= !stands.contains(overlay);
            }
        }
        return copy && !own;
    }

    /** The request the map sent with its saved-places button. */
    private Intent request;

    private ActivityController<MemoActivity> openSavedFromMenu(MainActivity main) {
        main.findViewById(R.id.menu_ulozene_button).performClick();
        // The menu button starts the saved-places screen for a result; its intent is kept in
        // request so that the test can pass it back to backToMap.
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        return onTop(MemoActivity.class, request);
    }

    @Test
    public void savedPlaceIsListedAndDrawnOnTheMapAsSaved() throws Exception {
        MainActivity main = startMapWithFix(map);
        started(main);
        // The snapshot is taken before the tap and the save, so any overlay that a save adds
        // counts as a copy in drawnAsSaved.
        List<GroundOverlay> stands = new ArrayList<>(map[0].getGroundOverlays());
        tap(main, map[0], FIX);
        // Saving closes the detail panel and starts the saved-places screen, which the test then
        // picks up from the started activities.
        main.findViewById(R.id.view_polygon_detail_save_device).performClick();
        assertFalse(((PolygonDetailView) main.findViewById(R.id.main_polygonDetail)).isShown());

        ActivityController<MemoActivity> memo = onTop(MemoActivity.class, shadowOf(main).getNextStartedActivity());
        ListView list = list(memo);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Listnatý les", text(row, R.id.memoarraylistadapter_view_name));
        // Risk and illness show as whole numbers followed by a space and a percent sign, for
        // example "37 %".
        assertTrue(text(row, R.id.memoarraylistadapter_view_risk).matches("\\d+ %"));
        assertTrue(text(row, R.id.memoarraylistadapter_view_illness).matches("\\d+ %"));
        // The tick stays invisible because no find date was picked for this save.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.memoarraylistadapter_view_tick).getVisibility());
        // Passes null here, unlike the menu route, where the recorded request goes back.
        backToMap(memo, null);
        pan();
        assertTrue(drawnAsSaved(stands, FIX));
    }

    @Test
    public void tickFindKeepsTheChosenDateAndRefusesAFutureOne() throws Exception {
        MainActivity main = startMapWithFix(map);
        started(main);
        tap(main, map[0], FIX);
        main.findViewById(R.id.view_polygon_detail_nalez).performClick();
        DatePicker picker = main.findViewById(R.id.view_polygon_detail_nalez_menu_datepicker);
        assertEquals(View.VISIBLE, picker.getVisibility());
        Calendar day = Calendar.getInstance();
        // Five days ahead: the select button then asks for an earlier date instead of offering
        // confirmation.
        day.add(Calendar.DAY_OF_MONTH, 5);
        pick(picker, day);
        assertEquals("Vyberte dřívější datum", text(main.getWindow().getDecorView(), R.id.view_polygon_detail_nalez_menu_select));
        // Forty days back from that, 35 days before today, is accepted.
        day.add(Calendar.DAY_OF_MONTH, -40);
        pick(picker, day);
        assertEquals("Potvrdit datum", text(main.getWindow().getDecorView(), R.id.view_polygon_detail_nalez_menu_select));
        // The save button stores the picked date too.
        main.findViewById(R.id.view_polygon_detail_save_device).performClick();
        ActivityController<MemoActivity> memo = onTop(MemoActivity.class, shadowOf(main).getNextStartedActivity());
        View row = list(memo).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.memoarraylistadapter_view_tick).getVisibility());
        // The row shows the date picked in the picker, formatted as date() does.
        assertEquals(date(day), text(row, R.id.memoarraylistadapter_view_date));
        backToMap(memo, null);

        // After a save one press on the find button opens its menu again.
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(FIX, 14));
        tap(main, map[0], STAND_1002);
        main.findViewById(R.id.view_polygon_detail_nalez).performClick();
        // The picker is the same view found before the first save, so the second stand's detail
        // panel reuses it.
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Another 3 days back, 38 days before today.
        day.add(Calendar.DAY_OF_MONTH, -3);
        pick(picker, day);
        // Confirming the date saves the stand and opens the saved-places screen without the save
        // button being pressed.
        main.findViewById(R.id.view_polygon_detail_nalez_menu_select).performClick();
        memo = onTop(MemoActivity.class, shadowOf(main).getNextStartedActivity());
        // The second save appears at index 1, after the first stand, so the list keeps the order
        // of saving.
        assertEquals(date(day), text(list(memo).getChildAt(1), R.id.memoarraylistadapter_view_date));
    }

    @Test
    public void severalStandsAreSelectedOnTheMapAndSavedTogether() throws Exception {
        MainActivity main = startMapWithFix(map);
        started(main);
        ActivityController<MemoActivity> memo = openSavedFromMenu(main);
        // Gives the saved-places screen a calling activity, as a start for a result does on a
        // device.
        shadowOf(memo.get()).setCallingActivity(main.getComponentName());
        memo.get().findViewById(R.id.memo_multiselect_button).performClick();
        // The multi-select button closes the saved-places screen and returns the user to the map
        // in selection mode.
        assertTrue(memo.get().isFinishing());
        backToMap(memo, request);

        MultiSelectPolygonView multi = main.findViewById(R.id.main_multipolygon_selectview);
        assertTrue(multi.isActive());
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(FIX, 14));
        idle(300);
        List<GroundOverlay> stands = new ArrayList<>(map[0].getGroundOverlays());
        tap(main, map[0], FIX);
        // Whether a repeated tap toggles a stand or is ignored, an odd number of taps leaves
        // STAND_1002 selected, so together with FIX the count reads 2.
        tap(main, map[0], STAND_1002);
        tap(main, map[0], STAND_1002);
        tap(main, map[0], STAND_1002);
        assertEquals("Vybráno porostů: 2", text(main.getWindow().getDecorView(), R.id.view_multiselect_count));
        main.findViewById(R.id.view_multiselect_save).performClick();
        assertFalse(multi.isActive());
        // Both stands reach storage in one press, not just the on-screen selection.
        assertEquals(2, new FileManager(main).getSavedKaPolygon().size());
        idle(300);
        pan();
        assertTrue(drawnAsSaved(stands, FIX));
        assertTrue(drawnAsSaved(stands, STAND_1002));

        // Opened after a save, the saved-places screen hands the map the selection through InnerCoil.
        tap(main, map[0], STAND_1002);
        // STAND_1002 is already saved; pressing save again still opens the saved-places screen.
        main.findViewById(R.id.view_polygon_detail_save_device).performClick();
        memo = onTop(MemoActivity.class, shadowOf(main).getNextStartedActivity());
        memo.get().findViewById(R.id.memo_multiselect_button).performClick();
        assertTrue(memo.get().isFinishing());
        backToMap(memo, null);
        assertTrue(multi.isActive());
        // Cancel leaves selection mode.
        main.findViewById(R.id.view_multiselect_cancel).performClick();
        assertFalse(multi.isActive());
    }

    @Test
    public void savedListShowsOnMapSharesAndDeletesByButtonAndSwipe() throws Exception {
        MainActivity main = startMapWithFix(map);
        started(main);
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(FIX, 14));
        idle(300);
        List<GroundOverlay> stands = new ArrayList<>(map[0].getGroundOverlays());
        // Saves FIX first, then STAND_1002, so in the list they are rows 0 and 1.
        for (LatLng stand : new LatLng[]{FIX, STAND_1002}) {
            tap(main, map[0], stand);
            main.findViewById(R.id.view_polygon_detail_save_device).performClick();
            // Each save opens the saved-places screen, which is closed at once to return to the
            // map for the next tap.
            backToMap(onTop(MemoActivity.class, shadowOf(main).getNextStartedActivity()), null);
        }
        pan();
        assertTrue(drawnAsSaved(stands, STAND_1002));

        ActivityController<MemoActivity> memo = openSavedFromMenu(main);
        ListView list = list(memo);
        list.getChildAt(0).findViewById(R.id.memoarraylistadapter_view_share).performClick();
        Intent chooser = shadowOf(memo.get()).getNextStartedActivity();
        // Sharing starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Listnatý les\n"));
        MapTest.assertCentreOf1001(share.getStringExtra(Intent.EXTRA_TEXT));
        // Showing a row on the map closes the list, opens the stand's detail panel, and centres
        // the camera on it at zoom 14.
        list.getChildAt(0).findViewById(R.id.memoarraylistadapter_view_tomap).performClick();
        assertTrue(memo.get().isFinishing());
        backToMap(memo, request);
        assertTrue(((PolygonDetailView) main.findViewById(R.id.main_polygonDetail)).isShown());
        assertEquals(14f, map[0].getCameraPosition().zoom, 0);
        // 0.002 degrees of slack, because the camera goes to the stand's point rather than to FIX
        // exactly.
        assertEquals(FIX_LAT, map[0].getCameraPosition().target.latitude, 0.002);

        memo = openSavedFromMenu(main);
        list = list(memo);
        // Row 1 is STAND_1002, the second stand saved.
        list.getChildAt(1).findViewById(R.id.memoarraylistadapter_view_delete_btn).performClick();
        idle(100);
        assertEquals(1, list.getCount());
        backToMap(memo, request);
        assertFalse(drawnAsSaved(stands, STAND_1002));
        assertTrue(drawnAsSaved(stands, FIX));

        memo = openSavedFromMenu(main);
        list = list(memo);
        View row = list.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Touches down 5 px inside the row's right edge, moves to the middle, and lifts at x = 5,
        // all within 20 ms and with y changing only from 10 to 12: a right-to-left swipe across
        // the whole row.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 5, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, row.getWidth() / 2f, 12, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 12, 0));
        idle(100);
        assertEquals(0, list.getCount());
        // The swipe removes the place from storage as well as from the list.
        assertEquals(0, new FileManager(main).getSavedKaPolygon().size());
        backToMap(memo, request);
        assertFalse(drawnAsSaved(stands, FIX));
    }
}
