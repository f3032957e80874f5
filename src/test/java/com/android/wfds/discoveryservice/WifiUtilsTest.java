/*
 * Checks WifiUtils against Robolectric's shadow Wi-Fi and connectivity services. It covers the
 * enabled and connected checks, the broadcast address derived from the address and netmask, a
 * network with no gateway counting as wireless direct, and the multicast socket built for it.
 * connectWifi sets a whole connection state at once, so a test can switch states by calling it
 * again.
 */
package com.android.wfds.discoveryservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.net.MulticastSocket;

@RunWith(RobolectricTestRunner.class)
public class WifiUtilsTest
{
    private Context context;
    private WifiManager wifiManager;
    /**
     * One DhcpInfo is shared across connectWifi calls in a test. Each call overwrites its netmask
     * and gateway before handing it to the shadow again.
     */
    private DhcpInfo dhcpInfo = new DhcpInfo();

    /** Connects WiFi with the given address, a /24 netmask and the given gateway. */
    private void connectWifi(String address, int gateway) throws Exception
    {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("network");
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName(address));
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        // DhcpInfo holds the first octet in the lowest byte
        dhcpInfo.netmask = 0x00FFFFFF;
        dhcpInfo.gateway = gateway;
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the Ethernet entry so that the Wi-Fi network set below is the only connected
        // network reported.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, null);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Before
    public void setUp()
    {
        context = RuntimeEnvironment.getApplication();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Test
    public void wifiChecksAndBroadcastAddress() throws Exception
    {
        WifiUtils wifiUtils = new WifiUtils(context);
        wifiManager.setWifiEnabled(false);
        assertFalse(wifiUtils.isWifiStateEnabled());
        wifiManager.setWifiEnabled(true);
        assertTrue(wifiUtils.isWifiStateEnabled());

        connectWifi("192.168.7.20", 0x0107A8C0);
        assertTrue(wifiUtils.isWifiConnected());
        assertEquals(InetAddress.getByName("192.168.7.255"), wifiUtils.getBroadcastAddress());
        // A nonzero gateway means the network is not wireless direct.
        assertFalse(WifiUtils.isWirelessDirect(context));

        connectWifi("0.0.0.0", 0x0107A8C0);
        assertFalse(wifiUtils.isWifiConnected());
    }

    @Test
    public void wirelessDirectHasNoGateway() throws Exception
    {
        // A gateway of 0 is what marks wireless direct here. The loopback address is why the
        // socket's interface is expected to be the loopback one.
        connectWifi("127.0.0.1", 0);
        assertTrue(WifiUtils.isWirelessDirect(context));
        try (MulticastSocket socket = WifiUtils.createMulticastSocket(context)) {
            // Expects the largest multicast TTL, 255.
            assertEquals(255, socket.getTimeToLive());
            assertTrue(socket.getNetworkInterface().isLoopback());
        }
    }
}
