/*
 * A panel of four map-type buttons whose choice is polled rather than pushed. A tap stores the
 * type, raises the change flag and hides the panel. isChange stays true until reset, which clears
 * only the flag and keeps the stored type, so getMapType still returns the last pick.
 */
package comv.eibon.klistappka.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.GoogleMap;

import comv.eibon.klistappka.R;

/**
 * Výběr typu mapy
 */
public class MapTypeView extends LinearLayout {

    /**
     * Zvolený typ mapy
     */
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;

    /**
     * Uživatel zvolil typ, který mapa ještě nepřevzala
     */
    private boolean change = false;

    /**
     * Režim zobrazení
     */
    private boolean shown = false;

    public MapTypeView(Context context) {
        super(context);
        init(context);
    }

    public MapTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_map_type, this);
        bind(R.id.view_map_type_normal, GoogleMap.MAP_TYPE_NORMAL);
        bind(R.id.view_map_type_satellite, GoogleMap.MAP_TYPE_SATELLITE);
        bind(R.id.view_map_type_terrain, GoogleMap.MAP_TYPE_TERRAIN);
        bind(R.id.view_map_type_hybrid, GoogleMap.MAP_TYPE_HYBRID);
    }

    /**
     * The type is final so the listener can capture it, and each button writes its own constant;
     * for example, the satellite button stores MAP_TYPE_SATELLITE.
     */
    private void bind(int id, final int type) {
        findViewById(id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mapType = type;
                change = true;
                show(false);
            }
        });
    }

    /**
     * Hides with INVISIBLE rather than GONE, so the panel keeps its layout space.
     */
    public void show(boolean shown) {
        this.shown = shown;
        setVisibility(shown ? VISIBLE : INVISIBLE);
    }

    @Override
    public boolean isShown() {
        // Vlastní stav panelu, skrytí přes setVisibility ho také zavře.
        return shown && getVisibility() == VISIBLE;
    }

    public boolean isChange() {
        return change;
    }

    public int getMapType() {
        return mapType;
    }

    public void reset() {
        change = false;
    }
}
