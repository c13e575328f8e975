// Stand-in for the XNav guide-tone (voice pack) service: tones on offer read from xnav/guide_tones.txt
// on the class path; orders kept in memory per user.
package com.fenvovel.xnav.client.guidetone;

import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.datatype.guidetone.GuideToneOrder;
import com.fenvovel.xnav.guidetone.GuideToneStatus;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;
import org.apache.log4j.Logger;

public class GuideToneService {
    private static final Logger logger = Logger.getLogger(GuideToneService.class);
    private static final String TONES_FILE = "xnav/guide_tones.txt";
    private static final Hashtable orders = new Hashtable();
    private static Vector tones;
    private static GuideToneOrder defaultTone;

    /** The tone the user ordered last, or the default tone. */
    public GuideToneStatus getUserDefaultGuideTone(long userId) throws ServiceOperationException {
        Vector own = ordersOf(userId);
        GuideToneOrder current = own.isEmpty() ? defaultTone() : (GuideToneOrder) own.lastElement();
        if (current == null) {
            return new GuideToneStatus(GuideToneStatus.NOT_FOUND, null, null, null);
        }
        return new GuideToneStatus(GuideToneStatus.SUCCESS, current, null, null);
    }

    /** Free tones and the user's orders as purchased, the other tones as not purchased. */
    public GuideToneStatus getUserGuideToneInfo(long userId) {
        Vector own = ordersOf(userId);
        Vector purchased = new Vector();
        Vector unpurchased = new Vector();
        Vector all = tones();
        for (int i = 0; i < all.size(); i++) {
            GuideToneOrder t = (GuideToneOrder) all.elementAt(i);
            GuideToneOrder order = find(own, t.getGuideToneName());
            if (order != null) {
                purchased.addElement(order);
            } else if (t.getPriceCents() == 0) {
                purchased.addElement(t);
            } else {
                unpurchased.addElement(t);
            }
        }
        return new GuideToneStatus(GuideToneStatus.SUCCESS, null, purchased, unpurchased);
    }

    private static Vector ordersOf(long userId) {
        synchronized (orders) {
            Vector own = (Vector) orders.get(new Long(userId));
            return own == null ? new Vector() : new Vector(own);
        }
    }

    private static GuideToneOrder find(Vector v, String name) {
        for (int i = 0; i < v.size(); i++) {
            GuideToneOrder o = (GuideToneOrder) v.elementAt(i);
            if (o.getGuideToneName().equals(name)) {
                return o;
            }
        }
        return null;
    }

    private static GuideToneOrder defaultTone() {
        tones();
        return defaultTone;
    }

    /** Rows of id|description|price in cents|"default" for the default tone; '#' starts a comment. */
    private static synchronized Vector tones() {
        if (tones != null) {
            return tones;
        }
        Vector v = new Vector();
        InputStream in = GuideToneService.class.getClassLoader().getResourceAsStream(TONES_FILE);
        if (in == null) {
            logger.error(TONES_FILE + " not found on the class path");
        } else {
            try {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = r.readLine()) != null) {
                    if (line.trim().length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\\|");
                    GuideToneOrder t = new GuideToneOrder(f[0].trim(), f[1].trim(), Integer.parseInt(f[2].trim()));
                    v.addElement(t);
                    if (defaultTone == null || (f.length > 3 && "default".equalsIgnoreCase(f[3].trim()))) {
                        defaultTone = t;
                    }
                }
                r.close();
            } catch (IOException e) {
                logger.error("reading " + TONES_FILE, e);
            }
        }
        tones = v;
        return v;
    }
}
