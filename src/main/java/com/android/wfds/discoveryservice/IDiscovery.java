package com.android.wfds.discoveryservice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;

/**
 * Each implementation supplies the socket, query packets, response parsing and port for one
 * discovery method; a single response may yield several printers.
 */
interface IDiscovery
{
    /** Create socket for discovery. */
    DatagramSocket createSocket() throws IOException;

    /** Release socket. */
    void releaseSocket(DatagramSocket socket);

    /** Create query packets.
     *
     * @return array of datagram packets. */
    DatagramPacket[] createQueryPackets() throws UnknownHostException;

    /** Parse response messages.
     *
     * @param responsePacket Input response datagram packet.
     * @return array of {@link Printer} objects. */
    Printer[] parseResponse(DatagramPacket responsePacket);

    /** Return discovery port. */
    int getPort();
}
