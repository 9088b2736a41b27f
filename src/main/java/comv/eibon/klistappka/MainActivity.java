/*
 * Hosts the map screen that shows forest areas as polygon overlays, combining areas stored on the
 * device with areas fetched from the server around the user's position or a searched place.
 * Instead of using callbacks, four Handler loops on the main thread post themselves again and poll
 * shared fields. The location loop places the user marker and, on the first fix, requests
 * polygons. The components loop reads widget flags, InnerCoil messages and ServerManager
 * responses, and stores a POLYGONS response in processArrayPolygons with runProcess set. The
 * processing loop then builds one KAPolygon per pass into actualPolygons and sets refreshPolygons.
 * The polygon loop reacts to that flag by calling showPolygons, which draws what lies inside
 * cameraBounds.
 */
package comv.eibon.klistappka;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polygon;

import comv.eibon.klistappka.Components.KaInformDialog;
import comv.eibon.klistappka.Components.KaInformView;
import comv.eibon.klistappka.Components.MapTypeView;
import comv.eibon.klistappka.Components.MultiSelectPolygonView;
import comv.eibon.klistappka.Components.PolygonDetailView;
import comv.eibon.klistappka.Components.SearchBarView;
import comv.eibon.klistappka.Components.SetLocationDetailDialog;
import comv.eibon.klistappka.Components.WeatherView;
import comv.eibon.klistappka.Helpers.DBHelper;
import comv.eibon.klistappka.Helpers.GPSHelper;
import comv.eibon.klistappka.Model.Entities.AreaLatLng;
import comv.eibon.klistappka.Model.Entities.KAPolygon;
import comv.eibon.klistappka.Model.Entities.KAWeather;
import comv.eibon.klistappka.Model.Entities.Obec;
import comv.eibon.klistappka.Model.Entities.User;
import comv.eibon.klistappka.Model.FileManager;
import comv.eibon.klistappka.Model.InnerCoil;
import comv.eibon.klistappka.Model.Primitives.ResponseContentType;
import comv.eibon.klistappka.Model.Primitives.ResponseType;
import comv.eibon.klistappka.Model.ServerManager;
import comv.eibon.klistappka.Services.LocationUpdatesService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the map callbacks it implements, only onMapReady and onMarkerClick do work; the long-click
 * and camera move, idle and cancel handlers are empty, and camera changes are handled by the
 * listener registered in onMapReady.
 */
public class MainActivity extends AppCompatActivity implements
        OnMapReadyCallback,
        GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveCanceledListener {
    /**
     * Stays null until onMapReady runs; the location loop checks it before touching the map,
     * because the loops are posted in onCreate before the map is ready.
     */
    private GoogleMap gmap;
    private Context context;
    private DBHelper mydb;
    private Location loc;
    private ServerManager serverManager;
    private BitmapDescriptor currentIcon;
    /**
     * Initial camera target set in onCreate and used by onMapReady at zoom 14, until a location
     * fix moves the camera.
     */
    private LatLng center;
    /**
     * Recomputed at the end of each processed polygon batch; nothing shown here reads it.
     */
    AreaLatLng visibleArea = null;

    /**
     * Polygons restored from FileManager in onMapReady or added through InnerCoil ADD messages.
     * showPolygons and the click lookups check them before actualPolygons, so a saved polygon
     * hides a server polygon with the same id.
     */
    private ArrayList<KAPolygon> saved;
    /**
     * Visible map bounds, refreshed on every camera change and when a batch finishes; showPolygons
     * draws nothing while this is null.
     */
    private LatLngBounds cameraBounds;

    private List<PatternItem> pattern = Arrays.asList(new Dash(30), new Gap(20));
    /**
     * Null until the first usable fix with the map ready; its creation is the one-time trigger for
     * centring the camera and the first polygon request.
     */
    private Marker userMarker = null;
    private Marker testMarker;

    KaInformDialog _d;
    int _lenghtProgress;
    int _progress;

    Intent intent;
    private ImageButton detailLocationButton;
    private ImageButton toActualLocationButton;
    private ImageButton mapCenterUpdater;
    /**
     * Set by onPause only when fine location is granted; the loop keeps posting itself but skips
     * its body while this is true.
     */
    private boolean pause = false;
    private Handler customHandler = new Handler();
    private Handler componentHandler = new Handler();
    private Handler polygonHandler = new Handler();

    private User user;

    /**
     * Set to false before each programmatic camera move (first fix, current-location button,
     * search result).
     */
    private boolean userMove = false;

    /**
     * The single selected polygon shown in polygonDetailView. Every selection change deactivates
     * the old polygon before activating the new one, so at most one polygon is highlighted outside
     * multi-select.
     */
    private KAPolygon actualPolygon = null;
    /**
     * When true, map, polygon and overlay taps toggle polygons in multiSelectPolygonView instead
     * of opening the detail view; the components loop clears it once that view is no longer
     * active.
     */
    private boolean multiselect =false;
    private boolean finding =false;
    private boolean mapCenterUpdate = false;
    /**
     * Raised when a search result is applied and lowered by the components loop as soon as the
     * inform dialog is hidden.
     */
    private boolean pauseMapCenterUpdate = false;
    /**
     * Location loop interval in ms: 10 while waiting for the first fix, then 5000 once the marker
     * exists, so the loop polls fast only until the map has been centred.
     */
    private int delayUpdate = 10;
    public static void setUserCoord(LatLng userCoord) {
    }

    /**
     * Last known user position, shared statically and refreshed from LocationUpdatesService on
     * each location pass, even before the map is ready.
     */
    private static LatLng userCoord;
    /**
     * Shared static weather. It is passed to every KAPolygon and to the detail view, and the
     * components loop only fills it from a server response while it is still null.
     */
    private static KAWeather weather;

    /**
     * Polygons built from server responses. addPolygon keeps ids unique, and showPolygons shows or
     * hides each one against cameraBounds.
     */
    private ArrayList<KAPolygon> actualPolygons;

    public static KAWeather getWeather() {
        return weather;
    }

    public static void setWeather(KAWeather weather) {
        MainActivity.weather = weather;
    }

    /**
     * Polls the position that LocationUpdatesService publishes in its static field, rather than
     * subscribing to updates.
     */
    public Runnable updateLocThread = new Runnable() {
        @Override
        public void run() {
            if (!pause) {

                    if (LocationUpdatesService.location != null) {
                        double latitude = LocationUpdatesService.location.getLatitude();
                        double longitude = LocationUpdatesService.location.getLongitude();
                        // Stored before the map and zero checks, so the current-location buttons
                        // can use a position even while the map is still loading.
                        MainActivity.userCoord = new LatLng(latitude, longitude);

                        // A fix that comes before the map is ready waits for it on the next pass.
                        if (userCoord != null && latitude != 0 && longitude != 0 && gmap != null) {
                            if (userMarker != null) {
                               
                                // Later fixes only move the existing marker; the camera follows no
                                // further.
                                userMarker.setPosition(userCoord);
                                
                            } else {
                                // First-fix branch: adds the marker, reveals the two location
                                // buttons, slows polling to 5 s, centres at zoom 16 and quietly
                                // requests polygons around the fix without showing the dialog.
                                userMarker = gmap.addMarker(new MarkerOptions().position(userCoord).icon(BitmapDescriptorFactory.fromResource(R.drawable.current_location)).snippet(""));
                                
                                toActualLocationButton.setVisibility(View.VISIBLE);
                                mapCenterUpdater.setVisibility(View.VISIBLE);
                                userMove = false;
                                delayUpdate = 5000;
                                gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userCoord.latitude, userCoord.longitude), 16));
                                getPolygonsCoord(userCoord.longitude,userCoord.latitude,false);

                            }
                        }
                    }
            }
            try {
                // Re-posting keeps the loop alive across pauses; onDestroy removes all pending
                // callbacks to end it.
                customHandler.postDelayed(this, delayUpdate);
            }catch (Exception ex){

            }

        }
    };


    /**
     * Runs every 100 ms and turns state changes in the widgets, InnerCoil and ServerManager into
     * UI actions, handling each change once by resetting its source.
     */
    public Runnable componentsThread = new Runnable() {
        @Override
        public void run() {
            
            
            
            if(!componentsThreadPause){

                // A chosen place is consumed once: setObec starts the request and moves the
                // camera, and the reset stops the next pass from repeating it.
                if(searchBarView.getObec()!=null){
                    pauseMapCenterUpdate=true;
                    setObec(searchBarView.getObec());
                    searchBarView.reset();
                    searchBarView.setActive(false);
                    finding = true;




                }
                
                // Applies a map type picked in MapTypeView, then clears the change flag and brings
                // back the menu and search bar that mapTypeClick hid.
                if(mapTypeView.isChange()){
                    gmap.setMapType(mapTypeView.getMapType());
                    mapTypeView.reset();
                    sideMenu.setVisibility(View.VISIBLE);
                    searchBarView.setVisibility(View.VISIBLE);
                }
                // Restores the side menu and search bar when the map type view was closed some
                // other way, such as the back button.
                if(!mapTypeView.isShown()){
                    if(sideMenu.getVisibility()==View.INVISIBLE){
                        sideMenu.setVisibility(View.VISIBLE);
                        searchBarView.setVisibility(View.VISIBLE);
                    }
                }
                if(!dialogView.isShow()){
                    pauseMapCenterUpdate=false;
                }
                
                // When the detail view has been closed, the selected polygon loses its highlight;
                // the actualPolygon reference itself is kept.
                if(!polygonDetailView.isShown()){
                    if(actualPolygon!=null){
                        actualPolygon.setActive(false);
                    }

                }
                
                if(!multiSelectPolygonView.isActive()){
                    multiselect=false;
                }

                // InnerCoil holds one message at a time. A LOCATION message carries one polygon
                // with SET, DELETE or ADD; a LOCATIONS message either switches on multi-select
                // (SET) or, for ADD, appends each entry of its "locations" array to saved. The
                // reset afterwards keeps a message from being handled twice.
                if(InnerCoil.isResponse()){
                    JSONObject jsonObj = InnerCoil.getJsonObject();
                    if(InnerCoil.getResponseContentType() == ResponseContentType.LOCATION){
                        // A polygon object is built for every LOCATION message; for DELETE only
                        // its id is used.
                        KAPolygon kaPolygon = new KAPolygon(jsonObj,false,gmap,weather);
                        
                        if(InnerCoil.getResponseType() == ResponseType.SET){
                            // SET selects the polygon: it centres at zoom 14, draws the overlay,
                            // opens the detail view and adds it to actualPolygons, where an
                            // existing id makes addPolygon ignore it.
                            actualPolygon = kaPolygon;
                            LatLng pcenter = actualPolygon.getCenter();
                            gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(pcenter.latitude, pcenter.longitude), 14));
                            actualPolygon.showGroundOverlay(gmap);
                            actualPolygon.setActive(true);
                            polygonDetailView.setPolygonDetail(actualPolygon,foundObec,weather);
                            polygonDetailView.show(true);
                            Log.e("dataLesy-send","main response set");
                            addPolygon(actualPolygon);
                        }else if(InnerCoil.getResponseType() == ResponseType.DELETE){
                            deleteSavedPolygonById(kaPolygon.getId());
                        }else if(InnerCoil.getResponseType() == ResponseType.ADD){
                            // ADD appends to saved as is; the polygon is drawn on the next
                            // showPolygons pass that finds it inside cameraBounds.
                            saved.add(kaPolygon);
                        }
                    }else if(InnerCoil.getResponseContentType() == ResponseContentType.LOCATIONS){

                        if(InnerCoil.getResponseType() == ResponseType.SET){
                            multiselect=true;
                            multiSelectPolygonView.setActive(true);
                        }else {
                            try {

                                // A JSON error part way through the array is logged, and entries
                                // added before it stay in saved.
                                JSONArray jArr =  jsonObj.getJSONArray("locations");
                                if(InnerCoil.getResponseType() == ResponseType.ADD){
                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject obj = jArr.getJSONObject(i);
                                        KAPolygon kaP= new KAPolygon(obj,false,gmap,weather);
                                        saved.add(kaP);
                                    }
                                }


                            }catch (Exception ex){
                                Log.e("dataLesy-send-error",ex.getMessage());
                            }
                        }
                    }
                    InnerCoil.reset();
                }

                // ServerManager is polled for its current response, which is processed by content
                // type and then cleared before the next queued request is sent.
                if(serverManager!=null){
                    if(serverManager.isResponse()){
                        ResponseContentType contentType = serverManager.getContentType();

                        Log.e("requestQueue","response process type: "+ contentType);
                        if (contentType == ResponseContentType.WEATHER) {
                            // A weather response is used only if weather is still null and the
                            // user marker exists; otherwise it is dropped by the reset below.
                            if (weather == null) {
                                if (userMarker != null) {
                                    if (serverManager.isResponse()) {
                                        weather = serverManager.getWeather();
                                        if(weather!=null){
                                            weatherView.setTemperature((int) weather.getTemperature());
                                            weatherView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                            }
                        }
                        // A POLYGONS response is not drawn here. Its "polygony" array is handed to
                        // processPolygonThread through processArrayPolygons and runProcess. If
                        // parsing fails, runProcess stays false and the response is still cleared.
                        if(contentType == ResponseContentType.POLYGONS){
                            next = false;
                            String response = serverManager.getData();
                            try {
                                JSONObject main = new JSONObject(response);
                                processArrayPolygons = main.getJSONArray("polygony");
                                runProcess=true;
                                Log.e("requestQueue","response process: "+ response);
                            } catch (JSONException e) {
                                Log.e("responsePolygon",e.getMessage());
                            }
                        }


                        // Clearing the response before the next queued request is sent keeps the
                        // same response from being handled again on the next 100 ms pass.
                        serverManager.reset();
                        serverManager.nextRequestInQueue();
                    }
                }else {
                    Log.i("dataLesy", "server je null");

                }


            }
            try {
                componentHandler.postDelayed(this, 100);
            }catch (Exception ex){

            }

        }
    };

    /**
     * Set by onPause; the loop keeps re-posting but skips its body until onStart or onResume
     * clears it.
     */
    boolean componentsThreadPause =false;
    /**
     * Lowered when a polygon response arrives and raised again when processPolygonThread finishes
     * that batch.
     */
    boolean next = true;

    /**
     * Camera changes only set refreshPolygons, so this loop merges any number of them into at most
     * one showPolygons call per 100 ms.
     */
    public Runnable polygonThread = new Runnable() {
        @Override
        public void run() {

            if(!polygonThreadPause){
                if(refreshPolygons){
                    showPolygons();
                    refreshPolygons=false;
                }

            }
            try {
                polygonHandler.postDelayed(this, 100);
            }catch (Exception ex){

            }

        }
    };

    private boolean polygonThreadPause =false;
    private boolean refreshPolygons =false;

    /**
     * Array of the current batch, written by the components loop and read one element per pass by
     * processPolygonThread.
     */
    private JSONArray processArrayPolygons;

  
    /**
     * Handshake flag: set by the components loop when a batch is ready, cleared by
     * processPolygonThread when it has finished.
     */
    private boolean runProcess = false;

    private Handler processPolygonHandler = new Handler();
    private int indexStack =0;
    
    /**
     * Builds one polygon per 1 ms pass, so the progress text and bar can update between elements;
     * i and _lenght live in the runnable and carry over between passes. For a 3-element array,
     * pass 1 builds element 0 (i=1), pass 2 builds element 1 and shows 2/3, pass 3 builds element
     * 2 (i=3), and pass 4 finishes. For an empty array, iteration fails on index 0 and returns 1,
     * so the next pass finishes with the no-data text.
     */
    public Runnable processPolygonThread = new Runnable() {
        int i =0;
        int _lenght=0;
        int _idTemp = Integer.MAX_VALUE;
        int _indexTemp=0;
        boolean showDialog = true;

        @Override
        public void run() {
            if(runProcess){

                // First pass of a batch: closes the detail view, sizes the progress bar to the
                // array length and handles element 0.
                if(i==0){
                    polygonDetailView.show(false);
                    _lenght = processArrayPolygons.length();
                    dialogView.setHideProgressBar(false);
                    dialogView.setDialogProgressBar(_lenght);
                    i = iteration();
                }else if(i<_lenght){

                    i = iteration();
                    text = "Načítání " + String.valueOf(i)+"/"+String.valueOf(_lenght)+" Lesních porostů";
                    dialogView.setInformText(text);
                    dialogView.setDialogProgressBarProgress(i);
                }else{
                    // Finish branch: stops the loop body, refreshes the bounds, shows the result
                    // text and makes the dialog closable.
                    runProcess=false;

                    // visibleArea is derived from the visible region: the distance from its centre to
                    // its south-west corner, used as the extent around the centre.
                    LatLngBounds latlng_temp = gmap.getProjection().getVisibleRegion().latLngBounds;
                    // Taken from the current view, so the showPolygons call below tests the new
                    // polygons against where the camera is now.
                    cameraBounds = gmap.getProjection().getVisibleRegion().latLngBounds;
                    int distanceM_Temp = GPSHelper.getDistanceByMinMaxCoords(latlng_temp.getCenter(),latlng_temp.southwest);
                    visibleArea = GPSHelper.getAreaLngByLatLngDistance(latlng_temp.getCenter().latitude,latlng_temp.getCenter().longitude,distanceM_Temp);

                    refreshPolygons=true;
                   
                    // The final count is the array length, including elements that iteration
                    // skipped.
                    if(_lenght>0){
                        text = "Nalezeno " + String.valueOf(_lenght) +" lesních porostů s daty pro výpočet výskytu klíšťat";
                    }else{
                        text = "Ve vybrané lokalitě nejsou k dispozici žádná data pro výpočet výskytu klíšťat v lesním porostu. ";
                    }
                    dialogView.setInformText(text);
                    dialogView.setHideProgressBar(true);
                    showDialogButton=true;
                    dialogView.setCloseShown(true);
                    // Draws at once and also sets refreshPolygons, so the polygon loop repeats the
                    // draw on its next pass.
                    next = true;
                    showPolygons();

                    // Resetting the counters lets the next POLYGONS response start again at the
                    // i==0 setup branch.
                    i=0;
                    _lenght=0;
                    _idTemp = Integer.MAX_VALUE;
                    _indexTemp =0;
                }
            }
              
            try {
                    // A 1 ms delay spreads the batch over short main-thread slices instead of one
                    // long block.
                    processPolygonHandler.postDelayed(this, 1);
            }catch (Exception ex){
                Log.e("error",ex.getMessage());
            }

        }

        // Handles element i and returns i+1 even on a JSON error, so a bad element is skipped
        // instead of stalling the batch.
        private int iteration(){

            try {
                JSONObject obj = processArrayPolygons.getJSONObject(i);
                int id_temp = obj.getInt("id");

                KAPolygon kaPolygon;



                // Elements whose id is not below this threshold build no polygon but still count
                // toward progress.
                if(id_temp<4429683){
                    
                    String polygonPath = obj.getString("polygon_path");
                    // polygon_path holds parts separated by '|', each a ';'-separated list of
                    // points. Only part 0 is examined, and it is used only if it has more than 4
                    // items: "a;b;c;d;e" (5) is kept, while "a;b;c;d" (4) is skipped.
                    String[] multiPath = polygonPath.split("\\|");
                    for(int j=0;j<1;j++){


                        if(j>0){
                            obj.put("id",--_idTemp);
                        }else{
                            obj.put("id",id_temp);
                            
                        }
                        if(multiPath[j].split(";").length>4){

                            // The object's path is replaced with just the chosen part, so
                            // KAPolygon parses a single ring.
                            obj.put("polygon_path",multiPath[j]);
                            

                            kaPolygon = new KAPolygon(obj,true,gmap,weather);
                            // The name gets the searched place's name as a prefix when a search
                            // result is set, otherwise it is the KAPolygon text alone.
                            String name = kaPolygon.getSmiseniText();
                            if(foundObec!=null){
                                name = foundObec.getNazev() + ", "+ kaPolygon.getSmiseniText();
                            }
                            kaPolygon.setName(name);

                            // addPolygon drops an id that is already in actualPolygons; _indexTemp
                            // counts attempts, including duplicates.
                            addPolygon(kaPolygon);
                            _indexTemp++;
                        }
                    }

                }
                return i+1;
            } catch (JSONException e) {
                e.printStackTrace();
                return i+1;
            }
        }

        public void setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
        }
    };

    private CardView sideMenu;
    private ImageButton mapTypeButton, addEventToCalendarButton;
    private Button btnMap, btnWiki, btnAbout, btnMemo;
    private Handler h1;
    private PolygonDetailView polygonDetailView;
    private MultiSelectPolygonView multiSelectPolygonView;
    private KaInformView dialogView;
    private MapTypeView mapTypeView;
    private SearchBarView searchBarView;
    private WeatherView weatherView;
    private KaInformDialog dialog;
    private DBHelper db;
    /**
     * Last place picked in the search bar; it is given to the detail view and used as the name
     * prefix for new polygons.
     */
    private Obec foundObec;

    private View.OnClickListener wikiClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), WikiActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener aboutClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Does nothing until a location fix has filled userCoord.
     */
    private View.OnClickListener btnMapClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (userCoord != null) {
                gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userCoord.latitude, userCoord.longitude), 16));
            }
        }
    };


    /**
     * Hides the menu and search bar while the map type picker is open; the components loop shows
     * them again once the picker closes.
     */
    private View.OnClickListener mapTypeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sideMenu.setVisibility(View.INVISIBLE);
            searchBarView.setVisibility(View.INVISIBLE);
            mapTypeView.show(true);
            polygonDetailView.show(false);
        }
    };

    private View.OnClickListener setLocationDetailClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SetLocationDetailDialog dialog = new SetLocationDetailDialog(MainActivity.this);
            dialog.show();

        }
    };

    private View.OnClickListener toActualLocationClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears userMove and closes the detail view along with the jump; without a known
            // position the tap is ignored.
            if (userCoord != null) {
                userMove = false;
                gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userCoord.latitude, userCoord.longitude), 16));
                polygonDetailView.show(false);
            }
        }
    };


    private View.OnClickListener eventButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            addEventToCalendar();
        }
    };


    /**
     * Request code 1 matches the check in onActivityResult, which can switch on multi-select when
     * the memo screen returns.
     */
    private View.OnClickListener btnMemoClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), MemoActivity.class);
            startActivityForResult(intent, 1);

        }
    };

    Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound and the fields the loops read are set before the loops run. The Handlers
        // post to this same main thread, so no posted runnable can run before onCreate returns,
        // even though saved is created after the posts.
        super.onCreate(savedInstanceState);
        // Forces the light theme whatever the system setting is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        mydb = new DBHelper(getApplicationContext());
        this.context = this;

        serverManager = new ServerManager(this.context);
        fileManager = new FileManager(this.context);
        actualPolygons = new ArrayList<>();
        
        
        mapTypeButton = findViewById(R.id.main_menu_button_maptype);
        mapTypeButton.setOnClickListener(mapTypeClick);
        
        addEventToCalendarButton = findViewById(R.id.main_menu_button_event);
        addEventToCalendarButton.setOnClickListener(eventButtonClick);
        
        detailLocationButton = findViewById(R.id.main_menu_button_set_detail_location);
        detailLocationButton.setOnClickListener(setLocationDetailClick);
        
        toActualLocationButton = findViewById(R.id.main_menu_button_to_actual_location);
        toActualLocationButton.setOnClickListener(toActualLocationClick);
        // Both location buttons stay hidden until the location loop creates the user marker.
        toActualLocationButton.setVisibility(View.INVISIBLE);
        
        mapCenterUpdater = findViewById(R.id.main_menu_button_updater);
        mapCenterUpdater.setOnClickListener(updaterClick);
        mapCenterUpdater.setVisibility(View.INVISIBLE);
        
        searchBarView = findViewById(R.id.main_searchbar);
        // Focusing the search box expands the search view to fill the screen, and losing focus
        // shrinks it back to its content height.
        searchBarView.getSearchBarTextBox().setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                searchBarView.setActive(hasFocus);
                if(hasFocus){
                    searchBarView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                }else{
                    searchBarView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        });



        sideMenu = findViewById(R.id.main_side_menu);

        mapTypeView = findViewById(R.id.map_type_view);
        mapTypeView.setVisibility(View.INVISIBLE);

        weatherView = findViewById(R.id.main_weather_view);
        weatherView.setTemperature((int) weather.getTemperature());
        weatherView.setVisibility(View.VISIBLE);
        
        btnMap = findViewById(R.id.menu_map_button);
        btnMap.setOnClickListener(btnMapClick);
        
        btnWiki = findViewById(R.id.menu_wiki_button);
        btnWiki.setOnClickListener(wikiClick);
        
        btnAbout = findViewById(R.id.menu_about_button);
        btnAbout.setOnClickListener(aboutClick);
        
        btnMemo = findViewById(R.id.menu_ulozene_button);
        btnMemo.setOnClickListener(btnMemoClick);
        
        polygonDetailView = findViewById(R.id.main_polygonDetail);
        polygonDetailView.show(false);

        multiSelectPolygonView = findViewById(R.id.main_multipolygon_selectview);
        multiSelectPolygonView.setActive(false);
        
        dialogView = findViewById(R.id.main_kainform_dialog);
        
        // The inform dialog opens with its intro at start; while it is shown, the back button does
        // nothing.
        dialogView.setShow(true);
        dialogView.showUvod();

        // Fixed fallback target, used only until a location fix moves the camera.
        center = new LatLng(50.087106,14.417828);
        startLocationService();
        pause = false;
        customHandler.postDelayed(updateLocThread, 100);


        componentHandler.postDelayed(componentsThread, 100);
        polygonHandler.postDelayed(polygonThread, 100);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        // onMapReady is called later, when the map is ready, and sets gmap.
        mapFragment.getMapAsync(this);

        saved = new ArrayList<>();

        mHandler = new Handler();

        // The processing loop idles until the components loop sets runProcess.
        processPolygonHandler.postDelayed(processPolygonThread,100);




    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Stores the map for the loops, sets style and controls, registers the click and camera
        // listeners, and restores saved polygons from FileManager.
        this.gmap = googleMap;
        gmap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        gmap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this.context, R.raw.mapstylenew));
        gmap.setOnMarkerClickListener(this);
        gmap.getUiSettings().setCompassEnabled(false);
        gmap.getUiSettings().setZoomControlsEnabled(false);
        gmap.getUiSettings().setMapToolbarEnabled(false);
        gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 14));

        gmap.setOnMapLongClickListener(this);
        // A map tap finds its polygon by geometry, saved first, and also restores the menu and
        // closes the map type picker. Outside multi-select: tapping the selected polygon deselects
        // it and closes the detail view, tapping another switches to it, and tapping empty ground
        // clears the selection. In multi-select, a tap on a polygon toggles it in the selection.
        gmap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                sideMenu.setVisibility(View.VISIBLE);
                searchBarView.setVisibility(View.VISIBLE);
                mapTypeView.setVisibility(View.INVISIBLE);
                searchBarView.getSearchBarTextBox().clearFocus();
                KAPolygon clicked = getClickedPolygons(latLng);

              


                if (!multiselect) {
                    if(polygonDetailView.isShown()){
                        if(clicked!=null){
                            if(actualPolygon!=null){
                                if(clicked.getId() == actualPolygon.getId()){
                                    actualPolygon.setActive(false);
                                    actualPolygon=null;
                                    polygonDetailView.show(false);

                                }else{
                                    actualPolygon.setActive(false);
                                    actualPolygon = clicked;
                                    actualPolygon.setActive(true);
                                    polygonDetailView.setPolygonDetail(actualPolygon,foundObec,weather);
                                    polygonDetailView.show(true);
                                }

                            }else{
                                actualPolygon = clicked;
                                actualPolygon.setActive(true);
                                polygonDetailView.setPolygonDetail(actualPolygon,foundObec,weather);
                                polygonDetailView.show(true);
                            }
                        }else{
                            if(actualPolygon!=null){
                                actualPolygon.setActive(false);
                                actualPolygon = null;
                            }
                            polygonDetailView.show(false);
                        }
                    }else{
                        actualPolygon = clicked;
                        if(actualPolygon!=null){
                            actualPolygon.setActive(true);
                            polygonDetailView.setPolygonDetail(actualPolygon,foundObec,weather);
                            polygonDetailView.show(true);
                        }
                    }




                } else {
                    if (clicked != null) {
                        if (!multiSelectPolygonView.isContainsSelectedPolygon(clicked)) {
                            clicked.setActive(true);
                            multiSelectPolygonView.addSelectedPolygon(clicked);
                        } else {
                            clicked.setActive(false);
                            multiSelectPolygonView.deleteSelectedPolygon(clicked);
                        }
                    }
                }


            }
        });

        // Polygon tags hold a JSON string with the id, which is looked up in actualPolygons and
        // saved; the same select and toggle rules as a map tap then apply.
        gmap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
            @Override
            public void onPolygonClick(Polygon polygon) {
               
                if (!multiselect) {

                    
                    // Any failure, such as a tag without an id or an id found in neither list, is
                    // caught and logged.
                    try {
                        JSONObject obj = new JSONObject((String) polygon.getTag());
                        int id_temp = obj.getInt("id");
                        
                        if(actualPolygon!=null){
                           
                            if(actualPolygon.getId() == id_temp){
                                actualPolygon.setActive(false);
                                polygonDetailView.show(false);
                                actualPolygon=null;
                            }else{
                                actualPolygon.setActive(false);
                                actualPolygon = getPolygonById(id_temp);
                                polygonDetailView.setPolygonDetail(actualPolygon,foundObec,weather);
                                actualPolygon.setActive(true);
                                polygonDetailView.show(true);
                            }
                            
                        }else{
                           
                            actualPolygon = getPolygonById(id_temp);
                            polygonDetailView.setPolygonDetail(actualPolygon,foundObec,weather);
                            actualPolygon.setActive(true);
                            polygonDetailView.show(true);
                        }


                    }catch (Exception ex){
                        Log.e("error","polygon onclick " + ex.getMessage());
                    }


                } else {
                    
                    try {
                        JSONObject obj = new JSONObject((String) polygon.getTag());
                        int id_temp = obj.getInt("id");
                        // Here only JSON errors are caught; an unknown id is skipped by the null
                        // check.
                        KAPolygon overlay_temp = getPolygonById(id_temp);
                        if(overlay_temp!=null){
                            if(!multiSelectPolygonView.isContainsSelectedPolygon(overlay_temp)){
                                overlay_temp.setActive(true);
                                Log.e("multiselect-overlay",overlay_temp.toString(true));
                                multiSelectPolygonView.addSelectedPolygon(overlay_temp);
                            }else{
                                overlay_temp.setActive(false);
                                multiSelectPolygonView.deleteSelectedPolygon(overlay_temp);
                            }
                        }





                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        
        // Ground overlays carry the same JSON id tag as polygons and follow the same selection
        // rules.
        gmap.setOnGroundOverlayClickListener(new GoogleMap.OnGroundOverlayClickListener() {
            @Override
            public void onGroundOverlayClick(GroundOverlay groundOverlay) {

                if (!multiselect) {

                 
                    try {
                        JSONObject obj = new JSONObject((String) groundOverlay.getTag());
                        int id_temp = obj.getInt("id");
                        Log.e("click groundOverLay",String.valueOf(id_temp));
                        if(actualPolygon!=null){

                            if(actualPolygon.getId() == id_temp){
                                actualPolygon.setActive(false);
                                polygonDetailView.show(false);
                                actualPolygon=null;
                            }else{
                                actualPolygon.setActive(false);
                                actualPolygon = getPolygonById(id_temp);
                                polygonDetailView.setPolygonDetail(actualPolygon,foundObec,weather);
                                actualPolygon.setActive(true);
                                polygonDetailView.show(true);
                            }

                        }else{

                            actualPolygon = getPolygonById(id_temp);
                            polygonDetailView.setPolygonDetail(actualPolygon,foundObec,weather);
                            actualPolygon.setActive(true);
                            polygonDetailView.show(true);

                        }


                    }catch (Exception ex){
                        Log.e("error","polygon onclick " + ex.getMessage());
                    }


                } else {

                    try {
                        JSONObject obj = new JSONObject((String) groundOverlay.getTag());
                        int id_temp = obj.getInt("id");
                        KAPolygon overlay_temp = getPolygonById(id_temp);
                        if(overlay_temp!=null){
                            if(!multiSelectPolygonView.isContainsSelectedPolygon(overlay_temp)){
                                overlay_temp.setActive(true);
                                multiSelectPolygonView.addSelectedPolygon(overlay_temp);
                            }else{
                                overlay_temp.setActive(false);
                                multiSelectPolygonView.deleteSelectedPolygon(overlay_temp);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        gmap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Only records the bounds and flags a redraw; the drawing itself is left to
                // polygonThread.
                cameraBounds = gmap.getProjection().getVisibleRegion().latLngBounds;
                
                refreshPolygons=true;
            }
        });
        // Captured once so showPolygons has bounds before the first camera change.
        cameraBounds = gmap.getProjection().getVisibleRegion().latLngBounds;
        ArrayList<KAPolygon> temp = fileManager.getSavedKaPolygon();

        for(int i=0;i<temp.size();i++){
            
            try{
                
                // Each stored polygon is rebuilt from its JSON form so it is tied to this map and
                // the current weather; an entry that fails to parse is logged and skipped.
                JSONObject obj = new JSONObject(temp.get(i).toString(true));
                saved.add(new KAPolygon(obj,false,gmap,weather));
            }catch (JSONException ex){
                Log.e("error",ex.getMessage());
            }

        }

        // Saved overlays are drawn regardless of bounds; later showPolygons passes only add
        // visible ones and never hide saved ones.
        for(int i=0;i<saved.size();i++){
            saved.get(i).showGroundOverlay(gmap);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
    }

    /**
     * Opens the system calendar's insert screen for an all-day event with a preset title and
     * description.
     */
    private void addEventToCalendar() {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, "Nález klíštete");
        intent.putExtra(CalendarContract.Events.DESCRIPTION, "Nález klíštete - popis klistete");
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);

        // The resolveActivity check avoids starting an intent nothing can handle; without a
        // calendar app, a toast is shown instead.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "Nelze pridat nález do kalendáře", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMapLongClick(final LatLng latLng) {


    }

    /**
     * Text shown in the inform dialog, shared by setObec, getPolygonsCoord and the batch progress
     * messages.
     */
    String text = "Probíhá příprava dat...";
    boolean showDialogButton= false;
    int timerMax = 100;
    int timerProgress = 0;

    // Cyclically fills the dialog's progress bar
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Progress is reset before it is shown, so with timerMax 100 the bar shows 0 to 99 and
            // then starts again at 0.
            if(timerProgress == timerMax){
                timerProgress = 0;
            }
            dialogView.setDialogProgressBar(timerMax);
            dialogView.setDialogProgressBarProgress(timerProgress);
            Log.e("thread","loop" + String.valueOf(timerProgress) + "/" + String.valueOf(timerMax));
            mHandler.postDelayed(this, 100);
            timerProgress++;
        }
    };

    /**
     * Starts a search-based load: it shows a non-closable dialog with a progress bar, requests
     * polygons with radius 1 around the place while sending the ids already known, and moves the
     * camera to zoom 15.
     */
    private void setObec(Obec obec){
        foundObec = obec;
        showDialogButton= false;
        text = "Probíhá příprava dat...";
        dialogView.setInformText( "Probíhá příprava dat...");
        dialogView.setCloseShown(false);
        dialogView.setShow(true);
        dialogView.setHideProgressBar(false);

        serverManager.getPolygons(obec.getLat(),obec.getLng(),1,getknownPolygonsIdsString(),true);

        if (gmap != null) {
            userMove = false;
            gmap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(obec.getLng(), obec.getLat()), 15));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning false leaves the default Maps marker behaviour in place.
        return false;
    }




    /**
     * True when either fine or coarse location is granted.
     */
    private boolean checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Saved polygons inside the bounds are shown and their ids recorded. A server polygon is shown
     * only if it is visible and no visible saved polygon has its id; otherwise it is hidden.
     * Example: saved id 7 and server id 7 both visible gives the saved one shown and the server
     * one hidden.
     */
    private void showPolygons(){

      
        if(cameraBounds!=null){

            ArrayList<Integer> visibleSavedIds = new ArrayList<>();
            for(int i=0;i<saved.size();i++){
                if(saved.get(i).isPolygonVisible(cameraBounds)){
                    saved.get(i).showGroundOverlay(gmap);
                    visibleSavedIds.add(saved.get(i).getId());
                }
            }
            for(int i=0;i<actualPolygons.size();i++){
                if(actualPolygons.get(i).isPolygonVisible(cameraBounds)){
                    if(!isContansId(visibleSavedIds,actualPolygons.get(i).getId())){
                        actualPolygons.get(i).showGroundOverlay(gmap);
                    }else{
                        actualPolygons.get(i).hideGroundOverlay();
                    }
                }else{
                    actualPolygons.get(i).hideGroundOverlay();
                }
            }

        }

    }

    /**
     * Builds one list with saved polygons first and then the others, dropping later entries whose
     * id already appears, so the first occurrence of an id wins.
     */
    private ArrayList<KAPolygon> mergeKaPolygons(ArrayList<KAPolygon> savedPolygon, ArrayList<KAPolygon> polygonsTemp){
        ArrayList<KAPolygon> kaPolygons = new ArrayList<>();     
        for(int i=0;i<savedPolygon.size();i++){
            if(!isContansKapolygonId(kaPolygons,savedPolygon.get(i).getId())){
                kaPolygons.add(savedPolygon.get(i));
            }
        }

        for(int i=0;i<polygonsTemp.size();i++){
            if(!isContansKapolygonId(kaPolygons,polygonsTemp.get(i).getId())){
                kaPolygons.add(polygonsTemp.get(i));

            }
        }


        return kaPolygons;
    }

    /**
     * Linear search by polygon id over a list.
     */
    private boolean isContansKapolygonId(ArrayList<KAPolygon> polygonsTemp, int index){
        for(int i=0;i<polygonsTemp.size();i++){
            if(polygonsTemp.get(i).getId()==index){
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search over boxed ids; == here compares the unboxed Integer with the int argument.
     */
    private boolean isContansId(ArrayList<Integer> ids, int index){
        for(int i=0;i<ids.size();i++){
            if(ids.get(i) ==index){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCameraMoveCanceled() {
        
    }

    @Override
    public void onCameraIdle() {
       
    }

    @Override
    public void onCameraMove() {
        
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the location service only when fine location is granted, then clears the pause
        // flags and posts the loops again.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationService();

        }
        pause = false;
        componentsThreadPause = false;
        componentHandler.postDelayed(componentsThread, 1000);
        polygonThreadPause = false;
        polygonHandler.postDelayed(polygonThread, 1000);
        processPolygonHandler.postDelayed(processPolygonThread,100);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same restart as onStart, with shorter delays; pause is cleared here only when fine
        // location is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationService();
            pause = false;
        }
        componentsThreadPause = false;
        componentHandler.postDelayed(componentsThread, 10);
        polygonThreadPause = false;
        polygonHandler.postDelayed(polygonThread, 10);
        polygonHandler.postDelayed(polygonThread, 10);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the service and pauses the location loop only when fine location is granted; the
        // other loops keep posting but skip their bodies.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            stopLocationService();
            pause = true;
        }

        componentsThreadPause = true;
        polygonThreadPause = true;
        // Only the flag is cleared; the multi-select view keeps its selection until back or the
        // components loop deals with it.
        multiselect=false;
    }

    /**
     * The loops post themselves again on every pass, so they are removed with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        customHandler.removeCallbacksAndMessages(null);
        componentHandler.removeCallbacksAndMessages(null);
        polygonHandler.removeCallbacksAndMessages(null);
        processPolygonHandler.removeCallbacksAndMessages(null);
    }


    // Zjišťuje, jeslti služba LocationUpdatesService běží
    private boolean isLocationServiceRunning() {
        // The service counts as running only when it is found and is in the foreground state.
        ActivityManager manager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service :
                    manager.getRunningServices(Integer.MAX_VALUE)) {
                if (LocationUpdatesService.class.getName().
                        equals(service.service.getClassName())) {
                    if (service.foreground) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }


    // Spustí LocationUpdatesService
    private void startLocationService() {
        // The service's start and stop are both sent with startService, told apart by the intent
        // action; nothing is sent if it is already in that state.
        if (!this.isLocationServiceRunning()) {
            intent = new Intent(getApplicationContext(), LocationUpdatesService.class);
            intent.setAction("startLocationService");
            startService(intent);
            
        }
    }



    // Zastaví LocationUpdatesService
    private void stopLocationService() {
        if (this.isLocationServiceRunning()) {
            intent = new Intent(getApplicationContext(), LocationUpdatesService.class);
            intent.setAction("stopLocationService");
            startService(intent);
            
        }
    }

    @Override
    public void onBackPressed() {
        // Each press closes one layer, in this order: search, polygon detail, map type picker,
        // multi-select. While the inform dialog is shown the press is ignored; otherwise the app
        // leaves through LoadingActivity with the EXIT extra.
        if (searchBarView.isShown()) {
            searchBarView.reset();
            searchBarView.setActive(false);
            return;
        }
        if (polygonDetailView.isShown()) {
            polygonDetailView.show(false);
            return;
        }
        if (mapTypeView.isShown()) {
            mapTypeView.show(false);
            sideMenu.setVisibility(View.VISIBLE);
            searchBarView.setVisibility(View.VISIBLE);
            return;
        }
        if (polygonDetailView.isShown()) {
            polygonDetailView.show(false);
            sideMenu.setVisibility(View.VISIBLE);
            searchBarView.setVisibility(View.VISIBLE);
            return;
        }
        // Leaving multi-select also clears the selected polygons in the view and clears the flag.
        if (multiSelectPolygonView.isActive()) {
            multiSelectPolygonView.setActive(false);
            sideMenu.setVisibility(View.VISIBLE);
            searchBarView.setVisibility(View.VISIBLE);
            multiselect=false;
            multiSelectPolygonView.resetAll();
            return;
        }
        if(dialogView.isShow()){
            return;
        }

        // CLEAR_TOP with the EXIT extra sends control back to LoadingActivity, and this screen
        // finishes.
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXIT", true);
        this.startActivity(intent);
        finish();

    }

    /**
     * Searches actualPolygons, then the saved polygons, and returns null when the id is in neither.
     */
    private KAPolygon getPolygonById(int id){
        // Entries that are null are skipped; if no id matches, the search continues in
        // getSavedPolygonById.
        for(int i=0;i<actualPolygons.size();i++){
            if(actualPolygons.get(i)!=null){
                if(actualPolygons.get(i).getId()==id){
                    return actualPolygons.get(i);
                }
            }

        }
        return getSavedPolygonById(id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from the memo screen switches on multi-select when its "mutliselect" string
        // extra equals "true".
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                if(data.getStringExtra("mutliselect").equals("true")){
                    multiselect=true;
                    multiSelectPolygonView.setActive(true);
                }
            }
        }
    }

    /**
     * Returns the first polygon containing the point, checking saved before actualPolygons; it
     * returns null when none contains it.
     */
    private KAPolygon getClickedPolygons(LatLng latLng){
        ArrayList<KAPolygon> polygonsTemp = new ArrayList<>();


        for(int i=0;i<saved.size();i++){

            if(saved.get(i).isContainsCoord(latLng)){
                return saved.get(i);
                
            }
        }
        for(int i=0;i<actualPolygons.size();i++){
           
            if(actualPolygons.get(i).isContainsCoord(latLng)){
                return actualPolygons.get(i);

            }
        }
        Log.e("getClickedPolygon",String.valueOf(polygonsTemp.size()));
        if(polygonsTemp.size()>=1){
            return polygonsTemp.get(0);
        }


        return null;
    }

    /**
     * Looks in saved first, then in actualPolygons.
     */
    private KAPolygon getSavedPolygonById(int id ){
        for(int i=0;i<saved.size();i++){
            if(saved.get(i).getId()==id){
                return saved.get(i);
            }
        }
        
        for(int i=0;i<actualPolygons.size();i++){

            if(actualPolygons.get(i).getId()==id) {
                
                return actualPolygons.get(i);
            }
        }
        return null;
    }
    
    /**
     * Hides, deactivates and removes the saved polygon with this id, then redraws. After removal,
     * a server polygon with the same id is no longer shadowed and can be shown again.
     */
    private void deleteSavedPolygonById(int id){


        for(int i=0;i<saved.size();i++){

            if(saved.get(i).getId()==id){
                saved.get(i).hideGroundOverlay();
                saved.get(i).setActive(false);
                saved.remove(i);
                Log.e("delete","lenght "+ String.valueOf(saved.size()));
                showPolygons();

            }

        }
    }

    /**
     * Joins the distinct ids of saved and then actualPolygons with ", ". Example: saved [3,5] and
     * actual [5,8] give "3, 5, 8"; with no polygons it returns "". The string is sent with each
     * polygon request.
     */
    private String getknownPolygonsIdsString(){
        ArrayList<Integer> saveds = new ArrayList<>();

        for(int i=0;i<saved.size();i++){
           
            int id_temp = saved.get(i).getId();
            if(!saveds.contains(id_temp)){
                saveds.add(id_temp);
            }
        }
        for(int i=0;i<actualPolygons.size();i++){

            int id_temp = actualPolygons.get(i).getId();
            if(!saveds.contains(id_temp)){
                saveds.add(id_temp);
            }
        }
        
        // String concatenation in a loop, linear in the number of known ids per call.
        String result ="";

        for(int i=0;i<saveds.size();i++){
            result +=saveds.get(i);
            if(i<saveds.size()-1){
                result+=", ";
            }
        }
        
        return result;


    }

    private boolean showDialog = true;
    /**
     * Requests polygons with radius 0.1 around the point, sending the ids already known; the
     * dialog is shown only on request. Both callers pass the longitude as the first argument.
     */
    private void getPolygonsCoord(double lat, double lng,boolean showDialog){
        this.showDialog = showDialog;
        if(showDialog){
            showDialogButton= false;
            text = "Probíhá příprava dat...";
            dialogView.setInformText("Probíhá příprava dat...");
            dialogView.setCloseShown(false);
            dialogView.setShow(true);
            dialogView.setHideProgressBar(false);
        }
        serverManager.getPolygons(lat,lng,0.1,getknownPolygonsIdsString(),true);
    }


    /**
     * Keeps ids in actualPolygons unique. If the id is already present, the new object is dropped
     * and the existing one stays.
     */
    private void addPolygon(KAPolygon kaPolygon){

        for(int i=0;i<actualPolygons.size();i++){
            if(actualPolygons.get(i).getId() == kaPolygon.getId()){
                return;
            }
        }

        actualPolygons.add(kaPolygon);
        

    }

    /**
     * Loads polygons around the centre of the current view, with the progress dialog shown.
     */
    private View.OnClickListener updaterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LatLngBounds latlng = gmap.getProjection().getVisibleRegion().latLngBounds;
            LatLng center = latlng.getCenter();
            getPolygonsCoord(center.longitude,center.latitude,true);
        }
    };

    /**
     * Created in onCreate and read in onMapReady to restore saved polygons.
     */
    FileManager fileManager;


}
