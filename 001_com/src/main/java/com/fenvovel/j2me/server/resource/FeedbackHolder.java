/*
 * Replaces entries of a feedback topic list with topics configured for the user.
 * getCustomizedFeedbackList asks the inherited getMatchedString for the user's configured string.
 * getCustomizedFeedbackTopics parses that string into FeedbackTopic objects once and caches them.
 * Each input node whose first value equals a topic id is rebuilt from that topic. The static cache
 * is shared by all callers and guarded by locking on the map itself, and the input array is not
 * written to.
 */
package com.fenvovel.j2me.server.resource;

import com.fenvovel.cserver.common.resource.AbstractImplementationHolder;
import com.fenvovel.cserver.common.resource.LoadOrders;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.MandatoryNodes;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.xnav.feedback.FeedbackTopic;
import com.televigation.log.TVCategory;

import java.util.HashMap;
import java.util.StringTokenizer;

public class FeedbackHolder extends AbstractImplementationHolder {
	protected static TVCategory logger = (TVCategory) TVCategory
			.getInstance(FeedbackHolder.class);

	private static FeedbackHolder instance = new FeedbackHolder();

	public static FeedbackHolder getInstance() {
		return instance;
	}
	
	/**
	 * Parsed feedback topics, keyed by the configured feedback string they
	 * were parsed from.
	 */
	private static HashMap customizedTopics = new HashMap();

	/**
	 * Returns the cached array when present. Otherwise it re-checks under the lock so concurrent
	 * callers with the same string parse it only once, then parses and stores the result.
	 */
	private static FeedbackTopic[] getCustomizedFeedbackTopics(
			String feedbackStrings) {
		FeedbackTopic[] topics;
		synchronized (customizedTopics) {
			topics = (FeedbackTopic[]) customizedTopics
					.get(feedbackStrings);
		}
		if (topics != null) {
			return topics;
		} else {
			synchronized (customizedTopics) {
				topics = (FeedbackTopic[]) customizedTopics.get(feedbackStrings);
				if (topics != null) {
					return topics;
				} else {
					if(logger.isDebugEnabled()) logger.debug("Parsing feedbackStrings:"+feedbackStrings);
					StringTokenizer token = new StringTokenizer(
							feedbackStrings, ";");
					// Each ";"-separated entry is an id, the subject in parentheses, then the
					// answer text, which starts two characters after ')' and stops one before the
					// entry's end. For "7(Speed)[fast,slow]" this gives id 7, subject "Speed" and
					// answer text "fast,slow".
					topics = new FeedbackTopic[token.countTokens()];

					int index = 0;
					while (token.hasMoreTokens()) {
						String s = (String) token.nextToken();
						// 40 and 41 are '(' and ')'
						int k1 = s.indexOf((char) 40);
						int k2 = s.indexOf((char) 41);
						// An entry lacking either parenthesis makes substring throw, and a
						// non-numeric id makes parseLong throw; either way nothing is cached for
						// that string.
						String idStr = s.substring(0, k1);
						String topicName = s.substring(k1 + 1, k2);
						String topicAnswers = s.substring(k2 + 2, s.length() - 1);
						FeedbackTopic topic = new FeedbackTopic();
						topics[index++] = topic;
						topic.setId(Long.parseLong(idStr));
						topic.setSubject(topicName);
						// An empty answer text, as in "7(Speed)[]", leaves setAnswerStr uncalled
						// for that topic.
						if (topicAnswers != null
								&& topicAnswers.length() > 0) {
							topic.setAnswerStr(topicAnswers);
						}
					}
					// The put happens inside the same lock as the re-check, so a caller that was
					// waiting on the lock finds the finished array.
					customizedTopics.put(feedbackStrings, topics);

					return topics;
				}
			}
		}
	}

	public static TxNode[] getCustomizedFeedbackList(UserInfoWrapper userInfo,
			TxNode[] feedbackListNodes) {
		// A null list yields null, and a user with no configured string, or an empty one, gets the
		// very same input array back.
		if (feedbackListNodes == null)
			return null;
		String feedbackStrings = instance
				.getMatchedString(userInfo);
		if (feedbackStrings == null || (feedbackStrings.length() == 0))
			return feedbackListNodes;

		long start = System.currentTimeMillis();
		FeedbackTopic[] topics = getCustomizedFeedbackTopics(feedbackStrings);

		// The result is a new array of the same length, and positions with no matching topic hold
		// the original node objects.
		TxNode[] returnFeedbackList = new TxNode[feedbackListNodes.length];

		for (int i = 0; i < feedbackListNodes.length; i++) {
			returnFeedbackList[i] = feedbackListNodes[i];
			// The first value of each node is taken as its topic id, and every topic with that id
			// rebuilds the node, so when ids repeat the last topic wins.
			long topicId = feedbackListNodes[i].valueAt(0);
			for (int j = 0; j < topics.length; j++) {
				FeedbackTopic topic = topics[j];
				if (topic.getId() == topicId) {
					if(logger.isDebugEnabled()) logger.debug("It is going to replace topic with id "+topicId);
					returnFeedbackList[i] = new TxNode();
					returnFeedbackList[i].addValue(topicId);
					String topicName = topic.getSubject();
					if (topicName == null || topicName.length() == 0){
						//fall back to the original topic name
						topicName = feedbackListNodes[i].msgAt(0);
					}
					returnFeedbackList[i].addMsg(topicName);

					String[] answers = topic.getAnswers();
					// Example: node [14; Topic0, Answer0_1, Answer0_2, Answer0_3] matched by a
					// topic with no subject or answers is rebuilt with value 14 and the same four
					// messages.
					if (answers == null || answers.length == 0) {
						// no customized answers, keep the original ones
						for (int k = 1; k < feedbackListNodes[i].msgsSize(); k++) {
							returnFeedbackList[i].addMsg(feedbackListNodes[i]
									.msgAt(k));
						}
					} else {
						for (int k = 0; k < answers.length; k++) {
							returnFeedbackList[i].addMsg(answers[k]);
						}
					}
					if(logger.isDebugEnabled()) logger.debug("It is end to replace topic with id "+topicId);
				}
			}
		}

		if(logger.isDebugEnabled()) logger.debug("cost "+(System.currentTimeMillis()-start)+" ms.");
		return returnFeedbackList;
	}

	/**
	 * Builds three nodes with ids 14 to 16 and three answers each. It runs the customization with
	 * a null user and then with several users whose request nodes differ only in their message
	 * strings, printing each result.
	 */
	public static void main(String[] args) {
		TxNode[] originalFeedback = new TxNode[3];
		for (int i = 0; i < originalFeedback.length; i++) {
			originalFeedback[i] = new TxNode();
			originalFeedback[i].addValue(i + 14);
			originalFeedback[i].addMsg("Topic" + i);
			originalFeedback[i].addMsg("Answer" + i + "_1");
			originalFeedback[i].addMsg("Answer" + i + "_2");
			originalFeedback[i].addMsg("Answer" + i + "_3");
		}

		FeedbackHolder anstance = FeedbackHolder.getInstance();
		anstance.setConfigPath("resource.feedback");
		anstance.setType("resource_bundle");
		LoadOrders loadOrders = new LoadOrders();
		loadOrders.addOrderString("locale,");
		anstance.setLoadOrders(loadOrders);
		anstance.setName("aaa");

		TxNode[] list = null;

		list = FeedbackHolder.getCustomizedFeedbackList(null, originalFeedback);
		System.out.println(list);
		
		{
			TxNode req = new TxNode();

			TxNode child = new TxNode();
			req.addChild(child);
			child.addValue(82);
			child.addMsg("BellMob");
			child.addMsg("J2ME");
			child.addMsg("1.0.01");
			child.addMsg("Device");
			child = new TxNode();
			req.addChild(child);
			child.addValue(83);
			child.addMsg("");
			child.addMsg("");
			child.addMsg("");
			child.addMsg("");
			child.addMsg("en_US");
			MandatoryNodes mn = new MandatoryNodes(req);
			UserInfoWrapper userInfo = new UserInfoWrapper(mn, 1);

			list = FeedbackHolder.getCustomizedFeedbackList(userInfo, originalFeedback);
			System.out.println("feedback list:");
			for (int i = 0; i < list.length; i++) {
				System.out.println("node " + i + ":" + list[i]);
			}
		}
		{
			TxNode req = new TxNode();
			TxNode child = new TxNode();
			req.addChild(child);
			child.addValue(82);
			child.addMsg("Alltel");
			child.addMsg("J2ME");
			child.addMsg("1.0.01");
			child.addMsg("Device");
			child = new TxNode();
			req.addChild(child);
			child.addValue(83);
			child.addMsg("");
			child.addMsg("");
			child.addMsg("");
			child.addMsg("");
			child.addMsg("en_US");
			MandatoryNodes mn = new MandatoryNodes(req);
			UserInfoWrapper userInfo = new UserInfoWrapper(mn, 1);

			list = FeedbackHolder.getCustomizedFeedbackList(userInfo, originalFeedback);
			System.out.println("feedback list:");
			for (int i = 0; i < list.length; i++) {
				System.out.println("node " + i + ":" + list[i]);
			}
		}
		{
			TxNode req = new TxNode();
			TxNode child = new TxNode();
			req.addChild(child);
			child.addValue(82);
			child.addMsg("Alltel");
			child.addMsg("BREW");
			child.addMsg("5.2.01");
			child.addMsg("Device");
			child = new TxNode();
			req.addChild(child);
			child.addValue(83);
			child.addMsg("");
			child.addMsg("");
			child.addMsg("");
			child.addMsg("");
			child.addMsg("fr_FR");
			MandatoryNodes mn = new MandatoryNodes(req);
			UserInfoWrapper userInfo = new UserInfoWrapper(mn, 1);

			list = FeedbackHolder.getCustomizedFeedbackList(userInfo, originalFeedback);
			System.out.println("feedback list:");
			for (int i = 0; i < list.length; i++) {
				System.out.println("node " + i + ":" + list[i]);
			}
		}
		{
			TxNode req = new TxNode();
			TxNode child = new TxNode();
			req.addChild(child);
			child.addValue(82);
			child.addMsg("Alltel");
			child.addMsg("BREW");
			child.addMsg("5.2.01");
			child.addMsg("Device");
			child = new TxNode();
			req.addChild(child);
			child.addValue(83);
			child.addMsg("");
			child.addMsg("");
			child.addMsg("");
			child.addMsg("");
			child.addMsg("en_US");
			MandatoryNodes mn = new MandatoryNodes(req);
			UserInfoWrapper userInfo = new UserInfoWrapper(mn, 1);

			list = FeedbackHolder.getCustomizedFeedbackList(userInfo, originalFeedback);
			System.out.println("feedback list:");
			for (int i = 0; i < list.length; i++) {
				System.out.println("node " + i + ":" + list[i]);
			}
		}
	}
}
