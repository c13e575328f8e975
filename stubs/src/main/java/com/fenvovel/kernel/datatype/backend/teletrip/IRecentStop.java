// Stand-in for the XNav kernel TeleTrip beans: a recent stop that is an address.
package com.fenvovel.kernel.datatype.backend.teletrip;

import com.fenvovel.kernel.datatype.backend.teleaddress.IAddress;

public interface IRecentStop extends IPersonalStop {
    IAddress getAddress();

    void setAddress(IAddress address);
}
