package com.android.wfds.discoveryservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Utility class for WiFi.
 */
public class WifiUtils
{
    private final static String TAG = WifiUtils.class.getSimpleName();
    private Context context;
    /**
     * Ethernet lookups use this fixed interface name and find nothing if the device names its
     * interface differently.
     */
    private static final String EthernetInterface = "eth0";

    /**
     * 255 is the largest value setTimeToLive accepts, so hop count does not limit query packets.
     */
    private static final int MULTICAST_TTL = 255;

    public WifiUtils(Context context)
    {
        this.context = context;
    }

    /**
     * Checks if the device is connected to a WiFi network and the IP address
     * has been obtained.
     *
     * @return true if connected.
     */
    public boolean isWifiConnected()
    {
        WifiInfo wifiInfo = getWifiInfo();
        // Both conditions are needed, because an SSID can be reported before DHCP has assigned an
        // address.
        return connectedToNetwork(wifiInfo) && obtainedIpAddress(wifiInfo);
    }

    /**
     * @return WiFi information.
     */
    private WifiInfo getWifiInfo()
    {
        return getWifiManager().getConnectionInfo();
    }

    /**
     * @return DHCP information.
     */
    private DhcpInfo getDhcpInfo()
    {
        return getWifiManager().getDhcpInfo();
    }

    /**
     * @return WiFi manager.
     */
    private WifiManager getWifiManager()
    {
        return (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Checks if the device is connected to an Ethernet network.
     *
     * @return true if connected.
     */
    private static boolean connectedToEthernet(Context context)
    {
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        // There is no Ethernet network info on devices without that network type, so a null result
        // counts as not connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    private static boolean connectedToNetwork(WifiInfo wifiInfo)
    {
        return wifiInfo != null && wifiInfo.getSSID() != null;
    }

    /**
     * Check whether we got a valid IP address.
     *
     * @return true if got IP address.
     */
    private static boolean obtainedIpAddress(WifiInfo wifiInfo)
    {
        // getIpAddress reports 0 while no address is assigned.
        return wifiInfo != null && wifiInfo.getIpAddress() != 0;
    }

    /**
     * Returns the broadcast address of the Ethernet interface if Ethernet is
     * connected, otherwise the one computed from the WiFi IP address and netmask.
     *
     * @return the broadcast address, or null if it cannot be determined.
     */
    public InetAddress getBroadcastAddress() throws UnknownHostException
    {
        InetAddress broadcastAddress = null;

        // Ethernet takes priority, and WiFi is consulted only when Ethernet is not connected or
        // connecting.
        if (connectedToEthernet(context)) { // Ethernet connection.
            NetworkInterface networkInterface = null;

            // A lookup failure leaves networkInterface null, so the method returns null.
            try {
                networkInterface = NetworkInterface.getByName(EthernetInterface);
            }
            catch (SocketException e) {
            }

            if (networkInterface != null) {
                List<InterfaceAddress> intfAddresses = networkInterface.getInterfaceAddresses();
                if (intfAddresses != null && !intfAddresses.isEmpty()) {
                    // IPv6 entries have no broadcast address and are skipped. When several entries
                    // qualify, the last one found wins.
                    for (InterfaceAddress interfaceAddress : intfAddresses) {
                        InetAddress tempbroadcastAddress = interfaceAddress.getBroadcast();
                        if (tempbroadcastAddress != null) {
                            broadcastAddress = tempbroadcastAddress;
                        }
                    }
                }
            }
        }
        else { // WiFi connection.
            WifiInfo wifiInfo = getWifiInfo();
            DhcpInfo dhcpInfo = getDhcpInfo();
            if (wifiInfo != null && dhcpInfo != null) {
                int ipAddress = wifiInfo.getIpAddress();
                // Both ints hold the first octet in the lowest byte; the mask arithmetic works
                // regardless of byte order.
                int netmask = dhcpInfo.netmask;

                // find broadcast address.
                int broadcast = (ipAddress & netmask) | ~netmask;

                // convert integer broadcast address to a byte array.
                byte[] quads = new byte[4];
                for (int k = 0; k < quads.length; ++k) {
                    quads[k] = (byte)((broadcast >> k * 8) & 0xFF);
                }
                // A four-byte array builds the address directly, without any name lookup.
                broadcastAddress = InetAddress.getByAddress(quads);
            }
        }
        // The result is null when Ethernet yields no broadcast address or when the WiFi or DHCP
        // info is missing.
        return broadcastAddress;
    }

    /**
     * Check whether the WiFi is enabled for communication.
     *
     * @return true if WiFi can work.
     */
    public boolean isWifiStateEnabled()
    {
        WifiManager wifiManager = getWifiManager();
        int wifiState = wifiManager.getWifiState();
        // The enabling state counts as enabled, so callers may proceed before WiFi is fully up.
        return wifiState == WifiManager.WIFI_STATE_ENABLED ||
               wifiState == WifiManager.WIFI_STATE_ENABLING;
    }

    /**
     * Creates MulticastSocket and sets the outgoing network interface.
     *
     * @param context Reference to context.
     * @return MulticastSocket.
     */
    public static MulticastSocket createMulticastSocket(Context context)
        throws UnknownHostException, SocketException, IOException
    {
        // The socket is unbound, on an ephemeral port chosen by the system.
        MulticastSocket multicastSocket = new MulticastSocket();
        try {
            if (connectedToEthernet(context)) { // Ethernet connection.
                NetworkInterface networkInterface = NetworkInterface.getByName(EthernetInterface);
                if (networkInterface != null) {
                    multicastSocket.setNetworkInterface(networkInterface);
                }
            }
            else if (isWirelessDirect(context)) { // WiFi direct connection.
                // Bind to the WiFi interface, as a WiFi direct connection
                // has no gateway.
                WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                // wifiInfo is used unchecked here, and the address uses the same low-byte-first
                // conversion as the broadcast calculation.
                int ipAddress = wifiInfo.getIpAddress();
                byte[] quads = new byte[4];
                for (int k = 0; k < quads.length; ++k) {
                    quads[k] = (byte)((ipAddress >> k * 8) & 0xFF);
                }
                InetAddress inetAddr = InetAddress.getByAddress(quads);
                NetworkInterface netIF = NetworkInterface.getByInetAddress(inetAddr);
                multicastSocket.setNetworkInterface(netIF);
            }
            // The TTL is applied on every path, including when no interface was set.
            multicastSocket.setTimeToLive(MULTICAST_TTL);
        } catch (IOException | RuntimeException e) {
            // The socket is closed before the failure is passed on, so a failed attempt leaks none.
            multicastSocket.close();
            throw e;
        }

        return multicastSocket;
    }

    /**
     * Check if WiFi direct is active.
     *
     * @return true if WiFi direct is active.
     */
    public static boolean isWirelessDirect(Context context)
    {
        ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // Only an active, connected WiFi network can qualify.
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            // A zero gateway is taken as a sign of WiFi Direct, since an ordinary DHCP network
            // normally supplies one.
            if (dhcpInfo != null && dhcpInfo.gateway == 0) {
                Log.d(TAG, "isWirelessDirect: probably wireless direct.");
                return true;
            }
        }
        return false;
    }
}
