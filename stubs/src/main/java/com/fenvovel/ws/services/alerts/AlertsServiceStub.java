// Stand-in for the Axis2 client of the alerts web service: a small in-process replacement that
// answers commute alerts and their traffic reports by id from commutealerts/commute-alerts.txt.
package com.fenvovel.ws.services.alerts;

import com.fenvovel.ws.datatypes.alerts.AlertDetails;
import com.fenvovel.ws.datatypes.alerts.AlertsServiceRequestDTO;
import com.fenvovel.ws.datatypes.alerts.AlertsServiceResponseDTO;
import com.fenvovel.ws.datatypes.alerts.CommuteAlert;
import com.fenvovel.ws.datatypes.alerts.CommuteTrafficReport;
import com.fenvovel.ws.datatypes.alerts.RoadTraffic;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;
import org.apache.axis2.context.ConfigurationContext;

public class AlertsServiceStub extends Stub {
    private static final String DATA = "/commutealerts/commute-alerts.txt";
    private static final Map<Long, CommuteAlert> alerts = new HashMap<Long, CommuteAlert>();
    private static final Map<Long, List<RoadTraffic>> roads = new HashMap<Long, List<RoadTraffic>>();

    static {
        try {
            load();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * The endpoint only goes into the ServiceClient options, and neither getAlert nor
     * getCommuteTrafficReport sends a request through _serviceClient. An Axis2-generated stub's
     * operations instead call the service at that address.
     */
    public AlertsServiceStub(ConfigurationContext configurationContext, String endpoint) throws AxisFault {
        _serviceClient = new ServiceClient(configurationContext, null);
        _serviceClient.getOptions().setTo(new EndpointReference(endpoint));
    }

    public AlertsServiceResponseDTO getAlert(AlertsServiceRequestDTO request) throws RemoteException {
        return answer(new AlertDetails(find(request.getAlertId()), null));
    }

    public AlertsServiceResponseDTO getCommuteTrafficReport(AlertsServiceRequestDTO request) throws RemoteException {
        CommuteAlert alert = find(request.getAlertId());
        List<RoadTraffic> route = roads.get(Long.valueOf(alert.getId()));
        RoadTraffic[] array = route == null ? new RoadTraffic[0] : route.toArray(new RoadTraffic[route.size()]);
        return answer(new AlertDetails(alert, new CommuteTrafficReport(System.currentTimeMillis(), array)));
    }

    private static CommuteAlert find(long alertId) throws AxisFault {
        CommuteAlert alert = alerts.get(Long.valueOf(alertId));
        if (alert == null) {
            throw new AxisFault("No commute alert with id " + alertId);
        }
        return alert;
    }

    private static AlertsServiceResponseDTO answer(AlertDetails details) {
        AlertsServiceResponseDTO response = new AlertsServiceResponseDTO();
        response.setAlertList(new AlertDetails[] {details});
        return response;
    }

    private static void load() throws IOException {
        InputStream in = AlertsServiceStub.class.getResourceAsStream(DATA);
        if (in == null) {
            throw new IOException("missing " + DATA);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                Long id = Long.valueOf(f[1]);
                if (f[0].equals("alert")) {
                    alerts.put(id, new CommuteAlert(id.longValue(), f[3], f[4], f[5]));
                } else if (f[0].equals("road")) {
                    List<RoadTraffic> list = roads.get(id);
                    if (list == null) {
                        list = new ArrayList<RoadTraffic>();
                        roads.put(id, list);
                    }
                    list.add(new RoadTraffic(f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5]),
                            Integer.parseInt(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8])));
                }
            }
        } finally {
            reader.close();
        }
    }
}
