/*
 * Builds the parts of a client's startup response and appends each as a child to a caller-supplied
 * TxNode: product tour images in batches, about text, feature rules, free trip counts, prompt
 * format, flash screen, app update offer and basic user info. Most methods are static, read
 * device, version and holder resources keyed by the client's UserInfoWrapper, and either add a
 * node to the given parent or return one. The two product tour methods return a separate remainder
 * node, carrying the index of the next image, when more images are left. The client then passes
 * that index back as startIndex to fetch the next batch. updateFlashScreenAndAboutText also calls
 * updateAboutText, so about text goes out only when the flash screen versions differ.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.ProductTour;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.resource.ClientAppVersionHolder;
import com.fenvovel.j2me.server.resource.DeviceProperties;
import com.fenvovel.j2me.server.resource.DevicePropertiesHolder;
import com.fenvovel.j2me.server.resource.FlashScreenHolder;
import com.fenvovel.j2me.server.resource.ProductTourHolder;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.xnav.client.billing.BillingService;
import com.fenvovel.xnav.client.telepersonalize.TelePersonalize;
import com.fenvovel.xnav.user.UserStatus;
import com.televigation.db.billing.NewUserProduct;
import com.televigation.db.billing.UserProduct;
import com.televigation.db.user.User;
import com.televigation.log.TVCategory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * 
 * The purpose of this class is to prepare some client info before
 * startup(eg.feature rules,mapping code,about info, free ride info, download
 * progress,flash screen images)
 * 
 */
public class ClientCustomizationManager
{
	private static ResourceLoader resource = ResourceLoader.getInstance();

	protected static TVCategory logger = (TVCategory) TVCategory
			.getInstance("com.fenvovel.j2me.server.manager.ClientCustomizationManager");

	/**
	 * Suffix on the device name that marks a preloaded build; such builds get the public update
	 * link rather than the wrapped internal one.
	 */
	private static final String PRELOAD_FLAG = "_PRELOAD";
	
	private static ProductTourHolder productTourHolder = ProductTourHolder.getInstance();
	
	/**
	 * Send a remainder node to client so that it can fetch the rest of the
	 * product tour images in further requests.
	 */
	public static TxNode updateProductTour(UserInfoWrapper clientInfo, TxNode resp, int startIndex, String version)
	{
		// Device properties decide the batching: with step download on, each response is capped at
		// 80 KB of image data; otherwise the cap is effectively unlimited and every remaining
		// image is sent at once.
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
		
		int maxSize = Integer.MAX_VALUE;		
				
		if(dp.getProductTourStepDownload())
		{
			maxSize = 80 * 1024;
		}
		
		boolean hasRemainder = false;
		
		ProductTour tour = new ProductTour();
		tour.version = 1;
		tour.images = new Vector();
		
		// endIndex advances once per image added, so after the loop it is the index the client
		// should request next.
		int endIndex = startIndex;
		int percentage = 0;
		
		if(clientInfo != null && resp != null)
		{		
			TxNode tourImageNode = productTourHolder.getTxNode(clientInfo);
			
			int totalTourImageSize = productTourHolder.getTourIconSize(clientInfo);
			
			if(logger.isDebugEnabled() && tourImageNode != null)  {
				logger.debug("tourImageNode.childrenSize() : " + tourImageNode.childrenSize()
						+ " / totalTourImageSize = " + totalTourImageSize + " / startIndex : "
						+ startIndex);
			}
			
			Vector messages = new Vector();
			
			if(tourImageNode != null && tourImageNode.childrenSize() > 0)
			{
				int loadedSize = 0;
				
				// Adds up the bytes of images already sent in earlier batches, so the percentage
				// covers everything the client holds and not just this batch.
				for(int i = 0; i < startIndex ; i++) {
					TxNode child = tourImageNode.childAt(i);										
					
					byte[] binData = child.getBinData();
					
					loadedSize += binData.length;
				}
				
				int currentSize = 0;
				for(int j = startIndex ; j < tourImageNode.childrenSize() ; j++)
				{
					TxNode child = tourImageNode.childAt(j);
					
					byte[] binData = child.getBinData();
					currentSize += binData.length;
					
					// The image that reaches the cap is not sent unless it is the first of the
					// batch. It opens the next batch at
					// endIndex. Example: with an 80 KB cap and images of 30, 30 and 30 KB, the
					// first two are sent and endIndex points at the third.
					if(currentSize >= maxSize && endIndex > startIndex)  {
						hasRemainder = true;
						break;
					}
					
					endIndex++;
					
					tour.images.add(binData);
					loadedSize += binData.length;
					
					if(child.msgAt(0) != null)  {
						messages.add(child.msgAt(0));
					}
				}
				
				// Percentage of all tour bytes the client will have after this batch, using
				// integer division. Example: 60 KB loaded of 150 KB total gives 6000 / 150 = 40.
				if(totalTourImageSize > 0)
				{
					percentage = loadedSize * 100 / totalTourImageSize;
					
					logger.debug("producttour load percentage = " + percentage); 
				}
			}		
			
			TxNode tourNode = tour.toTxNode();
			
			// Each collected message is attached to the image child at the same position in the
			// tour node, in order; image children beyond the message count get none.
			if(messages.size() != 0)
			{												
				for(int i = 0 ; i < tourNode.childrenSize();i++)
				{
					if(i <= messages.size()-1 && messages.get(i)!= null)
						tourNode.childAt(i).addMsg((String)messages.get(i));
				}
			}
			
			resp.addChild(tourNode);
			
			if (logger.isDebugEnabled())
            {
                logger.debug(" product tour node:>>" + tourNode);
            }
		}
		
		TxNode remaindNode = null;
		
		// Only when the size cap stopped the loop: a node holding the progress percentage and a
		// child node with endIndex and the client's version string. Otherwise null is returned and
		// the client has the whole tour.
		if(hasRemainder)  {
			remaindNode = new TxNode();
			remaindNode.addValue(160L);
			remaindNode.addValue(403L);
			remaindNode.addValue(percentage);
			
			TxNode subNode = new TxNode();
			subNode.addValue(403L);
			subNode.addValue(endIndex);
			subNode.addMsg(version);
			
			remaindNode.addChild(subNode);
		}
		
		return remaindNode;
	}
	
	/*
	 * Support new protocol: send a part of product tour images and a percentage
	 * 
	 */
	public static TxNode updateNewProductTour(UserInfoWrapper clientInfo, TxNode resp, int startIndex, String version)
	{
		// Same flow as updateProductTour, except that each batch is limited to the device's
		// configured image count instead of a byte cap. The remainder node also uses its own
		// second value.
		DeviceProperties dp = DevicePropertiesHolder.getInstance().getDeviceProperties(clientInfo);
				
		boolean hasRemainder = false;
		
		ProductTour tour = new ProductTour();
		tour.version = 1;
		tour.images = new Vector();
		
		int endIndex = startIndex;
		int percentage = 0;
		
		int tourImageSize = 0;
		
		if(clientInfo != null && resp != null)
		{		
			TxNode tourImageNode = productTourHolder.getTxNode(clientInfo);
			// Total number of tour images, or 0 when the holder has none; it is appended to the
			// tour node so the client knows how many to expect.
			tourImageSize = tourImageNode == null ? 0 : tourImageNode.childrenSize();
			
			int totalTourImageSize = productTourHolder.getTourIconSize(clientInfo);
			
			if(logger.isDebugEnabled() && tourImageNode != null)  {
				logger.debug("tourImageNode.childrenSize() : " + tourImageNode.childrenSize()
						+ " / totalTourImageSize = " + totalTourImageSize + " / startIndex : "
						+ startIndex);
			}
			
			Vector messages = new Vector();
			
			if(tourImageNode != null && tourImageNode.childrenSize() > 0)
			{
				int loadedSize = 0;
				
				for(int i = 0; i < startIndex ; i++) {
					TxNode child = tourImageNode.childAt(i);										
					
					byte[] binData = child.getBinData();
					
					loadedSize += binData.length;
				}
				
				int currentSize = 0;
				int imageChildrenSize = tourImageNode.childrenSize();
				// Stops at the end of the images or after getProductTourNumber() images from
				// startIndex. Example: count 3 and startIndex 3 sends images 3, 4 and 5 and leaves
				// endIndex at 6.
				for(int j = startIndex ; j < imageChildrenSize && j < (startIndex + dp.getProductTourNumber()) ; j++)
				{
					TxNode child = tourImageNode.childAt(j);
					
					byte[] binData = child.getBinData();
					currentSize += binData.length;
					
					endIndex++;
					
					tour.images.add(binData);
					loadedSize += binData.length;
					
					if(child.msgAt(0) != null)  {
						messages.add(child.msgAt(0));
					}
					
					// set when more images follow the current one
					if( j < imageChildrenSize-1 )
					{
						// Overwritten on every pass, so only the last image sent counts. If the
						// loop never runs, it stays false and no remainder node is returned.
						hasRemainder = true;
					}
					else
					{
						hasRemainder = false;
					}
				}
				
				if(totalTourImageSize > 0)
				{
					percentage = loadedSize * 100 / totalTourImageSize;
					
					logger.debug("producttour load percentage = " + percentage); 
				}
			}		
			
			TxNode tourNode = tour.toTxNode();
			tourNode.addValue(tourImageSize);
			
			if(messages.size() != 0)
			{												
				for(int i = 0 ; i < tourNode.childrenSize();i++)
				{
					if(i <= messages.size()-1 && messages.get(i)!= null)
					{
						logger.debug("message ["+i+"]=" + (String)messages.get(i));
						tourNode.childAt(i).addMsg((String)messages.get(i));
					}
				}
			}
			
			resp.addChild(tourNode);
			
			if (logger.isDebugEnabled())
            {
                logger.debug(" product tour node:>>" + tourNode);
            }
		}
		
		TxNode remaindNode = null;
		
		if(hasRemainder)  {
			remaindNode = new TxNode();
			remaindNode.addValue(160L);
			remaindNode.addValue(522L);
			remaindNode.addValue(percentage);
			
			TxNode subNode = new TxNode();
			subNode.addValue(522L);
			subNode.addValue(endIndex);
			logger.debug("endIndex:"+endIndex+"percentage:"+percentage+"version:"+version);
			subNode.addMsg(version);
			
			remaindNode.addChild(subNode);
		}
		
		return remaindNode;
	}
	
	/**
	 * get the about info according to client's info
	 * 
	 */
	public static void updateAboutText(TxNode parentNode,
			UserInfoWrapper clientInfo)
	{
		if (clientInfo != null && parentNode != null)
		{
			TxNode aboutInfoNode = new TxNode();
			aboutInfoNode.addValue(211L);

			ClientAppVersionManager cam = new ClientAppVersionManager(clientInfo);

			String aboutInfo = getMapDatasetInfo(cam.getAboutInfo(), clientInfo
					.getTnContext().getProperty("dataset"));

			aboutInfoNode.addMsg(aboutInfo); // 0
			// if WM52, Sprint Brew 2.0 or version 5.5 and later
			if (clientInfo.isWMVersion52()
					|| clientInfo.isSprintBrew20()
					|| UserManager.isSupportedVersion(clientInfo,
							"5.5"))
			{												
				aboutInfoNode.addMsg(cam.getSupportInfo()); // 1
				if(clientInfo.isTNFree())
				{
					aboutInfoNode.addMsg(cam.getAboutFreeTrip());
				}
				else if(clientInfo.isSprintBrew20() || clientInfo.isSprintPalmLinux())
				{
					aboutInfoNode.addMsg(cam.getPinInfo());
					
					// Only return the map copyright info according to the dataset							
					String mapCopyright = getMapDatasetInfo(cam.getMapCopyrightInfo(), clientInfo
							.getTnContext().getProperty("dataset"));
					aboutInfoNode.addMsg(mapCopyright);
					
					aboutInfoNode.addMsg(cam.getTrafficCopyrightInfo());
				}
				else
				{
					aboutInfoNode.addMsg("");
				}
			}

			// if WhereNow
			if (clientInfo.isWhereNow())
			{
				aboutInfoNode.addMsg(cam.getSupportInfo());
			}

			if (clientInfo.isSN21())
			{
				aboutInfoNode.addMsg(cam.getSupportInfo());
				aboutInfoNode.addMsg(cam.getAboutFreeTrip());
				
				// Only return the map copyright info according to the dataset							
				aboutInfoNode.addMsg(getMapDatasetInfo(cam.getMapCopyrightInfo(), clientInfo
						.getTnContext().getProperty("dataset")));				
			}			
			
			parentNode.addChild(aboutInfoNode);
			if (logger.isDebugEnabled())
			{
				logger.debug(" about info node:>>" + aboutInfoNode);
			}
		}
	}
	
	/**
	 * Picks the entry for one dataset from a string of "dataset#text" entries separated by "$".
	 * Example: "A#one$B#two" with dataset "B" yields "two". Each entry is trimmed before
	 * splitting. A single entry without "$" goes to the second branch. No match, or no separator
	 * at all, yields an empty string.
	 */
	private static String getMapDatasetInfo(String aboutInfos, String dataSet)
    {
        String seprator1 = "$";
        String seprator2 = "#";
        
        if(aboutInfos.indexOf(seprator1) > -1)
        {
            StringTokenizer st = new StringTokenizer(aboutInfos,seprator1);
            
            while(st.hasMoreElements())
            {
                String temp = ((String)st.nextToken()).trim();
                
                String mapData = temp.substring(0,temp.indexOf(seprator2));
                String aboutInfo = temp.substring(temp.indexOf(seprator2)+1);
                
                if(mapData.equals(dataSet))
                {
                    return aboutInfo;
                }
            }
            
            return "";
        }
        else if(aboutInfos.indexOf(seprator2) > -1)
        {
            String mapData = aboutInfos.substring(0,aboutInfos.indexOf(seprator2));
            String aboutInfo = aboutInfos.substring(aboutInfos.indexOf(seprator2)+1);
            
            if(mapData.equals(dataSet))
            {
                return aboutInfo;
            }
            else 
            {
                return "";
            }
        }
        
        return "";
    }

	/**
	 * get the feature rule string from feature manager
	 * 
	 */
	public static void updateFeatureRules(TxNode startUpNode)
	{
		// Keys must be numeric strings, because each is parsed as an int. Each key is added as a
		// value and its text as a message, so the two lists pair up by position in the map's
		// iteration order. An empty map adds nothing to the startup node.
		Map map = ClientAppVersionManager.getFeatureMap();

		TxNode node = new TxNode();
		if (map.size() > 0)
		{
			node.addValue(115L);
			TxNode child = new TxNode();

			Iterator iter = map.keySet().iterator();
			while (iter.hasNext())
			{
				String key = (String) iter.next();
				String value = (String) map.get(key);
				child.addValue(Integer.parseInt(key));
				child.addMsg(value);
			}

			node.addChild(child);
			startUpNode.addChild(node);
		}
	}
	
	
	/**
	 * update the free ride node content
	 * 
	 */
	public static void updateFreeRide(TxNode startUpNode, long userId)
	{
		// When the database service is off, the free ride node is left out entirely.
		if (!ExternalServiceManager.NEED_DB_SERVICE)
        {
            return;
        }
		
		// The node is appended only after both counts are fetched, so a failing lookup is logged
		// and leaves the startup node without a free ride entry.
		try
		{
			TxNode node = new TxNode();
			node.addValue(214L);
	
			int shareAddrTrip = fetchShareAddrTrip(userId);
			int freeTrip = fetchFreeTrip(userId);
			node.addValue(shareAddrTrip);
			node.addValue(freeTrip);
	
			startUpNode.addChild(node);
		} catch (Exception e) {
			logger.fatal(e,e);
		}
	}

	/**
	 * Put prompt format taken from the resource loader
	 * 
	 */
	public static void updatePromptFormat(TxNode parentNode,
			UserInfoWrapper wrapper)
	{
		TxNode promptNode = new TxNode();
		promptNode.addValue(161L);
		// The device's audio index selects an extension from the platform list. When the list is
		// missing or the index is past its end, "amr" is used.
		int audioIndex = DevicePropertiesHolder.getInstance().getDeviceProperties(
				wrapper).getAudioIndex();

		String[] promptTypes = resource.getPlatformExtensions();
		if (promptTypes != null && audioIndex < promptTypes.length)
		{
			promptNode.addMsg(promptTypes[audioIndex]);
		} else
		{
			promptNode.addMsg("amr");
		}

		parentNode.addChild(promptNode);
	}

	/**
	 * Same index lookup as updatePromptFormat, but a "wav" entry is reported as "gsm". The
	 * fallback is again "amr".
	 */
	public static String getPromptFormat(UserInfoWrapper wrapper)
	{
		int audioIndex = DevicePropertiesHolder.getInstance().getDeviceProperties(
				wrapper).getAudioIndex();

		String[] promptTypes = resource.getPlatformExtensions();
		String type;
		if (promptTypes != null && audioIndex < promptTypes.length)
		{
			type = promptTypes[audioIndex];
			if (type.equalsIgnoreCase("wav"))
				type = "gsm";
			return type;
		}
		return "amr";
	}

	/**
	 * Update the flash screen image and about text
	 * 
	 */
	public static void updateFlashScreenAndAboutText(UserInfoWrapper clientInfo, TxNode resp,
            int flashIndex, String clientVersion)
    {
		
	    // A negative flashIndex, null client info or null response leaves the response unchanged.
	    if (clientInfo != null && resp != null && flashIndex >=0)
        {
             String mapDataSet = clientInfo.getTnContext().getProperty("dataset"); 
             String serverVersion = FlashScreenHolder.getInstance().getFlashScreenVersion(mapDataSet ,flashIndex);
			
			logger.debug("flash screen: clientVersion=" + clientVersion + "  serverVersion=" + serverVersion
					+ " flashIndex=" + flashIndex);
			DeviceProperties deviceProperties = DevicePropertiesHolder.getInstance()
					.getDeviceProperties(clientInfo);
			
			
			// Sends the screen and about text only when the client has no version or a different
			// one (case-insensitive); a client already on the server version gets neither.
			if (clientVersion == null || !clientVersion.equalsIgnoreCase(serverVersion))
			{
				TxNode screen = FlashScreenHolder.getInstance().getFlashScreenNode(mapDataSet, flashIndex);				
				
				TxNode screen2 = FlashScreenHolder.getInstance().getFlashScreenNode2(mapDataSet, flashIndex);
								
								
				if(screen != null)
				{
					TxNode screenNode = new TxNode();
									
					screenNode.addValue(190L);
					screenNode.addMsg(serverVersion);
	
					
					// Multi-screen devices, and the other client type checked here, receive the
					// screen nodes as children: the second screen only if present. All other
					// clients receive just the first screen's raw bytes on the node itself.
					if (clientInfo.isWMVersion52()
							|| deviceProperties.isMultiScreenSizeDevice())
					{
						screenNode.addChild(screen);
						if(screen2 != null)
						{
							screenNode.addChild(screen2);
						}
					}
					else
					{
						screenNode.setBinData(screen.getBinData());
					}
					resp.addChild(screenNode);
					if (logger.isDebugEnabled())
					{
						logger.debug(" flash screen node:>>" + screenNode);
					}
				}
				// Runs whenever the versions differ, even when no screen node was found for this
				// dataset and index.
				updateAboutText(resp, clientInfo);
			}
		}
	}

	
	public static void updateClientAppVersion(UserInfoWrapper wrapper,TxNode response)
	{
		ClientAppVersionHolder clientAppVersionHolder = ClientAppVersionHolder.getInstance();
		String carrier = wrapper.getCarrier();

		String locale = (wrapper.getLocale() == null) ? "en_US" : wrapper
				.getLocale().toString();
		logger.debug("updateClientAppVersion: cariier:" + carrier + " locale:"
				+ locale);
		
	
		
		//versionNode msgs:  
		//0 - update Mandatory
		//5 - url (public and internal WAP links separated by "$$")
		//6 - prompt Pkg url
		//last - build number
		TxNode versionNode = clientAppVersionHolder.getAppVersionNode(wrapper);
		if(versionNode==null)
		{
			return;
		}
		
		// A missing first message counts as "0"; a first message of "0" marks the update as
		// optional, and then an offer is made only when no build number is configured.
		String updateMandatory = versionNode.msgAt(0) == null ? "0"	: versionNode.msgAt(0);
		boolean dontUpdate = updateMandatory.trim().equals("0")? true: false;
		
		String clientBuildNo = wrapper.getBuildNumber();
		// Reads the last message as the new build number, relying on the layout described above.
		String newBuildNo = versionNode.msgAt(versionNode.msgsSize() -1); // build number is in the last msg
		
		if(logger.isDebugEnabled()){
			logger.debug("Client build number:" + clientBuildNo + ", new build number:" + newBuildNo);
		}
		
		// update when no build number is given, or when the update is not
		// skipped and a newer build is available
		if(newBuildNo == null || newBuildNo.length() == 0
				|| (!dontUpdate && isNewerBuildAvailable(clientBuildNo, newBuildNo)))
		{
			TxNode updateNode = new TxNode();
			updateNode.addValue(113L);
			updateNode.addMsg(clientAppVersionHolder.getVersion(wrapper)); 
			
			// if is 5.5, replace the external wap with internal wap
			if(UserManager.isSupportedVersion(wrapper, "5.5") && (versionNode.msgsSize() >= 9))
			{
				int sepIndex = versionNode.msgAt(5).indexOf("$$");
				if(sepIndex > 0)
				{
					// A new node is assembled from the copied messages 0 to 4, the chosen link,
					// the wrapped prompt package link and messages 7 onward, so the messages keep
					// their positions.
					TxNode newNode = new TxNode();
					
					for(int i=0;i<=4;i++)
					{
						newNode.addMsg(versionNode.msgAt(i));
					}
					String url = "";
					//WAP PUB
					if (wrapper.getDevice().endsWith(PRELOAD_FLAG))
					{
						//preloaded builds use the public link directly
						url = versionNode.msgAt(5).substring(0, sepIndex);						
						newNode.addMsg(url);
					}
					else
					{
						//WAP Internal
						url = versionNode.msgAt(5).substring(sepIndex+2);							
						newNode.addMsg(clientAppVersionHolder.wrapWapUrl(wrapper, url));
					}
					
					//prompt pkg
					url = versionNode.msgAt(6);
					newNode.addMsg(clientAppVersionHolder.wrapWapUrl(wrapper, url));
									
					//leave the last nodes alone
					for(int i = 7;i < versionNode.msgsSize();i++)
					{
						newNode.addMsg(versionNode.msgAt(i));
					}
					
					versionNode = newNode;
				}
			}
			
			//Sprint Brew 2.0 clients on build 23 are offered build 2.1.0.24
			logger.debug( "###HZ### is Nerva:" + wrapper.isSprintBrew20());
			logger.debug( "####HZ### buildNumber:" + wrapper.getBuildNumber());
			logger.debug( "###HZ###, is 23 build: " + "23".equals(wrapper.getBuildNumber()));
			
			// For this client type on build "23" alone, a fixed offer node replaces the holder's
			// version node.
			if((wrapper.isSprintBrew20()) && ("23".equals(wrapper.getBuildNumber()))){
				
				logger.debug( "add 24 build");
				TxNode InstinctNode = new TxNode();
				InstinctNode.addMsg("0");
				InstinctNode.addMsg("examplevendor");
				InstinctNode.addMsg("2.1.0.24");
				InstinctNode.addMsg("http://ota.provider.example/ota/sn/nav");
				InstinctNode.addMsg("There is a newer version of Acme Navigation available for free download.");
				InstinctNode.addMsg(""); 
				updateNode.addChild(InstinctNode);
				
			}
			else{
				updateNode.addChild(versionNode);
			}			
			
			if (logger.isDebugEnabled())
				logger.debug("updateNode response:" + updateNode);
			response.addChild(updateNode);				
		}
		
	}
	
	
	/**
	 * Remaining shared-address trips from the user's first new-style product record: limit minus
	 * used, e.g. limit 5 and 2 used gives 3. With no record, the result is 0.
	 */
	private static int fetchShareAddrTrip(long userId)
	{
		int i = 0;

		BillingService bm = new BillingService();
		Vector v = bm.fetchNewUserProduct(userId);

		if (v != null && v.size() > 0)
		{
			NewUserProduct nup = (NewUserProduct) v.get(0);
			i = nup.getShareAddressLimit() - nup.getShareAddressNumTrips();
		}

		return i;
	}

	/**
	 * Remaining pay-per-use trips from the first product record, computed the same way: limit
	 * minus trips taken, or 0 when there is no record.
	 */
	private static int fetchFreeTrip(long userId)
	{
		int i = 0;
	
		BillingService bm = new BillingService();
		Vector v = bm.fetchUserProduct(userId);

		if (v != null && v.size() > 0)
		{
			UserProduct nup = (UserProduct) v.get(0);
			i = nup.getPpuLimit() - nup.getNumTrips();
		}

		return i;
	}
	
	
	/**
	 * Encodes each entry as a "key=value" message; entries with a null key or value are skipped.
	 * An empty or null map still yields a node with its leading value.
	 */
	public static TxNode mapToMappingNode(HashMap map)
	{
		TxNode node = new TxNode();
		node.addValue(219L);
		if(map!= null && map.size() >0)
		{
			Set keySet = map.keySet();
			Iterator iter = keySet.iterator();
			while(iter.hasNext())
			{
				String key = null;
				key = (String)iter.next();
				String value = (String)map.get(key);
				if(key != null && value != null)
				{
					node.addMsg(key + "=" + value);
				}
			
			}
		}
		return node;
	}
	
	/**
	 * Reverses mapToMappingNode by splitting each message on "=". Empty parts are skipped, so "=x"
	 * yields only a key and is dropped. Only the first two parts are kept, so "a=b=c" maps a to b.
	 * A later message with the same key overwrites an earlier one.
	 */
	public static HashMap mappingNodeToMap(TxNode node)
	{
		HashMap map = new HashMap();
		if(node.msgsSize() > 0)
		{
			for(int i = 0;i<node.msgsSize();i++)
			{
				StringTokenizer tok = new StringTokenizer(node.msgAt(i), "=");
				String key = null;
				String value = null;
				
				if(tok.hasMoreTokens())
				{
					key = tok.nextToken();
				}
				
				if(tok.hasMoreTokens())
				{
					value = tok.nextToken();
				}
				
				if(key != null && value != null)
				{
					map.put(key,value);
				}
			}
		}
		return map;
	}
	
	public static TxNode updateUserInfo(TxNode resp, UserInfoWrapper wrapper )
	{
		// Without a user id nothing is added to the response and null is returned.
		if(wrapper.getUserId() == null || wrapper.getUserId().length() == 0) 
		{
			logger.warn(" Null userid in updateUserInfo, return!");
			return null;
		}
		
		TelePersonalize personalize = new TelePersonalize();
		
		UserStatus status = personalize.fetchUser("USERINFO_BASIC",wrapper.getUserId());
		
		TxNode mappingNode = new TxNode();
		// Only the first user in the lookup result is used. Any null name or email field is
		// dropped by mapToMappingNode.
		if(status != null && status.getUsers() != null && status.getUsers().size() > 0)
		{
			User user = (User)	status.getUsers().get(0);
			String email = user.getEmail();
			String firstName = user.getFirstName();
			String lastName = user.getLastName();
			
			
			HashMap map = new HashMap();
			map.put("EMAIL", email);
			map.put("FIRSTNAME",firstName);
			map.put("LASTNAME",lastName);
			mappingNode =mapToMappingNode(map);
			logger.debug("mapping node " + mappingNode);
		}
		else
		{
			logger.debug("Can't get user info from xnav.");
			// On a failed lookup, a node with only the leading value and no messages is still
			// added and returned.
			mappingNode.addValue(219L);
		}
		
		resp.addChild(mappingNode);
		
		return mappingNode;
		
	}
	
	/**
	 * 
	 * Judge whether the target build number is newer than the
	 * source build number.
	 * 
	 *   
	 * All parameter will be expected to be format of long number.
	 *  
	 *
	 * @param oldBuildNum The source build number.
	 * @param targetBuildNum The target Build number.
	 * 
	 * @return true if targetBuildNum is newer than oldBuildNum
	 * else it will return false. 
	 */
	private static boolean isNewerBuildAvailable(String oldBuildNum, String targetBuildNum)
	{
		// Compares the two build numbers as longs. A missing target gives false, a missing current
		// build gives true, and non-numeric input gives false.
		if(targetBuildNum == null || "".equals(targetBuildNum))
		{
			return false;
		}
		
		if(oldBuildNum != null && !"".equals(oldBuildNum))
		{
			long oldBuildNumber = 0;
			long newBuildNumber = 0;
			try
			{
				oldBuildNumber = Long.parseLong(oldBuildNum);
				newBuildNumber = Long.parseLong(targetBuildNum);
			}
			catch(Exception ex)
			{

				return false;
			}
			
			if(newBuildNumber > oldBuildNumber)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return true;
		}
	}
}
