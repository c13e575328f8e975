/*
 * Stand-in for the XNav ad service handle (XNavClient.AD), a plain stand-in: the banner ads are
 * those of the sponsored POIs (xnav/pois.txt) within the ad radius of the device, nearest first.
 */
package com.fenvovel.xnav.client;

import com.fenvovel.kernel.datatype.backend.telenavfinder.IBannerAD;
import com.fenvovel.kernel.datatype.backend.user.IMobileDeviceLocation;
import com.fenvovel.kernel.datatype.backend.user.IMobileDeviceProfile;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.datatype.telenavfinder.BannerAd;
import com.fenvovel.xnav.telenavfinder.PoiStore;

import java.util.ArrayList;
import java.util.List;

public class AdApi {
    public IBannerAD[] loadBannerADs(long userId, IMobileDeviceProfile profile, IMobileDeviceLocation location)
            throws ServiceOperationException, XNavServerResponseException {
        if (location == null) {
            throw new ServiceOperationException("ad service: no device location");
        }
        PoiStore.Query q = new PoiStore.Query();
        q.lat = location.getLat() / 100000.0;
        q.lon = location.getLon() / 100000.0;
        q.radiusKm = BannerAd.RADIUS_DM5 * 1.113195e-03;
        q.sortType = 0;
        List<IBannerAD> ads = new ArrayList<IBannerAD>();
        for (PoiStore.Hit h : PoiStore.search(PoiStore.pois(), q)) {
            if (h.row.sponsor) {
                ads.add(new BannerAd(h.row));
            }
        }
        return ads.toArray(new IBannerAD[ads.size()]);
    }
}
