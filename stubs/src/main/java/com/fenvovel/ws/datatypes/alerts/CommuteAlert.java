// Stand-in for the alerts web service's commute alert: name, origin and destination labels.
package com.fenvovel.ws.datatypes.alerts;

public class CommuteAlert {
    private final long id;
    private final String name;
    private final String originLabel;
    private final String destinationLabel;

    public CommuteAlert(long id, String name, String originLabel, String destinationLabel) {
        this.id = id;
        this.name = name;
        this.originLabel = originLabel;
        this.destinationLabel = destinationLabel;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOriginLabel() {
        return originLabel;
    }

    public String getDestinationLabel() {
        return destinationLabel;
    }
}
