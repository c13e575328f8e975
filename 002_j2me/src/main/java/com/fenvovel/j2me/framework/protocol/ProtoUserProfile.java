/*
 * Holds one immutable record of 31 optional fields, 30 strings and one int, and converts it to and
 * from the protocol buffer wire format through the Java ME protobuf library. Callers fill a
 * Builder, whose setters store each value together with a presence flag, and build() copies both
 * into the final object. On output, computeSize and writeFields walk the fields in ascending field
 * number and touch only those whose flag is set. On input, parseFrom and parseDelimitedFrom wrap
 * the data in an InputReader that receives one static unknown-tag handler. parseFields then loops
 * over field numbers and routes each one to a Builder setter through populateBuilderWithField.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * Every instance field is final and set once in the constructor, so a built object never changes.
 * Each value travels with a has flag that records whether it was set, which is not the same as the
 * value being null or 0.
 */
public final class ProtoUserProfile extends AbstractOutputWriter {
    
    /**
     * Shared by every InputReader that parseFrom and parseDelimitedFrom create. Replacing it
     * through setUnknownTagHandler affects later parses only, because each reader is handed the
     * current value when it is constructed.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    // min
private final String min;
        
/**
 * Field number 1 is also written as the literal 1 in computeSize, writeFields and
 * populateBuilderWithField, so renumbering this field means changing those three places as well.
 */
private static final int fieldNumberMin = 1; 
 
/**
 * True only when the Builder's setMin was called, even if it was called with null. This flag alone
 * decides whether the field is sized, written and printed.
 */
private final boolean hasMin;

        
    // userId
private final String userId;
        
private static final int fieldNumberUserId = 2; 
 
private final boolean hasUserId;

        
    // password
private final String password;
        
private static final int fieldNumberPassword = 3; 
 
private final boolean hasPassword;

        
    // eqpin
private final String eqpin;
        
private static final int fieldNumberEqpin = 4; 
 
private final boolean hasEqpin;

        
    // locale
private final String locale;
        
private static final int fieldNumberLocale = 5; 
 
/**
 * Like every has flag here, this is the only thing toString, computeSize and writeFields consult;
 * they never inspect the stored string itself to decide presence.
 */
private final boolean hasLocale;

        
    // region
private final String region;
        
private static final int fieldNumberRegion = 6; 
 
private final boolean hasRegion;

        
    // ssoToken
private final String ssoToken;
        
private static final int fieldNumberSsoToken = 7; 
 
private final boolean hasSsoToken;

        
    // guideTone
private final String guideTone;
        
private static final int fieldNumberGuideTone = 8; 
 
private final boolean hasGuideTone;

        
    // programCode
private final String programCode;
        
private static final int fieldNumberProgramCode = 9; 
 
private final boolean hasProgramCode;

        
    // product
private final String product;
        
private static final int fieldNumberProduct = 10; 
 
private final boolean hasProduct;

        
    // platform
private final String platform;
        
private static final int fieldNumberPlatform = 11; 
 
private final boolean hasPlatform;

        
    // device
private final String device;
        
private static final int fieldNumberDevice = 12; 
 
private final boolean hasDevice;

        
    // version
private final String version;
        
private static final int fieldNumberVersion = 13; 
 
private final boolean hasVersion;

        
    // buildNumber
private final String buildNumber;
        
private static final int fieldNumberBuildNumber = 14; 
 
private final boolean hasBuildNumber;

        
    // gpsType
private final String gpsType;
        
private static final int fieldNumberGpsType = 15; 
 
private final boolean hasGpsType;

        
    // audioFormat
private final String audioFormat;
        
/**
 * Field numbers from 16 up need a two-byte tag on the wire, since (16 << 3) | 2 = 130 is above the
 * one-byte varint limit of 127.
 */
private static final int fieldNumberAudioFormat = 16; 
 
private final boolean hasAudioFormat;

        
    // imageType
private final String imageType;
        
private static final int fieldNumberImageType = 17; 
 
private final boolean hasImageType;

        
    // audioLevel
private final String audioLevel;
        
private static final int fieldNumberAudioLevel = 18; 
 
private final boolean hasAudioLevel;

        
    // dataProcessType
private final String dataProcessType;
        
private static final int fieldNumberDataProcessType = 19; 
 
private final boolean hasDataProcessType;

        
    // screenWidth
private final String screenWidth;
        
private static final int fieldNumberScreenWidth = 20; 
 
private final boolean hasScreenWidth;

        
    // screenHeight
private final String screenHeight;
        
private static final int fieldNumberScreenHeight = 21; 
 
private final boolean hasScreenHeight;

        
    // ptnSource
private final  int ptnSource;
        
/**
 * Field 22 is the only int. computeSize uses computeIntSize and writeFields uses writeInt for it,
 * while fields 1 to 21 and 23 to 31 use the string variants; the literal 22 in those methods and
 * in populateBuilderWithField must stay in step with this number.
 */
private static final int fieldNumberPtnSource = 22; 
 
/**
 * When false, getPtnSource still returns 0, the Builder's default, so callers must check
 * hasPtnSource to tell an unset field from an explicit 0.
 */
private final boolean hasPtnSource;

        
    // deviceCarrier
private final String deviceCarrier;
        
private static final int fieldNumberDeviceCarrier = 23; 
 
private final boolean hasDeviceCarrier;

        
    // deviceID
private final String deviceID;
        
private static final int fieldNumberDeviceID = 24; 
 
private final boolean hasDeviceID;

        
    // macID
private final String macID;
        
private static final int fieldNumberMacID = 25; 
 
private final boolean hasMacID;

        
    // credentialType
private final String credentialType;
        
private static final int fieldNumberCredentialType = 26; 
 
private final boolean hasCredentialType;

        
    // credentialID
private final String credentialID;
        
private static final int fieldNumberCredentialID = 27; 
 
private final boolean hasCredentialID;

        
    // credentialValue
private final String credentialValue;
        
private static final int fieldNumberCredentialValue = 28; 
 
private final boolean hasCredentialValue;

        
    // credentialPassword
private final String credentialPassword;
        
private static final int fieldNumberCredentialPassword = 29; 
 
private final boolean hasCredentialPassword;

        
    // openUDID
private final String openUDID;
        
private static final int fieldNumberOpenUDID = 30; 
 
private final boolean hasOpenUDID;

        
    // vendorId
private final String vendorId;
        
private static final int fieldNumberVendorId = 31; 
 
/**
 * Field 31 is the highest number in use. A further field would need matching code in the
 * constructor, toString, computeSize, writeFields, populateBuilderWithField and the Builder.
 */
private final boolean hasVendorId;

        

    /**
     * The only way to get a Builder from outside, since its constructor is private; each call
     * returns a fresh Builder with every flag false.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

   
/**
 * Copies every value and flag from the builder. Because the values are strings and an int, later
 * setter calls on the same Builder do not change an object that was already built.
 */
private ProtoUserProfile(Builder builder) {
min = builder.min;
    hasMin = builder.hasMin;

userId = builder.userId;
    hasUserId = builder.hasUserId;

password = builder.password;
    hasPassword = builder.hasPassword;

eqpin = builder.eqpin;
    hasEqpin = builder.hasEqpin;

locale = builder.locale;
    hasLocale = builder.hasLocale;

region = builder.region;
    hasRegion = builder.hasRegion;

ssoToken = builder.ssoToken;
    hasSsoToken = builder.hasSsoToken;

guideTone = builder.guideTone;
    hasGuideTone = builder.hasGuideTone;

programCode = builder.programCode;
    hasProgramCode = builder.hasProgramCode;

product = builder.product;
    hasProduct = builder.hasProduct;

platform = builder.platform;
    hasPlatform = builder.hasPlatform;

device = builder.device;
    hasDevice = builder.hasDevice;

version = builder.version;
    hasVersion = builder.hasVersion;

buildNumber = builder.buildNumber;
    hasBuildNumber = builder.hasBuildNumber;

gpsType = builder.gpsType;
    hasGpsType = builder.hasGpsType;

audioFormat = builder.audioFormat;
    hasAudioFormat = builder.hasAudioFormat;

imageType = builder.imageType;
    hasImageType = builder.hasImageType;

audioLevel = builder.audioLevel;
    hasAudioLevel = builder.hasAudioLevel;

dataProcessType = builder.dataProcessType;
    hasDataProcessType = builder.hasDataProcessType;

screenWidth = builder.screenWidth;
    hasScreenWidth = builder.hasScreenWidth;

screenHeight = builder.screenHeight;
    hasScreenHeight = builder.hasScreenHeight;

ptnSource = builder.ptnSource;
    hasPtnSource = builder.hasPtnSource;

deviceCarrier = builder.deviceCarrier;
    hasDeviceCarrier = builder.hasDeviceCarrier;

deviceID = builder.deviceID;
    hasDeviceID = builder.hasDeviceID;

macID = builder.macID;
    hasMacID = builder.hasMacID;

credentialType = builder.credentialType;
    hasCredentialType = builder.hasCredentialType;

credentialID = builder.credentialID;
    hasCredentialID = builder.hasCredentialID;

credentialValue = builder.credentialValue;
    hasCredentialValue = builder.hasCredentialValue;

credentialPassword = builder.credentialPassword;
    hasCredentialPassword = builder.hasCredentialPassword;

openUDID = builder.openUDID;
    hasOpenUDID = builder.hasOpenUDID;

vendorId = builder.vendorId;
    hasVendorId = builder.hasVendorId;

    }


    
/**
 * Returns the stored value whether or not it was set; for an unset field this is null, because the
 * Builder's field starts as null and the constructor copies it across.
 */
public String getMin() {
        return min;
    }

    /**
     * Use this flag, not a null check on getMin, to test for presence, since setMin(null) also
     * sets it to true.
     */
    public boolean hasMin() {
        return hasMin;
    }

    
public String getUserId() {
        return userId;
    }

    public boolean hasUserId() {
        return hasUserId;
    }

    
public String getPassword() {
        return password;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    
public String getEqpin() {
        return eqpin;
    }

    public boolean hasEqpin() {
        return hasEqpin;
    }

    
public String getLocale() {
        return locale;
    }

    public boolean hasLocale() {
        return hasLocale;
    }

    
public String getRegion() {
        return region;
    }

    public boolean hasRegion() {
        return hasRegion;
    }

    
public String getSsoToken() {
        return ssoToken;
    }

    public boolean hasSsoToken() {
        return hasSsoToken;
    }

    
public String getGuideTone() {
        return guideTone;
    }

    public boolean hasGuideTone() {
        return hasGuideTone;
    }

    
public String getProgramCode() {
        return programCode;
    }

    public boolean hasProgramCode() {
        return hasProgramCode;
    }

    
public String getProduct() {
        return product;
    }

    public boolean hasProduct() {
        return hasProduct;
    }

    
public String getPlatform() {
        return platform;
    }

    public boolean hasPlatform() {
        return hasPlatform;
    }

    
public String getDevice() {
        return device;
    }

    public boolean hasDevice() {
        return hasDevice;
    }

    
public String getVersion() {
        return version;
    }

    public boolean hasVersion() {
        return hasVersion;
    }

    
public String getBuildNumber() {
        return buildNumber;
    }

    public boolean hasBuildNumber() {
        return hasBuildNumber;
    }

    
public String getGpsType() {
        return gpsType;
    }

    public boolean hasGpsType() {
        return hasGpsType;
    }

    
public String getAudioFormat() {
        return audioFormat;
    }

    public boolean hasAudioFormat() {
        return hasAudioFormat;
    }

    
public String getImageType() {
        return imageType;
    }

    public boolean hasImageType() {
        return hasImageType;
    }

    
public String getAudioLevel() {
        return audioLevel;
    }

    public boolean hasAudioLevel() {
        return hasAudioLevel;
    }

    
public String getDataProcessType() {
        return dataProcessType;
    }

    public boolean hasDataProcessType() {
        return hasDataProcessType;
    }

    
public String getScreenWidth() {
        return screenWidth;
    }

    public boolean hasScreenWidth() {
        return hasScreenWidth;
    }

    
public String getScreenHeight() {
        return screenHeight;
    }

    public boolean hasScreenHeight() {
        return hasScreenHeight;
    }

    
/**
 * Returns 0 when the field was never set, so an explicit 0 and an absent field look the same here;
 * hasPtnSource tells them apart.
 */
public int getPtnSource() {
        return ptnSource;
    }

    public boolean hasPtnSource() {
        return hasPtnSource;
    }

    
public String getDeviceCarrier() {
        return deviceCarrier;
    }

    public boolean hasDeviceCarrier() {
        return hasDeviceCarrier;
    }

    
public String getDeviceID() {
        return deviceID;
    }

    public boolean hasDeviceID() {
        return hasDeviceID;
    }

    
public String getMacID() {
        return macID;
    }

    public boolean hasMacID() {
        return hasMacID;
    }

    
public String getCredentialType() {
        return credentialType;
    }

    public boolean hasCredentialType() {
        return hasCredentialType;
    }

    
public String getCredentialID() {
        return credentialID;
    }

    public boolean hasCredentialID() {
        return hasCredentialID;
    }

    
public String getCredentialValue() {
        return credentialValue;
    }

    public boolean hasCredentialValue() {
        return hasCredentialValue;
    }

    
public String getCredentialPassword() {
        return credentialPassword;
    }

    public boolean hasCredentialPassword() {
        return hasCredentialPassword;
    }

    
public String getOpenUDID() {
        return openUDID;
    }

    public boolean hasOpenUDID() {
        return hasOpenUDID;
    }

    
public String getVendorId() {
        return vendorId;
    }

    /**
     * As with every string field, getVendorId yields null when this returns false.
     */
    public boolean hasVendorId() {
        return hasVendorId;
    }

    
    /**
     * Builds a one-line text form that lists only the set fields, in field-number order, each as
     * name = value followed by three spaces. For a profile with only userId u and ptnSource 3, the
     * result is the class's full name followed by (userId = u   ptnSource = 3   ). A profile with
     * nothing set gives the name followed by ().
     */
    public String toString() {
        String output = "";
        // getClass().getName() gives the fully qualified name, including the package.
        output = output + getClass().getName() + "(";

        
// A field that was set to null prints as min = null, because the flag, not the value, decides
// whether the field is included.
if(hasMin) {
    output = output + "min = " + min + "   ";
}
        
if(hasUserId) {
    output = output + "userId = " + userId + "   ";
}
        
if(hasPassword) {
    output = output + "password = " + password + "   ";
}
        
if(hasEqpin) {
    output = output + "eqpin = " + eqpin + "   ";
}
        
if(hasLocale) {
    output = output + "locale = " + locale + "   ";
}
        
if(hasRegion) {
    output = output + "region = " + region + "   ";
}
        
if(hasSsoToken) {
    output = output + "ssoToken = " + ssoToken + "   ";
}
        
if(hasGuideTone) {
    output = output + "guideTone = " + guideTone + "   ";
}
        
if(hasProgramCode) {
    output = output + "programCode = " + programCode + "   ";
}
        
if(hasProduct) {
    output = output + "product = " + product + "   ";
}
        
if(hasPlatform) {
    output = output + "platform = " + platform + "   ";
}
        
if(hasDevice) {
    output = output + "device = " + device + "   ";
}
        
if(hasVersion) {
    output = output + "version = " + version + "   ";
}
        
if(hasBuildNumber) {
    output = output + "buildNumber = " + buildNumber + "   ";
}
        
if(hasGpsType) {
    output = output + "gpsType = " + gpsType + "   ";
}
        
if(hasAudioFormat) {
    output = output + "audioFormat = " + audioFormat + "   ";
}
        
if(hasImageType) {
    output = output + "imageType = " + imageType + "   ";
}
        
if(hasAudioLevel) {
    output = output + "audioLevel = " + audioLevel + "   ";
}
        
if(hasDataProcessType) {
    output = output + "dataProcessType = " + dataProcessType + "   ";
}
        
if(hasScreenWidth) {
    output = output + "screenWidth = " + screenWidth + "   ";
}
        
if(hasScreenHeight) {
    output = output + "screenHeight = " + screenHeight + "   ";
}
        
// The int is appended through string concatenation, so 3 prints as 3, and an unset field is left
// out rather than printed as 0.
if(hasPtnSource) {
    output = output + "ptnSource = " + ptnSource + "   ";
}
        
if(hasDeviceCarrier) {
    output = output + "deviceCarrier = " + deviceCarrier + "   ";
}
        
if(hasDeviceID) {
    output = output + "deviceID = " + deviceID + "   ";
}
        
if(hasMacID) {
    output = output + "macID = " + macID + "   ";
}
        
if(hasCredentialType) {
    output = output + "credentialType = " + credentialType + "   ";
}
        
if(hasCredentialID) {
    output = output + "credentialID = " + credentialID + "   ";
}
        
if(hasCredentialValue) {
    output = output + "credentialValue = " + credentialValue + "   ";
}
        
if(hasCredentialPassword) {
    output = output + "credentialPassword = " + credentialPassword + "   ";
}
        
if(hasOpenUDID) {
    output = output + "openUDID = " + openUDID + "   ";
}
        
if(hasVendorId) {
    output = output + "vendorId = " + vendorId + "   ";
}
        
        // The closing parenthesis is added even when no field was appended.
        output = output + ")";
        return output;
    }


    /**
     * Returns the number of bytes writeFields will emit. For each set field that is the size of
     * its tag, plus, for a string, a length prefix and the encoded bytes, or, for the int, its
     * varint. Both methods must test the same flags with the same field numbers and types, or any
     * byte count taken from here would not match what writeFields produces.
     */
    public int computeSize() {
int size = 0;

        
if(hasMin) {
    // For field 1 and the value abc this is 1 tag byte, since (1 << 3) | 2 = 10 fits in one varint
    // byte, plus 1 length byte and 3 content bytes, giving 5.
    size = size + ComputeSizeUtil.computeStringSize(1, min);
}
        
if(hasUserId) {
    size = size + ComputeSizeUtil.computeStringSize(2, userId);
}
        
if(hasPassword) {
    size = size + ComputeSizeUtil.computeStringSize(3, password);
}
        
if(hasEqpin) {
    size = size + ComputeSizeUtil.computeStringSize(4, eqpin);
}
        
if(hasLocale) {
    size = size + ComputeSizeUtil.computeStringSize(5, locale);
}
        
if(hasRegion) {
    size = size + ComputeSizeUtil.computeStringSize(6, region);
}
        
if(hasSsoToken) {
    size = size + ComputeSizeUtil.computeStringSize(7, ssoToken);
}
        
if(hasGuideTone) {
    size = size + ComputeSizeUtil.computeStringSize(8, guideTone);
}
        
if(hasProgramCode) {
    size = size + ComputeSizeUtil.computeStringSize(9, programCode);
}
        
if(hasProduct) {
    size = size + ComputeSizeUtil.computeStringSize(10, product);
}
        
if(hasPlatform) {
    size = size + ComputeSizeUtil.computeStringSize(11, platform);
}
        
if(hasDevice) {
    size = size + ComputeSizeUtil.computeStringSize(12, device);
}
        
if(hasVersion) {
    size = size + ComputeSizeUtil.computeStringSize(13, version);
}
        
if(hasBuildNumber) {
    size = size + ComputeSizeUtil.computeStringSize(14, buildNumber);
}
        
if(hasGpsType) {
    size = size + ComputeSizeUtil.computeStringSize(15, gpsType);
}
        
if(hasAudioFormat) {
    // Field 16 has a two-byte tag, (16 << 3) | 2 = 130, so an audioFormat of abc adds 2 + 1 + 3 =
    // 6.
    size = size + ComputeSizeUtil.computeStringSize(16, audioFormat);
}
        
if(hasImageType) {
    size = size + ComputeSizeUtil.computeStringSize(17, imageType);
}
        
if(hasAudioLevel) {
    size = size + ComputeSizeUtil.computeStringSize(18, audioLevel);
}
        
if(hasDataProcessType) {
    size = size + ComputeSizeUtil.computeStringSize(19, dataProcessType);
}
        
if(hasScreenWidth) {
    size = size + ComputeSizeUtil.computeStringSize(20, screenWidth);
}
        
if(hasScreenHeight) {
    size = size + ComputeSizeUtil.computeStringSize(21, screenHeight);
}
        
if(hasPtnSource) {
    // For this int field the tag is (22 << 3) | 0 = 176, which takes two bytes, and a value such
    // as 5 takes one varint byte, giving 3 in all.
    size = size + ComputeSizeUtil.computeIntSize(22, ptnSource);
}
        
if(hasDeviceCarrier) {
    size = size + ComputeSizeUtil.computeStringSize(23, deviceCarrier);
}
        
if(hasDeviceID) {
    size = size + ComputeSizeUtil.computeStringSize(24, deviceID);
}
        
if(hasMacID) {
    size = size + ComputeSizeUtil.computeStringSize(25, macID);
}
        
if(hasCredentialType) {
    size = size + ComputeSizeUtil.computeStringSize(26, credentialType);
}
        
if(hasCredentialID) {
    size = size + ComputeSizeUtil.computeStringSize(27, credentialID);
}
        
if(hasCredentialValue) {
    size = size + ComputeSizeUtil.computeStringSize(28, credentialValue);
}
        
if(hasCredentialPassword) {
    size = size + ComputeSizeUtil.computeStringSize(29, credentialPassword);
}
        
if(hasOpenUDID) {
    size = size + ComputeSizeUtil.computeStringSize(30, openUDID);
}
        
if(hasVendorId) {
    size = size + ComputeSizeUtil.computeStringSize(31, vendorId);
}

        
        // Adds 0, so the total is just the per-field sum above; every field is a string or an int,
        // and none is an embedded message.
        size = size + computeNestedMessageSize();
        
        return size;
    }
    
    /**
     * Has no nested message fields to add up, so its result is always 0.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        
        
        return size;
    }

    /**
     * Emits each set field in ascending field number, with the same order and selection as
     * computeSize. A field whose flag is false writes nothing, so an empty profile writes zero
     * bytes.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {

        
if(hasMin) {
    // The number passed here must equal the one populateBuilderWithField maps to setMin, or a
    // written profile would read back into the wrong field.
    outputWriter.writeString(1, min);
}
        
if(hasUserId) {
    outputWriter.writeString(2, userId);
}
        
if(hasPassword) {
    outputWriter.writeString(3, password);
}
        
if(hasEqpin) {
    outputWriter.writeString(4, eqpin);
}
        
if(hasLocale) {
    outputWriter.writeString(5, locale);
}
        
if(hasRegion) {
    outputWriter.writeString(6, region);
}
        
if(hasSsoToken) {
    outputWriter.writeString(7, ssoToken);
}
        
if(hasGuideTone) {
    outputWriter.writeString(8, guideTone);
}
        
if(hasProgramCode) {
    outputWriter.writeString(9, programCode);
}
        
if(hasProduct) {
    outputWriter.writeString(10, product);
}
        
if(hasPlatform) {
    outputWriter.writeString(11, platform);
}
        
if(hasDevice) {
    outputWriter.writeString(12, device);
}
        
if(hasVersion) {
    outputWriter.writeString(13, version);
}
        
if(hasBuildNumber) {
    outputWriter.writeString(14, buildNumber);
}
        
if(hasGpsType) {
    outputWriter.writeString(15, gpsType);
}
        
if(hasAudioFormat) {
    outputWriter.writeString(16, audioFormat);
}
        
if(hasImageType) {
    outputWriter.writeString(17, imageType);
}
        
if(hasAudioLevel) {
    outputWriter.writeString(18, audioLevel);
}
        
if(hasDataProcessType) {
    outputWriter.writeString(19, dataProcessType);
}
        
if(hasScreenWidth) {
    outputWriter.writeString(20, screenWidth);
}
        
if(hasScreenHeight) {
    outputWriter.writeString(21, screenHeight);
}
        
if(hasPtnSource) {
    // Uses writeInt because ptnSource is the one int field; on the reading side, tag 22 must be
    // read with readInt to match.
    outputWriter.writeInt(22, ptnSource);
}
        
if(hasDeviceCarrier) {
    outputWriter.writeString(23, deviceCarrier);
}
        
if(hasDeviceID) {
    outputWriter.writeString(24, deviceID);
}
        
if(hasMacID) {
    outputWriter.writeString(25, macID);
}
        
if(hasCredentialType) {
    outputWriter.writeString(26, credentialType);
}
        
if(hasCredentialID) {
    outputWriter.writeString(27, credentialID);
}
        
if(hasCredentialValue) {
    outputWriter.writeString(28, credentialValue);
}
        
if(hasCredentialPassword) {
    outputWriter.writeString(29, credentialPassword);
}
        
if(hasOpenUDID) {
    outputWriter.writeString(30, openUDID);
}
        
if(hasVendorId) {
    // The last field written. The number 31 must match computeSize and the case 31 branch of
    // populateBuilderWithField.
    outputWriter.writeString(31, vendorId);
}

    }

    /**
     * Reads fields until the reader reports a field number of 0 or less, then builds the profile.
     * Fields that never appear keep their flags false. A repeated field number calls its setter
     * again, so the last value read wins. Fields can arrive in any order, because each one is
     * dispatched by its number rather than by its position.
     */
    static ProtoUserProfile parseFields(InputReader messageReader) throws IOException {
        int nextTag = getNextFieldNumber(messageReader);
        // One Builder collects the whole message; it is never handed out, so the returned profile
        // is the only result.
        Builder b = newBuilder();

        while(nextTag > 0) {
            // Reads and stores the field's value when its number is one of 1 to 31, returning
            // true; any other number returns false without reading anything.
            boolean fieldParsed = populateBuilderWithField(messageReader, b, nextTag);    
    
            // An unrecognised field's content has not been read yet, so the reader is asked to
            // consume it before the next field number is read.
            if(! fieldParsed) {
                messageReader.getPreviousTagDataTypeAndReadContent();
            }
    
            // The next field number is read only after the current field has been fully handled,
            // which keeps the reader positioned on tag boundaries.
            nextTag = getNextFieldNumber(messageReader);
        }

        // A message with no fields still yields a profile, one with every has flag false.
        return b.build();
    }

    /**
     * A thin wrapper over the reader; a result of 0 or less ends the loop in parseFields.
     */
    static int getNextFieldNumber(InputReader messageReader) throws IOException {
        int nextTag = messageReader.getNextFieldNumber();

        return nextTag;
    }

    /**
     * Maps a field number to its setter and reads the value with the type that field was written
     * with: readString for every number except 22, which uses readInt. The tag is passed to the
     * read call as well.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder b, int tag) throws IOException {
        switch(tag) {
    case 1: {
            // Calling the setter marks the field present, so a field that appears on the wire is
            // reported by hasMin even if its string is empty.
            b.setMin(inputReader.readString(tag));
            return true;
        }
            case 2: {
            b.setUserId(inputReader.readString(tag));
            return true;
        }
            case 3: {
            b.setPassword(inputReader.readString(tag));
            return true;
        }
            case 4: {
            b.setEqpin(inputReader.readString(tag));
            return true;
        }
            case 5: {
            b.setLocale(inputReader.readString(tag));
            return true;
        }
            case 6: {
            b.setRegion(inputReader.readString(tag));
            return true;
        }
            case 7: {
            b.setSsoToken(inputReader.readString(tag));
            return true;
        }
            case 8: {
            b.setGuideTone(inputReader.readString(tag));
            return true;
        }
            case 9: {
            b.setProgramCode(inputReader.readString(tag));
            return true;
        }
            case 10: {
            b.setProduct(inputReader.readString(tag));
            return true;
        }
            case 11: {
            b.setPlatform(inputReader.readString(tag));
            return true;
        }
            case 12: {
            b.setDevice(inputReader.readString(tag));
            return true;
        }
            case 13: {
            b.setVersion(inputReader.readString(tag));
            return true;
        }
            case 14: {
            b.setBuildNumber(inputReader.readString(tag));
            return true;
        }
            case 15: {
            b.setGpsType(inputReader.readString(tag));
            return true;
        }
            case 16: {
            b.setAudioFormat(inputReader.readString(tag));
            return true;
        }
            case 17: {
            b.setImageType(inputReader.readString(tag));
            return true;
        }
            case 18: {
            b.setAudioLevel(inputReader.readString(tag));
            return true;
        }
            case 19: {
            b.setDataProcessType(inputReader.readString(tag));
            return true;
        }
            case 20: {
            b.setScreenWidth(inputReader.readString(tag));
            return true;
        }
            case 21: {
            b.setScreenHeight(inputReader.readString(tag));
            return true;
        }
            case 22: {
            // readInt here pairs with writeInt and computeIntSize for field 22; changing one of
            // the three without the others would misread the wire data.
            b.setPtnSource(inputReader.readInt(tag));
            return true;
        }
            case 23: {
            b.setDeviceCarrier(inputReader.readString(tag));
            return true;
        }
            case 24: {
            b.setDeviceID(inputReader.readString(tag));
            return true;
        }
            case 25: {
            b.setMacID(inputReader.readString(tag));
            return true;
        }
            case 26: {
            b.setCredentialType(inputReader.readString(tag));
            return true;
        }
            case 27: {
            b.setCredentialID(inputReader.readString(tag));
            return true;
        }
            case 28: {
            b.setCredentialValue(inputReader.readString(tag));
            return true;
        }
            case 29: {
            b.setCredentialPassword(inputReader.readString(tag));
            return true;
        }
            case 30: {
            b.setOpenUDID(inputReader.readString(tag));
            return true;
        }
            // The highest known number; anything above it reaches the default branch.
            case 31: {
            b.setVendorId(inputReader.readString(tag));
            return true;
        }
            // Unknown numbers, including any above 31, are left unread so that parseFields can
            // pass them back to the reader.
            default: {
                return false;
            }
        }
    }

    /**
     * Replaces the handler for all later parseFrom and parseDelimitedFrom calls across the
     * program; readers already constructed keep the handler they were given.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    /**
     * Parses the whole byte array as one message; fields are read until the reader reports no next
     * field.
     */
    public static ProtoUserProfile parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }
    
    /**
     * Parsing continues until the reader reports no further field, so the stream should hold only
     * this message; parseDelimitedFrom handles a length-prefixed one.
     */
    public static ProtoUserProfile parseFrom(InputStream in) throws IOException {
        return parseFields(new InputReader(in, unknownTagHandler));
    }

    /**
     * Intended for streams that carry several messages, each preceded by its byte length.
     */
    public static ProtoUserProfile parseDelimitedFrom(InputStream in) throws IOException {
        // The length prefix is read first, because the message body starts right after it.
        int size = DelimitedSizeUtil.readDelimitedSize(in);
        // Wrapping the stream in a DelimitedInputStream of that size limits parsing to this
        // message's bytes and leaves the rest of the stream for the next call.
        return parseFields(new InputReader(new DelimitedInputStream(in, size), unknownTagHandler));
    }



    /**
     * Mutable collector for a profile. Each setter stores a value, marks it present and returns
     * the same builder, so calls can be chained. build() can be called more than once, and each
     * call produces an independent object from the current values.
     */
    public static class Builder {

        
/**
 * Stays null until setMin is called; the built profile carries it over as it is.
 */
private String min;
        
/**
 * Starts false, so a field that no setter call touched stays absent in the built profile and is
 * neither sized nor written.
 */
private boolean hasMin = false;

        
private String userId;
        
private boolean hasUserId = false;

        
private String password;
        
private boolean hasPassword = false;

        
private String eqpin;
        
private boolean hasEqpin = false;

        
private String locale;
        
private boolean hasLocale = false;

        
private String region;
        
private boolean hasRegion = false;

        
private String ssoToken;
        
private boolean hasSsoToken = false;

        
private String guideTone;
        
private boolean hasGuideTone = false;

        
private String programCode;
        
private boolean hasProgramCode = false;

        
private String product;
        
private boolean hasProduct = false;

        
private String platform;
        
private boolean hasPlatform = false;

        
private String device;
        
private boolean hasDevice = false;

        
private String version;
        
private boolean hasVersion = false;

        
private String buildNumber;
        
private boolean hasBuildNumber = false;

        
private String gpsType;
        
private boolean hasGpsType = false;

        
private String audioFormat;
        
private boolean hasAudioFormat = false;

        
private String imageType;
        
private boolean hasImageType = false;

        
private String audioLevel;
        
private boolean hasAudioLevel = false;

        
private String dataProcessType;
        
private boolean hasDataProcessType = false;

        
private String screenWidth;
        
private boolean hasScreenWidth = false;

        
private String screenHeight;
        
private boolean hasScreenHeight = false;

        
/**
 * Defaults to 0; together with hasPtnSource being false, this is what an unset field reports.
 */
private int ptnSource;
        
private boolean hasPtnSource = false;

        
private String deviceCarrier;
        
private boolean hasDeviceCarrier = false;

        
private String deviceID;
        
private boolean hasDeviceID = false;

        
private String macID;
        
private boolean hasMacID = false;

        
private String credentialType;
        
private boolean hasCredentialType = false;

        
private String credentialID;
        
private boolean hasCredentialID = false;

        
private String credentialValue;
        
private boolean hasCredentialValue = false;

        
private String credentialPassword;
        
private boolean hasCredentialPassword = false;

        
private String openUDID;
        
private boolean hasOpenUDID = false;

        
private String vendorId;
        
private boolean hasVendorId = false;

        
        /**
         * Private, so builders can only come from newBuilder.
         */
        private Builder() {
        }

        
/**
 * Accepts any value, null included, without checks. Calling it again overwrites the earlier value,
 * and the flag stays true.
 */
public Builder setMin(String min) {
            this.min = min;
            hasMin = true;
            return this;
        }

        
        /**
         * Follows the same pattern as setMin: any call turns the flag true, and parseFields
         * reaches this method for field number 2.
         */
        public Builder setUserId(String userId) {
            this.userId = userId;
            hasUserId = true;
            return this;
        }

        
        public Builder setPassword(String password) {
            this.password = password;
            hasPassword = true;
            return this;
        }

        
        public Builder setEqpin(String eqpin) {
            this.eqpin = eqpin;
            hasEqpin = true;
            return this;
        }

        
        public Builder setLocale(String locale) {
            this.locale = locale;
            hasLocale = true;
            return this;
        }

        
        public Builder setRegion(String region) {
            this.region = region;
            hasRegion = true;
            return this;
        }

        
        public Builder setSsoToken(String ssoToken) {
            this.ssoToken = ssoToken;
            hasSsoToken = true;
            return this;
        }

        
        public Builder setGuideTone(String guideTone) {
            this.guideTone = guideTone;
            hasGuideTone = true;
            return this;
        }

        
        public Builder setProgramCode(String programCode) {
            this.programCode = programCode;
            hasProgramCode = true;
            return this;
        }

        
        public Builder setProduct(String product) {
            this.product = product;
            hasProduct = true;
            return this;
        }

        
        public Builder setPlatform(String platform) {
            this.platform = platform;
            hasPlatform = true;
            return this;
        }

        
        public Builder setDevice(String device) {
            this.device = device;
            hasDevice = true;
            return this;
        }

        
        public Builder setVersion(String version) {
            this.version = version;
            hasVersion = true;
            return this;
        }

        
        public Builder setBuildNumber(String buildNumber) {
            this.buildNumber = buildNumber;
            hasBuildNumber = true;
            return this;
        }

        
        public Builder setGpsType(String gpsType) {
            this.gpsType = gpsType;
            hasGpsType = true;
            return this;
        }

        
        public Builder setAudioFormat(String audioFormat) {
            this.audioFormat = audioFormat;
            hasAudioFormat = true;
            return this;
        }

        
        public Builder setImageType(String imageType) {
            this.imageType = imageType;
            hasImageType = true;
            return this;
        }

        
        public Builder setAudioLevel(String audioLevel) {
            this.audioLevel = audioLevel;
            hasAudioLevel = true;
            return this;
        }

        
        public Builder setDataProcessType(String dataProcessType) {
            this.dataProcessType = dataProcessType;
            hasDataProcessType = true;
            return this;
        }

        
        public Builder setScreenWidth(String screenWidth) {
            this.screenWidth = screenWidth;
            hasScreenWidth = true;
            return this;
        }

        
        public Builder setScreenHeight(String screenHeight) {
            this.screenHeight = screenHeight;
            hasScreenHeight = true;
            return this;
        }

        
        /**
         * The only int setter; any int, including 0 and negative values, marks the field present.
         */
        public Builder setPtnSource(int ptnSource) {
            this.ptnSource = ptnSource;
            hasPtnSource = true;
            return this;
        }

        
        public Builder setDeviceCarrier(String deviceCarrier) {
            this.deviceCarrier = deviceCarrier;
            hasDeviceCarrier = true;
            return this;
        }

        
        public Builder setDeviceID(String deviceID) {
            this.deviceID = deviceID;
            hasDeviceID = true;
            return this;
        }

        
        public Builder setMacID(String macID) {
            this.macID = macID;
            hasMacID = true;
            return this;
        }

        
        public Builder setCredentialType(String credentialType) {
            this.credentialType = credentialType;
            hasCredentialType = true;
            return this;
        }

        
        public Builder setCredentialID(String credentialID) {
            this.credentialID = credentialID;
            hasCredentialID = true;
            return this;
        }

        
        public Builder setCredentialValue(String credentialValue) {
            this.credentialValue = credentialValue;
            hasCredentialValue = true;
            return this;
        }

        
        public Builder setCredentialPassword(String credentialPassword) {
            this.credentialPassword = credentialPassword;
            hasCredentialPassword = true;
            return this;
        }

        
        public Builder setOpenUDID(String openUDID) {
            this.openUDID = openUDID;
            hasOpenUDID = true;
            return this;
        }

        
        /**
         * As with the other setters, there is no way to clear a flag once it is set, so producing
         * a profile without a field takes a fresh Builder.
         */
        public Builder setVendorId(String vendorId) {
            this.vendorId = vendorId;
            hasVendorId = true;
            return this;
        }

        
        /**
         * Each call creates a new ProtoUserProfile from the builder's current values. The builder
         * stays usable, and later changes to it do not reach profiles already built.
         */
        public ProtoUserProfile build() {
            return new ProtoUserProfile(this);
        }
    }

}
