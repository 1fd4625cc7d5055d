/*
 * Covers AppActivity's ping and network status, PingParser's reading of ping output, and the
 * listener of NetworkConnectChangedReceiver. Network state is set through the shadow of the real
 * ConnectivityManager, so AppActivity and the receiver read whatever the test put there.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hongyi.network.ping.PingParser;

import org.cocos2dx.net.ExtNetInfo;
import org.cocos2dx.net.NetworkConnectChangedReceiver;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void pingOfLoopbackReachesTheLuaGlobal() throws Exception {
        Game.launch();
        // The test waits up to ten seconds for the ping result, then parses as JSON whatever
        // follows the global's name.
        AppActivity.exePing("127.0.0.1", "onPing");
        JSONObject result = new JSONObject(Game.awaitLua("global onPing ").substring("global onPing ".length()));
        assertEquals("ping", result.getString("action"));
        assertEquals(0, result.getInt("code"));
        assertEquals(0, result.getInt("lossPack"));
        // Loopback answers every packet, so no loss is expected. The times vary from run to run,
        // so only their order is checked.
        assertTrue(result.getDouble("maxTime") >= result.getDouble("minTime"));
    }

    @Test
    public void parserReadsTheSummaryAllLostAndUnknownHost() {
        // The second argument comes back unchanged as the code. The loss is read from the
        // percentage, and the four times from the rtt line in min/avg/max/mdev order.
        PingParser.PingResult ok = new PingParser("4 packets transmitted, 3 received, 25% packet loss, time 3004ms\n"
                + "rtt min/avg/max/mdev = 0.031/0.045/0.062/0.012 ms\n", 2).parse();
        assertEquals(2, ok.getCode());
        assertEquals(25.0, ok.getLossPack(), 0);
        assertEquals(0.031, ok.getMinTime(), 0);
        assertEquals(0.045, ok.getAvgTime(), 0);
        assertEquals(0.062, ok.getMaxTime(), 0);
        assertEquals(0.012, ok.getMdevTime(), 0);
        // With every packet lost there is no rtt line, so the loss reads 100 and the times stay
        // null.
        PingParser.PingResult lost = new PingParser("4 packets transmitted, 0 received, 100% packet loss, time 3060ms\n", 0).parse();
        assertEquals(100.0, lost.getLossPack(), 0);
        assertNull(lost.getAvgTime());
        // Output with no summary line gives null instead of a result.
        assertNull(new PingParser("ping: nowhere.invalid: Name or service not known\n", 0).parse());
    }

    @Test
    public void networkStatusIsNoneWifiOrMobile() {
        Game.launch();
        // No active network gives 0, Wi-Fi gives 1 and mobile gives 2.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, AppActivity.getNetWorkStatus());
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertEquals(1, AppActivity.getNetWorkStatus());
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        assertEquals(2, AppActivity.getNetWorkStatus());
    }

    @Test
    public void connectivityBroadcastReachesTheListenerUntilCleared() {
        List<ExtNetInfo> changes = new ArrayList<>();
        // No activity is launched in this test, so delivery of the broadcast doesn't depend on
        // AppActivity being created.
        NetworkConnectChangedReceiver.setNetListener(changes::add);
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Game.idle();
        assertEquals(1, changes.size());
        assertTrue(changes.get(0).connected);
        assertEquals(ConnectivityManager.TYPE_WIFI, changes.get(0).type);
        // Once the listener is null, the next broadcast must be ignored without failing, so the
        // list keeps its one entry.
        NetworkConnectChangedReceiver.setNetListener(null);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Game.idle();
        assertEquals(1, changes.size());
    }

    /**
     * Builds a connected, available network of the given type, with subtype 0.
     */
    static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
    }
}
