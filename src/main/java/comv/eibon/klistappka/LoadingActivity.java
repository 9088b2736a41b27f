/*
 * Shows an animated splash screen while two main-thread polling loops run. One loop waits for the
 * weather answer from ServerManager and hands it to MainActivity. The other starts after three
 * seconds and requests location permission until both fine and coarse location are granted. Only
 * when permission is held and the weather flag is set does it start MainActivity and then
 * WikiActivity. The loops share weatherDone, and both Handlers post to the main thread's looper,
 * so the flag needs no locking.
 */
package comv.eibon.klistappka;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.maps.model.LatLng;

import comv.eibon.klistappka.Model.Entities.KAWeather;
import comv.eibon.klistappka.Model.Primitives.ResponseContentType;
import comv.eibon.klistappka.Model.ServerManager;

public class LoadingActivity extends AppCompatActivity {
    private LatLng center;
    private TextView lblError;
    private LottieAnimationView loadingScreen;
    private Handler permissionCheckHandler;
    private ServerManager serverManager;
    private Handler weatherHandler = new Handler();
    /**
     * Written only by weatherThread and read only by the permission loop. It stays false until a
     * response is seen, so the splash never moves on without weather data.
     */
    private boolean weatherDone = false;
    /**
     * Polls every 100 ms. Once ServerManager reports a response, the weather is stored through
     * MainActivity's static setter and polling stops because nothing is reposted; otherwise the
     * runnable reposts itself with no limit on attempts.
     */
    public Runnable weatherThread = new Runnable() {
        @Override
        public void run() {
            if (LoadingActivity.this.serverManager.isResponse()) {
                KAWeather weather = LoadingActivity.this.serverManager.getWeather();
                MainActivity.setWeather(weather);
                Log.e("pocasi ok", "ok" + String.valueOf(weather.getTemperature()));
                LoadingActivity.this.weatherDone = true;
                return;
            }
            Log.e("pocasi", "KO");
            LoadingActivity.this.weatherHandler.postDelayed(this, 100L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the light theme applies from the first frame.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        this.serverManager = new ServerManager(this);
        getSupportActionBar().hide();
        // A start that carries EXIT set to true closes the splash at once, before the layout, the
        // weather request or either loop is set up; serverManager has already been created by this
        // point.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_loading);
        // Replaces the process-wide default handler, so an uncaught exception on any thread
        // without its own handler ends the process quietly instead of showing a crash dialog.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        this.lblError = findViewById(R.id.textView5);
        this.loadingScreen = findViewById(R.id.loadingScreen);
        this.loadingScreen.setAnimation(R.raw.klistapka_logo_v4);
        // Plays the logo animation a single time instead of repeating it.
        this.loadingScreen.loop(false);
        this.center = new LatLng(50.087106d, 14.417828d);
        // With the fixed center this yields lat=50.087106&lon=14.417828&units=metric&appid=
        // followed by the key from string resources; units=metric asks for temperatures in
        // Celsius.
        String query = "lat=" + String.valueOf(this.center.latitude) + "&lon=" + String.valueOf(this.center.longitude) + "&units=metric&appid=" + getResources().getString(R.string.open_weather_api_key);
        // The address is a setting; runs and tests point it at the stand-in on this machine.
        this.serverManager.sendRequest(System.getProperty("klistappka.weather", "https://api.openweathermap.org/data/2.5/weather?"), query, ResponseContentType.WEATHER);
        // The first check for a response comes 100 ms after the request is sent.
        this.weatherHandler.postDelayed(this.weatherThread, 100L);
        this.permissionCheckHandler = new Handler();
        // The first tick comes 3000 ms after onCreate, so the splash stays up for at least three
        // seconds even when everything is ready sooner.
        this.permissionCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every tick asks again for any permission that is still missing, then checks
                // again.
                LoadingActivity.this.requestPermission();
                if (!LoadingActivity.this.checkPermission()) {
                    // The label keeps its layout space when hidden.
                    LoadingActivity.this.lblError.setVisibility(View.VISIBLE);
                    LoadingActivity.this.permissionCheckHandler.postDelayed(this, 100L);
                    return;
                }
                LoadingActivity.this.lblError.setVisibility(View.INVISIBLE);
                // Permission alone is not enough; without weatherDone the loop keeps ticking every
                // 100 ms.
                if (LoadingActivity.this.weatherDone) {
                    Intent wikiIntent = new Intent(LoadingActivity.this.getApplicationContext(), WikiActivity.class);
                    Intent intent = new Intent(LoadingActivity.this.getApplicationContext(), MainActivity.class);
                    // MainActivity is started first and WikiActivity second, so the wiki ends up
                    // on top of the main screen. No tick is posted after this, which ends the
                    // loop, and the splash itself is not finished here.
                    LoadingActivity.this.startActivity(intent);
                    LoadingActivity.this.startActivity(wikiIntent);
                } else {
                    // keep waiting until the weather response has arrived
                    LoadingActivity.this.permissionCheckHandler.postDelayed(this, 100L);
                }
            }
        }, 3000L);
    }

    /**
     * Fine location is checked first, and a miss returns false without checking coarse.
     */
    private boolean checkPermission() {
        // Both fine and coarse location must be granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sends a separate request for each missing permission, both with request code 0. No result
     * callback is overridden in this class, so the outcome is learned only when the polling loop
     * calls checkPermission.
     */
    private void requestPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Both loops post themselves again until they are done, so they are removed with the screen;
     * the exit start finishes before the permission loop exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.weatherHandler.removeCallbacksAndMessages(null);
        if (this.permissionCheckHandler != null) {
            this.permissionCheckHandler.removeCallbacksAndMessages(null);
        }
    }
}
