// Stand-in for a map-image request to the map server: corners, size, route point groups, image type.
// The stand-in renders no map, so only the size and the type are kept.
package com.televigation.mapproxy;

import com.televigation.proxycommon.LatLonPoint;

import java.util.Vector;

public class ImageSettings {
    final int width, height;
    final String imageType;

    public ImageSettings(LatLonPoint minCorner, LatLonPoint maxCorner, int width, int height,
            Vector routePointGroups, Vector secondPointGroups, float rotation, boolean b1, boolean b2,
            String settingsName, String imageType) {
        this.width = width;
        this.height = height;
        this.imageType = imageType;
    }
}
