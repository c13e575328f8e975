// Stand-in for the traffic probe UDP client: sends each packet as one real UDP datagram to the host
// and port of udpprobe/udp-probe.properties.
package com.fenvovel.udp.client;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Properties;

import org.apache.log4j.Logger;

public class UDPPacketSender {
    private static final Logger logger = Logger.getLogger(UDPPacketSender.class);
    private static final Properties settings = new Properties();

    static {
        try {
            InputStream in = UDPPacketSender.class.getResourceAsStream("/udpprobe/udp-probe.properties");
            if (in != null) {
                settings.load(in);
                in.close();
            }
        } catch (IOException e) {
            logger.error("udp-probe.properties unreadable", e);
        }
    }

    public static boolean send(byte[] data) {
        if (data == null) {
            return false;
        }
        String host = settings.getProperty("host", "127.0.0.1");
        int port = Integer.parseInt(settings.getProperty("port", "9977"));
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), port));
            return true;
        } catch (IOException e) {
            logger.warn("UDP send to " + host + ":" + port + " failed: " + e);
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }
}
