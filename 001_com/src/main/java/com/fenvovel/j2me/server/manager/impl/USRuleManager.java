package com.fenvovel.j2me.server.manager.impl;

import com.fenvovel.j2me.datatypes.DataUtil;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.manager.ExternalServiceManager;
import com.fenvovel.j2me.server.manager.RuleManager;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.xnav.client.preferences.FenvoVelPrefsManager;
import com.fenvovel.xnav.preferences.FenvoVelPreferences;

public class USRuleManager extends RuleManager
{
	private static RuleManager rm = new USRuleManager();

	private USRuleManager()
	{
	};

	public static RuleManager getUSRuleManager()
	{
		return rm;
	}

	/**
	 * Returns null when rules are disabled, there is no DB service, nothing changed, or any
	 * exception occurs; the caller then adds no node.
	 */
	public TxNode updateRules(UserInfoWrapper user) throws ServerException
	{
		if(!DevicePropertiesHolder.getInstance().getDeviceProperties(user).isNeedNavRule())
			return null;
		if (!ExternalServiceManager.NEED_DB_SERVICE)
			return null;
		TxNode thresholdRuleNode = null;
		String rulesVersion = user.getRuleVersion();
		String min = user.getMin();
		try
		{
			FenvoVelPrefsManager prefsMgr = new FenvoVelPrefsManager();
			FenvoVelPreferences serverPrefs = prefsMgr.fetchFenvoVelPreferences(min);
			String totalVersion = getTotalVersion(ResourceLoader.getInstance().getRuleVersion(), serverPrefs);
			int displayContinue = user.getDisplayContinue();
			int audioLevel = user.getAudioLevel();
			logger.debug("client version = " + rulesVersion + " server version = " + totalVersion);
			// && binds tighter than ||, so a null client version alone triggers no update; only a
			// mismatched version, display-continue or audio level does.
			if (rulesVersion != null && rulesVersion.equalsIgnoreCase(totalVersion) == false || displayContinue != serverPrefs.getDisplayContinue() ||
				audioLevel != serverPrefs.getAudioLevel())
			{
				logger.debug("--------- updating RULES ------------min: " + min);
				logger.debug("display continue from server:" + serverPrefs.getDisplayContinue());
				// The client's audio level and language overwrite the server values before
				// storing.
				serverPrefs.setAudioLevel(audioLevel);
				serverPrefs.setLanguage(user.getAudioLanguage());
				logger.debug("^^^RuleManager[1]:"+serverPrefs.getUserId());
				if(serverPrefs.getUserId()==0){// handle userid = 0
					logger.debug("^^^userId in user:"+user.getUserId());
					serverPrefs.setUserId(Long.parseLong(user.getUserId()));
				}
				logger.debug("^^^RuleManager[2]:"+serverPrefs.getUserId());
				// Preferences are stored before the node is built; if a later step throws, they
				// stay stored but null is returned.
				prefsMgr.storePreference(serverPrefs);
				thresholdRuleNode = getThresholdRules(serverPrefs, user);
			}
			else
			{
				logger.debug("-- RULES are fine, no need update --");
			}
		}
		catch (Exception e)
		{
			logger.fatal(e, e);
		}
		return thresholdRuleNode;
	}

	/**
	 * get the threshold struct of the rules for the user
	 * 
	 * @param prefs
	 * @return TxNode - threshold struct of the user's rules
	 */
	public TxNode getThresholdRules(FenvoVelPreferences prefs, UserInfoWrapper user)
	{
		TxNode rulesNode = new TxNode();
		rulesNode.addValue(46);
		rulesNode.addValue(1638400);
		rulesNode.addValue(30720);
		rulesNode.addValue(24576);
		rulesNode.addValue(0);
		rulesNode.addValue(4915200);
		rulesNode.addValue(81920);

		//Set the l4prep_dist_a and l4prep_dist_b
		int l4prepDistA = 0;
		int l4prepDistB = 0;
		// Only audio level 3 gets non-zero l4 prepare distances; every other level sends 0 and 0.
		if (prefs.getAudioLevel() == 3)
		{
			l4prepDistA = 4915200;//1200 meter
			l4prepDistB = 102400;//25 meter
		}
		rulesNode.addValue(l4prepDistA);
		rulesNode.addValue(l4prepDistB);
		rulesNode.addValue(49152);
		rulesNode.addValue(0x0125);
		// Both offsets stay at -1 unless display-continue is 1, which sends 40 and 1.
		int contDistOffset = -1;
		byte contTimeOffset = -1;
		if (prefs.getDisplayContinue() == 1)
		{
			logger.debug("display continue");
			contDistOffset = 40;
			contTimeOffset = 1;
		}
		rulesNode.addValue(contDistOffset); /* to extend time (this is offset) */
		rulesNode.addValue(0x0096);
		rulesNode.addValue(contTimeOffset); /* to extend time (this is offset) */
		//This result in a level of 2 -- minor level possibile negative values
		rulesNode.addValue((byte)2); // Mult
		//Set the l4 prepare and action level
		byte l4prepOffset = 0;
		byte l4actOffset = 0;
		// As with the distances above, only audio level 3 raises the l4 prepare and action levels.
		if (prefs.getAudioLevel() == 3)
		{
			l4prepOffset = 2;
			l4actOffset = 1;
		}
		rulesNode.addValue(l4prepOffset); //l4levelprep
		rulesNode.addValue(l4actOffset); //l4levelact
		// TO APPROXIMATE A MIN DISTANCE FROM WP OR MUC AND ANNOUNCE THIS ANYWAY
		//    Example -- we will be 20-50 from the manuever point and say
		//      in 100 feet do ... for example (the 100 feet will be approximating
		//      where the actual maneuver point MIGHT be
		rulesNode.addValue(40); /* zerodistpromptdist */
		rulesNode.addValue(15); /* zerodistoffset */
		// SN-branch users get two fewer values here, so readers of this node must not assume a
		// fixed count.
		if (!user.isSNBranch())
		{
			rulesNode.addValue(259200); /* entitycutofflength */
			rulesNode.addValue(200); /* entitycutoffwidth */
		}
		TxNode devRulesNode = new TxNode();
		devRulesNode.addValue(22);
		devRulesNode.addValue(250); /* DEV_PREAM_OFFSET_TIME */
		devRulesNode.addValue(500); /* DEV_OFFSET_TIME */
		devRulesNode.addValue(250); /* DEV_LOCKOUT_OFFSET_TIME */
		devRulesNode.addValue(200); /* DEV_POINT_DIST_THRES */
		devRulesNode.addValue((byte)1); /* DEV_REUSE_OFFSET_DIST */
		devRulesNode.addValue(100); /* DEV_REUSE_OFFSET_TIME */
		devRulesNode.addValue(8); /* DEV_ACCEL_THRESHOLD */
		devRulesNode.addValue(12); /* DEV_TIME_THRESHOLD*/
		devRulesNode.addValue(5); /* dev_gdc_time_thres*/
		devRulesNode.addValue(20); /* dev_point_max */
		devRulesNode.addValue(200); /* max dev route dist */
		devRulesNode.addValue(150); /* DEV_THRES_SIMPLE_DIST_EXCESS */
		devRulesNode.addValue(75); /* OTHERx2*/
		devRulesNode.addValue(60); /* OTHERN, COMBINATION_A_N*/
		devRulesNode.addValue(135); /* COMBINATION_B_N*/
		devRulesNode.addValue(30); /* GRADIENT_COEF, MULT BY 10*/
		devRulesNode.addValue(250); /* OFFROUTE_BUFFER_DIST*/
		devRulesNode.addValue(50000); /* PA_DISTANCE_FROM_ROAD_THRES*/
		devRulesNode.addValue(0x5f); /* pa distance equires a 1-9 range for distance, 0 for unlimited */
		devRulesNode.addValue(0); //USADisplaycontinue
		devRulesNode.addValue(5); /* DEV_LOOPY_OCCUR_THRES */
		devRulesNode.addValue(5); /* DEV_LOOPY_SEP_TIME_THRES */
		devRulesNode.addValue(3); /* DEV_LOOPY_MANYDRIFTS_TIME_THRES */
		devRulesNode.addValue(3); /* DEV_LOOPY_MANYDRIFTS_TIME_THRES */
		devRulesNode.addValue(48); /* dI TRIP DRIFT REC NEW */
		devRulesNode.addValue(5); /* number of sustained vectors to launch a reclac outside occs */
		devRulesNode.addValue(30); /* number of sustained vectors required to adjust seg ids */
		rulesNode.addChild(devRulesNode);
		TxNode regainerRulesNode = new TxNode();
		regainerRulesNode.addValue(26);
		regainerRulesNode.addValue(30); /* REG_LOCKOUT_OFFSET_TIME */
		regainerRulesNode.addValue(6); /* REG_REUSE_OFFSET_TIME      */
		regainerRulesNode.addValue(10); /* REG_MAX_SUPPORTED_DRIFT    */
		regainerRulesNode.addValue(200); /* CLOSE SAMPLE DISTANCES */
		regainerRulesNode.addValue(100); /* for each announced direction */
		regainerRulesNode.addValue(200); /* FAR SAMPLE DISTANCES   */
		regainerRulesNode.addValue(100);
		regainerRulesNode.addValue(50); /* CLOSE SAMPLE TIMES */
		regainerRulesNode.addValue(500); /* divide these by 4 when you use your phone */
		regainerRulesNode.addValue(30); /* FAR SAMPLE TIMES   */
		regainerRulesNode.addValue(75); /* for each announced direction */
		regainerRulesNode.addValue(20); /* UTURN ACCURACY (THRESHOLD)*/
		regainerRulesNode.addValue(90); /* UTURN TITLT (THRESHOLD) */
		regainerRulesNode.addValue(15); /* left curve range */
		regainerRulesNode.addValue(40); /* right curve range */
		//THRESHOLD: STRAIGHT,  ACCURACY VS. EASE*/
		regainerRulesNode.addValue(90);
		rulesNode.addChild(regainerRulesNode);
		// zoom levels for the screen types
		TxNode zoomRulesNode = new TxNode();
		zoomRulesNode.addValue(16);
		zoomRulesNode.addValue(31);
		zoomRulesNode.addValue(31);
		zoomRulesNode.addValue(31);
		zoomRulesNode.addValue(30);
		zoomRulesNode.addValue(31);
		zoomRulesNode.addValue(22);
		zoomRulesNode.addValue(22);
		zoomRulesNode.addValue(22);
		zoomRulesNode.addValue(22);
		zoomRulesNode.addValue(6);
		zoomRulesNode.addValue(22);
		zoomRulesNode.addValue(4);
		zoomRulesNode.addValue(6);
		zoomRulesNode.addValue(4);
		zoomRulesNode.addValue(6);
		zoomRulesNode.addValue(4);
		zoomRulesNode.addValue(6);
		zoomRulesNode.addValue(4);
		//THRESHOLD: Zooming rules*/
		rulesNode.addChild(zoomRulesNode);
		TxNode kValuesNode = new TxNode();
		kValuesNode.addValue(20);
		// max accel * 30 * 2.542 = max distance at a measurement in dmeters*1.0936 (for mph -> 2.2369)
		final int k11[] = { 1994, 4768, 6712, 7573, 7910, 8050, 8114, 8145 };
		final int k22[] = { 2181, 4898, 6761, 7588, 7915, 8052, 8114, 8146 };
		final int k33[] = { 6906, 7784, 8001, 8082, 8121, 8143, 8156, 8164 };
		final int k44[] = { 6903, 7784, 8001, 8082, 8121, 8143, 8156, 8164 };
		final int k13[] = { 119, 42, 13, 4, 2, 1, 0, 0 };
		final int k24[] = { 143, 51, 16, 5, 2, 1, 0, 0 };
		final int k31[] = { 267, 95, 29, 9, 3, 1, 1, 0 };
		final int k42[] = { 213, 75, 23, 7, 2, 0, 0, 0 };
		final int len = k11.length;
		// 8 tables × 8 entries × 2 bytes = 128 bytes, laid out as one 16-byte row per index.
		kValuesNode.setBinData(new byte[len * 2 * 8]);
		int i = 0;
		for (i = 0; i < len; i++)
		{
			// Row i starts at i << 4. For example, at i = 3 k11 goes to offset 48 and k42 to
			// offset 62. Every value must fit in a short.
			DataUtil.writeShort(kValuesNode.getBinData(), k11[i], i << 4);
			DataUtil.writeShort(kValuesNode.getBinData(), k22[i], (i << 4) + 2);
			DataUtil.writeShort(kValuesNode.getBinData(), k33[i], (i << 4) + 4);
			DataUtil.writeShort(kValuesNode.getBinData(), k44[i], (i << 4) + 6);
			DataUtil.writeShort(kValuesNode.getBinData(), k13[i], (i << 4) + 8);
			DataUtil.writeShort(kValuesNode.getBinData(), k24[i], (i << 4) + 10);
			DataUtil.writeShort(kValuesNode.getBinData(), k31[i], (i << 4) + 12);
			DataUtil.writeShort(kValuesNode.getBinData(), k42[i], (i << 4) + 14);
		}
		rulesNode.addChild(kValuesNode);
		final TxNode pdeNode = ResourceLoader.getInstance().getPDENode(user);
		rulesNode.addChild(pdeNode);
		// GPS tuning rules node
		TxNode devTuningRulesNode = new TxNode();
		devTuningRulesNode.addValue(57);
		devTuningRulesNode.addValue(1); // deviation rules threshold multiplication offset
		devTuningRulesNode.addValue(12); // deviation rules points mask
		devTuningRulesNode.addValue(4); // deviation rules simple dist func config -- used for GPS expects signed char
		devTuningRulesNode.addValue(-4); // deviation rules simple dist func config
		devTuningRulesNode.addValue(100); // gpshpiadjdist -- use for adjusting GPS information in current segment
		devTuningRulesNode.addValue(120); // gpslpiadjdist -- used for adjusting GPS information in a segment that is not current
		devTuningRulesNode.addValue(150); // gpshpiadjdist -- use for adjusting GPS information in current segment when no weak drift
		devTuningRulesNode.addValue(2); // gpshpiadjdist -- use for adjusting GPS information in current segment when no strong drift
		devTuningRulesNode.addValue(1);//dw_wt_error
		devTuningRulesNode.addValue(4);//dw_wt_point
		devTuningRulesNode.addValue(3);//dw_wt_shape
		devTuningRulesNode.addValue(2);//dw_wt_line
		rulesNode.addChild(devTuningRulesNode);
		// This uses the same formula as updateRules, so the client echoes back a version that
		// compares equal while the preferences are unchanged.
		String totalVersion = getTotalVersion(ResourceLoader.getInstance().getRuleVersion(), prefs);
		rulesNode.addMsg(totalVersion);
		return rulesNode;
	}

	private String getTotalVersion(String serverRuleVersion, FenvoVelPreferences prefs)
	{
		return serverRuleVersion + "." + prefs.getAudioLevel() + "." + prefs.getDisplayContinue();
	}
}
