/*
 * Drives the main screen's device-facing work: location fixes reported by its presenter, location
 * clients bound and released with the activity, and the lost-network warning from the connectivity
 * receiver. Each test logs in the seeded helper first and opens MainActivity, then feeds events
 * straight in. The tests reach the private presenter by reflection and read what the test server
 * recorded under its state lock.
 */
package com.brilavik.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.brilavik.helper.application.Config;
import com.brilavik.helper.application.UserInfo;
import com.brilavik.helper.bean.UserBean;
import com.brilavik.helper.mvp.presenter.MainPresenter;
import com.brilavik.helper.receiver.NetWorkChangReceiver;
import com.brilavik.helper.ui.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceJobsTest extends AppDriver {

    @Test
    public void locationFixFillsConfigAndReportsOnDutyPosition() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        UserBean.DataBean helper = logIn(MAIN_PHONE);
        MainPresenter presenter = presenterOf(open(MainActivity.class));

        // A good fix (error 0) fills every Config field and sends one position to the server.
        presenter.onLocationChanged(fix("110105", 39.92, 116.44, 0));
        assertEquals("110105", Config.ADCODE);
        assertEquals("朝阳区", Config.DISTRICT);
        assertEquals("北京市朝阳区110105", Config.ADDRESS);
        assertEquals(39.92, Config.LAT, 1e-9);
        assertEquals(116.44, Config.LON, 1e-9);
        waitFor(() -> positions().size() == 1);

        // A fix carrying error code 12 leaves Config as it was.
        presenter.onLocationChanged(fix("310104", 31.19, 121.44, 12));
        assertEquals("110105", Config.ADCODE);
        assertEquals(39.92, Config.LAT, 1e-9);

        // With isWork set to 2, and then with an empty token, fixes still update Config. The exact
        // count checked below shows that neither sent a position.
        helper.setIsWork("2");
        UserInfo.saveUserInfo(app, helper);
        presenter.onLocationChanged(fix("110108", 39.96, 116.30, 0));
        assertEquals("110108", Config.ADCODE);
        helper.setIsWork("1");
        UserInfo.saveUserInfo(app, helper);
        UserInfo.saveToken(app, "");
        presenter.onLocationChanged(fix("310104", 31.19, 121.44, 0));
        assertEquals("310104", Config.ADCODE);
        assertEquals(121.44, Config.LON, 1e-9);

        UserInfo.saveToken(app, helper.getToken());
        presenter.onLocationChanged(fix("110105", 39.93, 116.45, 0));
        waitFor(() -> positions().size() >= 2);
        // Lets late sends arrive before counting, so exactly two means the skipped fixes really
        // sent nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<JsonObject> sent = positions();
        assertEquals(2, sent.size());
        for (JsonObject p : sent) {
            assertEquals("H001", p.get("helperId").getAsString());
            assertEquals("110105", p.get("adCode").getAsString());
        }
        // Positions are compared in send order: the first from 39.92, the last from 39.93.
        assertEquals(39.92, sent.get(0).get("latitude").getAsDouble(), 1e-9);
        assertEquals(116.44, sent.get(0).get("longitude").getAsDouble(), 1e-9);
        assertEquals(39.93, sent.get(1).get("latitude").getAsDouble(), 1e-9);
    }

    @Test
    public void closingMainReleasesItsLocationClients() throws Exception {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        shadow.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        logIn(MAIN_PHONE);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // After setup, two service connections are bound.
        assertEquals(2, shadow.getBoundServiceConnections().size());
        // the presenter's location started again replaces its client; closing releases them all
        presenterOf(main.get()).startLocation(main.get());
        main.pause().stop().destroy();
        // Passes once every bound connection, including the one from the extra start, has been
        // released.
        waitFor(() -> shadow.getBoundServiceConnections().isEmpty());
    }

    @Test
    public void lostNetworkBroadcastWarnsOnOpenScreen() {
        // a phone delivers this broadcast to a manifest receiver only while the app targets 23 or less
        assertTrue(app.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.M);
        logIn(MAIN_PHONE);
        open(MainActivity.class);
        // Clears toasts from opening the screen, so the count below covers only the connected
        // broadcast.
        ShadowToast.reset();
        connectivityChange(NetworkInfo.State.CONNECTED, NetworkInfo.DetailedState.CONNECTED);
        assertEquals(0, ShadowToast.shownToastCount());

        connectivityChange(NetworkInfo.State.DISCONNECTED, NetworkInfo.DetailedState.DISCONNECTED);
        assertEquals("网络连接已断开，请检查网络", toast());
    }

    private void connectivityChange(NetworkInfo.State state, NetworkInfo.DetailedState detail) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network and the broadcast extra carry the same info, so the receiver sees one
        // state whichever it reads.
        shadowOf(cm).setActiveNetworkInfo(info);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info);
        // Checks that the broadcast reaches the manifest-registered NetWorkChangReceiver before
        // sending it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent).get(0) instanceof NetWorkChangReceiver);
        app.sendBroadcast(intent);
        // Gives the receiver's work and the toast time to run on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static AMapLocation fix(String adCode, double lat, double lon, int error) {
        AMapLocation fix = new AMapLocation("");
        fix.setAdCode(adCode);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Only 110105 gets the district 朝阳区; other codes get 区 plus the code. Each address is the
        // fixed prefix plus the code, which the Config.ADDRESS check relies on.
        fix.setDistrict(adCode.equals("110105") ? "朝阳区" : "区" + adCode);
        fix.setAddress("北京市朝阳区" + adCode);
        fix.setErrorCode(error);
        return fix;
    }

    private static MainPresenter presenterOf(MainActivity main) throws ReflectiveOperationException {
        // mainPresenter is private in MainActivity, so it is read by reflection.
        Field field = MainActivity.class.getDeclaredField("mainPresenter");
        field.setAccessible(true);
        return (MainPresenter) field.get(main);
    }

    private List<JsonObject> positions() {
        synchronized (server.state) {
            // Copies under the server state's lock, so callers can count and iterate without
            // holding it while requests may still arrive.
            return new ArrayList<>(server.state.positions);
        }
    }
}
