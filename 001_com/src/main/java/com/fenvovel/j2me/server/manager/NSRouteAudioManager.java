/*
 * Builds voice-prompt trees (TxNode) that speak street names along a navigation route. Each entry
 * point reads segments or a name, derives a geographic Locale and calls getStreetInfo, which turns
 * a street name into wave-file, transcription and noun-class triples; PromptLoader then turns
 * those triples into a prompt node. For turns, createStreetPrompt looks up a per-turn template,
 * splits it into steps and, for STREETNAME steps, builds the street prompt, optionally preceded by
 * a "to"/"onto" message whose id is shifted for pt_BR grammatical gender. getStreetAudioByNavRoute
 * shares the caller's audioTable, keyed by each segment's first edge id, so an edge voiced once is
 * skipped on later calls. When the old prompt set is in use, names are cut down to their spoken
 * core before lookup.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.util.CommonUtil;
import com.fenvovel.j2me.server.util.PromptLoader;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.ResourceMapper;
import com.fenvovel.j2me.server.util.navstarStandalone.NSMapDataUtil;
import com.fenvovel.j2me.server.util.streetprompt.CNStreetPromptUtil;
import com.fenvovel.navstar.proxy.facade.NavEdge;
import com.fenvovel.navstar.proxy.facade.NavList;
import com.fenvovel.navstar.proxy.facade.NavRoadTurn;
import com.fenvovel.navstar.proxy.facade.NavRoadType;
import com.fenvovel.navstar.proxy.facade.NavRoutePath;
import com.fenvovel.navstar.proxy.facade.NavSegment;
import com.fenvovel.voice.metaplayable.MetaPlayable;
import com.fenvovel.voice.metaplayable.MetaPlayableAtom;
import com.fenvovel.voice.metaplayable.StreetMetaPlayable;
import com.fenvovel.voice.util.NoCountryCodeException;
import com.fenvovel.voice.util.TnConfigUtil;
import com.televigation.log.TVCategory;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All members are static; the only shared state is the read-only suffix table and the logger, so
 * callers need no instance.
 */
public class NSRouteAudioManager {

    /**
     * The four shifts are added to the numeric "to" id from a template when the user locale is
     * pt_BR: TO_* for ordinary turns and ONTO_* for merge-ahead turns, FEMININE for noun class 1
     * and MASCULINE otherwise. For example, a template id of 200 becomes 203 for a feminine street
     * on a plain turn.
     */
    public static final int TO_FEMININE_SHIFT = 3;

    public static final int TO_MASCULINE_SHIFT = 2;

    public static final int ONTO_FEMININE_SHIFT = 5;

    public static final int ONTO_MASCULINE_SHIFT = 4;

    /**
     * Direction-pair suffixes removed from non-highway names by cleanPromptName; only the first
     * matching entry is stripped, e.g. "MAIN ST NORTH SOUTH" becomes "MAIN ST".
     */
    private static String[] ToCleanTable = { " E W", " EAST WEST", " W E", " WEST EAST", " N S", " NORTH SOUTH", " S N", " SOUTH NORTH" };

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(NSRouteAudioManager.class);

    /**
     * Creates the street name audio for the first segment of the route.
     */
    public static TxNode getFirstStreetAudio(NavRoutePath navRoutePath, UserInfoWrapper infoWrapper, Hashtable audioTable) {

        TxNode ddNode = null;
        int segIndex = 0 ;
        
                // A null route gives a null result; otherwise a node is returned even when no
                // street prompt could be added to it.
                if (navRoutePath != null) {
                    ddNode = new TxNode();
                    ddNode.addValue(19L);
                    // Runs before any road name is read from the segments, so the names used below
                    // are the ones left after this call.
                    NSMapDataUtil.deleteBracketInStreetName(navRoutePath);
                    NavList segList = navRoutePath.getSegments();
                    if (segList != null) {
                        logger.debug("segindex = " + segIndex);
                        // Only segment 0 is voiced here, and audioTable is neither read nor
                        // updated.
                        NavSegment currSeg = (NavSegment) segList.get(segIndex);
                        // The reference id is the negated route id, e.g. route 57 gives -57, which
                        // differs from the edgeId*10+1 or +2 ids built in getStreetAudioByNavRoute
                        // for non-negative edge ids.
                        int streetRefId = -navRoutePath.id();

                        String strPromptName = currSeg.getRoadName();

                        logger.debug("PromptName = " + strPromptName);

                        if (strPromptName != null) {
                            logger.debug("trying to create a prompt for: " + strPromptName);

                            String language = currSeg.getLanguage();
                            String country = currSeg.getCountry();
                            Locale geoLocale = null;
                            try {
                                geoLocale = TnConfigUtil.constructLocale(language, country);
                            } catch (NoCountryCodeException e) {
                                logger.fatal(e.getMessage() + " for language:" + language + ", country:" + country + ", street:"
                                        + strPromptName);
                                // When the segment's language and country cannot form a locale,
                                // the JVM default locale is used so a prompt can still be
                                // attempted.
                                geoLocale = Locale.getDefault();
                            }
                            TxNode streetNamePrompt = null;

                            // An empty exit number is passed, since the first street has no
                            // roundabout exit to announce.
                            streetNamePrompt = PromptLoader.getInstance().createParsablePrompt( //
                                    getStreetInfo(geoLocale, strPromptName, infoWrapper, ""), infoWrapper);

                            // The street prompt is attached only when PromptLoader produced at
                            // least one child; it is then tagged with 43 and the route reference
                            // id.
                            if (streetNamePrompt.childrenSize() > 0) {
                                streetNamePrompt.addValue(43L);
                                streetNamePrompt.addValue(streetRefId);

                                if (streetNamePrompt != null) {
                                    ddNode.addChild(streetNamePrompt);
                                }
                            }

                        }
                    } else {
                        logger.error("SEGMENTS ARE NULL !!!");
                    }
                } else {
                    logger.error("ROUTE IS NULL !!!");
                }

        return ddNode;
    }
    
    
    /**
     * Creates the street audio for up to four segments starting at firstIndex,
     * skipping edges already present in audioTable.
     */
    public static TxNode getStreetAudioByNavRoute(NavRoutePath navRoutePath, int firstIndex, int lastIndex,
            UserInfoWrapper infoWrapper, Hashtable audioTable) {

        // The MIN is read only for the debug line below.
        String strMin = infoWrapper.getMin();
        TxNode ddNode = null;
        
                if (navRoutePath != null) {
                    ddNode = new TxNode();
                    ddNode.addValue(19L);
                    NSMapDataUtil.deleteBracketInStreetName(navRoutePath);
                    NavList segments = navRoutePath.getSegments();
                    if (segments != null) {
                        logger.debug("min" + strMin + ", setting audio, first index = " + firstIndex + " last index = "
                                + lastIndex + "size = " + segments.size());

                        // At most four segments are handled per call, and the loop stops one short
                        // of lastIndex because it also reads segIndex+1. For firstIndex 2 and
                        // lastIndex 10 the limit is min(9, 6) = 6, covering 2..5; for firstIndex 7
                        // it is min(9, 11) = 9, covering 7 and 8.
                        int limit = Math.min(lastIndex - 1, firstIndex + 4);

                        for (int segIndex = firstIndex; segIndex < limit; segIndex++) {

                            logger.debug("segindex = " + segIndex);
                            NavSegment currSeg = (NavSegment) segments.get(segIndex);
                            NavSegment nextSeg = (NavSegment) segments.get(segIndex + 1);
                            NavSegment nextNextSeg = null;
                            // The segment after next is fetched only while segIndex+2 stays below
                            // lastIndex-1; with lastIndex 10, indexes up to 6 get it and 7 or 8
                            // leave it null, so its name becomes "".
                            if (segIndex < lastIndex - 3) {
                                nextNextSeg = (NavSegment) segments.get(segIndex + 2);
                            }

                            // The table key is the id of the current segment's first edge, boxed
                            // so Hashtable compares keys by value.
                            Integer edgeId = new Integer(((NavEdge) currSeg.getEdges().first()).getId());
                            // Edges already in audioTable are skipped, so overlapping ranges
                            // across calls do not produce the same prompt twice.
                            if (!audioTable.containsKey(edgeId)) {

                                int printPromptIndex = edgeId.intValue();

                                boolean useFirstStreetName = true;
                                // By default the reference id is the edge id times ten plus one,
                                // e.g. edge 123 gives 1231.
                                int streetRefId = printPromptIndex * 10 + 1;

                                logger.debug("isTightTurn>" + currSeg.isTightTurn());

                                // For a tight turn that either leaves a non-ramp, non-limited road
                                // onto a ramp or enters a roundabout, the prompt uses the next
                                // turn's template and the street after next, and the id ends in 2
                                // instead (edge 123 gives 1232).
                                if (currSeg.isTightTurn()
                                        && ((currSeg.getRoadType().id() != NavRoadType.RAMP.id()
                                                && currSeg.getRoadType().id() != NavRoadType.LIMITED.id() && nextSeg.getRoadType().id() == NavRoadType.RAMP
                                                .id()) || currSeg.getTurn().id() == NavRoadTurn.ROUNDABOUT_ENTER.id())) {
                                    useFirstStreetName = false;
                                    streetRefId = printPromptIndex * 10 + 2;
                                }

                                int currTurnType = currSeg.getTurn().id();
                                int nextTurnType = nextSeg.getTurn().id();

                                logger.debug("streetRefId>" + streetRefId + ",currTurnType>" + currTurnType + ",nextTurnType>"
                                        + nextTurnType);

                                // These names feed the STREETNAME step in createStreetPrompt;
                                // which one is spoken depends on useFirstStreetName.
                                String nextSegName = nextSeg == null ? "" : nextSeg.getRoadName();
                                String nextNextSegName = nextNextSeg == null ? "" : nextNextSeg.getRoadName();

                                String exitNumber = "";
                                // An exit label is passed on only when the next turn is a
                                // roundabout exit; otherwise the exit number stays "".
                                if (nextTurnType == NavRoadTurn.ROUNDABOUT_EXIT.id()) {
                                    exitNumber = nextSeg.getExitLabel();
                                    logger.debug("exitNumber>>" + exitNumber);
                                }

                                String language = "en";
                                String country = "US";
                                // These carrier ids force pt_BR for the street locale regardless
                                // of the segment's own language and country.
                                if ("VIVOGSM".equals(infoWrapper.getCarrier())
                                        || "NIIBR".equals(infoWrapper.getCarrier())) { // Brazilian carriers
                                    language = "pt";
                                    country = "BR";
                                } else {
                                    language = currSeg.getLanguage();
                                    country = currSeg.getCountry();
                                }

                                Locale geoLocale = null;
                                try {
                                    geoLocale = TnConfigUtil.constructLocale(language, country);
                                    // For China, a null locale from constructLocale is replaced by
                                    // US; for other countries a null result is passed on as is.
                                    if (geoLocale==null && country.equals("CN")) {
                                        geoLocale = Locale.US;
                                    }
                                } catch (NoCountryCodeException e) {
                                    logger.fatal(e.getMessage() + " for language:" + language + ", country:" + country + ", street:"
                                            + currSeg.getRoadName());
                                    // Locale construction failure falls back to the JVM default
                                    // locale, logged as fatal but not rethrown.
                                    geoLocale = Locale.getDefault();
                                }

                                // Resource type 0 selects the prompt property set; streetRefId is
                                // passed in the segIndex slot and ends up as the prompt's
                                // reference value.
                                TxNode audioNode = createStreetPrompt(geoLocale, currTurnType, nextTurnType, nextSegName,
                                        nextNextSegName, streetRefId, 0, useFirstStreetName, infoWrapper, exitNumber);
                                if (audioNode != null) {
                                    ddNode.addChild(audioNode);
                                    // createStreetPrompt returns a node on every path, so the edge
                                    // is recorded here even when only an empty reference was
                                    // built.
                                    audioTable.put(edgeId, audioNode);
                                }
                            } else {
                                logger.debug("already have this prompt, skipping");
                            }
                        }
                    } else {
                        logger.error("SEGMENTS ARE NULL !!!");
                    }
                } else {
                    logger.error("ROUTE IS NULL !!!");
                }

        return ddNode;
    }
    
    /**
     * Builds a standalone street-name prompt without a reference id. After the optional cleanup,
     * the name is cut at the first '/' and then at the first '\', e.g. "MAIN ST/ELM ST" becomes
     * "MAIN ST"; each loop runs at most once because the cut removes the separator.
     */
    public static TxNode getStreetAudiobyName(Locale geoLocale, String name, UserInfoWrapper infoWrapper) {
        String strPromptName = cleanPromptName(name, infoWrapper);
        int index=0;
        while((index = strPromptName.indexOf('/')) != -1)
        {
            strPromptName = strPromptName.substring(0, index);
        }
        
        while((index = strPromptName.indexOf('\\')) != -1)
        {
            strPromptName = strPromptName.substring(0, index);
        }
        logger.debug(">>>>>>>>>>>>>>>>Clean up prompt name, trying to create a prompt for: " + strPromptName);
        TxNode streetNamePrompt = null;
        streetNamePrompt = PromptLoader.getInstance().createParsablePrompt( //
                getStreetInfo(geoLocale, strPromptName, infoWrapper, null), infoWrapper);
        // Only the 43 marker is appended here, unlike the route paths that also append a reference
        // id.
        streetNamePrompt.addValue(43L);
        return streetNamePrompt;
    }

    /**
     * Creates the street prompt node for a turn, or an empty street reference
     * when no prompt can be built.
     */
    private static TxNode createStreetPrompt(Locale geoLocale, int currTurnType, int nextTurnType, String nextStreetName,
            String nextNextStreetName, int segIndex, int resourceType, boolean useFirstName, UserInfoWrapper infoWrapper,
            String exitNumber) {

        infoWrapper.getMin();
        String resourceString = null;
        String resourceStep = null;
        TxNode resourceAudio = null;

        // Template keys are turn-type ids as strings; the current turn's template is used when
        // useFirstName is true and the next turn's otherwise.
        Map props = ResourceLoader.getInstance().getPromptProperties(infoWrapper, resourceType);
        try {
            if (useFirstName)
                resourceString = (String) props.get(currTurnType + "");
            else
                resourceString = (String) props.get(nextTurnType + "");
        } catch (MissingResourceException nfe) {
        }

        // When the plain key is missing or empty, the same id with the "_L4" suffix is tried, e.g.
        // "5" then "5_L4".
        if ((resourceString == null) || resourceString.equals("")) {
            try {
                if (useFirstName)
                    resourceString = (String) props.get(currTurnType + "_L4");
                else
                    resourceString = (String) props.get(nextTurnType + "_L4");
            } catch (MissingResourceException nfe) {
                nfe.printStackTrace();
            }
        }

        if (resourceString != null && resourceString.length() > 0) {

            // A template is a '|'-separated list of steps; each step is trimmed and loses one
            // enclosing pair of square brackets.
            StringTokenizer stringParser = new StringTokenizer(resourceString.trim(), "|");

            while (stringParser.hasMoreTokens()) {
                resourceStep = ((String) stringParser.nextToken()).trim();

                if (resourceStep.startsWith("[") && resourceStep.endsWith("]")) {
                    resourceStep = resourceStep.substring(1, resourceStep.length() - 1);
                }

                if (resourceStep != null && !resourceStep.equals("")) {

                    // A step of the form "200->STREETNAME" splits into a numeric "to" id and a
                    // name part; a separator at position 0 is not treated as a split, so the whole
                    // step is the name.
                    int indexSeparator = resourceStep.indexOf("->");

                    String toInfo = null;
                    String nameInfo = null;
                    if (indexSeparator > 0) {
                        toInfo = resourceStep.substring(0, indexSeparator);
                        nameInfo = resourceStep.substring(indexSeparator + "->".length());
                    } else {
                        nameInfo = resourceStep;
                    }

                    String strPromptName = null;
                    // Only STREETNAME steps produce audio; other step names are ignored. If a
                    // template holds several STREETNAME steps, the last one that yields a prompt
                    // wins.
                    if (nameInfo.equals("STREETNAME")) {
                        // With useFirstName the next segment's name is spoken; otherwise the name
                        // after next is preferred and the next name is used only when that one is
                        // empty.
                        if (useFirstName)
                            strPromptName = cleanPromptName(nextStreetName, infoWrapper);
                        else if (nextNextStreetName != null && nextNextStreetName.length() > 0)
                            strPromptName = cleanPromptName(nextNextStreetName, infoWrapper);
                        else
                            strPromptName = cleanPromptName(nextStreetName, infoWrapper);
                        logger.debug("PromptName = " + strPromptName);

                        if (strPromptName != null && strPromptName.length() > 0) {

                            logger.debug("trying to create a prompt for: " + strPromptName);

                            TxNode streetNamePrompt = null;
                            ResourceMapper mapper = ResourceMapper.getInstance(infoWrapper);
                            boolean useNewPrompt = mapper.useNewPrompt();
                            int nounClass = 0;
                            logger.debug("useNewPrompt: " + useNewPrompt);

                            // The noun class of the whole street prompt is taken from the first
                            // triple's third element; with no triples it stays 0, which the pt_BR
                            // branch treats as masculine.
                            Vector streetInfo = getStreetInfo(geoLocale, strPromptName, infoWrapper, exitNumber);
                            if (streetInfo != null && streetInfo.size() != 0) {
                                String[] primaryStreetInfo = (String[]) streetInfo.elementAt(0);
                                nounClass = Integer.parseInt(primaryStreetInfo[2]);
                            }
                            streetNamePrompt = PromptLoader.getInstance().createParsablePrompt(streetInfo, infoWrapper);
                            // The prompt is used only when it has children; it is then tagged with
                            // 43 and the caller's reference id.
                            if (streetNamePrompt.childrenSize() > 0) {
                                streetNamePrompt.addValue(43L);
                                streetNamePrompt.addValue(segIndex);

                                Locale userLocale = infoWrapper.getLocale();
                                // A "to" message is built only when the template step carried an
                                // id before "->"; it is a node tagged 33 holding that id.
                                if (toInfo != null && toInfo.length() > 0) {
                                    TxNode toMsg = new TxNode();
                                    toMsg.addValue(33L);
                                    // For pt_BR the id is shifted by gender and by whether the
                                    // governing turn is a merge ahead; the governing turn is the
                                    // current one with useFirstName and the next one otherwise,
                                    // matching the template choice above. A noun class 1 street on
                                    // a merge ahead with template id 200 gives 205.
                                    if (new Locale("pt", "BR").equals(userLocale)) {
                                        if (nounClass == 1) {
                                            if (useFirstName) {
                                                if (currTurnType == NavRoadTurn.H2H_MERGE_AHEAD.id()) {
                                                    toMsg.addValue(Integer.parseInt(toInfo) + ONTO_FEMININE_SHIFT);
                                                } else {
                                                    toMsg.addValue(Integer.parseInt(toInfo) + TO_FEMININE_SHIFT);
                                                }
                                            } else {
                                                if (nextTurnType == NavRoadTurn.H2H_MERGE_AHEAD.id()) {
                                                    toMsg.addValue(Integer.parseInt(toInfo) + ONTO_FEMININE_SHIFT);
                                                } else {
                                                    toMsg.addValue(Integer.parseInt(toInfo) + TO_FEMININE_SHIFT);
                                                }
                                            }
                                        } else {
                                            if (useFirstName) {
                                                if (currTurnType == NavRoadTurn.H2H_MERGE_AHEAD.id()) {
                                                    toMsg.addValue(Integer.parseInt(toInfo) + ONTO_MASCULINE_SHIFT);
                                                } else {
                                                    toMsg.addValue(Integer.parseInt(toInfo) + TO_MASCULINE_SHIFT);
                                                }
                                            } else {
                                                if (nextTurnType == NavRoadTurn.H2H_MERGE_AHEAD.id()) {
                                                    toMsg.addValue(Integer.parseInt(toInfo) + ONTO_MASCULINE_SHIFT);
                                                } else {
                                                    toMsg.addValue(Integer.parseInt(toInfo) + TO_MASCULINE_SHIFT);
                                                }
                                            }
                                        }
                                    } else {
                                        toMsg.addValue(Integer.parseInt(toInfo));
                                    }

                                    if (toMsg != null) {
                                        // Inserted at position 0 so the "to" message plays before
                                        // the street name.
                                        streetNamePrompt.insertChildAt(toMsg, 0);
                                    }

                                }

                                resourceAudio = streetNamePrompt;
                            }
                        }
                    }

                }
            }
        }

        // When no street prompt was built, an empty node still carries 43 and the reference id, so
        // the caller always gets a node it can store.
        if (resourceAudio == null) {
            TxNode emptyReference = new TxNode();
            emptyReference.addValue(43L);
            emptyReference.addValue(segIndex);
            resourceAudio = emptyReference;
        }

        return resourceAudio;

    }

    /**
     * Cleans up the prompt name unless the new prompts are in use; for highways
     * only the highway names and directions are kept.
     */
    private static String cleanPromptName(String strName, UserInfoWrapper infoWrapper) {
        // With the new prompt set the raw name is used as given; only the old set needs names
        // trimmed.
        ResourceMapper mapper = ResourceMapper.getInstance(infoWrapper);
        boolean useNewPrompt = mapper.useNewPrompt();
        if (useNewPrompt)
            return strName;
        else
            return cleanPromptName(strName);
    }

    /**
     * Trailing dots and spaces go first, e.g. "MAIN ST E W." becomes "MAIN ST E W". Non-highway
     * names then lose one direction-pair suffix ("MAIN ST"); highway names keep only their highway
     * tokens and single-letter directions.
     */
    private static String cleanPromptName(String strName) {
        // removes trailing dots and spaces
        while (strName.endsWith(".") || strName.endsWith(" ")) {
            strName = strName.substring(0, strName.length() - 1);
        }
        if (!isHwy(strName)) {
            // removes trailing direction words
            for (int i = 0; i < ToCleanTable.length; i++) {
                String garb = ToCleanTable[i];
                if (strName.endsWith(garb)) {
                    int index = (strName.lastIndexOf(garb));
                    strName = strName.substring(0, index);
                    break;
                }
            }
            return strName;
        } else {
            String tmp = null;
            boolean useful = false;

            // Each space-separated token is kept only if it is itself highway-like (trimmed by
            // cleanUpHwyName) or one of E, W, N, S; e.g. "I-5 N HWY" becomes "I-5 N".
            StringTokenizer strTok = new StringTokenizer(strName, " ");

            StringBuffer strBuf = new StringBuffer();
            while (strTok.hasMoreElements()) {
                useful = false;
                String token = (String) strTok.nextElement();

                if (isHwy(token)) {
                    useful = true;
                    tmp = cleanUpHwyName(token);
                } else if (token.equals("E") || token.equals("W") || token.equals("N") || token.equals("S")) {
                    useful = true;
                    tmp = token;
                }
                if (useful) {
                    if (strBuf.length() != 0) {
                        strBuf.append(" ");
                    }
                    strBuf.append(tmp);
                }
            }
            strName = strBuf.toString();

        }
        return strName;
    }

    private static boolean isHwy(String strName) {
        // A name counts as a highway when it does not start with "EXIT" and either starts with
        // "I-" or is longer than three characters with '-' as its third character, e.g. "I-5",
        // "US-101" or "SR-9".
        return (((!strName.startsWith("EXIT")) && (strName.startsWith("I-") || (strName.length() > 3 && strName.charAt(2) == '-'))));

    }

    /**
     * Keeps the text up to the end of the run of letters, digits, '/' and '\' that follows the
     * first '-', e.g. "I-405)" gives "I-405" and "US-101," gives "US-101". The do-while always
     * steps past the '-' itself, and a name with no '-' is returned unchanged.
     */
    private static String cleanUpHwyName(String strHwy) {
        String result = strHwy;
        int index = strHwy.indexOf("-");
        if (index != -1) {
            do {
                index++;
            } while ((index < strHwy.length()) && ((Character.isDigit(strHwy.charAt(index))) || Character.isLetter(strHwy.charAt(index))
                    || (strHwy.charAt(index) == '\\') || (strHwy.charAt(index) == '/')));
            result = strHwy.substring(0, index);
        }

        return result;
    }

    /**
     * Returns one String[3] per playable atom: wave file name without its last three characters,
     * transcription, and the noun class of the whole prompt as text. The exit number is used only
     * by the China parser.
     */
    private static Vector getStreetInfo(Locale geoLocale, String strPromptName, UserInfoWrapper infoWrapper, String exitNumber)
            {
        Vector vStreetInfo = new Vector();
        Locale langLocale = infoWrapper.getLocale();
        // The same audio index from ResourceMapper picks both the file extension here and the
        // platform type below, so the two stay consistent.
        String promptExtension = ResourceLoader.getInstance().getPlatformExtensions()[ResourceMapper.getInstance(infoWrapper)
                .getAudioIndex()];

        // The China path returns the parser's result directly, before the user language locale is
        // defaulted or mapped.
        if (CrossAuthUtil.isCN()) {
            CNStreetPromptUtil util = CNStreetPromptUtil.getInstance(infoWrapper);
            vStreetInfo = util.parseStreetPrompt(strPromptName, geoLocale, langLocale, promptExtension, exitNumber);
            return vStreetInfo;
        }

        // A missing user locale falls back to the loader's default, then goes through the language
        // mapping before use.
        if (langLocale == null) {
            langLocale = ResourceLoader.getInstance().getDefaultLocale();
        }
        langLocale = CommonUtil.getLangLocaleMapping(langLocale.toString());

        String promptType = PromptLoader.getInstance().getPlatformTypes()[ResourceMapper.getInstance(infoWrapper).getAudioIndex()];

        if (logger.isDebugEnabled()) {
            logger.debug("VoiceCommon2:: geoLocale=" + geoLocale + ",langLocale=" + langLocale + ",promptType=" + promptType);
        }

        MetaPlayable metaPrompt = null;
        logger.debug("GuideTone:: getGuideToneName=" + infoWrapper.getGuideToneName());
        // Both branches pass the guide tone name as read, so a null name reaches
        // StreetMetaPlayable in the first branch and a non-null one in the second.
        if (infoWrapper.getGuideToneName() == null) {
            metaPrompt = new StreetMetaPlayable(strPromptName, geoLocale, langLocale, promptType, null, infoWrapper.getTnContext()
                    .getProperty("dataset"));
        } else {
            metaPrompt = new StreetMetaPlayable(strPromptName, geoLocale, langLocale, promptType, infoWrapper.getGuideToneName(),
                    infoWrapper.getTnContext().getProperty("dataset"));
        }

        for (Iterator iterator = metaPrompt.iterator(); iterator.hasNext();) {
            MetaPlayableAtom atom = (MetaPlayableAtom) iterator.next();

            String[] streetInfo = new String[3];
            // drops the last three characters (the file extension) of the wave file name
            streetInfo[0] = atom.getWaveFile().substring(0, atom.getWaveFile().length() - 3);
            streetInfo[1] = atom.getTranscription();
            // Every triple from one prompt carries the same noun class, since it is read from the
            // prompt and not from the atom.
            streetInfo[2] = Integer.toString(metaPrompt.getNounClass());

            if (logger.isDebugEnabled()) {
                logger.debug("[RouteAudioManager]<getStreetInfo> create streetInfo : " + streetInfo[0] + " / " + streetInfo[1] + " / " + streetInfo[2]);
            }
            vStreetInfo.add(streetInfo);
        }

        return vStreetInfo;
    }

}
