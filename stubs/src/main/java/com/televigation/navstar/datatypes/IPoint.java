// Stand-in for the routing server's point interface (DM5 = degrees x 100000).
package com.televigation.navstar.datatypes;

public interface IPoint {
    int getLatDM5();

    int getLonDM5();
}
