/*
 * Runs the same request flow as PoiSearchAction but queries through RatingPoiFinderManager and
 * returns a richer node. searchPOI builds one parent node with four children in fixed order:
 * normal POIs, sponsored POIs, review summaries and ads. Each child is marked 64 when it has
 * content or 74 when empty, and an audio child may follow as a fifth. collectTextToSpeech gathers
 * the texts for speech into a set, and textToAudio sends them to the TTS service in one request.
 * The exception and update-category nodes are overridden to carry the 407 node type used here.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.POI;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.dsr.TTSInputItem;
import com.fenvovel.j2me.server.dsr.TTSOutputItem;
import com.fenvovel.j2me.server.dsr.TTSRequest;
import com.fenvovel.j2me.server.dsr.TTSResponse;
import com.fenvovel.j2me.server.dsr.TTSService;
import com.fenvovel.j2me.server.entity.PoiSearchResults;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.manager.ClientCustomizationManager;
import com.fenvovel.j2me.server.manager.PoiFinderManager;
import com.fenvovel.j2me.server.manager.RatingPoiFinderManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.televigation.log.TVCategory;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Category;

public class PoiSearchWithRatingAction extends PoiSearchAction {
	private static final int MAX_NUMBER_POI_TO_TTS = 0;
	private static final int MAX_NUMBER_SPONSORED_POI_TO_TTS = 0;

	/* Logging */
	protected static TVCategory logger = (TVCategory) TVCategory
			.getInstance("com.fenvovel.j2me.server.action.RatingPOISearchAction");
	/**
	 * These static fields hide the parent's loggers, so code in this class logs to the rating
	 * category while the inherited doExecute and expandRadiusSearch still log under the parent's.
	 */
	protected static Category exLogger = TVCategory
			.getInstance("com.televigation.j2me.ServerException");

	@Override
	protected void searchPOI(TxNode request, TxNode response,
			TransactionLogger tnlogger, UserInfoWrapper wrapper)
			throws ServerException {
		
		// Unlike the parent's version, this override does not send the periodic message.
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("newSearchPOI");
		
		/* Initialize POI finder */
		PoiFinderManager manager = new RatingPoiFinderManager(wrapper);

		/* Retrieve POIs */
		PoiSearchResults results = expandRadiusSearch(request, tnlogger,
				wrapper, manager);
		/* Build response */
		TxNode poiNode = new TxNode();
		// The parent node's values are the node type and a fixed 64; the outcome of each list
		// lives in its child's second value.
		poiNode.addValue(0L);
		poiNode.addValue(407L);

		poiNode.addValue(64L);
		//normal pois
		TxNode normalPoiNode = new TxNode();
		normalPoiNode
				.addValue(197L);
		poiNode.addChild(normalPoiNode);
		//sponsored pois
		TxNode sponsoredPoiNode = new TxNode();
		sponsoredPoiNode
				.addValue(198L);
		poiNode.addChild(sponsoredPoiNode);

		TxNode reviewSummaryPoiNode = new TxNode();
		reviewSummaryPoiNode
				.addValue(200L);
		poiNode.addChild(reviewSummaryPoiNode);

		TxNode poiAdsNode = new TxNode();
		poiAdsNode
				.addValue(201L);
		poiNode.addChild(poiAdsNode);

		boolean needAudio = results.isNeedAudio();
		HashSet textToAudio = new HashSet();
		int noOfPoiTTS = 0;
		int noOfSponsoredPoiTTS = 0;
		
		// Each list is checked for null or empty on its own, so any mix of filled and empty
		// children is possible.
		Vector normalPoiResult = results.getResults();

		Vector sponsoredPoiResult = results.getSponsorPois();
		Vector poiAdsResult = results.getAdsPois();
		// Ads and review summaries arrive as ready TxNode objects and are added as they are, while
		// POIs are converted with toTxNode.
		if (poiAdsResult != null && poiAdsResult.size() > 0) {
			poiAdsNode
					.addValue(64L);
			for (int i = 0; i < poiAdsResult.size(); i++) {
				poiAdsNode.addChild((TxNode) poiAdsResult.get(i));
			}
		} else {
			poiAdsNode
					.addValue(74L);
		}

		Vector reviewSummaryPoiResult = results.getPoiReviewSummarys();
		if (reviewSummaryPoiResult != null && reviewSummaryPoiResult.size() > 0) {
			reviewSummaryPoiNode
					.addValue(64L);

			for (int i = 0; i < reviewSummaryPoiResult.size(); i++) {
				reviewSummaryPoiNode
						.addChild((TxNode) reviewSummaryPoiResult.get(i));
			}
		} else {
			reviewSummaryPoiNode
					.addValue(74L);
		}

		int poiSize = 0;
		if (normalPoiResult != null && normalPoiResult.size() > 0) {
			normalPoiNode
					.addValue(64L);
			// Only the normal-POI child carries the remaining count and radius, after its 64
			// value.
			normalPoiNode.addValue(results.getRemainingPOIs());
			normalPoiNode.addValue(results.getRadius());
			POI poi = null;
			for (int i = 0; i < normalPoiResult.size(); i++) {
				poi = (POI) normalPoiResult.elementAt(i);
				normalPoiNode.addChild(poi.toTxNode());
				if (logger.isDebugEnabled()) {
					logger.debug("poi id :" + poi.poiId + ", "
							+ poi.bizPoi.distance);
				}
				
				// Only the first entries by index are spoken. noOfPoiTTS counts the POIs that
				// contributed, not the texts, because shared texts collapse in the set.
				if (needAudio && i < MAX_NUMBER_POI_TO_TTS) {
					if (logger.isDebugEnabled()) {
						logger
								.debug("Try to collect text to speech:" + poi);
					}
					noOfPoiTTS++;
					collectTextToSpeech(textToAudio, poi);
				}
			}
			cli.addData("normalResults", "size="+normalPoiResult.size());			
			// poiSize counts normal and sponsored POIs only; ads and review summaries are not in
			// the logged total.
			poiSize += normalPoiResult.size();
		} else {
			cli.addData("normalResults", "no matches");
			normalPoiNode
					.addValue(74L);
		}

		if (sponsoredPoiResult != null && sponsoredPoiResult.size() > 0) {
			sponsoredPoiNode
					.addValue(64L);
			POI poi = null;
			for (int i = 0; i < sponsoredPoiResult.size(); i++) {
				poi = (POI) sponsoredPoiResult.elementAt(i);
				sponsoredPoiNode.addChild(poi.toTxNode());
				if (needAudio && i < MAX_NUMBER_SPONSORED_POI_TO_TTS) {
					if (logger.isDebugEnabled()) {
						logger
								.debug("Try to collect text to speech from sponsoredPoi:"
										+ poi);
					}
					noOfSponsoredPoiTTS++;
					collectTextToSpeech(textToAudio, poi);
				}
			}
			cli.addData("sponsoredResults", "size="+sponsoredPoiResult.size());			
			poiSize += sponsoredPoiResult.size();
		} else {
			cli.addData("sponsoredResults", "no matches");
			sponsoredPoiNode
					.addValue(74L);
		}

		// The audio child goes after the four list children and only when some text was collected.
		if (needAudio && textToAudio.size() > 0) {
			TxNode audioNode = textToAudio(wrapper, textToAudio, noOfPoiTTS,
					noOfSponsoredPoiTTS);
			poiNode.addChild(audioNode);
			if (logger.isDebugEnabled()) {
				logger.debug("textToAudio for POI result, size:"
						+ TxNode.toByteArray(audioNode).length + "\r\n"
						+ audioNode);
			}
		}
		response.addChild(poiNode);
		tnlogger.addFieldsGetPOI(null, null, null, null, null, null, null,
                String.valueOf(poiSize), null);
        cli.complete();
	}

	/**
	 * Adds three texts per POI: the address first line, "city, state" and the brand. The set keeps
	 * repeated texts once, e.g. two POIs in the same city share one city-and-state entry.
	 */
	private void collectTextToSpeech(HashSet textToAudio, POI poi) {
		// get first line;
		textToAudio.add(poi.bizPoi.address.firstLine);
		// get city, state
		String cityState = poi.bizPoi.address.city + ", "
				+ poi.bizPoi.address.state;
		textToAudio.add(cityState);
		// get brand
		textToAudio.add(poi.bizPoi.brand);

	}

	/*
	 * Converts the collected texts to audio with the TTS service.
	 */
	public static TxNode textToAudio(UserInfoWrapper wrapper,
			HashSet textToAudio, int noOfPoiTTS, int noOfSponseredPoiTTS) {

		// The copy tracks which texts still await audio; each match is removed, so a text the
		// service returns twice yields at most one audio child.
		HashSet localTextToAudio = (HashSet) textToAudio.clone();
		
		TxNode audioNode = new TxNode();
        // The values are 230, 64 and the two POI counts; audio children follow.
        audioNode.addValue(230L);
        audioNode.addValue(64L);
		audioNode.addValue(noOfPoiTTS);
		audioNode.addValue(noOfSponseredPoiTTS);

		TTSRequest ttsRequest = new TTSRequest();
		ttsRequest.setLocale(wrapper.getLocale().toString());
		ttsRequest
				.setRequestType(901);

		// The expected codec string; output items with any other codec are ignored.
		String promptType = "audio/"
				+ ClientCustomizationManager.getPromptFormat(wrapper);
		Iterator iter = textToAudio.iterator();
		while (iter.hasNext()) {
			String text = (String) iter.next();

			// only get brand/cityState/firstLine
			TTSInputItem ttsInput = new TTSInputItem(promptType, text);
			ttsRequest.addTTSInput(ttsInput);
		}
		TTSService ttsService = new TTSService();
		TTSResponse ttsResponse = ttsService.textToSpeech(ttsRequest, wrapper
				.getTnContext());

		// A null response or item list leaves the node with its values only and no audio children.
		if (ttsResponse != null) {
			Vector items = ttsResponse.getTTSOutputItems();
			if (items != null) {
				int size = items.size();
				for (int i = 0; i < size; i++) {
					TTSOutputItem ttsOutputItem = (TTSOutputItem) items.get(i);
					if (ttsOutputItem.getOutAudioCodec().equalsIgnoreCase(
							promptType)) {
						String matchString = ttsOutputItem.getSpeechText();
						// Texts that were not requested, or were already handled, are skipped.
						if (localTextToAudio.contains(matchString)) {
							// Removing before the error-code check means an item with an error
							// still uses up its text, so a later duplicate cannot add audio for
							// it.
							localTextToAudio.remove(matchString);
							// ErrorCode >0 ,TTS have no matched text.
							if (ttsOutputItem.getTTSMatchErrorCode() <= 0) {
								TxNode audioChildNode = new TxNode();
								audioChildNode.addMsg(ttsOutputItem
										.getSpeechText());
								audioChildNode.setBinData(ttsOutputItem
										.getAudio());
								audioNode.addChild(audioChildNode);
							}
						}

					}
				}
			}
		}

		return audioNode;

	}

	/**
	 * Same three values as the parent's error node except the second, 407, which matches the node
	 * built in searchPOI.
	 */
	@Override
	protected void addExceptionNode(TxNode response, String errMsg) {
		TxNode poiNode = new TxNode();
		poiNode.addValue(0L);
		poiNode
				.addValue(407L);
		poiNode
				.addValue(65L);
		poiNode.addMsg(errMsg);
		response.addChild(poiNode);
	}

	/**
	 * Same shape as the parent's update node but with 407 as the second value.
	 */
	@Override
	protected void addUpdateCatNode(TxNode response) {
		TxNode node = new TxNode();
		node.addValue(0L);
		node
				.addValue(407L);
		node
				.addValue(81L);
		response.addChild(node);
	}

}
