/*
 * Checks that NetReceiver turns each connectivity broadcast into one listener callback with the
 * new net type, and that CBSApplication's stored net type follows. The active network is switched
 * from none to Wi-Fi, with one broadcast after each change. Callbacks are gathered in order, so a
 * missed or repeated one fails the list comparison.
 */
package com.garvavia.cbs.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garvavia.cbs.CBSApplication;
import com.garvavia.cbs.inter.OnNetStateChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetReceiverTest {

    @Test
    public void eachConnectivityBroadcastReachesTheListenerWithTheNewNetType() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // the app works the net type out at start (Robolectric's default network is mobile)
        assertEquals(3, CBSApplication.getNetType());

        // Records every callback value in arrival order.
        final List<Integer> seen = new ArrayList<>();
        NetReceiver receiver = new NetReceiver();
        receiver.setNetStateChangeListener(new OnNetStateChangeListener() {
            @Override
            public void OnNetStateChange(int newConnectState) {
                seen.add(newConnectState);
            }
        });
        // Registered only for the connectivity action. Both broadcasts below reach it through this
        // registration.
        app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // No active network: the callback should report 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers this broadcast before the network changes again, so each callback sees its own
        // state.
        shadowOf(Looper.getMainLooper()).idle();
        // A connected Wi-Fi network: the callback should report 1.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly [0, 1]: one call per broadcast, in order.
        assertEquals(Arrays.asList(0, 1), seen);
        assertEquals(1, CBSApplication.getNetType());
    }
}
