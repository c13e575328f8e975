// Stand-in for the Axis2 client of the carrier location web service (network position of a phone):
// a plain stand-in answering from phonelocation/phone-locations.txt.
package com.fenvovel.ws.location.client;

import com.fenvovel.ws.datatypes.services.ResponseStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class LocationServiceStub {
    private static final String DATA = "/phonelocation/phone-locations.txt";
    private static final Map<String, String[]> phones = new HashMap<String, String[]>();

    static {
        try {
            InputStream in = LocationServiceStub.class.getResourceAsStream(DATA);
            if (in == null) {
                throw new IOException("missing " + DATA);
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#")) {
                    String[] f = line.split("\\|");
                    phones.put(f[0], f);
                }
            }
            reader.close();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final String endpoint;

    /**
     * The endpoint is only kept for the NOT_FOUND message: getLocation sends no request to it and
     * answers from the loaded file, and it never throws RemoteException. A generated Axis2 client,
     * by contrast, posts each call as a SOAP message to its endpoint.
     */
    public LocationServiceStub(String endpoint) {
        this.endpoint = endpoint;
    }

    public LocationResponseDTO getLocation(LocationRequestDTO request) throws RemoteException {
        LocationResponseDTO response = new LocationResponseDTO();
        String[] f = request.getPTN() == null ? null : phones.get(request.getPTN());
        if (f == null) {
            f = phones.get("*");
        }
        if (f == null) {
            response.setResponseStatus(new ResponseStatus("NOT_FOUND", "no position for " + request.getPTN() + " at " + endpoint));
            return response;
        }
        LocationData data = new LocationData();
        data.setLatitude(Double.parseDouble(f[1]));
        data.setLongitude(Double.parseDouble(f[2]));
        data.setAccuracy(Integer.parseInt(f[3]));
        data.setTimestamp(Calendar.getInstance());
        if (request.getAcceptableAccuracy() > 0 && data.getAccuracy() > request.getAcceptableAccuracy()) {
            response.setResponseStatus(new ResponseStatus("ACCURACY_NOT_MET", "accuracy " + data.getAccuracy() + " m"));
            return response;
        }
        response.setLocationData(data);
        response.setResponseStatus(new ResponseStatus("OK", "located"));
        return response;
    }

    public static class CarrierCode {
        public static final CarrierCode ATT = new CarrierCode();

        private CarrierCode() {
        }
    }

    public static class LocationRequestDTO {
        private String clientName;
        private String clientVersion;
        private String transactionId;
        private CarrierCode carrier;
        private int requestedAccuracy;
        private int acceptableAccuracy;
        private String ptn;

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getClientVersion() {
            return clientVersion;
        }

        public void setClientVersion(String clientVersion) {
            this.clientVersion = clientVersion;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public CarrierCode getCarrier() {
            return carrier;
        }

        public void setCarrier(CarrierCode carrier) {
            this.carrier = carrier;
        }

        public int getRequestedAccuracy() {
            return requestedAccuracy;
        }

        public void setRequestedAccuracy(int requestedAccuracy) {
            this.requestedAccuracy = requestedAccuracy;
        }

        public int getAcceptableAccuracy() {
            return acceptableAccuracy;
        }

        public void setAcceptableAccuracy(int acceptableAccuracy) {
            this.acceptableAccuracy = acceptableAccuracy;
        }

        public String getPTN() {
            return ptn;
        }

        public void setPTN(String ptn) {
            this.ptn = ptn;
        }
    }

    public static class LocationResponseDTO {
        private ResponseStatus responseStatus;
        private LocationData locationData;

        public ResponseStatus getResponseStatus() {
            return responseStatus;
        }

        public void setResponseStatus(ResponseStatus responseStatus) {
            this.responseStatus = responseStatus;
        }

        public LocationData getLocationData() {
            return locationData;
        }

        public void setLocationData(LocationData locationData) {
            this.locationData = locationData;
        }
    }

    public static class LocationData {
        private double latitude;
        private double longitude;
        private int accuracy;
        private Calendar timestamp;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public Calendar getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(Calendar timestamp) {
            this.timestamp = timestamp;
        }
    }
}
