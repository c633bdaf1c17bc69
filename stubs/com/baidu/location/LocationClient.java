// Stand-in for Baidu location's LocationClient: hands on to Android's LocationManager. Each start
// takes the newest last known fix of the device's providers (with, when wanted, its address from
// Geocoder, else its coordinates) and reports it on a worker thread; no fix gives code 62.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        new Thread("LocationClient") {
            @Override
            public void run() {
                BDLocation location = locate();
                List<BDLocationListener> targets;
                synchronized (LocationClient.this) {
                    targets = new ArrayList<BDLocationListener>(listeners);
                }
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            }
        }.start();
    }

    public void stop() {
        started = false;
    }

    /**
     * Reads only the providers' last known fixes, where Baidu's client asks for a fresh fix.
     */
    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (manager != null) {
            for (String provider : manager.getProviders(false)) {
                try {
                    Location last = manager.getLastKnownLocation(provider);
                    if (last != null && (best == null || last.getTime() > best.getTime())) {
                        best = last;
                    }
                } catch (SecurityException e) {
                    // no permission for this provider
                }
            }
        }
        if (best == null) {
            return new BDLocation(BDLocation.NO_FIX, 0, 0, null);
        }
        int type = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.GPS_FIX : BDLocation.NETWORK_FIX;
        // The coordinates stay Android's own WGS84, where Baidu's client gives GCJ-02 by default.
        return new BDLocation(type, best.getLatitude(), best.getLongitude(), option.needAddress ? addressOf(best) : null);
    }

    /** The Geocoder's address of the fix, or its coordinates where the Geocoder has none. */
    private String addressOf(Location location) {
        StringBuilder text = new StringBuilder();
        try {
            List<Address> found = Geocoder.isPresent()
                    ? new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1) : null;
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    text.append(address.getAddressLine(i));
                }
            }
        } catch (Exception e) {
            // no address service
        }
        if (text.length() == 0) {
            text.append(String.format(Locale.US, "%.5f, %.5f", location.getLatitude(), location.getLongitude()));
        }
        return text.toString();
    }
}
