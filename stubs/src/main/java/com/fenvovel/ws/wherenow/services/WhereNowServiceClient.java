// Stand-in for the client of the WhereNow (friend finder) web service: a small in-process
// replacement keeping users, friends, locations and nudges in memory, seeded from
// wherenow/wherenow-users.txt.
package com.fenvovel.ws.wherenow.services;

import com.fenvovel.ws.wherenow.datatypes.common.Nudge;
import com.fenvovel.ws.wherenow.datatypes.common.UserAccount;
import com.fenvovel.ws.wherenow.datatypes.common.UserLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class WhereNowServiceClient {
    /** ServiceFaultMsg code: no WhereNow account for the phone number. */
    public static final long ERROR_NO_ACCOUNT = -2147479547L;
    /** ServiceFaultMsg code: wrong PIN. */
    public static final long ERROR_WRONG_PIN = -2147479546L;
    /** SystemFaultMsg code: unknown user id. */
    public static final long ERROR_NO_USER = -2147479545L;
    /** SystemFaultMsg code: the users are not friends. */
    public static final long ERROR_NOT_FRIEND = -2147479544L;

    private static final Logger logger = Logger.getLogger(WhereNowServiceClient.class);
    private static final String DATA = "/wherenow/wherenow-users.txt";
    private static final int HISTORY = 100;
    private static final Object lock = new Object();
    private static final Map<Long, UserAccount> users = new HashMap<Long, UserAccount>();
    private static final Map<String, Long> userByPhone = new HashMap<String, Long>();
    private static final Map<Long, String> pins = new HashMap<Long, String>();
    private static final Map<Long, Set<Long>> friends = new HashMap<Long, Set<Long>>();
    private static final Map<Long, List<UserLocation>> locations = new HashMap<Long, List<UserLocation>>();
    private static final Map<Long, List<Nudge>> nudges = new HashMap<Long, List<Nudge>>();

    static {
        try {
            load();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** The user id of the account with this phone number and PIN. */
    public long authorizeUser(String phoneNumber, String pin) throws RemoteException, ServiceFaultMsg, SystemFaultMsg {
        synchronized (lock) {
            Long id = userByPhone.get(phoneNumber);
            if (id == null) {
                throw new ServiceFaultMsg(ERROR_NO_ACCOUNT, "No WhereNow account for phone " + phoneNumber);
            }
            if (pin == null || !pin.equals(pins.get(id))) {
                throw new ServiceFaultMsg(ERROR_WRONG_PIN, "Wrong PIN for phone " + phoneNumber);
            }
            return id.longValue();
        }
    }

    /** The account, or null for an unknown user id. */
    public UserAccount getUserAccount(long userId) throws RemoteException, SystemFaultMsg {
        synchronized (lock) {
            return users.get(Long.valueOf(userId));
        }
    }

    /** The user's friends, ordered by last and first name. */
    public UserAccount[] getFriends(long userId) throws RemoteException, SystemFaultMsg {
        synchronized (lock) {
            List<UserAccount> list = friendList(userId);
            Collections.sort(list, BY_NAME);
            return list.toArray(new UserAccount[list.size()]);
        }
    }

    /** The user's latest location, or null when the user never sent one. */
    public UserLocation getLastLocation(long userId) throws RemoteException, SystemFaultMsg {
        synchronized (lock) {
            List<UserLocation> list = locations.get(Long.valueOf(account(userId).getUserId()));
            return list == null || list.isEmpty() ? null : list.get(0);
        }
    }

    /** At most max of the user's locations, newest first. */
    public UserLocation[] getRecentLocations(long userId, int max) throws RemoteException, SystemFaultMsg {
        synchronized (lock) {
            List<UserLocation> list = locations.get(Long.valueOf(account(userId).getUserId()));
            if (list == null) {
                return new UserLocation[0];
            }
            List<UserLocation> head = list.subList(0, Math.min(Math.max(max, 0), list.size()));
            return head.toArray(new UserLocation[head.size()]);
        }
    }

    /** Records where the user is now (lat/lon in 1/100000 degree), with address and status text. */
    public boolean updateLocation(long userId, long lat, long lon, String address, String statusText)
            throws RemoteException, SystemFaultMsg {
        synchronized (lock) {
            addLocation(new UserLocation(account(userId).getUserId(), lat, lon, address, statusText, System.currentTimeMillis()));
            return true;
        }
    }

    /** Sends a nudge from a user to one of the user's friends; the SMS text is logged as sent. */
    public void nudge(long fromUserId, long toUserId, String message, String smsMessage)
            throws RemoteException, SystemFaultMsg {
        synchronized (lock) {
            account(fromUserId);
            UserAccount to = account(toUserId);
            if (!friends.get(Long.valueOf(fromUserId)).contains(Long.valueOf(toUserId))) {
                throw new SystemFaultMsg(ERROR_NOT_FRIEND, "User " + toUserId + " is not a friend of " + fromUserId);
            }
            Nudge nudge = new Nudge(fromUserId, message, System.currentTimeMillis());
            nudges.get(Long.valueOf(toUserId)).add(0, nudge);
            logger.info("nudge " + fromUserId + " -> " + toUserId + ": " + message + "; SMS to " + to.getPhoneNumber()
                    + ": " + smsMessage);
        }
    }

    /** At most max nudges the user received, newest first. */
    public Nudge[] getRecentNudges(long userId, int max) throws RemoteException, SystemFaultMsg {
        synchronized (lock) {
            List<Nudge> list = nudges.get(Long.valueOf(account(userId).getUserId()));
            List<Nudge> head = list.subList(0, Math.min(Math.max(max, 0), list.size()));
            return head.toArray(new Nudge[head.size()]);
        }
    }

    /** At most max friends whose first, last or full name contains name (ignoring case), by name. */
    public UserAccount[] findFriendsByName(long userId, String name, int max) throws RemoteException, SystemFaultMsg {
        String key = name == null ? "" : name.trim().toLowerCase();
        synchronized (lock) {
            List<UserAccount> found = new ArrayList<UserAccount>();
            for (UserAccount friend : friendList(userId)) {
                String full = (friend.getFirstName() + " " + friend.getLastName()).toLowerCase();
                String reverse = (friend.getLastName() + " " + friend.getFirstName()).toLowerCase();
                if (full.indexOf(key) >= 0 || reverse.indexOf(key) >= 0) {
                    found.add(friend);
                }
            }
            Collections.sort(found, BY_NAME);
            List<UserAccount> head = found.subList(0, Math.min(Math.max(max, 0), found.size()));
            return head.toArray(new UserAccount[head.size()]);
        }
    }

    /**
     * At most max friends whose latest location is at most validTime ms old and at most maxDistance
     * meters from lat/lon (1/100000 degree), nearest first.
     */
    public UserAccount[] findFriendsByDistance(long userId, double maxDistance, long lat, long lon, int max, long validTime)
            throws RemoteException, SystemFaultMsg {
        long now = System.currentTimeMillis();
        synchronized (lock) {
            final Map<UserAccount, Double> distance = new HashMap<UserAccount, Double>();
            for (UserAccount friend : friendList(userId)) {
                List<UserLocation> list = locations.get(Long.valueOf(friend.getUserId()));
                if (list == null || list.isEmpty() || now - list.get(0).getTime() > validTime) {
                    continue;
                }
                double d = meters(lat, lon, list.get(0).getLat(), list.get(0).getLon());
                if (d <= maxDistance) {
                    distance.put(friend, Double.valueOf(d));
                }
            }
            List<UserAccount> found = new ArrayList<UserAccount>(distance.keySet());
            Collections.sort(found, new Comparator<UserAccount>() {
                public int compare(UserAccount a, UserAccount b) {
                    return distance.get(a).compareTo(distance.get(b));
                }
            });
            List<UserAccount> head = found.subList(0, Math.min(Math.max(max, 0), found.size()));
            return head.toArray(new UserAccount[head.size()]);
        }
    }

    private static final Comparator<UserAccount> BY_NAME = new Comparator<UserAccount>() {
        public int compare(UserAccount a, UserAccount b) {
            int c = a.getLastName().compareToIgnoreCase(b.getLastName());
            return c != 0 ? c : a.getFirstName().compareToIgnoreCase(b.getFirstName());
        }
    };

    private static UserAccount account(long userId) throws SystemFaultMsg {
        UserAccount account = users.get(Long.valueOf(userId));
        if (account == null) {
            throw new SystemFaultMsg(ERROR_NO_USER, "No WhereNow user " + userId);
        }
        return account;
    }

    private static List<UserAccount> friendList(long userId) throws SystemFaultMsg {
        account(userId);
        List<UserAccount> list = new ArrayList<UserAccount>();
        for (Long id : friends.get(Long.valueOf(userId))) {
            list.add(users.get(id));
        }
        return list;
    }

    private static void addLocation(UserLocation location) {
        List<UserLocation> list = locations.get(Long.valueOf(location.getUserId()));
        if (list == null) {
            list = new ArrayList<UserLocation>();
            locations.put(Long.valueOf(location.getUserId()), list);
        }
        list.add(0, location);
        if (list.size() > HISTORY) {
            list.remove(list.size() - 1);
        }
    }

    private static double meters(long lat1, long lon1, long lat2, long lon2) {
        double p1 = Math.toRadians(lat1 / 100000.0);
        double p2 = Math.toRadians(lat2 / 100000.0);
        double dp = p2 - p1;
        double dl = Math.toRadians((lon2 - lon1) / 100000.0);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void load() throws IOException {
        InputStream in = WhereNowServiceClient.class.getResourceAsStream(DATA);
        if (in == null) {
            throw new IOException("missing " + DATA);
        }
        long now = System.currentTimeMillis();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                Long id = Long.valueOf(f[1]);
                if (f[0].equals("user")) {
                    users.put(id, new UserAccount(id.longValue(), f[2], f[4], f[5], Integer.parseInt(f[6]), f[7], f[8], f[9],
                            Integer.parseInt(f[10])));
                    userByPhone.put(f[2], id);
                    pins.put(id, f[3]);
                    friends.put(id, new LinkedHashSet<Long>());
                    nudges.put(id, new ArrayList<Nudge>());
                } else if (f[0].equals("friend")) {
                    friends.get(id).add(Long.valueOf(f[2]));
                    friends.get(Long.valueOf(f[2])).add(id);
                } else if (f[0].equals("location")) {
                    addLocation(new UserLocation(id.longValue(), Long.parseLong(f[2]), Long.parseLong(f[3]), f[4], f[5],
                            now - Long.parseLong(f[6]) * 60000L));
                }
            }
        } finally {
            reader.close();
        }
    }
}
