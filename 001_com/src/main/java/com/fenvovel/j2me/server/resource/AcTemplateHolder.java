/*
 * Builds address-template resource content from an XML document. Each locale element becomes a
 * node carrying its name, with one child node per template item whose messages are flat key/value
 * pairs. The root's version attribute is copied into the result alongside the array of locale
 * nodes. Loading goes through the inherited config path, type and load orders, so these must be
 * set on the shared instance before createObject runs.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AcTemplateHolder extends AbstractResourceHolder {
	/**
	 * keyObject is not read; the document chosen depends on the configured path, type, load orders
	 * and the user info. Example: a locale named US holding one template item with a
	 * zip_max_length field of key zipMax and text 5, and a country_alias of key alias with two
	 * entries A and B, yields a locale node with message US and one child whose messages are
	 * zipMax, 5, alias, A, B.
	 */
	public ResourceContent createObject(String keyObject, UserInfoWrapper userInfoWrapper){
		String config = getConfigPath();
		Element rootNode = (Element)ResourceFactory.createResource(config, this.getType(),this.getLoadOrders(),userInfoWrapper);
		NodeList rootList = rootNode.getChildNodes();
		NodeList localeList;
		String localeCountry = "";
		String version = "";
		ArrayList<TxNode> countryList = new ArrayList<TxNode>();
		// Under the DOM rules a missing version attribute gives an empty string, not null.
		version = rootNode.getAttribute("version");
		logger.debug("country version is "+version);
		for(int j=0;j<rootList.getLength();j++){
			Node localeNode = rootList.item(j);
			// Only direct root children named locale are used; whitespace and other elements are
			// skipped.
			if(!"locale".equals(localeNode.getNodeName())){
				continue;
			}
			TxNode localeCountryNode = new TxNode();
			Element entry = (Element)localeNode;
			localeCountry = entry.getAttribute("name");
			localeCountryNode.addMsg(localeCountry);
			countryList.add(localeCountryNode);
			localeList = localeNode.getChildNodes();
			for(int k=0;k<localeList.getLength();k++){
				if(localeList.item(k).getNodeType() != Node.TEXT_NODE){
					Node templateNode = localeList.item(k);
					if(!"template_item".equals(templateNode.getNodeName())){
						continue;
					}
					// Each template item gets its own child node, attached before its fields are
					// read, so an item with no recognised fields still yields an empty child.
					TxNode countryNode = new TxNode();
					localeCountryNode.addChild(countryNode);
					NodeList templateList = templateNode.getChildNodes();
					for(int i=0;i<templateList.getLength();i++){
						if(templateList.item(i).getNodeType() == Node.TEXT_NODE){
							continue;
						}
						Node templateChild = templateList.item(i);
						String nodename = templateChild.getNodeName();
						// plain key/value fields
						if("iso_country_code".equals(nodename)||"country_name".equals(nodename)||
								"zip_max_length".equals(nodename)||"zip_is_all_digits".equals(nodename)||
								"state_max_length".equals(nodename)||"help_context".equals(nodename)||
								"fim".equals(nodename)||"state_min_length".equals(nodename)||
								"zip_min_length".equals(nodename)||"country_label".equals(nodename)||
								"street1_label".equals(nodename)||"street2_label".equals(nodename)||
								"field_mutexes".equals(nodename)||"address1_label".equals(nodename)||
								"address2_label".equals(nodename)||"city_label".equals(nodename)||
								"state_label".equals(nodename)||"zip_label".equals(nodename)||
								"all_states_list".equals(nodename)||"region_code".equals(nodename)||
								"city_cache_list".equals(nodename)||"address1_context".equals(nodename)||
								"address2_context".equals(nodename)||"address1_streetnum_label".equals(nodename)||
								"address1_startnum".equals(nodename)||"city_context".equals(nodename)||
								"state_context".equals(nodename)||"zip_context".equals(nodename)||
								"newfield_mutexes".equals(nodename)||"isnewfield_mutexes".equals(nodename)){
							// Each field appends two messages, key then value, in document order.
							// An empty element has no first child, so its value is empty.
							Element ele = (Element)templateChild; 
							String lengthKey = ele.getAttribute("key");
							Node lengthValue = ele.getFirstChild();
							String value = lengthValue == null ? "" : lengthValue.getNodeValue();
							countryNode.addMsg(lengthKey);
							countryNode.addMsg(value);
						} else if("country_alias".equals(nodename)){
							Element ele = (Element)templateChild; 
							String lengthKey = ele.getAttribute("key");
							countryNode.addMsg(lengthKey);
							for(int m=0;m<templateChild.getChildNodes().getLength();m++){
								if(templateChild.getChildNodes().item(m).getNodeType() == Node.TEXT_NODE){
									continue;
								}
								Element alaasEle = (Element)templateChild.getChildNodes().item(m);
								Node lengthValue = alaasEle.getFirstChild();
								String value = lengthValue == null ? "" : lengthValue.getNodeValue();
								countryNode.addMsg(value);
							}
						}
					}
				}
			}
		}

		// Locale nodes keep document order in the returned array.
		ResourceContent result = new ResourceContent();
		int length = countryList.size();
		TxNode[] countryNodes = new TxNode[length];
		countryList.toArray(countryNodes);
		result.setNodes(countryNodes);
		result.setVersion(version);
		return result;
	}
	
	public static AcTemplateHolder getInstance(){
		return instance;
	}
	/**
	 * getInstance returns this single shared object, so config set on it applies to every caller
	 * of getInstance.
	 */
	private static AcTemplateHolder instance = new AcTemplateHolder();
}
