/*
 * Holds one protobuf message of 28 fields as an immutable object, and converts it to and from the
 * binary wire format with the Java ME protobuf library. Objects are made only through the nested
 * Builder. parseFrom and parseDelimitedFrom hand an InputReader to parseFields, which loops over
 * tags and lets populateBuilderWithField send each field number to a Builder setter; nested
 * messages are decoded by their own classes' populateBuilderWithField. On output, computeSize and
 * computeNestedMessageSize add up the encoded length, and writeFields emits the same fields in
 * field-number order, putting a length prefix before each nested message. Each of the 24 optional
 * fields pairs a value with a presence flag that controls sizing, writing and toString, while the
 * 4 repeated fields are Vectors with no flag.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * Every instance field is final and assigned once, in the private constructor, from a Builder.
 * Scalar and nested-message values therefore cannot change after build(). The four Vectors,
 * however, are the builder's own objects, and the getters hand them out directly, so their
 * contents stay changeable.
 */
public final class ProtoSyncResourceResp extends AbstractOutputWriter{
    /** {@link UnknownTagHandler} used for handling unknown protobuf tags */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    /** Type: int32 */
    private final int status;
    /**
     * Field numbers are static final int constants so that populateBuilderWithField can use them
     * as switch case labels, which must be compile-time constants. Each one must equal the number
     * the other side uses on the wire; changing one moves that field to a different tag without
     * any error.
     */
    private static final int fieldNumberStatus = 0x01;
    /**
     * Presence flag for field 1. When false, status was neither parsed nor set and reads as the
     * int default 0. computeSize, writeFields and toString then all leave the field out, so a sent
     * zero and an absent status differ only by this flag.
     */
    private final boolean hasStatus;
    
    /** Type: string */
    private final String errorMessage;
    /**
     * Field 2 is length-delimited. In the protobuf wire format its key is (2 << 3) | 2 = 18, which
     * fits in one byte, like every key up to field 15.
     */
    private static final int fieldNumberErrorMessage = 0x02;
    /**
     * As with every string field here, it is this flag, not a null test, that decides whether
     * errorMessage is sized, written and printed. A Builder that never called setErrorMessage
     * leaves errorMessage null with the flag false.
     */
    private final boolean hasErrorMessage;
    
    /** Type: bool */
    private final boolean hasRemainder;
    /**
     * Field 3 is a protobuf bool whose value is itself named hasRemainder, so its presence flag is
     * hasHasRemainder. getHasRemainder returns the value; hasHasRemainder says whether the field
     * was present at all.
     */
    private static final int fieldNumberHasRemainder = 0x03;
    private final boolean hasHasRemainder;
    
    /** Type: .ProtoServiceMapping */
    private final ProtoServiceMapping serviceMapping;
    /**
     * First of the 16 singular nested-message fields. When its flag is true, the value is encoded
     * as an embedded message: a key, a length taken from serviceMapping.computeSize(), then the
     * child's own fields.
     */
    private static final int fieldNumberServiceMapping = 0x04;
    private final boolean hasServiceMapping;
    
    /** Type: .ProtoSdpMessage */
    private final ProtoSdpMessage sdp;
    private static final int fieldNumberSdp = 0x05;
    /**
     * Like all presence flags for nested messages, this flag is the only guard before
     * sdp.computeSize() and sdp.writeFields() are called. Whenever it is true, sdp must refer to a
     * real object.
     */
    private final boolean hasSdp;
    
    /** Type: string */
    private final String paramsVersion;
    private static final int fieldNumberParamsVersion = 0x06;
    /**
     * paramsVersion, audioFormat and imageType (fields 6 to 8) are plain strings handled exactly
     * like errorMessage, each gated by its own flag.
     */
    private final boolean hasParamsVersion;
    
    /** Type: string */
    private final String audioFormat;
    private static final int fieldNumberAudioFormat = 0x07;
    private final boolean hasAudioFormat;
    
    /** Type: string */
    private final String imageType;
    private static final int fieldNumberImageType = 0x08;
    private final boolean hasImageType;
    
    /** Type: .ProtoBarCollection */
    private final ProtoBarCollection commonBarCollection;
    /**
     * Fields 9 to 12 all hold ProtoBarCollection messages under four different numbers. They share
     * one nested type but are separate fields, so each switch case in populateBuilderWithField has
     * to pair its own field number with its own setter.
     */
    private static final int fieldNumberCommonBarCollection = 0x09;
    private final boolean hasCommonBarCollection;
    
    /** Type: .ProtoBarCollection */
    private final ProtoBarCollection commonBarCollectionDel;
    private static final int fieldNumberCommonBarCollectionDel = 0x0a;
    private final boolean hasCommonBarCollectionDel;
    
    /** Type: .ProtoBarCollection */
    private final ProtoBarCollection localeBarCollection;
    private static final int fieldNumberLocaleBarCollection = 0x0b;
    private final boolean hasLocaleBarCollection;
    
    /** Type: .ProtoBarCollection */
    private final ProtoBarCollection localeBarCollectionDel;
    private static final int fieldNumberLocaleBarCollectionDel = 0x0c;
    private final boolean hasLocaleBarCollectionDel;
    
    /** Type: .ProtoAudioInventory */
    private final Vector audioInventory;
    /**
     * First repeated field. It has no presence flag: computeNestedMessageSize and writeFields pass
     * this Vector to the list helpers with data type 8 on every call, whatever its size, and
     * toString always prints it.
     */
    private static final int fieldNumberAudioInventory = 0x0d;
    
    /** Type: string */
    private final String bizCategoryVersion;
    private static final int fieldNumberBizCategoryVersion = 0x0e;
    /**
     * Field 14 is a plain string, counted in computeSize's scalar part but written between the
     * audioInventory list (13) and the bizCategory message (15), so that output stays in
     * field-number order.
     */
    private final boolean hasBizCategoryVersion;
    
    /** Type: .ProtoBizCategory */
    private final ProtoBizCategory bizCategory;
    private static final int fieldNumberBizCategory = 0x0f;
    private final boolean hasBizCategory;
    
    /** Type: .ProtoAirPort */
    private final ProtoAirPort airport;
    /**
     * From field 16 (0x10) on, a field's key no longer fits in one byte. For a length-delimited
     * field the key is (16 << 3) | 2 = 130, which is above 127 and so takes a two-byte varint;
     * field 15 gives (15 << 3) | 2 = 122, one byte.
     */
    private static final int fieldNumberAirport = 0x10;
    private final boolean hasAirport;
    
    /** Type: .ProtoHotPoiCategoryCollection */
    private final ProtoHotPoiCategoryCollection hotCategory;
    private static final int fieldNumberHotCategory = 0x11;
    private final boolean hasHotCategory;
    
    /** Type: .ProtoHotBrand */
    private final ProtoHotBrand hotBrand;
    private static final int fieldNumberHotBrand = 0x12;
    private final boolean hasHotBrand;
    
    /** Type: .ProtoMapDataUpgradeInfo */
    private final Vector mapDataUpgradeInfo;
    /**
     * Repeated nested-message field 19. Like carIcon (20) and audioInventory (13), its elements
     * are appended one by one while parsing, and the whole Vector is sized and written with list
     * data type 8.
     */
    private static final int fieldNumberMapDataUpgradeInfo = 0x13;
    
    /** Type: .ProtoCarIcon */
    private final Vector carIcon;
    private static final int fieldNumberCarIcon = 0x14;
    
    /** Type: .ProtoDsrSdpParams */
    private final ProtoDsrSdpParams dsrSdp;
    /**
     * Field 21 is a singular nested message decoded the same way as field 4. Its key is (21 << 3)
     * | 2 = 170, which takes two bytes on the wire.
     */
    private static final int fieldNumberDsrSdp = 0x15;
    private final boolean hasDsrSdp;
    
    /** Type: .ProtoClientSetting */
    private final ProtoClientSetting clientSetting;
    private static final int fieldNumberClientSetting = 0x16;
    private final boolean hasClientSetting;
    
    /** Type: string */
    private final String regionCenterPoint;
    private static final int fieldNumberRegionCenterPoint = 0x17;
    /**
     * Field 23 is a plain string. computeSize counts it with the scalars, but writeFields emits it
     * between the clientSetting (22) and regionMatrix (24) messages.
     */
    private final boolean hasRegionCenterPoint;
    
    /** Type: .ProtoRegionMatrix */
    private final ProtoRegionMatrix regionMatrix;
    private static final int fieldNumberRegionMatrix = 0x18;
    private final boolean hasRegionMatrix;
    
    /** Type: .ProtoACE40Template */
    private final ProtoACE40Template ace40Template;
    private static final int fieldNumberAce40Template = 0x19;
    private final boolean hasAce40Template;
    
    /** Type: .ProtoFeedbackGroup */
    private final ProtoFeedbackGroup feedback;
    private static final int fieldNumberFeedback = 0x1a;
    private final boolean hasFeedback;
    
    /** Type: string */
    private final Vector acStates;
    /**
     * Repeated string field. It is sized and written with list data type 1, so each element
     * becomes a separate string under field 27. While parsing, each occurrence of tag 27 adds one
     * String through addElementAcStates.
     */
    private static final int fieldNumberAcStates = 0x1b;
    
    /** Type: .ProtoGobyEventCategoryCollection */
    private final ProtoGobyEventCategoryCollection gobyEventCategory;
    private static final int fieldNumberGobyEventCategory = 0x1c;
    /**
     * Field 28 is the highest number this class handles. In populateBuilderWithField, any number
     * above it, like any unlisted number, falls to the default branch.
     */
    private final boolean hasGobyEventCategory;
    
    
    /** Create new instance of {@link Builder} to be used for creating a new {@link ProtoSyncResourceResp}. */
    public static Builder newBuilder() {
        // Each call returns a fresh Builder with every presence flag false and every repeated
        // field an empty Vector, so separate messages never share builder state unless one Builder
        // is reused.
        return new Builder();
    }
    
    /**
     * Copies each value and presence flag from the builder, so the message reflects the builder
     * exactly at build() time. The four Vector fields are assigned by reference, which means the
     * message and the builder share those lists.
     */
    private ProtoSyncResourceResp(Builder builder) {
        status = builder.status;
        hasStatus = builder.hasStatus;
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;
        hasRemainder = builder.hasRemainder;
        hasHasRemainder = builder.hasHasRemainder;
        serviceMapping = builder.serviceMapping;
        hasServiceMapping = builder.hasServiceMapping;
        sdp = builder.sdp;
        hasSdp = builder.hasSdp;
        paramsVersion = builder.paramsVersion;
        hasParamsVersion = builder.hasParamsVersion;
        audioFormat = builder.audioFormat;
        hasAudioFormat = builder.hasAudioFormat;
        imageType = builder.imageType;
        hasImageType = builder.hasImageType;
        commonBarCollection = builder.commonBarCollection;
        hasCommonBarCollection = builder.hasCommonBarCollection;
        commonBarCollectionDel = builder.commonBarCollectionDel;
        hasCommonBarCollectionDel = builder.hasCommonBarCollectionDel;
        localeBarCollection = builder.localeBarCollection;
        hasLocaleBarCollection = builder.hasLocaleBarCollection;
        localeBarCollectionDel = builder.localeBarCollectionDel;
        hasLocaleBarCollectionDel = builder.hasLocaleBarCollectionDel;
        audioInventory = builder.audioInventory;
        bizCategoryVersion = builder.bizCategoryVersion;
        hasBizCategoryVersion = builder.hasBizCategoryVersion;
        bizCategory = builder.bizCategory;
        hasBizCategory = builder.hasBizCategory;
        airport = builder.airport;
        hasAirport = builder.hasAirport;
        hotCategory = builder.hotCategory;
        hasHotCategory = builder.hasHotCategory;
        hotBrand = builder.hotBrand;
        hasHotBrand = builder.hasHotBrand;
        mapDataUpgradeInfo = builder.mapDataUpgradeInfo;
        carIcon = builder.carIcon;
        dsrSdp = builder.dsrSdp;
        hasDsrSdp = builder.hasDsrSdp;
        clientSetting = builder.clientSetting;
        hasClientSetting = builder.hasClientSetting;
        regionCenterPoint = builder.regionCenterPoint;
        hasRegionCenterPoint = builder.hasRegionCenterPoint;
        regionMatrix = builder.regionMatrix;
        hasRegionMatrix = builder.hasRegionMatrix;
        ace40Template = builder.ace40Template;
        hasAce40Template = builder.hasAce40Template;
        feedback = builder.feedback;
        hasFeedback = builder.hasFeedback;
        acStates = builder.acStates;
        gobyEventCategory = builder.gobyEventCategory;
        hasGobyEventCategory = builder.hasGobyEventCategory;
    }
    
    /**
     * Returns 0 when hasStatus() is false, so callers must check hasStatus() to tell an absent
     * status from a status of zero.
     */
    public int getStatus() {
        return status;
    }
    
    public boolean hasStatus() {
        return hasStatus;
    }

    /**
     * Returns null when the field was never set; check hasErrorMessage() before using the value.
     */
    public String getErrorMessage() {
        return errorMessage;
    }
    
    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    /**
     * Returns false both when the sender sent false and when field 3 was absent; hasHasRemainder()
     * separates the two cases.
     */
    public boolean getHasRemainder() {
        return hasRemainder;
    }
    
    public boolean hasHasRemainder() {
        return hasHasRemainder;
    }

    /**
     * Returns the held nested message itself, or null if the field was never set. The same holds
     * for every nested-message getter below, so pair each one with its has method.
     */
    public ProtoServiceMapping getServiceMapping() {
        return serviceMapping;
    }
    
    public boolean hasServiceMapping() {
        return hasServiceMapping;
    }

    public ProtoSdpMessage getSdp() {
        return sdp;
    }
    
    public boolean hasSdp() {
        return hasSdp;
    }

    public String getParamsVersion() {
        return paramsVersion;
    }
    
    public boolean hasParamsVersion() {
        return hasParamsVersion;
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

    public ProtoBarCollection getCommonBarCollection() {
        return commonBarCollection;
    }
    
    public boolean hasCommonBarCollection() {
        return hasCommonBarCollection;
    }

    public ProtoBarCollection getCommonBarCollectionDel() {
        return commonBarCollectionDel;
    }
    
    public boolean hasCommonBarCollectionDel() {
        return hasCommonBarCollectionDel;
    }

    public ProtoBarCollection getLocaleBarCollection() {
        return localeBarCollection;
    }
    
    public boolean hasLocaleBarCollection() {
        return hasLocaleBarCollection;
    }

    public ProtoBarCollection getLocaleBarCollectionDel() {
        return localeBarCollectionDel;
    }
    
    public boolean hasLocaleBarCollectionDel() {
        return hasLocaleBarCollectionDel;
    }

    /**
     * Returns the live Vector of ProtoAudioInventory elements, not a copy. A new Builder starts it
     * empty, so an absent field comes back as an empty Vector unless setAudioInventory replaced
     * it. Changes made through this reference show up in later computeSize, writeFields and
     * toString calls.
     */
    public Vector getAudioInventory() {
        return audioInventory;
    }

    public String getBizCategoryVersion() {
        return bizCategoryVersion;
    }
    
    public boolean hasBizCategoryVersion() {
        return hasBizCategoryVersion;
    }

    public ProtoBizCategory getBizCategory() {
        return bizCategory;
    }
    
    public boolean hasBizCategory() {
        return hasBizCategory;
    }

    public ProtoAirPort getAirport() {
        return airport;
    }
    
    public boolean hasAirport() {
        return hasAirport;
    }

    public ProtoHotPoiCategoryCollection getHotCategory() {
        return hotCategory;
    }
    
    public boolean hasHotCategory() {
        return hasHotCategory;
    }

    public ProtoHotBrand getHotBrand() {
        return hotBrand;
    }
    
    public boolean hasHotBrand() {
        return hasHotBrand;
    }

    /**
     * Live Vector of ProtoMapDataUpgradeInfo elements, empty when field 19 was absent. Like the
     * other repeated getters, it exposes the shared list directly.
     */
    public Vector getMapDataUpgradeInfo() {
        return mapDataUpgradeInfo;
    }

    /**
     * Live Vector of ProtoCarIcon elements for field 20; it is empty, not null, when nothing was
     * parsed or added.
     */
    public Vector getCarIcon() {
        return carIcon;
    }

    public ProtoDsrSdpParams getDsrSdp() {
        return dsrSdp;
    }
    
    public boolean hasDsrSdp() {
        return hasDsrSdp;
    }

    public ProtoClientSetting getClientSetting() {
        return clientSetting;
    }
    
    public boolean hasClientSetting() {
        return hasClientSetting;
    }

    public String getRegionCenterPoint() {
        return regionCenterPoint;
    }
    
    public boolean hasRegionCenterPoint() {
        return hasRegionCenterPoint;
    }

    public ProtoRegionMatrix getRegionMatrix() {
        return regionMatrix;
    }
    
    public boolean hasRegionMatrix() {
        return hasRegionMatrix;
    }

    public ProtoACE40Template getAce40Template() {
        return ace40Template;
    }
    
    public boolean hasAce40Template() {
        return hasAce40Template;
    }

    public ProtoFeedbackGroup getFeedback() {
        return feedback;
    }
    
    public boolean hasFeedback() {
        return hasFeedback;
    }

    /**
     * Live Vector whose elements are Strings, one per occurrence of field 27 in the parsed input.
     */
    public Vector getAcStates() {
        return acStates;
    }

    public ProtoGobyEventCategoryCollection getGobyEventCategory() {
        return gobyEventCategory;
    }
    
    public boolean hasGobyEventCategory() {
        return hasGobyEventCategory;
    }


    /**
     * Builds a one-line dump by string concatenation: the class's full name, then name = value
     * pairs each followed by three spaces, skipping optional fields whose flag is false. For a
     * message with only status 0 set and empty lists, the result is
     * com.fenvovel.j2me.framework.protocol.ProtoSyncResourceResp(status = 0   audioInventory = []
     * mapDataUpgradeInfo = []   carIcon = []   acStates = []   ).
     */
    public String toString() {
        String result = "";
        result += this.getClass().getName() + "(";
        if (hasStatus) {
            result += "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            result += "errorMessage = " + errorMessage + "   ";
        }
        if (hasHasRemainder) {
            result += "hasRemainder = " + hasRemainder + "   ";
        }
        if (hasServiceMapping) {
            // Nested messages are shown through their own toString, so the text for a deeply
            // filled message grows with every level it contains.
            result += "serviceMapping = " + serviceMapping + "   ";
        }
        if (hasSdp) {
            result += "sdp = " + sdp + "   ";
        }
        if (hasParamsVersion) {
            result += "paramsVersion = " + paramsVersion + "   ";
        }
        if (hasAudioFormat) {
            result += "audioFormat = " + audioFormat + "   ";
        }
        if (hasImageType) {
            result += "imageType = " + imageType + "   ";
        }
        if (hasCommonBarCollection) {
            result += "commonBarCollection = " + commonBarCollection + "   ";
        }
        if (hasCommonBarCollectionDel) {
            result += "commonBarCollectionDel = " + commonBarCollectionDel + "   ";
        }
        if (hasLocaleBarCollection) {
            result += "localeBarCollection = " + localeBarCollection + "   ";
        }
        if (hasLocaleBarCollectionDel) {
            result += "localeBarCollectionDel = " + localeBarCollectionDel + "   ";
        }
        // Repeated fields have no presence flag, so they always appear, in Vector's bracketed list
        // form, even when empty.
        result += "audioInventory = " + audioInventory + "   ";
        if (hasBizCategoryVersion) {
            result += "bizCategoryVersion = " + bizCategoryVersion + "   ";
        }
        if (hasBizCategory) {
            result += "bizCategory = " + bizCategory + "   ";
        }
        if (hasAirport) {
            result += "airport = " + airport + "   ";
        }
        if (hasHotCategory) {
            result += "hotCategory = " + hotCategory + "   ";
        }
        if (hasHotBrand) {
            result += "hotBrand = " + hotBrand + "   ";
        }
        result += "mapDataUpgradeInfo = " + mapDataUpgradeInfo + "   ";
        result += "carIcon = " + carIcon + "   ";
        if (hasDsrSdp) {
            result += "dsrSdp = " + dsrSdp + "   ";
        }
        if (hasClientSetting) {
            result += "clientSetting = " + clientSetting + "   ";
        }
        if (hasRegionCenterPoint) {
            result += "regionCenterPoint = " + regionCenterPoint + "   ";
        }
        if (hasRegionMatrix) {
            result += "regionMatrix = " + regionMatrix + "   ";
        }
        if (hasAce40Template) {
            result += "ace40Template = " + ace40Template + "   ";
        }
        if (hasFeedback) {
            result += "feedback = " + feedback + "   ";
        }
        result += "acStates = " + acStates + "   ";
        if (hasGobyEventCategory) {
            result += "gobyEventCategory = " + gobyEventCategory + "   ";
        }
        result += ")";
        return result;
    }

    // Protobuf internal methods
    // List data types: 1 = string, 8 = nested message

    public int computeSize() {
        // Returns the exact number of bytes writeFields will emit for this message, not counting
        // any length prefix added by an enclosing message or a delimited stream. An enclosing
        // writeFields writes this number as the embedded length before the body, so the two
        // methods must match field for field, or every byte after this message is misread.
        int size = 0;
        // Scalar and string fields are added here and nested messages in computeNestedMessageSize;
        // because this is a plain sum, the order of additions does not matter. Example: status 5
        // takes a one-byte key (1 << 3 = 8) plus a one-byte varint, 2 bytes in all.
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            // A string takes its key, a varint length and its UTF-8 bytes. For example,
            // errorMessage "ok" takes 1 + 1 + 2 = 4 bytes.
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        if (hasHasRemainder) {
            // A bool takes one key byte and one value byte whether it is true or false, so field 3
            // always adds 2 bytes when present.
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberHasRemainder, hasRemainder);
        }
        if (hasParamsVersion) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberParamsVersion, paramsVersion);
        }
        if (hasAudioFormat) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberAudioFormat, audioFormat);
        }
        if (hasImageType) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberImageType, imageType);
        }
        if (hasBizCategoryVersion) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberBizCategoryVersion, bizCategoryVersion);
        }
        if (hasRegionCenterPoint) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberRegionCenterPoint, regionCenterPoint);
        }
        // acStates is counted on every call with no flag check. Data type 1 sizes each element as
        // a string under field 27, the same way writeFields later emits them.
        size += ComputeSizeUtil.computeListSize(fieldNumberAcStates, 1, acStates);
        // Adds the nested-message part. That part calls computeSize on every present child, and
        // writeFields calls each child's computeSize again for its length prefix.
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * For each present singular nested message, adds computeMessageSize(field, child size), which
     * is the key plus a length varint plus the child's own size; it also adds the three repeated
     * message lists with data type 8. Example: a ProtoAirPort of size 10 under field 16 costs 2
     * key bytes, 1 length byte and 10 body bytes, 13 in all.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        if (hasServiceMapping) {
            // Precondition for every block below: when a flag is true, its field must refer to an
            // object, because computeSize() is called on it without a null test. The Builder
            // setters raise the flag for whatever argument they receive.
            size += ComputeSizeUtil.computeMessageSize(fieldNumberServiceMapping, serviceMapping.computeSize());
        }
        if (hasSdp) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberSdp, sdp.computeSize());
        }
        if (hasCommonBarCollection) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberCommonBarCollection, commonBarCollection.computeSize());
        }
        if (hasCommonBarCollectionDel) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberCommonBarCollectionDel, commonBarCollectionDel.computeSize());
        }
        if (hasLocaleBarCollection) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberLocaleBarCollection, localeBarCollection.computeSize());
        }
        if (hasLocaleBarCollectionDel) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberLocaleBarCollectionDel, localeBarCollectionDel.computeSize());
        }
        // Repeated messages are added with no flag check. The list helper with type 8 sizes each
        // element of audioInventory as a nested message under field 13.
        size += ComputeSizeUtil.computeListSize(fieldNumberAudioInventory, 8, audioInventory);
        if (hasBizCategory) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberBizCategory, bizCategory.computeSize());
        }
        if (hasAirport) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberAirport, airport.computeSize());
        }
        if (hasHotCategory) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberHotCategory, hotCategory.computeSize());
        }
        if (hasHotBrand) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberHotBrand, hotBrand.computeSize());
        }
        // Fields 19 and 20 are sized the same way as field 13. Their position in this sum does not
        // matter, but in writeFields they must stay between fields 18 and 21.
        size += ComputeSizeUtil.computeListSize(fieldNumberMapDataUpgradeInfo, 8, mapDataUpgradeInfo);
        size += ComputeSizeUtil.computeListSize(fieldNumberCarIcon, 8, carIcon);
        if (hasDsrSdp) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberDsrSdp, dsrSdp.computeSize());
        }
        if (hasClientSetting) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberClientSetting, clientSetting.computeSize());
        }
        if (hasRegionMatrix) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberRegionMatrix, regionMatrix.computeSize());
        }
        if (hasAce40Template) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberAce40Template, ace40Template.computeSize());
        }
        if (hasFeedback) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberFeedback, feedback.computeSize());
        }
        if (hasGobyEventCategory) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberGobyEventCategory, gobyEventCategory.computeSize());
        }
        return size;
    }

    /**
     * Emits present fields in ascending field-number order, 1 through 28. For each nested message
     * it writes the key and the child's computeSize through writeMessage, then lets the child
     * write its own fields into the same writer; the bytes after that prefix must add up to
     * exactly that length.
     */
    public void writeFields(OutputWriter writer) throws IOException {
        if (hasStatus) {
            writer.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            writer.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if (hasHasRemainder) {
            writer.writeBoolean(fieldNumberHasRemainder, hasRemainder);
        }
        if (hasServiceMapping) {
            // writeMessage writes only the key and length. The body comes from the next call, so
            // the two calls must stay together and in this order for every nested field.
            writer.writeMessage(fieldNumberServiceMapping, serviceMapping.computeSize());
            serviceMapping.writeFields(writer);
        }
        if (hasSdp) {
            writer.writeMessage(fieldNumberSdp, sdp.computeSize());
            sdp.writeFields(writer);
        }
        if (hasParamsVersion) {
            writer.writeString(fieldNumberParamsVersion, paramsVersion);
        }
        if (hasAudioFormat) {
            writer.writeString(fieldNumberAudioFormat, audioFormat);
        }
        if (hasImageType) {
            writer.writeString(fieldNumberImageType, imageType);
        }
        if (hasCommonBarCollection) {
            writer.writeMessage(fieldNumberCommonBarCollection, commonBarCollection.computeSize());
            commonBarCollection.writeFields(writer);
        }
        if (hasCommonBarCollectionDel) {
            writer.writeMessage(fieldNumberCommonBarCollectionDel, commonBarCollectionDel.computeSize());
            commonBarCollectionDel.writeFields(writer);
        }
        if (hasLocaleBarCollection) {
            writer.writeMessage(fieldNumberLocaleBarCollection, localeBarCollection.computeSize());
            localeBarCollection.writeFields(writer);
        }
        if (hasLocaleBarCollectionDel) {
            writer.writeMessage(fieldNumberLocaleBarCollectionDel, localeBarCollectionDel.computeSize());
            localeBarCollectionDel.writeFields(writer);
        }
        // Repeated fields are written on every call; writeList receives the Vector whatever its
        // size and, with type 8, writes each element as a nested message under field 13.
        writer.writeList(fieldNumberAudioInventory, 8, audioInventory);
        if (hasBizCategoryVersion) {
            writer.writeString(fieldNumberBizCategoryVersion, bizCategoryVersion);
        }
        if (hasBizCategory) {
            writer.writeMessage(fieldNumberBizCategory, bizCategory.computeSize());
            bizCategory.writeFields(writer);
        }
        if (hasAirport) {
            writer.writeMessage(fieldNumberAirport, airport.computeSize());
            airport.writeFields(writer);
        }
        if (hasHotCategory) {
            writer.writeMessage(fieldNumberHotCategory, hotCategory.computeSize());
            hotCategory.writeFields(writer);
        }
        if (hasHotBrand) {
            writer.writeMessage(fieldNumberHotBrand, hotBrand.computeSize());
            hotBrand.writeFields(writer);
        }
        // Fields 19 and 20 follow hotBrand (18) and come before dsrSdp (21), which keeps the
        // output in ascending field-number order.
        writer.writeList(fieldNumberMapDataUpgradeInfo, 8, mapDataUpgradeInfo);
        writer.writeList(fieldNumberCarIcon, 8, carIcon);
        if (hasDsrSdp) {
            writer.writeMessage(fieldNumberDsrSdp, dsrSdp.computeSize());
            dsrSdp.writeFields(writer);
        }
        if (hasClientSetting) {
            writer.writeMessage(fieldNumberClientSetting, clientSetting.computeSize());
            clientSetting.writeFields(writer);
        }
        // regionCenterPoint is a string, but it sits here between the clientSetting and
        // regionMatrix messages because writing follows field numbers, not field types.
        if (hasRegionCenterPoint) {
            writer.writeString(fieldNumberRegionCenterPoint, regionCenterPoint);
        }
        if (hasRegionMatrix) {
            writer.writeMessage(fieldNumberRegionMatrix, regionMatrix.computeSize());
            regionMatrix.writeFields(writer);
        }
        if (hasAce40Template) {
            writer.writeMessage(fieldNumberAce40Template, ace40Template.computeSize());
            ace40Template.writeFields(writer);
        }
        if (hasFeedback) {
            writer.writeMessage(fieldNumberFeedback, feedback.computeSize());
            feedback.writeFields(writer);
        }
        // With data type 1, each element is written as a string under field 27. The elements must
        // therefore be Strings, which addElementAcStates ensures by its parameter type.
        writer.writeList(fieldNumberAcStates, 1, acStates);
        if (hasGobyEventCategory) {
            writer.writeMessage(fieldNumberGobyEventCategory, gobyEventCategory.computeSize());
            gobyEventCategory.writeFields(writer);
        }
    }

    /**
     * Decodes one message. It reads a field number, lets populateBuilderWithField store that
     * field, and repeats until the reader returns 0 or less, which the loop takes as the end of
     * input; then it builds the message. When populateBuilderWithField returns false, the unknown
     * tag's content is read here so the reader moves on to the next key rather than treating
     * payload bytes as one.
     */
    static ProtoSyncResourceResp parseFields(InputReader reader) throws IOException {
        int fieldNumber = getNextFieldNumber(reader);
        // If the first read already returns 0 or less, the loop body never runs and build()
        // returns a message with every flag false and every list empty.
        Builder builder = ProtoSyncResourceResp.newBuilder();
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(reader, builder, fieldNumber)) {
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }
        return builder.build();
    }

    /**
     * Thin wrapper. Each nested-message loop in populateBuilderWithField also calls it on its own
     * messageReader, so every tag read in this class goes through this one method.
     */
    static int getNextFieldNumber(InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    /**
     * Maps one field number to its decoder and Builder setter. It returns true when the number is
     * one of fields 1 to 28 and false otherwise, leaving the caller to read the tag's content.
     * Scalars are read straight from reader with the field number; nested messages arrive from
     * readMessages as byte arrays, and each array is decoded with a fresh InputReader and the
     * nested type's own populateBuilderWithField.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException {
        boolean done = true;
        switch(fieldNumber) {
            case fieldNumberStatus:
                // A scalar field that appears twice simply calls its setter again, so the last
                // value read replaces the earlier one; the same holds for every singular field
                // below.
                builder.setStatus(reader.readInt(fieldNumber));
                break;
            case fieldNumberErrorMessage:
                builder.setErrorMessage(reader.readString(fieldNumber));
                break;
            case fieldNumberHasRemainder:
                builder.setHasRemainder(reader.readBoolean(fieldNumber));
                break;
            case fieldNumberServiceMapping: {
                // readMessages returns a Vector of byte arrays, each decoded separately and passed
                // to setServiceMapping. When more than one arrives, the last one decoded is the
                // one kept.
                Vector bytesVector = reader.readMessages(fieldNumberServiceMapping);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoServiceMapping.Builder serviceMappingBuilder = ProtoServiceMapping.newBuilder();
                    // A separate InputReader over just the embedded bytes confines the nested
                    // parse to that message. Its field number of 0 or less ends the inner loop
                    // without touching the outer reader's position.
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    // messageFieldNumber starts at -1 and messageDone at true, so the while loop
                    // always reads at least one tag, even for an empty embedded message.
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoServiceMapping does not
                    // handle is read and dropped.
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoServiceMapping.populateBuilderWithField(messageReader, serviceMappingBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    // Clears the references so the finished byte array and its reader are no
                    // longer reachable from this frame once the element is decoded.
                    messageReader = null;
                    bytes = null;
                    // The nested message is built and stored only after its whole byte array has
                    // been read, so a half-read element never reaches the outer builder.
                    builder.setServiceMapping(serviceMappingBuilder.build());
                }
                break;
            }
            // Decoded like field 4, with ProtoSdpMessage as the nested type and setSdp as the
            // target, so again the last element decoded is kept.
            case fieldNumberSdp: {
                Vector bytesVector = reader.readMessages(fieldNumberSdp);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoSdpMessage.Builder sdpBuilder = ProtoSdpMessage.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoSdpMessage.populateBuilderWithField(messageReader, sdpBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setSdp(sdpBuilder.build());
                }
                break;
            }
            case fieldNumberParamsVersion:
                builder.setParamsVersion(reader.readString(fieldNumber));
                break;
            case fieldNumberAudioFormat:
                builder.setAudioFormat(reader.readString(fieldNumber));
                break;
            case fieldNumberImageType:
                builder.setImageType(reader.readString(fieldNumber));
                break;
            // Fields 9 to 12 all decode with a ProtoBarCollection builder. Only the field number
            // given to readMessages and the setter at the end differ, and swapping either would
            // store one collection in another's slot.
            case fieldNumberCommonBarCollection: {
                Vector bytesVector = reader.readMessages(fieldNumberCommonBarCollection);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoBarCollection.Builder barCollectionBuilder = ProtoBarCollection.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoBarCollection.populateBuilderWithField(messageReader, barCollectionBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setCommonBarCollection(barCollectionBuilder.build());
                }
                break;
            }
            // Field 10 uses the same nested type as field 9 but must end in
            // setCommonBarCollectionDel.
            case fieldNumberCommonBarCollectionDel: {
                Vector bytesVector = reader.readMessages(fieldNumberCommonBarCollectionDel);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoBarCollection.Builder barCollectionBuilder = ProtoBarCollection.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoBarCollection.populateBuilderWithField(messageReader, barCollectionBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setCommonBarCollectionDel(barCollectionBuilder.build());
                }
                break;
            }
            // Field 11 decodes a ProtoBarCollection and stores it with setLocaleBarCollection.
            case fieldNumberLocaleBarCollection: {
                Vector bytesVector = reader.readMessages(fieldNumberLocaleBarCollection);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoBarCollection.Builder barCollectionBuilder = ProtoBarCollection.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoBarCollection.populateBuilderWithField(messageReader, barCollectionBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setLocaleBarCollection(barCollectionBuilder.build());
                }
                break;
            }
            // Field 12 decodes a ProtoBarCollection and stores it with setLocaleBarCollectionDel.
            case fieldNumberLocaleBarCollectionDel: {
                Vector bytesVector = reader.readMessages(fieldNumberLocaleBarCollectionDel);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoBarCollection.Builder barCollectionBuilder = ProtoBarCollection.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoBarCollection.populateBuilderWithField(messageReader, barCollectionBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setLocaleBarCollectionDel(barCollectionBuilder.build());
                }
                break;
            }
            // Unlike the singular cases, each decoded element is appended with
            // addElementAudioInventory, so every occurrence of field 13 is kept, in the order
            // readMessages returns them.
            case fieldNumberAudioInventory: {
                Vector bytesVector = reader.readMessages(fieldNumberAudioInventory);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoAudioInventory.Builder audioInventoryBuilder = ProtoAudioInventory.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoAudioInventory.populateBuilderWithField(messageReader, audioInventoryBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.addElementAudioInventory(audioInventoryBuilder.build());
                }
                break;
            }
            // Field 14 is a single string read straight from the outer reader; a repeat replaces
            // the earlier value.
            case fieldNumberBizCategoryVersion:
                builder.setBizCategoryVersion(reader.readString(fieldNumber));
                break;
            // Singular ProtoBizCategory under field 15. It is decoded like field 4, and the last
            // element decoded is kept.
            case fieldNumberBizCategory: {
                Vector bytesVector = reader.readMessages(fieldNumberBizCategory);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoBizCategory.Builder bizCategoryBuilder = ProtoBizCategory.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoBizCategory.populateBuilderWithField(messageReader, bizCategoryBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setBizCategory(bizCategoryBuilder.build());
                }
                break;
            }
            // Field 16 is decoded like the other singular messages; the result goes to setAirport.
            case fieldNumberAirport: {
                Vector bytesVector = reader.readMessages(fieldNumberAirport);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoAirPort.Builder airPortBuilder = ProtoAirPort.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoAirPort.populateBuilderWithField(messageReader, airPortBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setAirport(airPortBuilder.build());
                }
                break;
            }
            // Field 17 uses ProtoHotPoiCategoryCollection's own populateBuilderWithField for the
            // embedded bytes, and the built collection goes to setHotCategory.
            case fieldNumberHotCategory: {
                Vector bytesVector = reader.readMessages(fieldNumberHotCategory);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoHotPoiCategoryCollection.Builder hotCategoryCollectionBuilder = ProtoHotPoiCategoryCollection.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoHotPoiCategoryCollection.populateBuilderWithField(messageReader, hotCategoryCollectionBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setHotCategory(hotCategoryCollectionBuilder.build());
                }
                break;
            }
            // Field 18 decodes a ProtoHotBrand; if several arrive, each replaces the previous one
            // through setHotBrand.
            case fieldNumberHotBrand: {
                Vector bytesVector = reader.readMessages(fieldNumberHotBrand);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoHotBrand.Builder hotBrandBuilder = ProtoHotBrand.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoHotBrand.populateBuilderWithField(messageReader, hotBrandBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setHotBrand(hotBrandBuilder.build());
                }
                break;
            }
            // Repeated field 19: every decoded ProtoMapDataUpgradeInfo is appended, not replaced.
            case fieldNumberMapDataUpgradeInfo: {
                Vector bytesVector = reader.readMessages(fieldNumberMapDataUpgradeInfo);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoMapDataUpgradeInfo.Builder mapDataUpgradeInfoBuilder = ProtoMapDataUpgradeInfo.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoMapDataUpgradeInfo.populateBuilderWithField(messageReader, mapDataUpgradeInfoBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.addElementMapDataUpgradeInfo(mapDataUpgradeInfoBuilder.build());
                }
                break;
            }
            // Repeated field 20: every decoded ProtoCarIcon is appended to the builder's carIcon
            // Vector.
            case fieldNumberCarIcon: {
                Vector bytesVector = reader.readMessages(fieldNumberCarIcon);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoCarIcon.Builder carIconBuilder = ProtoCarIcon.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoCarIcon.populateBuilderWithField(messageReader, carIconBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.addElementCarIcon(carIconBuilder.build());
                }
                break;
            }
            // Field 21 decodes a ProtoDsrSdpParams and stores it with setDsrSdp.
            case fieldNumberDsrSdp: {
                Vector bytesVector = reader.readMessages(fieldNumberDsrSdp);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoDsrSdpParams.Builder dsrSdpParamsBuilder = ProtoDsrSdpParams.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoDsrSdpParams.populateBuilderWithField(messageReader, dsrSdpParamsBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setDsrSdp(dsrSdpParamsBuilder.build());
                }
                break;
            }
            // Field 22 decodes a ProtoClientSetting; the last element decoded wins.
            case fieldNumberClientSetting: {
                Vector bytesVector = reader.readMessages(fieldNumberClientSetting);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoClientSetting.Builder clientSettingBuilder = ProtoClientSetting.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoClientSetting.populateBuilderWithField(messageReader, clientSettingBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setClientSetting(clientSettingBuilder.build());
                }
                break;
            }
            // Field 23 is a plain string read straight from the outer reader.
            case fieldNumberRegionCenterPoint:
                builder.setRegionCenterPoint(reader.readString(fieldNumber));
                break;
            // Field 24 decodes a ProtoRegionMatrix and stores it with setRegionMatrix.
            case fieldNumberRegionMatrix: {
                Vector bytesVector = reader.readMessages(fieldNumberRegionMatrix);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoRegionMatrix.Builder regionMatrixBuilder = ProtoRegionMatrix.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoRegionMatrix.populateBuilderWithField(messageReader, regionMatrixBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setRegionMatrix(regionMatrixBuilder.build());
                }
                break;
            }
            // Field 25 decodes a ProtoACE40Template and stores it with setAce40Template.
            case fieldNumberAce40Template: {
                Vector bytesVector = reader.readMessages(fieldNumberAce40Template);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoACE40Template.Builder ace40TemplateBuilder = ProtoACE40Template.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoACE40Template.populateBuilderWithField(messageReader, ace40TemplateBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setAce40Template(ace40TemplateBuilder.build());
                }
                break;
            }
            // Field 26 decodes a ProtoFeedbackGroup and stores it with setFeedback.
            case fieldNumberFeedback: {
                Vector bytesVector = reader.readMessages(fieldNumberFeedback);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoFeedbackGroup.Builder feedbackGroupBuilder = ProtoFeedbackGroup.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoFeedbackGroup.populateBuilderWithField(messageReader, feedbackGroupBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setFeedback(feedbackGroupBuilder.build());
                }
                break;
            }
            // Each occurrence of tag 27 carries one string, which is appended, so the strings keep
            // the order in which they were read.
            case fieldNumberAcStates:
                builder.addElementAcStates(reader.readString(fieldNumber));
                break;
            // Field 28 decodes a ProtoGobyEventCategoryCollection and stores it with
            // setGobyEventCategory.
            case fieldNumberGobyEventCategory: {
                Vector bytesVector = reader.readMessages(fieldNumberGobyEventCategory);
                int size = bytesVector.size();
                byte[] bytes = null;
                InputReader messageReader = null;
                for (int i = 0; i < size; i++) {
                    bytes = (byte[]) bytesVector.elementAt(i);
                    ProtoGobyEventCategoryCollection.Builder gobyEventCategoryCollectionBuilder = ProtoGobyEventCategoryCollection.newBuilder();
                    messageReader = new InputReader(bytes, unknownTagHandler);
                    int messageFieldNumber = -1;
                    boolean messageDone = true;
                    while (messageDone) {
                        messageFieldNumber = ProtoSyncResourceResp.getNextFieldNumber(messageReader);
                        messageDone = messageFieldNumber > 0;
                        if (messageDone && !ProtoGobyEventCategoryCollection.populateBuilderWithField(messageReader, gobyEventCategoryCollectionBuilder, messageFieldNumber)) {
                            messageReader.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    messageReader = null;
                    bytes = null;
                    builder.setGobyEventCategory(gobyEventCategoryCollectionBuilder.build());
                }
                break;
            }
            // Any field number this class does not list lands here. Returning false makes
            // parseFields, or the nested loop of an enclosing message, read that tag's content
            // itself.
            default:
                done = false;
                break;
        }
        // true tells the caller the field's content has already been read; false means it has not.
        return done;
    }

    /**
     * Set an instance of {@link UnknownTagHandler} that will be used if an unknown tag is encountered.
     *
     * @param _unknownTagHandler {@link UnknownTagHandler} that will be used if an unknown tag is encountered.
     */
    public static void setUnknownTagHandler(UnknownTagHandler _unknownTagHandler) {
        // Affects every later parse of this class. Because populateBuilderWithField reads the
        // static field each time it creates a nested reader, a change made during a parse also
        // reaches the nested readers created after it.
        unknownTagHandler = _unknownTagHandler;
    }

    /**
     * Create a new {@link ProtoSyncResourceResp} message instance based on the data in a byte array.
     *
     * @param data Byte array with binary data for the message.
     */
    public static ProtoSyncResourceResp parseFrom(byte[] data) throws IOException {
        // Treats the whole array as one message with no length prefix; parsing ends only when the
        // reader returns a field number of 0 or less.
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Create a new {@link ProtoSyncResourceResp} message instance based on the data in an {@link InputStream}.
     *
     * @param stream Stream with binary data for the new message.
     */
    public static ProtoSyncResourceResp parseFrom(InputStream stream) throws IOException {
        // parseFields keeps reading until the reader returns 0 or less, so any bytes that follow
        // this message in the stream would be read as more of its fields. Use parseDelimitedFrom
        // for streams that hold several messages.
        return parseFields(new InputReader(stream, unknownTagHandler));
    }

    /**
     * Create a new {@link ProtoSyncResourceResp} message instance based on size-delimited data in an {@link InputStream}.
     *
     * @param stream Stream with binary data for the new message.
     */
    public static ProtoSyncResourceResp parseDelimitedFrom(InputStream stream) throws IOException {
        // Reads the size prefix first, then wraps the stream in a DelimitedInputStream of that
        // size, so parseFields sees only this message's bytes. With a prefix of 12, exactly the
        // next 12 bytes are parsed and the following bytes are left for the next call.
        int size = DelimitedSizeUtil.readDelimitedSize(stream);
        return parseFields(new InputReader(new DelimitedInputStream(stream, size), unknownTagHandler));
    }

    /**
     * Builder for creating a new {@link ProtoSyncResourceResp} message instance.
     */
    public static class Builder {
        
        /**
         * Builder state mirrors the message fields one to one. Each optional value starts with its
         * flag false and becomes present only through its setter, which is also what
         * populateBuilderWithField calls while parsing.
         */
        private int status;
        private boolean hasStatus = false;
        
        private String errorMessage;
        private boolean hasErrorMessage = false;
        
        private boolean hasRemainder;
        private boolean hasHasRemainder = false;
        
        private ProtoServiceMapping serviceMapping;
        private boolean hasServiceMapping = false;
        
        private ProtoSdpMessage sdp;
        private boolean hasSdp = false;
        
        private String paramsVersion;
        private boolean hasParamsVersion = false;
        
        private String audioFormat;
        private boolean hasAudioFormat = false;
        
        private String imageType;
        private boolean hasImageType = false;
        
        private ProtoBarCollection commonBarCollection;
        private boolean hasCommonBarCollection = false;
        
        private ProtoBarCollection commonBarCollectionDel;
        private boolean hasCommonBarCollectionDel = false;
        
        private ProtoBarCollection localeBarCollection;
        private boolean hasLocaleBarCollection = false;
        
        private ProtoBarCollection localeBarCollectionDel;
        private boolean hasLocaleBarCollectionDel = false;
        
        /**
         * Repeated fields start as empty Vectors, so the addElement methods can append at once and
         * a repeated field that is never touched builds as an empty list.
         */
        private Vector audioInventory = new Vector();
        private boolean hasAudioInventory = false;
        
        private String bizCategoryVersion;
        private boolean hasBizCategoryVersion = false;
        
        private ProtoBizCategory bizCategory;
        private boolean hasBizCategory = false;
        
        private ProtoAirPort airport;
        private boolean hasAirport = false;
        
        private ProtoHotPoiCategoryCollection hotCategory;
        private boolean hasHotCategory = false;
        
        private ProtoHotBrand hotBrand;
        private boolean hasHotBrand = false;
        
        private Vector mapDataUpgradeInfo = new Vector();
        private boolean hasMapDataUpgradeInfo = false;
        
        private Vector carIcon = new Vector();
        private boolean hasCarIcon = false;
        
        private ProtoDsrSdpParams dsrSdp;
        private boolean hasDsrSdp = false;
        
        private ProtoClientSetting clientSetting;
        private boolean hasClientSetting = false;
        
        private String regionCenterPoint;
        private boolean hasRegionCenterPoint = false;
        
        private ProtoRegionMatrix regionMatrix;
        private boolean hasRegionMatrix = false;
        
        private ProtoACE40Template ace40Template;
        private boolean hasAce40Template = false;
        
        private ProtoFeedbackGroup feedback;
        private boolean hasFeedback = false;
        
        private Vector acStates = new Vector();
        private boolean hasAcStates = false;
        
        private ProtoGobyEventCategoryCollection gobyEventCategory;
        private boolean hasGobyEventCategory = false;

        /**
         * Private, so newBuilder() is the only way to get a Builder.
         */
        private Builder() {}
        
        /**
         * Setters overwrite any earlier value, mark the field present and return this for
         * chaining. A field cannot be unset again, so start from a new Builder to drop it.
         */
        public Builder setStatus(int status) {
            this.status = status;
            hasStatus = true;
            return this;
        }

        /**
         * The flag becomes true for any argument, so pass a non-null string for any field that is
         * to be sized and written.
         */
        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            hasErrorMessage = true;
            return this;
        }

        public Builder setHasRemainder(boolean hasRemainder) {
            this.hasRemainder = hasRemainder;
            hasHasRemainder = true;
            return this;
        }

        /**
         * Stores the given message object itself; the built message keeps that same reference.
         */
        public Builder setServiceMapping(ProtoServiceMapping serviceMapping) {
            this.serviceMapping = serviceMapping;
            hasServiceMapping = true;
            return this;
        }

        public Builder setSdp(ProtoSdpMessage sdp) {
            this.sdp = sdp;
            hasSdp = true;
            return this;
        }

        public Builder setParamsVersion(String paramsVersion) {
            this.paramsVersion = paramsVersion;
            hasParamsVersion = true;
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

        public Builder setCommonBarCollection(ProtoBarCollection commonBarCollection) {
            this.commonBarCollection = commonBarCollection;
            hasCommonBarCollection = true;
            return this;
        }

        public Builder setCommonBarCollectionDel(ProtoBarCollection commonBarCollectionDel) {
            this.commonBarCollectionDel = commonBarCollectionDel;
            hasCommonBarCollectionDel = true;
            return this;
        }

        public Builder setLocaleBarCollection(ProtoBarCollection localeBarCollection) {
            this.localeBarCollection = localeBarCollection;
            hasLocaleBarCollection = true;
            return this;
        }

        public Builder setLocaleBarCollectionDel(ProtoBarCollection localeBarCollectionDel) {
            this.localeBarCollectionDel = localeBarCollectionDel;
            hasLocaleBarCollectionDel = true;
            return this;
        }

        /**
         * Replaces the current Vector outright and drops anything added earlier with
         * addElementAudioInventory; later appends go into the new Vector. It is written with list
         * data type 8, so its elements should be nested messages.
         */
        public Builder setAudioInventory(Vector audioInventory) {
            if (!hasAudioInventory) {
                hasAudioInventory = true;
            }
            this.audioInventory = audioInventory;
            return this;
        }
        
        /**
         * Appends to the current Vector. While parsing, populateBuilderWithField calls this once
         * for each decoded element of field 13.
         */
        public Builder addElementAudioInventory(ProtoAudioInventory element) {
            if (!hasAudioInventory) {
                hasAudioInventory = true;
            }
            this.audioInventory.addElement(element);
            return this;
        }
        
        public Builder setBizCategoryVersion(String bizCategoryVersion) {
            this.bizCategoryVersion = bizCategoryVersion;
            hasBizCategoryVersion = true;
            return this;
        }

        public Builder setBizCategory(ProtoBizCategory bizCategory) {
            this.bizCategory = bizCategory;
            hasBizCategory = true;
            return this;
        }

        public Builder setAirport(ProtoAirPort airport) {
            this.airport = airport;
            hasAirport = true;
            return this;
        }

        public Builder setHotCategory(ProtoHotPoiCategoryCollection hotCategory) {
            this.hotCategory = hotCategory;
            hasHotCategory = true;
            return this;
        }

        public Builder setHotBrand(ProtoHotBrand hotBrand) {
            this.hotBrand = hotBrand;
            hasHotBrand = true;
            return this;
        }

        /**
         * Replaces the whole list for field 19. Elements added before this call are lost, and
         * later addElementMapDataUpgradeInfo calls append to the Vector passed here.
         */
        public Builder setMapDataUpgradeInfo(Vector mapDataUpgradeInfo) {
            if (!hasMapDataUpgradeInfo) {
                hasMapDataUpgradeInfo = true;
            }
            this.mapDataUpgradeInfo = mapDataUpgradeInfo;
            return this;
        }
        
        /**
         * Called once for each decoded element of field 19 while parsing; appending keeps the
         * elements in the order they were read.
         */
        public Builder addElementMapDataUpgradeInfo(ProtoMapDataUpgradeInfo element) {
            if (!hasMapDataUpgradeInfo) {
                hasMapDataUpgradeInfo = true;
            }
            this.mapDataUpgradeInfo.addElement(element);
            return this;
        }
        
        /**
         * Replaces the whole carIcon list, which is then shared with every message this builder
         * builds afterwards.
         */
        public Builder setCarIcon(Vector carIcon) {
            if (!hasCarIcon) {
                hasCarIcon = true;
            }
            this.carIcon = carIcon;
            return this;
        }
        
        /**
         * Appends one ProtoCarIcon, as parsing does for each element of field 20.
         */
        public Builder addElementCarIcon(ProtoCarIcon element) {
            if (!hasCarIcon) {
                hasCarIcon = true;
            }
            this.carIcon.addElement(element);
            return this;
        }
        
        /**
         * Like the other nested setters, it stores the reference and raises the flag. A later call
         * replaces the value, which is how repeated occurrences in the input end up with the last
         * one decoded.
         */
        public Builder setDsrSdp(ProtoDsrSdpParams dsrSdp) {
            this.dsrSdp = dsrSdp;
            hasDsrSdp = true;
            return this;
        }

        public Builder setClientSetting(ProtoClientSetting clientSetting) {
            this.clientSetting = clientSetting;
            hasClientSetting = true;
            return this;
        }

        public Builder setRegionCenterPoint(String regionCenterPoint) {
            this.regionCenterPoint = regionCenterPoint;
            hasRegionCenterPoint = true;
            return this;
        }

        public Builder setRegionMatrix(ProtoRegionMatrix regionMatrix) {
            this.regionMatrix = regionMatrix;
            hasRegionMatrix = true;
            return this;
        }

        public Builder setAce40Template(ProtoACE40Template ace40Template) {
            this.ace40Template = ace40Template;
            hasAce40Template = true;
            return this;
        }

        public Builder setFeedback(ProtoFeedbackGroup feedback) {
            this.feedback = feedback;
            hasFeedback = true;
            return this;
        }

        /**
         * Replaces the whole acStates list. Its elements should be Strings, since writeFields
         * passes it on with list data type 1.
         */
        public Builder setAcStates(Vector acStates) {
            if (!hasAcStates) {
                hasAcStates = true;
            }
            this.acStates = acStates;
            return this;
        }
        
        /**
         * Appends one string; parsing calls this once for each occurrence of field 27.
         */
        public Builder addElementAcStates(String element) {
            if (!hasAcStates) {
                hasAcStates = true;
            }
            this.acStates.addElement(element);
            return this;
        }
        
        /**
         * Stores the value for field 28, the last field that writeFields emits.
         */
        public Builder setGobyEventCategory(ProtoGobyEventCategoryCollection gobyEventCategory) {
            this.gobyEventCategory = gobyEventCategory;
            hasGobyEventCategory = true;
            return this;
        }

        /**
         * Can be called more than once, and each call makes a new message. All of those messages
         * share this builder's Vectors, so later addElement calls change the lists of every
         * message already built from it.
         */
        public ProtoSyncResourceResp build() {
            return new ProtoSyncResourceResp(this);
        }
    }
}
