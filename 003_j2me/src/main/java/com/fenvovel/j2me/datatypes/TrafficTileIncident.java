/*
 * Plain data holder for an incident's position and severity within a traffic tile.
 */
package com.fenvovel.j2me.datatypes;

public class TrafficTileIncident
{
    public int latitude;
    public int longitude;
    public int severity;
}
