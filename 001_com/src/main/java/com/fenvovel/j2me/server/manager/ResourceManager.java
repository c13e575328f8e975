/*
 * Builds the resource-update part of a client response by comparing what the client reports
 * holding with what the server has, and appending TxNode children to resp for anything that
 * differs. getMissingResources is the main path: it sets a byte budget, turns the client's icon
 * and prompt inventories into bitmasks, and clears the bits the client already has. It uses
 * checksum sums to choose between a full refresh and a missing-only download, then fills in icons
 * and prompts within the remaining budget. updateResource dispatches to the many update helpers;
 * each checks a DeviceProperties flag and a version string before adding its node. The
 * resourceMapper and maxDataPerPackage instance fields are set during getMissingResources and read
 * by the helpers it calls.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.InventoryUtil;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthEnv;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.AcTemplateHolder;
import com.fenvovel.j2me.server.resource.CarrierApnHolder;
import com.fenvovel.j2me.server.resource.ColorOthersHolder;
import com.fenvovel.j2me.server.resource.ColorPolygonHolder;
import com.fenvovel.j2me.server.resource.ColorRoadHolder;
import com.fenvovel.j2me.server.resource.ContentHolder;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.resource.DriveToHolder;
import com.fenvovel.j2me.server.resource.DsrPromptRuleHolder;
import com.fenvovel.j2me.server.resource.FeedbackHolder;
import com.fenvovel.j2me.server.resource.ImageHolder;
import com.fenvovel.j2me.server.resource.MenuHolder;
import com.fenvovel.j2me.server.resource.MiscInfoHolder;
import com.fenvovel.j2me.server.resource.PoiCategoryHolder;
import com.fenvovel.j2me.server.resource.PreferenceHolder;
import com.fenvovel.j2me.server.resource.PromptActionRuleHolder;
import com.fenvovel.j2me.server.resource.PromptInfoRuleHolder;
import com.fenvovel.j2me.server.resource.PromptNumberRuleHolder;
import com.fenvovel.j2me.server.resource.ServerDrivenParametersHolder;
import com.fenvovel.j2me.server.throttling.ThrottlingException;
import com.fenvovel.j2me.server.util.BrowserUtil;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.CommonUtil;
import com.fenvovel.j2me.server.util.GuideToneWrapper;
import com.fenvovel.j2me.server.util.PromptLoader;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.ResourceMapper;
import com.fenvovel.j2me.server.util.TrafficDataUtil;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.xnav.client.guidetone.GuideToneService;
import com.fenvovel.xnav.datatype.guidetone.GuideToneOrder;
import com.fenvovel.xnav.guidetone.GuideToneStatus;
import com.televigation.log.TVCategory;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class ResourceManager 
{
	/** the log */
	protected static TVCategory logger = (TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.manager.ResourceManager");
	
	/**
	 * Shared loader singleton that supplies versions, airport, brand name, traffic and feedback
	 * data, and the legacy prompt data used throughout this class.
	 */
	private static ResourceLoader resource = ResourceLoader.getInstance();
	
	/**
	 * Loader for the newer static prompt format, used when the mapper or device properties select
	 * new prompts.
	 */
	private static PromptLoader promptLoader = PromptLoader.getInstance();
	
	/**
	 * Set from the client at the start of each full getMissingResources pass and read later by
	 * checkAllPromptUpdate and gatherPromptFileNames, so those helpers rely on that pass having
	 * loaded it for the same client first.
	 */
	private ResourceMapper resourceMapper;
	
	public ResourceManager(){}
	
	/**
	 * Byte budget for resource data in one response, 51200 by default. getMissingResources may
	 * overwrite it for certain client types, then lowers it by the bytes already in the response,
	 * and the icon and prompt loaders receive what remains.
	 */
	int maxDataPerPackage = 50*1024;
		
	/**
	 * Sets the starting budget, but the per-client presets in getMissingResources still replace it
	 * for the client types they match.
	 */
	public ResourceManager(int slotSize)
	{
		maxDataPerPackage = slotSize;
	}
	
	/**
	 * Source of the server icon bitmask, the icon sizes and the icon file names.
	 */
	ImageHolder imageHolder = ImageHolder.getInstance();
	/**
	 * Stage values for getMissingResources. With STAGE_GET_REMAIN the pass stops after icons and
	 * prompts and skips the trailing updateResource call.
	 */
	public static final int STAGE_DEFAULT = -1;
	public static final int STAGE_GET_REMAIN = 1;

	/**
	 * Uses the default stage. The dispatch and server-status checks of the next overload still
	 * apply.
	 */
	public int[] getMissingResources(UserInfoWrapper clientInfo, TxNode resp)
	{
		return getMissingResources(clientInfo, resp, STAGE_DEFAULT);
	}
	
	/**
	 * Returns a two-element array holding the icon count and the prompt count. Dispatch requests,
	 * and contexts whose dsm_server_status property is "down", get {0, 0} without any change to
	 * resp. Otherwise the full pass runs with audio download on.
	 */
	public int[] getMissingResources(UserInfoWrapper clientInfo, TxNode resp, int stage)
	{
		int[] missingCount = new int[2];
		missingCount[0] = 0;
		missingCount[1] = 0;
		if(clientInfo.isDispatchRequest())
		{
			return missingCount;
		}
		
		TnContext context = clientInfo.getTnContext();
		if (context != null)
		{
			if ("down".equals(context.getProperty("dsm_server_status")))
				return missingCount;
		}
		
		return getMissingResources(clientInfo, resp, true, stage);
	}
	
	/**
	 * Skips the dispatch and server-status checks and goes straight to the full computation with
	 * the default stage.
	 */
	public int[] getMissingResources(UserInfoWrapper clientInfo, TxNode resp, boolean downloadAudio)
	{
		return getMissingResources(clientInfo, resp, downloadAudio, STAGE_DEFAULT);
	}
	/**
	 * The order of steps matters here. The budget is set first, then the mapper is loaded and the
	 * response's current size is subtracted. Icons are added next, and prompts then use what is
	 * left. Depending on the client type, the other resource nodes are added either before the
	 * budget is measured or at the very end.
	 */
	public int[] getMissingResources(UserInfoWrapper clientInfo, TxNode resp, boolean downloadAudio, int stage)
	{
		// Per-client budget presets, for example 25000 or 40960 bytes. Each one replaces the
		// field, so a value given to the constructor is lost for these client types.
		if (clientInfo.isVivoGSM())
		{
			maxDataPerPackage = 25*1000;
		}
		else if(clientInfo.isBellCanadaNav52())
		{
			maxDataPerPackage = 40*1024;
		}
		else if (clientInfo.isVerizonRIM51() || clientInfo.isRIMVodafoneUKI18n())
		{
			maxDataPerPackage = 100*1024;
		}
		else if(clientInfo.isNextelRIM51())//set step download to read 100kb at a time
		{
			maxDataPerPackage = 100000;
		}
				
		// Records this call's inventories, events and counts in a CLI transaction, which is
		// completed on both normal return paths below.
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("getMissingResources");
		MessageManager messageManager = MessageManager.getInstance();

		String iconInventory = clientInfo.getIconInventory();
		String promptInventory = clientInfo.getPromptInventory();
		// Index 0 counts icons and index 1 counts prompts. Prompts start at 1, so the early return
		// on a bad mapper index yields {0, 1}.
		int[] missingCount = new int[2];
		missingCount[0] = 0;
		missingCount[1] = 1;
		
		int language = clientInfo.getAudioLanguage();

		resourceMapper = ResourceMapper.getInstance(clientInfo);
		int audioPlatform = resourceMapper.getAudioIndex();
		int iconStoreIndex = resourceMapper.getImageStoreIndex();
		boolean ignoreMissingResource = resourceMapper.ignoreMissingResource();

		logger.debug(clientInfo.getCarrier() + "," + clientInfo.getPlatform() + "," + clientInfo.getVersion() + "," + clientInfo.getDevice());
		logger.debug("getMissingResources::language=" + language);
		logger.debug("iconStoreIndex: " + iconStoreIndex + ", audioPlatform: " + audioPlatform);
		logger.debug("getMissing Resources: iconsInventory = " + iconInventory + ", promptInventory = " + promptInventory);
		cli.addData("missingResources", "iconsInventory=" + iconInventory + "&promptInventory="
				+ promptInventory);

		// A -1 audio or image index from the mapper stops the pass before any icon or prompt is
		// added.
		if (audioPlatform == -1 || iconStoreIndex == -1)
		{
			logger.error("audio and icon index Error!");
			return missingCount;
		}

		// Each inventory becomes an int array in which bit j of word i marks resource i*32+j as
		// present on the client.
		int[] userIcons = InventoryUtil.convertInventoryToInt(iconInventory);
		int[] userPrompts = InventoryUtil.convertInventoryToInt(promptInventory);
		int[] promptsInfo = null;

		int promptSet = resourceMapper.getInventorySet();
		boolean useNewPrompt = resourceMapper.useNewPrompt();
		
		// For these client types the other resource nodes are added now. Their bytes are then
		// counted in otherSize below and taken off the budget before icons and prompts are sized.
		if(clientInfo.isBellCanadaNav52() || clientInfo.isVerizonRIM51() || clientInfo.isNextelRIM51() || clientInfo.isRIMVodafoneUKI18n() 
				|| clientInfo.isRIMTMobileUKI18n() || clientInfo.isRIMHutchison3GUKI18n() || clientInfo.isRIMTelefonicaUKI18n())
		{
			updateResource(clientInfo, resp, ignoreMissingResource);
			if (logger.isDebugEnabled())
			{
				logger.debug(">>>>>min:"+clientInfo.getMin()+"[1]response size: "+ TxNode.toByteArray(resp).length);	
			}
		}

		String locale = clientInfo.getGuideToneLocale();

		// The server's prompt bitmask comes from the new loader, keyed by locale and guide tone,
		// or from the legacy loader, keyed by language and audio platform.
		if (useNewPrompt)
		{
			promptsInfo = promptLoader.getCompressedPromptResources(promptSet, locale, clientInfo.getGuideToneName());
		}
		else
		{
			promptsInfo = 	ResourceLoader.getCompressedPromptResources(promptSet, language, audioPlatform); 
		}
		
		// The server bitmasks are copied because compareResource clears bits in place. promptsInfo
		// and serverIconResources keep every server bit for the full-refresh case, where all
		// server resources are resent.
		int[] promptsResources = new int[promptsInfo.length];
		for (int i = 0; i < promptsResources.length; i++)
		{
			promptsResources[i] = promptsInfo[i];
		}
		int[] serverIconResources = imageHolder.getCompressedPromptResources(clientInfo);
		int[] iconResources = new int[serverIconResources.length];
		for (int i = 0; i < iconResources.length; i++)
		{
			iconResources[i] = serverIconResources[i];
		}
		
		// After these calls, each copy holds only the bits the server has and the client lacks.
		compareResource(iconResources, userIcons);
		compareResource(promptsResources, userPrompts);

		// The last comma field of the icon inventory is the client's checksum. A zero value, from
		// an empty or missing inventory, is only logged as an event here; the refresh decision
		// comes from checkAllIconsUpdate.
		int iconVersionSize = getCheckSum(iconInventory);
		if(iconVersionSize == 0)
		{
			cli.addData("Event", "allIconsNeedUpdate");
		}
		boolean allIconsNeedUpdate = checkAllIconsUpdate(clientInfo, userIcons, iconVersionSize);
		
		int otherSize = 0;
		// Serialized size of everything already in resp. For example, 6000 bytes leaves 51200 -
		// 6000 = 45200 under the default budget.
		otherSize = TxNode.toByteArray(resp).length;
		
		maxDataPerPackage -= otherSize;
		
		if (logger.isDebugEnabled())
		{
			logger.debug("Download other size:"+otherSize);
		}

		// On a full refresh, an invalidate message goes in first so the client drops its stored
		// icons. Then every server icon bit is sent, not only the missing ones.
		if (allIconsNeedUpdate)
		{
			cli.addData("allIconsNeedUpdate", "---- icon versions not equal !!! updating all icons !!!");
			cli.addData("Event","allIconsNeedUpdate");
			logger.debug("---- icon versions not equal !!! updating all icons !!!");
			resp.addChild(messageManager.createInvalidateIconMessage());
			missingCount[0] = fillInMissingIcons(clientInfo, serverIconResources, resp);
		}
		else
		{
			missingCount[0] = fillInMissingIcons(clientInfo, iconResources, resp);
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug(">>>>>min:"+clientInfo.getMin()+"[2]response size: "+ TxNode.toByteArray(resp).length);	
		}
		
	
		if(clientInfo.isYPCClient())
		{
		
		}
		
		// Same checksum test as for icons, but it sums binary data lengths instead of stored icon
		// sizes.
		int promptVersionSize = getCheckSum(promptInventory);
		boolean allPromptsNeedUpdate = checkAllPromptUpdate(userPrompts, promptVersionSize, clientInfo);
		
		if(downloadAudio)
		{
			int imageSize = 0;
			// Because && binds tighter than ||, this branch runs when the client is below 5.5 and
			// not one of the listed types, or when step download is off. The else branch is the
			// step-download path for 5.5-or-later and listed clients.
			if(!UserManager.isSupportedVersion(clientInfo, "5.5") &&
					!clientInfo.isBellCanadaNav52() && !clientInfo.isVerizonRIM51() && !clientInfo.isNextelRIM51() && 
					!clientInfo.isRIMVodafoneUKI18n() && 
					!clientInfo.isRIMTMobileUKI18n() && !clientInfo.isRIMHutchison3GUKI18n()  && !clientInfo.isRIMTelefonicaUKI18n()
					|| !needStepDownload(clientInfo)
			)
			{
				// With step download on and icons still pending, prompts are held back. A node
				// carrying the values 33 and 160 is added instead, and missingCount[1] keeps its
				// initial 1.
				if(missingCount[0] != 0 && needStepDownload(clientInfo))
				{
					logger.debug("---- need download more(0)  !!!");
					TxNode msg = new TxNode();
					msg.addValue(33L);
					msg.addValue(160L);
					resp.addChild(msg);
				}
				else
				{
					if(promptVersionSize == 0)
					{
						cli.addData("Event","allAudioNeedUpdate");
					}
			
					// In this branch prompts get the budget without subtracting the icon bytes
					// just added, unlike the step-download branch below.
					if (allPromptsNeedUpdate)
					{
						cli.addData("Event","allAudioNeedUpdate");
						logger.debug("---- prompt versions not equal !!! sending new !!!");
						resp.addChild(messageManager.createInvalidatePromptMessage());
						missingCount[1] = fillInMissingPrompts(promptsInfo, resp, clientInfo);
					}
					else
					{
						missingCount[1] = fillInMissingPrompts(promptsResources, resp, clientInfo);
					}
				}
			}
			else
			{
				if(promptVersionSize == 0)
				{
					cli.addData("Event","allAudioNeedUpdate");
				}
								
				// The bytes added to the response since the budget was last reduced, the icons,
				// are taken off the remaining budget before the prompts are filled in.
				imageSize = TxNode.toByteArray(resp).length - otherSize;
				
				if (logger.isInfoEnabled())
				{
					logger.info("Download image size:"+imageSize);
				}
				
				maxDataPerPackage -= imageSize;					
				
				// The full-refresh versus missing-only choice mirrors the icon logic, invalidating
				// the stored prompts before resending all of them.
				if (allPromptsNeedUpdate)
				{
					cli.addData("Event","allAudioNeedUpdate");
					logger.debug("---- prompt versions not equal !!! sending new !!!");
					resp.addChild(messageManager.createInvalidatePromptMessage());
					missingCount[1] = fillInMissingPrompts(promptsInfo, resp, clientInfo);
				}
				else
				{
					missingCount[1] = fillInMissingPrompts(promptsResources, resp, clientInfo);
				}
			}
		}
	
		// In the remaining-resources stage the counts are returned before the trailing
		// updateResource call. The response then holds only icons and prompts, plus any resources
		// the listed client types received earlier.
		if(STAGE_GET_REMAIN == stage)
		{
			cli.addData("missingResource[]","missingicons="+missingCount[0]+"&missingprompts="+missingCount[1]);
			cli.complete();							
			return missingCount;
		}
		
		
			
		// resources (e.g. eta or mpg friendly name) needed to compose system prompt needs to be downloaded before
		//system prompts are downloaded, otherwise, initial prompt can't get playled correctly
		if(!clientInfo.isBellCanadaNav52() && !clientInfo.isVerizonRIM51() && !clientInfo.isNextelRIM51()
				&& !clientInfo.isRIMVodafoneUKI18n()
				&& !clientInfo.isRIMTMobileUKI18n() && !clientInfo.isRIMHutchison3GUKI18n() && !clientInfo.isRIMTelefonicaUKI18n())
		{
			updateResource(clientInfo, resp, ignoreMissingResource);	
		}
		
		if (logger.isDebugEnabled())
		{
			logger.debug(">>>>>min:"+clientInfo.getMin()+"[3]response size: "+ TxNode.toByteArray(resp).length);	
		}
		
		cli.addData("missingResource[]","missingicons="+missingCount[0]+"&missingprompts="+missingCount[1]);
		cli.complete();							
		return missingCount;
	}
	
	/**
	 * Treats missing-resource data as not ignored, so the airport, preference, drive-to, feedback
	 * and color updates can run.
	 */
	public void updateResource(UserInfoWrapper clientInfo, TxNode resp)
	{
		updateResource(clientInfo,resp,false);
	}
		
	/**
	 * Each helper checks its own device flag and version; this method only picks which helpers
	 * apply and in what order. Every node goes straight onto resp in the order the helpers are
	 * called.
	 */
	public void updateResource(UserInfoWrapper clientInfo, TxNode resp, boolean ignoreMissingResource)
	{
		// Clients of this kind get only prompt rules (for the nav variant) and airports, and then
		// the method returns.
		if (clientInfo.isYPCClient())
		{
			if (clientInfo.isYPCNav())
			{
				updatePromptRules(clientInfo, resp);
			}
			updateAirports(clientInfo, resp);
			return;
		}
		
		updatePOICategory(clientInfo, resp);
		
		if (clientInfo.isVivoJ2ME50())
		{
			//only the POI categories are sent to this client
			return;
		}
		
		// Comes from the mapper in getMissingResources. When true, the airport, preference,
		// drive-to, feedback and color updates are all skipped.
		if (!ignoreMissingResource)
		{
			if(CrossAuthUtil.isNA() && !clientInfo.isVivoGSM())
			{
				updateAirports(clientInfo, resp);
			}
			updatePrefences(clientInfo, resp);			
			updateDriveToList(clientInfo, resp);
			if(CrossAuthUtil.isNA()) 
			{
				updateFeedbackList(clientInfo, resp);
			}
			updateColor(clientInfo, resp);
		}
			
		// Misc info here, and airports, feedback and brand names elsewhere in this method, are
		// added only when CrossAuthUtil reports the NA setup.
		if(CrossAuthUtil.isNA())
		{
			updateMiscInfo(clientInfo, resp);
		}

		if (TrafficDataUtil.useTraffic(clientInfo))
		{
			updateTrafficRules(clientInfo, resp);
		}
		String platform = clientInfo.getPlatform();
		clientInfo.getVersion();

		// Globalized clients outside the SN branch get the template, cross-auth info, prompt rules
		// and possibly the menu. The carrier APN list is added only when the platform string
		// matches the one checked below.
		if(!clientInfo.isSNBranch() && clientInfo.isGlobalizedClient())
		{
			updateAcTemplate0(clientInfo, resp);
			updateCrossAuthInfo(clientInfo, resp);
			updatePromptRules(clientInfo, resp);
			
			if(isNeedContent(clientInfo))
			{
				//the menu comes with the content update
			}
			else
			{
				if (DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo).isNeedUpdateMenu())
				{
					updateMenu(clientInfo, resp);
				}
			}
			
			if (platform.equals("RIM"))
			{
				updateCarrierApn(clientInfo, resp);
			}
		}
		else if(clientInfo.isRim51()
				|| clientInfo.isRimSnBranch()
				|| clientInfo.isVivoRIM50()
				|| clientInfo.isVIVOWM51())
		{
			// The other listed client kinds get the template, the carrier APN list and the locale
			// list instead.
			updateAcTemplate0(clientInfo, resp);
			updateCarrierApn(clientInfo, resp);
			udpateLocaleInfo(clientInfo, resp);
		}
		
		if(CrossAuthUtil.isNA() && !clientInfo.isSNBranch())
		{
			updatePoiBrandNames(clientInfo, resp);
		}
		
		if(isNeedContent(clientInfo) || clientInfo.isWM51TMobileUKI18n())
		{
			updateContent(clientInfo, resp);
		}

		// DSR prompt rules go to clients at 5.5 or later and to three exact 5.2 builds, matched by
		// string equality.
		if (UserManager.isSupportedVersion(clientInfo, "5.5")
				|| clientInfo.getVersion().equals("5.2.09")
				|| clientInfo.getVersion().equals("5.2.11")
				|| clientInfo.getVersion().equals("5.2.12"))
		{
			updatePromptDsrRules(clientInfo, resp);
		}
		
		if(clientInfo.isAlltelCellTop())
		{
			updateTerm(clientInfo, resp);
		}
				
		if(clientInfo.isSNBranch() && clientInfo.isTMobileRIMUser())
		{
			updateGateWay(clientInfo, resp);
		}
		
		// Map versions are checked for every client type that gets this far.
		updateMapVersion(clientInfo, resp);
	}
	
	/**
	 * Rebuilds the client's semicolon-separated key=value list with the server version for each
	 * key, and sends the rebuilt string under value 256 if it differs, ignoring case. For example,
	 * client "a=1;b=2" becomes "a=1;b=2;"; if the server has a=3, the rebuilt "a=3;b=2;" differs
	 * and is sent.
	 */
	private void updateMapVersion(UserInfoWrapper wrapper, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
		if(!dp.isNeedUpdateMapVersion())
		{
			return;
		}

		String mapVersion = wrapper.getMapVersion();
		// The trailing separator makes the client string the same shape as the rebuilt one, which
		// ends every entry with ';'. Without it, an unchanged list would still compare unequal.
		if(!mapVersion.endsWith(";"))
		{
			mapVersion += ";";
		}
		
		StringTokenizer st = new StringTokenizer(mapVersion, ";");
		StringBuffer sb = new StringBuffer();
		while(st.hasMoreTokens())
		{
			String s = st.nextToken();
			int k = s.indexOf('=');
			// Tokens with no '=', or with '=' first, are left out of the rebuilt string, so their
			// presence alone makes the two versions differ.
			if(k > 0)
			{
				String key = s.substring(0, k);
				sb.append(key).append('=');
				String version = ResourceLoader.getMapVersion(key);
				sb.append(version);
				sb.append(";");
			}
		}
		
		String newVersion = sb.toString();
		if(logger.isDebugEnabled())
		{
			logger.debug("update map version, client map version:"+mapVersion+", server version:"+newVersion);
		}
		if(!mapVersion.equalsIgnoreCase(newVersion))
		{
			TxNode mapVersionNode = new TxNode();
			mapVersionNode.addValue(256L);
			mapVersionNode.addMsg(newVersion);
			if(logger.isDebugEnabled())
			{
				logger.debug("update map version node:"+mapVersionNode);
			}
			resp.addChild(mapVersionNode);
		}
	}
	
	/**
	 * Sends the agreement text from the client's localized messages under value 4. There is no
	 * version check, so the text is added on every call that passes the device flag.
	 */
	private void updateTerm(UserInfoWrapper wrapper, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
		if(!dp.isNeedUpdateTerm())
		{
			return;
		}
		
		TxNode childNode = new TxNode();
		childNode.addValue(4L);
		childNode.addMsg(ErrorMessages.getInstance(wrapper).CELLTOP_AGREEMENT);
		logger.debug("GET CELLTOP TERMS: " + childNode.msgAt(0));
		resp.addChild(childNode);
	}
	
	
	MenuHolder menuHolder = MenuHolder.getInstance();
	
	/**
	 * Passes the client's resource bundle version to the holder and adds whatever node it returns,
	 * or nothing when it returns null.
	 */
	public void updateMenu(UserInfoWrapper clientInfo, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedUpdateMenu())
		{
			return;
		}
		
		String clientVersion = clientInfo.getResourceBundleVersion();
		TxNode node = menuHolder.getTxNode(clientInfo, clientVersion);
		if(logger.isDebugEnabled())
		{
			logger.debug("ResourceBundle(bar) node:"+node);
		}
		
		if(node != null)
		{
			resp.addChild(node);
		}
	}
	
	PromptNumberRuleHolder promptNumberRuleHolder = PromptNumberRuleHolder.getInstance();
	/**
	 * Adds the number-rule node with no flag or version check. It is reached only from
	 * updatePromptRules after that method's own version check.
	 */
	private void updatePromptNumberRules(UserInfoWrapper clientInfo, TxNode resp)
	{
		TxNode rulesNode = promptNumberRuleHolder.getTxNode(clientInfo);
		resp.addChild(rulesNode);
	}
	
	DsrPromptRuleHolder promptDsrRuleHolder = DsrPromptRuleHolder.getInstance();
	
	/**
	 * A null client version compares unequal to the server version, so the rules are sent. The
	 * server version must be non-null because it is dereferenced.
	 */
	private void updatePromptDsrRules(UserInfoWrapper clientInfo, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedUpdatePromptDsrRule())
		{
			return;
		}
		
		String clientVersion = clientInfo.getPromptDsrRulesVersion();
		String serverVersion = promptDsrRuleHolder.getVersion(clientInfo);
		if(logger.isDebugEnabled())
		{
			logger.debug("client DSRPromptRules version:" + clientVersion+ ",server DSRPromptRules version:" + serverVersion);
		}
		if (serverVersion.equalsIgnoreCase(clientVersion))
			return;
		
		TxNode rulesNode = promptDsrRuleHolder.getTxNode(clientInfo);
		if(logger.isDebugEnabled())
		{
			logger.debug("rulesNode:"+rulesNode);
		}
		resp.addChild(rulesNode);
	}
	
	PromptInfoRuleHolder infoHolder = PromptInfoRuleHolder.getInstance();
	PromptActionRuleHolder actionHolder = PromptActionRuleHolder.getInstance();

	
	/**
	 * The version comes from the shared loader, not from a holder. When it differs, the number
	 * rules are added to resp first as a sibling. Then comes a node tagged 118 with the server
	 * version and two children valued 3 and 2, each holding an info-rule node and an action-rule
	 * node for the with-street-name and without-street-name variants.
	 */
	private void updatePromptRules(UserInfoWrapper clientInfo, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedPromptRule())
		{
			return;
		}
		
		String clientVersion = clientInfo.getPromptRulesVersion();
		
		String serverVersion = resource.getPromptRulesVersion();
		if(logger.isDebugEnabled())
		{
			logger.debug("client PromptRules version:" + clientVersion+ ",server PromptRules version:" + serverVersion);
		}
		if (serverVersion.equalsIgnoreCase(clientVersion))
			return;

		updatePromptNumberRules(clientInfo, resp);

		TxNode node = new TxNode();
		node.addValue(118L);
		node.addMsg(serverVersion);
		resp.addChild(node);
		
		TxNode nodeWithStreetName = new TxNode();
		nodeWithStreetName.addValue(3L);
		// These children are attached after node was added to resp. Because resp holds the same
		// object, they still appear in the response.
		node.addChild(nodeWithStreetName);
		
		TxNode nodeWithoutStreetName = new TxNode();
		nodeWithoutStreetName.addValue(2L);
		node.addChild(nodeWithoutStreetName);

		nodeWithStreetName.addChild(infoHolder.getTxNodeWithStreetname(clientInfo));
		nodeWithStreetName.addChild(actionHolder.getTxNodeWithStreetname(clientInfo));
		
		nodeWithoutStreetName.addChild(infoHolder.getTxNodeWithoutStreetname(clientInfo));
		nodeWithoutStreetName.addChild(actionHolder.getTxNodeWithoutStreetname(clientInfo));
	}
	
	/**
	 * When the version differs, every cross-auth environment is sent as a child with six messages
	 * in a fixed order: country code, type, host, ports, service and servlet.
	 */
	public void updateCrossAuthInfo(UserInfoWrapper clientInfo, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedCrossAuth())
		{
			return;
		}
		
		String clientVersion = clientInfo.getCrossAuthVersion();
		String serverVersion = CrossAuthUtil.getVersion();
		logger.debug("client CrossAuth version:" + clientVersion+ ",server CrossAuth version:" + serverVersion);
		if (serverVersion.equalsIgnoreCase(clientVersion))
			return;
		
		TxNode node = new TxNode();
		node.addValue(117L);
		node.addMsg(serverVersion);

		List crossAuthList = CrossAuthUtil.getAllEnvs();
		for(int i = 0; i < crossAuthList.size(); i++)
		{
			CrossAuthEnv env = (CrossAuthEnv)crossAuthList.get(i);
			TxNode envNode = new TxNode();
			envNode.addMsg(env.getCountryCode());
			envNode.addMsg(env.getType());
			envNode.addMsg(env.getHost());
			envNode.addMsg(env.getPorts());
			envNode.addMsg(env.getService());
			envNode.addMsg(env.getServlet());
			node.addChild(envNode);
		}
		
		resp.addChild(node);
	}

	public void updatePOICategory(UserInfoWrapper clientInfo, TxNode resp)
	{
		if(logger.isDebugEnabled())
		{
			logger.debug("================isNeedPoiCategory:"+DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo).isNeedPoiCategory());
		}
		if (!DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo).isNeedPoiCategory())
		{
			return;
		}

		TxNode catTree = checkForCatUpdate(clientInfo);
		if (logger.isDebugEnabled())
		{
			logger.debug("================catTree:" + catTree);
		}

		if (null != catTree)
		{
			resp.addChild(catTree);
		}
	}

	/**
	 * Returns the category tree only when the client's version differs from the server's;
	 * otherwise it returns null.
	 */
	private TxNode checkForCatUpdate(UserInfoWrapper user)
	{
		
		String catTreeVersion = "";
		String platform = "";
		if (user != null)
		{
			catTreeVersion = user.getBizCatVersion();
			platform = user.getPlatform();
			if (logger.isDebugEnabled())
				logger.debug("catTreeVersion is:" + catTreeVersion);
		}

		PoiCategoryHolder poiCategoryHolder = PoiCategoryHolder.getInstance(user);
		String serverVersion = poiCategoryHolder.getVersion(user);
		if (logger.isDebugEnabled())
			logger.debug("serverVersion is:" + serverVersion);
		
		if(user.isRIMI18N())
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("user.getRegion() is:"+user.getRegion());
			}
			
			// For these clients outside NA the region is appended, so server version "12" becomes
			// "12EU" for region EU, and each region is compared against its own string.
			if(!"NA".equalsIgnoreCase(user.getRegion()))
			{
				serverVersion += user.getRegion();
			}
		}

		
		if (logger.isDebugEnabled())
		{
			logger.debug("platform: " + platform + ",Client POI CatVersion: " + catTreeVersion);
			logger.debug("Server POI CatVersion:" + serverVersion);
		}
		
		// A null server version never matches, so in that case the tree is always sent.
		if(serverVersion !=null && serverVersion.equals(catTreeVersion))
		{
			return null ;
		}
		
		TxNode poiCatTreeNode = poiCategoryHolder.getTxNode(user);
		return poiCatTreeNode;
	}

	PreferenceHolder preferenceHolder = PreferenceHolder.getInstance();
	/**
	 * Compares preference versions and, on a difference, sends every preference under value 101,
	 * each passed through updateGuideTone.
	 */
	public void updatePrefences(UserInfoWrapper clientInfo, TxNode resp)
	{
		
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedUpdatePrefences())
		{
			return;
		}
		ErrorMessages em = ErrorMessages.getInstance(clientInfo);
		
		String clientVersion = clientInfo.getPrefVersion();
		String serverVersion = preferenceHolder.getVersion(clientInfo);
		// For these global client kinds, the server version gets the EU code (for EU roaming
		// accounts) and the region appended only when the client has no version yet or is a
		// service user. For example, "5" with region NA and no roaming gives "5NA". Any other
		// client with a version gets serverVersion = clientVersion, so its preferences are never
		// resent.
		if (clientInfo.isRIMI18N() || clientInfo.isRIM55I18N() 
				|| clientInfo.isATTRIM15Global() || clientInfo.isATTWM12Global()
				|| dp.isGlobalClient())
		{
			if (clientVersion == null
					|| clientVersion.length() == 0
					|| clientInfo.getServiceUser() != null)
			{
				if(clientInfo.isEURoamingAccount())
				{
					serverVersion += em.PREFERENCE_EU_REGION_CODE;
				}
				serverVersion += clientInfo.getRegion();
			}
			else
			{
				if(logger.isDebugEnabled())
				{
					logger.debug("never update client's preference");
				}
				serverVersion = clientVersion;
			}
		}
		logger.debug("pref clientVersion:" + clientVersion+" ,pref serverVersion:" + serverVersion);
		if (!serverVersion.equals(clientVersion))
		{
			TxNode prefNode = new TxNode();
			prefNode.addValue(101L);
			prefNode.addMsg(serverVersion);
			TxNode[] prefs = preferenceHolder.getTxNodes(clientInfo);
			logger.debug("prefs size:"+prefs.length);
			for (int i = 0; i < prefs.length; i++) {
				TxNode updatePrefNode = prefs[i];
				// A failure in the guide tone lookup, including a non-numeric user id, is logged
				// and the original preference is sent unchanged.
				try {
					updatePrefNode = updateGuideTone(prefs[i], clientInfo);
				} catch (Exception e) {
					logger.fatal("xnav update guide tone", e);
				}
				prefNode.addChild(updatePrefNode);
			}
			if(logger.isDebugEnabled())
			{
				logger.debug("pref node>>>"+prefNode);
			}
			resp.addChild(prefNode);
		}
	}
	
	/**
	 * Builds the same preference list as updatePrefences, but with no version message and no
	 * version check, and returns it instead of adding it to a response.
	 */
	public TxNode generatePreferenceNode(UserInfoWrapper clientInfo, int preferenceIndex)
	{	
		TxNode prefNode = new TxNode();
		prefNode.addValue(101L);		
		TxNode[] prefs = preferenceHolder.getTxNodes(clientInfo);
		logger.debug("prefs size:"+prefs.length);
		for (int i = 0; i < prefs.length; i++) {
			TxNode updatePrefNode = prefs[i];
			try {
				updatePrefNode = updateGuideTone(prefs[i], clientInfo);
			} catch (Exception e) {
				logger.fatal("xnav update guide tone", e);
			}
			prefNode.addChild(updatePrefNode);
		}
		return prefNode;
	}

	/**
	 * Replaces the guide tone preference with the user's guide tones and
	 * expands the roaming region preference.
	 */
	private TxNode updateGuideTone(TxNode prefNode, UserInfoWrapper clientInfo) throws Exception
	{
		ErrorMessages em = ErrorMessages.getInstance(clientInfo);
		// Only preferences with at least two messages, a name plus options, are rewritten; shorter
		// ones are returned as given.
		if (prefNode.msgsSize() > 1)
		{
			int prefIndex = (int)prefNode.valueAt(0);
			String prefName = prefNode.msgAt(0);
			// The preference with index 4 is rebuilt with guide tones, but only for clients that
			// need them.
			if (prefIndex == 4 && clientInfo.needGuideTones())
			{
				GuideToneService gts = new GuideToneService();
				GuideToneStatus status = gts.getUserGuideToneInfo(Long.parseLong(clientInfo.getUserId()));
				// Only a status of -1 leads to the rebuild. Any other status is logged, and the
				// preference falls through to the roaming check below.
				if (status.getStatus() == -1)
				{
					Vector purchased = status.getPurchased();
					Vector unpurchased = status.getUnpurchased();

					TxNode toneNode = new TxNode();

					// The new node's first message is the preference name with any '|' suffix
					// removed, and its first value is copied. Each remaining option is then mapped
					// as in use.
					String tone = prefNode.msgAt(0);

					if (tone.indexOf('|') > -1)
					{
						int index = tone.indexOf('|');
						toneNode.addMsg(prefNode.msgAt(0).substring(0, index));
					}
					else
					{
						toneNode.addMsg(tone);
					}
					toneNode.addValue(prefNode.valueAt(0));
					
					for (int i = 1; i < prefNode.msgsSize(); i++)
					{

						handleGuideToneMappingNode(toneNode, prefNode.msgAt(i), prefNode.valueAt(i), true);
					}

					// For these client, carrier and platform kinds, the purchased and unpurchased
					// tones from the service are not added.
					if (clientInfo.isCingularJ2ME52() || clientInfo.isATTRIM15() 
							|| clientInfo.isSN21() || clientInfo.isATTRIM15Global()
							|| clientInfo.isATTRIM17Global()
							|| clientInfo.getCarrier().equalsIgnoreCase("T-Mobile-UK")
							|| clientInfo.getCarrier().equalsIgnoreCase("Vodafone")
							|| clientInfo.getPlatform().equalsIgnoreCase("ANDROID"))
					{
						return toneNode;
					}
					// Purchased tones are added as in use and get the @1 suffix; unpurchased tones
					// are added without it.
					for (int i = 0; purchased != null && i < purchased.size(); i++)
					{
						GuideToneWrapper gtw = new GuideToneWrapper((GuideToneOrder) purchased.get(i));
						logger.debug("Guide Tones:" + gtw.getGuideToneName() + " has been purchased by user:"
								+ clientInfo.getUserId() + " min:" + clientInfo.getMin());
						handleGuideToneMappingNode(toneNode, gtw.getGuideToneName(), gtw.getGuideToneId(), true);
					}

					for (int i = 0; unpurchased != null && i < unpurchased.size(); i++)
					{
						GuideToneWrapper gtw = new GuideToneWrapper((GuideToneOrder) unpurchased.get(i));
						handleGuideToneMappingNode(toneNode, gtw.getGuideToneName(), gtw.getGuideToneId(), false);
					}

					return toneNode;
				}
				else
				{
					logger.error("updateGuideTone error, userid:" + clientInfo.getUserId() + ", status:"
							+ status.getStatus());
				}
			}
			
			
			// For roaming preferences the marker is cut from the name. The two region placeholders
			// are replaced, with values 1 and 2, only for EU roaming accounts; for other accounts
			// those options are dropped. All other options are copied with their values.
			if(prefName.endsWith("%ROAMING%"))
			{
				boolean isEURoamingAccount = clientInfo.isEURoamingAccount();
				TxNode node = new TxNode();
				int k = prefName.indexOf("%ROAMING%");
				node.addMsg(prefName.substring(0, k));
				node.addValue(prefNode.valueAt(0));
				
				for(int i = 1; i<prefNode.msgsSize(); i++)
				{
					String prefMsg = prefNode.msgAt(i);
					if (logger.isDebugEnabled())
					{
						logger.debug("prefMsg:"+prefMsg);
						logger.debug("isEURoamingAccount:"+isEURoamingAccount);
					}
					
					if(prefMsg.equals("%EU_REGION%"))
					{
						if(isEURoamingAccount)
						{
							String preMsg = em.PREFERENCE_EU_REGION+"|"+em.PREFERENCE_EU_REGION_CODE;
							node.addMsg(preMsg);
							node.addValue(1L);
						}
					}
					else if(prefMsg.equals("%CN_REGION%"))
					{
						if(isEURoamingAccount)
						{
							String preMsg = em.PREFERENCE_CN_REGION+"|"+"CN";
							node.addMsg(preMsg);
							node.addValue(2L);
						}
					}
					else
					{
						node.addMsg(prefMsg);
						node.addValue(prefNode.valueAt(i));
					}
					
				}
				
				return node;
			}
			
			
		}

		return prefNode;
	}
	
	/**
	 * Language labels written into each guide tone child when no override is given.
	 */
	private static String LANGUAGE_FOR_GUIDETONE_ENGLISH_US = "English US";
    private static String LANGUAGE_FOR_GUIDETONE_SPANISH = "Spanish";
	
	/**
	 * Adds one option to toneNode: a child with values audio index, image index and id, and
	 * messages option label and language, plus the id and label on toneNode itself.
	 */
	private static void handleGuideToneMappingNode(TxNode toneNode, String guideTone, long guideToneId,
			boolean isUsed)
	{
		// These defaults apply to any name not matched below: audio 700, image 250, English US.
		int index = 0;
		int audioIndex = 700;
		int imageIndex = 250;
		
		String optionMsg = guideTone;

		if(logger.isDebugEnabled())
		{
			logger.debug("guide tone is: " + guideTone);
		}

		int verticalLine = guideTone.indexOf('|');

		if (verticalLine > -1)
		{
			optionMsg = guideTone.substring(0, verticalLine);
		}

		if (isUsed)
		{
			// The @1 suffix marks an option in use; for example, "NY Cabby" in use becomes "NY
			// Cabby@1".
			optionMsg = optionMsg + "@1";
		}

		String language = LANGUAGE_FOR_GUIDETONE_ENGLISH_US;
		
		TxNode child = new TxNode();

		// Matching uses the full input string, so a name with a '|' suffix matches none of these
		// and relies on the override below.
		if ("Confucius Say".equalsIgnoreCase(guideTone))
		{
			index = 2;
			audioIndex = 702;
			imageIndex = 252;
		}
		else if("English(Female)".equalsIgnoreCase(guideTone)){
			index = 0;
			audioIndex = 700;
			imageIndex = 250;
		}
		else if ("NY Cabby".equalsIgnoreCase(guideTone))
		{
			index = 3;
			audioIndex = 703;
			imageIndex = 253;
		}
		else if ("Rasta Man".equalsIgnoreCase(guideTone))
		{
			index = 4;
			audioIndex = 704;
			imageIndex = 254;
		}
		else if ("Sammy the Swami".equalsIgnoreCase(guideTone))
		{
			index = 5;
			audioIndex = 705;
			imageIndex = 255;
		}
		else if ("Santa Claus".equalsIgnoreCase(guideTone))
		{
			index = 6;
			audioIndex = 706;
			imageIndex = 256;
		}
		else if("Sara(default)".equalsIgnoreCase(guideTone))
		{
			index = 0;
            audioIndex = 700;
            imageIndex = 250;
        }
		else if ("Spanish".equalsIgnoreCase(guideTone))
		{
			index = 1;
            audioIndex = 701;
            imageIndex = 251;
            language = LANGUAGE_FOR_GUIDETONE_SPANISH;
		}
		else if ("Maria".equalsIgnoreCase(guideTone))
		{
			index = 1;
            audioIndex = 701;
            imageIndex = 251;
            language = LANGUAGE_FOR_GUIDETONE_SPANISH;
		}

		// "name|audioIndex|imageIndex|language" overrides the defaults above
		if(verticalLine > -1)
		{
			String[] guideToneString = guideTone.split("\\|");
			// With fewer than four fields the earlier values stay. For example,
			// "Tone|710|260|French" gives audio 710, image 260 and language French. If the image
			// field fails to parse, the audio index already parsed is kept and the other fields
			// stay as before.
			if(guideToneString.length >= 4)
			{
				try
				{
					audioIndex = Integer.parseInt(guideToneString[1]);
					imageIndex = Integer.parseInt(guideToneString[2]);
					language = guideToneString[3];
				}
				catch (Exception e)
				{
					logger.warn(e, e);
				}
			}
		}
		child.addValue(audioIndex);
		child.addValue(imageIndex);
		child.addValue(guideToneId);
		child.addMsg(optionMsg);
		child.addMsg(language);
		toneNode.addChild(child);
		// Because toneNode starts with one message and one value from the preference, its message
		// and value at position i (i at least 1) match its child at position i-1.
		toneNode.addValue(guideToneId);
		toneNode.addMsg(optionMsg);
		
		
	}
	
	
	DriveToHolder driveToHolder = DriveToHolder.getInstance();
	/**
	 * Version comparison is case-sensitive here. On a difference, the holder's list is wrapped in
	 * a node tagged 102 that carries the server version.
	 */
	public void updateDriveToList(UserInfoWrapper clientInfo, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedDriveTo())
		{
			return;
		}
		
		String clientDriveToVersion = clientInfo.getDriveToVersion();
		String serverDriveToVersion = driveToHolder.getVersion(clientInfo);
		logger.debug("DriveToList clientVersion:"+clientDriveToVersion+" , DriveToList serverVersion:"+serverDriveToVersion);
		if (!serverDriveToVersion.equals(clientDriveToVersion))
		{
			TxNode driveToNode = new TxNode();
			driveToNode.addValue(102L);
			driveToNode.addMsg(serverDriveToVersion);
			driveToNode.addChild(driveToHolder.getTxNode(clientInfo));
			resp.addChild(driveToNode);
		}
	}


	private void updateFeedbackList(UserInfoWrapper clientInfo, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedFeedback())
		{
			return;
		}
		
		String	clientVersion = clientInfo.getFeedbackListVersion();
		// The server version is the loader's feedback version joined to the locale, so "7" with
		// locale en_US gives "7_en_US". A change of locale alone therefore triggers a resend.
		String	serverVersion = resource.getFeedbackListVersion() + "_" + clientInfo.getLocale().toString();

		logger.debug("FeedbackList client version:" + clientVersion+ " , FeedbackList server version:" + serverVersion);
		if (clientVersion == null || !(serverVersion.equals(clientVersion)))
		{
			TxNode[] childNodes = resource.getFeedbackListNodes(clientInfo.getLocale().toString());

			if (logger.isDebugEnabled()) {
				logger.debug("---------before call the FeedbackHolder ");
				for (int i = 0; childNodes != null && i < childNodes.length; i++) {
					logger.debug("childNode" + i + " : " + childNodes[i]);
				}
			}
			
			// The per-client customization may replace the list or return null; a null result
			// means no feedback node is added.
			childNodes = FeedbackHolder.getCustomizedFeedbackList(clientInfo, childNodes);
			
			if (logger.isDebugEnabled()) {
				logger.debug("---------after call the FeedbackHolder ");
				for (int i = 0; childNodes != null && i < childNodes.length; i++) {
					logger.debug("childNode" + i + " : " + childNodes[i]);
				}
			}

			if (childNodes != null) {
				TxNode feedbackNode = new TxNode();
				feedbackNode.addValue(150L);
				feedbackNode.addMsg(serverVersion);
				
				for (int i = 0; i < childNodes.length; i++) {
					feedbackNode.addChild(childNodes[i]);
				}
				resp.addChild(feedbackNode);
			}
		}
	}
	

	/**
	 *	Adds the airports list to the response when the client's version is outdated.
	 */
	private void updateAirports(UserInfoWrapper clientInfo, TxNode resp)
	{
		DeviceProperties deviceInfo = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!deviceInfo.isNeedAirport())
		{
			return;
		}

		String	clientVersion = clientInfo.getAirportsVersion();
		String	serverVersion = resource.getAirportsVersion();
		logger.debug("Airports List client version:" + clientVersion+ " , server version:" + serverVersion);
		if (clientInfo == null || !(serverVersion.equals(clientVersion)))
			{
			String region = clientInfo.getRegion();
			// NA clients may get the US airports
			if(deviceInfo.getBoolean(DeviceProperties.KEYP_ENABLE_AIRPORT_US_REGION, false))
			{
				// When the device property is on, a non-roaming client in region NA gets the US
				// airport list instead.
				if(!clientInfo.isEURoamingAccount() && region.equalsIgnoreCase("NA"))
				{
					region = "US";
				}	
			}			
			
			logger.debug("Get Airport Region : " + region);
			
			TxNode node = resource.getAirportsNode(region);
			if(node != null)
			{
				resp.addChild(node);
			}
		}
	}

	/**
	 * Brand names are not per-client: the loader's single node is sent whenever the client's
	 * version differs.
	 */
	public void updatePoiBrandNames(UserInfoWrapper clientInfo, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedUpdatePoiBrandName())
		{
			return;
		}
		String	clientVersion = clientInfo.getPOIBrandNamesVersion();
		String	serverVersion = resource.getPoiBrandNamesVersion();
		logger.debug("POI Brand Names List client version:" + clientVersion+ " , server version:" + serverVersion);
		if (clientInfo == null || !(serverVersion.equals(clientVersion)))
			{
			TxNode node = resource.getPoiBrandNamesNode();
			if(node != null)
			{
				resp.addChild(node);
			}
		}
	}
	

	ColorRoadHolder colorRoadHolder = ColorRoadHolder.getInstance();
	ColorPolygonHolder colorPolygonHolder = ColorPolygonHolder.getInstance();
	ColorOthersHolder colorOthersHolder = ColorOthersHolder.getInstance();

	/**
	 * Road, polygon and other colors are versioned separately, so each node is sent on its own
	 * when its version differs.
	 */
	public void updateColor(UserInfoWrapper clientInfo, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedColor())
		{
			return;
		}
		String clientVersion = clientInfo.getColorRoadVersion();
		String serverVersion = colorRoadHolder.getVersion(clientInfo);
		logger.debug("Color Road client version:"+clientVersion+" , server version:"+serverVersion);
		if (clientInfo == null || !serverVersion.equals(clientVersion))
		{
			TxNode node = colorRoadHolder.getTxNode(clientInfo);
			if (node != null)
			{
				resp.addChild(node);
			}
		}

		clientVersion = clientInfo.getColorPolygonVersion();
		serverVersion = colorPolygonHolder.getVersion(clientInfo);
		logger.debug("Color Polygon client version:"+clientVersion+" , server version:"+serverVersion);
		if (clientInfo == null || !serverVersion.equals(clientVersion))
		{
			TxNode node = colorPolygonHolder.getTxNode(clientInfo);
			if (node != null)
			{
				resp.addChild(node);
			}
		}

		clientVersion = clientInfo.getColorOthersVersion();
		serverVersion = colorOthersHolder.getVersion(clientInfo);
		logger.debug("Color Others client version:"+clientVersion+" , server version:"+serverVersion);
		if (clientInfo == null || !serverVersion.equals(clientVersion))
		{
			TxNode node = colorOthersHolder.getTxNode(clientInfo);
			if (node != null)
			{
				resp.addChild(node);
			}
		}
	}

	/**
	 * The rules node is built by the loader for this client; a null node adds nothing.
	 */
	public void updateTrafficRules(UserInfoWrapper clientInfo, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedUpdateTrafficRule())
		{
			return;
		}
		
		String	clientVersion = clientInfo.getTrafficRulesVersion();
		String	serverVersion = resource.getTrafficRulesVersion();
		logger.debug("Traffic rules client version:" + clientVersion + " , server version:" + serverVersion);
		if (clientInfo == null || !(serverVersion.equals(clientVersion)))
		{
			TxNode node = resource.getTrafficRules(clientInfo);
			if (node != null)
			{
				resp.addChild(node);
			}
		}
	}
	
	/**
	 * Misc info is sent as a single string under value 49 when it differs. The client's value is
	 * dereferenced, so it is expected to be non-null.
	 */
	public void updateMiscInfo(UserInfoWrapper clientInfo, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedUpdateMiscInfo())
		{
			return;
		}
		
		String	clientMiscInfo = clientInfo.getMiscInfo();
		String serverMiscInfo = MiscInfoHolder.getInstance().getMiscInfo(clientInfo);
		if(logger.isDebugEnabled())
		{
			logger.debug("clientMiscInfo>>"+clientMiscInfo+",serverMiscInfo>>"+serverMiscInfo); 
		}
		
		if (!clientMiscInfo.equals(serverMiscInfo))
		{
			TxNode miscNode = new TxNode();
			miscNode.addValue(49L);
			miscNode.addMsg(serverMiscInfo);
			resp.addChild(miscNode);
		}
	}

	/**
	 * clears the bits in 'needRsr' that are also set in 'haveRsr'
	 */
	private int[] compareResource(int[] needRsr, int[] haveRsr)
	{

		if (needRsr != null && haveRsr != null)
		{
			int diff_size = Math.min(needRsr.length, haveRsr.length);

			for (int i = 0; i < diff_size; i++)
			{
				// (a ^ b) & a keeps the bits set in a and not in b; for example, need 1011 and
				// have 0011 give 1000. Words beyond the shorter array are left as they are, so
				// extra server words stay fully needed.
				needRsr[i] = (needRsr[i] ^ haveRsr[i]) & needRsr[i];
			}
		}

		return needRsr;
	}

	private int getCheckSum(String compressedInventory)
	{
		// Returns the number after the last comma; for example, "3,17,4096" gives 4096. Null input
		// or no comma gives 0, and a non-numeric tail throws NumberFormatException.
		int result = 0;
		if (compressedInventory != null)
		{
			int lastIndex = compressedInventory.lastIndexOf(",");

			if (lastIndex != -1)
			{
				result = Integer.parseInt(compressedInventory.substring(lastIndex + 1, compressedInventory.length()));
			}
		}

		return result;
	}

	// adds up the sizes of the server icons the client has and compares
	// the sum with the client's checksum
	private boolean checkAllIconsUpdate(UserInfoWrapper wrapper, int[] cmpIconInv, int versionSize)
	{
		boolean needsUpdate = false;
		int serverVersionSize = 0;

		TxNode node = imageHolder.getTxNode(wrapper);
		if (cmpIconInv != null)
		{
			for (int k = 0; k<node.childrenSize(); k++)
			{
				TxNode m = node.childAt(k);
				if (m != null)
				{
					int size = (int) m.valueAt(0);
					// Any icon with a non-positive size makes the method return false at once, so
					// no full refresh happens.
					if(size <= 0)
					{
						if(logger.isDebugEnabled())
						{
							logger.debug("we assume there are some missing files, however, for logined users, we don't like them to update all");
						}
						return false;
					}
					// The icon index maps to bit j of word i with index = 32*i + j; for example,
					// index 37 is word 1, bit 5. Indexes beyond the client's array count as
					// absent.
					int index = (int) m.valueAt(1);
					int i = index / 32;
					int j = index % 32;
					if (i < cmpIconInv.length)
					{
						int mask = cmpIconInv[i];
						if ((mask & (1 << j)) != 0)
						{
							serverVersionSize += m.valueAt(0);
						}
					}
				}
			}
		}
		if (logger.isDebugEnabled())
		{
			logger.debug("Client icon version:" + versionSize + ", server version:" + serverVersionSize);
		}

		// Example: if the client holds icons of 100 and 250 bytes, the sum is 350, and a client
		// checksum of 350 means no full refresh.
		if (versionSize != serverVersionSize)
		{
			needsUpdate = true;
		}

		return needsUpdate;
	}

	/**
	 * Same sum as the icon check, but over the binary data length of each server prompt the client
	 * claims to hold, using the mapper set in getMissingResources. A null inventory leaves the sum
	 * at 0, so any non-zero checksum forces a full refresh.
	 */
	private boolean checkAllPromptUpdate(int[] cmpPromptInv, int versionSize, UserInfoWrapper clientInfo)
	{
		boolean needsUpdate = false;
		int serverVersionSize = 0;
		if (cmpPromptInv != null)
		{
			int audioPlatform = resourceMapper.getAudioIndex();
			int inventory = resourceMapper.getInventorySet();
			int language = clientInfo.getAudioLanguage();

			Locale clientLocale = clientInfo.getLocale();
			String locale = null;
			if (clientLocale == null)
			{
				locale = resource.getDefaultLocaleAsString();
			}
			else
			{
				locale = clientInfo.getGuideToneLocale();
			}

			TxNode audioNode = null;

            DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
            
			boolean useNewPrompt = device.isUseNewStaticPrompt(clientInfo.isSNBranch());

			if (useNewPrompt)
			{
				audioNode = promptLoader.getAudioTxNode(inventory, locale, audioPlatform, clientInfo.getGuideToneName());
			}
			else
			{
				audioNode = resource.getAudioToStore(language, audioPlatform);
			}

			for (int k = 0; audioNode != null && k < audioNode.childrenSize(); k++)
			{
				TxNode m = audioNode.childAt(k);

				if (m != null && m.getBinData() != null)
				{
					int index = (int) m.valueAt(1);
					int i = index / 32;
					int j = index % 32;
					if (i < cmpPromptInv.length)
					{
						int mask = cmpPromptInv[i];
						if ((mask & (1 << j)) != 0)
						{
							serverVersionSize += m.getBinData().length;
						}
					}
				}
			}
		}

		if (versionSize != serverVersionSize)
			needsUpdate = true;

		logger.debug("client audio version size: " + versionSize);
		logger.debug("server audio version size: " + serverVersionSize);
		return needsUpdate;
	}

	/**
	 * Counts the set bits across all words. In a negative word, bit 31 is cleared and counted
	 * first, because >> keeps the sign and the loop would otherwise never end; for example, -1
	 * counts 1 + 31 = 32.
	 */
	private int calculateTotalNumber(int missing[])
	{
		int result = 0;

		if (missing != null)
		{

			for (int i = 0; i < missing.length; i++)
			{
				int mask = missing[i];

				if (mask < 0)
				{
					mask &= 0x7fffffff;
					result++;
				}

				while (mask != 0)
				{
					if ((mask & 1) != 0)
					{
						result++;
					}
					mask >>= 1;
				}
			}
		}

		return result;
	}

	/**
	 * Fills missingGraphicTypes with resource numbers and returns file names in the same order, so
	 * position k in both arrays describes the same icon. A number absent from the holder's name
	 * map yields a null name.
	 */
	private String[] gatherImageFileNames(UserInfoWrapper wrapper, int[] missingGraphics, int[] missingGraphicTypes)
	{
		int numFiles = calculateTotalNumber(missingGraphics);
		int file_cnt = 0;
		String[] files = new String[numFiles];

		logger.debug("gathering file names for missing graphics");
		if (missingGraphics != null)
		{
			for (int i = 0; i < missingGraphics.length; i++)
			{
				int mask = missingGraphics[i];

				for (int j = 0; j < 32; j++)
				{
					if ((mask & (1 << j)) != 0)
					{
						int missingGraphicType = i * 32 + j;

						HashMap fileNames = imageHolder.getFileNames(wrapper);
						
						String missingGraphicFileName = (String) fileNames.get(new Integer(missingGraphicType));

						missingGraphicTypes[file_cnt] = missingGraphicType;
						files[file_cnt++] = missingGraphicFileName;

						if (logger.isDebugEnabled())
						{
							logger.debug("missingGraphicFileName:" + missingGraphicFileName);

						}
						if (file_cnt > numFiles)
							break;
					}
				}
			}
		}

		logger.debug("finish gathering file names for missing graphics");

		return files;
	}

	/**
	 * Returns 0 when images are off. File names are converted to icon names, then the loader
	 * builds one message of type 34 within the budget. The count returned is the number of
	 * children in that message, not the number of missing bits.
	 */
	private int fillInMissingIcons(UserInfoWrapper wrapper, int[] missingIcons, TxNode resp)
	{
		boolean useImage = imageHolder.isImageEnabled(wrapper);
		
		if(!useImage)
		{
			return 0;
		}
		
		String[] missingIconFileNames = null;
		int numFiles = 0;
		if (missingIcons != null && missingIcons.length > 0)
		{
			numFiles = calculateTotalNumber(missingIcons);
			if (numFiles > 0)
			{
				int[] missingIconIndexs = new int[numFiles];
				missingIconFileNames = gatherImageFileNames(wrapper, missingIcons, missingIconIndexs);

				boolean needStepDownload = false;
				// Step download is considered only for 5.3 or later and the listed types; for all
				// other clients it stays off in this call.
				if (UserManager.isSupportedVersion(wrapper, "5.3") || wrapper.isBellCanadaNav52() || wrapper.isVerizonRIM51() || wrapper.isNextelRIM51()
						|| wrapper.isRIMVodafoneUKI18n()
						|| wrapper.isRIMTMobileUKI18n() || wrapper.isRIMHutchison3GUKI18n() || wrapper.isRIMTelefonicaUKI18n())
				{
					needStepDownload = needStepDownload(wrapper);
				}
				for(int i=0; i<missingIconFileNames.length; i++)
				{
					missingIconFileNames[i] = ResourceLoader.getInstance().createIconName(missingIconFileNames[i]);
				}

				TxNode iconMsg = resource.createContentForRMSWithType(missingIconFileNames, missingIconIndexs,
						(byte) 34, needStepDownload, maxDataPerPackage);
				resp.addChild(iconMsg);
				numFiles = iconMsg.childrenSize();
			}
		}
		return numFiles;
	}

	/**
	 * Unlike the icon path, the count returned here is the number of missing bits, not the number
	 * of children in the built message.
	 */
	private int fillInMissingPrompts(int[] missingPrompts, TxNode resp, UserInfoWrapper wrapper)
	{
		String[] missingPromptFiles = null;
		int numFiles = 0;
		if (missingPrompts != null && missingPrompts.length > 0)
		{
			numFiles = calculateTotalNumber(missingPrompts);

			if (numFiles > 0)
			{

				logger.debug("~~~~~~~~~~ missing prompts not null and not empty !!!");
				int[] missingPromptTypes = new int[numFiles];
				missingPromptFiles = gatherPromptFileNames(missingPrompts, missingPromptTypes, wrapper);

				for (int i = 0; missingPromptFiles != null && i < missingPromptFiles.length; i++)
				{
					logger.debug(" missingPrompts [" + i + "]= " + missingPromptFiles[i]);
				}
				logger.debug("~~~~~~~~~~~~~~~~\n\n");

				TxNode audioMsg = null;

                DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
                
    			if(device.isUseNewStaticPrompt(wrapper.isSNBranch()))
                {
                    // Caching is requested only when the client has no guide tone name.
                    boolean cache = false;
                    if(wrapper.getGuideToneName() == null)
                    {
                        cache = true;
                    }
       
                	audioMsg = promptLoader.createContentForRMSWithType(missingPromptFiles, missingPromptTypes,
                                        (byte) 33, needStepDownload(wrapper), cache, maxDataPerPackage);
                }
                else
                {
                	audioMsg = resource.createContentForRMSWithType(missingPromptFiles, missingPromptTypes,
                             (byte) 33, needStepDownload(wrapper), maxDataPerPackage);
                }
                
				resp.addChild(audioMsg);

			}
			else
			{
				logger.debug("missing prompts is empty " + missingPrompts.length);
			}
		}
		else
		{
			logger.debug("missing prompts is null");
		}
		return numFiles;
	}

	/**
	 * Resolves each missing bit to a file name using the same new-or-legacy prompt choice as the
	 * rest of the pass, keeping types and names aligned by position.
	 */
	private String[] gatherPromptFileNames(int[] missingPrompts, int[] missingPromptTypes, UserInfoWrapper clientInfo)
	{
		int numFiles = calculateTotalNumber(missingPrompts);
		int file_cnt = 0;

		String[] files = new String[numFiles];

		int language = clientInfo.getAudioLanguage();
		int audioPlatform = resourceMapper.getAudioIndex();
		int inventorySet = resourceMapper.getInventorySet();

		logger.debug("audioPlatform: " + audioPlatform);

		logger.debug("gathering file names for missing prompts");
		ResourceLoader loader = ResourceLoader.getInstance();

		DeviceProperties device = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		boolean useNewPrompt = device.isUseNewStaticPrompt(clientInfo.isSNBranch());

		Locale clientLocale = clientInfo.getLocale();
		String locale = null;
		if (clientLocale == null)
		{
			locale = resource.getDefaultLocaleAsString();
		}
		else
		{
			locale = clientInfo.getGuideToneLocale();
		}
		String promptExtension = loader.getPlatformExtensions()[device.getAudioIndex()];
		if (missingPrompts != null)
		{
			// just iterate every file to see whether it needs download or not.
			for (int i = 0; i < missingPrompts.length; i++)
			{
				int mask = missingPrompts[i];

				for (int j = 0; j < 32; j++)
				{
					if ((mask & (1 << j)) != 0)
					{
						int missingPromptType = i * 32 + j;

						String missingPromptFileName = null;

						if (useNewPrompt)
						{
							missingPromptFileName = promptLoader.promptTypeToFileName(missingPromptType, inventorySet,
									locale, audioPlatform, clientInfo.getGuideToneName());
						}
						else
						{
							missingPromptFileName = resource.promptTypeToFileName(missingPromptType, language,
									audioPlatform);
						}

						missingPromptTypes[file_cnt] = missingPromptType;
						files[file_cnt++] = missingPromptFileName;

						if (file_cnt > numFiles)
						{
							logger.error("file_cnt > numFiles:" + file_cnt);
							break;
						}
					}
				}
			}
		}

		logger.debug("finish gathering file names for missing icons");

		return files;
	}
	
	AcTemplateHolder acTemplateHolder = AcTemplateHolder.getInstance();
	/*
	 * global clients that already have an ac template are not updated again
	 */
	private void updateAcTemplate0(UserInfoWrapper clientInfo, TxNode resp)
	{
		
		String clientVersion = clientInfo.getAcTemplateVersion();
		logger.debug("client ac version:"+clientVersion);
		
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(dp.isGlobalClient() && clientVersion != null 
				&& !"".equalsIgnoreCase(clientVersion)
				&& !"0".equalsIgnoreCase(clientVersion))
		{
			return;
		}
			
		updateAcTemplate(clientInfo, resp);
	}

	/**
	 * The node tagged 158 carries the server version and all template nodes for the client. A null
	 * client version compares unequal, so the templates are sent.
	 */
	public void updateAcTemplate(UserInfoWrapper clientInfo, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedAcTemplate())
		{
			return;
		}
		
		String clientVersion = clientInfo.getAcTemplateVersion();
		String serverVersion = acTemplateHolder.getVersion(clientInfo);
				
		logger.debug("client ac version:"+clientVersion+",server ac version:"+serverVersion);
		if (!serverVersion.equalsIgnoreCase(clientVersion))
		{
			TxNode node = new TxNode();
			node.addValue(158L);
			node.addMsg(serverVersion);
			logger.debug("get actempate for "+clientInfo.getCarrier());
			 
			TxNode[] nodes = acTemplateHolder.getTxNodes(clientInfo);

			for (int i = 0; i < nodes.length; i++)
			{
				node.addChild(nodes[i]);
			}

			resp.addChild(node);
		}
	}
	
	CarrierApnHolder carrierApnHolder = CarrierApnHolder.getInstance();
	/**
	 * A null client version, or a case-insensitive difference, sends the whole APN list under
	 * value 159 with the server version.
	 */
	private void updateCarrierApn(UserInfoWrapper clientInfo, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedUpdateCarrierApn())
		{
			return;
		}
		
		String clientVersion = clientInfo.getCarrierApnVersion();
		String serverVersion = carrierApnHolder.getVersion(clientInfo);
				
		logger.debug("client carrier apn version:"+clientVersion+",server carrier apn version:"+serverVersion);
		if (clientVersion == null || !clientVersion.equalsIgnoreCase(serverVersion))
		{
			TxNode node = new TxNode();
			node.addValue(159L);
			node.addMsg(serverVersion);
			
			TxNode[] serverNode = carrierApnHolder.getTxNodes(clientInfo);
			for(int i=0; i<serverNode.length; i++)
			{
				node.addChild(serverNode[i]);
			}
			
			resp.addChild(node);

		}
		
	}


	/**
	 * Sends the full locale list under value 157 when the client lacks any entry. Each entry is
	 * compared by its prefix up to and including the first ')', ignoring case; for example,
	 * "abc(2)xyz" is compared as "abc(2)". With no ')' the prefix is empty.
	 */
	private void udpateLocaleInfo(UserInfoWrapper clientInfo, TxNode resp) {
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if (!dp.isNeedUpdateLocaleInfo()) {
			return;
		}

		String regionStr = clientInfo.getRegion();
		TxNode localeInfo = clientInfo.getLocaleInfo();
		boolean needUpdate = false;

		TxNode localeInfoNode = new TxNode();
		localeInfoNode.addValue(157L);
		String version = clientInfo.getVersion();
		Vector locales = ResourceLoader.getInstance().getLocaleInfo(regionStr, version);

		for (int i = 0; locales != null && i < locales.size(); i++) {
			String tempLocale = (String) locales.get(i);
			localeInfoNode.addMsg(tempLocale);
			logger.debug("tempLocale = " + tempLocale);
			int pos = tempLocale.indexOf(")");
			String nameAndVersion = tempLocale.substring(0, pos + 1);

			if (localeInfo == null) {
				logger.debug("needUpdate = true   localeInfo == null");
				needUpdate = true;
			} else if (localeInfo.msgsSize() > i) {
				boolean hasIt = false;
				for (int k = 0; k < localeInfo.msgsSize(); k++) {
					if (nameAndVersion.equalsIgnoreCase(localeInfo.msgAt(k))) {
						hasIt = true;
						break;
					}
				}
				if (!hasIt) {
					logger.debug("needUpdate = true   " + localeInfo.msgAt(i) + "," + nameAndVersion);
					needUpdate = true; // Different locale find out
				}
			} else {
				logger.debug("needUpdate = true   localeInfo.msgsSize() <= i");
				needUpdate = true;
			}
		}

		if (needUpdate) {
			resp.addChild(localeInfoNode);
		}
	}


	/**
	 * Device property that turns step download on; it both sizes the messages and chooses the
	 * prompt branch in getMissingResources.
	 */
	private static boolean needStepDownload(UserInfoWrapper wrapper)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(wrapper);
		return dp.getStepDownload();
	}

	
	ContentHolder contentHolder = ContentHolder.getInstance();
	/**
	 * The client's resource bundle version is compared with the content version, ignoring case,
	 * and is expected to be non-null.
	 */
	private void updateContent(UserInfoWrapper clientInfo, TxNode resp)
	{
		
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedUpdateContent())
		{
			return;
		}
		String clientVersion = clientInfo.getResourceBundleVersion();
		String serverVersion = contentHolder.getVersion(clientInfo);
		
		logger.debug("client content version:"+clientVersion+",server content version:"+serverVersion);
		if(!clientVersion.equalsIgnoreCase(serverVersion))
		{
			resp.addChild(contentHolder.getTxNode(clientInfo));
			if(logger.isDebugEnabled())
			{
				logger.debug(contentHolder.getTxNode(clientInfo));
			}
		}
		
	}
	
	/**
	 * Client kinds that get menu data through the content update rather than through updateMenu.
	 */
	private boolean isNeedContent(UserInfoWrapper clientInfo)
	{
		if(clientInfo.isSprintBrew10() 
				|| clientInfo.isRim51() 
				|| clientInfo.isAlltelCellTop() 
				|| clientInfo.isAlltelBrew5_0_30())
		{
			return true;
		}
		
		if(clientInfo.isJ2me51())
		{
			return true;
		}
		
		if(clientInfo.isSNBranch())
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * The decision uses the carrier APN versions rather than a gateway version, so a client with a
	 * current APN version gets no gateway URL.
	 */
	private void updateGateWay(UserInfoWrapper clientInfo, TxNode resp)
	{
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		if(!dp.isNeedUpdateGateWay())
		{
			return;
		}
		
		String serverVersion = carrierApnHolder.getVersion(clientInfo);
		String clientVersion = clientInfo.getCarrierApnVersion();
		
		logger.debug("T-Mobile gateway server version:"
				+ serverVersion + " client APN version:" + clientVersion);
		
		if(clientVersion == null 
				|| !clientVersion.equals(serverVersion))
		{
			TxNode tMobileUrlNode = new TxNode();
			tMobileUrlNode.addValue(92L);
			tMobileUrlNode.addMsg(resource.getTMobileGWUrl());
			logger.debug("update gateWay url:" + resource.getTMobileGWUrl());
			resp.addChild(tMobileUrlNode);
		}
	}
	
	ServerDrivenParametersHolder sdpHolder = ServerDrivenParametersHolder.getInstance();
	/**
	 * Adds nothing when the clone is null. A throttling failure while adding the browser version
	 * is logged, and the copy is still added without it.
	 */
	public void updateServerDrivenParameters(UserInfoWrapper clientInfo, TxNode resp)
	{
		TxNode node = sdpHolder.getTxNode(clientInfo);
		
		TnContext tc = clientInfo.getTnContext();
		
		if(logger.isDebugEnabled())
		{
			logger.debug("ServerDrivenParameters node:"+node);
		}
		
		//the browser version is added to a copy of the shared parameters node
		TxNode copy = CommonUtil.clone(node);
		if(copy != null)
		{
			TxNode parameters = copy.childAt(0);
			try
			{	
	    		BrowserUtil.addBrowserVersion(parameters, tc);
			}
			catch(ThrottlingException e)
			{
				logger.error(e,e);
			}
			resp.addChild(copy);
		}
	}
	
	
}
