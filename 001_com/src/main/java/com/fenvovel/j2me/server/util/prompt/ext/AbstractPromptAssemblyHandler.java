/*
 * Base for locale-specific prompt assembly handlers. It holds a logger and the info and action
 * rule holders from which subclasses read cached audio trees. Its helpers copy the entries for one
 * turn type out of such a tree, splice a follow-on action's children onto a parent node, and map
 * an incident alert type to an audio id.
 */
package com.fenvovel.j2me.server.util.prompt.ext;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.resource.PromptActionRuleHolder;
import com.fenvovel.j2me.server.resource.PromptInfoRuleHolder;
import com.fenvovel.j2me.server.resource.PromptLogicRuleHolder;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyConstants;
import com.fenvovel.j2me.server.util.prompt.PromptAssemblyHandler;

import org.apache.log4j.Category;

public abstract class AbstractPromptAssemblyHandler
	implements
		PromptAssemblyHandler,
		PromptAssemblyConstants {
	protected Category logger = Category.getInstance(getClass());
	protected PromptInfoRuleHolder infoHolder = PromptInfoRuleHolder.getInstance();
	protected PromptActionRuleHolder actionHolder = PromptActionRuleHolder.getInstance();
	/**
	 * Subclasses use this as the second value of the count node in alert prompts.
	 */
	public static int LANE_CLOSED_INDEX = -3;

	/**
	 * Copies each child of cacheNode whose first value equals givenTurnType, taking its first
	 * child's values and children into a new node. Two matching entries yield two children, and no
	 * match yields an empty node. Grandchildren of type 43 are never copied; they become a street
	 * reference for streetRefId only when useFirstStreetName is true. Other grandchildren are
	 * added as the same objects, not rebuilt.
	 */
	protected TxNode generateNodeFromCache(int givenTurnType,TxNode cacheNode,int streetRefId,boolean useFirstStreetName) {
		if(logger.isDebugEnabled()) {
			logger.debug("=============turnType:" + givenTurnType + ",streetRefId:" + streetRefId);
		}
		TxNode retNode = new TxNode();
		int count = cacheNode.childrenSize();
		for(int i = 0; i < count; i++) {
			TxNode child = cacheNode.childAt(i);
			long turnType = child.valueAt(0);
			if(givenTurnType == turnType) {
				TxNode resourceAudio = child.childAt(0);
				TxNode retResourceAudio = new TxNode();
				for(int j=0;j<resourceAudio.getValuesCount();j++) {
					retResourceAudio.addValue(resourceAudio.valueAt(j));
				}
				for(int j = 0; j < resourceAudio.childrenSize(); j++) {
					TxNode grandChild = resourceAudio.childAt(j);
					long nodeType = grandChild.valueAt(0);
					// macro nodes are replaced by a street reference
					if(nodeType == 43L) {
						if(useFirstStreetName) {
							PromptLogicRuleHolder.makeStreetReference(retResourceAudio,streetRefId);
						}
					} else {
						retResourceAudio.addChild(grandChild);
					}
				}
				retNode.addChild(retResourceAudio);
			}
		}
		return retNode;
	}

	/**
	 * Adds a fixed node (33, 481) to parentNode, then appends every child of nextNode in order.
	 */
	protected void appendAndthen(TxNode parentNode,TxNode nextNode) {
		TxNode andThen = new TxNode();
		andThen.addValue(33L);
		andThen.addValue(481L);
		parentNode.addChild(andThen);
		TxNode firstActionMsg = new TxNode();
		if(firstActionMsg.getValuesCount() >= 2) {
			firstActionMsg.addValue(nextNode.valueAt(0));
			firstActionMsg.addValue(nextNode.valueAt(1));
			parentNode.addChild(firstActionMsg);
		}
		if(nextNode.childrenSize() > 0) {
			for(int subMsgCount = 0; subMsgCount < nextNode.childrenSize(); subMsgCount++) {
				parentNode.addChild(nextNode.childAt(subMsgCount));
			}
		}
	}

	/**
	 * Alert types 1 to 5 and 7 have their own audio ids; 0, 6 and any other value fall through to
	 * 656.
	 */
	protected int getIncidentTypeAudio(byte alertType) {
		switch(alertType) {
		case 1:
			return 650;
		case 2:
			return 652;
		case 3:
			return 653;
		case 4:
			return 654;
		case 5:
			return 655;
		case 7:
			return 649;
		default:
			return 656;
		}
	}
}
