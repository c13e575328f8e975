// Stand-in for the new API's units.
package com.fenvovel.navstar.proxy.facade;

public class Unit {
    public enum Speed { MPS, KPH }
}
