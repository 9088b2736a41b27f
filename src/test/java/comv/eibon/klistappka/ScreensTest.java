/*
 * Robolectric tests of three screens, each run on its own activity. The wiki test opens each of
 * the six categories, checks its article count and its first and last headers, and returns to the
 * category cards by one of three ways in turn. The about test collects the pages that the seven
 * logos open and checks the mail chooser. The back test checks that back on the map closes open
 * panels one at a time before it closes the map. Once the map is closed, its scheduled work must
 * stop, and the loading screen it starts must end without starting anything new.
 */
package comv.eibon.klistappka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import comv.eibon.klistappka.Components.MapTypeView;
import comv.eibon.klistappka.Components.PolygonDetailView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    private static String header(View article) {
        // Reads the header of one article view; every child of the article layout must carry
        // view_modul_wiki_header.
        return ((TextView) article.findViewById(R.id.view_modul_wiki_header)).getText().toString();
    }

    @Test
    public void wikiCategoriesShowTheirArticlesAndEveryWayBackReturnsToCards() {
        WikiActivity wiki = Robolectric.buildActivity(WikiActivity.class).setup().get();
        LinearLayout articles = wiki.findViewById(R.id.activity_wiki_layout);
        View cards = wiki.findViewById(R.id.activity_wiki_category);
        // These four arrays run in parallel on i: the category card, its number of articles, and
        // the string resources of its first and last headers.
        int[] categories = {R.id.category_o_klisteti, R.id.category_druhy_klistat, R.id.category_onemocneni,
                R.id.category_myty, R.id.category_prevence, R.id.category_prvni_pomoc};
        int[] counts = {6, 4, 9, 7, 4, 5};
        int[] firstHeaders = {R.string.o_klisteti_h1, R.string.druhy_h1, R.string.onemocneni_h1,
                R.string.myty_h1, R.string.prevence_h1, R.string.pomoc_h1};
        int[] lastHeaders = {R.string.o_klisteti_h6, R.string.druhy_h4, R.string.onemocneni_h9,
                R.string.myty_h7, R.string.prevence_h4, R.string.pomoc_h5};
        // Way back by category index i % 3: the header back button for i = 0 and 3, the system
        // back (0 stands for onBackPressed) for 1 and 4, and the menu wiki button for 2 and 5, so
        // each way is tried twice.
        int[] ways = {R.id.activity_wiki_header_button_back, 0, R.id.menu_wiki_button};
        for (int i = 0; i < categories.length; i++) {
            View category = wiki.findViewById(categories[i]);
            // A tap in the middle of the card reaches the category's listener.
            long t = SystemClock.uptimeMillis();
            category.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, category.getWidth() / 2f, category.getHeight() / 2f, 0));
            // Down and up at the same point 50 ms apart, with no move between them.
            category.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, category.getWidth() / 2f, category.getHeight() / 2f, 0));
            idle(200);
            // Opening a category hides the cards and fills the article layout.
            assertEquals(View.GONE, cards.getVisibility());
            assertEquals(counts[i], articles.getChildCount());
            assertEquals(wiki.getString(firstHeaders[i]), header(articles.getChildAt(0)));
            // The last header is looked up at index counts[i] - 1, so the count check above must
            // hold for this lookup to land on the last article.
            assertEquals(wiki.getString(lastHeaders[i]), header(articles.getChildAt(counts[i] - 1)));
            // The first article's text shows without a further tap.
            assertEquals(View.VISIBLE, articles.getChildAt(0).findViewById(R.id.view_modul_wiki_text).getVisibility());

            int way = ways[i % ways.length];
            if (way == 0) {
                wiki.onBackPressed();
            } else {
                wiki.findViewById(way).performClick();
            }
            assertEquals(View.VISIBLE, cards.getVisibility());
            // Every way back also restores the header title to "Wiki".
            assertEquals("Wiki", ((TextView) wiki.findViewById(R.id.activity_wiki_header_textview)).getText().toString());
            // Back from an open category goes to the cards and does not finish the activity.
            assertFalse(wiki.isFinishing());
        }
        // Only a back press from the cards closes the wiki.
        wiki.onBackPressed();
        assertTrue(wiki.isFinishing());
    }

    @Test
    public void aboutLogosOpenTheirPagesAndEmailOpensAMailChooser() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Logos are clicked in this order, and the page list below follows the same order.
        int[] logos = {R.id.imageView21, R.id.imageView22, R.id.imageView23, R.id.imageView24, R.id.imageView25, R.id.imageView26, R.id.imageView27};
        String[] pages = new String[logos.length];
        for (int i = 0; i < logos.length; i++) {
            about.findViewById(logos[i]).performClick();
            Intent view = shadowOf(about).getNextStartedActivity();
            // Each logo starts an ACTION_VIEW intent whose data string is the page address.
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            pages[i] = view.getDataString();
        }
        assertEquals(Arrays.asList("https://lesycr.cz/", "https://www.fld.czu.cz/cs", "https://www.pef.czu.cz/cs",
                "https://www.natur.cuni.cz/fakulta", "https://szu.cz/", "http://www.cesles.cz/", "https://www.vulhm.cz/"), Arrays.asList(pages));

        about.findViewById(R.id.about_email_button).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent in EXTRA_INTENT; message/rfc822 limits the choice to
        // mail apps.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Klíšťapka", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backClosesPanelsFirstThenExitsWithoutStartingAgain() throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        MainActivity main = startMapWithFix(map);
        // Closes the inform panel before anything else is opened.
        main.findViewById(R.id.view_ka_inform_close).performClick();
        started(main);
        tap(main, map[0], new LatLng(FIX_LAT, FIX_LNG));
        main.findViewById(R.id.main_menu_button_maptype).performClick();
        MapTypeView mapType = main.findViewById(R.id.map_type_view);
        PolygonDetailView detail = main.findViewById(R.id.main_polygonDetail);
        assertTrue(mapType.isShown());
        // The first back press closes only the map-type panel.
        main.onBackPressed();
        assertFalse(mapType.isShown());
        // A second tap reopens the stand's detail panel.
        tap(main, map[0], new LatLng(FIX_LAT, FIX_LNG));
        assertTrue(detail.isShown());
        // The next back press closes the detail panel, and the map stays open without starting any
        // activity.
        main.onBackPressed();
        assertFalse(detail.isShown());
        assertFalse(main.isFinishing());
        assertEquals(Arrays.asList(), started(main));

        // With no panel open, back finishes the map.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The closed map's loops go with it.
        mainScreen.pause().stop().destroy();
        idle(1000);
        // Duration.ZERO here means that the main looper has nothing left scheduled after the map
        // was destroyed and one second of idle time.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), exit.getComponent().getClassName());
        // The map hands the loading screen an EXIT extra set to true.
        assertTrue(exit.getBooleanExtra("EXIT", false));

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, exit).setup().get();
        // Built with the EXIT intent, the loading screen finishes during setup, and five seconds
        // later it has still started nothing.
        assertTrue(loading.isFinishing());
        idle(5000);
        assertEquals(Arrays.asList(), started(loading));
    }
}
