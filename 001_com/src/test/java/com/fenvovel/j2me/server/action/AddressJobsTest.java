/*
 * Drives the address-related actions end to end by building a phone request tree and passing it to
 * the dispatcher through Requests, then reading the reply node for the same action id. Each
 * request holds one action node whose children are the test's own data: Stops, messages or extra
 * nodes, followed by the user's mandatory nodes. Value 2 of each reply is the status these tests
 * check: 64 comes with a result, and 65 comes with an error message in msg 0. The China cases swap
 * the cross-auth singleton's current region for the duration of a body and put it back afterwards.
 * The last test calls the CN city cache singleton directly rather than through a request.
 */
package com.fenvovel.j2me.server.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvovel.j2me.datatypes.DataUtil;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthManager;
import com.fenvovel.j2me.server.entity.impl.CNCacheCities;
import com.fenvovel.j2me.server.test.Requests;
import com.fenvovel.j2me.server.util.ResourceLoader;


import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The address jobs: validate address 13 (US, CN, BR), with map 14, airports 15 and 23,
 * reverse geocodes 16 and 17, one-box geocode 18, city caches 22 and 24, through CHandler.
 */
public class AddressJobsTest {

    @BeforeClass
    public static void start() throws Exception {
        // Runs once for the class, before any test sends a request through the dispatcher.
        Requests.startStandIns();
    }

    /** The action node (its own data first, then the user's mandatory nodes) sent through CHandler. */
    private static TxNode send(String carrier, String locale, String region, int id, Object... data) throws Exception {
        // The data is added before the user's nodes, so tests can read it by position: the first
        // Stop or message is child 0 or msg 0 of the action.
        TxNode action = Requests.action(id, null);
        for (Object d : data) {
            // Any other argument type falls through to the String cast, so each argument must be a
            // Stop, a TxNode or a String.
            if (d instanceof Stop) {
                action.addChild(((Stop) d).toTxNode());
            } else if (d instanceof TxNode) {
                action.addChild((TxNode) d);
            } else {
                action.addMsg((String) d);
            }
        }
        TxNode root = Requests.user("4085550111", carrier, "J2ME", "5.2.01", locale, region);
        // Reading index 0 and then removing it moves the user's nodes in their original order and
        // leaves root empty, so the action becomes root's only child.
        while (root.childrenSize() > 0) {
            action.addChild(root.childAt(0));
            root.removeChildAt(0);
        }
        root.addChild(action);
        // Requests.reply picks the reply for this id out of the dispatcher's response, so callers
        // get the action's own answer node.
        return Requests.reply(Requests.dispatch(root), id);
    }

    private static TxNode us(int id, Object... data) throws Exception {
        return send("ATT", "en_US", "NA", id, data);
    }

    private static TxNode br(int id, Object... data) throws Exception {
        return send("VIVOGSM", "pt_BR", "SA", id, data);
    }

    private static Stop stop(String firstLine, String city, String state, String country) {
        Stop s = new Stop();
        s.firstLine = firstLine;
        s.city = city;
        s.state = state;
        s.country = country;
        // Each stop gets a fixed label so the tests can check that the label comes back unchanged
        // in the reply.
        s.label = "Work";
        return s;
    }

    private static Stop stopAt(TxNode reply, int i) {
        return Stop.fromTxNode(reply.childAt(i));
    }

    /** Runs the body in a CN deployment (the current region of the cross-auth settings). */
    private static void inChina(Runnable body) {
        CrossAuthManager cam = CrossAuthManager.getInstance();
        // The previous region is captured first so that the finally block can restore it even when
        // an assertion in the body throws.
        String was = cam.getCurrentRegion();
        cam.setCurrentRegion("CN");
        try {
            body.run();
        } finally {
            cam.setCurrentRegion(was);
        }
    }

    @Test
    public void validateAddressUs() throws Exception {
        TxNode r = us(13, stop("123 W Evelyn Ave", "Sunnyvale", "CA", "US"));
        assertEquals(64, r.valueAt(2));
        Stop s = stopAt(r, 0);
        assertEquals("123 W Evelyn Ave", s.firstLine);
        assertEquals("94086", s.zip);
        assertEquals("Work", s.label);
        // Coordinates are integers in 1e-5 degrees, so 3737800 is 37.378.
        assertEquals(3737800, s.lat);

        // city cache flag "1" and an ambiguous city: the cities, after the flag value 1
        r = us(13, "1", stop("", "Springfield", "", ""));
        assertEquals(64, r.valueAt(2));
        // With the cache flag sent as the first message, the reply carries value 1 at index 3, and
        // one child per matching city: two here.
        assertEquals(1, r.valueAt(3));
        assertEquals(2, r.childrenSize());

        r = us(13, stop("5000 W Evelyn Ave", "Sunnyvale", "CA", "US"));
        assertEquals(65, r.valueAt(2));
        assertEquals("Address not in range.", r.msgAt(0));

        // An unsupported country gives the error status, its message and no stop children at all.
        r = us(13, stop("1 Rue de Rivoli", "Paris", "", "FRX"));
        assertEquals(65, r.valueAt(2));
        assertEquals("Error unsupported country.", r.msgAt(0));
        assertEquals(0, r.childrenSize());
    }

    @Test
    public void validateAddressCn() {
        inChina(new Runnable() {
            public void run() {
                try {
                    TxNode r = send("ATT", "zh_CN", "CN", 13, stop("长安街 100", "北京", "北京", "CN"));
                    assertEquals(64, r.valueAt(2));
                    // The house number comes back with the 号 suffix appended to it.
                    assertEquals("长安街 100号", stopAt(r, 0).firstLine);
                    assertEquals("北京", stopAt(r, 0).city);
                    // the label as the phone sent it, not hex-encoded
                    assertEquals("Work", stopAt(r, 0).label);

                    // "street at *": the cross streets
                    r = send("ATT", "zh_CN", "CN", 13, stop("长安街 at *", "北京", "北京", "CN"));
                    assertEquals(64, r.valueAt(2));
                    assertEquals("长安街@王府井大街", stopAt(r, 0).firstLine);

                    r = send("ATT", "zh_CN", "CN", 13, stop("人民路 5", "北京", "北京", "CN"));
                    assertEquals(65, r.valueAt(2));
                    assertEquals("Street not found.", r.msgAt(0));
                } catch (Exception e) {
                    // Runnable.run cannot throw checked exceptions, so they are wrapped in an
                    // unchecked exception and the test still fails on them.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test
    public void validateAddressBr() throws Exception {
        TxNode r = br(13, stop("Avenida Paulista 1000", "São Paulo", "SP", "BR"));
        assertEquals(64, r.valueAt(2));
        Stop s = stopAt(r, 0);
        assertEquals("Avenida Paulista 1000", s.firstLine);
        assertEquals("SP", s.state);
        // The latitude must fall between -23.55 and -23.58 degrees, written in 1e-5 units.
        assertTrue(s.lat < -2355000 && s.lat > -2358000);

        // An intersection written with "@" and an unaccented lower-case city still validates, and
        // the reply spells the intersection with "at".
        r = br(13, stop("Avenida Paulista @ Rua Augusta", "sao paulo", "SP", "BR"));
        assertEquals(64, r.valueAt(2));
        assertTrue(stopAt(r, 0).firstLine.startsWith("Avenida Paulista at Rua Augusta"));

        r = br(13, stop("Rua Inexistente 10", "São Paulo", "SP", "BR"));
        assertEquals(65, r.valueAt(2));
        assertEquals("Address not found.", r.msgAt(0));
    }

    @Test
    public void validateAddressWithMap() throws Exception {
        Requests.startStandIns();
        // The four messages sent before the stop are the map sizes. The reply nests the validated
        // stop under child 0 and the tiles under child 1.
        TxNode r = us(14, "320", "240", "300", "200", stop("123 W Evelyn Ave", "Sunnyvale", "CA", "US"));
        assertEquals(64, r.valueAt(2));
        assertEquals("123 W Evelyn Ave", stopAt(r.childAt(0), 0).firstLine);
        TxNode tiles = r.childAt(1);
        assertTrue(tiles.childrenSize() > 0);
        assertNotNull(tiles.childAt(0).getBinData());

        // no map sizes: no tiles
        r = us(14, stop("123 W Evelyn Ave", "Sunnyvale", "CA", "US"));
        assertEquals(64, r.valueAt(2));
        // Without the size messages, only the stop child comes back.
        assertEquals(1, r.childrenSize());

        r = us(14, "320", "240", "300", "200", stop("9999 Nowhere St", "Sunnyvale", "CA", "US"));
        assertEquals(65, r.valueAt(2));
        // A failed validation still sends one child while reporting 65.
        assertEquals(1, r.childrenSize());
    }

    @Test
    public void reverseGeocodes() throws Exception {
        // Reverse geocoding takes latitude and longitude as messages. The street comes back in msg
        // 4 and the state in msg 2, and value 3 is 1 for this point.
        TxNode r = us(16, "3737800", "-12204000");
        assertEquals(64, r.valueAt(2));
        assertEquals(1, r.valueAt(3));
        assertEquals("W Evelyn Ave", r.msgAt(4));
        assertEquals("CA", r.msgAt(2));

        // at an intersection: both streets, no number
        r = us(16, "3737800", "-12203000");
        // At the intersection point value 3 is -1 and the two cross streets take msgs 4 and 5.
        assertEquals(-1, r.valueAt(3));
        assertEquals("S Murphy Ave", r.msgAt(4));
        assertEquals("W Evelyn Ave", r.msgAt(5));

        r = us(17, "-2356000", "-4665500");
        assertEquals(64, r.valueAt(2));
        assertTrue(stopAt(r, 0).firstLine.endsWith("Avenida Paulista"));

        // A 0,0 position makes both reverse-geocode actions, 16 and 17, answer 74.
        assertEquals(74, us(16, "0", "0").valueAt(2));
        assertEquals(74, us(17, "0", "0").valueAt(2));
    }

    @Test
    public void oneBoxGeocode() throws Exception {
        TxNode r = us(18, "Castro St, Mountain View, CA 94041");
        // Shows the three outcomes of the one-box geocode in hex: 0x40 (64) with one stop, 0x49
        // (73) with one child per candidate, and 0x4a (74) with an error message.
        assertEquals(0x40, r.valueAt(2));
        assertEquals("Castro St", stopAt(r, 0).firstLine);

        r = us(18, "Springfield");
        assertEquals(0x49, r.valueAt(2));
        assertEquals(2, r.childrenSize());

        r = us(18, "Nowhere, ZZ");
        assertEquals(0x4a, r.valueAt(2));
        assertEquals("Wn geocode.", r.msgAt(0));
    }

    @Test
    public void validateAirport() throws Exception {
        // The messages are the airport code, a city, then latitude and longitude. A lower-case
        // code matches, and the code comes back upper-case as the stop label.
        TxNode r = us(15, "sfo", "", "3737000", "-12200000");
        assertEquals(64, r.valueAt(2));
        assertEquals("SFO", stopAt(r, 0).label);
        assertEquals("San Francisco International Airport", stopAt(r, 0).firstLine);

        // BR: by city through the geo API
        r = br(15, "", "São Paulo", "-2355000", "-4663000");
        assertEquals(64, r.valueAt(2));
        assertEquals(1, r.childrenSize());
        assertEquals("Aeroporto de Congonhas", stopAt(r, 0).firstLine);

        r = us(15, "XYZ", "", "3737000", "-12200000");
        assertEquals(65, r.valueAt(2));
        assertEquals("Airport not found by code.", r.msgAt(0));

        inChina(new Runnable() {
            public void run() {
                try {
                    TxNode cn = send("ATT", "zh_CN", "CN", 15, "PEK", "", "3990000", "11640000");
                    // The same code lookup answers with the error status while the region is CN.
                    assertEquals(65, cn.valueAt(2));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test
    public void cacheAirport() throws Exception {
        TxNode r = us(23, "3737000", "-12200000");
        assertEquals(64, r.valueAt(2));
        // After msg 2, each message from index 3 on is an airport code with a matching stop child,
        // which is why the child count equals msgsSize - 3.
        assertEquals("300000", r.msgAt(2));
        assertEquals("SJC", r.msgAt(3));
        assertEquals(r.childrenSize(), r.msgsSize() - 3);
        assertEquals("SJC", stopAt(r, 0).label);

        r = us(23, "1000000", "-14000000");
        // A position far from any airport gets the error status and no stops.
        assertEquals(65, r.valueAt(2));
        assertEquals(0, r.childrenSize());
    }

    @Test
    public void cacheCities() throws Exception {
        TxNode r = us(22, "3737000", "-12200000");
        assertEquals(64, r.valueAt(2));
        // The binary records are a fixed 16-byte head followed by the city bytes. A 9-byte
        // "Sunnyvale" therefore advances i by 25.
        assertTrue(Integer.parseInt(r.msgAt(2)) > 0);
        // state (2 bytes), zip (5), lat, lon, city length, city
        byte[] b = r.getBinData();
        boolean found = false;
        for (int i = 0; i < b.length; i += 16 + b[i + 15]) {
            String city = new String(b, i + 16, b[i + 15], "ISO-8859-1");
            if (city.equals("Sunnyvale")) {
                // The latitude is the int at offset 7, just after the 2 state bytes and the 5 zip
                // bytes. found is reassigned on every Sunnyvale record, so the last one decides.
                found = DataUtil.readInt(b, i + 7) == 3736880 && new String(b, i, 2, "ISO-8859-1").equals("CA");
            }
        }
        assertTrue(found);

        TxNode country = new TxNode();
        // A child node carrying "USECOUNTRY" is sent beside the position for action 24.
        country.addMsg("USECOUNTRY");
        r = send("VIVOGSM", "pt_BR", "SA", 24, "-2355000", "-4663000", country);
        assertEquals(64, r.valueAt(2));
        // This reply is UTF-8 text made of '#'-separated "city|state|..." entries. Checking for an
        // index above 0 requires the São Paulo entry to come after the first character.
        assertTrue(new String(r.getBinData(), "UTF-8").indexOf("#São Paulo|SP|") > 0);
    }

    @Test
    public void cnCacheCitiesReadsTheCitiesFile() {
        String file = ResourceLoader.getInstance().getServerBundle().getString("CITIES_DATA_FILE");
        CNCacheCities cc = CNCacheCities.getInstance();
        // The call loads the cities near 39.9, 116.4 (in 1e-5 degrees) with a limit of 100. The
        // text from getCitiesInfo(true) uses the "city|province|lat|lon#" entries checked below.
        cc.loadCities("UTF-8", 3990000, 11640000, 100);
        assertEquals(64, cc.getStatus());
        String cities = new String(cc.getCitiesInfo(true), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(cities.indexOf("北京|北京|3990420|11640740#") >= 0);
    }
}
