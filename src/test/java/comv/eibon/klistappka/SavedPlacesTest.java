package comv.eibon.klistappka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import comv.eibon.klistappka.Components.MultiSelectPolygonView;
import comv.eibon.klistappka.Components.PolygonDetailView;
import comv.eibon.klistappka.Model.FileManager;
import comv.eibon.klistappka.Model.InnerCoil;
import comv.eibon.klistappka.Model.Primitives.ResponseType;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedPlacesTest extends AppTestBase {
    private static final LatLng STAND_1002 = new LatLng(50.0962, 14.3195);
    private final GoogleMap[] map = new GoogleMap[1];

    private static ListView savedList() {
        MemoActivity memo = Robolectric.buildActivity(MemoActivity.class).setup().get();
        idle(100);
        return memo.findViewById(R.id.memo_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void savedPlaceIsInTheListAfterRestart() throws Exception {
        MainActivity main = startMapWithFix(map);
        started(main);
        tap(main, map[0], new LatLng(FIX_LAT, FIX_LNG));
        main.findViewById(R.id.view_polygon_detail_save_device).performClick();
        assertEquals(MemoActivity.class.getName(), started(main).get(0));
        assertFalse(((PolygonDetailView) main.findViewById(R.id.main_polygonDetail)).isShown());

        ListView list = savedList();
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Listnatý les", text(row, R.id.memoarraylistadapter_view_name));
        assertTrue(text(row, R.id.memoarraylistadapter_view_risk).matches("\\d+ %"));
        assertTrue(text(row, R.id.memoarraylistadapter_view_illness).matches("\\d+ %"));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.memoarraylistadapter_view_tick).getVisibility());
    }

    @Test
    public void tickFindKeepsTheChosenDateAndRefusesAFutureOne() throws Exception {
        MainActivity main = startMapWithFix(map);
        tap(main, map[0], new LatLng(FIX_LAT, FIX_LNG));
        main.findViewById(R.id.view_polygon_detail_nalez).performClick();
        DatePicker picker = main.findViewById(R.id.view_polygon_detail_nalez_menu_datepicker);
        assertEquals(View.VISIBLE, picker.getVisibility());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 5);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertEquals("Vyberte dřívější datum", text(main.getWindow().getDecorView(), R.id.view_polygon_detail_nalez_menu_select));
        day.add(Calendar.DAY_OF_MONTH, -40);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        assertEquals("Potvrdit datum", text(main.getWindow().getDecorView(), R.id.view_polygon_detail_nalez_menu_select));
        main.findViewById(R.id.view_polygon_detail_nalez_menu_select).performClick();

        View row = savedList().getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.memoarraylistadapter_view_tick).getVisibility());
        assertEquals(day.get(Calendar.DAY_OF_MONTH) + "." + (day.get(Calendar.MONTH) + 1) + "." + day.get(Calendar.YEAR),
                text(row, R.id.memoarraylistadapter_view_date));
    }

    @Test
    public void severalStandsAreSelectedOnTheMapAndSavedTogether() throws Exception {
        MainActivity main = startMapWithFix(map);
        started(main);
        main.findViewById(R.id.menu_ulozene_button).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        MemoActivity memo = Robolectric.buildActivity(MemoActivity.class, request).setup().get();
        shadowOf(memo).setCallingActivity(main.getComponentName());
        memo.findViewById(R.id.memo_multiselect_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(memo).getResultCode());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(memo).getResultIntent());

        MultiSelectPolygonView multi = main.findViewById(R.id.main_multipolygon_selectview);
        assertTrue(multi.isActive());
        map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(FIX_LAT, FIX_LNG), 14));
        tap(main, map[0], new LatLng(FIX_LAT, FIX_LNG));
        tap(main, map[0], STAND_1002);
        tap(main, map[0], STAND_1002);
        tap(main, map[0], STAND_1002);
        assertEquals("Vybráno porostů: 2", text(main.getWindow().getDecorView(), R.id.view_multiselect_count));
        main.findViewById(R.id.view_multiselect_save).performClick();
        assertFalse(multi.isActive());
        assertEquals(2, new FileManager(main).getSavedKaPolygon().size());
        idle(300);

        // The saved stands now take the clicks: a tap outside multiselect opens the detail.
        tap(main, map[0], STAND_1002);
        assertTrue(((PolygonDetailView) main.findViewById(R.id.main_polygonDetail)).isShown());
        assertEquals(2, savedList().getCount());

        // Opened on its own, the saved-places screen hands the map the selection through InnerCoil.
        MemoActivity alone = Robolectric.buildActivity(MemoActivity.class).setup().get();
        alone.findViewById(R.id.memo_multiselect_button).performClick();
        assertTrue(alone.isFinishing());
        idle(300);
        assertTrue(multi.isActive());
    }

    @Test
    public void savedListShowsOnMapSharesAndDeletesByButtonAndSwipe() throws Exception {
        MainActivity main = startMapWithFix(map);
        for (LatLng stand : new LatLng[]{new LatLng(FIX_LAT, FIX_LNG), STAND_1002}) {
            tap(main, map[0], stand);
            main.findViewById(R.id.view_polygon_detail_save_device).performClick();
            idle(300);
        }
        ListView list = savedList();
        MemoActivity memo = (MemoActivity) list.getContext();
        list.getChildAt(0).findViewById(R.id.memoarraylistadapter_view_share).performClick();
        Intent chooser = shadowOf(memo).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).matches("Listnatý les\\n50\\.09\\d*, 14\\.3\\d*"));

        list.getChildAt(0).findViewById(R.id.memoarraylistadapter_view_tomap).performClick();
        assertTrue(memo.isFinishing());
        ((PolygonDetailView) main.findViewById(R.id.main_polygonDetail)).show(false);
        idle(300);
        assertTrue(((PolygonDetailView) main.findViewById(R.id.main_polygonDetail)).isShown());
        assertEquals(14f, map[0].getCameraPosition().zoom, 0);
        assertEquals(FIX_LAT, map[0].getCameraPosition().target.latitude, 0.002);

        list.getChildAt(1).findViewById(R.id.memoarraylistadapter_view_delete_btn).performClick();
        assertEquals(ResponseType.DELETE, InnerCoil.getResponseType());
        idle(100);
        assertEquals(1, list.getCount());
        idle(300);
        View row = list.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 5, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, row.getWidth() / 2f, 12, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 12, 0));
        idle(100);
        assertEquals(0, list.getCount());
        assertEquals(0, new FileManager(memo).getSavedKaPolygon().size());
    }
}
