/*
 * Parses a carrier APN XML document into resource content: each root-level token_item becomes one
 * node of key/value messages, and the root's version attribute is returned with them.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CarrierApnHolder extends AbstractResourceHolder {
	private static CarrierApnHolder instance = new CarrierApnHolder();
	public static CarrierApnHolder getInstance() {
		return instance;
	}
	
	/**
	 * Left empty, so initialising this holder does no extra work.
	 */
	public void doInit(){
	}
	
	public ResourceContent createObject(String keyObject, UserInfoWrapper userInfoWrapper){
		String config = getConfigPath();
		Element rootNode = (Element)ResourceFactory.createResource(config, this.getType(),this.getLoadOrders(),userInfoWrapper);
		NodeList rootList = rootNode.getChildNodes();
		
		logger.debug("----------- Parsing carrier_apn xml ...  --------------");
		String version = "";
		version = rootNode.getAttribute("version");
		Vector apns = new Vector();
		logger.debug("carrier apn Version is "+version);
		// Only direct root children named token_item are read, in document order; other elements
		// and text are skipped.
		for(int j=0;j<rootList.getLength();j++){

			Node templateNode = rootList.item(j);
				if(!"token_item".equals(templateNode.getNodeName())){
					continue;
				}
				TxNode templateTxNode = new TxNode();
				apns.add(templateTxNode);
				for(int k=0;k<templateNode.getChildNodes().getLength();k++){
					// Each element child adds its key attribute then its first child's value,
					// empty when the element has no children; an item with no element children
					// still adds an empty node.
					if(templateNode.getChildNodes().item(k).getNodeType() == Node.ELEMENT_NODE){
					Node templateChild = templateNode.getChildNodes().item(k);
					Element ele = (Element)templateChild; 
					String lengthKey = ele.getAttribute("key");
					Node lengthValue = ele.getFirstChild();
					String value = "";
					if(lengthValue!=null){
						value = lengthValue.getNodeValue();
					}
					templateTxNode.addMsg(lengthKey);
					templateTxNode.addMsg(value);
				}
			}
		}
		
		ResourceContent result = new ResourceContent();
		int length = apns.size();
		TxNode[] nodes = new TxNode[length];
		apns.toArray(nodes);
		result.setNodes(nodes);
		result.setVersion(version);
		return result;
	}
}
