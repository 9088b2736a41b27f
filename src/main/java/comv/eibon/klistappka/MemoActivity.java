/*
 * Lists saved stands read from FileManager, alongside the app menu. The map button only finishes
 * this screen. The wiki and about buttons start their screen and then finish this one, so the memo
 * screen does not stay in the back stack. The multiselect button hands the request back to the
 * map, either as an activity result or through InnerCoil, and then closes.
 */
package comv.eibon.klistappka;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import comv.eibon.klistappka.Model.ArrayListAdapters.KaPolygonArrayListAdapter;
import comv.eibon.klistappka.Model.FileManager;
import comv.eibon.klistappka.Model.InnerCoil;
import comv.eibon.klistappka.Model.Primitives.ResponseContentType;
import comv.eibon.klistappka.Model.Primitives.ResponseType;

/**
 * Uložená místa se sdíleným menu. Tlačítka menu, která vedou jinam, tuto obrazovku zavřou.
 */
public class MemoActivity extends AppCompatActivity {
    private Button btnMap;
    private Button btnWiki;
    private Button btnAbout;
    private Button btnMultiselect;
    private ListView memoList;

    private View.OnClickListener btnMapClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MemoActivity.this.finish();
        }
    };
    private View.OnClickListener wikiClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MemoActivity.this.startActivity(new Intent(MemoActivity.this.getApplicationContext(), WikiActivity.class));
            MemoActivity.this.finish();
        }
    };
    private View.OnClickListener aboutClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MemoActivity.this.startActivity(new Intent(MemoActivity.this.getApplicationContext(), AboutActivity.class));
            MemoActivity.this.finish();
        }
    };
    /**
     * Spustí výběr více porostů na mapě: výsledkem, když mapa čeká na výsledek, jinak přes
     * InnerCoil.
     */
    private View.OnClickListener multiselectClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // getCallingActivity is non-null only when this screen was started for a result, so
            // the result path serves a caller waiting in onActivityResult.
            if (MemoActivity.this.getCallingActivity() != null) {
                // Any reader of this result has to use the key exactly as spelled here.
                MemoActivity.this.setResult(RESULT_OK, new Intent().putExtra("mutliselect", "true"));
            } else {
                // With no caller waiting, the request is left in InnerCoil as LOCATIONS with type
                // SET.
                InnerCoil.setData(ResponseContentType.LOCATIONS, ResponseType.SET);
            }
            MemoActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo);
        // Hides the action bar; the menu is made of the buttons looked up below.
        getSupportActionBar().hide();
        this.btnMap = findViewById(R.id.menu_map_button);
        this.btnMap.setOnClickListener(this.btnMapClick);
        this.btnWiki = findViewById(R.id.menu_wiki_button);
        this.btnWiki.setOnClickListener(this.wikiClick);
        this.btnAbout = findViewById(R.id.menu_about_button);
        this.btnAbout.setOnClickListener(this.aboutClick);
        this.btnMultiselect = findViewById(R.id.memo_multiselect_button);
        this.btnMultiselect.setOnClickListener(this.multiselectClick);
        this.memoList = findViewById(R.id.memo_list);
        // The list is filled once at creation with the saved stands and the weather that
        // MainActivity holds statically. Changes made elsewhere show only when the screen is built
        // again.
        this.memoList.setAdapter(new KaPolygonArrayListAdapter(this, R.layout.kapolygon_arraylistadapter_view, new FileManager(this).getSavedKaPolygon(), MainActivity.getWeather()));
    }
}
