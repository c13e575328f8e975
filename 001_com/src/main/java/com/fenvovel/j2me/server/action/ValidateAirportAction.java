/*
 * Handles an airport lookup request. It reads an airport code, a city and optional integer-encoded
 * coordinates from the request messages, searches for matching airport POIs and answers with one
 * response node. Matches are wrapped with the caller's position, sorted and returned as stop child
 * nodes. When nothing matches, the error message is chosen by which of code and city were
 * supplied. A CN deployment skips the search and sends the not-found reply; failures during the
 * search are rethrown as a ServerException with code 4.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.cross_auth.CrossAuthUtil;
import com.fenvovel.j2me.server.entity.AirportPoi;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.manager.PoiFinderManager;
import com.fenvovel.j2me.server.manager.impl.BRPoiFinderManager;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.televigation.db.address.Address;
import com.televigation.db.poi.Poi;
import com.televigation.log.TVCategory;

import java.util.Collections;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * This class validate the input airport from user
 */
public class ValidateAirportAction extends AbstractAction {

    protected static TVCategory logger = (TVCategory) TVCategory.getInstance(ValidateAirportAction.class.getName());

    protected static Category exLogger = TVCategory.getInstance("com.televigation.j2me.ServerException");

    /**
     * Placeholder that stands in for '$' while user text is substituted into message templates; it
     * is turned back into '$' once substitution is done.
     */
    private static final String REPLACE_SYMBOL = "~~";

    @Override
    public void doExecute(TxNode request, TxNode response, SocketContext context)
            throws ServerException {

        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("ValidateAirport");

        String code = request.msgAt(0);
        String city = request.msgAt(1);
        String  lat = request.msgAt(2);
        String  lon = request.msgAt(3);

        // Unless both coordinates are supplied, the AirportPoi wrappers below are built with 0,0
        // as the reference point.
        double dLat = 0;
        double dLon = 0;

        // Parsed only when both are present; each raw integer is converted to degrees by
        // DataConverter.
        if (lat != null && lon != null) {
            try {
                dLat = DataConverter.convertToDegree(Integer.parseInt(lat));
                dLon = DataConverter.convertToDegree(Integer.parseInt(lon));
            } catch (NumberFormatException e) {
                // The transaction is completed here because this throw happens before the try
                // block whose finally would otherwise complete it.
                cli.complete();
                throw e;
            }
        }

        logger.debug("processAirportValidation : code = " + code + " city = " + city + " lat = " + lat + " lon = " + lon);
        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = context.getTnContext();
        TransactionLogger tnlogger = context.getTransactionLogger();
        tnlogger.addSharedFields(null, "101",
                                 wrapper.getMin(),
                                 null, wrapper.getCarrier(), wrapper.getVersion(),
                                 wrapper.getMandatoryNodes().getPrefsInfo(), tc);
        cli.addData("airportInfo", "code=" + code + "&city=" + city + "&lat=" + lat + "&lon=" + lon);

        // In this mode no search runs: the reply carries 65 and the AIRPORT_NOT_FOUND text, and
        // the transaction is completed before the early return.
        if (CrossAuthUtil.isCN()) {
            TxNode respNode = new TxNode();
            response.addChild(respNode);
            respNode.addValue(0L);
            respNode.addValue(15L);
            respNode.addValue(65L);

            ErrorMessages em = ErrorMessages.getInstance(wrapper);
            respNode.addMsg(em.AIRPORT_NOT_FOUND);
            cli.complete();
            return;
        }

        try {
            PoiFinderManager manager = null;
            // Two carrier values select the BR-specific finder; every other carrier uses the
            // default finder built from the user info.
            if ("VIVOGSM".equals(wrapper.getCarrier()) || "NIIBR".equals(wrapper.getCarrier())) {
                manager = new BRPoiFinderManager();
            } else {
                manager = new PoiFinderManager(wrapper);
            }
            Vector pois = manager.searchAirportPOIs(code, city, wrapper.getRegion(), tnlogger, context);

            // Response values start with 0 and 15; a third value is added below, 64 when airports
            // were found and 65 when none were.
            TxNode respNode = new TxNode();
            respNode.addValue(0L);
            respNode.addValue(15L);

            StringBuffer results = new StringBuffer();

            if (pois != null && pois.size() > 0) {
                respNode.addValue(64L);

                // Each POI is wrapped together with the caller's coordinates so that
                // Collections.sort can order them by AirportPoi's natural ordering.
                Vector v = new Vector();
                for (int i = 0; i < pois.size(); i++) {
                    Poi airport = (Poi) pois.elementAt(i);
                    AirportPoi ap = new AirportPoi(airport, dLat, dLon);
                    v.addElement(ap);
                }
                Collections.sort(v);

                for (int i = 0; i < v.size(); i++) {
                    AirportPoi ap = (AirportPoi) v.elementAt(i);

                    Address adr = ap.getAddress();
                    Stop stop = DataConverter.convertAddressToStop(adr);
                    // The stop's first line shows the POI brand name, and its label shows the
                    // feature name, which is used as the airport code.
                    stop.firstLine = ap.getPoi().getBrandName();

                    String airportCode = ap.getPoi().getFeatureName();
                    stop.label = airportCode;

                    results.append(stop.toString() + "|");

                    respNode.addChild(stop.toTxNode());

                    if (logger.isDebugEnabled()) {
                        logger.debug("poi = " + ap.getPoi());
                        logger.debug("adr" + i + ": " + adr);
                        logger.debug("Stop =" + stop);
                    }
                }
                cli.addData("result", v.size() + " airports");
            } else {
                respNode.addValue(65L);
                ErrorMessages em = ErrorMessages.getInstance(wrapper);
                // Empty strings count the same as null, so a blank code or city is treated as not
                // supplied.
                boolean skipCode = (code == null) || (code.length() == 0);
                boolean skipName = (city == null) || (city.length() == 0);
                String errMsg = null;
                // For the two BR carriers only the city is substituted, using literal
                // String.replace, so no '$' masking is needed; without a city the generic message
                // is used.
                if ("VIVOGSM".equals(wrapper.getCarrier()) || "NIIBR".equals(wrapper.getCarrier())) {
                    if (!skipName) {
                        errMsg = em.AIRPORT_NOT_FOUND_BY_NAME.replace("%City%", city);
                    } else {
                        errMsg = em.AIRPORT_NOT_FOUND;
                    }
                } else {
                    try {
                        // '$' would be read as a group reference in the replacement, so mask it first
                        if (!skipCode) {
                            code = code.replaceAll("\\$", REPLACE_SYMBOL);
                        }
                        if (!skipName) {
                            city = city.replaceAll("\\$", REPLACE_SYMBOL);
                        }

                        // Template choice: BY_ALL when both are supplied, then code only, then
                        // city only, else the generic text. Example: code "GRU" with an empty city
                        // gives AIRPORT_NOT_FOUND_BY_CODE with %Code% replaced by GRU.
                        if (!skipCode && !skipName) {
                            errMsg = em.AIRPORT_NOT_FOUND_BY_ALL.replaceAll("%Code%", code)
                                     .replaceAll("%City%", city);
                        } else if (!skipCode) {
                            errMsg = em.AIRPORT_NOT_FOUND_BY_CODE.replaceAll("%Code%", code);
                        } else if (!skipName) {
                            errMsg = em.AIRPORT_NOT_FOUND_BY_NAME.replaceAll("%City%", city);
                        } else {
                            errMsg = em.AIRPORT_NOT_FOUND;
                        }
                        // Restores each placeholder as a literal '$'. For example, a city of "A$B"
                        // becomes "A~~B" for substitution and reads "A$B" again in the final text.
                        errMsg = errMsg.replaceAll(REPLACE_SYMBOL, "\\$");
                    } catch (Exception ex) {
                        errMsg = em.AIRPORT_NOT_FOUND;
                    }
                }
                respNode.addMsg(errMsg);
                cli.addData("Message", errMsg);
            }
            response.addChild(respNode);
            tnlogger.addLogCompleted();
        } catch (Exception se) {
            cli.setStatus(se);
            logger.fatal("[PTN=]" + wrapper.getMin() + " ValidateAirportAction exception:" + se);
            exLogger.fatal("[PTN=]" + wrapper.getMin() + " ValidateAirportAction exception", se);
            throw new ServerException(4, se);
        } finally{
            cli.complete();
        }
    }
}
