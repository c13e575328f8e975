/*
 * Part of the XNav review service stand-in: ratings and reviews kept per POI and user in memory,
 * seeded from xnav/reviews.txt; averages and counts are computed from them.
 */
package com.fenvovel.xnav.telenavfinder;

import com.fenvovel.xnav.datatype.telenavfinder.PoiRatingReviewSummary;
import com.fenvovel.xnav.datatype.telenavfinder.PoiReview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewStore {
    /** Review type of user ratings and reviews. */
    public static final int USER_REVIEW = 1;
    private static final int SUMMARY_TEXT_LIMIT = 40;

    private static class Entry {
        long reviewId, poiId, userId;
        String userName, price, text;
        int rating;
        Date time;
    }

    private static Map<Long, List<Entry>> byPoi;
    private static long lastId;

    private static List<Entry> entries(long poiId) {
        if (byPoi == null) {
            byPoi = new HashMap<Long, List<Entry>>();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // reviewId|poiId|userId|userName|rating|price|date|text
            for (String[] f : XNavData.read("reviews.txt")) {
                Entry e = new Entry();
                e.reviewId = Long.parseLong(f[0]);
                e.poiId = Long.parseLong(f[1]);
                e.userId = Long.parseLong(f[2]);
                e.userName = f[3];
                e.rating = Integer.parseInt(f[4]);
                e.price = f[5];
                try {
                    e.time = df.parse(f[6]);
                } catch (ParseException ex) {
                    throw new IllegalStateException("bad date in reviews.txt: " + f[6]);
                }
                e.text = f[7];
                lastId = Math.max(lastId, e.reviewId);
                entries(e.poiId).add(e);
            }
        }
        List<Entry> l = byPoi.get(poiId);
        if (l == null) {
            l = new ArrayList<Entry>();
            byPoi.put(poiId, l);
        }
        return l;
    }

    public static synchronized double average(long poiId) {
        List<Entry> l = entries(poiId);
        double sum = 0;
        for (Entry e : l) {
            sum += e.rating;
        }
        return l.isEmpty() ? 0 : Math.round(sum / l.size() * 10) / 10.0;
    }

    public static synchronized int ratingCount(long poiId) {
        return entries(poiId).size();
    }

    /** The user's rating of the POI, 0 when none. */
    public static synchronized int userRating(long poiId, long userId) {
        for (Entry e : entries(poiId)) {
            if (e.userId == userId) {
                return e.rating;
            }
        }
        return 0;
    }

    /** Stores the user's rating (replacing an earlier one) and returns the previous rating or 0. */
    public static synchronized int rate(long poiId, long userId, int rating) {
        for (Entry e : entries(poiId)) {
            if (e.userId == userId) {
                int old = e.rating;
                e.rating = rating;
                e.time = new Date();
                return old;
            }
        }
        Entry e = new Entry();
        e.reviewId = ++lastId;
        e.poiId = poiId;
        e.userId = userId;
        e.rating = rating;
        e.time = new Date();
        entries(poiId).add(e);
        return 0;
    }

    /** The entries with a text, newest first. */
    private static List<Entry> reviewed(long poiId) {
        List<Entry> l = new ArrayList<Entry>();
        for (Entry e : entries(poiId)) {
            if (!XNavData.isEmpty(e.text)) {
                l.add(e);
            }
        }
        Collections.sort(l, new Comparator<Entry>() {
            public int compare(Entry a, Entry b) {
                int c = b.time.compareTo(a.time);
                return c != 0 ? c : Long.compare(a.reviewId, b.reviewId);
            }
        });
        return l;
    }

    public static synchronized int reviewCount(long poiId) {
        return reviewed(poiId).size();
    }

    /** The summary of a rated POI, or null when nobody has rated it. */
    public static synchronized PoiRatingReviewSummary summary(long poiId) {
        List<Entry> l = entries(poiId);
        if (l.isEmpty()) {
            return null;
        }
        List<Entry> texts = reviewed(poiId);
        int priced = 0, dollars = 0;
        for (Entry e : l) {
            if (!XNavData.isEmpty(e.price)) {
                priced++;
                dollars += e.price.length();
            }
        }
        PoiStore.Row row = PoiStore.find(poiId);
        return new PoiRatingReviewSummary(poiId, USER_REVIEW, average(poiId), l.size(), texts.size(),
                row == null ? null : PoiStore.categoryPath(row.categoryId),
                texts.isEmpty() ? null : truncate(texts.get(0).text, SUMMARY_TEXT_LIMIT),
                priced == 0 ? null : "$$$$$".substring(0, Math.max(1, Math.round((float) dollars / priced))));
    }

    /** The reviews from index start to end (both included), newest first. */
    public static synchronized List<PoiReview> reviews(long poiId, int start, int end, int charLimit) {
        List<Entry> l = reviewed(poiId);
        List<PoiReview> out = new ArrayList<PoiReview>();
        for (int i = Math.max(0, start); i <= end && i < l.size(); i++) {
            out.add(toReview(l.get(i), charLimit));
        }
        return out;
    }

    /** A review by its id, or else the review that this reviewer wrote on the POI; null if none. */
    public static synchronized PoiReview review(long reviewId, long poiId, int charLimit) {
        for (Entry e : reviewed(poiId)) {
            if (e.reviewId == reviewId) {
                return toReview(e, charLimit);
            }
        }
        for (Entry e : reviewed(poiId)) {
            if (e.userId == reviewId) {
                return toReview(e, charLimit);
            }
        }
        return null;
    }

    private static PoiReview toReview(Entry e, int charLimit) {
        return new PoiReview(e.reviewId, e.poiId, USER_REVIEW, e.userId, e.userName, e.rating,
                truncate(e.text, charLimit), e.time);
    }

    static String truncate(String s, int limit) {
        if (s == null || limit <= 0 || s.length() <= limit) {
            return s;
        }
        return s.substring(0, Math.max(0, limit - 3)).trim() + "...";
    }
}
