/*
 * Models one forest area on a Google map: its outline, bounding box and centre, a forest-type
 * code, a site code, and landscape metrics, from which it computes a tick abundance score and a
 * Borelia score. Objects are built from a raw outline, from the JSON that toString(true) writes,
 * or from either of two other JSON layouts. The last path also computes the scores and draws the
 * area. Abundance runs getAbunance for a base value, then lastCorrectionOfAbundance blends in a
 * week-of-year index and a KAWeather temperature factor and scales by altitude and forest type.
 * For display, initInnerCoords adds a hidden map polygon and paints a small bitmap in the grade
 * colour, which showGroundOverlay places on the map.
 */
package comv.eibon.klistappka.Model.Entities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;

import comv.eibon.klistappka.Helpers.GPSHelper;
import comv.eibon.klistappka.Model.Primitives.Biotyp;
import comv.eibon.klistappka.Model.Primitives.DruhoveSmiseni;
import comv.eibon.klistappka.Model.Primitives.SLT;
import comv.eibon.klistappka.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KAPolygon {

    /**
     * Map polygon for this area. It is created hidden by initInnerCoords, or by setActive when
     * none exists yet, and addHole attaches hole rings to it.
     */
    private com.google.android.gms.maps.model.Polygon polygon;
    /**
     * Created lazily by the first showGroundOverlay call that finds a bitmap. Later calls only
     * toggle its visibility.
     */
    private GroundOverlay groundOverlay;
    /**
     * Bitmap of roughly 200 pixels per side, drawn by drawPolygon in the abundance colour. addHole
     * paints white hole shapes into it.
     */
    private Bitmap groundOverlayBitmap;
    /**
     * Vertices in latitude, longitude order. The constructors and setOutline keep the caller's
     * list itself, so outside changes to that list show up here.
     */
    private ArrayList<LatLng> outline;
    /**
     * Running bounding box of the outline. The min fields start at Double.MAX_VALUE, so the first
     * vertex replaces them. Double.MIN_VALUE is the smallest positive double, not the most
     * negative, so any positive coordinate replaces the max fields. The JSON constructors read all
     * four directly.
     */
    private double lat_min = Double.MAX_VALUE;
    private double lat_max = Double.MIN_VALUE;
    private double lng_min = Double.MAX_VALUE;
    private double lng_max = Double.MIN_VALUE;
    /**
     * Numeric id. showGroundOverlay makes a new overlay visible from the start only when the id is
     * above 6000000.
     */
    private int id = 42;
    private Biotyp biotyp = Biotyp.LES;
    private SLT slt;
    private DruhoveSmiseni smiseni;
    private double vyska;
    /**
     * Moisture class written as a side effect of getSLT, from 1 to 9 in its table. getAbunance and
     * getBorelie both read it, so its value depends on the last getSLT call.
     */
    private int vlhkost = 0;
    /**
     * Abundance after the week, temperature, altitude and forest-type corrections. The grade text,
     * the advice text and the drawing colour all read this value.
     */
    private double abudanceFinal;
    /**
     * Coefficients of the getAbunance denominator: vlhkostConstant multiplies vlhkost and
     * vyskaConstant multiplies nadm.
     */
    private double vlhkostConstant = 0.105732;
    private double vyskaConstant = 0.010213;
    private double absElement = 16.126109;
    /**
     * Base abundance from getAbunance, before the corrections. The one-argument JSON constructor
     * is the only place that reads it from stored data instead of computing it.
     */
    private double averageRisk = 0.0;
    /**
     * Borelia score from getBorelie. borelieFinal holds the same value after every recomputation.
     */
    private double averageIllnest = 0.0;
    private LatLng center;
    private boolean tick = false;
    /**
     * Geographic bounds used to place the ground overlay and to map hole points to bitmap pixels
     * in addHole. initInnerCoords sets it.
     */
    private LatLngBounds bounds;
    private Date tickDate;
    private double biotypConstant = -2.989666;
    /**
     * Written by getSmiseni for the codes L, S and J. getAbunance uses its own copy of the same
     * three numbers instead.
     */
    private double smisenostConstant = 0.0;
    private PolygonOptions options = null;
    private String name = "";
    /**
     * Forest-type code. L and S get their own coefficients and labels, and any other string falls
     * to the third case in getSmiseniText, getAbunance and getBorelie.
     */
    private String smiseniString = "";
    /**
     * Site-type code that getSLT turns into vlhkost. Examples are "3R" or "10Z".
     */
    private String sltString = "";
    /**
     * Landscape metrics read from JSON. bclm_ff and contag enter the abundance denominator, and
     * bor_eff, pd, ed and lsi enter the Borelia sum.
     */
    private double bclm_ff = 0.0;
    private double bor_eff = 0.0;
    private double pd = 0.0;
    private double lpi = 0.0;
    private double ed = 0.0;
    private double lsi = 0.0;
    private double para_m = 0.0;
    private double contag = 0.0;
    private double cohesi = 0.0;
    private double mesh = 0.0;
    private double shdi = 0.0;
    private double ai = 0.0;
    /**
     * Altitude value. It selects the altitude band in lastCorrectionOfAbundanceValue and enters
     * both score formulas.
     */
    private double nadm = 0.0;
    private double borelieFinal = 0.0;
    /**
     * Fill colour with alpha 150, set by drawPolygon from the abundance grade and used by
     * setActive. It stays 0, fully transparent, until a bitmap has been drawn.
     */
    private int polygonColor;
    private boolean active = false;
    /**
     * Map into which polygons and overlays are added. initInnerCoords, setActive and addHole all
     * dereference it, so it must be set before they run.
     */
    private GoogleMap map;
    private int widthView = 0;
    private int heightView = 0;
    /**
     * Pixel size of the last bitmap drawn by drawPolygon. addHole reuses it so that hole points
     * line up with the drawn shape.
     */
    private float width = 0;
    private float height = 0;
    private ArrayList<Coord> coords;
    private KAWeather weather;
    /**
     * Sub-areas that setMap and show forward their calls to.
     */
    private ArrayList<KAPolygon> polygonParts;

    /**
     * Empty area with its centre at (0, 0). The bounding box stays at its initial extremes, and
     * tickDate, map and bounds stay null until set elsewhere.
     */
    public KAPolygon() {
        coords = new ArrayList<>();
        outline = new ArrayList<>();
        weather = new KAWeather();
        center = new LatLng(0, 0);
        polygonParts = new ArrayList<>();
        tick = false;
    }

    /**
     * Builds an area from a raw outline without drawing it. bounds and map stay unset, so call
     * setMap before any display method.
     */
    public KAPolygon(ArrayList<LatLng> outline, KAWeather weather) {
        this.outline = outline;
        coords = new ArrayList<>();
        this.weather = weather;
        tickDate = new Date();
        polygonParts = new ArrayList<>();

        // One pass over the vertices widens the bounding box to cover each latitude and longitude.
        for (int i = 0; i < outline.size(); i++) {
            double lat = outline.get(i).latitude;
            if (lat < lat_min) {
                this.lat_min = lat;
            }
            if (lat > lat_max) {
                this.lat_max = lat;
            }
            double lng = outline.get(i).longitude;
            if (lng < lng_min) {
                this.lng_min = lng;
            }
            if (lng > lng_max) {
                this.lng_max = lng;
            }

        }


        // The centre is the midpoint of the bounding box, not the area centroid. Example:
        // latitudes from 49.0 to 49.2 and longitudes from 16.0 to 16.4 give (49.1, 16.2).
        double lat = this.lat_min + ((this.lat_max - this.lat_min) / 2);
        double lng = this.lng_min + ((this.lng_max - this.lng_min) / 2);

        center = new LatLng(lat, lng);
    }

    /**
     * Reads the keys that toString(true) writes. Each path pair is read with longitude first, as
     * toString(true) writes it.
     */
    public KAPolygon(JSONObject kaPolygon) {
        // A null object leaves every field at its default and outline null. A missing key stops
        // reading at that key, and fields after it keep their defaults. A malformed number in the
        // path raises NumberFormatException, which this catch does not handle, so it leaves the
        // constructor.
        if (kaPolygon != null) {
            this.outline = new ArrayList<>();
            try {
                // Only keys that toString(true) writes are read. The stored scores are taken as
                // they are and are not recomputed.
                this.name = kaPolygon.getString("name");
                this.averageRisk = kaPolygon.getDouble("averageRisk");
                this.averageIllnest = kaPolygon.getDouble("averageIllnest");
                this.id = kaPolygon.getInt("id");
                this.abudanceFinal = kaPolygon.getDouble("abudanceFinal");
                this.lat_min = kaPolygon.getDouble("lat_min");
                this.lat_max = kaPolygon.getDouble("lat_max");
                this.lng_min = kaPolygon.getDouble("lng_min");
                this.lng_max = kaPolygon.getDouble("lng_max");
                this.nadm = GPSHelper.getAltitude(new LatLng(lat_min, lng_min));
                this.tick = kaPolygon.getBoolean("tick");
                this.tickDate = new Date(kaPolygon.getLong("dateTick"));
                this.smiseniString = kaPolygon.getString("smisenost");
                this.bclm_ff = kaPolygon.getDouble("bclm_ff");
                this.bor_eff = kaPolygon.getDouble("bor_eff");
                this.pd = kaPolygon.getDouble("PD");
                this.lpi = kaPolygon.getDouble("LPI");
                this.ed = kaPolygon.getDouble("ED");
                this.lsi = kaPolygon.getDouble("LSI");
                this.contag = kaPolygon.getDouble("CONTAG");
                this.sltString = kaPolygon.getString("slt");
                this.nadm = kaPolygon.getDouble("nadm");
                // Same bounding-box midpoint as the outline constructor, computed here from the
                // stored bounds.
                double lat = this.lat_min + ((this.lat_max - this.lat_min) / 2);
                double lng = this.lng_min + ((this.lng_max - this.lng_min) / 2);
                this.center = new LatLng(lat, lng);
                // String.split drops trailing empty strings, so the final ";" that toString(true)
                // appends adds no empty pair.
                String[] polygon_path = kaPolygon.getString("polygon_path").split(";");
                for (int i = 0; i < polygon_path.length; i++) {
                    String[] coord = polygon_path[i].split(",");
                    double lat_or = Double.valueOf(coord[1]);
                    double lng_or = Double.valueOf(coord[0]);
                    outline.add(new LatLng(lat_or, lng_or));
                }

                Log.e("Kapolygon-construct", this.toString(true));
            } catch (JSONException e) {
                Log.e("Kapolygon-construct", e.getMessage());
            }

        }
    }

    /**
     * Reads one of two JSON layouts and, unlike the one-argument constructor, recomputes both
     * scores and draws the area on the given map. Any exception, including a bad number or a
     * missing key, is logged, and the object keeps whatever was read up to that point.
     */
    public KAPolygon(JSONObject kaPolygon, boolean newFormat, GoogleMap map, KAWeather weather) {
        this.outline = new ArrayList<>();
        this.coords = new ArrayList<>();
        this.weather = weather;
        this.polygonParts = new ArrayList<>();
        this.map = map;

        if (kaPolygon != null) {
            try {

                if (newFormat) {
                    this.id = kaPolygon.getInt("id");
                    // The area's bounds come from the hranice_jih, hranice_sever, hranice_zapad
                    // and hranice_vychod keys. The centre below is their midpoint.
                    this.lat_min = kaPolygon.getDouble("hranice_jih");
                    this.lat_max = kaPolygon.getDouble("hranice_sever");
                    this.lng_min = kaPolygon.getDouble("hranice_zapad");
                    this.lng_max = kaPolygon.getDouble("hranice_vychod");
                    this.smiseniString = kaPolygon.getString("SMISENOST");
                    this.bclm_ff = kaPolygon.getDouble("bclm_ff");
                    this.bor_eff = kaPolygon.getDouble("bor_eff");
                    this.pd = kaPolygon.getDouble("PD");
                    this.lpi = kaPolygon.getDouble("LPI");
                    this.ed = kaPolygon.getDouble("ED");
                    this.lsi = kaPolygon.getDouble("LSI");
                    this.contag = kaPolygon.getDouble("CONTAG");
                    this.sltString = kaPolygon.getString("slt");
                    this.nadm = kaPolygon.getDouble("nadm");

                    double lat = this.lat_min + ((this.lat_max - this.lat_min) / 2);
                    double lng = this.lng_min + ((this.lng_max - this.lng_min) / 2);
                    this.center = new LatLng(lat, lng);
                    // Order matters here: center must be set before getBorelie, and getAbunance
                    // must run before getBorelie because it sets vlhkost through getSLT.
                    this.averageRisk = getAbunance();
                    // Passes the base value through the week, temperature, altitude and
                    // forest-type corrections, using this.weather and the current calendar week.
                    this.abudanceFinal = lastCorrectionOfAbundance(this.averageRisk);
                    this.averageIllnest = getBorelie();
                    this.borelieFinal = this.averageIllnest;
                    this.tick = false;
                    this.tickDate = new Date();
                    // In this layout each pair holds latitude first, the reverse of the order that
                    // toString(true) writes.
                    String[] polygon_path = kaPolygon.getString("polygon_path").split(";");
                    for (int i = 0; i < polygon_path.length; i++) {
                        String[] coord = polygon_path[i].split(",");
                        double lng_or = Double.valueOf(coord[1]);
                        double lat_or = Double.valueOf(coord[0]);
                        this.outline.add(new LatLng(lat_or, lng_or));
                    }

                    // Needs map to add the polygon and draw the bitmap. If map is null,
                    // initInnerCoords logs the error, and the scores computed above remain.
                    initInnerCoords(outline);
                } else {
                    // The scores read here are replaced further down by values recomputed from the
                    // metrics.
                    this.averageRisk = kaPolygon.getDouble("averageRisk");
                    this.averageIllnest = kaPolygon.getDouble("averageIllnest");

                    double temperature = 1;
                    if (this.weather != null) {
                        temperature = this.weather.getTempetureDynamics();
                    }
                    temperature = temperature * getWeekDynamic();
                    if (temperature < 1.0) {
                        this.borelieFinal = 0;
                    }

                    // Same bounds and metric keys that toString(true) writes.
                    this.id = kaPolygon.getInt("id");
                    this.lat_min = kaPolygon.getDouble("lat_min");
                    this.lat_max = kaPolygon.getDouble("lat_max");
                    this.lng_min = kaPolygon.getDouble("lng_min");
                    this.lng_max = kaPolygon.getDouble("lng_max");
                    this.tick = kaPolygon.getBoolean("tick");
                    this.tickDate = new Date(kaPolygon.getLong("dateTick"));
                    this.smiseniString = kaPolygon.getString("smisenost");
                    this.bclm_ff = kaPolygon.getDouble("bclm_ff");
                    this.bor_eff = kaPolygon.getDouble("bor_eff");
                    this.pd = kaPolygon.getDouble("PD");
                    this.lpi = kaPolygon.getDouble("LPI");
                    this.ed = kaPolygon.getDouble("ED");
                    this.lsi = kaPolygon.getDouble("LSI");
                    this.contag = kaPolygon.getDouble("CONTAG");
                    this.sltString = kaPolygon.getString("slt");
                    this.nadm = kaPolygon.getDouble("nadm");

                    double lat = this.lat_min + ((this.lat_max - this.lat_min) / 2);
                    double lng = this.lng_min + ((this.lng_max - this.lng_min) / 2);
                    this.center = new LatLng(lat, lng);
                    // Recomputed in the same order as in the new layout: getAbunance first,
                    // because it sets vlhkost before getBorelie reads it.
                    this.averageRisk = getAbunance();
                    this.abudanceFinal = lastCorrectionOfAbundance(this.averageRisk);
                    this.averageIllnest = getBorelie();
                    this.borelieFinal = this.averageIllnest;
                    String[] polygon_path = kaPolygon.getString("polygon_path").split(";");
                    for (int i = 0; i < polygon_path.length; i++) {
                        String[] coord = polygon_path[i].split(",");
                        // Pairs are read as latitude first and then swapped when the first value
                        // is below 20.
                        double lat_or = Double.valueOf(coord[0]);
                        double lng_or = Double.valueOf(coord[1]);

                        // paths stored as lng,lat are swapped back
                        if (lat_or < 20) {
                            lng_or = Double.valueOf(coord[0]);
                            lat_or = Double.valueOf(coord[1]);
                        }

                        this.outline.add(new LatLng(lat_or, lng_or));
                    }

                    initInnerCoords(outline);
                }
            } catch (Exception e) {
                Log.e("dataLesy", "Kapolygon construct: 0/0 " + e.getMessage());
            }
        }
    }

    /**
     * Replaces the outline and widens the stored bounding box, which never shrinks, so old
     * extremes stay in it. centre, bounds, the map polygon and the bitmap are left as they were.
     * Call setMap to redraw.
     */
    public void setOutline(ArrayList<LatLng> outline) {
        this.outline = outline;
        coords = new ArrayList<>();
        for (int i = 0; i < outline.size(); i++) {
            double lat = outline.get(i).latitude;
            if (lat < lat_min) {
                this.lat_min = lat;
            }
            if (lat > lat_max) {
                this.lat_max = lat;
            }
            double lng = outline.get(i).longitude;
            if (lng < lng_min) {
                this.lng_min = lng;
            }
            if (lng > lng_max) {
                this.lng_max = lng;
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Coord> getCoords() {
        return coords;
    }

    /**
     * Shows an overlay that already exists. Otherwise it creates one, but only once a bitmap has
     * been drawn, and the map argument is used only for that creation.
     */
    public void showGroundOverlay(GoogleMap map) {
        if (groundOverlay != null) {
            groundOverlay.setVisible(true);
        } else {
            boolean visible = false;
            if (id > 6000000) {
                visible = true;
            }
            if (groundOverlayBitmap != null) {
                // The bitmap is stretched over this.bounds. zIndex 15 places it at the same level
                // as the polygon that setActive adds. It starts hidden unless the id test above
                // passed.
                GroundOverlay groundOverlay = map.addGroundOverlay(new GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromBitmap(groundOverlayBitmap))
                        .positionFromBounds(this.bounds)
                        .clickable(false)
                        .zIndex(15.0f)
                        .visible(visible));
                // The tag is the summary JSON from toString(), so a listener can identify the area
                // from the overlay.
                groundOverlay.setTag(this.toString(false));
                this.groundOverlay = groundOverlay;
            }
        }
    }

    public void hideGroundOverlay() {
        if (groundOverlay != null) {
            groundOverlay.setVisible(false);
        }
    }

    /**
     * Stores the map and view size, passes them to every sub-area first, and then runs
     * initInnerCoords. Each call therefore adds another hidden polygon to the map and redraws the
     * bitmap.
     */
    public void setMap(GoogleMap map, int width, int height) {
        this.map = map;
        this.widthView = width;
        this.heightView = height;
        for (int i = 0; i < polygonParts.size(); i++) {
            polygonParts.get(i).setMap(map, width, height);
        }
        initInnerCoords(outline);
    }

    /**
     * Loads the bundled example area from a raw resource. Lines are concatenated without newlines
     * before JSON parsing. Any exception is logged and null is returned.
     */
    public static KAPolygon getExamplePolygon(Context context, KAWeather weather) {
        InputStream inputStream = context.getResources().openRawResource(R.raw.example_les);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String stringLesy = "";
        try {
            while (bufferedReader.ready()) {
                stringLesy += bufferedReader.readLine();
            }
            bufferedReader.close();
            JSONObject jsonObject = new JSONObject(stringLesy);
            String stringPolygonWGS = jsonObject.getString("polygon");

            ArrayList<LatLng> path = new ArrayList<>();
            // The "polygon" value is "lat,lng;lat,lng;...". A piece with fewer than two
            // comma-separated fields becomes the point (0, 0).
            String[] coords = stringPolygonWGS.split(";");

            if (stringPolygonWGS != "") {
                for (int i = 0; i < coords.length; i++) {
                    if (coords[i] != "") {
                        String coordLocal = coords[i];
                        String[] latLng = coordLocal.split(",");
                        double lat = 0;
                        double lng = 0;
                        if (latLng.length > 1) {
                            if (latLng[0] != "") {
                                lat = Double.valueOf(latLng[0]);
                            }
                            if (latLng[1] != "") {
                                lng = Double.valueOf(latLng[1]);
                            }
                        }
                        LatLng point = new LatLng(lat, lng);
                        path.add(point);
                    }
                }
            }
            // The result has weather but no map, so setMap must run before it can be drawn.
            return new KAPolygon(path, weather);
        } catch (Exception e) {
            Log.e("DBERROR", e.getMessage());
        }
        return null;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setTick(boolean tick) {
        this.tick = tick;
    }

    public boolean isTick() {
        return tick;
    }

    public double getAverageRisk() {
        return this.averageRisk;
    }

    public double getAverageIllnest() {
        return this.averageIllnest;
    }

    public Date getTickDate() {
        return tickDate;
    }

    public void setTickDate(Date tickDate) {
        this.tickDate = tickDate;
    }

    /**
     * True as soon as one vertex lies inside the bounds. An area that encloses the whole view
     * while all its vertices lie outside it returns false. Each vertex found outside is logged.
     */
    public boolean isPolygonVisible(LatLngBounds bounds) {
        Log.e("visible", String.valueOf(this.outline.size()));
        for (int i = 0; i < outline.size(); i++) {
            if (bounds.contains(outline.get(i))) {
                return true;
            }
            Log.e("visible", outline.get(i).toString());
        }
        return false;
    }

    /**
     * Activating with an existing polygon shows it at z-index 20 with no stroke and swaps its
     * points for the ring that GPSHelper.createSurroundingPolygon builds from the outline. Without
     * a polygon, a new one is added from the outline at z-index 15, which needs map. Deactivating
     * only hides the polygon.
     */
    public void setActive(boolean active) {
        this.active = active;

        if (active) {
            if (polygon != null) {
                polygon.setVisible(true);
                polygon.setZIndex(20);
                polygon.setStrokeWidth(0);
                List<LatLng> path = GPSHelper.createSurroundingPolygon(outline);
                polygon.setPoints(path);
                polygon.setFillColor(polygonColor);
            } else {
                polygon = this.map.addPolygon(new PolygonOptions().addAll(outline).fillColor(polygonColor).clickable(false).zIndex(15));
                polygon.setTag(this.toString());
            }
        } else {
            if (polygon != null) {
                polygon.setVisible(false);
            }
        }

    }

    /**
     * Toggles the ground overlay of this area and of each sub-area. The map polygon is not
     * touched.
     */
    public void show(boolean b) {
        if (groundOverlay != null) {
            groundOverlay.setVisible(b);
        }

        for (int i = 0; i < polygonParts.size(); i++) {
            polygonParts.get(i).show(b);
        }
    }

    public boolean isActive() {
        return this.active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public String getSmiseniString() {
        return this.smiseniString;
    }

    /**
     * Display label for the forest-type code. Any code other than L or S, empty included, gets the
     * third label.
     */
    public String getSmiseniText() {
        if (smiseniString.equals("L")) {
            return "Listnatý les";
        } else if (smiseniString.equals("S")) {
            return "Smíšený les";
        } else {
            return "Jehličnatý les";
        }
    }

    public String getSltString() {
        return this.sltString;
    }

    /**
     * Geodesic point-in-polygon test on the outline alone. Holes added by addHole are not taken
     * into account.
     */
    public boolean isContainsCoord(LatLng coord) {
        return PolyUtil.containsLocation(coord, outline, true);
    }

    /**
     * With json true, writes the full record that the one-argument constructor reads, with the
     * path as "lng,lat;" pairs. An exception part-way is logged, and the JSON built so far is
     * returned. With json false it returns the summary from toString().
     */
    public String toString(boolean json) {
        if (json) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", id);
                jsonObject.put("name", this.name);
                jsonObject.put("averageRisk", this.averageRisk);
                jsonObject.put("abudanceFinal", this.abudanceFinal);
                jsonObject.put("averageIllnest", this.averageIllnest);
                jsonObject.put("id", id);
                jsonObject.put("lat_min", this.lat_min);
                jsonObject.put("lat_max", this.lat_max);
                jsonObject.put("lng_min", this.lng_min);
                jsonObject.put("lng_max", this.lng_max);
                jsonObject.put("tick", this.tick);
                jsonObject.put("dateTick", this.tickDate.getTime());
                jsonObject.put("smisenost", this.smiseniString);
                jsonObject.put("bclm_ff", this.bclm_ff);
                jsonObject.put("bor_eff", this.bor_eff);
                jsonObject.put("PD", this.pd);
                jsonObject.put("LPI", this.lpi);
                jsonObject.put("ED", this.ed);
                jsonObject.put("LSI", this.lsi);
                jsonObject.put("PARA_M", this.para_m);
                jsonObject.put("CONTAG", this.contag);
                jsonObject.put("COHESI", this.cohesi);
                jsonObject.put("MESH", this.mesh);
                jsonObject.put("SHDI", this.shdi);
                jsonObject.put("AI", this.ai);
                jsonObject.put("slt", this.sltString);
                jsonObject.put("nadm", this.nadm);
                // Each vertex is written longitude first, followed by ";", so the string ends with
                // a separator, which split later drops.
                String polygon_path = "";
                for (int i = 0; i < outline.size(); i++) {
                    LatLng coord = outline.get(i);
                    String latLngString = String.valueOf(coord.longitude) + "," + String.valueOf(coord.latitude) + ";";
                    polygon_path += latLngString;
                }
                jsonObject.put("polygon_path", polygon_path);
            } catch (Exception e) {
                Log.e("error_tostring", e.getMessage());
            }
            return jsonObject.toString();
        }
        return this.toString();
    }

    /**
     * Parses "lat,lng;..." pairs into a ring, adds it to the map as a separate polygon, attaches
     * it as a hole of this polygon, and paints it white into the bitmap. It needs map, polygon,
     * the bitmap and bounds. Without polygon or bitmap, holes stays empty, and holes.get(0) throws
     * IndexOutOfBoundsException.
     */
    public void addHole(String polygonPathString) {
        ArrayList<LatLng> outline_hole = new ArrayList<>();
        String[] polygon_path = polygonPathString.split(";");
        for (int i = 0; i < polygon_path.length; i++) {
            String[] coord = polygon_path[i].split(",");
            double lng_or = Double.valueOf(coord[1]);
            double lat_or = Double.valueOf(coord[0]);
            outline_hole.add(new LatLng(lat_or, lng_or));
        }

        com.google.android.gms.maps.model.Polygon polygon_hole = map.addPolygon(new PolygonOptions().addAll(outline_hole));

        List<List<LatLng>> holes = new ArrayList<>();

        // setHoles replaces any earlier holes, so only the ring from this call stays attached.
        if (polygon != null && groundOverlayBitmap != null) {
            holes.add(polygon_hole.getPoints());
            polygon.setHoles(holes);
        }

        List<LatLng> ring = holes.get(0);
        List<Point> contour = new ArrayList<Point>(ring.size());

        Path path = new Path();


        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);


        // Same linear mapping as drawPolygon, using the stored bounds and bitmap size, so the
        // white hole lands on the right part of the drawn shape.
        double latitudeSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double longitudeSpan = bounds.northeast.longitude - bounds.southwest.longitude;

        Bitmap bm = groundOverlayBitmap;
        Canvas canvas = new Canvas(bm);

        float x = width;
        float y = height;

        for (int z = 0; z < ring.size(); z++) {
            LatLng point = ring.get(z);
            Point coords = new Point();
            // x grows with longitude. Example: width 200, a longitude span of 0.02 and a point
            // 0.005 east of the south-west corner give x = 50.
            coords.x = (int) (x * (point.longitude - bounds.southwest.longitude) / longitudeSpan);
            // Bitmap rows grow downward, so latitude is flipped. A point on the southern edge maps
            // to row height, and one on the northern edge maps to row 0.
            coords.y = ((int) y) - ((int) (y * (point.latitude - bounds.southwest.latitude) / latitudeSpan));

            contour.add(coords);
        }

        path.moveTo(contour.get(0).x, contour.get(0).y);
        for (int i = 1; i < ring.size(); i++) {
            path.lineTo(contour.get(i).x, contour.get(i).y);
        }
        path.close();

        canvas.drawPath(path, paint);
    }

    /**
     * Recomputes every score with new weather, getAbunance before getBorelie. The bitmap,
     * polygonColor and any overlay keep the colour from the last drawing.
     */
    public void updateAbuBor(KAWeather weather) {
        this.weather = weather;
        this.averageRisk = getAbunance();
        this.abudanceFinal = lastCorrectionOfAbundance(this.averageRisk);
        this.averageIllnest = getBorelie();
        this.borelieFinal = this.averageIllnest;
    }

    public double simulateAbudance(double temperature, int week) {
        // Returns 0 outside 5 to 35 degrees or weeks 10 to 40; inside, the correction uses the
        // seasonal index of the given week.
        if (temperature < 5 || temperature > 35 || week < 10 || week > 40) {
            return 0;
        }
        return lastCorrectionOfAbundance(this.averageRisk, temperature, getWeekDynamic(week));
    }

    /**
     * Uses the current calendar week with no range check. A week with index 0 leaves the base
     * value unblended before the altitude and forest-type steps.
     */
    public double simulateAbudance(double temperature) {
        return lastCorrectionOfAbundance(this.averageRisk, temperature, getWeekDynamic());
    }

    public double getAbudanceFinal() {
        return abudanceFinal;
    }

    /**
     * Ten grades of width 0.1 on abudanceFinal. A value on a boundary goes to the higher grade, so
     * 0.1 gives grade 2. Example: 0.525 gives grade 6. Negative values and NaN fall through to "".
     */
    public String getStupenAbudance() {
        double stupen = abudanceFinal;
        if (stupen >= 0.0 && stupen < 0.1) {
            return "Stupeň 1 = nejnižší možné riziko ";
        } else if (stupen >= 0.1 && stupen < 0.2) {
            return "Stupeň 2 = velmi malé riziko ";
        } else if (stupen >= 0.2 && stupen < 0.3) {
            return "Stupeň 3 = malé riziko ";
        } else if (stupen >= 0.3 && stupen < 0.4) {
            return "Stupeň 4 = nižší riziko ";
        } else if (stupen >= 0.4 && stupen < 0.5) {
            return "Stupeň 5 = nižší střední riziko ";
        } else if (stupen >= 0.5 && stupen < 0.6) {
            return "Stupeň 6 = vyšší střední riziko ";
        } else if (stupen >= 0.6 && stupen < 0.7) {
            return "Stupeň 7 = vyšši riziko ";
        } else if (stupen >= 0.7 && stupen < 0.8) {
            return "Stupeň 8 = vysoké riziko ";
        } else if (stupen >= 0.8 && stupen < 0.9) {
            return "Stupeň 9 = velmi vysoké riziko ";
        } else if (stupen >= 0.9) {
            return "Stupeň 10 = nejvyšší možné riziko ";
        }
        return "";
    }

    /**
     * Five advice levels, each covering two grades: below 0.2, then 0.2, 0.4, 0.6, and 0.8 or
     * more. Negative values and NaN return "".
     */
    public String getAbunanceDoporuceni() {
        double stupen = abudanceFinal;
        if (stupen >= 0.0 && stupen < 0.2) {
            return "Pro návštěvu rizikových porostů a křovin s bylinnou vegetací zvolit oblečení z hladké světlé látky a občas prohlédnout zejména kalhoty, případně odstranit přichycená klíšťata. Večer a ráno je doporučená prohlídka těla a odstranění přisátých klíšťat.";
        } else if (stupen >= 0.2 && stupen < 0.4) {
            return "Doporučeno použití repelentu. Nesedat si a nelehat v porostech. Večer a ráno prohlídka těla, případně odstranění klíšťat. Je doporučeno vhodné oblečení, tj. pevná kotníková obuv, dlouhé kalhoty, dlouhé rukávy.";
        } else if (stupen >= 0.4 && stupen < 0.6) {
            return "Nutnost použití repelentu, nesedat si a nelehat v porostech, nevstupovat do křovin. Večer a ráno se doporučuje prohlídka těla a případné odstranění klíšťat. Vhodné oblečení je nutností, tj. pevná kotníková obuv, dlouhé kalhoty, dlouhé rukávy.";
        } else if (stupen >= 0.6 && stupen < 0.8) {
            return "Nutnost použití repelentu, nesedat si a nelehat v porostech, nevstupovat do křovin a bylinné vegetace, zejména na okraji lesa, na okraji vodních toků a listnatého mlází. Večer a ráno prohlídka těla, případně neprodlené odstranění klíšťat. Vhodné oblečení je nutností, tj. pevná kotníková obuv, dlouhé kalhoty, dlouhé rukávy.";
        } else if (stupen >= 0.8) {
            return "Nutnost použití repelentu, bez vhodného oblečení se vstup do lesa nedoporučuje, tj. pevná kotníková obuv, dlouhé kalhoty, dlouhé rukávy. Pohyb pouze po lesních cestách. Častá a důkladná prohlídka těla, případně okamžité odstranění klíšťat.";
        }
        return "";
    }

    /**
     * Summary JSON used as the map object tag. It has no path and no slt key, so it cannot be read
     * back by the constructors. It adds the centre as text and the weather nested, and the weather
     * string must itself parse as JSON or the error is logged and the weather key is left out.
     */
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("name", this.name);
            jsonObject.put("averageRisk", this.averageRisk);
            jsonObject.put("averageIllnest", this.averageIllnest);
            jsonObject.put("abudanceFinal", this.abudanceFinal);
            jsonObject.put("id", id);
            jsonObject.put("lat_min", this.lat_min);
            jsonObject.put("lat_max", this.lat_max);
            jsonObject.put("lng_min", this.lng_min);
            jsonObject.put("lng_max", this.lng_max);
            jsonObject.put("tick", this.tick);
            jsonObject.put("dateTick", this.tickDate.getTime());
            jsonObject.put("smisenost", this.smiseniString);
            jsonObject.put("bclm_ff", this.bclm_ff);
            jsonObject.put("bor_eff", this.bor_eff);
            jsonObject.put("PD", this.pd);
            jsonObject.put("LPI", this.lpi);
            jsonObject.put("ED", this.ed);
            jsonObject.put("LSI", this.lsi);
            jsonObject.put("PARA_M", this.para_m);
            jsonObject.put("CONTAG", this.contag);
            jsonObject.put("COHESI", this.cohesi);
            jsonObject.put("MESH", this.mesh);
            jsonObject.put("SHDI", this.shdi);
            jsonObject.put("AI", this.ai);
            jsonObject.put("nadm", this.nadm);
            LatLng centerData = this.getCenter();
            jsonObject.put("center", "lat: " + String.valueOf(centerData.latitude) + "lng: " + String.valueOf(centerData.longitude));
            if (this.weather != null) {
                JSONObject weatherJson = new JSONObject(this.weather.toString());
                jsonObject.put("weather", weatherJson);
            }
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
        return jsonObject.toString();
    }

    /**
     * Works on this.outline, not the argument. bounds and the centre come from the outline, and
     * with an empty outline building the bounds throws IllegalStateException before the try block.
     * A red-stroked, transparent polygon is added, the bitmap is drawn from its points with the
     * current projection, and the polygon is then hidden, so only the overlay or setActive makes
     * the area visible.
     */
    private void initInnerCoords(ArrayList<LatLng> outline) {
        this.bounds = getPolygonBounds(this.outline);
        center = bounds.getCenter();
        options = new PolygonOptions().addAll(this.outline).strokeColor(Color.argb(255, 255, 0, 0)).strokeWidth(10).clickable(false).fillColor(Color.argb(0, 255, 0, 0));
        try {
            polygon = map.addPolygon(options);
            groundOverlayBitmap = drawPolygon(map.getProjection(), polygon.getPoints(), Color.GREEN);
            // bounds is rebuilt from the points the map returns, and the overlay is later placed
            // on these bounds.
            bounds = getPolygonBounds(polygon.getPoints());
            polygon.setVisible(false);
        } catch (Exception e) {
            Log.e("drawPolygon", e.getMessage());
        }
    }

    /**
     * Maps a site code to its SLT value and, as a side effect, stores the code's moisture class in
     * vlhkost. Any code missing from the table sets vlhkost to 1 and returns SLT.NONE. A null code
     * throws NullPointerException from the string switch. Example: "3R" sets vlhkost to 9.
     */
    private SLT getSLT(String slt) {
        switch (slt) {
            case "0C":
                vlhkost = 1;
                return SLT.SLT_0C;
            case "0G":
                vlhkost = 8;
                return SLT.SLT_0G;
            case "0K":
                vlhkost = 1;
                return SLT.SLT_0K;
            case "0M":
                vlhkost = 1;
                return SLT.SLT_0M;
            case "0N":
                vlhkost = 1;
                return SLT.SLT_0N;
            case "0O":
                vlhkost = 5;
                return SLT.SLT_0O;
            case "0P":
                vlhkost = 5;
                return SLT.SLT_0P;
            case "0Q":
                vlhkost = 5;
                return SLT.SLT_0Q;
            case "0R":
                vlhkost = 9;
                return SLT.SLT_0R;
            case "0T":
                vlhkost = 8;
                return SLT.SLT_0T;
            case "0X":
                vlhkost = 1;
                return SLT.SLT_0X;
            case "0Y":
                vlhkost = 1;
                return SLT.SLT_0Y;
            case "0Z":
                vlhkost = 1;
                return SLT.SLT_0Z;
            case "1A":
                vlhkost = 2;
                return SLT.SLT_1A;
            case "1B":
                vlhkost = 2;
                return SLT.SLT_1B;
            case "1C":
                vlhkost = 1;
                return SLT.SLT_1C;
            case "1D":
                vlhkost = 2;
                return SLT.SLT_1D;
            case "1F":
                vlhkost = 1;
                return SLT.SLT_1F;
            case "1G":
                vlhkost = 8;
                return SLT.SLT_1G;
            case "1H":
                vlhkost = 2;
                return SLT.SLT_1H;
            case "1I":
                vlhkost = 1;
                return SLT.SLT_1I;
            case "1J":
                vlhkost = 2;
                return SLT.SLT_1J;
            case "1K":
                vlhkost = 2;
                return SLT.SLT_1K;
            case "1L":
                vlhkost = 5;
                return SLT.SLT_1L;
            case "1M":
                vlhkost = 2;
                return SLT.SLT_1M;
            case "1N":
                vlhkost = 2;
                return SLT.SLT_1N;
            case "1O":
                vlhkost = 5;
                return SLT.SLT_1O;
            case "1P":
                vlhkost = 5;
                return SLT.SLT_1P;
            case "1Q":
                vlhkost = 5;
                return SLT.SLT_1Q;
            case "1R":
                vlhkost = 9;
                return SLT.SLT_1R;
            case "1S":
                vlhkost = 2;
                return SLT.SLT_1S;
            case "1T":
                vlhkost = 8;
                return SLT.SLT_1T;
            case "1U":
                vlhkost = 5;
                return SLT.SLT_1R;
            case "1V":
                vlhkost = 6;
                return SLT.SLT_1V;
            case "1X":
                vlhkost = 1;
                return SLT.SLT_1X;
            case "1Y":
                vlhkost = 1;
                return SLT.SLT_1Z;
            case "1Z":
                vlhkost = 1;
                return SLT.SLT_1Z;
            case "2A":
                vlhkost = 2;
                return SLT.SLT_2A;
            case "2B":
                vlhkost = 3;
                return SLT.SLT_2B;
            case "2C":
                vlhkost = 1;
                return SLT.SLT_2C;
            case "2D":
                vlhkost = 3;
                return SLT.SLT_2D;
            case "2F":
                vlhkost = 1;
                return SLT.SLT_2F;
            case "2G":
                vlhkost = 8;
                return SLT.SLT_2G;
            case "2H":
                vlhkost = 3;
                return SLT.SLT_2H;
            case "2I":
                vlhkost = 1;
                return SLT.SLT_2I;
            case "2K":
                vlhkost = 3;
                return SLT.SLT_2K;
            case "2L":
                vlhkost = 5;
                return SLT.SLT_2L;
            case "2M":
                vlhkost = 3;
                return SLT.SLT_2M;
            case "2N":
                vlhkost = 3;
                return SLT.SLT_2N;
            case "2O":
                vlhkost = 6;
                return SLT.SLT_2O;
            case "2P":
                vlhkost = 5;
                return SLT.SLT_2P;
            case "2Q":
                vlhkost = 5;
                return SLT.SLT_2Q;
            case "2R":
                vlhkost = 9;
                return SLT.SLT_2T;
            case "2S":
                vlhkost = 3;
                return SLT.SLT_2S;
            case "2T":
                vlhkost = 8;
                return SLT.SLT_2T;
            case "2V":
                vlhkost = 6;
                return SLT.SLT_2V;
            case "2W":
                vlhkost = 1;
                return SLT.SLT_2W;
            case "2X":
                vlhkost = 1;
                return SLT.SLT_2X;
            case "2Y":
                vlhkost = 1;
                return SLT.SLT_2Y;
            case "2Z":
                vlhkost = 1;
                return SLT.SLT_2Z;
            case "3A":
                vlhkost = 3;
                return SLT.SLT_3A;
            case "3B":
                vlhkost = 3;
                return SLT.SLT_3B;
            case "3C":
                vlhkost = 2;
                return SLT.SLT_3C;
            case "3D":
                vlhkost = 3;
                return SLT.SLT_3D;
            case "3F":
                vlhkost = 3;
                return SLT.SLT_3F;
            case "3G":
                vlhkost = 8;
                return SLT.SLT_3G;
            case "3H":
                vlhkost = 3;
                return SLT.SLT_3H;
            case "3I":
                vlhkost = 1;
                return SLT.SLT_3I;
            case "3J":
                vlhkost = 3;
                return SLT.SLT_3J;
            case "3K":
                vlhkost = 3;
                return SLT.SLT_3K;
            case "3L":
                vlhkost = 6;
                return SLT.SLT_3L;
            case "3M":
                vlhkost = 3;
                return SLT.SLT_3M;
            case "3N":
                vlhkost = 3;
                return SLT.SLT_3N;
            case "3O":
                vlhkost = 6;
                return SLT.SLT_3O;
            case "3P":
                vlhkost = 6;
                return SLT.SLT_3P;
            case "3Q":
                vlhkost = 6;
                return SLT.SLT_3Q;
            case "3R":
                vlhkost = 9;
                return SLT.SLT_3R;
            case "3S":
                vlhkost = 3;
                return SLT.SLT_3S;
            case "3T":
                vlhkost = 8;
                return SLT.SLT_3T;
            case "3U":
                vlhkost = 6;
                return SLT.SLT_3U;
            case "3V":
                vlhkost = 6;
                return SLT.SLT_3V;
            case "3W":
                vlhkost = 1;
                return SLT.SLT_3W;
            case "3X":
                vlhkost = 1;
                return SLT.SLT_3X;
            case "3Y":
                vlhkost = 1;
                return SLT.SLT_3Y;
            case "3Z":
                vlhkost = 1;
                return SLT.SLT_3Z;
            case "4A":
                vlhkost = 4;
                return SLT.SLT_4A;
            case "4B":
                vlhkost = 4;
                return SLT.SLT_4B;
            case "4C":
                vlhkost = 2;
                return SLT.SLT_4C;
            case "4D":
                vlhkost = 4;
                return SLT.SLT_4D;
            case "4F":
                vlhkost = 4;
                return SLT.SLT_4F;
            case "4G":
                vlhkost = 8;
                return SLT.SLT_4G;
            case "4H":
                vlhkost = 4;
                return SLT.SLT_4H;
            case "4I":
                vlhkost = 1;
                return SLT.SLT_4I;
            case "4K":
                vlhkost = 4;
                return SLT.SLT_4K;
            case "4L":
                vlhkost = 6;
                return SLT.SLT_4L;
            case "4M":
                vlhkost = 4;
                return SLT.SLT_4M;
            case "4N":
                vlhkost = 4;
                return SLT.SLT_4N;
            case "4O":
                vlhkost = 6;
                return SLT.SLT_4O;
            case "4P":
                vlhkost = 6;
                return SLT.SLT_4P;
            case "4Q":
                vlhkost = 6;
                return SLT.SLT_4Q;
            case "4R":
                vlhkost = 9;
                return SLT.SLT_4R;
            case "4S":
                vlhkost = 4;
                return SLT.SLT_4S;
            case "4T":
                vlhkost = 8;
                return SLT.SLT_4T;
            case "4V":
                vlhkost = 7;
                return SLT.SLT_4V;
            case "4W":
                vlhkost = 1;
                return SLT.SLT_4W;
            case "4X":
                vlhkost = 1;
                return SLT.SLT_4X;
            case "4Y":
                vlhkost = 2;
                return SLT.SLT_4Y;
            case "4Z":
                vlhkost = 2;
                return SLT.SLT_4Z;
            case "5A":
                vlhkost = 4;
                return SLT.SLT_5A;
            case "5B":
                vlhkost = 4;
                return SLT.SLT_5B;
            case "5C":
                vlhkost = 3;
                return SLT.SLT_5C;
            case "5D":
                vlhkost = 5;
                return SLT.SLT_5D;
            case "5F":
                vlhkost = 4;
                return SLT.SLT_5F;
            case "5G":
                vlhkost = 8;
                return SLT.SLT_5G;
            case "5H":
                vlhkost = 5;
                return SLT.SLT_5H;
            case "5I":
                vlhkost = 1;
                return SLT.SLT_5I;
            case "5J":
                vlhkost = 5;
                return SLT.SLT_5J;
            case "5K":
                vlhkost = 4;
                return SLT.SLT_5K;
            case "5L":
                vlhkost = 6;
                return SLT.SLT_5L;
            case "5M":
                vlhkost = 4;
                return SLT.SLT_5M;
            case "5N":
                vlhkost = 4;
                return SLT.SLT_5N;
            case "5O":
                vlhkost = 6;
                return SLT.SLT_5O;
            case "5P":
                vlhkost = 6;
                return SLT.SLT_5P;
            case "5Q":
                vlhkost = 6;
                return SLT.SLT_5Q;
            case "5R":
                vlhkost = 9;
                return SLT.SLT_5R;
            case "5S":
                vlhkost = 5;
                return SLT.SLT_5S;
            case "5T":
                vlhkost = 8;
                return SLT.SLT_5T;
            case "5U":
                vlhkost = 6;
                return SLT.SLT_5U;
            case "5V":
                vlhkost = 7;
                return SLT.SLT_5V;
            case "5W":
                vlhkost = 1;
                return SLT.SLT_5W;
            case "5Y":
                vlhkost = 2;
                return SLT.SLT_5Y;
            case "5Z":
                vlhkost = 2;
                return SLT.SLT_5Z;
            case "6A":
                vlhkost = 5;
                return SLT.SLT_6A;
            case "6B":
                vlhkost = 5;
                return SLT.SLT_6B;
            case "6D":
                vlhkost = 6;
                return SLT.SLT_6D;
            case "6F":
                vlhkost = 5;
                return SLT.SLT_6F;
            case "6G":
                vlhkost = 8;
                return SLT.SLT_6G;
            case "6H":
                vlhkost = 5;
                return SLT.SLT_6H;
            case "6I":
                vlhkost = 1;
                return SLT.SLT_6I;
            case "6J":
                vlhkost = 1;
                return SLT.SLT_6J;
            case "6K":
                vlhkost = 5;
                return SLT.SLT_6K;
            case "6L":
                vlhkost = 6;
                return SLT.SLT_6L;
            case "6M":
                vlhkost = 5;
                return SLT.SLT_6M;
            case "6N":
                vlhkost = 5;
                return SLT.SLT_6N;
            case "6O":
                vlhkost = 7;
                return SLT.SLT_6O;
            case "6P":
                vlhkost = 7;
                return SLT.SLT_6P;
            case "6Q":
                vlhkost = 7;
                return SLT.SLT_6Q;
            case "6R":
                vlhkost = 9;
                return SLT.SLT_6R;
            case "6S":
                vlhkost = 5;
                return SLT.SLT_6S;
            case "6T":
                vlhkost = 8;
                return SLT.SLT_6T;
            case "6V":
                vlhkost = 7;
                return SLT.SLT_6V;
            case "6Y":
                vlhkost = 2;
                return SLT.SLT_6Y;
            case "6Z":
                vlhkost = 2;
                return SLT.SLT_6Z;
            case "7A":
                vlhkost = 6;
                return SLT.SLT_7A;
            case "7B":
                vlhkost = 6;
                return SLT.SLT_7T;
            case "7F":
                vlhkost = 6;
                return SLT.SLT_7F;
            case "7G":
                vlhkost = 8;
                return SLT.SLT_7G;
            case "7K":
                vlhkost = 5;
                return SLT.SLT_7K;
            case "7L":
                vlhkost = 1;
                return SLT.SLT_7L;
            case "7M":
                vlhkost = 6;
                return SLT.SLT_7M;
            case "7N":
                vlhkost = 6;
                return SLT.SLT_7N;
            case "7O":
                vlhkost = 7;
                return SLT.SLT_7O;
            case "7P":
                vlhkost = 7;
                return SLT.SLT_7P;
            case "7Q":
                vlhkost = 1;
                return SLT.SLT_7Q;
            case "7R":
                vlhkost = 9;
                return SLT.SLT_7R;
            case "7S":
                vlhkost = 6;
                return SLT.SLT_7S;
            case "7T":
                vlhkost = 8;
                return SLT.SLT_7T;
            case "7V":
                vlhkost = 8;
                return SLT.SLT_7V;
            case "7Y":
                vlhkost = 3;
                return SLT.SLT_7Y;
            case "7Z":
                vlhkost = 3;
                return SLT.SLT_7Z;
            case "8A":
                vlhkost = 6;
                return SLT.SLT_8R;
            case "8F":
                vlhkost = 6;
                return SLT.SLT_8F;
            case "8G":
                vlhkost = 8;
                return SLT.SLT_8G;
            case "8K":
                vlhkost = 6;
                return SLT.SLT_8K;
            case "8M":
                vlhkost = 6;
                return SLT.SLT_8M;
            case "8N":
                vlhkost = 6;
                return SLT.SLT_8N;
            case "8O":
                vlhkost = 1;
                return SLT.SLT_8O;
            case "8P":
                vlhkost = 8;
                return SLT.SLT_8P;
            case "8Q":
                vlhkost = 8;
                return SLT.SLT_8Q;
            case "8R":
                vlhkost = 9;
                return SLT.SLT_8R;
            case "8S":
                vlhkost = 6;
                return SLT.SLT_8S;
            case "8T":
                vlhkost = 8;
                return SLT.SLT_8T;
            case "8V":
                vlhkost = 8;
                return SLT.SLT_8V;
            case "8Y":
                vlhkost = 3;
                return SLT.SLT_8Y;
            case "8Z":
                vlhkost = 3;
                return SLT.SLT_8Z;
            case "9K":
                vlhkost = 6;
                return SLT.SLT_9K;
            case "9R":
                vlhkost = 1;
                return SLT.SLT_9R;
            case "9Z":
                vlhkost = 3;
                return SLT.SLT_9Z;
            case "10Z":
                vlhkost = 1;
                return SLT.SLT_10Z;
            default:
                vlhkost = 1;
                return SLT.NONE;
        }
    }

    /**
     * Stores the coefficient for L, S or J in smisenostConstant. Any other code returns NONE and
     * leaves the earlier coefficient in place. A null code throws NullPointerException.
     */
    private DruhoveSmiseni getSmiseni(String smiseni) {
        switch (smiseni) {
            case "L":
                smisenostConstant = -0.371419;
                return DruhoveSmiseni.LISTNATY;
            case "S":
                smisenostConstant = -0.106716;
                return DruhoveSmiseni.SMISENY;
            case "J":
                smisenostConstant = 0.157987;
                return DruhoveSmiseni.JEHLICNATY;
        }
        return DruhoveSmiseni.NONE;
    }

    private void setSLT(SLT slt) {
        this.slt = slt;
    }

    private void setSmiseni(DruhoveSmiseni smiseni) {
        this.smiseni = smiseni;
    }

    private double getAbunance() {
        // These are the same coefficients that getSmiseni stores in smisenostConstant. Here,
        // though, any code other than L or S, including an empty one, gets the J value.
        double sm = 0;
        if (smiseniString.equals("L")) {
            sm = -0.371419;
        } else if (smiseniString.equals("S")) {
            sm = -0.106716;
        } else {
            sm = 0.157987;
        }

        // sets vlhkost for the current SLT code
        getSLT(sltString);
        // Needs vlhkost set by the getSLT call just above. Example: nadm 400, code J,
        // vlhkost 1 and bclm_ff and contag both 0 give 1 / (14.141616667 + 4.0852 + 0.157987 +
        // 0.105732) = 1 / 18.4905, about 0.0541.
        double oAbs = 1 / (14.141616667 + nadm * vyskaConstant + sm + bclm_ff + vlhkost * vlhkostConstant + contag * 0.038926);

        // Negates a negative result, so the base value is never negative. Example: a denominator
        // of -2 gives -0.5, which becomes 0.5.
        if (oAbs < 0) {
            oAbs = oAbs * -1;
        }

        return oAbs;
    }

    /**
     * Reads vlhkost as the last getSLT call left it, and reads center. Callers therefore run
     * getAbunance and set center before calling this.
     */
    private double getBorelie() {
        double sm = 0;
        if (smiseniString.equals("L")) {
            sm = -0.0651804;
        } else if (smiseniString.equals("S")) {
            sm = -0.02923865;
        } else {
            sm = 0.0067031;
        }

        // Linear sum of the metrics. Example: vlhkost 1, nadm 400, code J and zero metrics give
        // 0.0070582 + 28.422056967 + 0.5628 + 0.0067031, about 28.9986.
        double boreliaFinal = vlhkost * 0.0070582 + 28.422056967 + nadm * 0.001407 + bor_eff + sm + pd * -0.0011024 + ed * -0.0705422 + lsi * 6.4578957;

        // A negative sum returns 0 at once and skips the regional bonus. Sums from 0 up to just
        // below 10 are raised by 10, so every positive result before the bonus is at least 10.
        if (boreliaFinal < 0.0) {
            return 0.0;
        } else if (boreliaFinal < 10.0) {
            boreliaFinal += 10.0;
        }

        int kraj_biotyp = GPSHelper.getNearestKraj(center);
        // && binds tighter than ||, so regions 3 and 9 get the bonus wherever the area lies.
        // Region 0 gets it only when its distance to the fixed point, as GPSHelper measures it, is
        // below 16.
        if (kraj_biotyp == 3 || kraj_biotyp == 9 || kraj_biotyp == 0 && GPSHelper.getDistanceByMinMaxCoords(center, new LatLng(50.091457, 14.414344)) < 16) {
            boreliaFinal += 10.0;
        }

        return boreliaFinal;
    }

    /**
     * Draws the area into a new bitmap whose longer side is 200 pixels. It also stores the bitmap
     * size in width and height and sets polygonColor from the abundance grade.
     */
    private Bitmap drawPolygon(Projection projection, List<LatLng> coords, int color) {
        LatLngBounds bounds = getPolygonBounds(coords);
        double latitudeSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double longitudeSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        Point northeastPoint = projection.toScreenLocation(bounds.northeast);
        Point southwestPoint = projection.toScreenLocation(bounds.southwest);

        // Ratio of on-screen height to width, clamped to 1 when it is above 1, zero, or NaN. NaN
        // appears when both corners project to the same pixel.
        double ratio = Math.abs(((double) (northeastPoint.y - southwestPoint.y)) / ((double) (northeastPoint.x - southwestPoint.x)));

        if (ratio > 1.0 || ratio == 0 || Double.isNaN(ratio)) {
            ratio = 1;
        }

        double generalScale = 200;
        int x = (int) generalScale;
        int y = (int) generalScale;

        // The degree spans pick which side shrinks, and the ratio comes from screen pixels.
        // Example: a screen ratio of 0.5 with a longitude span wider than the latitude span gives
        // 200 by 100 pixels.
        if (Math.abs(longitudeSpan) > Math.abs(latitudeSpan)) {
            y = (int) (generalScale * ratio);
        } else {
            x = (int) (generalScale * ratio);
        }

        width = x;
        height = y;


        Bitmap bm = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bm);

        Path path = new Path();

        // red and green components of the risk colour
        int green = 0;
        int red = 0;

        // Same 0.1 bands as getStupenAbudance, going from pure green to pure red with no blue.
        // Example: 0.525 gives red 223 and green 155. A negative or NaN score leaves both at 0.
        if (abudanceFinal >= 0.0 && abudanceFinal < 0.1) {
            red = 0;
            green = 255;
        } else if (abudanceFinal >= 0.1 && abudanceFinal < 0.2) {
            red = 111;
            green = 237;
        } else if (abudanceFinal >= 0.2 && abudanceFinal < 0.3) {
            red = 152;
            green = 219;
        } else if (abudanceFinal >= 0.3 && abudanceFinal < 0.4) {
            red = 182;
            green = 199;
        } else if (abudanceFinal >= 0.4 && abudanceFinal < 0.5) {
            red = 205;
            green = 178;
        } else if (abudanceFinal >= 0.5 && abudanceFinal < 0.6) {
            red = 223;
            green = 155;
        } else if (abudanceFinal >= 0.6 && abudanceFinal < 0.7) {
            red = 238;
            green = 130;
        } else if (abudanceFinal >= 0.7 && abudanceFinal < 0.8) {
            red = 248;
            green = 102;
        } else if (abudanceFinal >= 0.8 && abudanceFinal < 0.9) {
            red = 254;
            green = 68;
        } else if (abudanceFinal >= 0.9) {
            red = 255;
            green = 0;
        }

        // Three alpha levels from one colour: 150 for the map polygon fill, 75 for the bitmap fill
        // and 100 for its outline.
        polygonColor = Color.argb(150, red, green, 0);

        Paint paint = new Paint();
        paint.setColor(Color.argb(75, red, green, 0));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        Paint borderPaint = new Paint();
        borderPaint.setColor(Color.argb(100, red, green, 0));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1);
        borderPaint.setAntiAlias(true);

        List<LatLng> ring = outline;
        List<Point> contour = new ArrayList<Point>(ring.size());

        latitudeSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        longitudeSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        Point origin = new Point(x / 2, y / 2);

        // Projects each point linearly within its own bounds, x from longitude and y flipped from
        // latitude, the same mapping addHole uses.
        for (int z = 0; z < coords.size(); z++) {

            LatLng point = coords.get(z);
            Point coords2 = new Point();
            coords2.x = ((int) (x * (point.longitude - bounds.southwest.longitude) / longitudeSpan));
            coords2.y = (y - ((int) (y * (point.latitude - bounds.southwest.latitude) / latitudeSpan)));

            contour.add(coords2);
        }

        // The path closes back to the first point. It is filled first and then stroked, so the
        // one-pixel border sits on top of the fill.
        path.moveTo(contour.get(0).x, contour.get(0).y);
        for (int i = 1; i < outline.size(); i++) {
            path.lineTo(contour.get(i).x, contour.get(i).y);
        }
        path.close();

        canvas.drawPath(path, paint);
        canvas.drawPath(path, borderPaint);
        return bm;
    }

    /**
     * Smallest bounds holding every point. LatLngBounds.Builder.build throws IllegalStateException
     * when the list is empty.
     */
    private LatLngBounds getPolygonBounds(List<LatLng> points) {
        LatLngBounds.Builder b = new LatLngBounds.Builder();

        for (int i = 0; i < points.size(); i++) {
            b.include(points.get(i));
        }
        return b.build();
    }

    /**
     * Returns a new list with latitude and longitude swapped. LatLng clamps latitude to the range
     * -90 to 90, so a swapped longitude outside that range is clamped.
     */
    private ArrayList<LatLng> swapOutline(ArrayList<LatLng> data) {
        ArrayList<LatLng> out = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            LatLng point = data.get(i);
            out.add(new LatLng(point.longitude, point.latitude));
        }
        return out;
    }

    /**
     * Calendar.WEEK_OF_YEAR depends on the default locale's first day of the week and minimal
     * days, so the same date can map to different weeks on different devices.
     */
    private double getWeekDynamic() {
        Calendar calendar = Calendar.getInstance();
        int week_of_year = calendar.get(Calendar.WEEK_OF_YEAR);
        return getWeekDynamic(week_of_year);
    }

    /**
     * Seasonal index by week of year. It is 0 for week 10 and for any week not listed, rises to a
     * peak of 1.0 at week 23, and falls back to about 0.007 by week 48. A few weeks share values,
     * for example 15 and 39, or 19 and 28.
     */
    private double getWeekDynamic(int week) {
        double weekIndex = 0.0;
        switch (week) {
            case 10:
                weekIndex = 0.0;
                break;
            case 11:
                weekIndex = 0.006611111;
                break;
            case 12:
                weekIndex = 0.026666667;
                break;
            case 13:
                weekIndex = 0.066666667;
                break;
            case 14:
                weekIndex = 0.133333333;
                break;
            case 15:
                weekIndex = 0.233333333;
                break;
            case 39:
                weekIndex = 0.233333333;
                break;
            case 16:
                weekIndex = 0.3;
                break;
            case 17:
                weekIndex = 0.4;
                break;
            case 18:
                weekIndex = 0.533333333;
                break;
            case 19:
                weekIndex = 0.7;
                break;
            case 28:
                weekIndex = 0.7;
                break;
            case 20:
                weekIndex = 0.9;
                break;
            case 21:
                weekIndex = 0.966666667;
                break;
            case 22:
                weekIndex = 0.986666667;
                break;
            case 23:
                weekIndex = 1.0;
                break;
            case 24:
                weekIndex = 0.973333333;
                break;
            case 25:
                weekIndex = 0.933333333;
                break;
            case 26:
                weekIndex = 0.826666667;
                break;
            case 27:
                weekIndex = 0.766666667;
                break;
            case 29:
                weekIndex = 0.6;
                break;
            case 30:
                weekIndex = 0.5;
                break;
            case 31:
                weekIndex = 0.413333333;
                break;
            case 32:
                weekIndex = 0.333333333;
                break;
            case 33:
                weekIndex = 0.28;
                break;
            case 34:
                weekIndex = 0.226666667;
                break;
            case 35:
                weekIndex = 0.193333333;
                break;
            case 36:
                weekIndex = 0.173333333;
                break;
            case 37:
                weekIndex = 0.186666667;
                break;
            case 38:
                weekIndex = 0.213333333;
                break;
            case 40:
                weekIndex = 0.2;
                break;
            case 41:
                weekIndex = 0.146666667;
                break;
            case 42:
                weekIndex = 0.12;
                break;
            case 43:
                weekIndex = 0.08;
                break;
            case 44:
                weekIndex = 0.04;
                break;
            case 45:
                weekIndex = 0.013333333;
                break;
            case 46:
                weekIndex = 0.013333333;
                break;
            case 47:
                weekIndex = 0.009444444;
                break;
            case 48:
                weekIndex = 0.006666667;
                break;
        }
        return weekIndex;
    }

    /**
     * Computes the temperature factor from a fresh KAWeather that has only the given temperature
     * set, so the area's own weather is not used.
     */
    public double lastCorrectionOfAbundance(double abu, double t, double weekIndex) {
        KAWeather weather = new KAWeather();
        weather.setTemperature(t);

        double temperature = weather.getTempetureDynamics();

        return lastCorrectionOfAbundanceValue(abu, temperature, weekIndex);
    }

    /**
     * Uses the area's weather factor, or 1 when weather is null, together with the current
     * calendar week.
     */
    public double lastCorrectionOfAbundance(double abu) {
        double temperature = 1;
        if (this.weather != null) {
            temperature = this.weather.getTempetureDynamics();
        }
        return lastCorrectionOfAbundanceValue(abu, temperature, getWeekDynamic());
    }

    private double lastCorrectionOfAbundanceValue(double abu, double temperature, double weekIndex) {
        double abudanceFinal;

        // Blends the season into abu as abu + w*t*(1 - abu), where w is the given week's index
        // and t is the temperature factor. When w*t is 1 the result is 1, and when w
        // is 0 the result is abu. Example: abu 0.05, week 23 (w 1.0) and t 0.5 give 0.05 +
        // 0.5*0.95 = 0.525.
        abudanceFinal = weekIndex * temperature + abu;
        abudanceFinal = abudanceFinal - weekIndex * abu * temperature;

        // altitude correction
        if (nadm > 500 && nadm <= 600) {
            abudanceFinal = abu * 0.98;
        }

        if (nadm > 600 && nadm <= 700) {
            abudanceFinal = abu * 0.89;
        }

        if (nadm > 700 && nadm <= 800) {
            abudanceFinal = abu * 0.68;
        }

        if (nadm > 800 && nadm <= 900) {
            abudanceFinal = abu * 0.45;
        }

        if (nadm > 900 && nadm <= 1000) {
            abudanceFinal = abu * 0.29;
        }

        if (nadm > 1000 && nadm <= 1100) {
            abudanceFinal = abu * 0.16;
        }

        if (nadm > 1100 && nadm <= 1200) {
            abudanceFinal = abu * 0.09;
        }

        if (nadm > 1200 && nadm <= 1300) {
            abudanceFinal = abu * 0.05;
        }

        if (nadm > 1300 && nadm <= 1400) {
            abudanceFinal = abu * 0.02;
        }

        if (nadm > 1400) {
            abudanceFinal = abu * 0.01;
        }

        // The forest-type factor applies after the altitude step. L multiplies by 0.91 and S by
        // 0.7, and other codes are left as they are. Example: 0.525 with L gives 0.47775.
        if (smiseniString.equals("L")) {
            abudanceFinal *= 0.91;
        }

        if (smiseniString.equals("S")) {
            abudanceFinal *= 0.7;
        }

        return abudanceFinal;
    }
}
