/*
 * Builds a node tree of prompt rules from a configured resource map. createObject loads the map
 * and keeps its "Version" entry as the root's first message. It turns every other entry into a
 * child through parseValue, where each rule value is a "|"-separated list of steps. Each step
 * becomes a child node: either a MAP step carrying comma-split messages, or a numeric step given
 * directly or through the keyword table. As main shows, the singleton is configured through
 * inherited setters before content is built.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractResourceHolder;
import com.fenvovel.cserver.common.resource.LoadOrders;
import com.fenvovel.cserver.common.resource.ResourceContent;
import com.fenvovel.cserver.common.resource.ResourceFactory;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class DsrPromptRuleHolder extends AbstractResourceHolder {

	public static final String SEPARATOR = "|";
	public static final String MAP = "MAP";
	public static final String LEFTREFERENCE = "(";
	public static final String RIGHTREFERENCE = ")";
	
	/**
	 * Maps each keyword step name to the negative number emitted in its place, so a keyword step
	 * never reaches Integer.parseInt.
	 */
	private static HashMap keywords;
	static{
		keywords = new HashMap();
		keywords.put("SEQUENCE", "-1");
		keywords.put("BUSINESS_NAME", "-2");
		keywords.put("ADDRESS", "-3");
		keywords.put("ROUTE_STYLE", "-4");
		keywords.put("NEXT_STEP", "-5");
		keywords.put("FIRSTLINE", "-6");
		keywords.put("LASTLINE", "-7");
		keywords.put("HEADING", "-8");
	}

	public ResourceContent createObject(String keyObject, UserInfoWrapper userInfo) {
		String config = getConfigPath();
		Map rule = (Map)ResourceFactory.createResource(config, getType(), getLoadOrders(),userInfo);
		String version = (String)rule.get("Version");
		if(logger.isDebugEnabled()) logger.debug("version = "+version);
		TxNode rules = new TxNode();
		rules.addMsg(version);
		Iterator keys = rule.keySet().iterator();
		// Children are added in the map's key-set iteration order, and a rule that parseValue
		// drops leaves no child at all.
		while(keys.hasNext()){
			String key = (String)keys.next();
			//the version entry is not a rule
			if("Version".equalsIgnoreCase(key)) continue;
			String value = (String)rule.get(key);
			TxNode dsrRule = parseValue(key, value, userInfo);
			if(dsrRule == null) continue;
			rules.addChild(dsrRule);
		}
		// The fixed value is appended only after all rule children have been added.
		rules.addValue(120);
		
		ResourceContent content = new ResourceContent();
		content.setVersion(version);
		content.setNode(rules);
		return content;
	}

	protected TxNode parseValue(String key, String value, UserInfoWrapper userInfo){
		TxNode rule = new TxNode();
		rule.addMsg(key);
		// Example: "HEADING|MAP(a,b)|5" yields a rule with message HEADING and children [33,-8],
		// [219 with messages a and b], and [33,5].
		StringTokenizer stringParser = new StringTokenizer(value.trim(), SEPARATOR);
		while(stringParser.hasMoreTokens()) {
			String resourceStep = stringParser.nextToken().trim();
			// The check is on the raw step text, so the keyword SEQUENCE, which also maps to -1,
			// does not drop the rule.
			if("-1".equals(resourceStep)){
				//a step of -1 drops the whole rule
				return null;
			}
			TxNode resourceMsg = new TxNode();					
			if(resourceStep.startsWith(MAP)){
				resourceMsg.addValue(219);
				// Parentheses are stripped only when both are present, and the inner text is split
				// on commas without trimming, so spaces stay in the messages.
				resourceStep = resourceStep.substring(resourceStep.indexOf(MAP)+MAP.length());
				if(resourceStep.startsWith(LEFTREFERENCE) && resourceStep.endsWith(RIGHTREFERENCE)){
					resourceStep = resourceStep.substring(1, resourceStep.length()-1);
				}
				
				StringTokenizer st = new StringTokenizer(resourceStep, ",");
				while(st.hasMoreTokens()){
					String str = st.nextToken();
					resourceMsg.addMsg(str);
				}
			}else{
				if(keywords.containsKey(resourceStep)){
					resourceMsg.addValue(33);
					String keywordValue = (String)keywords.get(resourceStep);
					resourceMsg.addValue(Integer.parseInt(keywordValue));
				}else{
					resourceMsg.addValue(33);
					// A step that is neither a keyword nor an integer makes parseInt throw
					// NumberFormatException, which ends the whole build.
					resourceMsg.addValue(Integer.parseInt(resourceStep));
				}
			}
			rule.addChild(resourceMsg);
		}
		
		return rule;
	}

	private static DsrPromptRuleHolder instance = new DsrPromptRuleHolder();
	public static DsrPromptRuleHolder getInstance(){
		return instance;
	}

	public static void main(String[] args) {
		DsrPromptRuleHolder holder = DsrPromptRuleHolder.getInstance();
		holder.setConfigPath("promptlogic.dsr_rules");
		LoadOrders order = new LoadOrders();
		order.setLoadByLocale(false);
		holder.setLoadOrders(order);
		holder.setType(ResourceFactory.TYPE_RESOURCE_BUNDLE);

		TxNode node = holder.getTxNode((UserInfoWrapper)null);
		System.out.println(node);
		System.out.println("-----------------------------------------------------");
	}
}
