/*
 * Represents an immutable message with two optional int fields, latitude as field 1 and longtitude
 * as field 2, each paired with a has-flag. Values enter through the nested Builder, either
 * directly or from the parse loop, and build() copies them into a new Point. computeSize and
 * writeFields both skip unset fields, so they stay consistent with each other. Every parse entry
 * point wraps its input in an InputReader that shares one static UnknownTagHandler.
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

public final class Point extends AbstractOutputWriter {
    /**
     * Static, so one handler serves every Point parse; setUnknownTagHandler swaps it for all later
     * parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    // --------------------- latitude ---------------------
    private final int latitude;
    private static final int fieldNumberLatitude = 1;
    /**
     * Lets an explicitly set latitude of 0 be told apart from an absent one, since both hold the
     * int 0.
     */
    private final boolean hasLatitude;

    // --------------------- longtitude ---------------------
    private final int longtitude;
    private static final int fieldNumberLongtitude = 2;
    private final boolean hasLongtitude;

    public static Builder newBuilder() {
        return new Builder();
    }

    private Point(Builder builder) {
        this.latitude = builder.latitude;
        this.hasLatitude = builder.hasLatitude;
        this.longtitude = builder.longtitude;
        this.hasLongtitude = builder.hasLongtitude;
    }

    public int getLatitude() {
        return latitude;
    }
    public boolean hasLatitude() {
        return hasLatitude;
    }

    public int getLongtitude() {
        return longtitude;
    }
    public boolean hasLongtitude() {
        return hasLongtitude;
    }

    public String toString() {
        String s = "" + this.getClass().getName() + "(";
        if (hasLatitude) {
            s += "latitude = " + latitude + "   ";
        }
        if (hasLongtitude) {
            s += "longtitude = " + longtitude + "   ";
        }
        s += ")";
        return s;
    }

    /**
     * Adds only set fields; a Point built with neither setter has size 0.
     */
    public int computeSize() {
        int result = 0;
        if (hasLatitude) {
            result += ComputeSizeUtil.computeIntSize(fieldNumberLatitude, latitude);
        }
        if (hasLongtitude) {
            result += ComputeSizeUtil.computeIntSize(fieldNumberLongtitude, longtitude);
        }
        result += computeNestedMessageSize();
        return result;
    }

    /**
     * Point has no message-typed fields, so this stays 0.
     */
    private int computeNestedMessageSize() {
        int messageSize = 0;
        return messageSize;
    }

    /**
     * Uses the same has-flag conditions as computeSize; changing one without the other makes the
     * computed size disagree with the written bytes.
     */
    public void writeFields(OutputWriter out) throws IOException {
        if (hasLatitude) {
            out.writeInt(fieldNumberLatitude, latitude);
        }
        if (hasLongtitude) {
            out.writeInt(fieldNumberLongtitude, longtitude);
        }
    }

    /**
     * Reads until getNextFieldNumber returns 0 or less. A field number seen twice keeps the last
     * value, because the builder setters overwrite; for example latitude 5 then 7 yields latitude
     * 7.
     */
    static Point parseFields(InputReader in) throws IOException {
        int fieldNumber = getNextFieldNumber(in);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            boolean handled =
                     populateBuilderWithField(in, builder, fieldNumber);
            if (!handled) {
            	in.getPreviousTagDataTypeAndReadContent();//parse unknown field tag
            }

            fieldNumber = getNextFieldNumber(in);
        }
        return builder.build();
    }
    
    static int getNextFieldNumber(InputReader in)
    throws IOException{
        return in.getNextFieldNumber();
    }

    /**
     * Returns true only for field numbers 1 and 2, after reading their int; for any other number
     * it reads nothing and returns false so the caller skips the content.
     */
    static boolean populateBuilderWithField(
        final InputReader in, final Builder builder, final int fieldNumber)
        throws IOException {
        boolean built = true;
        switch (fieldNumber) {
            case fieldNumberLatitude:
                {
                    int latitude = in.readInt(fieldNumber);
                    builder.setLatitude(latitude);
                }
                break;

            case fieldNumberLongtitude:
                {
                    int longtitude = in.readInt(fieldNumber);
                    builder.setLongtitude(longtitude);
                }
                break;

            default:
                built = false;
        }
        return built;
    }

    /**
     * Collects values before build(); each call to build() makes a separate Point from the current
     * values, and the builder can keep being changed afterwards.
     */
    public static class Builder {
        private int latitude;
        private boolean hasLatitude = false;
        private int longtitude;
        private boolean hasLongtitude = false;

        private Builder() {
        }

        public Builder setLatitude(int latitude) {
            this.latitude = latitude;
            this.hasLatitude = true;
            return this;
        }

        public Builder setLongtitude(int longtitude) {
            this.longtitude = longtitude;
            this.hasLongtitude = true;
            return this;
        }

        public Point build() {
            return new Point(this);
        }
    }

    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    public static Point parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }
    public static Point parseFrom(InputStream in) throws IOException {
        return parseFields(new InputReader(in, unknownTagHandler));
    }
    /**
     * Reads the size prefix first, then parses only that many bytes, leaving the stream at the
     * next message.
     */
    public static Point parseDelimitedFrom(InputStream in)
        throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(in);
        DelimitedInputStream delimitedIn = new DelimitedInputStream(in, size);
        return parseFields(new InputReader(delimitedIn, unknownTagHandler));
    }
}
