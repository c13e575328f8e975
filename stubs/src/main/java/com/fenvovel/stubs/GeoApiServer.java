/*
 * Stand-in for the Brazilian geo API server that com.velbenix.apirequest calls over HTTP: an HTTP
 * server on this machine that looks addresses up, reverse geocodes points and searches POIs and
 * airports over the data of the XNav stand-ins (xnav/streets.txt, cities.txt, pois.txt,
 * airports.txt). It answers the XML the velbenix parsers read:
 * <geo><message code="200">OK</message><navpos>...</navpos>...</geo>. A search that finds nothing
 * answers its not-found code and no navpos: 630 POI, 631 city, 632 street, 634 intersection,
 * 635 house number, 641 nothing near the point, 980 no address at the point.
 * <county> carries the state too, as the callers take the state from it.
 */
package com.fenvovel.stubs;

import com.fenvovel.xnav.teleaddress.AddressStatus;
import com.fenvovel.xnav.teleaddress.AddressStatusTypeDef;
import com.fenvovel.xnav.teleaddress.StreetStore;
import com.fenvovel.xnav.telenavfinder.PoiStore;
import com.fenvovel.xnav.telenavfinder.XNavData;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.televigation.db.address.Address;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class GeoApiServer implements HttpHandler {
    /** The API's type code of airports. */
    public static final String AIRPORT_TYPE = "1987";
    private static final Logger logger = Logger.getLogger(GeoApiServer.class);
    private final String encoding;

    GeoApiServer(String encoding) {
        this.encoding = encoding;
    }

    /** Listens on the port of hostAPI in the com.velbenix.parameters.Api bundle, on any path. */
    public static HttpServer start() throws IOException {
        ResourceBundle api = ResourceBundle.getBundle("com.velbenix.parameters.Api");
        URL host = new URL("http://" + api.getString("hostAPI"));
        HttpServer server = HttpServer.create(new InetSocketAddress(host.getHost(), host.getPort()), 0);
        server.createContext("/", new GeoApiServer(api.getString("encoding")));
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        String xml;
        try {
            xml = answer(query(exchange.getRequestURI().getRawQuery()));
        } catch (RuntimeException e) {
            logger.error("geo API request failed: " + exchange.getRequestURI(), e);
            xml = doc(701, "internal error", "");
        }
        byte[] body = xml.getBytes(encoding);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=" + encoding);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    /** The parameters; "street" may come twice (street and cross street). */
    private Map<String, List<String>> query(String raw) throws UnsupportedEncodingException {
        Map<String, List<String>> q = new LinkedHashMap<String, List<String>>();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = pair.substring(0, eq);
                if (!q.containsKey(key)) {
                    q.put(key, new ArrayList<String>());
                }
                q.get(key).add(URLDecoder.decode(pair.substring(eq + 1), encoding));
            }
        }
        return q;
    }

    private static String get(Map<String, List<String>> q, String key) {
        List<String> l = q.get(key);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    String answer(Map<String, List<String>> q) {
        String function = get(q, "function");
        if (function == null) {
            return doc(700, "no function", "");
        }
        int max = XNavData.isEmpty(get(q, "maxlistsize")) ? 0 : Integer.parseInt(get(q, "maxlistsize"));
        if ("pos".equals(function)) {
            if (q.containsKey("shape") || q.containsKey("radius") || q.containsKey("type") || q.containsKey("name")) {
                return pois(q, max, 641);
            }
            AddressStatus st = StreetStore.reverse(XNavData.toDouble(get(q, "latitude")),
                    XNavData.toDouble(get(q, "longitude")), -1);
            return addresses(st, max, 980);
        }
        if (!"geo".equals(function)) {
            return doc(700, "unknown function " + function, "");
        }
        if (!XNavData.isEmpty(get(q, "type")) || !XNavData.isEmpty(get(q, "name"))) {
            return pois(q, max, 630);
        }
        StreetStore.Input in = new StreetStore.Input();
        List<String> streets = q.get("street");
        in.street = streets == null ? null : streets.get(0);
        in.xstreet = streets == null || streets.size() < 2 ? null : streets.get(1);
        in.number = get(q, "streetnum");
        in.city = get(q, "city");
        in.state = get(q, "state");
        in.zip = get(q, "code");
        in.country = get(q, "country");
        AddressStatus st = StreetStore.validate(in, false, false, 0, max);
        int code = st.getStatus() == AddressStatusTypeDef.STREET_NOT_FOUND ? 632
                : st.getStatus() == AddressStatusTypeDef.INTERSECTION_NOT_FOUND ? 634
                : st.getStatus() == AddressStatusTypeDef.NUMBER_OUT_OF_RANGE ? 635 : 631;
        return addresses(st, max, code);
    }

    private String addresses(AddressStatus st, int max, int notFound) {
        if (!st.isSuccessful() || st.getNumAddresses() == 0) {
            return doc(notFound, AddressStatusTypeDef.getMessage(st.getStatus()), "");
        }
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < st.getNumAddresses() && (max <= 0 || i < max); i++) {
            Address a = st.getAddressAt(i);
            String street = a.getStreetInfo() == null ? null : a.getStreetInfo().getStreetName();
            b.append("<navpos>").append(place(a.getCountry(), a.getCity(), a.getProvince(), a.getPostalCode()));
            if (!XNavData.isEmpty(street)) {
                b.append(el("street numbers=\"true\"", street)).append(el("street", a.getStreetInfo().getXstreetName()))
                        .append(el("num", a.getStreetInfo().getStreetNumber()));
            }
            b.append(navid(a.getLat(), a.getLon())).append("</navpos>");
        }
        return doc(200, "OK", b.toString());
    }

    /** POIs (airports for type 1987) by place, street and name, near a point or in a polygon. */
    private String pois(Map<String, List<String>> q, int max, int notFound) {
        String type = get(q, "type");
        boolean airports = AIRPORT_TYPE.equals(type);
        PoiStore.Query pq = new PoiStore.Query();
        if (!airports && !XNavData.isEmpty(type)) {
            pq.categoryId = Long.parseLong(type);
        }
        pq.name = get(q, "name");
        pq.city = get(q, "city");
        pq.state = get(q, "state");
        pq.zip = get(q, "code");
        pq.country = get(q, "country");
        if (q.containsKey("latitude")) {
            pq.lat = XNavData.toDouble(get(q, "latitude"));
            pq.lon = XNavData.toDouble(get(q, "longitude"));
            pq.radiusKm = XNavData.isEmpty(get(q, "radius")) ? -1 : XNavData.toDouble(get(q, "radius")) / 1000;
        }
        pq.sortType = q.containsKey("latitude") ? 0 : 3;
        double[] shape = null;
        if (!XNavData.isEmpty(get(q, "shape"))) {
            String[] f = get(q, "shape").split("\\|");
            shape = new double[f.length];
            for (int i = 0; i < f.length; i++) {
                shape[i] = Double.parseDouble(f[i]);
            }
        }
        String street = XNavData.norm(get(q, "street")), num = get(q, "streetnum");
        StringBuilder b = new StringBuilder();
        int n = 0;
        for (PoiStore.Hit h : PoiStore.search(airports ? PoiStore.airports() : PoiStore.pois(), pq)) {
            PoiStore.Row r = h.row;
            String[] sn = splitNumber(r.street);
            if ((street.length() > 0 && XNavData.norm(sn[0]).indexOf(street) < 0 && street.indexOf(XNavData.norm(sn[0])) < 0)
                    || (!XNavData.isEmpty(num) && !num.trim().equals(sn[1]))
                    || (shape != null && !inside(shape, r.lat, r.lon)) || (max > 0 && n >= max)) {
                continue;
            }
            n++;
            b.append("<navpos>").append(el("name", r.name))
                    .append(el("type code=\"" + (airports ? AIRPORT_TYPE : String.valueOf(r.categoryId)) + "\"",
                            airports ? "AIRPORT" : category(r.categoryId)))
                    .append(place(r.country, r.city, r.state, r.zip)).append(el("street", sn[0])).append(el("num", sn[1]))
                    .append(navid(r.lat, r.lon)).append("</navpos>");
        }
        return n == 0 ? doc(notFound, "nothing found", "") : doc(200, "OK", b.toString());
    }

    private static String category(long id) {
        return PoiStore.category(id) == null ? "" : PoiStore.category(id).getCategoryName();
    }

    /** "Avenida Paulista 1230" or "1230 Main St": {street, number}; the number may be "". */
    static String[] splitNumber(String s) {
        String t = s == null ? "" : s.trim();
        if (t.matches("\\d+[A-Za-z]? .+")) {
            return new String[] {t.substring(t.indexOf(' ') + 1), t.substring(0, t.indexOf(' '))};
        }
        if (t.matches(".+ \\d+[A-Za-z]?")) {
            return new String[] {t.substring(0, t.lastIndexOf(' ')), t.substring(t.lastIndexOf(' ') + 1)};
        }
        return new String[] {t, ""};
    }

    /** Point in polygon (lat, lon pairs), by ray casting. */
    static boolean inside(double[] p, double lat, double lon) {
        boolean in = false;
        for (int i = 0, j = p.length - 2; i + 1 < p.length; j = i, i += 2) {
            if ((p[i] > lat) != (p[j] > lat) && lon < (p[j + 1] - p[i + 1]) * (lat - p[i]) / (p[j] - p[i]) + p[i + 1]) {
                in = !in;
            }
        }
        return in;
    }

    private static String place(String country, String city, String state, String zip) {
        return el("country", country) + el("city streets=\"true\"", city) + el("state", state) + el("county", state)
                + el("code", zip);
    }

    private static String navid(double lat, double lon) {
        return "<navid latitude=\"" + lat + "\" longitude=\"" + lon + "\"/>";
    }

    private static String el(String tag, String text) {
        if (XNavData.isEmpty(text)) {
            return "";
        }
        String name = tag.indexOf(' ') > 0 ? tag.substring(0, tag.indexOf(' ')) : tag;
        return "<" + tag + ">" + esc(text) + "</" + name + ">";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String doc(int code, String message, String body) {
        return "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?><geo><message code=\"" + code + "\">" + esc(message)
                + "</message>" + body + "</geo>";
    }
}
