/*
 * Collects stands picked on the map while selection mode is on and shows their count. Callers test
 * isContainsSelectedPolygon, then add or delete. Save writes the list through FileManager and
 * passes it on through InnerCoil; Cancel drops it. Both clear the selection, deactivate every
 * chosen stand and hide the panel.
 */
package comv.eibon.klistappka.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import comv.eibon.klistappka.Model.Entities.KAPolygon;
import comv.eibon.klistappka.Model.FileManager;
import comv.eibon.klistappka.Model.InnerCoil;
import comv.eibon.klistappka.Model.Primitives.ResponseContentType;
import comv.eibon.klistappka.Model.Primitives.ResponseType;
import comv.eibon.klistappka.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Výběr více porostů najednou a jejich uložení
 */
public class MultiSelectPolygonView extends LinearLayout {

    /**
     * Vybrané porosty
     */
    private ArrayList<KAPolygon> selected = new ArrayList<>();

    /**
     * Režim výběru
     */
    private boolean active;

    private TextView countText;

    public MultiSelectPolygonView(Context context) {
        super(context);
        init(context);
    }

    public MultiSelectPolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_multiselect_polygon, this);
        countText = findViewById(R.id.view_multiselect_count);
        findViewById(R.id.view_multiselect_save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection writes no file and posts no InnerCoil response.
                if (!selected.isEmpty()) {
                    save(context);
                }
                // Clearing after a save keeps the next selection session from starting with stands
                // already chosen.
                resetAll();
                setActive(false);
            }
        });
        findViewById(R.id.view_multiselect_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAll();
                setActive(false);
            }
        });
        updateCount();
    }

    /**
     * Uloží vybrané porosty do souboru a předá je mapě jako LOCATIONS/ADD
     */
    private void save(Context context) {
        // The file is written before the JSON is built, so a JSON error still leaves the stands
        // saved but sends nothing on.
        new FileManager(context).saveKAPolygons(selected);
        try {
            JSONArray locations = new JSONArray();
            for (int i = 0; i < selected.size(); i++) {
                // Each stand is reparsed from its toString(true) text. One malformed string aborts
                // the whole loop into the catch.
                locations.put(new JSONObject(selected.get(i).toString(true)));
            }
            InnerCoil.setResponseContent(ResponseContentType.LOCATIONS, ResponseType.ADD, new JSONObject().put("locations", locations));
        } catch (JSONException e) {
            Log.e("error", "multiselect save " + e.getMessage());
        }
    }

    public void setActive(boolean active) {
        this.active = active;
        setVisibility(active ? VISIBLE : GONE);
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Matches by id, not by object identity, so a fresh object for the same stand counts as
     * selected.
     */
    public boolean isContainsSelectedPolygon(KAPolygon polygon) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getId() == polygon.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends without a duplicate check. A caller that skips isContainsSelectedPolygon can count
     * one stand twice.
     */
    public void addSelectedPolygon(KAPolygon polygon) {
        selected.add(polygon);
        updateCount();
    }

    public void deleteSelectedPolygon(KAPolygon polygon) {
        // Walks backwards so that removing an item does not shift the next candidate past the
        // index; every entry with that id is removed.
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (selected.get(i).getId() == polygon.getId()) {
                selected.remove(i);
            }
        }
        updateCount();
    }

    /**
     * Zruší výběr všech porostů
     */
    public void resetAll() {
        // Stands are deactivated before the list is cleared, because afterwards no reference to
        // them remains here.
        for (int i = 0; i < selected.size(); i++) {
            selected.get(i).setActive(false);
        }
        selected.clear();
        updateCount();
    }

    private void updateCount() {
        countText.setText(getResources().getString(R.string.multiselect_count, selected.size()));
    }
}
