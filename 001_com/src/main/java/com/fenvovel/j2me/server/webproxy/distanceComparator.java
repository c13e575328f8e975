/*
 * Orders Poi objects by ascending getDistance through Double.compareTo, so a NaN distance sorts
 * last; the distance searches page their results in this order.
 */
package com.fenvovel.j2me.server.webproxy;

import com.televigation.db.poi.Poi;

import java.util.Comparator;

class distanceComparator
        implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {

        Poi poi1 = (Poi) o1;
        Poi poi2 = (Poi) o2;

        Double distance1 = new Double(poi1.getDistance());
        Double distance2 = new Double(poi2.getDistance());
        return distance1.compareTo(distance2);

    }
}
