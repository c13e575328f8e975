/*
 * Defines the reporting request message: two optional strings under field numbers 1 and 2, plus
 * two repeated nested messages, ProtoAdsReport under 3 and ProtoMISReport under 4, encoded and
 * decoded with the javame protobuf library. The optional strings are sized and written only when
 * their has-flag is set, while the nested lists are sized in computeNestedMessageSize and always
 * passed to writeList. Parsing starts at a parseFrom or parseDelimitedFrom entry point and loops
 * in parseFields, where populateBuilderWithField decodes each nested entry by calling the nested
 * class's own populateBuilderWithField on a fresh reader. All decoding in this class, nested
 * entries included, uses this class's static unknown-tag handler.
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

public final class ProtoMISReportingReq extends AbstractOutputWriter {

    public static Builder newBuilder() { 
        return new Builder();
    }

    private final String misType;
    private static final int fieldNumberMisType = 1;
    /**
     * Set only through the builder, it tells an absent misType from one set to any value, since
     * writeFields and computeSize skip the field when it is false.
     */
    private final boolean hasMisType;
    private final String sessionID;
    private static final int fieldNumberSessionID = 2;
    private final boolean hasSessionID;
    private final Vector adsReport;
    private static final int fieldNumberAdsReport = 3;
    private final Vector misReport;
    private static final int fieldNumberMisReport = 4;

    /**
     * Vector references are shared with the builder, so a builder reused after build() keeps
     * changing this message's lists.
     */
    private ProtoMISReportingReq(final Builder builder) {
        this.misType = builder.misType;
        this.hasMisType = builder.hasMisType;
        this.sessionID = builder.sessionID;
        this.hasSessionID = builder.hasSessionID;
        this.adsReport = builder.adsReport;
        this.misReport = builder.misReport;
    }

    public String getMisType() {
        return misType;
    }

    public boolean hasMisType() {
        return hasMisType;
    }

    public String getSessionID() {
        return sessionID;
    }

    public boolean hasSessionID() {
        return hasSessionID;
    }

     public Vector getAdsReport() {
        return adsReport;
    }

     public Vector getMisReport() {
        return misReport;
    }

    public String toString() {
        String toStringValue = "";
        toStringValue += getClass().getName() + "(";
        if (hasMisType) {
            toStringValue += "misType" + " = " + misType + "   ";
        }
        if (hasSessionID) {
            toStringValue += "sessionID" + " = " + sessionID + "   ";
        }
        toStringValue += "adsReport" + " = " + adsReport + "   ";
        toStringValue += "misReport" + " = " + misReport + "   ";
        toStringValue += ")";
        return toStringValue;
    }

    public int computeSize() {
        int serializedSize = 0;
        // computeSize covers the optional strings itself and delegates the two nested lists.
        // Adding a field therefore means updating this method or computeNestedMessageSize together
        // with writeFields.
        if (hasMisType) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberMisType, misType);
        }
        if (hasSessionID) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberSessionID, sessionID);
        }
        serializedSize += computeNestedMessageSize();
        return serializedSize;
    }

    private int computeNestedMessageSize() {
        int serializedSize = 0;
        // Both lists use the same type code that writeFields passes, so the size counts each
        // nested report as it is written.
        serializedSize += ComputeSizeUtil.computeListSize(fieldNumberAdsReport, 8, adsReport);
        serializedSize += ComputeSizeUtil.computeListSize(fieldNumberMisReport, 8, misReport);
        return serializedSize;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasMisType) {
            output.writeString(fieldNumberMisType, misType);
        }
        if (hasSessionID) {
            output.writeString(fieldNumberSessionID, sessionID);
        }
        // The lists are written on every call, unlike the optional strings, which depend on their
        // flags.
        output.writeList(fieldNumberAdsReport, 8, adsReport);
        output.writeList(fieldNumberMisReport, 8, misReport);
    }

    static ProtoMISReportingReq parseFields(InputReader input) throws IOException {
        // Field numbers of 0 or less end the loop, and unhandled numbers are consumed so the next
        // tag is read from the right place. List fields that never appear leave the builder's
        // initial empty vectors in place.
        int tag = getNextFieldNumber(input);
        final Builder newBuilder = ProtoMISReportingReq.newBuilder();
        while (tag > 0) {
            boolean tagNotFound = !populateBuilderWithField(input, newBuilder, tag);
            if (tagNotFound) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            tag = getNextFieldNumber(input);
        }
        return newBuilder.build();
    }

    static int getNextFieldNumber(InputReader input)
        throws IOException {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(final InputReader input,
        final Builder builder, final int tag) throws IOException {
        int currentTag = tag;
        switch (currentTag) {
            case fieldNumberMisType:
            // If field number 1 appears more than once, each occurrence overwrites the earlier
            // value, so the last one read wins.
            builder.setMisType(input.readString(tag));
            break;
            case fieldNumberSessionID:
            builder.setSessionID(input.readString(tag));
            break;
            case fieldNumberAdsReport:
            // readMessages returns the raw bytes of each nested entry. Each element is decoded on
            // its own reader and appended in order, so two entries produce two ProtoAdsReport
            // objects in the order read.
            Vector byteArray = input.readMessages(tag);
            for (int i = 0; i < byteArray.size(); i++) {
                byte[] bytes = (byte[])byteArray.elementAt(i);
                final ProtoAdsReport.Builder subBuilder = ProtoAdsReport.newBuilder();
                // The nested reader takes this class's handler, not ProtoAdsReport's, so unknown
                // tags inside ads reports go to the handler set on ProtoMISReportingReq.
                final InputReader reader = new InputReader(bytes, unknownTagHandler);
                // currentTag is reused as the nested loop's field number. The outer switch has
                // already chosen this case, so overwriting it does not change which branch runs.
                currentTag = -1;
                boolean fallingThrough = true;
                // Reads fields until a field number of 0 or less ends the nested message. As in
                // parseFields, the content of a field number ProtoAdsReport does not handle is
                // read and dropped.
                while (fallingThrough) {
                    currentTag = getNextFieldNumber(reader);
                    fallingThrough = currentTag > 0;
                    if (fallingThrough && !ProtoAdsReport.populateBuilderWithField(reader, subBuilder, currentTag)) {
                        reader.getPreviousTagDataTypeAndReadContent();
                    }
                }
                byte[] a1 = null;
                a1 = null;
                bytes = null;
                // The sub-builder is built only after its loop ends, so each ProtoAdsReport holds
                // every field read from its bytes.
                builder.addElementAdsReport(subBuilder.build());
            }
            
            break;
            case fieldNumberMisReport:
            // Decodes entries the same way as the ads reports, but each entry goes through
            // ProtoMISReport.populateBuilderWithField, so repeated key and data fields inside one
            // entry accumulate in that entry's lists.
            Vector stubArray = input.readMessages(tag);
            for (int i = 0; i < stubArray.size(); i++) {
                byte[] stub = (byte[])stubArray.elementAt(i);
                final ProtoMISReport.Builder subBuilder = ProtoMISReport.newBuilder();
                final InputReader reader = new InputReader(stub, unknownTagHandler);
                currentTag = -1;
                boolean fallingThrough = true;
                // Reads fields until a field number of 0 or less ends the nested message. As
                // in parseFields, the content of a field number ProtoMISReport does not handle
                // is read and dropped.
                while (fallingThrough) {
                    currentTag = getNextFieldNumber(reader);
                    fallingThrough = currentTag > 0;
                    if (fallingThrough && !ProtoMISReport.populateBuilderWithField(reader, subBuilder, currentTag)) {
                        reader.getPreviousTagDataTypeAndReadContent();
                    }
                }
                byte[] a2 = null;
                a2 = null;
                stub = null;
                builder.addElementMisReport(subBuilder.build());
            }
            
            break;
            default:
            return false;
        }
        return true;
    }

    /**
     * Starts with empty vectors, so a message built without touching the lists writes no list
     * entries, and its getters return empty vectors rather than null.
     */
    public static class Builder {
        private String misType;
        private boolean hasMisType;
        private String sessionID;
        private boolean hasSessionID;
        private Vector adsReport =  new Vector(); 
        private boolean hasAdsReport;
        private Vector misReport =  new Vector(); 
        private boolean hasMisReport;

        private Builder() {
            hasMisType = false;
            hasSessionID = false;
            hasAdsReport = false;
            hasMisReport = false;
        }

        /**
         * Marks misType present even when value is null, since the flag depends on the call, not
         * on the value.
         */
        public Builder setMisType(String value) {
            this.misType = value;
            hasMisType = true;
            return this;
        }

        public Builder setSessionID(String value) {
            this.sessionID = value;
            hasSessionID = true;
            return this;
        }

        public Builder setAdsReport(Vector value) {
            if (!hasAdsReport) {
            hasAdsReport = true;
            }
            this.adsReport = value;
            return this;
        }

        /**
         * Appends to whatever vector is current, including one installed by setAdsReport.
         */
        public Builder addElementAdsReport(ProtoAdsReport value) {
            if (!hasAdsReport) {
            hasAdsReport = true;
            }
            adsReport.addElement(value);
            return this;
        }

        public Builder setMisReport(Vector value) {
            if (!hasMisReport) {
            hasMisReport = true;
            }
            this.misReport = value;
            return this;
        }

        public Builder addElementMisReport(ProtoMISReport value) {
            if (!hasMisReport) {
            hasMisReport = true;
            }
            misReport.addElement(value);
            return this;
        }

        public ProtoMISReportingReq build() {
            return new ProtoMISReportingReq(this);
        }
    }

    /**
     * Static and shared by all parses of this class and its nested entries, so replacing it
     * affects only readers created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        ProtoMISReportingReq.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoMISReportingReq parseFrom(final byte[] data) throws IOException {
        return ProtoMISReportingReq.parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoMISReportingReq parseFrom(final InputStream inputStream) throws IOException {
        return ProtoMISReportingReq.parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ProtoMISReportingReq parseDelimitedFrom(final InputStream inputStream) throws IOException {
        // Reads the length prefix first, then limits the stream to that many bytes so the next
        // message in the stream is left unread.
        final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        final InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream,size), unknownTagHandler);
        return ProtoMISReportingReq.parseFields(inputReader);
    }
}
