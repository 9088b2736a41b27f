/*
 * Tests of the municipality search. The first test drives the map's search bar: typing lists
 * matching municipalities, a tap on a row closes the bar, moves the camera onto the municipality,
 * and the stands around it load onto the map, after which the chosen row shows a different icon.
 * The second test calls DBHelper directly: names are matched by substring, and a municipality
 * given a last-search time moves to the top of the results, flagged as searched. row() builds rows
 * straight from the adapter, and icon() reads which drawable resource a row's icon came from.
 */
package comv.eibon.klistappka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;

import comv.eibon.klistappka.Components.SearchBarView;
import comv.eibon.klistappka.Helpers.DBHelper;
import comv.eibon.klistappka.Model.Entities.Obec;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    private static View row(ListView list, int position) {
        // Passing null as convertView makes the adapter inflate a fresh row from its current data,
        // so the row can be read before the ListView lays it out.
        return list.getAdapter().getView(position, null, list);
    }

    private static int icon(View row) {
        // Robolectric's drawable shadow records the resource id that the drawable was created
        // from, which is compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.imageView3)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void typingListsMunicipalitiesAndChoosingOneLoadsStandsNamedAfterIt() throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        MainActivity main = startMapWithFix(map);
        SearchBarView search = main.findViewById(R.id.main_searchbar);
        search.getSearchBarTextBox().requestFocus();
        assertTrue(search.isShown());
        search.getSearchBarTextBox().setText("Čern");
        ListView list = main.findViewById(R.id.view_search_bar_list);
        // "Čern" matches two municipalities.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("Černošice ( Praha-západ)", ((TextView) first.findViewById(R.id.textView)).getText().toString());
        // A municipality that was not searched before shows the marker icon.
        assertEquals(R.drawable.ic_search_marker, icon(first));

        // A tap on the row's right part, above the side menu, chooses the municipality.
        idle(100);
        View shown = list.getChildAt(0);
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        // getLocationInWindow gives the row's top-left corner in window coordinates; the touch
        // lands 20 px inside its right edge and 10 px below its top.
        touch(main.getWindow().getDecorView(), at[0] + shown.getWidth() - 20, at[1] + 10);
        idle(200);
        assertFalse(search.isShown());
        // The camera goes exactly to the municipality's stored coordinates.
        assertEquals(new LatLng(49.9601, 14.3199), map[0].getCameraPosition().target);
        waitFor("stands around Černošice", () -> ((TextView) main.findViewById(R.id.view_ka_inform_text)).getText().toString().startsWith("Nalezeno 3"));
        // Two camera reports at zoom 13, each followed by 300 ms of idle time, so the map redraws
        // the loaded stands.
        for (int i = 0; i < 2; i++) {
            map[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(49.9601, 14.3199), 13));
            idle(300);
        }
        int named = 0;
        for (GroundOverlay overlay : map[0].getGroundOverlays()) {
            // Each overlay's tag is a JSON string, and the name of every stand counted here starts
            // with the municipality's name followed by a comma.
            if (new JSONObject((String) overlay.getTag()).getString("name").startsWith("Černošice, ")) {
                named++;
            }
        }
        assertEquals(3, named);

        search.getSearchBarTextBox().setText("Černošice");
        // After it is chosen, Černošice's row shows the searched icon.
        assertEquals(R.drawable.ic_searched, icon(row(list, 0)));
        search.getSearchBarTextBox().setText("Xyz");
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void searchMatchesPartOfNameAndListsChosenFirst() {
        DBHelper db = new DBHelper(app());
        // "ice" matches inside names, not only at their start, and finds four municipalities.
        List<Obec> found = db.getObceByName("ice");
        assertEquals(4, found.size());
        assertEquals("Karlovy Vary", db.getOkresNameById(db.getObceByName("Karlovy").get(0).getOkresId()));
        assertTrue(db.getObceByName("Xyz").isEmpty());
        assertFalse(found.get(3).isSearched());

        // A last-search time set on the fourth result moves it first in the next query.
        db.setLastSearch(found.get(3), 1700000000000L);
        List<Obec> again = db.getObceByName("ice");
        assertEquals(found.get(3).getNazev(), again.get(0).getNazev());
        assertTrue(again.get(0).isSearched());
        // Only the municipality given a last-search time is flagged as searched.
        assertFalse(again.get(1).isSearched());
        // 14.3199 is the second coordinate of the camera target in the first test.
        assertEquals(14.3199, db.getObceByName("Černošice").get(0).getLat(), 0);
    }
}
