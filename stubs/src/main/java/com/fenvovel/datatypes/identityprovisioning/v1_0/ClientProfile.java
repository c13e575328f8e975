// Stands in for a data type of the identity-provisioning web service (plain stand-in for the sign-in/billing service): the client (carrier, platform, version, phone model, product type).
package com.fenvovel.datatypes.identityprovisioning.v1_0;

public class ClientProfile {
    private int carrierCode;
    private String platform;
    private String clientVersion;
    private String phoneModel;
    private String clientProductType;

    public int getCarrierCode() {
        return carrierCode;
    }

    public void setCarrierCode(int carrierCode) {
        this.carrierCode = carrierCode;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getClientProductType() {
        return clientProductType;
    }

    public void setClientProductType(String clientProductType) {
        this.clientProductType = clientProductType;
    }
}
