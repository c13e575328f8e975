/*
 * Holds one protobuf response message with eighteen numbered fields, which is built through the
 * nested Builder and then kept in final fields. Each of the sixteen single-value fields is paired
 * with a has flag set by its Builder setter, and toString, computeSize and writeFields handle such
 * a field only when its flag is true. The two repeated fields, featureList and supportedRegions,
 * are Vectors of ProtoProperty that are always passed on. Parsing goes from parseFrom or
 * parseDelimitedFrom into parseFields, which hands each field number to populateBuilderWithField,
 * skips numbers it does not recognise and finishes with Builder.build. Nested elements are decoded
 * with fresh InputReaders that use the class-wide unknownTagHandler.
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
 * Instances come only from Builder.build, because the constructor is private and the class is
 * final, and the parse methods reach it by the same route.
 */
public final class ProtoSyncPurchasedResp extends AbstractOutputWriter {
    /**
     * Shared by every parse in the class, including the InputReaders made for each nested
     * ProtoProperty element. Each reader takes the handler current when it is constructed, so a
     * replacement installed with setUnknownTagHandler applies only to readers created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    private final int status;
    /**
     * Each field number constant must match across computeSize, writeFields and the switch in
     * populateBuilderWithField. They must stay compile-time constants, because the switch uses
     * them as case labels.
     */
    private static final int fieldNumberStatus = 1;
    /**
     * When this is false, status holds 0, because the builder's int was never assigned. The value
     * alone therefore cannot tell an unset field from one set to 0.
     */
    private final boolean hasStatus;
    
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    
    private final boolean needReLogin;
    private static final int fieldNumberNeedReLogin = 3;
    private final boolean hasNeedReLogin;
    
    /**
     * No has flag exists for this repeated field. The Vector is the builder's own object, not a
     * copy, and it is empty rather than null unless setFeatureList was given null.
     */
    private final Vector featureList;
    private static final int fieldNumberFeatureList = 4;
    
    private final boolean needPurchase;
    private static final int fieldNumberNeedPurchase = 5;
    private final boolean hasNeedPurchase;
    
    private final String accountType;
    private static final int fieldNumberAccountType = 6;
    private final boolean hasAccountType;
    
    private final String socCodeOfCurrentProduct;
    private static final int fieldNumberSocCodeOfCurrentProduct = 7;
    private final boolean hasSocCodeOfCurrentProduct;
    
    private final String upsellUrl;
    private static final int fieldNumberUpsellUrl = 8;
    private final boolean hasUpsellUrl;
    
    private final String defaultLanguage;
    private static final int fieldNumberDefaultLanguage = 9;
    private final boolean hasDefaultLanguage;
    
    /**
     * Like featureList, this is the builder's Vector held by reference, with no has flag. It is
     * empty when no element was added.
     */
    private final Vector supportedRegions;
    private static final int fieldNumberSupportedRegions = 10;
    
    private final String accountStatus;
    private static final int fieldNumberAccountStatus = 11;
    private final boolean hasAccountStatus;
    
    /**
     * When hasExpiredTime is false this is 0L. When hasOfferPrice is false, offerPrice below is
     * 0.0.
     */
    private final long expiredTime;
    private static final int fieldNumberExpiredTime = 12;
    private final boolean hasExpiredTime;
    
    private final String purchasedOfferName;
    private static final int fieldNumberPurchasedOfferName = 13;
    private final boolean hasPurchasedOfferName;
    
    private final double offerPrice;
    private static final int fieldNumberOfferPrice = 14;
    private final boolean hasOfferPrice;
    
    private final String offerCurrency;
    private static final int fieldNumberOfferCurrency = 15;
    private final boolean hasOfferCurrency;
    
    private final String offerCode;
    private static final int fieldNumberOfferCode = 16;
    private final boolean hasOfferCode;
    
    private final boolean needCancelSubscription;
    private static final int fieldNumberNeedCancelSubscription = 17;
    private final boolean hasNeedCancelSubscription;
    
    private final String subscriptionStatus;
    private static final int fieldNumberSubscriptionStatus = 18;
    private final boolean hasSubscriptionStatus;
    
    
    /**
     * Each call returns a fresh Builder with two new empty Vectors. parseFields starts from one of
     * these too.
     */
    public static Builder newBuilder() {
        return new Builder();
    }
    
    /**
     * Copies each single value and its flag. The two Vectors are assigned by reference, so
     * elements added to the builder after build also appear in this message, and every message
     * built from one builder shares the same two Vectors.
     */
    private ProtoSyncPurchasedResp(Builder builder) {
        
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        
        this.needReLogin = builder.needReLogin;
        this.hasNeedReLogin = builder.hasNeedReLogin;
        
        this.featureList = builder.featureList;
        
        this.needPurchase = builder.needPurchase;
        this.hasNeedPurchase = builder.hasNeedPurchase;
        
        this.accountType = builder.accountType;
        this.hasAccountType = builder.hasAccountType;
        
        this.socCodeOfCurrentProduct = builder.socCodeOfCurrentProduct;
        this.hasSocCodeOfCurrentProduct = builder.hasSocCodeOfCurrentProduct;
        
        this.upsellUrl = builder.upsellUrl;
        this.hasUpsellUrl = builder.hasUpsellUrl;
        
        this.defaultLanguage = builder.defaultLanguage;
        this.hasDefaultLanguage = builder.hasDefaultLanguage;
        
        this.supportedRegions = builder.supportedRegions;
        
        this.accountStatus = builder.accountStatus;
        this.hasAccountStatus = builder.hasAccountStatus;
        
        this.expiredTime = builder.expiredTime;
        this.hasExpiredTime = builder.hasExpiredTime;
        
        this.purchasedOfferName = builder.purchasedOfferName;
        this.hasPurchasedOfferName = builder.hasPurchasedOfferName;
        
        this.offerPrice = builder.offerPrice;
        this.hasOfferPrice = builder.hasOfferPrice;
        
        this.offerCurrency = builder.offerCurrency;
        this.hasOfferCurrency = builder.hasOfferCurrency;
        
        this.offerCode = builder.offerCode;
        this.hasOfferCode = builder.hasOfferCode;
        
        this.needCancelSubscription = builder.needCancelSubscription;
        this.hasNeedCancelSubscription = builder.hasNeedCancelSubscription;
        
        this.subscriptionStatus = builder.subscriptionStatus;
        this.hasSubscriptionStatus = builder.hasSubscriptionStatus;
        
        
    }
    
    /**
     * Returns the stored value even when hasStatus is false. For example, bytes without field 1
     * give getStatus() 0 and hasStatus() false, while bytes carrying field 1 with value 0 give 0
     * and true.
     */
    public int getStatus() {
		return status;
	}

    public boolean hasStatus() {
        return hasStatus;
    }
    
    /**
     * Returns null when the field was never set, since the builder's String starts unassigned.
     * setErrorMessage(null) also yields null, but with hasErrorMessage true.
     */
    public String getErrorMessage() {
		return errorMessage;
	}

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }
    
    public boolean getNeedReLogin() {
		return needReLogin;
	}

    public boolean hasNeedReLogin() {
        return hasNeedReLogin;
    }
    
    /**
     * Returns the live Vector, not a copy. Elements added or removed through it change what
     * toString, computeSize and writeFields later see, and also change the builder this message
     * came from.
     */
    public Vector getFeatureList() {
		return featureList;
	}


    
    public boolean getNeedPurchase() {
		return needPurchase;
	}

    public boolean hasNeedPurchase() {
        return hasNeedPurchase;
    }
    
    public String getAccountType() {
		return accountType;
	}

    public boolean hasAccountType() {
        return hasAccountType;
    }
    
    public String getSocCodeOfCurrentProduct() {
		return socCodeOfCurrentProduct;
	}

    public boolean hasSocCodeOfCurrentProduct() {
        return hasSocCodeOfCurrentProduct;
    }
    
    public String getUpsellUrl() {
		return upsellUrl;
	}

    public boolean hasUpsellUrl() {
        return hasUpsellUrl;
    }
    
    public String getDefaultLanguage() {
		return defaultLanguage;
	}

    public boolean hasDefaultLanguage() {
        return hasDefaultLanguage;
    }
    
    /**
     * Same live-Vector rule as getFeatureList. Each element placed by parsing or by
     * addElementSupportedRegions is a ProtoProperty.
     */
    public Vector getSupportedRegions() {
		return supportedRegions;
	}


    
    public String getAccountStatus() {
		return accountStatus;
	}

    public boolean hasAccountStatus() {
        return hasAccountStatus;
    }
    
    /**
     * Returns 0 when the field was not set, so check hasExpiredTime before using it.
     */
    public long getExpiredTime() {
		return expiredTime;
	}

    public boolean hasExpiredTime() {
        return hasExpiredTime;
    }
    
    public String getPurchasedOfferName() {
		return purchasedOfferName;
	}

    public boolean hasPurchasedOfferName() {
        return hasPurchasedOfferName;
    }
    
    /**
     * Returns 0.0 when the field was not set, so check hasOfferPrice before using it.
     */
    public double getOfferPrice() {
		return offerPrice;
	}

    public boolean hasOfferPrice() {
        return hasOfferPrice;
    }
    
    public String getOfferCurrency() {
		return offerCurrency;
	}

    public boolean hasOfferCurrency() {
        return hasOfferCurrency;
    }
    
    public String getOfferCode() {
		return offerCode;
	}

    public boolean hasOfferCode() {
        return hasOfferCode;
    }
    
    public boolean getNeedCancelSubscription() {
		return needCancelSubscription;
	}

    public boolean hasNeedCancelSubscription() {
        return hasNeedCancelSubscription;
    }
    
    public String getSubscriptionStatus() {
		return subscriptionStatus;
	}

    public boolean hasSubscriptionStatus() {
        return hasSubscriptionStatus;
    }
    
    
    /**
     * Lists only the fields whose has flag is true, but always prints both Vectors using Vector's
     * own text form. For example, a message built with only setStatus(0) gives
     * "com.fenvovel.j2me.framework.protocol.ProtoSyncPurchasedResp(status = 0   featureList = []
     * supportedRegions = []   )".
     */
    public String toString() {
        String output = "" + getClass().getName() + "(";
        
        if (hasStatus) {
            output += "status = " + this.status + "   ";
        }
        
        if (hasErrorMessage) {
            output += "errorMessage = " + this.errorMessage + "   ";
        }
        
        if (hasNeedReLogin) {
            output += "needReLogin = " + this.needReLogin + "   ";
        }
        
        // Printed without a flag check, at the position of field 4 between needReLogin and
        // needPurchase.
        output += "featureList = " + featureList + "   ";
        
        if (hasNeedPurchase) {
            output += "needPurchase = " + this.needPurchase + "   ";
        }
        
        if (hasAccountType) {
            output += "accountType = " + this.accountType + "   ";
        }
        
        if (hasSocCodeOfCurrentProduct) {
            output += "socCodeOfCurrentProduct = " + this.socCodeOfCurrentProduct + "   ";
        }
        
        if (hasUpsellUrl) {
            output += "upsellUrl = " + this.upsellUrl + "   ";
        }
        
        if (hasDefaultLanguage) {
            output += "defaultLanguage = " + this.defaultLanguage + "   ";
        }
        
        // Printed unconditionally, at the position of field 10.
        output += "supportedRegions = " + supportedRegions + "   ";
        
        if (hasAccountStatus) {
            output += "accountStatus = " + this.accountStatus + "   ";
        }
        
        if (hasExpiredTime) {
            output += "expiredTime = " + this.expiredTime + "   ";
        }
        
        if (hasPurchasedOfferName) {
            output += "purchasedOfferName = " + this.purchasedOfferName + "   ";
        }
        
        if (hasOfferPrice) {
            output += "offerPrice = " + this.offerPrice + "   ";
        }
        
        if (hasOfferCurrency) {
            output += "offerCurrency = " + this.offerCurrency + "   ";
        }
        
        if (hasOfferCode) {
            output += "offerCode = " + this.offerCode + "   ";
        }
        
        if (hasNeedCancelSubscription) {
            output += "needCancelSubscription = " + this.needCancelSubscription + "   ";
        }
        
        if (hasSubscriptionStatus) {
            output += "subscriptionStatus = " + this.subscriptionStatus + "   ";
        }
        
        
        output += ")";
        
        return output;
    }
    
    /**
     * Sums the encoded size of every single-value field whose flag is set, then adds both repeated
     * fields through computeNestedMessageSize. It must count exactly what writeFields writes, with
     * the same field numbers and the same value kinds, or a size given for this message will not
     * match the bytes written.
     */
    public int computeSize() {
        int size = 0;
        
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        
        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        
        if (hasNeedReLogin) {
            // Under the standard protobuf encoding, a set needReLogin adds 2 bytes: one tag byte
            // for field 3 and one value byte.
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberNeedReLogin, needReLogin);
        }
        
        
        if (hasNeedPurchase) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberNeedPurchase, needPurchase);
        }
        
        if (hasAccountType) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberAccountType, accountType);
        }
        
        if (hasSocCodeOfCurrentProduct) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberSocCodeOfCurrentProduct, socCodeOfCurrentProduct);
        }
        
        if (hasUpsellUrl) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberUpsellUrl, upsellUrl);
        }
        
        if (hasDefaultLanguage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberDefaultLanguage, defaultLanguage);
        }
        
        
        if (hasAccountStatus) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberAccountStatus, accountStatus);
        }
        
        if (hasExpiredTime) {
            // Uses the long size rule. It must stay in step with writeLong in writeFields and
            // readLong in populateBuilderWithField if the field's type changes.
            size += ComputeSizeUtil.computeLongSize(fieldNumberExpiredTime, expiredTime);
        }
        
        if (hasPurchasedOfferName) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberPurchasedOfferName, purchasedOfferName);
        }
        
        if (hasOfferPrice) {
            // Under the standard protobuf encoding, a double takes a fixed 8 bytes whatever its
            // value. Field 14 adds 1 tag byte, so a set offerPrice counts 9 bytes.
            size += ComputeSizeUtil.computeDoubleSize(fieldNumberOfferPrice, offerPrice);
        }
        
        if (hasOfferCurrency) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberOfferCurrency, offerCurrency);
        }
        
        if (hasOfferCode) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberOfferCode, offerCode);
        }
        
        if (hasNeedCancelSubscription) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberNeedCancelSubscription, needCancelSubscription);
        }
        
        if (hasSubscriptionStatus) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberSubscriptionStatus, subscriptionStatus);
        }
        
        
        // The lists are summed last, unlike their numbered positions in writeFields. A sum does
        // not depend on order, so the total is unchanged.
        size += computeNestedMessageSize();
        
        return size;
    }
    
    /**
     * Sizes both repeated fields with the same type code 8 that writeFields passes to writeList.
     * If the code changes in one place, it must change in both.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        
        size += ComputeSizeUtil.computeListSize(fieldNumberFeatureList, 8, featureList);
        size += ComputeSizeUtil.computeListSize(fieldNumberSupportedRegions, 8, supportedRegions);
        
        return size;
    }
    
    /**
     * Writes in ascending field-number order, with each single-value field guarded by its has
     * flag. Both lists are written at their numbered places, 4 and 10, without any flag check.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        if (hasStatus) {
            outputWriter.writeInt(fieldNumberStatus, status);
        }
        
        if (hasErrorMessage) {
            outputWriter.writeString(fieldNumberErrorMessage, errorMessage);
        }
        
        if (hasNeedReLogin) {
            outputWriter.writeBoolean(fieldNumberNeedReLogin, needReLogin);
        }
        
        
        // Called for every message, even when featureList is empty. The same holds for
        // supportedRegions below.
        outputWriter.writeList(fieldNumberFeatureList, 8, featureList);
        
        if (hasNeedPurchase) {
            outputWriter.writeBoolean(fieldNumberNeedPurchase, needPurchase);
        }
        
        if (hasAccountType) {
            outputWriter.writeString(fieldNumberAccountType, accountType);
        }
        
        if (hasSocCodeOfCurrentProduct) {
            outputWriter.writeString(fieldNumberSocCodeOfCurrentProduct, socCodeOfCurrentProduct);
        }
        
        if (hasUpsellUrl) {
            outputWriter.writeString(fieldNumberUpsellUrl, upsellUrl);
        }
        
        if (hasDefaultLanguage) {
            outputWriter.writeString(fieldNumberDefaultLanguage, defaultLanguage);
        }
        
        
        outputWriter.writeList(fieldNumberSupportedRegions, 8, supportedRegions);
        
        if (hasAccountStatus) {
            outputWriter.writeString(fieldNumberAccountStatus, accountStatus);
        }
        
        if (hasExpiredTime) {
            // writeLong here matches computeLongSize in computeSize and readLong in
            // populateBuilderWithField.
            outputWriter.writeLong(fieldNumberExpiredTime, expiredTime);
        }
        
        if (hasPurchasedOfferName) {
            outputWriter.writeString(fieldNumberPurchasedOfferName, purchasedOfferName);
        }
        
        if (hasOfferPrice) {
            // writeDouble here matches computeDoubleSize in computeSize and readDouble in
            // populateBuilderWithField.
            outputWriter.writeDouble(fieldNumberOfferPrice, offerPrice);
        }
        
        if (hasOfferCurrency) {
            outputWriter.writeString(fieldNumberOfferCurrency, offerCurrency);
        }
        
        if (hasOfferCode) {
            outputWriter.writeString(fieldNumberOfferCode, offerCode);
        }
        
        if (hasNeedCancelSubscription) {
            outputWriter.writeBoolean(fieldNumberNeedCancelSubscription, needCancelSubscription);
        }
        
        if (hasSubscriptionStatus) {
            outputWriter.writeString(fieldNumberSubscriptionStatus, subscriptionStatus);
        }
        
    }
    
    /**
     * Reads field numbers until getNextFieldNumber gives 0 or less. A single-value field that
     * appears twice ends with its last value, because each setter overwrites the one before.
     * Repeated list fields append across occurrences. If the first number read is 0 or less, the
     * result has every has flag false and both Vectors empty.
     */
    static ProtoSyncPurchasedResp parseFields(InputReader inputReader) throws IOException {
        // read first field
        int fieldNumber = getNextFieldNumber(inputReader);
        
        // The builder collects values as fields arrive, in any order, and is built only once the
        // loop ends.
        Builder builder = newBuilder();
        
        // while there are more fields...
        while (fieldNumber > 0) {
            // read known fields, including nested messages
            boolean known = populateBuilderWithField(inputReader, builder, fieldNumber);
            
            // populateBuilderWithField returns false from its default case without reading
            // anything. The unknown field's content must therefore be consumed here before the
            // next tag is read.
            if (!known) {
                // Skip unknown field
                inputReader.getPreviousTagDataTypeAndReadContent();
            }
            
            // read next field
            fieldNumber = getNextFieldNumber(inputReader);
        }
        
        // Missing fields keep their has flag false. No field is required by this code, so any
        // field subset builds a message.
        return builder.build();
    }
    
    /**
     * A thin wrapper over the reader, used both for the top-level reader and for the readers of
     * nested elements.
     */
    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }
    
    /**
     * @return <code>true</code> if fieldNumber is known and added to {@link Builder},
     *         otherwise <code>false</code>.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        // Each case reads its value with the reader method that matches the writer call for the
        // same field in writeFields. Every known case ends in break and then returns true; only
        // the default case returns false.
        switch(fieldNumber){
            
            
            case fieldNumberStatus:
                // setStatus also sets hasStatus, so any field present on the wire, even one
                // carrying 0, counts as set.
                builder.setStatus(inputReader.readInt(fieldNumber));
                break;
            
            
            
            case fieldNumberErrorMessage:
                builder.setErrorMessage(inputReader.readString(fieldNumber));
                break;
            
            
            
            case fieldNumberNeedReLogin:
                builder.setNeedReLogin(inputReader.readBoolean(fieldNumber));
                break;
            
            
            
            case fieldNumberFeatureList:
                // readMessages gives a Vector of raw byte arrays, one per encoded element. The
                // loop decodes them in order into ProtoProperty objects and appends each one, so
                // earlier elements from a previous occurrence of field 4 are kept.
                Vector elementFeatureList = inputReader.readMessages(fieldNumber);
                ProtoProperty.Builder builderFeatureList = null;
                ProtoProperty protoPropertyFeatureList = null;

                for (int index = 0; index < elementFeatureList.size(); index++) {
                    byte[] readFromElementFeatureList = (byte[]) elementFeatureList.elementAt(index);
                    // A fresh builder and reader for each element keep fields from one element out
                    // of the next.
                    builderFeatureList = ProtoProperty.newBuilder();
                    // Takes the unknownTagHandler current at this moment, the same one the
                    // top-level reader was given unless it was replaced during the parse.
                    InputReader inputReaderFeatureList = new InputReader(readFromElementFeatureList, unknownTagHandler);
                    int fFNumberFeatureList = -1;

                    // Starts true so the loop reads at least one field number. An element whose
                    // bytes hold no fields still yields a ProtoProperty built from an empty
                    // builder.
                    boolean kheightFeatureList = true;

                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoProperty does not handle
                    // is read and dropped.
                    while (kheightFeatureList) {
                        fFNumberFeatureList = getNextFieldNumber(inputReaderFeatureList);
                        kheightFeatureList = fFNumberFeatureList > 0;
                        if (kheightFeatureList && !ProtoProperty.populateBuilderWithField(inputReaderFeatureList, builderFeatureList,
                                fFNumberFeatureList)) {
                            inputReaderFeatureList.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    // Clears the local references to this element's bytes and reader. Nothing
                    // after this point reads them.
                    readFromElementFeatureList = null;
                    inputReaderFeatureList = null;
                    // Builds the element only after its loop has consumed every field, so the
                    // appended ProtoProperty is complete.
                    protoPropertyFeatureList = builderFeatureList.build();

                    builder.addElementFeatureList(protoPropertyFeatureList);
                }
                break;
            
            
            
            case fieldNumberNeedPurchase:
                builder.setNeedPurchase(inputReader.readBoolean(fieldNumber));
                break;
            
            
            
            case fieldNumberAccountType:
                builder.setAccountType(inputReader.readString(fieldNumber));
                break;
            
            
            
            case fieldNumberSocCodeOfCurrentProduct:
                builder.setSocCodeOfCurrentProduct(inputReader.readString(fieldNumber));
                break;
            
            
            
            case fieldNumberUpsellUrl:
                builder.setUpsellUrl(inputReader.readString(fieldNumber));
                break;
            
            
            
            case fieldNumberDefaultLanguage:
                builder.setDefaultLanguage(inputReader.readString(fieldNumber));
                break;
            
            
            
            case fieldNumberSupportedRegions:
                // Decodes field 10 just as field 4 is decoded above, appending each decoded
                // ProtoProperty to supportedRegions in wire order.
                Vector elementSupportedRegions = inputReader.readMessages(fieldNumber);
                ProtoProperty.Builder builderSupportedRegions = null;
                ProtoProperty protoPropertySupportedRegions = null;

                for (int index = 0; index < elementSupportedRegions.size(); index++) {
                    byte[] readFromElementSupportedRegions = (byte[]) elementSupportedRegions.elementAt(index);
                    builderSupportedRegions = ProtoProperty.newBuilder();
                    InputReader inputReaderSupportedRegions = new InputReader(readFromElementSupportedRegions, unknownTagHandler);
                    int fFNumberSupportedRegions = -1;

                    boolean kheightSupportedRegions = true;

                    // Reads fields until a field number of 0 or less ends the nested message.
                    // As in parseFields, the content of a field number ProtoProperty does not
                    // handle is read and dropped. Same rule as the feature list loop.
                    while (kheightSupportedRegions) {
                        fFNumberSupportedRegions = getNextFieldNumber(inputReaderSupportedRegions);
                        kheightSupportedRegions = fFNumberSupportedRegions > 0;
                        if (kheightSupportedRegions && !ProtoProperty.populateBuilderWithField(inputReaderSupportedRegions, builderSupportedRegions,
                                fFNumberSupportedRegions)) {
                            inputReaderSupportedRegions.getPreviousTagDataTypeAndReadContent();
                        }
                    }

                    readFromElementSupportedRegions = null;
                    inputReaderSupportedRegions = null;
                    protoPropertySupportedRegions = builderSupportedRegions.build();

                    builder.addElementSupportedRegions(protoPropertySupportedRegions);
                }
                break;
            
            
            
            case fieldNumberAccountStatus:
                builder.setAccountStatus(inputReader.readString(fieldNumber));
                break;
            
            
            
            case fieldNumberExpiredTime:
                // readLong matches writeLong for field 12.
                builder.setExpiredTime(inputReader.readLong(fieldNumber));
                break;
            
            
            
            case fieldNumberPurchasedOfferName:
                builder.setPurchasedOfferName(inputReader.readString(fieldNumber));
                break;
            
            
            
            case fieldNumberOfferPrice:
                // readDouble matches writeDouble for field 14.
                builder.setOfferPrice(inputReader.readDouble(fieldNumber));
                break;
            
            
            
            case fieldNumberOfferCurrency:
                builder.setOfferCurrency(inputReader.readString(fieldNumber));
                break;
            
            
            
            case fieldNumberOfferCode:
                builder.setOfferCode(inputReader.readString(fieldNumber));
                break;
            
            
            
            case fieldNumberNeedCancelSubscription:
                builder.setNeedCancelSubscription(inputReader.readBoolean(fieldNumber));
                break;
            
            
            
            case fieldNumberSubscriptionStatus:
                builder.setSubscriptionStatus(inputReader.readString(fieldNumber));
                break;
            
            
            default:
                // Tells the caller this number was not handled and its content is still unread.
                return false;
        }
        
        return true;
    }
    
    /**
     * Replaces the handler for every later parse of this class, nested element readers included.
     * Readers already constructed keep the handler they were given.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoSyncPurchasedResp.unknownTagHandler = unknownTagHandler;
        
    }
    
    /**
     * Parses the whole array as one message, with no length prefix expected.
     */
    public static ProtoSyncPurchasedResp parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }
    
    /**
     * Reads fields until the reader reports a field number of 0 or less, with no length prefix
     * expected.
     */
    public static ProtoSyncPurchasedResp parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }
    
    public static ProtoSyncPurchasedResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        // First reads this message's byte count from the stream, then wraps the stream with that
        // count so the parse covers only this message's bytes.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }
    
    /**
     * Mutable and chainable, with each setter returning this. Calling a setter again for the same
     * field replaces the earlier value.
     */
    public static class Builder {
        private int status;
        private boolean hasStatus = false;
        
        private String errorMessage;
        private boolean hasErrorMessage = false;
        
        private boolean needReLogin;
        private boolean hasNeedReLogin = false;
        
        /**
         * Each builder starts with its own empty Vector, so addElementFeatureList works without
         * calling setFeatureList first.
         */
        private Vector featureList = new Vector();
        private boolean hasFeatureList = false;
        
        private boolean needPurchase;
        private boolean hasNeedPurchase = false;
        
        private String accountType;
        private boolean hasAccountType = false;
        
        private String socCodeOfCurrentProduct;
        private boolean hasSocCodeOfCurrentProduct = false;
        
        private String upsellUrl;
        private boolean hasUpsellUrl = false;
        
        private String defaultLanguage;
        private boolean hasDefaultLanguage = false;
        
        private Vector supportedRegions = new Vector();
        private boolean hasSupportedRegions = false;
        
        private String accountStatus;
        private boolean hasAccountStatus = false;
        
        private long expiredTime;
        private boolean hasExpiredTime = false;
        
        private String purchasedOfferName;
        private boolean hasPurchasedOfferName = false;
        
        private double offerPrice;
        private boolean hasOfferPrice = false;
        
        private String offerCurrency;
        private boolean hasOfferCurrency = false;
        
        private String offerCode;
        private boolean hasOfferCode = false;
        
        private boolean needCancelSubscription;
        private boolean hasNeedCancelSubscription = false;
        
        private String subscriptionStatus;
        private boolean hasSubscriptionStatus = false;
        
        
        /**
         * Private, so newBuilder is the only way to obtain a builder.
         */
        private Builder() {
            
        }
        
        public Builder setStatus(int status) {
            this.status = status;
            hasStatus = true;
            return this;
        }
        
        /**
         * Marks the field as set even when given null, so has and get then report true and null.
         */
        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            hasErrorMessage = true;
            return this;
        }
        
        public Builder setNeedReLogin(boolean needReLogin) {
            this.needReLogin = needReLogin;
            hasNeedReLogin = true;
            return this;
        }
        
        /**
         * Replaces the builder's Vector with the caller's object itself, without copying. Later
         * addElementFeatureList calls append to that same Vector. Passing null makes a later
         * addElementFeatureList throw NullPointerException, and nothing checks here that elements
         * are ProtoProperty.
         */
        public Builder setFeatureList(Vector featureList) {
            if (!hasFeatureList) {
                hasFeatureList = true;
            }
            this.featureList = featureList;
            return this;
        }
        
        /**
         * Appends to whichever Vector is current, either the initial one or the one given to
         * setFeatureList.
         */
        public Builder addElementFeatureList(ProtoProperty elementFeatureList) {
            if (!hasFeatureList) {
                hasFeatureList = true;
            }
            this.featureList.addElement(elementFeatureList);
            return this;
        }
        
        public Builder setNeedPurchase(boolean needPurchase) {
            this.needPurchase = needPurchase;
            hasNeedPurchase = true;
            return this;
        }
        
        public Builder setAccountType(String accountType) {
            this.accountType = accountType;
            hasAccountType = true;
            return this;
        }
        
        public Builder setSocCodeOfCurrentProduct(String socCodeOfCurrentProduct) {
            this.socCodeOfCurrentProduct = socCodeOfCurrentProduct;
            hasSocCodeOfCurrentProduct = true;
            return this;
        }
        
        public Builder setUpsellUrl(String upsellUrl) {
            this.upsellUrl = upsellUrl;
            hasUpsellUrl = true;
            return this;
        }
        
        public Builder setDefaultLanguage(String defaultLanguage) {
            this.defaultLanguage = defaultLanguage;
            hasDefaultLanguage = true;
            return this;
        }
        
        /**
         * Same by-reference rule as setFeatureList: the caller's Vector becomes the one later
         * additions and the built message use.
         */
        public Builder setSupportedRegions(Vector supportedRegions) {
            if (!hasSupportedRegions) {
                hasSupportedRegions = true;
            }
            this.supportedRegions = supportedRegions;
            return this;
        }
        
        /**
         * Appends to the current supportedRegions Vector, which parsing also fills through this
         * method.
         */
        public Builder addElementSupportedRegions(ProtoProperty elementSupportedRegions) {
            if (!hasSupportedRegions) {
                hasSupportedRegions = true;
            }
            this.supportedRegions.addElement(elementSupportedRegions);
            return this;
        }
        
        public Builder setAccountStatus(String accountStatus) {
            this.accountStatus = accountStatus;
            hasAccountStatus = true;
            return this;
        }
        
        public Builder setExpiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
            hasExpiredTime = true;
            return this;
        }
        
        public Builder setPurchasedOfferName(String purchasedOfferName) {
            this.purchasedOfferName = purchasedOfferName;
            hasPurchasedOfferName = true;
            return this;
        }
        
        /**
         * Sets hasOfferPrice as well, so a price of 0.0 set here is still written and still
         * counted by computeSize.
         */
        public Builder setOfferPrice(double offerPrice) {
            this.offerPrice = offerPrice;
            hasOfferPrice = true;
            return this;
        }
        
        public Builder setOfferCurrency(String offerCurrency) {
            this.offerCurrency = offerCurrency;
            hasOfferCurrency = true;
            return this;
        }
        
        public Builder setOfferCode(String offerCode) {
            this.offerCode = offerCode;
            hasOfferCode = true;
            return this;
        }
        
        public Builder setNeedCancelSubscription(boolean needCancelSubscription) {
            this.needCancelSubscription = needCancelSubscription;
            hasNeedCancelSubscription = true;
            return this;
        }
        
        public Builder setSubscriptionStatus(String subscriptionStatus) {
            this.subscriptionStatus = subscriptionStatus;
            hasSubscriptionStatus = true;
            return this;
        }
        
        
        /**
         * May be called more than once. Each result copies the single values held at that moment,
         * but every result shares the builder's two Vectors.
         */
        public ProtoSyncPurchasedResp build() {
            return new ProtoSyncPurchasedResp(this);
        }
        
    }
    
}
