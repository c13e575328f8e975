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
 * Immutable request message holding two stops, two int settings and a session string. Each field
 * has a presence flag, and only flagged fields are sized, written and printed, so an unset int is
 * left out rather than sent as zero.
 */
public final class ProtoStaticRouteReq extends AbstractOutputWriter {

    /**
     * Shared by every parse of this class, including the nested stop readers built in
     * populateBuilderWithField. Replacing it changes decoding for all later calls.
     */
    private static UnknownTagHandler unknownTagHandler;

    private final ProtoStop dest;
    /**
     * Field numbers are repeated as literal case labels in populateBuilderWithField. Changing one
     * here without the matching case means what writeFields produces no longer reads back into the
     * same field.
     */
    private static final int fieldNumberDest = 1;
    private final boolean hasDest;

    private final ProtoStop orig;
    private static final int fieldNumberOrig = 2;
    private final boolean hasOrig;

    private final int routeStyle;
    private static final int fieldNumberRouteStyle = 3;
    private final boolean hasRouteStyle;

    private final int avoidSetting;
    private static final int fieldNumberAvoidSetting = 4;
    private final boolean hasAvoidSetting;

    private final String navSessionID;
    private static final int fieldNumberNavSessionID = 5;
    private final boolean hasNavSessionID;
    static {
        unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    }

    /**
     * Create a new instance of Builder
     *
     * @see Builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private ProtoStop dest;
        private boolean hasDest = false;

        private ProtoStop orig;
        private boolean hasOrig = false;

        private int routeStyle;
        private boolean hasRouteStyle = false;

        private int avoidSetting;
        private boolean hasAvoidSetting = false;

        private String navSessionID;
        private boolean hasNavSessionID = false;

        private Builder() {
        }

		/**
		 * A null value still sets hasDest. computeSize and writeFields then call
		 * dest.computeSize() on null, so pass null only if the message is never sized or written.
		 */
		public Builder setDest(ProtoStop value) {
			dest = value;
			hasDest = true;
			return this;
		}

		/**
		 * Same rule as setDest: hasOrig becomes true even for a null value.
		 */
		public Builder setOrig(ProtoStop value) {
			orig = value;
			hasOrig = true;
			return this;
		}

		public Builder setRouteStyle(int value) {
			routeStyle = value;
			hasRouteStyle = true;
			return this;
		}

		public Builder setAvoidSetting(int value) {
			avoidSetting = value;
			hasAvoidSetting = true;
			return this;
		}

		public Builder setNavSessionID(String value) {
			navSessionID = value;
			hasNavSessionID = true;
			return this;
		}

        /**
         * Create a new instance of "ProtoStaticRouteReq" from this builder
         *
         * @return instance of ProtoStaticRouteReq
         */
        public ProtoStaticRouteReq build() {
            // The builder is not reset, so calling build again yields another message that shares
            // the same stop objects.
            return new ProtoStaticRouteReq(this);
        }
    }

    /*
     * Constuctor
     */
    private ProtoStaticRouteReq(Builder builder) {
        dest = builder.dest;
        hasDest = builder.hasDest;
        orig = builder.orig;
        hasOrig = builder.hasOrig;
        routeStyle = builder.routeStyle;
        hasRouteStyle = builder.hasRouteStyle;
        avoidSetting = builder.avoidSetting;
        hasAvoidSetting = builder.hasAvoidSetting;
        navSessionID = builder.navSessionID;
        hasNavSessionID = builder.hasNavSessionID;
    }

    /**
     * Get <code>dest</code>
	 *
     * @return value {@link ProtoStop}
     */
    public ProtoStop getDest() {
        return dest;
    }

    /**
     * Check if <code>dest</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasDest() {
        return hasDest;
    }

    /**
     * Get <code>orig</code>
	 *
     * @return value {@link ProtoStop}
     */
    public ProtoStop getOrig() {
        return orig;
    }

    /**
     * Check if <code>orig</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasOrig() {
        return hasOrig;
    }

    /**
     * Get <code>routeStyle</code>
	 *
     * @return value int
     */
    public int getRouteStyle() {
        return routeStyle;
    }

    /**
     * Check if <code>routeStyle</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasRouteStyle() {
        return hasRouteStyle;
    }

    /**
     * Get <code>avoidSetting</code>
	 *
     * @return value int
     */
    public int getAvoidSetting() {
        return avoidSetting;
    }

    /**
     * Check if <code>avoidSetting</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasAvoidSetting() {
        return hasAvoidSetting;
    }

    /**
     * Get <code>navSessionID</code>
	 *
     * @return value String
     */
    public String getNavSessionID() {
        return navSessionID;
    }

    /**
     * Check if <code>navSessionID</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasNavSessionID() {
        return hasNavSessionID;
    }

    /**
     * Returns this object class's name and all of the
	 * initialized fields, including the values of the
	 * the fields. The format of the returned
	 * string is undetermined and subject to
	 * change, use for debugging only.
     *
     * @return All initialized fields
     */
    public String toString() {
        String ls = "";
        ls += getClass().getName() + "(";
        if (hasDest) {
            ls += "dest" + " = " + dest + "   ";
        }
        if (hasOrig) {
            ls += "orig" + " = " + orig + "   ";
        }
        if (hasRouteStyle) {
            ls += "routeStyle" + " = " + routeStyle + "   ";
        }
        if (hasAvoidSetting) {
            ls += "avoidSetting" + " = " + avoidSetting + "   ";
        }
        if (hasNavSessionID) {
            ls += "navSessionID" + " = " + navSessionID + "   ";
        }
        ls += ")";
        return ls;
    }

    /**
     * Calculate the size in bytes of this object
     *
     * @return the size in bytes of this object
     */
    public int computeSize() {
        // Must equal the byte count writeFields emits, because an enclosing message uses this
        // value as this message's length prefix. Summing in a different order from writing is
        // harmless, since only the total matters.
        int size = 0;
        if (hasRouteStyle) {
           size += ComputeSizeUtil.computeIntSize(fieldNumberRouteStyle, routeStyle);
        }
        if (hasAvoidSetting) {
           size += ComputeSizeUtil.computeIntSize(fieldNumberAvoidSetting, avoidSetting);
        }
        if (hasNavSessionID) {
           size += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
        }
        size += computeNestedMessageSize();

        return size;
    }

    /**
     * Each nested size includes the tag and length prefix around the child's own size. The child
     * size is recomputed on every call.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        if (hasDest) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberDest, dest.computeSize());
        }
        if (hasOrig) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberOrig, orig.computeSize());
        }

        return size;
    }

    /**
     * Write the content of the fields to an outputwriter
     *
     * @param output
     *            outputwriter
     * @throws IOException
     *             if something went wrong
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasDest) {
           // The length written here is recomputed from dest and must match what dest.writeFields
           // emits next. Otherwise a reader frames the following fields wrongly.
           output.writeMessage(fieldNumberDest, dest.computeSize());
           dest.writeFields(output);
        }
        if (hasOrig) {
           output.writeMessage(fieldNumberOrig, orig.computeSize());
           orig.writeFields(output);
        }
        if (hasRouteStyle) {
           output.writeInt(fieldNumberRouteStyle, routeStyle);
        }
        if (hasAvoidSetting) {
           output.writeInt(fieldNumberAvoidSetting, avoidSetting);
        }
        if (hasNavSessionID) {
           output.writeString(fieldNumberNavSessionID, navSessionID);
        }
    }

    /**
     * Reads tags until getNextFieldNumber returns zero or less. A scalar field that appears twice
     * keeps its last value, because the setters overwrite.
     */
    static ProtoStaticRouteReq parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoStaticRouteReq.newBuilder();
        while (fieldNumber > 0) {
            boolean hasField = populateBuilderWithField(input, builder, fieldNumber);
            if (!hasField) {
                // An unrecognized field number leaves its content unread. This call consumes it so
                // the next read starts on a tag.
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(
            InputReader input,
            Builder builder, int fieldNumber) throws IOException {
        boolean hasField = true;
        switch (fieldNumber) {
            case 1: {
                // Each embedded message arrives as a raw byte array and is decoded with its own
                // reader. When several are present, the last one becomes dest.
                Vector values = input.readMessages(fieldNumber);
                for (int i = 0; i < values.size(); i++) {
                    byte[] data = (byte[]) values.elementAt(i);
                    ProtoStop.Builder subBuilder = ProtoStop.newBuilder();
                    InputReader newInput = new InputReader(data, unknownTagHandler);

                    int subFieldNumber = -1;
                    boolean hasSubField = true;
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoStop does not handle is
                    // read and dropped.
                    while (hasSubField) {
                        subFieldNumber = getNextFieldNumber(newInput);
                        hasSubField = subFieldNumber > 0;
                        if (hasSubField && !ProtoStop.populateBuilderWithField(newInput, subBuilder, subFieldNumber)) {
                            newInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    // Only drops local references; the result does not depend on it.
                    data = null;
                    newInput = null;
                    builder.setDest(subBuilder.build());
                }
                break;
            }
            case 2: {
                Vector values = input.readMessages(fieldNumber);
                for (int i = 0; i < values.size(); i++) {
                    byte[] data = (byte[]) values.elementAt(i);
                    ProtoStop.Builder subBuilder = ProtoStop.newBuilder();
                    InputReader newInput = new InputReader(data, unknownTagHandler);

                    int subFieldNumber = -1;
                    boolean hasSubField = true;
                    while (hasSubField) {
                        subFieldNumber = getNextFieldNumber(newInput);
                        hasSubField = subFieldNumber > 0;
                        if (hasSubField && !ProtoStop.populateBuilderWithField(newInput, subBuilder, subFieldNumber)) {
                            newInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    data = null;
                    newInput = null;
                    builder.setOrig(subBuilder.build());
                }
                break;
            }
            case 3: {
                builder.setRouteStyle(input.readInt(fieldNumber));
                break;
            }
            case 4: {
                builder.setAvoidSetting(input.readInt(fieldNumber));
                break;
            }
            case 5: {
                builder.setNavSessionID(input.readString(fieldNumber));
                break;
            }
            // Returning false makes parseFields skip the field's content.
            default: hasField = false;
        }

        return hasField;
    }

    /**
     * Set a customized unknown tag handler. An unknown tag is a tag in the
     * input stream that is not defined in the protofile
     *
     * @param handler The custom unknown tag handler
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        // Applies to every later parse of this class, including the stops nested in it. Other
        // message classes keep their own handler.
        unknownTagHandler = handler;
    }

    /**
     * Create a new instance of ProtoStaticRouteReq from a byte array
     *
     * @param data
     *            byte array containing ProtoStaticRouteReq info
     * @return the new ProtoStaticRouteReq
     * @throws IOException
     *             if something went wrong
     */
    public static ProtoStaticRouteReq parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Create a new instance of ProtoStaticRouteReq from an inputstream
     *
     * @param input
     *            InputStream containing ProtoStaticRouteReq info
     * @return the new ProtoStaticRouteReq
     * @throws IOException
     *             if something went wrong
     */
    public static ProtoStaticRouteReq parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }

    /**
     * Create a new instance of ProtoStaticRouteReq from a delimited
     * inputstream
     *
     * @param input
     *            InputStream containing ProtoStaticRouteReq info
     * @return the new ProtoStaticRouteReq
     * @throws IOException
     *             if something went wrong
     */
    public static ProtoStaticRouteReq parseDelimitedFrom(InputStream input) throws IOException {
        // The size prefix bounds the reader, so bytes after this message stay in the stream for
        // the next read.
        final int size = DelimitedSizeUtil.readDelimitedSize(input);
        InputReader reader = new InputReader(new DelimitedInputStream(input, size), unknownTagHandler);
        return parseFields(reader);
    }

}
