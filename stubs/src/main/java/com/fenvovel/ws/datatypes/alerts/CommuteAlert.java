// Stand-in for the alerts web service's commute alert: owner, name, origin and destination labels
// and the commute window (start and end time of day, days of the week).
package com.fenvovel.ws.datatypes.alerts;

public class CommuteAlert {
    private final long id;
    private final long userId;
    private final String name;
    private final String originLabel;
    private final String destinationLabel;
    private final String startTime;
    private final String endTime;
    private final String days;

    public CommuteAlert(long id, long userId, String name, String originLabel, String destinationLabel,
            String startTime, String endTime, String days) {
        this.id = id;
        this.userId = userId;
        this.name = name;
        this.originLabel = originLabel;
        this.destinationLabel = destinationLabel;
        this.startTime = startTime;
        this.endTime = endTime;
        this.days = days;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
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

    /** Start of the commute window, "HH:mm". */
    public String getStartTime() {
        return startTime;
    }

    /** End of the commute window, "HH:mm". */
    public String getEndTime() {
        return endTime;
    }

    /** Days of the commute, e.g. "MON-FRI". */
    public String getDays() {
        return days;
    }
}
