// Stand-in for the map server's answer to an image query.
package com.televigation.mapproxy.datatypes.mapserverstatus;

public class ImageStatus {
    public byte[] imageData;
}
