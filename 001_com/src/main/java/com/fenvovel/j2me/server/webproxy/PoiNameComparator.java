/*
 * Orders AddressData entries by brandname using case-sensitive String.compareTo; the city and zip
 * search uses it to sort results before paging.
 */
package com.fenvovel.j2me.server.webproxy;

import com.velbenix.apirequest.address.AddressData;

import java.util.Comparator;

class PoiNameComparator
        implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {

        AddressData item1 = (AddressData) o1;
        AddressData item2 = (AddressData) o2;
        String poi1 = item1.brandname;
        String poi2 = item2.brandname;

        return poi1.compareTo(poi2);

    }
}
