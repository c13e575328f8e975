/*
 * Builds a content TxNode. It carries a fixed type value and the Version as its first message,
 * then every other key and its value as message pairs. Extra icon images, listed in the user's
 * device properties for the context's dataset, are added as child nodes. The node and version go
 * into the ResourceContent.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.util.ResourceLoader;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class ContentHolder extends AbstractResourceHolder {
	@Override
	public ResourceContent createObject(String key, UserInfoWrapper userInfoWrapper) {
		String config = getConfigPath();
		Map map = (Map)ResourceFactory.createResource(config, getType(), getLoadOrders(), userInfoWrapper);
		TxNode contentNode = new TxNode();
		contentNode.addValue(162);
		String version = (String)map.get("Version");
		contentNode.addMsg(version);
		if ( logger.isDebugEnabled() ){
			logger.debug("Content version = "+version);
		}
		// The pairs follow the map's key iteration order, so their sequence is only as stable as
		// that map's ordering.
		Iterator keys = map.keySet().iterator();
		while ( keys.hasNext() ){
			String key1 = (String)keys.next();
			if ( key1.equals("Version")){
				continue;
			}
			contentNode.addMsg(key1);
			contentNode.addMsg((String)map.get(key1));
		}
		// load icon picture 
		String addtionalImg = DevicePropertiesHolder.getInstance().getDeviceProperties(userInfoWrapper).getAddtionalImage(userInfoWrapper.getTnContext().getProperty("dataset"));
		if(addtionalImg!=null&&addtionalImg.length()>0){
			// Entries are comma-separated "index#name"; for example, "2#star" takes index "2" and
			// the icon name built from "star". Each entry must contain '#', since otherwise
			// indexOf returns -1 and substring(0, -1) throws.
			StringTokenizer token = new StringTokenizer(addtionalImg, ",");
			while ( token.hasMoreTokens() ){
				String image = token.nextToken();
				int index = image.indexOf("#");
				String imgIndex = image.substring(0, index);
				String imgUrl = ResourceLoader.getInstance().createIconName(image.substring(index+1));
				logger.debug("imgIndex>"+imgIndex+",imgUrl>"+imgUrl);
				TxNode imgNode = ResourceLoader.readFileIntoMsg(imgUrl, 34, false, false);
				// A null node is skipped, so that image adds no child. Otherwise the index is
				// appended as the image node's last message.
				if ( imgNode != null ){
					imgNode.addMsg(imgIndex);
					contentNode.addChild(imgNode);
				}
			}
		}
		if ( logger.isDebugEnabled() ){
			logger.debug("contentNode>>"+contentNode);
		}
		ResourceContent resourceContent = new ResourceContent();
		resourceContent.setNode(contentNode);
		resourceContent.setVersion(version);
		return resourceContent;
	}
	
	private static ContentHolder instance = new ContentHolder();
	
	public static ContentHolder getInstance(){
		return instance;
	}
}
