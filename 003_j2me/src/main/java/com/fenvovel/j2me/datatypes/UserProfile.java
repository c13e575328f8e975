/*
 * Holds a user's profile behind getters and setters and converts it to and from a TxNode. Tag 222
 * is at value 0, six more values follow, and seven messages sit in fixed positions. toTxNode and
 * fromTxNode read and write the same positions, so a field added to one must be added to the other
 * at the same index.
 */
package com.fenvovel.j2me.datatypes;

/**
 * Data structure for user profile, includes name, address, phone, update time, location etc.
 */
public class UserProfile {

    // User Id
    private long userID;
    private long lat;
    private long lon;
    private String firstName;
    private String lastName;
    private int sex;
    private String singleAddress;
    private int phoneActivated;        // phone Activated, 1:true
    /**
     * Stays 0 until it is set or read from a node.
     */
    private long updateTime = 0;
    private String country;
    private String message;
    private String canBeCall;
    private String phoneNumber;

    /**
     * Value order is tag, user ID, lat, lon, sex, phone activation, update time. Message order is
     * first name, last name, address, country, message, callable flag, phone number.
     */
    public TxNode toTxNode() {
        TxNode n = new TxNode();
        n.addValue(222L);
        n.addValue(this.userID);
        n.addValue(lat);
        n.addValue(lon);
        n.addValue(sex);
        n.addValue(phoneActivated);
        n.addValue(updateTime);
        n.addMsg(firstName);
        n.addMsg(lastName);
        n.addMsg(singleAddress);
        n.addMsg(country);
        n.addMsg(message);
        n.addMsg(canBeCall);
        n.addMsg(this.phoneNumber);
        return n;
    }

    public UserProfile() {
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getSingleAddress() {
        return singleAddress;
    }

    public void setSingleAddress(String singleAddress) {
        this.singleAddress = singleAddress;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCanBeCall() {
        return canBeCall;
    }

    public void setCanBeCall(String canBeCall) {
        this.canBeCall = canBeCall;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUseID() {
        return userID;
    }

    public void setUseID(long id) {
        userID = id;
    }

    public long getLat() {
        return lat;
    }

    public void setLat(long lat) {
        this.lat = lat;
    }

    public long getLon() {
        return lon;
    }

    public void setLon(long lon) {
        this.lon = lon;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * True only for 0, so a new profile with the default value reports male.
     */
    public boolean isMale() {
        return sex == 0;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setPhoneActivated(int phoneActivated) {
        this.phoneActivated = phoneActivated;
    }

    /**
     * Only exactly 1 counts; the default 0 reads as not activated.
     */
    public boolean isPhoneActivated() {
        return phoneActivated == 1;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    ////////////////////////////////////////
    // static parse functions ////////
    ////////////////////////////////////////
    static public UserProfile fromTxNode(TxNode n) {
        // unmarshal UserProfile
        UserProfile up = new UserProfile();
        // Reading starts at value index 1 because index 0 holds the tag, which is not checked
        // here. A null node makes these calls throw NullPointerException.
        up.setUseID(n.valueAt(1));
        up.setLat(n.valueAt(2));
        up.setLon(n.valueAt(3));
        up.setSex((int) n.valueAt(4));
        up.setPhoneActivated((int) n.valueAt(5));
        up.setUpdateTime(n.valueAt(6));
        // The message indices follow the order used in toTxNode.
        up.setFirstName(n.msgAt(0));
        up.setLastName(n.msgAt(1));
        up.setSingleAddress(n.msgAt(2));
        up.setCountry(n.msgAt(3));
        up.setMessage(n.msgAt(4));
        up.setCanBeCall(n.msgAt(5));
        up.setPhoneNumber(n.msgAt(6));
        return up;
    }
}
