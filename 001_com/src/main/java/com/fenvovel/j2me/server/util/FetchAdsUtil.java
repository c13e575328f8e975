/*
 * Builds the ads reply for a client: fetchAds checks the client version and the ads switch, starts
 * a TxNode with 189, lets attachAdChild add at most one Ads child, then appends 64 when a child
 * was added or 65 with an error message otherwise. attachAdChild loads banner ads for the user's
 * device and location, takes the first one, and sends it only when its label differs from the
 * version the client reported, attaching an image from AdsHolder. Its steps are logged on a
 * CliTransaction that is completed when the method ends.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Ads;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.UserManager;
import com.fenvovel.j2me.server.resource.AdsHolder;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.kernel.datatype.backend.telenavfinder.IBannerAD;
import com.fenvovel.kernel.datatype.backend.user.IMobileDeviceLocation;
import com.fenvovel.kernel.datatype.backend.user.IMobileDeviceProfile;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.client.XNavClient;
import com.fenvovel.xnav.client.XNavServerResponseException;
import com.fenvovel.xnav.datatype.user.MobileDeviceLocation;
import com.fenvovel.xnav.datatype.user.MobileDeviceProfile;
import com.televigation.log.TVCategory;

import java.text.SimpleDateFormat;

public class FetchAdsUtil {
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(FetchAdsUtil.class.getName());

    private static ResourceLoader resource = ResourceLoader.getInstance();
    
    public static TxNode fetchAds(UserInfoWrapper user, int lat, int lon) {
        // Returns null instead of a reply node unless UserManager accepts the client for version
        // "5.2" and ads are enabled.
        if (!UserManager.isSupportedVersion(user, "5.2") || !resource.isAdsEnabled()){
            return null;
        }else{
            String adsVersion = user.getAdsVersion();
            logger.debug("adsVersion:" + adsVersion);
            
            TxNode respNode = new TxNode();
            respNode.addValue(189L);
    
            try {
                attachAdChild(respNode, adsVersion, user, lat, lon);
                // No child means nothing was sent: ads disabled, no banner use, no ads returned,
                // or the client already has this label.
                if (respNode == null || respNode.childrenSize() == 0) {
                   respNode.addValue(65L);
                   respNode.addMsg(ErrorMessages.getInstance(user).VOID_FETCH_ERROR);
                } else {
                   respNode.addValue(64L);
                }
            } catch (Exception e) {
                respNode.addValue(65L);
                respNode.addMsg(ErrorMessages.getInstance(user).GET_ADS_ERROR);
            }
            logger.debug("ads respNode >>"+respNode);
            return respNode;
        }
    }

    private static void attachAdChild(TxNode respNode, String adsVersion, UserInfoWrapper wrapper, int lat,
            int lon) throws XNavServerResponseException, ServiceOperationException {

        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("attachAdChild");
        
        // This early return sits before the try block, so it completes the transaction itself.
        if (!resource.isAdsEnabled()) {
            logger.debug("ads is disabled!");
            cli.addData("info", "ads is disabled");
            cli.complete();
            return;
        }
        
        // The finally block completes the transaction on every later path, including exceptions,
        // which then reach fetchAds.
        try {
        // The user id must be a decimal long; otherwise Long.parseLong throws
        // NumberFormatException.
        long userId = Long.parseLong(wrapper.getUserId());

        IMobileDeviceProfile profile = new MobileDeviceProfile();
        profile.setDevice(wrapper.getDevice());
        profile.setCarrier(wrapper.getCarrier());

        IMobileDeviceLocation location = new MobileDeviceLocation();
        location.setLat(lat);
        location.setLon(lon);

        DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
        
        IBannerAD[] adList = null;
        // Without the device's banner flag adList stays null and no child is attached.
        if( device.isUseBannerAD() ){
            adList = XNavClient.AD.loadBannerADs(userId, profile, location);
        }else{
            cli.addData("info","do NOT use banner ADs");
            if( logger.isDebugEnabled() ) 
                logger.debug("do NOT use banner ADs");
        }
             
        
        if (adList != null && adList.length > 0) {
            // Only the first ad is considered; the rest of the list is ignored.
            IBannerAD selectedAD = adList[0];
            if (FetchAdsUtil.isNeedUpdate(adsVersion, selectedAD)) {
                Ads ads = new Ads();
                // version is set to the label, the same value isNeedUpdate compares with the
                // user's adsVersion.
                ads.version = selectedAD.getAdLabel();
                ads.adsId = selectedAD.getAdId();
                ads.adsType = selectedAD.getAdType();
                ads.poiId = selectedAD.getPoiId();
                ads.radius = selectedAD.getRadius();
                ads.isPoundEnabled = selectedAD.isPoundEnabled();
                ads.isStarEnabled = selectedAD.isStarEnabled();
                ads.startTime = selectedAD.getStartTime().getTime();
                ads.endTime = selectedAD.getEndTime().getTime();
                ads.adsBuyerName = selectedAD.getAdBuyerName();
                ads.adsLabel = selectedAD.getAdLabel();
                ads.adsKeyWord = selectedAD.getKeyWord();
                // Start and end are sent twice: from getTime() and as "yyyy-MM-dd HH:mm:ss" text.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                ads.adsStartTime = dateFormat.format(selectedAD.getStartTime());
                ads.adsEndTime = dateFormat.format(selectedAD.getEndTime());
                // The link is sent only for star-enabled ads that have a URL.
                if (selectedAD.isStarEnabled() && selectedAD.getUrl() != null) {
                    ads.url = selectedAD.getUrl().toExternalForm();
                }
                
                int adsImageIndex = device.getAdsImageIndex();
                // The image is looked up by ad label and the device's image index.
                TxNode imageNode = AdsHolder.getInstance().getAdsImageNode(selectedAD.getAdLabel(),adsImageIndex);

                // With no image node at all, ads.images stays unset; with a node but no binary
                // data, the "default" image at the same index is used.
                if( imageNode != null ){
                    if( imageNode.getBinData() != null ){
                        ads.images = imageNode.getBinData();
                    }else{
                        logger.debug("Error! there is matching images for this Ads[id]:"+ads.adsId+" load default one");
                        imageNode = AdsHolder.getInstance().getAdsImageNode("default",adsImageIndex);
                        ads.images = imageNode.getBinData();
                    }
                }
                cli.addData("info", "ads updated to "+ads.adsLabel);
                logger.debug("ads is updated "+ads.adsLabel);
                // Adding this child is what makes fetchAds append 64.
                respNode.addChild(ads.toTxNode());
                
                 
            }else{
                cli.addData("info", "ads does not need update! verison is same.");
                logger.debug("ads does not need update! verison is same.");
            }
        }        
        } finally {
            cli.complete();
        }
    }

    /**
     * Expects a non-null adsVersion; a null ad means no update, and labels are compared ignoring
     * case, so "Spring" and "SPRING" count as the same version.
     */
    private static boolean isNeedUpdate(String adsVersion, IBannerAD ads) {
        if (ads == null) {
            return false;
        }
        else if (adsVersion.equalsIgnoreCase(ads.getAdLabel())) {
            return false;
        } else {
            return true;
        }
    }

}
