/*
 * Represents one theater entry with nine optional single fields, among them a nested ProtoStop
 * address and a ProtoScheduleItem, plus a repeated list of ProtoMovieItem under field 10, and
 * converts it to and from the protocol buffer wire format. Builder collects values and per-field
 * flags, and build() passes them into the immutable item. computeSize and writeFields cover the
 * flagged single fields and always include the list. Parsing runs from parseFrom or
 * parseDelimitedFrom into parseFields, which sends each field number to populateBuilderWithField;
 * nested messages are decoded through the other types' own populateBuilderWithField methods.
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

public final  class ProtoTheaterItem extends AbstractOutputWriter {
    /**
     * Passed to every InputReader created here, both the top-level one and each reader made for a
     * nested address, schedule or movie.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    private final long id;
    /**
     * These constants serve as wire tags in parsing, sizing and writing alike. Changing one
     * changes the encoded format on every side at once.
     */
    private static final int fieldNumberId = 1;
    /**
     * Each has-flag tells a set value from an unset one. An id of 0 that was set is still sized,
     * written and printed, while an unset id is skipped.
     */
    private final boolean hasId;
    private final  java.lang.String name;
    private static final int fieldNumberName = 2;
    private final boolean hasName;
    private final ProtoStop address;
    private static final int fieldNumberAddress = 3;
    private final boolean hasAddress;
    private final  java.lang.String phoneNo;
    private static final int fieldNumberPhoneNo = 4;
    private final boolean hasPhoneNo;
    private final  java.lang.String vendor;
    private static final int fieldNumberVendor = 5;
    private final boolean hasVendor;
    private final  java.lang.String distance;
    private static final int fieldNumberDistance = 6;
    private final boolean hasDistance;
    private final  java.lang.String distanceUnit;
    private static final int fieldNumberDistanceUnit = 7;
    private final boolean hasDistanceUnit;
    private final  java.lang.String addressDisplay;
    private static final int fieldNumberAddressDisplay = 8;
    private final boolean hasAddressDisplay;
    private final ProtoScheduleItem scheduleItem;
    private static final int fieldNumberScheduleItem = 9;
    private final boolean hasScheduleItem;
    /**
     * Unlike the other fields, the list has no flag in the item: toString prints it, and
     * computeSize and writeFields pass it to the library, whether or not anything was added.
     */
    private final Vector moiveList;
    private static final int fieldNumberMoiveList = 10;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies values and flags from the builder. moiveList is the builder's own Vector, so movies
     * added later through the same builder also show up in this item.
     */
    private ProtoTheaterItem(Builder builder) {
        id = builder.id;
        hasId = builder.hasId;
        name = builder.name;
        hasName = builder.hasName;
        address = builder.address;
        hasAddress = builder.hasAddress;
        phoneNo = builder.phoneNo;
        hasPhoneNo = builder.hasPhoneNo;
        vendor = builder.vendor;
        hasVendor = builder.hasVendor;
        distance = builder.distance;
        hasDistance = builder.hasDistance;
        distanceUnit = builder.distanceUnit;
        hasDistanceUnit = builder.hasDistanceUnit;
        addressDisplay = builder.addressDisplay;
        hasAddressDisplay = builder.hasAddressDisplay;
        scheduleItem = builder.scheduleItem;
        hasScheduleItem = builder.hasScheduleItem;
        moiveList = builder.moiveList;
    }


    public long getId() {
        return id;
    }

    public boolean hasId() {
        return hasId;
    }

    public  java.lang.String getName() {
        return name;
    }

    public boolean hasName() {
        return hasName;
    }

    public ProtoStop getAddress() {
        return address;
    }

    public boolean hasAddress() {
        return hasAddress;
    }

    public  java.lang.String getPhoneNo() {
        return phoneNo;
    }

    public boolean hasPhoneNo() {
        return hasPhoneNo;
    }

    public  java.lang.String getVendor() {
        return vendor;
    }

    public boolean hasVendor() {
        return hasVendor;
    }

    public  java.lang.String getDistance() {
        return distance;
    }

    public boolean hasDistance() {
        return hasDistance;
    }

    public  java.lang.String getDistanceUnit() {
        return distanceUnit;
    }

    public boolean hasDistanceUnit() {
        return hasDistanceUnit;
    }

    public  java.lang.String getAddressDisplay() {
        return addressDisplay;
    }

    public boolean hasAddressDisplay() {
        return hasAddressDisplay;
    }

    public ProtoScheduleItem getScheduleItem() {
        return scheduleItem;
    }

    public boolean hasScheduleItem() {
        return hasScheduleItem;
    }

    /**
     * Returns the stored Vector itself. After parsing, its elements are ProtoMovieItem objects in
     * the order read, but setMoiveList accepts any Vector.
     */
    public Vector getMoiveList() {
        return moiveList;
    }


    /**
     * Flagged single fields come out in field-number order, then moiveList, which is printed even
     * when it holds no movies.
     */
    public java.lang.String toString() {
        java.lang.String tempString = "" + getClass().getName() +  "(";
        if (hasId)
            tempString += "id = " + id +  "   ";
        if (hasName)
            tempString += "name = " + name +  "   ";
        if (hasAddress)
            tempString += "address = " + address +  "   ";
        if (hasPhoneNo)
            tempString += "phoneNo = " + phoneNo +  "   ";
        if (hasVendor)
            tempString += "vendor = " + vendor +  "   ";
        if (hasDistance)
            tempString += "distance = " + distance +  "   ";
        if (hasDistanceUnit)
            tempString += "distanceUnit = " + distanceUnit +  "   ";
        if (hasAddressDisplay)
            tempString += "addressDisplay = " + addressDisplay +  "   ";
        if (hasScheduleItem)
            tempString += "scheduleItem = " + scheduleItem +  "   ";
        tempString += "moiveList = " + moiveList +  "   ";
        tempString += ")";
        return tempString;
    }

    /**
     * Sums the sizes of the flagged string and long fields; the order does not matter, since only
     * the total is used. The address, schedule item and movie list are added through
     * computeNestedMessageSize.
     */
    public int computeSize() {
        int tempSize = 0;
        if (hasId) {
            tempSize += ComputeSizeUtil.computeLongSize(fieldNumberId, id);
        }
        if (hasName) {
            tempSize += ComputeSizeUtil.computeStringSize(fieldNumberName, name);
        }
        if (hasPhoneNo) {
            tempSize += ComputeSizeUtil.computeStringSize(fieldNumberPhoneNo, phoneNo);
        }
        if (hasVendor) {
            tempSize += ComputeSizeUtil.computeStringSize(fieldNumberVendor, vendor);
        }
        if (hasDistance) {
            tempSize += ComputeSizeUtil.computeStringSize(fieldNumberDistance, distance);
        }
        if (hasDistanceUnit) {
            tempSize += ComputeSizeUtil.computeStringSize(fieldNumberDistanceUnit, distanceUnit);
        }
        if (hasAddressDisplay) {
            tempSize += ComputeSizeUtil.computeStringSize(fieldNumberAddressDisplay, addressDisplay);
        }
        tempSize += computeNestedMessageSize();
        return tempSize;
    }

    /**
     * For each flagged nested message, the body size from its own computeSize is turned into a
     * whole-field size by computeMessageSize.
     */
    private int computeNestedMessageSize() {
        int tempSize = 0;
        if (hasAddress) {
            int varintSize = address.computeSize();
            tempSize += ComputeSizeUtil.computeMessageSize(fieldNumberAddress, varintSize);
        }
        if (hasScheduleItem) {
            int varintSize = scheduleItem.computeSize();
            tempSize += ComputeSizeUtil.computeMessageSize(fieldNumberScheduleItem, varintSize);
        }
        // Takes the same field number, the same 8 and the same Vector as writeList in writeFields;
        // the two calls must stay matched for the size to agree with the bytes written.
        tempSize += ComputeSizeUtil.computeListSize(fieldNumberMoiveList, 8, moiveList);
        return tempSize;
    }

    /**
     * Emits fields in ascending field-number order, with the address at 3 and the schedule item at
     * 9 placed between the strings. Each nested message is written as its size from computeSize
     * followed directly by its own fields.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasId) {
            output.writeLong(fieldNumberId, id);
        }
        if (hasName) {
            output.writeString(fieldNumberName, name);
        }
        if (hasAddress) {
            output.writeMessage(fieldNumberAddress, address.computeSize());
            address.writeFields(output);
        }
        if (hasPhoneNo) {
            output.writeString(fieldNumberPhoneNo, phoneNo);
        }
        if (hasVendor) {
            output.writeString(fieldNumberVendor, vendor);
        }
        if (hasDistance) {
            output.writeString(fieldNumberDistance, distance);
        }
        if (hasDistanceUnit) {
            output.writeString(fieldNumberDistanceUnit, distanceUnit);
        }
        if (hasAddressDisplay) {
            output.writeString(fieldNumberAddressDisplay, addressDisplay);
        }
        if (hasScheduleItem) {
            output.writeMessage(fieldNumberScheduleItem, scheduleItem.computeSize());
            scheduleItem.writeFields(output);
        }
        // Called without a flag check, so the list is handed to the writer even when it is empty.
        output.writeList(fieldNumberMoiveList, 8, moiveList);
    }

    /**
     * Example: for fields 2, 50 and 10, the name is set and movies are appended. 50 has no case,
     * so its content is read and dropped here and the next number is read from the right position.
     * The loop ends at a field number of 0 or less.
     */
    static ProtoTheaterItem parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        ProtoTheaterItem.Builder protoTheaterItemBuilder = ProtoTheaterItem.newBuilder();
        while (fieldNumber > 0) {
            boolean isFieldPopulated = populateBuilderWithField(input, protoTheaterItemBuilder, fieldNumber);
            if (!isFieldPopulated) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }
        ProtoTheaterItem protoTheaterItem = protoTheaterItemBuilder.build();
        return protoTheaterItem;
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        int fieldNumber = input.getNextFieldNumber();
        return fieldNumber;
    }

    /**
     * Returns false only for a field number with no case below, which tells parseFields to skip
     * that field's content.
     */
    static boolean populateBuilderWithField(InputReader input, ProtoTheaterItem.Builder protoTheaterItemBuilder, int fieldNumber) throws IOException {
        boolean isFieldPopulated = true;
        switch (fieldNumber) {
            case fieldNumberId:
                long id = input.readLong(fieldNumberId);
                protoTheaterItemBuilder.setId(id);
                break;
            case fieldNumberName:
                java.lang.String name = input.readString(fieldNumberName);
                protoTheaterItemBuilder.setName(name);
                break;
            case fieldNumberAddress:
                // Each element is the bytes of one encoded ProtoStop. Since setAddress overwrites,
                // only the last one parsed is kept.
                Vector tempaddressList = input.readMessages(fieldNumberAddress);
                for (int i=0; i<tempaddressList.size(); i++) {
                    byte[] subMessageBytes = (byte[]) tempaddressList.elementAt(i);
                    ProtoStop.Builder subMessageBuilder = ProtoStop.newBuilder();
                    InputReader subMessageInput = new InputReader(subMessageBytes, unknownTagHandler);
                    int subFieldNumber = -1;
                    boolean finished = true;
                    // Reads fields until a field number of 0 or less ends the nested message.
                    // As in parseFields, the content of a field number ProtoStop does not
                    // handle is read and dropped.
                    while(finished) {
                        subFieldNumber = getNextFieldNumber(subMessageInput);
                        finished = subFieldNumber > 0;
                        if (finished && !ProtoStop.populateBuilderWithField(subMessageInput, subMessageBuilder, subFieldNumber)) {
                            subMessageInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    protoTheaterItemBuilder.setAddress(subMessageBuilder.build());
                }
                break;
            case fieldNumberPhoneNo:
                java.lang.String phoneNo = input.readString(fieldNumberPhoneNo);
                protoTheaterItemBuilder.setPhoneNo(phoneNo);
                break;
            case fieldNumberVendor:
                java.lang.String vendor = input.readString(fieldNumberVendor);
                protoTheaterItemBuilder.setVendor(vendor);
                break;
            case fieldNumberDistance:
                java.lang.String distance = input.readString(fieldNumberDistance);
                protoTheaterItemBuilder.setDistance(distance);
                break;
            case fieldNumberDistanceUnit:
                java.lang.String distanceUnit = input.readString(fieldNumberDistanceUnit);
                protoTheaterItemBuilder.setDistanceUnit(distanceUnit);
                break;
            case fieldNumberAddressDisplay:
                java.lang.String addressDisplay = input.readString(fieldNumberAddressDisplay);
                protoTheaterItemBuilder.setAddressDisplay(addressDisplay);
                break;
            case fieldNumberScheduleItem:
                // Decoded with the same loop as the address, ending at a field number of 0 or less
                // and dropping unhandled fields. As with the address, setScheduleItem overwrites,
                // so the last one wins.
                Vector tempscheduleItemList = input.readMessages(fieldNumberScheduleItem);
                for (int i=0; i<tempscheduleItemList.size(); i++) {
                    byte[] subMessageBytes = (byte[]) tempscheduleItemList.elementAt(i);
                    ProtoScheduleItem.Builder subMessageBuilder = ProtoScheduleItem.newBuilder();
                    InputReader subMessageInput = new InputReader(subMessageBytes, unknownTagHandler);
                    int subFieldNumber = -1;
                    boolean finished = true;
                    while(finished) {
                        subFieldNumber = getNextFieldNumber(subMessageInput);
                        finished = subFieldNumber > 0;
                        if (finished && !ProtoScheduleItem.populateBuilderWithField(subMessageInput, subMessageBuilder, subFieldNumber)) {
                            subMessageInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    protoTheaterItemBuilder.setScheduleItem(subMessageBuilder.build());
                }
                break;
            case fieldNumberMoiveList:
                // Unlike the single nested fields, every decoded movie is appended to the
                // builder's one Vector. Movies keep the order in which they were read, and movies
                // from separate field-10 entries gather into the same list.
                Vector subMessageBytesArray = input.readMessages(fieldNumberMoiveList);
                for (int i=0; i<subMessageBytesArray.size(); i++) {
                    byte[] subMessageBytes = (byte[]) subMessageBytesArray.elementAt(i);
                    ProtoMovieItem.Builder subMessageBuilder = ProtoMovieItem.newBuilder();
                    InputReader subMessageInput = new InputReader(subMessageBytes, unknownTagHandler);
                    int subFieldNumber = -1;
                    boolean finished = true;
                    while(finished) {
                        subFieldNumber = getNextFieldNumber(subMessageInput);
                        finished = subFieldNumber > 0;
                        if (finished && !ProtoMovieItem.populateBuilderWithField(subMessageInput, subMessageBuilder, subFieldNumber)) {
                            subMessageInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    protoTheaterItemBuilder.addElementMoiveList(subMessageBuilder.build());
                }
                break;
            default:
                isFieldPopulated = false;
                break;
        }
        return isFieldPopulated;
    }


    /**
     * Applies to parses started after the call and to readers created by this class; parses
     * already running keep the handler they were given.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoTheaterItem.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Parses a whole byte array as one item; fields not present are left unset.
     */
    public static ProtoTheaterItem parseFrom(byte[] data) throws IOException {
        InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    public static ProtoTheaterItem parseFrom(InputStream in) throws IOException {
        InputReader input = new InputReader(in, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Reads a length prefix from the stream and then parses only from a stream wrapped with that
     * length, rather than from the raw stream.
     */
    public static ProtoTheaterItem parseDelimitedFrom(InputStream in) throws IOException {
        int delimitedSize = DelimitedSizeUtil.readDelimitedSize(in);
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(in, delimitedSize);
        InputReader input = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Setters store a value, raise its flag and return the builder for chaining. A single field
     * set twice keeps the second value.
     */
    public static class Builder {
        private long id;
        private boolean hasId = false;
        private  java.lang.String name;
        private boolean hasName = false;
        private ProtoStop address;
        private boolean hasAddress = false;
        private  java.lang.String phoneNo;
        private boolean hasPhoneNo = false;
        private  java.lang.String vendor;
        private boolean hasVendor = false;
        private  java.lang.String distance;
        private boolean hasDistance = false;
        private  java.lang.String distanceUnit;
        private boolean hasDistanceUnit = false;
        private  java.lang.String addressDisplay;
        private boolean hasAddressDisplay = false;
        private ProtoScheduleItem scheduleItem;
        private boolean hasScheduleItem = false;
        /**
         * Starts as an empty Vector, so addElementMoiveList needs no null check and an item built
         * with no movies holds an empty list rather than null.
         */
        private Vector moiveList = new Vector();
        private boolean hasMoiveList = false;

        private Builder() {
        }

        public Builder setId(long value) {
            this.id = value;
            hasId = true;
            return this;
        }

        public Builder setName( java.lang.String value) {
            this.name = value;
            hasName = true;
            return this;
        }

        public Builder setAddress(ProtoStop value) {
            this.address = value;
            hasAddress = true;
            return this;
        }

        public Builder setPhoneNo( java.lang.String value) {
            this.phoneNo = value;
            hasPhoneNo = true;
            return this;
        }

        public Builder setVendor( java.lang.String value) {
            this.vendor = value;
            hasVendor = true;
            return this;
        }

        public Builder setDistance( java.lang.String value) {
            this.distance = value;
            hasDistance = true;
            return this;
        }

        public Builder setDistanceUnit( java.lang.String value) {
            this.distanceUnit = value;
            hasDistanceUnit = true;
            return this;
        }

        public Builder setAddressDisplay( java.lang.String value) {
            this.addressDisplay = value;
            hasAddressDisplay = true;
            return this;
        }

        public Builder setScheduleItem(ProtoScheduleItem value) {
            this.scheduleItem = value;
            hasScheduleItem = true;
            return this;
        }

        /**
         * Replaces the whole list with the caller's Vector, dropping movies added before. The
         * builder and any item built afterwards share that Vector.
         */
        public Builder setMoiveList(Vector values) {
            if (!hasMoiveList) {
                hasMoiveList = true;
            }

            this.moiveList = values;
            return this;
        }

        /**
         * Appends to the current Vector, which after setMoiveList is the caller's own.
         */
        public Builder addElementMoiveList(ProtoMovieItem value) {
            if (!hasMoiveList) {
                hasMoiveList = true;
            }

            this.moiveList.addElement(value);
            return this;
        }

        /**
         * Can be called more than once. Scalar values are copied each time, but every item built
         * from this builder shares the same moiveList Vector.
         */
        public ProtoTheaterItem build() {
            return new ProtoTheaterItem(this);
        }
    }

}
