/*
 * A foreground service that turns GPS updates into a shared static field. The start action posts a
 * notification, goes foreground, seeds location with the last known GPS fix and then asks for
 * updates. The stop action removes the listener, drops the notification and stops the service.
 * Readers such as SetLocationDetailDialog read location directly.
 */
package comv.eibon.klistappka.Services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import comv.eibon.klistappka.R;

/**
 * Služba v popředí, která přijímá polohu z LocationManageru a zveřejňuje ji v location.
 */
public class LocationUpdatesService extends Service {
    private static final String CHANNEL_ID = "location_updates";
    private static final int NOTIFICATION_ID = 175;

    /**
     * Poslední známá poloha, null dokud žádná nepřišla.
     */
    public static Location location;

    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            location = newLocation;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "startLocationService".equals(intent.getAction())) {
            startLocationService();
        } else if (intent != null && "stopLocationService".equals(intent.getAction())) {
            stopLocationService();
        }
        // START_STICKY lets the system restart the service with a null intent, which the null
        // checks above turn into a no-op.
        return START_STICKY;
    }

    // Volající služby drží oprávnění k přesné poloze.
    @SuppressLint("MissingPermission")
    private void startLocationService() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O onward; on earlier versions the builder
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.location_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.current_location)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.location_notification))
                .build();
        startForeground(NOTIFICATION_ID, notification);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Seeding from the last known fix gives readers a position before the first update
        // arrives. A null result keeps the previous value.
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            location = last;
        }
        // Asks for updates at most every 1000 ms with no minimum distance, so each new fix
        // replaces location.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
    }

    private void stopLocationService() {
        // locationManager is null when the stop action reaches an instance whose start never ran.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        stopForeground(true);
        stopSelf();
    }
}
