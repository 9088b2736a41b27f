/*
 * Checks that FileManager keeps KAPolygon stands in memo.txt in the app's files directory, stored
 * as a JSON object with a "polygons" array. Each check builds a fresh FileManager, so the results
 * come from the file rather than from state held by an instance. The tests cover appending single
 * stands and lists, looking up and deleting by id, and starting over when the file cannot be
 * parsed.
 */
package comv.eibon.klistappka.Model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import comv.eibon.klistappka.Model.Entities.KAPolygon;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static KAPolygon stand(int id) throws Exception {
        // This reuses the server-form fixture from KAPolygonTest and replaces its fixed id 77 with
        // the given one.
        return new KAPolygon(KAPolygonTest.stand(50.0, 14.3, "S", "3B", 400, 0).put("id", id), true, null, null);
    }

    @Test
    public void savedPlacesSurviveARestartAndDeleteRemovesOne() throws Exception {
        new FileManager(context).saveKAPolygon(stand(5));
        new FileManager(context).saveKAPolygons(new ArrayList<>(Arrays.asList(stand(7), stand(9))));
        FileManager restarted = new FileManager(context);
        // The single save and the two-stand save add up in the file: 1 + 2 = 3.
        assertEquals(3, restarted.getSavedKaPolygon().size());
        assertEquals(7, restarted.getKAPolygonById(7).getId());

        // A delete after a save keeps the rest, the saved one too.
        restarted.saveKAPolygon(stand(11));
        restarted.deleteKApolygon(7);
        // Deleting an id that was never saved changes nothing.
        restarted.deleteKApolygon(42);
        FileManager again = new FileManager(context);
        assertEquals(3, again.getSavedKaPolygon().size());
        assertEquals(null, again.getKAPolygonById(7));
        // The order of saving is kept: after 7 is removed, the file holds 5, 9 and 11, with 11
        // last.
        assertEquals(11, again.getSavedKaPolygon().get(2).getId());
    }

    @Test
    public void brokenFileGivesNoPlacesAndIsReplacedOnSave() throws Exception {
        try (FileWriter out = new FileWriter(new File(context.getFilesDir(), "memo.txt"))) {
            // The truncated JSON is written before any FileManager reads the file.
            out.write("{\"polygons\": [ not json");
        }
        // A file that cannot be parsed yields an empty list instead of an exception.
        assertEquals(0, new FileManager(context).getSavedKaPolygon().size());
        new FileManager(context).saveKAPolygon(stand(5));
        assertEquals(1, new FileManager(context).getSavedKaPolygon().size());
        // The file now parses and holds exactly one stand, so the broken content was replaced
        // rather than added to.
        assertEquals(1, new JSONObject(new String(java.nio.file.Files.readAllBytes(new File(context.getFilesDir(), "memo.txt").toPath()))).getJSONArray("polygons").length());
    }
}
