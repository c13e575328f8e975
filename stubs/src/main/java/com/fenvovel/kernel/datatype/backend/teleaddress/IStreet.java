// Stand-in for the XNav kernel street bean of an address.
package com.fenvovel.kernel.datatype.backend.teleaddress;

public interface IStreet {
    String getFirstLine();
}
