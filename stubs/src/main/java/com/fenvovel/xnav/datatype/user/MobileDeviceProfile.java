// Stand-in for the XNav device profile bean (carrier, device) sent for ad targeting.
package com.fenvovel.xnav.datatype.user;

import com.fenvovel.kernel.datatype.backend.user.IMobileDeviceProfile;

public class MobileDeviceProfile implements IMobileDeviceProfile {
    private String carrier;
    private String device;

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
