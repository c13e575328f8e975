package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.datatypes.UserProfile;
import com.fenvovel.ws.wherenow.datatypes.common.Nudge;
import com.fenvovel.ws.wherenow.datatypes.common.UserAccount;
import com.fenvovel.ws.wherenow.datatypes.common.UserLocation;
import com.fenvovel.ws.wherenow.services.ServiceFaultMsg;
import com.fenvovel.ws.wherenow.services.SystemFaultMsg;
import com.fenvovel.ws.wherenow.services.WhereNowServiceClient;
import com.televigation.log.TVCategory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Calls of the WhereNow (friend finder) web service for the WN* actions. Users travel to the client
 * as UserProfile nodes [222, ...] inside list nodes [221]; lat/lon are in 1/100000 degree.
 * <pre>
 * recent locations = [223] with two [221] lists: the user's own latest locations (one profile a
 *                    location: address, status text and time), then the nudges the user received
 *                    (the sender's profile with the nudge text and time as message and time)
 * help info        = [227] with msg 0 the platform the text is for, one child a topic: msgs
 *                    title and text; read from the XML file at WHERENOW_HELP_URL:
 *                    &lt;help&gt;&lt;platform name="J2ME|default|..."&gt;&lt;topic title=".."&gt;text&lt;/topic&gt;..
 * </pre>
 */
public class WhereNowUtil {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(WhereNowUtil.class);

    /** the help section for platforms without their own */
    public static final String DEFAULT_PLATFORM = "default";

    private static WhereNowServiceClient client() {
        return new WhereNowServiceClient();
    }

    /** The WhereNow user id of this phone and PIN. */
    public static long authorizeUser(String ptn, String pin)
            throws RemoteException, ServiceFaultMsg, SystemFaultMsg {
        return client().authorizeUser(ptn, pin);
    }

    /** [UserProfile, UserAccount] of the user, or null when the service knows no such user. */
    public static Vector getUserInfo(long userId, String ptn) throws RemoteException, SystemFaultMsg {
        WhereNowServiceClient client = client();
        UserAccount account = client.getUserAccount(userId);
        if (account == null) {
            return null;
        }
        UserProfile profile = toProfile(account, client.getLastLocation(userId));
        if (profile.getPhoneNumber() == null || profile.getPhoneNumber().length() == 0) {
            profile.setPhoneNumber(ptn);
        }
        Vector info = new Vector();
        info.addElement(profile);
        info.addElement(account);
        return info;
    }

    /** Every friend with the latest location, or null when the service gives no list. */
    public static UserProfile[] findAllFriends(long userId) throws RemoteException, SystemFaultMsg {
        WhereNowServiceClient client = client();
        return toProfiles(client, client.getFriends(userId));
    }

    public static TxNode getUserRecentLocations(long userId, int maxLocations, int maxMessages)
            throws RemoteException, SystemFaultMsg {
        WhereNowServiceClient client = client();
        UserAccount account = client.getUserAccount(userId);
        TxNode locations = new TxNode();
        locations.addValue(221L);
        UserLocation[] recent = client.getRecentLocations(userId, maxLocations);
        for (int i = 0; account != null && recent != null && i < recent.length; i++) {
            locations.addChild(toProfile(account, recent[i]).toTxNode());
        }
        TxNode messages = new TxNode();
        messages.addValue(221L);
        Nudge[] nudges = client.getRecentNudges(userId, maxMessages);
        for (int i = 0; nudges != null && i < nudges.length; i++) {
            UserAccount from = client.getUserAccount(nudges[i].getFromUserId());
            if (from != null) {
                UserProfile profile = toProfile(from, null);
                profile.setMessage(nudges[i].getMessage());
                profile.setUpdateTime(nudges[i].getTime());
                messages.addChild(profile.toTxNode());
            }
        }
        TxNode node = new TxNode();
        node.addValue(223L);
        node.addChild(locations);
        node.addChild(messages);
        return node;
    }

    /** Publishes the user's position (the stop) with the status text. */
    public static boolean updateLocation(long userId, Stop stop, String message)
            throws RemoteException, SystemFaultMsg {
        return client().updateLocation(userId, stop.lat, stop.lon, address(stop), message == null ? "" : message);
    }

    public static void nudgeFriend(long fromUserId, long toUserId, String message, String smsMessage)
            throws RemoteException, SystemFaultMsg {
        client().nudge(fromUserId, toUserId, message, smsMessage);
    }

    /** Friends seen within validTime ms at most maxDistance m from lat/lon, nearest first. */
    public static UserProfile[] findFriendByLocaltion(long userId, double maxDistance, long lat, long lon,
            int max, long validTime) throws RemoteException, SystemFaultMsg {
        WhereNowServiceClient client = client();
        return toProfiles(client, client.findFriendsByDistance(userId, maxDistance, lat, lon, max, validTime));
    }

    public static UserProfile[] findFriendByName(long userId, String name, int max)
            throws RemoteException, SystemFaultMsg {
        WhereNowServiceClient client = client();
        return toProfiles(client, client.findFriendsByName(userId, name, max));
    }

    /** The help topics for the platform (or the default ones), or null when the file has neither. */
    public static TxNode getWNHelpInfo(String platform)
            throws SAXException, IOException, ParserConfigurationException {
        Element section = null;
        InputStream in = new URL(ResourceLoader.getInstance().getWhereNowHelpUrl()).openStream();
        try {
            NodeList platforms = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("platform");
            for (int i = 0; i < platforms.getLength(); i++) {
                Element e = (Element) platforms.item(i);
                String name = e.getAttribute("name");
                if (name.equalsIgnoreCase(platform) || (section == null && DEFAULT_PLATFORM.equalsIgnoreCase(name))) {
                    section = e;
                }
            }
        } finally {
            in.close();
        }
        if (section == null) {
            logger.warn("no WhereNow help for platform " + platform);
            return null;
        }
        TxNode help = new TxNode();
        help.addValue(227L);
        help.addMsg(section.getAttribute("name"));
        NodeList topics = section.getElementsByTagName("topic");
        for (int i = 0; i < topics.getLength(); i++) {
            Element topic = (Element) topics.item(i);
            TxNode node = new TxNode();
            node.addMsg(topic.getAttribute("title"));
            node.addMsg(topic.getTextContent().trim());
            help.addChild(node);
        }
        return help;
    }

    private static UserProfile[] toProfiles(WhereNowServiceClient client, UserAccount[] accounts)
            throws RemoteException, SystemFaultMsg {
        if (accounts == null) {
            return null;
        }
        UserProfile[] profiles = new UserProfile[accounts.length];
        for (int i = 0; i < accounts.length; i++) {
            profiles[i] = toProfile(accounts[i], client.getLastLocation(accounts[i].getUserId()));
        }
        return profiles;
    }

    private static UserProfile toProfile(UserAccount account, UserLocation location) {
        UserProfile profile = new UserProfile();
        profile.setUseID(account.getUserId());
        profile.setFirstName(account.getFirstName());
        profile.setLastName(account.getLastName());
        profile.setSex(account.getSex());
        profile.setCountry(account.getCountry());
        profile.setCanBeCall(account.getCanBeCalled());
        profile.setPhoneActivated(account.getPhoneActivated());
        profile.setPhoneNumber(account.getPhoneNumber());
        profile.setSingleAddress(location == null ? "" : location.getAddress());
        profile.setMessage(location == null ? "" : location.getStatusText());
        if (location != null) {
            profile.setLat(location.getLat());
            profile.setLon(location.getLon());
            profile.setUpdateTime(location.getTime());
        }
        return profile;
    }

    /** "firstLine, city, state" of the stop, leaving out the empty parts. */
    private static String address(Stop stop) {
        StringBuffer sb = new StringBuffer();
        String[] parts = {stop.firstLine, stop.city, stop.state};
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null && parts[i].trim().length() > 0) {
                sb.append(sb.length() > 0 ? ", " : "").append(parts[i].trim());
            }
        }
        return sb.toString();
    }
}
