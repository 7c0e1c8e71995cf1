package com.ixtara.weather;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtara.weather.application.WeatherApplication;
import com.ixtara.weather.bean.UserBean;
import com.ixtara.weather.gateway.GatewayServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the gateway stand-in in-process, a device location fix, waiting on the main looper. */
public final class TestSupport {
    private static GatewayServer server;

    public static GatewayServer gateway() {
        if (server == null) {
            server = GatewayServer.start(0, Paths.get("stubs/gateway/data"));
        }
        // Each Robolectric sandbox (one per test configuration) has its own server: point the app at this one
        System.setProperty("weather.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** Posts a url-encoded form to the gateway stand-in, as another client of the server would. */
    public static JsonObject post(String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("weather.server") + "/v1/gateway.jhtml").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Logs a user in on the stand-in and keeps it as LoginActivity does. */
    public static UserBean login(String form) throws IOException {
        UserBean user = new Gson().fromJson(post(form).get("content"), UserBean.class);
        WeatherApplication.getInstance().setUserBean(user);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_app_data", 0).edit()
                .putString("login_result", new Gson().toJson(user)).commit();
        return user;
    }

    /** A new user logged in by SMS code, read from the stand-in as from its log. */
    public static UserBean loginByPhone(String phone) throws IOException {
        post("method=sendSms&phone=" + phone);
        return login("method=memberLogin&account=" + phone + "&code=" + gateway().lastSmsCode(phone));
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A last known fix, as the device's positioning would give it, and its address. */
    public static void locateAt(double lat, double lon, String city, String district) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.SIMPLIFIED_CHINESE);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setLatitude(lat);
        address.setLongitude(lon);
        FixedGeocoder.address = address;
    }

    /** The device's geocoder: answers the address set by locateAt. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        static Address address;

        @Implementation
        public static boolean isPresent() {
            return true;
        }

        @Implementation
        public List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return address == null ? Collections.<Address>emptyList() : Collections.singletonList(address);
        }
    }
}
