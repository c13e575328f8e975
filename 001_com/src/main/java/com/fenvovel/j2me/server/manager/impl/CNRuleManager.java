/*
 * Builds the rule set that a client downloads, through one shared RuleManager instance.
 * updateRules derives a server rule version from the configured version, the audio level and the
 * display-continue setting. It calls getThresholdRules only when the client sends a non-null
 * version that differs from that server version. getThresholdRules assembles a TxNode of unkeyed
 * values followed by four child nodes in a fixed order, and tags it with a version string from
 * getTotalVersion. Because it builds that tag from the same inputs, the tag equals the string
 * updateRules compared against.
 */
package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.j2me.datatypes.DataUtil;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.manager.RuleManager;
import com.fenvovel.j2me.server.util.ResourceLoader;

public class CNRuleManager extends RuleManager {
    public static int TNP_AUDIO_EVERYTHING = 3;
    public static int TNP_DISPLAY_CONTINUE = 1;
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    private static RuleManager ruleManager = new CNRuleManager();
    
    private CNRuleManager(){}
    /**
     * Returns the shared instance, typed as the RuleManager base so callers need not know the
     * subclass.
     */
    public static RuleManager getCNRuleManager(){
        return ruleManager;
    }
    @Override
    public TxNode updateRules(UserInfoWrapper user) throws ServerException {
        TxNode ruleNode = null;
        // A null client version takes the same path as a matching one: no rules are built and null
        // is returned.
        String ruleVersionIn = user.getRuleVersion();
        String min = user.getMin();
        // The audio level is fixed at TNP_AUDIO_EVERYTHING whatever the user's settings, so the
        // version's middle part is 3 unless that field is reassigned.
        int audioLevel = TNP_AUDIO_EVERYTHING;
        int audioLanguage = user.getAudioLanguage();
        int displayContinue = user.getDisplayContinue();

        // For a config version "7" and display continue 1, this gives "7.3.1".
        String serverRuleVersion = getTotalVersion(ResourceLoader.getInstance().getRuleVersion(), audioLevel, displayContinue);
        logger.debug("client version = " + ruleVersionIn + " server version = " + serverRuleVersion);
       /* The threshold rules are only sent when the client's rule version differs
        * from the server's; audio rules depend on the audio level and the continue
        * display depends on the second rule parameter.
        */
            if ((ruleVersionIn != null) && (!ruleVersionIn.equalsIgnoreCase(serverRuleVersion))){
                logger.debug("--------- updating RULES ------------min: " + min );
                // The fixed audio level is passed into the parameter named audioLanguage, and
                // every audio check in getThresholdRules compares it to TNP_AUDIO_EVERYTHING.
                ruleNode = getThresholdRules(audioLevel, displayContinue);
            }else{
                logger.debug("-- RULES are fine, no need update --");
            }
        // Null tells the caller there is nothing to send.
        return ruleNode;
    }

     
    /**
     * Values carry no keys, so a reader can only tell them apart by position; the top node gets 19
     * values before its children, and reordering or inserting any addValue shifts every later
     * value.
     */
    private TxNode getThresholdRules(int audioLanguage, int displayContinue){
        TxNode childNode = new TxNode();

        childNode.addValue(46L);

        childNode.addValue(2293760L);
        childNode.addValue(30720L);

        childNode.addValue(0L);
        childNode.addValue(0L);

        childNode.addValue(4915200L);
        childNode.addValue(81920L);

        // prep distances only when all audio is enabled
        int prepDistA = (audioLanguage == CNRuleManager.TNP_AUDIO_EVERYTHING) ? 9830400 : 0;
        int prepDistB = (audioLanguage == CNRuleManager.TNP_AUDIO_EVERYTHING) ? 102400 : 0;
        // When called from updateRules the argument equals TNP_AUDIO_EVERYTHING, so 9830400 and
        // 102400 are sent rather than zeros.
        childNode.addValue(prepDistA);
        childNode.addValue(prepDistB);

        childNode.addValue(0L);
        childNode.addValue(293L);

        // enable/disable continue
        if (displayContinue == CNRuleManager.TNP_DISPLAY_CONTINUE) {
            logger.debug("display continue");
        }
        // With displayContinue 1 this sends 40 and 1; any other value, including 0, sends -1 for
        // both.
        int textContinue = (displayContinue == CNRuleManager.TNP_DISPLAY_CONTINUE) ? 10*4 : -1;
        int symbolContinue = (displayContinue == CNRuleManager.TNP_DISPLAY_CONTINUE) ? 1 : -1;
        // The 150 sits between the two continue values, so the order is textContinue, 150,
        // symbolContinue.
        childNode.addValue(textContinue);
        childNode.addValue(150L);
        childNode.addValue(symbolContinue);

        childNode.addValue(2L);

        // prep offsets only when all audio is enabled
        int lateTts = (audioLanguage == CNRuleManager.TNP_AUDIO_EVERYTHING) ? 2 : 0;
        int closeTts = (audioLanguage == CNRuleManager.TNP_AUDIO_EVERYTHING) ? 1 : 0;
        // From updateRules these come out as 2 and 1; any other audio level sends 0 and 0.
        childNode.addValue(lateTts);
        childNode.addValue(closeTts);

        childNode.addValue(40L);
        childNode.addValue(15L);

        // Holds 28 values, indices 0 to 27 as the trailing comments number them.
        TxNode deviationChildNode = new TxNode();
        //deviation rules

        deviationChildNode.addValue(22L);  //  0 matchDevPercentTrackk
        deviationChildNode.addValue(250L);  // 1
        deviationChildNode.addValue(500L);  // 2 dev
        deviationChildNode.addValue(250L);  // 3 usecell
        deviationChildNode.addValue(200L);  // 4 cell dev

        deviationChildNode.addValue(1L);    // 5 cellMode
        deviationChildNode.addValue(100L);  // 6 cellDistance
        deviationChildNode.addValue(8L);    // 7 cellAcuraccy
        deviationChildNode.addValue(12L);   // 8 cellChangeTime
        deviationChildNode.addValue(5L);    // 9 cellGap
        deviationChildNode.addValue(20L); // 10 cellCount
        deviationChildNode.addValue(200L);  // 11 cellSpeedTh

        deviationChildNode.addValue(150L);  // 12 cellSlowSpeedTh
        deviationChildNode.addValue(75L);   // 13 cellMedSpeedTh
        deviationChildNode.addValue(60L);   // 14 cellFastSpeedTh
        deviationChildNode.addValue(135L);  // 15 cellAccelerationTh
        deviationChildNode.addValue(30L);   // 16 cellDceTh
        deviationChildNode.addValue(250L);  // 17 cellFshTh
        deviationChildNode.addValue(50000L); // 18 cellMshTh
        deviationChildNode.addValue(95L);   // 19 headingFactor

        deviationChildNode.addValue(0L);    // 20 cellMinContigEstimate
        deviationChildNode.addValue(5L);    // 21 cellMinCellWeight
        deviationChildNode.addValue(5L);    // 22 cellMinCellFactor
        deviationChildNode.addValue(3L);    // 23 cellMinX6Weight
        deviationChildNode.addValue(3L);    // 24 cellMinX6Factor
        deviationChildNode.addValue(48L);   // 25 cellMaxCellWeight
        deviationChildNode.addValue(5L);    // 26 cellMaxCellFactor
        deviationChildNode.addValue(30L);   // 27 cellMaxX6Weight

        // Children come after all top-level values, in the order deviation, predictor, zoom, then
        // the binary table.
        childNode.addChild(deviationChildNode);

        // Holds 17 values, indices 0 to 16.
        TxNode predictorChildNode = new TxNode();

        //predictor rules
        predictorChildNode.addValue(26L);   // 0 slowSpeedThreshold
        predictorChildNode.addValue(30L);   // 1 mediumSpeedThreshold
        predictorChildNode.addValue(6L);    // 2 minStabilizationTime
        predictorChildNode.addValue(10L);   // 3 maxStabilizationTimeX10

        predictorChildNode.addValue(200L);  // 4 slowSpeedStabilizationTimeX10

        predictorChildNode.addValue(100L);  // 5 mediumSpeedStabilizationTimeX10
        predictorChildNode.addValue(200L);  // 6 fastSpeedStabilizationTimeX10
        predictorChildNode.addValue(100L);  // 7 composeStabilizationDistance
        predictorChildNode.addValue(50L);  // 8 highwayComposeStabilizationDistance

        predictorChildNode.addValue(500L);  // 9 forceComposeDistance
        predictorChildNode.addValue(30L);   // 10 slowSpeedThresholdX10
        predictorChildNode.addValue(75L);   // 11 mediumSpeedThresholdX10
        predictorChildNode.addValue(20L);   // 12 thresholdremoveZeroLength

        predictorChildNode.addValue(90L);   // 13 differentStreetDegree
        predictorChildNode.addValue(15L); // 14 sameStreetDistance
        predictorChildNode.addValue(40L);   // 15 differentStreetDistance
        predictorChildNode.addValue(90L);   // 16 expectedTurnDegree

        childNode.addChild(predictorChildNode);

        // Holds 19 unlabelled values, read by position like the others.
        TxNode zoomChildNode = new TxNode();

        // zoom rules:
        zoomChildNode.addValue(16L);
        zoomChildNode.addValue(31L);
        zoomChildNode.addValue(31L);
        zoomChildNode.addValue(31L);
        zoomChildNode.addValue(30L);
        zoomChildNode.addValue(31L);

        zoomChildNode.addValue(22L);
        zoomChildNode.addValue(22L);
        zoomChildNode.addValue(22L);
        zoomChildNode.addValue(22L);

        zoomChildNode.addValue(6L);
        zoomChildNode.addValue(22L);
        zoomChildNode.addValue(4L);
        zoomChildNode.addValue(6L);

        zoomChildNode.addValue(4L);
        zoomChildNode.addValue(6L);
        zoomChildNode.addValue(4L);
        zoomChildNode.addValue(6L);
        zoomChildNode.addValue(4L);

        childNode.addChild(zoomChildNode);

        TxNode k_valueBinData = new TxNode();
        // One plain value precedes the binary payload in this child.
        k_valueBinData.addValue(20L);
        
        int[] kv1 = new int[] {1994, 4768, 6712, 7573, 7910, 8050, 8114, 8145};
        int[] kv2 = new int[] {2181, 4898, 6761, 7588, 7915, 8052, 8114, 8146};
        
        int[] kv3 = new int[] {6906, 7784, 8001, 8082, 8121, 8143, 8156, 8164};
        int[] kv4 = new int[] {6903, 7784, 8001, 8082, 8121, 8143, 8156, 8164};
        
        int[] dv1 = new int[] {119, 42, 13, 4, 2, 1, 0, 0};
        int[] dv2 = new int[] {143, 51, 16, 5, 2, 1, 0, 0};
        
        int[] dv3 = new int[] {267, 95, 29, 9, 3, 1, 1, 0};
        int[] dv4 = new int[] {213, 75, 23, 7, 2, 0, 0, 0};
        
        // The inner arrays allocated here are replaced below; each replacement must hold exactly 8
        // entries, because the loop bound and the buffer size both use kvs[0].length.
        int[][] kvs = new int[4][8];
        int[][] dvs = new int[4][8];
        
        kvs[0] = kv1;
        kvs[1] = kv2;
        kvs[2] = kv3;
        kvs[3] = kv4;
        
        dvs[0] = dv1;
        dvs[1] = dv2;
        dvs[2] = dv3;
        dvs[3] = dv4;
        
        // per index: 4 kv shorts followed by 4 dv shorts
        byte[] binData = new byte[(kvs.length + dvs.length) * kvs[0].length * 2];
        // The buffer is (4 + 4) * 8 * 2 = 128 bytes: eight rows of sixteen bytes, two bytes per
        // value.
        k_valueBinData.setBinData(binData);
        // i << 4 is i * 16, the start of row i; for i = 1, the kv shorts go to offsets 16, 18, 20
        // and 22 and the dv shorts to 24 through 30, and row 7 ends at byte 127. The largest
        // value, 8164, fits in a signed short.
        for (int i = 0; i < kvs[0].length; i++){
            DataUtil.writeShort(k_valueBinData.getBinData(), kvs[0][i], (i << 4));
            DataUtil.writeShort(k_valueBinData.getBinData(), kvs[1][i], (i << 4) + 2);
            DataUtil.writeShort(k_valueBinData.getBinData(), kvs[2][i], (i << 4) + 4);
            DataUtil.writeShort(k_valueBinData.getBinData(), kvs[3][i], (i << 4) + 6);
            // dv short 1,2,3,4
            DataUtil.writeShort(k_valueBinData.getBinData(), dvs[0][i], (i << 4) + 8);
            DataUtil.writeShort(k_valueBinData.getBinData(), dvs[1][i], (i << 4) + 10);
            DataUtil.writeShort(k_valueBinData.getBinData(), dvs[2][i], (i << 4) + 12);
            DataUtil.writeShort(k_valueBinData.getBinData(), dvs[3][i], (i << 4) + 14);
        }
        
        childNode.addChild(k_valueBinData);
        // Built from the same arguments updateRules used, so it equals serverRuleVersion there,
        // for example "7.3.1".
        String ruleVersion = getTotalVersion(ResourceLoader.getInstance().getRuleVersion(), audioLanguage, displayContinue);
        // The version travels as the node's message, after the values and children.
        childNode.addMsg(ruleVersion);

        return childNode;
    }

    /**
     * Plain concatenation with dots; a null config version yields "null.3.1" by Java string
     * conversion, and the result is compared case-insensitively in updateRules.
     */
    protected String getTotalVersion(String serverConfigVersion, int audioLanguageType, int displayContinue){
        String version = serverConfigVersion + "." + audioLanguageType+"."+displayContinue;
        return version;
    }
}
