/*
 * Appends app-update entries to a client's startup response tree. Both methods read the client's
 * carrier, platform, locale (defaulting to en_US) and version from the UserInfoWrapper and decide
 * whether an update applies. When one does, they add to startUpNode a child TxNode holding the
 * value 113 and a version message. Each method opens a MODULE CLI transaction and completes it at
 * the end. updateClientAppVersion takes its data from ClientAppVersionHolder, while
 * updateSNClientAppVersion looks up configured app nodes in SNClientAppVersionManager and compares
 * build numbers through isNewerBuildAvailable.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.manager.SNClientAppVersionManager;
import com.fenvovel.j2me.server.resource.ClientAppVersionHolder;
import com.televigation.log.TVCategory;

import java.util.HashMap;
import java.util.Vector;

public class StartUpUtil {

    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance("com.fenvovel.j2me.server.util.StartUpUtil");

    /**
     * Adds an update node with the configured app version node to the startup node.
     * J2ME clients only get it when their version differs from the configured one.
     * @param wrapper
     * @param startUpNode
     */
    public static void updateClientAppVersion(UserInfoWrapper wrapper,
            TxNode startUpNode) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
            cli.setFunctionName("updateClientAppVersion");
        String carrier = wrapper.getCarrier();
        String platform = wrapper.getPlatform();
        String locale = wrapper.getLocale() == null ? "en_US" : wrapper.getLocale().toString();
        String clientVersion = wrapper.getVersion();
        logger.debug("updateClientAppVersion: cariier:" + carrier + " locale:" + locale);
        ClientAppVersionHolder clientAppVerHolder = ClientAppVersionHolder.getInstance();
        TxNode versionNode = clientAppVerHolder.getAppVersionNode(wrapper);
        // Non-J2ME clients always enter this block. J2ME clients enter only when a version node
        // exists and their version differs, ignoring case, from the node's message at index 2. In
        // both cases the update node is attached only if versionNode is non-null, so a client with
        // no configured node gets nothing added.
        if(!"J2ME".equals(platform) ||("J2ME".equals(platform) && versionNode != null
                && !clientVersion.equalsIgnoreCase(versionNode.msgAt(2)))) {
            TxNode updateNode = new TxNode();
            updateNode.addValue(113L);
            updateNode.addMsg(ClientAppVersionHolder.getInstance().getVersion(wrapper));
            if(versionNode != null){
                updateNode.addChild(versionNode);
                startUpNode.addChild(updateNode);
            }
            if (logger.isDebugEnabled()) {
                logger.debug("updateNode response:" + updateNode);
            }
        }
        	cli.complete();
    }

    /**
     * Adds an update node for the first mandatory app entry configured for the
     * client's carrier, platform, locale and device whose build is newer than
     * the client's build.
     * @param wrapper
     * @param startUpNode
     */
    public static void updateSNClientAppVersion(UserInfoWrapper wrapper,
            TxNode startUpNode) {
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
            cli.setFunctionName("updateClientAppVersion");
        String carrier = wrapper.getCarrier();
        String platform = wrapper.getPlatform();
        String locale = wrapper.getLocale() == null ? "en_US" : wrapper.getLocale().toString();
        String device = wrapper.getDevice();
        String clientVersion = wrapper.getVersion();
        logger.debug("updateClientAppVersion: carrier:" + carrier + " platform:" + platform + " device:" + device
                         + " locale:" + locale+"clientVersion:"+clientVersion);
        HashMap appChildren = SNClientAppVersionManager.getAppInfos();
        // Entries are keyed carrier_platform_locale_device; for example, carrier "X", platform
        // "J2ME", locale "en_US" and device "D" give "X_J2ME_en_US_D". A missing entry means no
        // update is added.
        Vector vApps = (Vector) appChildren.get(carrier + "_" + platform + "_" + locale+ "_" + device);
        if (vApps != null) {
            for (int i = 0; i < vApps.size(); i++) {
                TxNode node = (TxNode) vApps.get(i);
                // Message 0 is the mandatory flag: a missing value, or "0" after trimming, skips
                // the entry, and any other value makes it a candidate.
                String updateMandatory = node.msgAt(0) == null ? "0" : node.msgAt(0);
                boolean dontUpdate = updateMandatory.trim().equals("0");
                if(!dontUpdate){
                    String oldBuild = node.msgAt(5);
                    String newBuild = node.msgAt(6);
                    // The client's build number is compared with message 6 of the node. The first
                    // entry that passes is copied message by message into a new child, and the
                    // loop stops, so at most one update node is added per call.
                    if(isNewerBuildAvailable(wrapper.getBuildNumber(), newBuild)){
                        TxNode updateNode = new TxNode();
                        updateNode.addValue(113L);
                        updateNode.addMsg(SNClientAppVersionManager.getAppInfoVersion());
                        TxNode childNode = new TxNode();
                        for(int j =0; j< node.msgsSize();j++){
                            childNode.addMsg(node.msgAt(j));
                        }
                        updateNode.addChild(childNode);
                        startUpNode.addChild(updateNode);
                        if (logger.isDebugEnabled()) {
                             logger.debug("updateNode response:" + updateNode +" for user:"+wrapper.toString());
                         }
                        cli.addData("updateInfo", "client updated to "+ newBuild );
                         break;
                    }
                }
            }
        }
        cli.complete();
    }
    
    /**
     * validate latest build above build used by the client
     * @param oldBuildNum
     * @param targetBuildNum
     * @return true - newBuild available
     *             false - newBuild not available
     */
    private static boolean isNewerBuildAvailable(String oldBuildNum ,String targetBuildNum){
        // A missing target build never triggers an update, while a client with no build number is
        // treated as out of date. Non-numeric values on either side return false; otherwise, for
        // example, old "120" and target "125" return true, and equal builds return false.
        if(targetBuildNum == null || "".equals(targetBuildNum)){
            return false;
        }
        if(oldBuildNum == null || "".equals(oldBuildNum)){
            return true;
        }
        long oldBuildNumber = 0;
        long newBuildNumber =0;
        try{
            oldBuildNumber = Long.parseLong(oldBuildNum);
            newBuildNumber = Long.parseLong(targetBuildNum);
        }catch(Exception ex){
          return false;
        }
        if(newBuildNumber > oldBuildNumber){
            return true;
        }else{
            return false;
        }
    }
}
