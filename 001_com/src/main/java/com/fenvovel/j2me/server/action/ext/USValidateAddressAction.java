/*
 * Checks a stop sent by the client against an address validation service and appends one response
 * node holding outcome codes, optional localized messages and candidate stops. doExecute hands off
 * to validateAddress with the internal flag set to false. validateAddress takes the request's
 * first child as a Stop, encodes it and converts it to a ProxyAddress. It then calls smartValidate
 * with city and address bounds from ResourceLoader, and the returned status code chooses the
 * branch that fills the node. A CLI transaction records the input and outcome, and a transaction
 * logger records shared and validation fields; both are completed on each return path.
 */
package com.fenvovel.j2me.server.action.ext;

import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Stop;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.action.ValidateAddressAction;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.exception.ServerException;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.j2me.server.util.EncodingDataType;
import com.fenvovel.j2me.server.util.ResourceLoader;
import com.fenvovel.j2me.server.util.TransactionLogger;
import com.fenvovel.kernel.util.datatypes.TnContext;
import com.fenvovel.xnav.client.teleaddress.ValidateAddress;
import com.fenvovel.xnav.teleaddress.AddressStatus;
import com.fenvovel.xnav.teleaddress.AddressStatusTypeDef;
import com.televigation.db.address.Address;
import com.televigation.db.address.Street;
import com.televigation.mapproxy.datatypes.Country;
import com.televigation.proxycommon.ProxyAddress;
import java.util.regex.Matcher;

/**
 *
 * U.S provider of ValidateAddressAction.
 *
 *
 */
public class USValidateAddressAction extends ValidateAddressAction {

    public USValidateAddressAction() {
        super();
    }

    @Override
    public void doExecute(TxNode request, TxNode response,
            SocketContext context) throws ServerException {
        boolean isInternRequest = false;
        // Because false is passed here, a request from the client may turn on the city cache
        // through its first message; the boolean result is dropped, since the response node
        // carries the outcome.
        validateAddress(request, response, context, isInternRequest);
    }

    /**
     * Returns true only for status 0 (exact match) and status 10 (nearby city). Every other status
     * returns false, including those that still add code 64 and a usable stop.
     */
    @Override
    public boolean validateAddress(TxNode request, TxNode response,
            SocketContext context, boolean isInternRequest) {
        // The transaction opened here must be closed with complete() before each return; both
        // return statements do this.
        CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
        cli.setFunctionName("ValidateAddress");
        boolean result = false;

        // Get parameters.
        TxNode txStop = request.childAt(0);

        // Get user info.
        UserInfoWrapper wrapper = context.getUserInfo();
        TnContext tc = context.getTnContext();
        TransactionLogger tnlogger = context.getTransactionLogger();
        // Shared fields are written before the country check, so they are present even when the
        // unsupported-country exit is taken.
        tnlogger.addSharedFields(null, "100", wrapper.getMin(),
                null, wrapper.getCarrier(), wrapper.getVersion(),
                wrapper.getMandatoryNodes().getPrefsInfo(), tc);

        Stop clientStop = Stop.fromTxNode(txStop);
        //If msgAt(0) is "0", do not check city cache; if msgAt(0) is "1",
        //you do check city cache;
        boolean cityCache = false;

        // The flag is read only for external requests that carry at least one message. For
        // example, msgAt(0) "1" gives true, while "0" or any other text gives false.
        if (request.msgsSize() > 0 && !isInternRequest) {
            cityCache = request.msgAt(0).equals("1") ? true : false;
        }

        // static encoding
        EncodingDataType.encodeStop(clientStop);
        // Conversion runs after encodeStop, so the ProxyAddress sent for validation and logged to
        // the CLI holds the encoded fields.
        ProxyAddress pa = DataConverter.convertStopToProxyAddress(clientStop);
        TxNode respNode = new TxNode();

        // Every path appends 0 and 13 first and then exactly one outcome value, either 64 or 65.
        // Status 21 appends one more flag value after that.
        respNode.addValue(0);
        respNode.addValue(13);

        ErrorMessages em = ErrorMessages.getInstance(wrapper);

        cli.addData("clientStop", pa.toString());

        Country country = Country.valueOf(clientStop.country);
        // The early exit fires only for a non-empty country string that Country does not
        // recognize. An empty country string goes on to validation.
        if (clientStop.country != null && clientStop.country.length() > 0
                && country == null) {
            logger.warn("Unsupported country: " + clientStop.country);
            respNode.addValue(65);
            respNode.addMsg(em.getValue("ERROR_UNSUPPORTED_COUNTRY"));
            tnlogger.addLogCompleted();
            response.addChild(respNode);
            cli.complete();
            return result;
        }

        // Do validation.
        ValidateAddress taService = new ValidateAddress(tc);
        // cityCache decides whether the service may consult its city cache; the two bounds come
        // from the shared ResourceLoader singleton.
        AddressStatus status = taService.smartValidate(pa, cityCache,
                ResourceLoader.getInstance().getCityBound(),
                ResourceLoader.getInstance().getAddressBound());
        cli.addData("addressStatus",
                "statusCode=" + status.getStatus() + "&message="
                + status.getMessage());

        if (pa != null) {
            tnlogger.addFieldsValidateAddress(pa.getCity(),
                    pa.getState(), "", String.valueOf(status.getStatus()));
        }

        if (logger.isDebugEnabled()) {
            logger.debug("status = " + status.toString() + ", code = "
                    + status.getStatus());
        }

        // Exact match: only the first address is returned, and it carries the client's label so
        // the caller can match it to the stop it sent.
        if (status.getStatus() == 0) {
            respNode.addValue(64);
            Stop stp = DataConverter.convertAddressToStop(status.getAddressAt(0));
            // static decoding
            EncodingDataType.decodeStop(stp);
            stp.label = clientStop.label;
            logger.debug("label:" + stp.label);
            logger.debug("stop is >" + stp);
            respNode.addChild(stp.toTxNode());

            Address onlyAddress = status.getAddressAt(0);
            cli.addData("ExactAddressFound",
                    "AddressFirstLine="
                    + onlyAddress.getStreetInfo().getFirstLine()
                    + " AddressCity="
                    + onlyAddress.getCity());
            result = true;
        } else if (status.getStatus()
                == 1) {
            // Several candidates: every address is returned with its county copied over and no
            // label, and the method returns false so the caller can choose.
            respNode.addValue(64);

            // Set alternate found address.
            Address[] matches = status.getAddresses();
            for (int i = 0; i < matches.length; i++) {
                Stop stp = DataConverter.convertAddressToStop(matches[i]);
                stp.county = matches[i].getCounty();
                // static decoding
                EncodingDataType.decodeStop(stp);
                respNode.addChild(stp.toTxNode());
            }
        } else if (status.getStatus()
                == 2) {
            Stop stp = DataConverter.convertAddressToStop(status.getAddressAt(0));
            // static decoding
            EncodingDataType.decodeStop(stp);
            stp.label = clientStop.label;

            // Zip centroid: code 65 and a message are added only when the client sent a street
            // line. For example, firstLine "Main St" and zip "94086" fill %StreetName% and %zip%
            // with those values; without a street line only 64 is added.
            if (clientStop.firstLine != null && clientStop.firstLine.length() > 0) {
                respNode.addValue(65);
                respNode.addMsg(em.ZIP_CENTROID_USED.replaceAll("%StreetName%",
                        clientStop.firstLine).replaceAll("%zip%", stp.zip));
            } else {
                respNode.addValue(64);
            }
            respNode.addChild(stp.toTxNode());
        } else if (status.getStatus()
                == 11) {
            // City centroid follows the same rule as the zip case, but the message is filled from
            // the client's own city rather than from the returned address.
            if (clientStop.firstLine != null && clientStop.firstLine.length() > 0) {
                respNode.addValue(65);
                respNode.addMsg(em.CITY_CENTROID_USED.replaceAll("%StreetName%",
                        clientStop.firstLine).replaceAll("%City%", clientStop.city));
            } else {
                respNode.addValue(64);
            }
            Stop stp = DataConverter.convertAddressToStop(status.getAddressAt(0));
            stp.label = clientStop.label;
            //static decoding
            EncodingDataType.decodeStop(stp);
            respNode.addChild(stp.toTxNode());
        } else if (status.getStatus()
                == 21) {
            // The flag is fixed at 1 and written right after 64, ahead of the candidate stops.
            // Unlike status 1, counties are not copied here.
            int cityCacheFlag = 1;

            logger.debug("TOO_MANY_MATCHED_CITIES, cityCacheFlag = "
                    + cityCacheFlag);

            respNode.addValue(64);
            respNode.addValue(cityCacheFlag);
            // Set alternate found address.
            Address[] matches = status.getAddresses();
            for (int i = 0; i < matches.length; i++) {
                Stop stp = DataConverter.convertAddressToStop(matches[i]);
                // static decoding
                EncodingDataType.decodeStop(stp);
                respNode.addChild(stp.toTxNode());
            }
        } else if (status.getStatus()
                == 10) {
            respNode.addValue(64);
            // Nearby city: the city and province in the message come from the first returned
            // address, not from the client input. This is the second status that returns true.
            respNode.addMsg(em.FOUND_IN_NEARBY_CITY.replaceAll("%firstLine%",
                    clientStop.firstLine).replaceAll("%City%",
                    status.getFirstAddress().getCity()).replaceAll("%Province%",
                    status.getFirstAddress().getProvince()));
            Stop stp = DataConverter.convertAddressToStop(status.getAddressAt(0));
            // Decode the address.
            EncodingDataType.decodeStop(stp);
            stp.label = clientStop.label;
            respNode.addChild(stp.toTxNode());
            result = true;
        } else if (status.getStatus()
                == 12) {
            respNode.addValue(64);
            // Street renamed: the message pairs the client's first line with the street name of
            // the first returned address.
            respNode.addMsg(em.STREET_NAME_CHANGED.replaceAll("%firstLine%",
                    clientStop.firstLine).replaceAll("%Street%",
                    status.getFirstAddress().getStreet()));
            Stop stp = DataConverter.convertAddressToStop(status.getAddressAt(0));
            // Decode the address.
            EncodingDataType.decodeStop(stp);
            stp.label = clientStop.label;
            respNode.addChild(stp.toTxNode());
        } else if (status.getStatus()
                == 15) {
            respNode.addValue(64);
            // City renamed: the old name is the client's city and the new name is the city of the
            // first returned address.
            respNode.addMsg(em.CITY_NAME_CHANGED.replaceAll("%oldCity%",
                    clientStop.city).replaceAll("%newCity%",
                    status.getAddressAt(0).getCity()));
            Stop stp = DataConverter.convertAddressToStop(status.getAddressAt(0));
            // Decode the address.
            EncodingDataType.decodeStop(stp);
            stp.label = clientStop.label;
            respNode.addChild(stp.toTxNode());
        } else { // Validation failed.
            // Each failing status marks 65 and adds exactly one message.
            respNode.addValue(65);
            if (status.getStatus() == 4) {
                String msg = null;
                try {
                    int inputDoorNumber;
                    // A null or non-numeric street number, or missing street info, ends up in the
                    // catch below and gives INVALID_NUMBER_RANGE. For example, input 150 with
                    // range 100–200 also gives INVALID_NUMBER_RANGE, while input 250 gives
                    // ADDRESS_NOT_IN_RANGE filled with the street name, "100" and "200".
                    inputDoorNumber = Integer.parseInt(pa.getStreetNumber());

                    Street st = status.getFirstAddress().getStreetInfo();
                    int lowNumber = st.getStreetNumberLow();
                    int highNumber = st.getStreetNumberHigh();

                    if (inputDoorNumber <= highNumber
                            && inputDoorNumber >= lowNumber) {
                        msg = em.INVALID_NUMBER_RANGE;
                    } else {
                        msg = em.ADDRESS_NOT_IN_RANGE.replaceAll("%StreetName%",
                                st.getStreetName()).replaceAll("%StreetNumberLow%",
                                "" + lowNumber).replaceAll("%StreetNumberHigh%",
                                "" + highNumber);
                    }
                } catch (Exception ex) {
                    msg = em.INVALID_NUMBER_RANGE;
                }
                respNode.addMsg(msg);
            } else if (status.getStatus()
                    == 7) {
                respNode.addMsg(em.ZIP_CENTROID_NOT_FOUND.replaceAll("%zip%",
                        clientStop.zip));
            } else if (status.getStatus()
                    == 6) {
                String msg = null;
                try {
                    // If the first address or its parts cannot fill the template, the catch falls
                    // back to the city of the first address, or else the client's city, escaped
                    // through quoteOrEmpty.
                    msg = em.CITY_NOT_FOUND.replaceAll("%City%",
                            status.getFirstAddress().getCity()).replaceAll(
                            "%Province%",
                            status.getFirstAddress().getProvince());
                } catch (Exception ex) {
                    Address first = status.getFirstAddress();
                    String city = (first != null && first.getCity() != null)
                            ? first.getCity() : clientStop.city;
                    msg = em.CANNOT_FIND_CITY.replaceAll("%City%",
                            quoteOrEmpty(city));
                }
                respNode.addMsg(msg);
            } else if (status.getStatus()
                    == 5) {
                String msg = null;
                String streetName = clientStop.firstLine;
                try {
                    // This message is built only from client fields. If filling it fails, the
                    // fallback uses only the street name.
                    msg = em.STREET_NOT_FOUND.replaceAll("%StreetName%",
                            streetName).replaceAll("%City%", clientStop.city).replaceAll("%Province%", clientStop.state);
                } catch (Exception ex) {
                    msg = em.CANNOT_FIND_STREET.replaceAll("%StreetName%",
                            streetName);
                }
                respNode.addMsg(msg);
            } else if (status.getStatus()
                    == 8) {
                String msg = null;
                // st is declared outside the try so the catch can tell whether street info was
                // obtained; if it was not, both placeholders become empty.
                Street st = null;
                try {
                    st = status.getFirstAddress().getStreetInfo();
                    msg = em.INTERSECTION_NOT_FOUND.replaceAll("%StreetName%",
                            st.getStreetName()).replaceAll("%XStreetName%",
                            st.getXstreetName());
                } catch (Exception ex) {
                    msg = em.CANNOT_FIND_INTERSECTION.replaceAll("%StreetName%",
                            st == null ? "" : quoteOrEmpty(st.getStreetName())).replaceAll("%XStreetName%",
                            st == null ? "" : quoteOrEmpty(st.getXstreetName()));
                }
                respNode.addMsg(msg);
            } else if (status.getStatus()
                    == 9) {
                respNode.addMsg(em.LASTLINE_NOT_FOUND);
            } else if (status.getStatus()
                    == 3) {
                respNode.addMsg(em.ADDRESS_NOT_FOUND);
            } else {
                // Statuses this method does not handle are logged at fatal level with the status
                // text, user min and stop, and the client gets the generic ADDRESS_NOT_FOUND
                // message.
                logger.fatal("processAddressValidation error: "
                        + AddressStatusTypeDef.getMessage(status.getStatus())
                        + ",min="
                        + wrapper.getMin() + ",addr="
                        + clientStop);
                respNode.addMsg(em.ADDRESS_NOT_FOUND);
            }
        }
        // The same completion steps as the early exit: finish the log, attach the node, then
        // complete the CLI transaction.
        tnlogger.addLogCompleted();
        response.addChild(respNode);

        cli.complete();

        return result;
    }

    /**
     * Turns null into "" and escapes '$' and '\' so replaceAll inserts the text literally. For
     * example, "A$1" stays "A$1" instead of being read as a group reference.
     */
    private static String quoteOrEmpty(String s) {
        return s == null ? "" : Matcher.quoteReplacement(s);
    }
}
