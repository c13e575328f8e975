/*
 * Builds trees of street-name audio prompts (TxNode) for the segments of a route, so that the
 * client can speak the street name at upcoming turns. The two route entry points pick segments and
 * a locale. createStreetPrompt then fills a turn-type template from the prompt properties.
 * getStreetInfo turns the cleaned name into playable atoms, and PromptLoader converts those atoms
 * into prompt nodes. A caller-owned audioTable keyed by edge id carries across calls of
 * getStreetAudioByMapRoute, so a segment whose prompt was already built is skipped. The private
 * cleaning helpers shorten highway and direction-suffixed names before lookup when the new-prompt
 * mode is off.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.util.CommonUtil;
import com.fenvovel.j2me.server.util.MapDataUtil;
import com.fenvovel.j2me.server.util.PromptLoader;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.ResourceMapper;
import com.fenvovel.j2me.server.util.streetprompt.CNStreetPromptUtil;
import com.fenvovel.voice.metaplayable.MetaPlayable;
import com.fenvovel.voice.metaplayable.MetaPlayableAtom;
import com.fenvovel.voice.metaplayable.StreetMetaPlayable;
import com.fenvovel.voice.util.NoCountryCodeException;
import com.fenvovel.voice.util.TnConfigUtil;
import com.televigation.log.TVCategory;
import com.televigation.mapproxy.datatypes.RoadType;
import com.televigation.navstar.datatypes.RtTurnType;
import com.televigation.navstar.datatypes.impl.MapEdge;
import com.televigation.navstar.datatypes.route.MapRoute;
import com.televigation.navstar.datatypes.route.MapSegment;
import com.televigation.navstar.logging.LogRtns;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Responsible for creating and managing street name audio prompts for routes.
 */
public class RouteAudioManager 
{
	
    // shifts added to the "to"/"onto" message ids for masculine or feminine street names
    public static final int TO_FEMININE_SHIFT = 3; 
    public static final int TO_MASCULINE_SHIFT = 2;
    public static final int ONTO_FEMININE_SHIFT = 5;
    public static final int ONTO_MASCULINE_SHIFT = 4;
    /**
     * Direction-pair suffixes in abbreviated and spelled-out form. cleanPromptName checks them in
     * order and strips only the first one that ends the name.
     */
    private static String []ToCleanTable = new String[] { " E W", " EAST WEST", 
                           " W E", " WEST EAST", " N S", " NORTH SOUTH", " S N", " SOUTH NORTH"
                           };
    protected static TVCategory logger = 
		(TVCategory)TVCategory.getInstance("com.fenvovel.j2me.server.manager.RouteAudioManager");       

	/**
	 * Builds a single prompt for the first segment's first street name. The prompt is tagged with
	 * the negated route id rather than an edge-based reference id.
	 */
	public static TxNode getFirstStreetAudio(MapRoute route, 
							UserInfoWrapper wrapper, Hashtable audioTable) 
	{
		TxNode ddNode = null;
		MapSegment currSeg = null;
		int segIndex = 0;

		if (route != null) {
			ddNode = new TxNode();
			ddNode.addValue(19L);
			// Strips bracketed parts from the route's street names before any name is read.
			MapDataUtil.deleteBracketInStreetName(route);

			Vector segments = route.vSegments;
			if (segments != null) {
	               // create a prompt for the first only - this is
                    // just backup anyways
                    logger.debug("segindex = " + segIndex);
                    currSeg = (MapSegment) route.vSegments.elementAt(segIndex);
                    // Negating the route id keeps this tag from colliding with the positive
                    // edgeId*10+n reference ids built in getStreetAudioByMapRoute, assuming route
                    // ids are positive.
                    int STREETPROMPT = -route.routeID.intValue();
                    String strPromptName = null;
                    strPromptName = (String) currSeg.getStreetNameList()
                                    .firstElement();

                    logger.debug("PromptName = " + strPromptName);
                    if (strPromptName != null) {
                        logger.debug("trying to create a prompt for: "
                                        + strPromptName);
                        String language = currSeg.getStdStreetName().getLanguage();
                        String country = currSeg.getCountry();
                        Locale geoLocale = null;
                        try {
                        	geoLocale = TnConfigUtil.constructLocale(language, country);
                        }
                        catch (NoCountryCodeException e) {
                            logger.fatal(e.getMessage() + " for language:" + language +
                            		", country:" + country + ", street:" + strPromptName);
                            // An unknown country code does not abort the prompt; the server's
                            // default locale is used instead.
                            geoLocale = Locale.getDefault();
                        }
                        TxNode streetNamePrompt = null;
                        streetNamePrompt = PromptLoader.getInstance()
                                        .createParsablePrompt(getStreetInfo(geoLocale, strPromptName, wrapper, ""), wrapper);

                        // A name that yields no playable atoms adds nothing, and the caller gets
                        // back a node holding only the leading 19 value.
                        if (streetNamePrompt.childrenSize() > 0) {
                            streetNamePrompt.addValue(43L);
                            streetNamePrompt.addValue(STREETPROMPT);
                            if (streetNamePrompt != null) {
                                ddNode.addChild(streetNamePrompt);
                            }

                        }// end if created a valid sn prompt
                    }// end if street prompt valid
            }// end if segments valid
		    else {
		        logger.error("SEGMENTS ARE NULL !!!");
            }
		}// end if route valid
        else {
            logger.error("ROUTE IS NULL !!!");
        }
		return ddNode;
	}

	/**
	 * Builds prompts for up to four segments starting at firstIndex. Each prompt describes the
	 * turn at the end of that segment, naming the next street (or the one after it). Each built
	 * node is both added under the returned node and stored in audioTable under the segment's
	 * first edge id.
	 */
	public static TxNode getStreetAudioByMapRoute(MapRoute route, int firstIndex,
			int lastIndex, UserInfoWrapper wrapper, Hashtable audioTable) 
	{
		MapSegment currSeg = null, nextSeg = null, nextNextSeg = null;
		int currTurnType = 0, nextTurnType = 0;
		String nextSegName = "", nextNextSegName = "";
		TxNode ddNode = null;
		String strMin = wrapper.getMin();
		LogRtns.Phost(strMin,"first index = "+firstIndex);

		if (route != null) {
			ddNode = new TxNode();
			ddNode.addValue(19L);
			MapDataUtil.deleteBracketInStreetName(route);

			Vector segments = route.vSegments;
		      LogRtns.Phost(strMin,"RC segments size = " + (segments != null ? segments.size() : 0));
			if (segments != null) {
				LogRtns.Phost(strMin,
						"setting audio, first index = "+firstIndex+" last index = "+lastIndex+ " size = "+segments.size());
				// The bound keeps segIndex+1 inside the route window and caps the batch at four.
				// Example: firstIndex 2 and lastIndex 10 give min(9, 6) = 6, so segments 2 to 5
				// are processed; firstIndex 8 gives min(9, 12) = 9, only segment 8.
				int numSegs = Math.min(lastIndex - 1, firstIndex + 4);
				int segIndex;
				for (segIndex = firstIndex; segIndex < numSegs; segIndex++) {
					LogRtns.Phost(strMin,"segIndex = "+segIndex);
					logger.debug("segindex = " + segIndex);
					currSeg = (MapSegment) route.vSegments.elementAt(segIndex);
					nextSeg = (MapSegment) route.vSegments
							.elementAt(segIndex + 1);
					nextNextSeg = null;
					// A segment two ahead is read only while segIndex+2 is at most lastIndex-2;
					// otherwise its name stays empty and the next segment's name is used.
					if (segIndex < lastIndex - 3) {
						nextNextSeg = (MapSegment) route.vSegments
								.elementAt(segIndex + 2);

					}
					Integer edgeId = ((MapEdge) currSeg.vEdges.firstElement()).id;
					// Skipping known edge ids lets overlapping windows from repeated calls reuse
					// earlier prompts instead of sending duplicates.
					if (!audioTable.containsKey(edgeId)) {
						// reference id: edge id * 10, plus 1 for the current street name or 2 for the next one
						int streetRefId = (edgeId.intValue() * 10) + 1;
						boolean useFirstStreetName = true;
                        logger.debug("isTightTurn>"+currSeg.isTightTurn());
						// A tight turn from a non-ramp, non-limited-access road onto a ramp, or a
						// tight turn entering a roundabout, is voiced by the following maneuver.
						// Example: edge 57 gets reference id 572 instead of 571, and the template
						// comes from the next segment's turn type.
						if (currSeg.isTightTurn()
								&& (((currSeg.abstractRoadType.intVal() != RoadType.ROAD_RAMP
										.intVal()) && (currSeg.abstractRoadType
										.intVal() != RoadType.ROAD_LIMITED_ACCESS
													.intVal()) && (nextSeg.abstractRoadType
									.intVal() == RoadType.ROAD_RAMP.intVal()))
							|| (currSeg.turnType.intVal() == RtTurnType.ROUNDABOUT_ENTER
							.intVal()))) {
							useFirstStreetName = false;
							streetRefId = (edgeId.intValue() * 10) + 2;
						}
						currTurnType = currSeg.turnType.intVal();
						nextTurnType = nextSeg.turnType.intVal();
                        logger.debug("streetRefId>"+streetRefId+",currTurnType>"+currTurnType+",nextTurnType>"+nextTurnType);
						nextSegName = nextSeg == null ? ""
								: (String) nextSeg.getStreetNameList()
										.firstElement();

						nextNextSegName = nextNextSeg == null ? ""
								: (String) nextNextSeg.getStreetNameList()
										.firstElement();

                        String exitNumber = "";
                        // The exit label is taken only when the next maneuver leaves a roundabout;
                        // otherwise an empty string is passed on.
                        if (nextTurnType == RtTurnType.ROUNDABOUT_EXIT.intVal()) {
                            exitNumber = nextSeg.getExitLabel();
                            logger.debug("exitNumber>>"+exitNumber);
                        }
						String language = "en";
						String country = "US";

						// These two carriers always get Brazilian Portuguese geography, whatever
						// the segment's own language and country say.
						if ("VIVOGSM".equals(wrapper.getCarrier())
								|| "NIIBR".equals(wrapper.getCarrier())) 
						{
							language = "pt";
							country = "BR";
						} else {
							language = currSeg.getStdStreetName().getLanguage();
							country = currSeg.getCountry();
						}
						Locale geoLocale = null; 
						try {
							geoLocale = TnConfigUtil.constructLocale(language,
									country);
							// For China a null locale from constructLocale falls back to US
							// English rather than staying null.
							if (geoLocale == null && country.equals("CN")) {
								geoLocale = Locale.US;
							}
						} catch (NoCountryCodeException e) {
							logger.fatal(e.getMessage() + " for language:"
									+ language + ", country:" + country
									+ ", street:"
									+ currSeg.getStdStreetName().getOriginalName());
							geoLocale = Locale.getDefault();
						}

						// The reference id travels into createStreetPrompt as its segIndex
						// parameter, and resourceType 0 selects the prompt property set.
						TxNode audioNode = createStreetPrompt(geoLocale,
								currTurnType, nextTurnType, nextSegName,
								nextNextSegName, streetRefId, 0,
								useFirstStreetName, wrapper,exitNumber);
						if (audioNode != null) {
							ddNode.addChild(audioNode);
							audioTable.put(edgeId, audioNode);
						}
					} else {
						logger.debug("already have this prompt, skipping");
						LogRtns.Phost(strMin,"already have this prompt, skipping");
					}
				}// end for numsegs
			}// end if segments valid
	        else {
	             LogRtns.Phost(strMin,"SEGMENTS ARE NULL !!!");
	             logger.error("SEGMENTS ARE NULL !!!");
          }
		}// end if route valid
	     else {
	             LogRtns.Phost(strMin,"ROUTE IS NULL !!!");
	             logger.error("ROUTE IS NULL !!!");
		}

		return ddNode;
	}

	/**
	 * Builds a prompt for an arbitrary street name. Unlike the route variants, it always tags the
	 * result with 43 even when no atoms were produced, and it adds no reference id.
	 */
	public static TxNode getStreetAudiobyName(Locale geoLocale, String name,
			UserInfoWrapper wrapper) 
	{
		String clean_promptstreetname = cleanPromptName(name, wrapper);
		int index = 0; 

		/* First clean up street names for ramp names like 1/2, N/A */
		if ((index = clean_promptstreetname.indexOf('/')) != -1)
			clean_promptstreetname = clean_promptstreetname.substring(0, index);
		// After cleaning, anything from the first '/' and then from the first '\' is cut off, so
		// "I-5/I-405" becomes "I-5".
		if ((index = clean_promptstreetname.indexOf('\\')) != -1)
			clean_promptstreetname = clean_promptstreetname.substring(0, index);
		logger.debug(">>>>>>>>>>>>>>>>Clean up prompt name, trying to create a prompt for: "
						+ clean_promptstreetname);
		TxNode streetNamePrompt = null;
		streetNamePrompt = PromptLoader.getInstance().createParsablePrompt(
				getStreetInfo(geoLocale, clean_promptstreetname, wrapper, null), wrapper);
		streetNamePrompt.addValue(43L);

		return streetNamePrompt;
	}

	/**
	 * Looks up the property template for the chosen turn type and builds a name prompt for each
	 * STREETNAME step, optionally prefixed by a to/onto message. segIndex here is the reference id
	 * computed by the caller. The result is never null: with no usable template or name it returns
	 * a node holding only 43 and segIndex.
	 */
	private static TxNode createStreetPrompt(Locale geoLocale, int currTurnType,
			int nextTurnType, String nextStreetName, String nextNextStreetName,
			int segIndex, int resourceType, boolean useFirstName,
			UserInfoWrapper wrapper, String exitNumber) 
	{
	   String min = wrapper.getMin();
		LogRtns.Phost(min,"seg index = "+segIndex+", Turn type is "+currTurnType);
		String resourceString = null;
		String resourceStep = null;
		TxNode audioNode = null;
		StringTokenizer stringParser = null;
		int indexSeparator;
		final String separator = "->";
		String toInfo;
		String nameInfo;
		// resourceType picks which prompt property set is loaded for this user.
		Map props = ResourceLoader.getInstance().getPromptProperties(wrapper, resourceType);
		String prompt_name_l4 = null;

		try {
		    if (useFirstName)
		    	resourceString = (String) props.get(currTurnType+"");
			else
			 	resourceString = (String) props.get(nextTurnType+"");
		} catch (MissingResourceException e) {
					                  /*try to find the long prompt*/
		}
			// An absent or empty short template falls back to the key with "_L4" appended, e.g.
			// "3" then "3_L4".
			if (resourceString == null || resourceString.equals("")) {
				try {
				    if (useFirstName)
				    	resourceString = (String) props.get(currTurnType+"_L4");
				    else
				    	resourceString = (String) props.get(nextTurnType+"_L4"); 
				} catch(MissingResourceException e) {
					e.printStackTrace();
				}
			} 

			if (resourceString != null && resourceString.length() > 0) {

				LogRtns.Phost(min,"action String = "+resourceString);
				// Templates are '|' separated steps; each may be wrapped in [ ] and may carry a
				// numeric message id before "->", e.g. "[120->STREETNAME]".
				stringParser = new StringTokenizer(resourceString.trim(), "|");
				while (stringParser.hasMoreTokens()) {
					resourceStep = stringParser.nextToken().trim();
					if (resourceStep.startsWith("[") && resourceStep.endsWith("]"))
						resourceStep = resourceStep.substring(1, resourceStep
								.length() - 1);
					LogRtns.Phost(min,"resource step = "+resourceStep);
					if (resourceStep != null && !resourceStep.equals("")) {
						toInfo = null;
			         nameInfo = null;
						indexSeparator = resourceStep.indexOf(separator);
						// Only a separator after position 0 splits the step; a step beginning with
						// "->" is taken whole as name info and never equals STREETNAME.
						if (indexSeparator > 0) {
							toInfo = resourceStep.substring(0, indexSeparator);
							nameInfo = resourceStep.substring(indexSeparator +
										                   separator.length());

						} else {
							nameInfo = resourceStep;
						}
						LogRtns.Phost(min," name info = "+nameInfo);
						// Only STREETNAME steps produce audio; other step names are read and
						// ignored. When several STREETNAME steps match, the last successful one
						// replaces audioNode.
						if (nameInfo.equals("STREETNAME")) {
							if (useFirstName)
								prompt_name_l4 = cleanPromptName(nextStreetName, wrapper);
						   else {
								// When the maneuver is voiced ahead, the street two segments on is
								// named if known; otherwise the next street is named.
								if (nextNextStreetName != null
										&& nextNextStreetName.length() > 0) 
								{
									prompt_name_l4 = cleanPromptName(nextNextStreetName, wrapper);
								} 
								else {
									prompt_name_l4 = cleanPromptName(nextStreetName, wrapper);
								}

							}
							LogRtns.Phost(min,"prompt name = "+prompt_name_l4);
							logger.debug("PromptName = "+ prompt_name_l4);
							if (prompt_name_l4 != null && prompt_name_l4.length() > 0) {
								LogRtns.Phost(min,"trying to create a prompt for: " + prompt_name_l4);
								logger.debug("trying to create a prompt for: "+ prompt_name_l4);
								TxNode streetNamePrompt = null;
                                ResourceMapper mapper = ResourceMapper.getInstance(wrapper);
                                boolean useNewPrompt = mapper.useNewPrompt();
                                int nounClass = 0;
                                logger.debug("useNewPrompt: "+useNewPrompt);

                                Vector streetInfo = getStreetInfo(geoLocale, prompt_name_l4, wrapper, exitNumber);
                                if(streetInfo!=null && streetInfo.size()!=0) {    
                              		// The noun class is read from the third field of the first
                              		// atom; getStreetInfo writes the same value into every atom.
                              		nounClass = Integer.parseInt(((String[])streetInfo.elementAt(0))[2]);
                            	}
                                
                                streetNamePrompt = PromptLoader.getInstance()
                                        .createParsablePrompt(streetInfo, wrapper);
                                    
								// The reference id is appended only when atoms exist, so an empty
								// prompt falls through to the fallback node below.
								if (streetNamePrompt.childrenSize() > 0) {
									LogRtns.Phost(min,"setting audio, message size = "+streetNamePrompt.childrenSize());
									streetNamePrompt.addValue(43L);
									streetNamePrompt.addValue(segIndex);
									Locale userLocale = wrapper.getLocale();
									if (toInfo != null && toInfo.length() > 0) {
										TxNode toMsg = new TxNode();
										toMsg.addValue(33L);
										// For a pt_BR user the numeric to-message id is shifted by
										// grammatical gender and by whether the maneuver is a
										// merge. Example: toInfo "100" with noun class 1 gives
										// 103, or 105 for a merge ahead; other noun classes give
										// 102 or 104. toInfo must be an integer string, or
										// parseInt throws.
										if (new Locale("pt", "BR").equals(userLocale)) {
	                                        if (nounClass == 1) {
    											// The merge check uses the same turn type that
    											// selected the template: current when the first name
    											// is used, next otherwise.
    											if (useFirstName) {
    												if (currTurnType == RtTurnType.H2H_MERGE_AHEAD.intVal()) {
    													toMsg.addValue(Integer.parseInt(toInfo) + ONTO_FEMININE_SHIFT);
    												} else {
    													toMsg.addValue(Integer.parseInt(toInfo) + TO_FEMININE_SHIFT);
    												}
    											} else {
    												if (nextTurnType == RtTurnType.H2H_MERGE_AHEAD.intVal()) {
    													toMsg.addValue(Integer.parseInt(toInfo) + ONTO_FEMININE_SHIFT);
    												} else {
    													toMsg.addValue(Integer.parseInt(toInfo) + TO_FEMININE_SHIFT);
    												}
    											}
    										} else {
											    if (useFirstName) {
				                                    if (currTurnType == RtTurnType.H2H_MERGE_AHEAD.intVal()) {
	                                                    toMsg.addValue(Integer.parseInt(toInfo) + ONTO_MASCULINE_SHIFT);      
                                                    }
                                                    else {
                                                        toMsg.addValue(Integer.parseInt(toInfo) + TO_MASCULINE_SHIFT);      
                                                    }
                                                } else {
	                                                if (nextTurnType == RtTurnType.H2H_MERGE_AHEAD.intVal()) {
			                                            toMsg.addValue(Integer.parseInt(toInfo) + ONTO_MASCULINE_SHIFT);      
                                                    }
                                                    else {
                                                        toMsg.addValue(Integer.parseInt(toInfo) + TO_MASCULINE_SHIFT);      
                                                    }
								                }	
                                            }
										} 
                                        else {
											// Other user locales use the template's message id
											// unshifted.
											toMsg.addValue(Integer.parseInt(toInfo));
										}
										if (toMsg != null) {
											// Inserting at position 0 makes the to/onto message
											// play before the street-name atoms.
											streetNamePrompt.insertChildAt(
													toMsg, 0);
										}
									}
									audioNode = streetNamePrompt;
								}

							}
			            else {
				               LogRtns.Phost(min,"STREETNAME IS NULL !!!");
			            }
					}
				}
				}
			}// end if resourceAction vaild
		    else {
		          LogRtns.Phost(min,"RESOURCESTRING IS NULL !!!");
            }

				// The fallback keeps the same 43 and id tagging, so callers always get a node for
				// the reference id.
				if (audioNode == null) {
					TxNode ddNode = new TxNode();
					ddNode.addValue(43L);
					ddNode.addValue(segIndex);
					audioNode = ddNode;
				}
		return audioNode;
	}

	/**
	 * In new-prompt mode names pass through unchanged; otherwise the legacy cleanup below is
	 * applied.
	 */
	private static String cleanPromptName(String strName, UserInfoWrapper wrapper) 
	{
		ResourceMapper mapper = ResourceMapper.getInstance(wrapper);
		boolean useNewPrompt = mapper.useNewPrompt();
      
        String cleanedPromptName = "";
		if (useNewPrompt)
		    cleanedPromptName = strName;
        else {
		    cleanedPromptName = cleanPromptName(strName);
        }
		return cleanedPromptName;
	}

	/**
	 * Legacy cleanup. It first trims trailing dots and spaces. A highway name then keeps only its
	 * highway and single-letter direction tokens, e.g. "I-5 N Golden State Fwy." becomes "I-5 N".
	 * For other names, a trailing opposite-direction pair is removed, e.g. "MAIN ST E W" becomes
	 * "MAIN ST".
	 */
	private static String cleanPromptName(String strName) 
	{
		String garb;
       while (strName.endsWith(".") || strName.endsWith(" ")) 
       {
           strName = strName.substring(0, strName.length() - 1);
       }
       if (isHwy(strName)) {
           String tmp = null;
           boolean useful = false;
           StringTokenizer strTok = new StringTokenizer(strName, " ");
           StringBuffer strBuf = new StringBuffer();

           while (strTok.hasMoreElements()) {
               useful = false;
               String token = (String)strTok.nextElement();
               // Highway tokens are trimmed by cleanUpHwyName, and the tokens N, S, E and W are
               // kept as they are; all other tokens are dropped.
               if (isHwy(token)) {
                   useful = true;
                   tmp = cleanUpHwyName(token);
               }
               else if (token.equals("E") || token.equals("W") || token.equals("N") || token.equals("S")) {
                   useful = true;
                   tmp = token;
				}

               if (useful) {
                   if (strBuf.length() != 0)
                       strBuf.append(" ");
                   strBuf.append(tmp);
               }
           }
           strName = strBuf.toString();
       }
       else {

		// The loop breaks after the first match, so at most one suffix is removed.
		for (int i = 0; i < ToCleanTable.length; i++) {
		    garb = ToCleanTable[i];
			if (strName.endsWith(garb)) {
				int index = strName.lastIndexOf(garb);
				strName = strName.substring(0, index);
				break;
			}
		}
	 }
		return strName;
	}
     
     /**
      * Names starting with EXIT are never highways. Otherwise a name counts as a highway when it
      * starts with "I-", or when it is longer than three characters with '-' as its third
      * character, e.g. "US-101" or "CA-1".
      */
     private static boolean isHwy(String strName) {
         if (strName.startsWith("EXIT")) {
             return false;
         }
         if (strName.startsWith("I-") ||
             (strName.length() > 3 && strName.charAt(2) == '-')) {
             return true;
         } else {
             return false;
         }
     }
    
     /**
      * Keeps the text up to the end of the letter, digit, '/' or '\' run after the first '-', e.g.
      * "US-101(N)" becomes "US-101". A name with no '-' is returned unchanged.
      */
     private static String cleanUpHwyName(String strHwy){
         String result = strHwy;
         int index = strHwy.indexOf("-");
         if (index != -1) {
             index++;
             while (index < strHwy.length() && 
                    (Character.isDigit(strHwy.charAt(index)) || 
                            Character.isLetter(strHwy.charAt(index)) || 
                            strHwy.charAt(index) == '\\' || strHwy.charAt(index) == '/')){
                 index++;
             }
             result = strHwy.substring(0, index);
         }
         return result;
     }

	/**
	 * Converts a street name into a Vector of String[3] entries: wave file name without its last
	 * three characters, transcription, and noun class. The China deployment delegates all of this
	 * to CNStreetPromptUtil, which also receives the exit number.
	 */
	private static  Vector getStreetInfo(Locale geoLocale, String strPromptName, UserInfoWrapper wrapper, String exitNumber)
	{
		Vector vStreetInfo = new Vector();
		Locale langLocale = wrapper.getLocale();
		// The user's audio index selects both the platform extension here and the platform prompt
		// type below, so the two stay paired.
		String promptExtension = 
            ResourceLoader.getInstance().getPlatformExtensions()[ResourceMapper.getInstance(wrapper).getAudioIndex()];

		if (CrossAuthUtil.isCN())
		{
	        CNStreetPromptUtil util = CNStreetPromptUtil.getInstance(wrapper);
	        vStreetInfo = util.parseStreetPrompt(strPromptName, geoLocale, langLocale, promptExtension, exitNumber);
	        return vStreetInfo;
		}

		// The user locale falls back to the loader's default and is then mapped to the language
		// locale used for prompt lookup.
		if (langLocale == null)
		    langLocale = ResourceLoader.getInstance().getDefaultLocale();
			
		langLocale = CommonUtil.getLangLocaleMapping(langLocale.toString());

        String promptType = 
            PromptLoader.getInstance().getPlatformTypes()[ResourceMapper.getInstance(wrapper).getAudioIndex()];
        
		if (logger.isDebugEnabled()) 
		{
		    logger.debug("VoiceCommon2:: " +
        				"geoLocale=" + geoLocale +
        				",langLocale=" + langLocale +
        				",promptType=" + promptType);
		}
        
		MetaPlayable metaPrompt = null;
		
		logger.debug("GuideTone:: getGuideToneName=" + wrapper.getGuideToneName());
		if (wrapper.getGuideToneName() == null)
		{
		    metaPrompt = new StreetMetaPlayable(strPromptName, geoLocale, langLocale, promptType, 
		            null, wrapper.getTnContext().getProperty("dataset"));
		}
		else
		{
		    metaPrompt = new StreetMetaPlayable(strPromptName, geoLocale, langLocale, promptType, 
		            wrapper.getGuideToneName(), wrapper.getTnContext().getProperty("dataset"));
		}
		
		for (Iterator it = metaPrompt.iterator(); it.hasNext();) 
		{
			MetaPlayableAtom p = (MetaPlayableAtom) it.next();
			String[] streetInfo = new String[3];
			// Cutting three characters off the wave file name drops its extension letters.
			streetInfo[0] = p.getWaveFile().substring(0, p.getWaveFile().length()-3);
			streetInfo[1] = p.getTranscription();
            // The noun class belongs to the whole prompt, so every entry repeats the same value.
            streetInfo[2] = Integer.toString(metaPrompt.getNounClass());
			if (logger.isDebugEnabled())
			{
			    logger.debug("[RouteAudioManager]<getStreetInfo> create streetInfo : "
			                + streetInfo[0] + " / " + streetInfo[1] + " / " + streetInfo[2]);
			}
			    
			vStreetInfo.add(streetInfo);
		}

		return vStreetInfo;
	}
	
	
}
