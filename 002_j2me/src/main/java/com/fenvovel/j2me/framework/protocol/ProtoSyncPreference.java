/*
 * Holds a message with five fields: a repeated list of ProtoProperty under field 1, a repeated
 * list of ProtoGuideTone under field 2, two optional ProtoStop messages under fields 3 and 4, and
 * an optional text under field 5. Builder gathers the values, and build() passes them to the
 * private constructor. The two lists carry no presence flag in the message: computeSize always
 * counts them, writeFields always writes them and toString always shows them. The other three
 * fields appear only when marked present. Parsing runs from parseFrom or parseDelimitedFrom
 * through parseFields, which hands each field number to populateBuilderWithField. That method
 * reads every nested message from its own byte array, using a fresh InputReader and the matching
 * inner class's populateBuilderWithField.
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

public final class ProtoSyncPreference extends AbstractOutputWriter {

    /**
     * Every parse of this class uses this handler, including the inner readers made for every
     * nested ProtoProperty, ProtoGuideTone and ProtoStop.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    // List field initialization
    /**
     * ProtoProperty
     */
    private final Vector userInformation;
    /**
     * populateBuilderWithField fills this list only with ProtoProperty elements, one per field-1
     * entry read.
     */
    private static final int fieldNumberUserInformation = 1;

    /**
     * ProtoGuideTone
     */
    private final Vector guideToneInformation;
    private static final int fieldNumberGuideToneInformation = 2;

    // Nullable fields initialization
    /**
     * ProtoStop
     */
    private final ProtoStop homeAddress;
    private static final int fieldNumberHomeAddress = 3;
    /**
     * Builder's setter sets this flag whenever it is called, even when the value it gets is null.
     */
    private final boolean hasHomeAddress;

    /**
     * ProtoStop
     */
    private final ProtoStop officeAddress;
    private static final int fieldNumberOfficeAddress = 4;
    private final boolean hasOfficeAddress;

    private final String guideToneUrl;
    private static final int fieldNumberGuideToneUrl = 5;
    private final boolean hasGuideToneUrl;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoSyncPreference(Builder builder)  {
        // The message keeps the builder's own Vector objects rather than copies. Elements added
        // through the same builder after build() therefore also appear in the lists of this
        // message and of any other message built from that builder.
        userInformation = builder.userInformation;

        guideToneInformation = builder.guideToneInformation;

        homeAddress = builder.homeAddress;
        hasHomeAddress = builder.hasHomeAddress;

        officeAddress = builder.officeAddress;
        hasOfficeAddress = builder.hasOfficeAddress;

        guideToneUrl = builder.guideToneUrl;
        hasGuideToneUrl = builder.hasGuideToneUrl;
    }

    /**
     * Returns the stored Vector itself, so changes made through it show up in this message.
     */
    public Vector getUserInformation() {
        return userInformation;
    }

    public Vector getGuideToneInformation() {
        return guideToneInformation;
    }

    /**
     * ProtoStop
     */
    public ProtoStop getHomeAddress() {
        return homeAddress;
    }

    public boolean hasHomeAddress() {
        return hasHomeAddress;
    }

    /**
     * ProtoStop
     */
    public ProtoStop getOfficeAddress() {
        return officeAddress;
    }

    public boolean hasOfficeAddress() {
        return hasOfficeAddress;
    }

    public String getGuideToneUrl() {
        return guideToneUrl;
    }

    public boolean hasGuideToneUrl() {
        return hasGuideToneUrl;
    }

    public String toString() {
        String ret = "";
        ret += this.getClass().getName() + "(";
        // The lists are printed with no presence check, using Vector's own toString, so an empty
        // list prints as "[]".
        ret += "userInformation = " + userInformation + "   " ;
        ret += "guideToneInformation = " + guideToneInformation + "   " ;
        if(hasHomeAddress) {
            ret += "homeAddress = " + homeAddress + "   " ;
        }
        if(hasOfficeAddress) {
            ret += "officeAddress = " + officeAddress + "   " ;
        }
        if(hasGuideToneUrl) {
            ret += "guideToneUrl = " + guideToneUrl + "   " ;
        }
        ret += ")";
        return ret;
    }

    /**
     * Only the text field is counted here; both lists and both addresses are summed in
     * computeNestedMessageSize.
     */
    public int computeSize() {
        int size = 0;

        if(hasGuideToneUrl)
            size +=  ComputeSizeUtil.computeStringSize(fieldNumberGuideToneUrl, guideToneUrl);

        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        // 8 is the element data type code of the lists
        size += ComputeSizeUtil.computeListSize(fieldNumberUserInformation, 8, userInformation);
        // Both lists are counted whether or not they hold elements, matching writeFields, which
        // always writes them.
        size += ComputeSizeUtil.computeListSize(fieldNumberGuideToneInformation, 8, guideToneInformation);

        // Each address is sized from its own computeSize(), the same value writeFields passes as
        // the length before its inner fields.
        if(hasHomeAddress)
            size += ComputeSizeUtil.computeMessageSize(fieldNumberHomeAddress, homeAddress.computeSize()); // Proto Message
        if(hasOfficeAddress)
            size += ComputeSizeUtil.computeMessageSize(fieldNumberOfficeAddress, officeAddress.computeSize()); // Proto Message

        return size;
    }

    /**
     * The write order is lists, then addresses, then text, not field-number order. computeSize
     * adds the same parts, so the total does not depend on this order.
     */
    public void writeFields(OutputWriter output) throws IOException {
        output.writeList(fieldNumberUserInformation, 8, userInformation);
        output.writeList(fieldNumberGuideToneInformation, 8, guideToneInformation);

        // The length is written before the inner fields. If ProtoStop.computeSize disagreed with
        // the bytes its writeFields emits, the reader would lose its place for everything after
        // this point.
        if(hasHomeAddress) {
            output.writeMessage(fieldNumberHomeAddress, homeAddress.computeSize()); // Proto Message
            homeAddress.writeFields(output);
        }
        if(hasOfficeAddress) {
            output.writeMessage(fieldNumberOfficeAddress, officeAddress.computeSize()); // Proto Message
            officeAddress.writeFields(output);
        }
        if(hasGuideToneUrl) {
            output.writeString(fieldNumberGuideToneUrl, guideToneUrl);
        }
    }

    /**
     * Stops at the first field number of 0 or less. An empty input yields a message with both
     * lists empty and no other field present.
     */
    static ProtoSyncPreference parseFields(InputReader input) throws IOException {
        int fieldType = getNextFieldNumber(input);

        Builder builder = newBuilder();

        // The content of an unhandled field number is read and dropped, so the loop reaches the
        // next tag.
        while(fieldType > 0) {
            if(populateBuilderWithField(input, builder, fieldType) == false) {
                input.getPreviousTagDataTypeAndReadContent(); //read the packet
            }
            fieldType = getNextFieldNumber(input);
        }

        return builder.build();
    }

    /*package*/ static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /*package*/ static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldType) throws IOException {
        // Returns true only for field numbers 1 to 5. For any other number nothing is read, and
        // parseFields skips the content.
        boolean done = false;
        switch(fieldType) {
            case fieldNumberUserInformation:
                // Nested Message
                Vector msgUserInformationNew = input.readMessages(fieldNumberUserInformation);
                // Each byte array from readMessages becomes one ProtoProperty appended to the
                // list, in the Vector's order, so repeated field-1 entries are all kept.
                for (int counterUserInformation=0; counterUserInformation<msgUserInformationNew.size(); counterUserInformation++) {
                    byte[] byteUserInformationNew = (byte[])msgUserInformationNew.elementAt(counterUserInformation);

                    ProtoProperty.Builder subBuilderUserInformation = ProtoProperty.newBuilder();
                    int internalFieldNumberUserInformation = -1;
                    // The inner reader gets this class's handler, not one set on ProtoProperty.
                    InputReader internalInputUserInformation = new InputReader(byteUserInformationNew, unknownTagHandler);
                    // read all the fields and populate the sub builder
                    boolean innerUserInformation = true;
                    // Reads fields until a field number of 0 or less ends the nested
                    // message. As in parseFields, the content of a field number
                    // ProtoProperty does not handle is read and dropped.
                    while(innerUserInformation) {
                        internalFieldNumberUserInformation = getNextFieldNumber(internalInputUserInformation);
                        innerUserInformation = internalFieldNumberUserInformation > 0;
                        if (innerUserInformation && !ProtoProperty.populateBuilderWithField(internalInputUserInformation, subBuilderUserInformation, internalFieldNumberUserInformation)) {
                            internalInputUserInformation.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    byteUserInformationNew = null;
                    builder.addElementUserInformation(subBuilderUserInformation.build());
                }
                done = true;
                break;
            case fieldNumberGuideToneInformation:
                // Nested Message
                Vector msgGuideToneInformationNew = input.readMessages(fieldNumberGuideToneInformation);
                for (int counterGuideToneInformation=0; counterGuideToneInformation<msgGuideToneInformationNew.size(); counterGuideToneInformation++) {
                    byte[] byteGuideToneInformationNew = (byte[])msgGuideToneInformationNew.elementAt(counterGuideToneInformation);

                    ProtoGuideTone.Builder subBuilderGuideToneInformation = ProtoGuideTone.newBuilder();
                    int internalFieldNumberGuideToneInformation = -1;
                    InputReader internalInputGuideToneInformation = new InputReader(byteGuideToneInformationNew, unknownTagHandler);
                    // read all the fields and populate the sub builder
                    boolean innerGuideToneInformation = true;
                    // This is the same loop as for field 1, with ProtoGuideTone's
                    // populateBuilderWithField filling each element and unhandled inner fields
                    // read and dropped.
                    while(innerGuideToneInformation) {
                        internalFieldNumberGuideToneInformation = getNextFieldNumber(internalInputGuideToneInformation);
                        innerGuideToneInformation = internalFieldNumberGuideToneInformation > 0;
                        if (innerGuideToneInformation && !ProtoGuideTone.populateBuilderWithField(internalInputGuideToneInformation, subBuilderGuideToneInformation, internalFieldNumberGuideToneInformation)) {
                            internalInputGuideToneInformation.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    byteGuideToneInformationNew = null;
                    // Appended in the same way as userInformation, so every field-2 entry read
                    // becomes one list element.
                    builder.addElementGuideToneInformation(subBuilderGuideToneInformation.build());
                }
                done = true;
                break;
            case fieldNumberHomeAddress:
                // Nested Message
                Vector msgHomeAddressNew = input.readMessages(fieldNumberHomeAddress);
                // Unlike the lists, each parsed ProtoStop replaces the previous one through
                // setHomeAddress, so with several field-3 entries only the last is kept.
                for (int counterHomeAddress=0; counterHomeAddress<msgHomeAddressNew.size(); counterHomeAddress++) {
                    byte[] byteHomeAddressNew = (byte[])msgHomeAddressNew.elementAt(counterHomeAddress);

                    ProtoStop.Builder subBuilderHomeAddress = ProtoStop.newBuilder();
                    int internalFieldNumberHomeAddress = -1;
                    InputReader internalInputHomeAddress = new InputReader(byteHomeAddressNew, unknownTagHandler);
                    // read all the fields and populate the sub builder
                    boolean innerHomeAddress = true;
                    while(innerHomeAddress) {
                        internalFieldNumberHomeAddress = getNextFieldNumber(internalInputHomeAddress);
                        innerHomeAddress = internalFieldNumberHomeAddress > 0;
                        if (innerHomeAddress && !ProtoStop.populateBuilderWithField(internalInputHomeAddress, subBuilderHomeAddress, internalFieldNumberHomeAddress)) {
                            internalInputHomeAddress.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    byteHomeAddressNew = null;
                    // A ProtoStop is set even when its bytes held no known field, so
                    // hasHomeAddress becomes true for any field-3 entry.
                    builder.setHomeAddress(subBuilderHomeAddress.build());
                }
                done = true;
                break;
            case fieldNumberOfficeAddress:
                // Nested Message
                Vector msgOfficeAddressNew = input.readMessages(fieldNumberOfficeAddress);
                for (int counterOfficeAddress=0; counterOfficeAddress<msgOfficeAddressNew.size(); counterOfficeAddress++) {
                    byte[] byteOfficeAddressNew = (byte[])msgOfficeAddressNew.elementAt(counterOfficeAddress);

                    ProtoStop.Builder subBuilderOfficeAddress = ProtoStop.newBuilder();
                    int internalFieldNumberOfficeAddress = -1;
                    InputReader internalInputOfficeAddress = new InputReader(byteOfficeAddressNew, unknownTagHandler);
                    // read all the fields and populate the sub builder
                    boolean innerOfficeAddress = true;
                    // This is the same read-until-0 loop as for the home address, filling a
                    // ProtoStop builder.
                    while(innerOfficeAddress) {
                        internalFieldNumberOfficeAddress = getNextFieldNumber(internalInputOfficeAddress);
                        innerOfficeAddress = internalFieldNumberOfficeAddress > 0;
                        if (innerOfficeAddress && !ProtoStop.populateBuilderWithField(internalInputOfficeAddress, subBuilderOfficeAddress, internalFieldNumberOfficeAddress)) {
                            internalInputOfficeAddress.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    byteOfficeAddressNew = null;
                    // setOfficeAddress is called once per field-4 entry, so with several entries
                    // only the last is kept.
                    builder.setOfficeAddress(subBuilderOfficeAddress.build());
                }
                done = true;
                break;
            case fieldNumberGuideToneUrl:
                // The text is read straight from the outer reader, with no nested reader.
                builder.setGuideToneUrl(input.readString(fieldType));
                done = true;
                break;
        }

        return done;
    }

    /**
     * Replaces the handler used by every later parse of this class and by the inner readers those
     * parses create.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandlerNewInstance) {
        unknownTagHandler = unknownTagHandlerNewInstance;
    }

    /**
     * Parses the whole array as one message, using the handler current at the time of the call.
     */
    public static ProtoSyncPreference parseFrom(byte[] data) throws IOException {
        InputReader input = new InputReader(data, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * With several messages on one stream, parseDelimitedFrom bounds each read by a size prefix;
     * this method has no prefix to go by.
     */
    public static ProtoSyncPreference parseFrom(InputStream inputStream) throws IOException {
        InputReader input = new InputReader(inputStream, unknownTagHandler);
        return parseFields(input);
    }

    /**
     * Reads the size prefix first, then wraps the stream so the reader sees only that many bytes.
     */
    public static ProtoSyncPreference parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader input = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
        return parseFields(input);
    }

    public static class Builder {
        /**
         * Starts as an empty Vector, so addElementUserInformation can append without a prior
         * setUserInformation, and a built message holds a non-null list unless setUserInformation
         * was given null.
         */
        private Vector userInformation = new Vector();
        private boolean hasUserInformation = false;

        private Vector guideToneInformation = new Vector();
        private boolean hasGuideToneInformation = false;

        private ProtoStop homeAddress;
        private boolean hasHomeAddress = false;

        private ProtoStop officeAddress;
        private boolean hasOfficeAddress = false;

        private String guideToneUrl;
        private boolean hasGuideToneUrl = false;

        private Builder() { }

        /**
         * Replaces the whole list with the caller's Vector, not a copy, so elements added
         * afterwards go into that caller's Vector.
         */
        public Builder setUserInformation(Vector userInformationNew) {
            if(hasUserInformation == false) {
                hasUserInformation = true;
            }
            userInformation = userInformationNew;
            return this;
        }

        /**
         * Appends to the current Vector. That may be one a caller passed to setUserInformation, or
         * one an earlier build() already handed to a message.
         */
        public Builder addElementUserInformation(ProtoProperty userInformationNew) {
            if(hasUserInformation == false) {
                hasUserInformation = true;
            }
            userInformation.addElement(userInformationNew);
            return this;
        }

        public Builder setGuideToneInformation(Vector guideToneInformationNew) {
            if(hasGuideToneInformation == false) {
                hasGuideToneInformation = true;
            }
            guideToneInformation = guideToneInformationNew;
            return this;
        }

        public Builder addElementGuideToneInformation(ProtoGuideTone guideToneInformationNew) {
            if(hasGuideToneInformation == false) {
                hasGuideToneInformation = true;
            }
            guideToneInformation.addElement(guideToneInformationNew);
            return this;
        }

        /**
         * A null argument still marks the field present, and computeSize and writeFields then call
         * homeAddress.computeSize on it.
         */
        public Builder setHomeAddress(ProtoStop homeAddressNew) {
            homeAddress = homeAddressNew;
            hasHomeAddress = true;
            return this;
        }

        public Builder setOfficeAddress(ProtoStop officeAddressNew) {
            officeAddress = officeAddressNew;
            hasOfficeAddress = true;
            return this;
        }

        /**
         * Marks the text present even when the argument is null; a second call overwrites the
         * first.
         */
        public Builder setGuideToneUrl(String guideToneUrlNew) {
            guideToneUrl = guideToneUrlNew;
            hasGuideToneUrl = true;
            return this;
        }

        /**
         * Makes a new message on each call. The text and address references are copied at this
         * moment, while both list Vectors stay shared with the builder.
         */
        public ProtoSyncPreference build() {
            return new ProtoSyncPreference(this);
        }
    }
}
