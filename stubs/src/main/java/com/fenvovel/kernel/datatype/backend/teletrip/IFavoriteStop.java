// Stand-in for the XNav kernel TeleTrip beans: a favorite stop that is an address.
package com.fenvovel.kernel.datatype.backend.teletrip;

import com.fenvovel.kernel.datatype.backend.teleaddress.IAddress;

public interface IFavoriteStop extends IPersonalStop {
    IAddress getAddress();

    void setAddress(IAddress address);
}
