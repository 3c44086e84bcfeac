/*
 * Gets one location fix from the GPS and network providers and passes it to native code through
 * JNI as a JSON string, or passes null when no fix can be given. startLocation stores the
 * coordinate type and the altitude flag in static fields, then registers a listener on each
 * enabled provider that has no request pending. The two requesting flags track those pending
 * requests. When a listener fires, reportLocation converts the WGS-84 fix to GCJ-02 or BD-09 if
 * asked, builds the JSON and calls JNI.onGetLocation.
 */
package com.cocos.game.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import com.cocos.game.JNI;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationHelper {
    public static final String tag = Cocos2dxActivity.class.getSimpleName();
    /**
     * reportLocation reads this value: "gcj02" and "bd09" pick a conversion, and any other value
     * keeps the provider's coordinates. It must be non-null before a fix arrives.
     */
    public static String coordType;
    public static Boolean altitudeEnabled;
    public static LocationManager locationManager;
    /**
     * True while the GPS listener is registered, so repeated startLocation calls never register it
     * twice; the callback that removes the listener clears the flag.
     */
    public static Boolean gpsRequesting = false;
    public static Boolean networkRequesting = false;
    // The first provider to deliver a fix stops both pending requests.
    public static LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            reportLocation(location);
            getLocationManager().removeUpdates(this);
            setGpsRequesting(false);
            if (isNetworkRequesting()) {
                setNetworkRequesting(false);
                getLocationManager().removeUpdates(getNetworkListener());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // A status change ends the GPS attempt with a null report, but any pending network
            // request keeps running and can still report a fix afterwards.
            reportLocation(null);
            getLocationManager().removeUpdates(this);
            setGpsRequesting(false);
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    public static LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            reportLocation(location);
            getLocationManager().removeUpdates(this);
            setNetworkRequesting(false);
            if (isGpsRequesting()) {
                setGpsRequesting(false);
                getLocationManager().removeUpdates(getGpsListener());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
            // Losing the network provider reports null and stops only the network request; a
            // pending GPS request keeps running.
            reportLocation(null);
            getLocationManager().removeUpdates(this);
            setNetworkRequesting(false);
        }
    };
    /**
     * xPi is used only by the BD-09 step in reportLocation; the other three feed the GCJ-02
     * offset.
     */
    public static double xPi = 52.35987755982988;
    public static double pi = 3.141592653589793;
    public static double eccentricitySquared = 0.006693421622965943;
    public static double earthRadius = 6.378245E06;

    public static LocationManager getLocationManager() {
        return locationManager;
    }

    public static Boolean isNetworkRequesting() {
        return networkRequesting;
    }

    public static Boolean setNetworkRequesting(Boolean networkRequesting) {
        LocationHelper.networkRequesting = networkRequesting;
        return networkRequesting;
    }

    public static LocationListener getNetworkListener() {
        return networkListener;
    }

    public static Boolean isGpsRequesting() {
        return gpsRequesting;
    }

    public static Boolean setGpsRequesting(Boolean gpsRequesting) {
        LocationHelper.gpsRequesting = gpsRequesting;
        return gpsRequesting;
    }

    public static LocationListener getGpsListener() {
        return gpsListener;
    }

    /**
     * The caller must already hold location permission, since the annotation only silences the
     * lint check. If neither provider is enabled, null is reported at once and coordType is left
     * unchanged. Any exception is only printed.
     */
    @SuppressWarnings({"MissingPermission"})
    public static void startLocation(Activity activity, String _coordType, boolean _altitudeEnabled) {
        try {
            locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

            boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (!isGpsEnabled && !isNetworkEnabled) {
                JNI.onGetLocation(null);
                return;
            }

            coordType = _coordType;
            altitudeEnabled = _altitudeEnabled;

            // Example: with GPS on and network off, only the GPS listener is registered. A second
            // call before the fix arrives registers nothing new, but it still overwrites coordType
            // and altitudeEnabled, which that fix will then use.
            if (isGpsEnabled && !gpsRequesting) {
                setGpsRequesting(true);
                // Zero minimum time and distance take the first update the provider has, and that
                // update removes the listener.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
            }

            if (isNetworkEnabled && !networkRequesting) {
                setNetworkRequesting(true);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Coordinates outside the covered area are returned unchanged.
    public static double[] transformWgs84ToGcj02(double lng, double lat) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lng, lat};
        } else {
            // x and y are offsets from longitude 105 and latitude 35. At exactly (105, 35) both
            // are 0, every sine and square-root term vanishes, and dlng = 300 and dlat = -100
            // before scaling.
            double x = lng - 105.0;
            double y = lat - 35.0;
            double dlng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
            dlng += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
            dlng += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
            dlng += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
            double dlat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
            dlat += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
            dlat += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
            dlat += (160.0 * Math.sin(y / 12.0 * pi) + 320.0 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
            double radlat = lat / 180.0 * pi;
            double magic = Math.sin(radlat);
            magic = 1.0 - eccentricitySquared * magic * magic;
            double sqrtmagic = Math.sqrt(magic);
            // dlng and dlat are arc lengths. They are divided by the radius of the parallel
            // (a/sqrt(1-e²sin²φ)·cosφ) or by the meridian radius (a(1-e²)/(1-e²sin²φ)^1.5), then
            // multiplied by 180/π to give degrees.
            dlng = dlng * 180.0 / (earthRadius / sqrtmagic * Math.cos(radlat) * pi);
            dlat = dlat * 180.0 / (earthRadius * (1 - eccentricitySquared) / (magic * sqrtmagic) * pi);

            double mglng = lng + dlng;
            double mglat = lat + dlat;

            return new double[]{mglng, mglat};
        }
    }

    public static void reportLocation(Location location) {
        if (location != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                if (coordType.equals("gcj02")) {
                    double[] result = transformWgs84ToGcj02(longitude, latitude);
                    longitude = result[0];
                    latitude = result[1];
                }

                if (coordType.equals("bd09")) {
                    // Converted to GCJ-02 first, then shifted to BD-09.
                    double[] result = transformWgs84ToGcj02(longitude, latitude);
                    // Works on the GCJ-02 point in polar form: a small sine term is added to the
                    // radius and a small cosine term to the angle, then the point is turned back
                    // into x and y and shifted by fixed offsets.
                    double x = result[0], y = result[1], z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi), theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
                    result = new double[]{z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
                    longitude = result[0];
                    latitude = result[1];
                }

                jsonObject.put("longitude", longitude);
                jsonObject.put("latitude", latitude);
                jsonObject.put("speed", location.getSpeed());
                jsonObject.put("accuracy", location.getAccuracy());
                if (altitudeEnabled) jsonObject.put("altitude", location.getAltitude());
                // Below API level O, 0 is sent for vertical accuracy; horizontalAccuracy repeats
                // the accuracy value.
                jsonObject.put("verticalAccuracy", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? location.getVerticalAccuracyMeters() : 0F);
                jsonObject.put("horizontalAccuracy", location.getAccuracy());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON is sent even after a JSONException, which JSONObject throws for NaN or
            // infinite doubles, so it may lack the keys from the failing put onward.
            JNI.onGetLocation(jsonObject.toString());
        } else {
            JNI.onGetLocation(null);
        }
    }
}
