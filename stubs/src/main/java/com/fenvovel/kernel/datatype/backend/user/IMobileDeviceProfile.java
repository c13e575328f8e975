// Stand-in for the XNav device profile (carrier, device) sent for ad targeting.
package com.fenvovel.kernel.datatype.backend.user;

public interface IMobileDeviceProfile {
    void setCarrier(String carrier);

    void setDevice(String device);
}
