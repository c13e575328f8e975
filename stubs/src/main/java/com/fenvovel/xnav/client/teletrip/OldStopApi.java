// Stand-in for the TeleTrip client's old Stop[] API, shared by Favorite and RecentStop: converts
// db.trip.Stop records to and from the stored personal stops.
package com.fenvovel.xnav.client.teletrip;

import com.fenvovel.backend.datatype.teletrip.PersonalStopStore;
import com.fenvovel.kernel.datatype.backend.TreeStore;
import com.fenvovel.kernel.datatype.backend.teleaddress.IAddress;
import com.fenvovel.kernel.datatype.backend.teleaddress.IStreet;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IPoi;
import com.fenvovel.kernel.datatype.backend.teletrip.IPersonalStop;
import com.fenvovel.kernel.datatype.backend.teletrip.PersonalStop;
import com.fenvovel.xnav.client.datatype.DataTypeDefaultFactory;
import com.televigation.db.address.Address;
import com.televigation.db.trip.Stop;
import java.util.List;

abstract class OldStopApi {
    private final boolean favorites;

    OldStopApi(boolean favorites) {
        this.favorites = favorites;
    }

    PersonalStopStore store(long userId) {
        return favorites ? PersonalStopStore.favorites(userId) : PersonalStopStore.recentStops(userId);
    }

    Stop[] fetchMore(long userId, long stopId, int count) {
        return toDbStops(store(userId).after(stopId, count, !favorites));
    }

    Stop[] query(long userId, long stopId, int count, String keyword) {
        List found = store(userId).search(-1, keyword, !favorites);
        int from = 0;
        if (stopId > 0) {
            for (int i = 0; i < found.size(); i++) {
                if (((IPersonalStop) found.get(i)).getStopId() == stopId) {
                    from = i + 1;
                    break;
                }
            }
        }
        return toDbStops(TreeStore.page(found, from, count > 0 ? from + count : 0));
    }

    /** Applies the client's changes and returns what changed since lastSyncTime, with the new sync time. */
    Object[] sync(long userId, long lastSyncTime, Stop[] added, long[] deletedIds, Stop[] updated) {
        PersonalStopStore store = store(userId);
        long now = TreeStore.tick();
        TreeStore.Changes c;
        synchronized (store) {
            for (int i = 0; added != null && i < added.length; i++) {
                store.addItem(toPersonalStop(added[i]), now);
            }
            for (int i = 0; updated != null && i < updated.length; i++) {
                store.updateItem(toPersonalStop(updated[i]), now);
            }
            for (int i = 0; deletedIds != null && i < deletedIds.length; i++) {
                store.deleteById(deletedIds[i], now);
            }
            c = store.changesSince(lastSyncTime, now);
        }
        c.created.addAll(c.updated);
        long[] deleted = new long[c.deleted.size()];
        for (int i = 0; i < deleted.length; i++) {
            deleted[i] = ((IPersonalStop) c.deleted.get(i)).getStopId();
        }
        return new Object[] {toDbStops(c.created), deleted, new Integer(store.liveItems(false).size()),
            new Long(c.syncTime)};
    }

    PersonalStop toPersonalStop(Stop stop) {
        PersonalStop p = new PersonalStop(favorites, false);
        p.setStopId(stop.getStopId() == null ? -1 : stop.getStopId().longValue());
        p.setLabel(stop.getLabel());
        Address a = stop.getAddress();
        if (a != null) {
            IAddress ia = DataTypeDefaultFactory.getFactory().createAddress();
            ia.setStreet(a.getStreet());
            ia.setCity(a.getCity());
            ia.setProvince(a.getProvince());
            ia.setPostalCode(a.getPostalCode());
            ia.setCountry(a.getCountry());
            ia.setLat(a.getLat());
            ia.setLon(a.getLon());
            p.setAddress(ia);
        }
        return p;
    }

    static Stop[] toDbStops(List stops) {
        Stop[] result = new Stop[stops.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = toDbStop(PersonalStop.copyOf((IPersonalStop) stops.get(i)));
        }
        return result;
    }

    static Stop toDbStop(PersonalStop p) {
        Stop s = new Stop();
        s.setStopId(new Long(p.getStopId()));
        s.setLabel(p.getLabel());
        IAddress ia = p.getPoi() != null ? p.getPoi().getAddress() : p.getAddress();
        Address a = new Address();
        if (ia != null) {
            IStreet street = ia.getStreetInfo();
            a.setStreet(street == null ? null : street.getFirstLine());
            a.setCity(ia.getCity());
            a.setProvince(ia.getProvince());
            a.setPostalCode(ia.getPostalCode());
            a.setCountry(ia.getCountry());
            a.setLat(ia.getLat());
            a.setLon(ia.getLon());
        }
        IPoi poi = p.getPoi();
        if (poi != null && s.getLabel() == null) {
            s.setLabel(poi.getBrandName());
        }
        s.setAddress(a);
        return s;
    }
}
