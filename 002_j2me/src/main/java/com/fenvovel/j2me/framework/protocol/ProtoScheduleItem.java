/*
 * Holds one schedule entry that travels in the protocol buffers wire format: three long ids, four
 * optional strings and two repeated string lists. A caller fills a Builder, whose setters record
 * each value and a presence flag, and build() copies both into the message's final fields. To
 * serialize, computeSize and writeFields emit each scalar field only when its flag is set, while
 * both lists always go to the list calls. To parse, parseFields reads field numbers from an
 * InputReader and hands each to populateBuilderWithField, letting the reader skip any number not
 * matched. One static unknownTagHandler is shared by every parse entry point.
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

public final class ProtoScheduleItem extends AbstractOutputWriter {

    /**
     * Shared by every InputReader created in parseFrom and parseDelimitedFrom; a handler installed
     * through setUnknownTagHandler applies only to readers created after the call.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final long id;
    /**
     * These numbers drive the switch in populateBuilderWithField, but computeSize and writeFields
     * pass literal 1 to 9 instead, so renumbering a field means changing those literals too.
     */
    private static final int fieldNumberId = 1;
    /**
     * A separate flag is kept because a long of 0 or a null string cannot by itself show whether
     * the field was present.
     */
    private final boolean hasId;
    private final long movieId;
    private static final int fieldNumberMovieId = 2;
    private final boolean hasMovieId;
    private final long theaterId;
    private static final int fieldNumberTheaterId = 3;
    private final boolean hasTheaterId;
    private final String vendorName;
    private static final int fieldNumberVendorName = 4;
    private final boolean hasVendorName;
    private final String vendorTheaterId;
    private static final int fieldNumberVendorTheaterId = 5;
    private final boolean hasVendorTheaterId;
    private final String ticketURI;
    private static final int fieldNumberTicketURI = 6;
    private final boolean hasTicketURI;
    /**
     * The lists have no presence flag in the message; they are always handed to computeListSize
     * and writeList, empty or not.
     */
    private final Vector showTimes;
    private static final int fieldNumberShowTimes = 7;
    private final String showTimeString;
    private static final int fieldNumberShowTimeString = 8;
    private final boolean hasShowTimeString;
    private final Vector showPageTimes;
    private static final int fieldNumberShowPageTimes = 9;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The Vectors are assigned by reference, so strings added to the builder's lists after build()
     * also appear in this message.
     */
    private ProtoScheduleItem(Builder builder) {
        this.id = builder.id;
        this.hasId = builder.hasId;
        this.movieId = builder.movieId;
        this.hasMovieId = builder.hasMovieId;
        this.theaterId = builder.theaterId;
        this.hasTheaterId = builder.hasTheaterId;
        this.vendorName = builder.vendorName;
        this.hasVendorName = builder.hasVendorName;
        this.vendorTheaterId = builder.vendorTheaterId;
        this.hasVendorTheaterId = builder.hasVendorTheaterId;
        this.ticketURI = builder.ticketURI;
        this.hasTicketURI = builder.hasTicketURI;
        this.showTimes = builder.showTimes;
        this.showTimeString = builder.showTimeString;
        this.hasShowTimeString = builder.hasShowTimeString;
        this.showPageTimes = builder.showPageTimes;
    }

    /**
     * Returns 0 when the field was never set, so callers must check hasId to tell an absent id
     * from an id of 0.
     */
    public long getId() {
        return id;
    }

    public boolean hasId() {
        return hasId;
    }
 
    public long getMovieId() {
        return movieId;
    }

    public boolean hasMovieId() {
        return hasMovieId;
    }
 
    public long getTheaterId() {
        return theaterId;
    }

    public boolean hasTheaterId() {
        return hasTheaterId;
    }
 
    public String getVendorName() {
        return vendorName;
    }

    public boolean hasVendorName() {
        return hasVendorName;
    }
 
    public String getVendorTheaterId() {
        return vendorTheaterId;
    }

    public boolean hasVendorTheaterId() {
        return hasVendorTheaterId;
    }
 
    public String getTicketURI() {
        return ticketURI;
    }

    public boolean hasTicketURI() {
        return hasTicketURI;
    }
 
    /**
     * @return Vector where each element is of type String
     */
    public Vector getShowTimes() {
        // Returns the stored Vector itself, so changes made by the caller change this message and
        // what writeFields later emits.
        return showTimes;
    }
 
    public String getShowTimeString() {
        return showTimeString;
    }

    public boolean hasShowTimeString() {
        return hasShowTimeString;
    }
 
    /**
     * @return Vector where each element is of type String
     */
    public Vector getShowPageTimes() {
        return showPageTimes;
    }

    /**
     * Scalars whose flag is false are left out; both lists are always printed through
     * Vector.toString, and each entry ends with three spaces.
     */
    public String toString() {
        String str = "";
        str += this.getClass().getName() + "(";
        if (hasId) {
            str += "id = " + id + "   ";
        }
        if (hasMovieId) {
            str += "movieId = " + movieId + "   ";
        }
        if (hasTheaterId) {
            str += "theaterId = " + theaterId + "   ";
        }
        if (hasVendorName) {
            str += "vendorName = " + vendorName + "   ";
        }
        if (hasVendorTheaterId) {
            str += "vendorTheaterId = " + vendorTheaterId + "   ";
        }
        if (hasTicketURI) {
            str += "ticketURI = " + ticketURI + "   ";
        }
        str += "showTimes = " + showTimes + "   ";
        if (hasShowTimeString) {
            str += "showTimeString = " + showTimeString + "   ";
        }
        str += "showPageTimes = " + showPageTimes + "   ";
        str += ")";
        return str;
    }

    /**
     * Must count exactly what writeFields emits, field by field and under the same flag checks, or
     * the reported size will not match the written bytes.
     */
    public int computeSize() {
        int size = 0;
        if (hasId) {
            size += ComputeSizeUtil.computeLongSize(1, id);
        }
        if (hasMovieId) {
            size += ComputeSizeUtil.computeLongSize(2, movieId);
        }
        if (hasTheaterId) {
            size += ComputeSizeUtil.computeLongSize(3, theaterId);
        }
        if (hasVendorName) {
            size += ComputeSizeUtil.computeStringSize(4, vendorName);
        }
        if (hasVendorTheaterId) {
            size += ComputeSizeUtil.computeStringSize(5, vendorTheaterId);
        }
        if (hasTicketURI) {
            size += ComputeSizeUtil.computeStringSize(6, ticketURI);
        }
        // The middle argument is the same element-type code that writeFields passes for this list.
        size += ComputeSizeUtil.computeListSize(7, 1, showTimes);
        if (hasShowTimeString) {
            size += ComputeSizeUtil.computeStringSize(8, showTimeString);
        }
        size += ComputeSizeUtil.computeListSize(9, 1, showPageTimes);
        // Adds nothing for this message, because no field holds a nested message.
        size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }

    /**
     * Fields are written in ascending field-number order, and unset scalars are skipped entirely
     * rather than written as defaults.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasId) {
            output.writeLong(1, id);
        }
        if (hasMovieId) {
            output.writeLong(2, movieId);
        }
        if (hasTheaterId) {
            output.writeLong(3, theaterId);
        }
        if (hasVendorName) {
            output.writeString(4, vendorName);
        }
        if (hasVendorTheaterId) {
            output.writeString(5, vendorTheaterId);
        }
        if (hasTicketURI) {
            output.writeString(6, ticketURI);
        }
        output.writeList(7, 1, showTimes);
        if (hasShowTimeString) {
            output.writeString(8, showTimeString);
        }
        output.writeList(9, 1, showPageTimes);
    }

    /**
     * The loop ends once the reader returns a field number of zero or less. For example, input
     * holding field 1 and then field 7 twice gives setId followed by two addElementShowTimes
     * calls, so showTimes holds two strings in the order they were read. Input with no fields
     * yields a message whose flags are all false and whose lists are empty.
     */
    static ProtoScheduleItem parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        ProtoScheduleItem.Builder builder = newBuilder();

        while (fieldNumber > 0) {
            boolean found = populateBuilderWithField(input, builder, fieldNumber);
            if (!found) {
                // Consumes the unmatched field's content so that the next getNextFieldNumber
                // starts at the following tag instead of inside that payload.
                input.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Returns false only for field numbers outside 1 to 9. A scalar field that appears twice keeps
     * its last value, while each occurrence of field 7 or 9 appends one string.
     */
    static boolean populateBuilderWithField(InputReader input, ProtoScheduleItem.Builder builder, int fieldNumber) throws IOException {
        boolean done = true;

        switch (fieldNumber) {

            case fieldNumberId:
                builder.setId(input.readLong(fieldNumber));
                break;
            case fieldNumberMovieId:
                builder.setMovieId(input.readLong(fieldNumber));
                break;
            case fieldNumberTheaterId:
                builder.setTheaterId(input.readLong(fieldNumber));
                break;
            case fieldNumberVendorName:
                builder.setVendorName(input.readString(fieldNumber));
                break;
            case fieldNumberVendorTheaterId:
                builder.setVendorTheaterId(input.readString(fieldNumber));
                break;
            case fieldNumberTicketURI:
                builder.setTicketURI(input.readString(fieldNumber));
                break;
            case fieldNumberShowTimes:
                builder.addElementShowTimes(input.readString(fieldNumber));
                break;
            case fieldNumberShowTimeString:
                builder.setShowTimeString(input.readString(fieldNumber));
                break;
            case fieldNumberShowPageTimes:
                builder.addElementShowPageTimes(input.readString(fieldNumber));
                break;
            default:
                done = false;
        }
        return done;
    }

    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static ProtoScheduleItem parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoScheduleItem parseFrom(InputStream in) throws IOException {
        return parseFields(new InputReader(in, unknownTagHandler));
    }

    /**
     * Reads a length prefix first and limits the reader to that many bytes, so data after this
     * message on the stream stays unread for the next parse.
     */
    public static ProtoScheduleItem parseDelimitedFrom(InputStream in) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(in);
        return parseFields(new InputReader(new DelimitedInputStream(in, size), unknownTagHandler));
    }

    /**
     * Builder class for ProtoScheduleItem
     */
    public static class Builder {

        /**
         * Every scalar starts unset with a false flag, and each builder gets its own fresh
         * Vectors.
         */
        private long id;
        private boolean hasId = false;
        private long movieId;
        private boolean hasMovieId = false;
        private long theaterId;
        private boolean hasTheaterId = false;
        private String vendorName;
        private boolean hasVendorName = false;
        private String vendorTheaterId;
        private boolean hasVendorTheaterId = false;
        private String ticketURI;
        private boolean hasTicketURI = false;
        private Vector showTimes = new Vector();
        private boolean hasShowTimes = false;
        private String showTimeString;
        private boolean hasShowTimeString = false;
        private Vector showPageTimes = new Vector();
        private boolean hasShowPageTimes = false;

        private Builder() {
        }

  
        public Builder setId(long id) {
            this.id = id;
            this.hasId = true;
            return this;
        }
 
        public Builder setMovieId(long movieId) {
            this.movieId = movieId;
            this.hasMovieId = true;
            return this;
        }
 
        public Builder setTheaterId(long theaterId) {
            this.theaterId = theaterId;
            this.hasTheaterId = true;
            return this;
        }
 
        public Builder setVendorName(String vendorName) {
            this.vendorName = vendorName;
            this.hasVendorName = true;
            return this;
        }
 
        public Builder setVendorTheaterId(String vendorTheaterId) {
            this.vendorTheaterId = vendorTheaterId;
            this.hasVendorTheaterId = true;
            return this;
        }
 
        public Builder setTicketURI(String ticketURI) {
            this.ticketURI = ticketURI;
            this.hasTicketURI = true;
            return this;
        }
 
        /**
         * Replaces the builder's Vector with the caller's by reference; later addElementShowTimes
         * calls then append into the caller's Vector, and passing null makes those calls throw
         * NullPointerException.
         */
        public Builder setShowTimes(Vector showTimes) {
            if (!hasShowTimes) {
                this.hasShowTimes = true;
            }
            this.showTimes = showTimes;
            return this;
        }
 
        public Builder addElementShowTimes(String value) {
            if (!hasShowTimes) {
                this.hasShowTimes = true;
            }
            this.showTimes.addElement(value);
            return this;
        }
 
        public Builder setShowTimeString(String showTimeString) {
            this.showTimeString = showTimeString;
            this.hasShowTimeString = true;
            return this;
        }
 
        public Builder setShowPageTimes(Vector showPageTimes) {
            if (!hasShowPageTimes) {
                this.hasShowPageTimes = true;
            }
            this.showPageTimes = showPageTimes;
            return this;
        }
 
        /**
         * Appends to whatever Vector is current, which may be one passed earlier to
         * setShowPageTimes.
         */
        public Builder addElementShowPageTimes(String value) {
            if (!hasShowPageTimes) {
                this.hasShowPageTimes = true;
            }
            this.showPageTimes.addElement(value);
            return this;
        }
 
        /**
         * May be called more than once, and every message built this way shares this builder's two
         * Vectors.
         */
        public ProtoScheduleItem build() {
            return new ProtoScheduleItem(this);
        }

    }
}
