// Stand-in for the XNav device profile (carrier, device) sent for ad targeting.
package com.fenvovel.kernel.datatype.backend.user;

public interface IMobileDeviceProfile {
    String getCarrier();

    void setCarrier(String carrier);

    String getDevice();

    void setDevice(String device);
}
