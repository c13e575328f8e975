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
 * Immutable message with eleven optional fields, each with a presence flag. It also has one
 * repeated string field, categories, which has no flag and is always sized, written and printed.
 */
public final class ProtoStopPoiWrapper extends AbstractOutputWriter {

    /**
     * Shared by every parse of this class, including the nested stop and poi readers. Replacing it
     * affects all later calls.
     */
    private static UnknownTagHandler unknownTagHandler;

    private final int type;
    /**
     * Each field number is repeated as a literal case label in populateBuilderWithField. The two
     * must change together, or written data no longer reads back into the same field.
     */
    private static final int fieldNumberType = 1;
    private final boolean hasType;

    private final int status;
    private static final int fieldNumberStatus = 2;
    private final boolean hasStatus;

    /**
     * id and the three trailing time and event fields are longs. Sizing and writing must use the
     * same long variant, or the length prefix an enclosing message writes no longer matches the
     * bytes.
     */
    private final long id;
    private static final int fieldNumberId = 3;
    private final boolean hasId;

    private final String label;
    private static final int fieldNumberLabel = 4;
    private final boolean hasLabel;

    private final String sharedFromUser;
    private static final int fieldNumberSharedFromUser = 5;
    private final boolean hasSharedFromUser;

    private final String sharedFromPTN;
    private static final int fieldNumberSharedFromPTN = 6;
    private final boolean hasSharedFromPTN;

    /**
     * Unlike the other fields, no presence flag reaches the message. The builder's hasCategories
     * stays in the builder.
     */
    private final Vector categories;
    private static final int fieldNumberCategories = 7;

    private final ProtoStop stop;
    private static final int fieldNumberStop = 8;
    private final boolean hasStop;

    private final ProtoBasePoi poi;
    private static final int fieldNumberPoi = 9;
    private final boolean hasPoi;

    private final long createTime;
    private static final int fieldNumberCreateTime = 10;
    private final boolean hasCreateTime;

    private final long updateTime;
    private static final int fieldNumberUpdateTime = 11;
    private final boolean hasUpdateTime;

    private final long eventId;
    private static final int fieldNumberEventId = 12;
    private final boolean hasEventId;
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
        private int type;
        private boolean hasType = false;

        private int status;
        private boolean hasStatus = false;

        private long id;
        private boolean hasId = false;

        private String label;
        private boolean hasLabel = false;

        private String sharedFromUser;
        private boolean hasSharedFromUser = false;

        private String sharedFromPTN;
        private boolean hasSharedFromPTN = false;

        /**
         * Starts empty, so a builder that never touches categories produces an empty list rather
         * than null.
         */
        private Vector categories = new Vector();
        private boolean hasCategories = false;

        private ProtoStop stop;
        private boolean hasStop = false;

        private ProtoBasePoi poi;
        private boolean hasPoi = false;

        private long createTime;
        private boolean hasCreateTime = false;

        private long updateTime;
        private boolean hasUpdateTime = false;

        private long eventId;
        private boolean hasEventId = false;

        private Builder() {
        }

		public Builder setType(int value) {
			type = value;
			hasType = true;
			return this;
		}

		public Builder setStatus(int value) {
			status = value;
			hasStatus = true;
			return this;
		}

		public Builder setId(long value) {
			id = value;
			hasId = true;
			return this;
		}

		public Builder setLabel(String value) {
			label = value;
			hasLabel = true;
			return this;
		}

		public Builder setSharedFromUser(String value) {
			sharedFromUser = value;
			hasSharedFromUser = true;
			return this;
		}

		public Builder setSharedFromPTN(String value) {
			sharedFromPTN = value;
			hasSharedFromPTN = true;
			return this;
		}

		/**
		 * Stores the caller's Vector itself, not a copy, so later changes to it show up in the
		 * message. After a null value, addElementCategories throws NullPointerException, and
		 * sizing and writing receive null.
		 */
		public Builder setCategories(Vector values) {
			if(!hasCategories) hasCategories = true;
			categories = values;
			return this;
		}

		/**
		 * Add a new value to the values-Vector
		 *
		 * @param value
		 * @return Instance of Builder
		 */
		public Builder addElementCategories(String value) {
			// Appends to whatever Vector is current, including one passed earlier to
			// setCategories.
			if(!hasCategories) hasCategories = true;
			categories.addElement(value);
			return this;
		}

		/**
		 * A null value still sets hasStop. computeSize and writeFields then call
		 * stop.computeSize() on null.
		 */
		public Builder setStop(ProtoStop value) {
			stop = value;
			hasStop = true;
			return this;
		}

		/**
		 * Same rule as setStop: hasPoi becomes true even for a null value.
		 */
		public Builder setPoi(ProtoBasePoi value) {
			poi = value;
			hasPoi = true;
			return this;
		}

		public Builder setCreateTime(long value) {
			createTime = value;
			hasCreateTime = true;
			return this;
		}

		public Builder setUpdateTime(long value) {
			updateTime = value;
			hasUpdateTime = true;
			return this;
		}

		public Builder setEventId(long value) {
			eventId = value;
			hasEventId = true;
			return this;
		}

        /**
         * Create a new instance of "ProtoStopPoiWrapper" from this builder
         *
         * @return instance of ProtoStopPoiWrapper
         */
        public ProtoStopPoiWrapper build() {
            return new ProtoStopPoiWrapper(this);
        }
    }

    /*
     * Constuctor
     */
    private ProtoStopPoiWrapper(Builder builder) {
        type = builder.type;
        hasType = builder.hasType;
        status = builder.status;
        hasStatus = builder.hasStatus;
        id = builder.id;
        hasId = builder.hasId;
        label = builder.label;
        hasLabel = builder.hasLabel;
        sharedFromUser = builder.sharedFromUser;
        hasSharedFromUser = builder.hasSharedFromUser;
        sharedFromPTN = builder.sharedFromPTN;
        hasSharedFromPTN = builder.hasSharedFromPTN;
        // The message holds the builder's Vector itself. Adding categories through the builder
        // after build changes this message too.
        categories = builder.categories;
        stop = builder.stop;
        hasStop = builder.hasStop;
        poi = builder.poi;
        hasPoi = builder.hasPoi;
        createTime = builder.createTime;
        hasCreateTime = builder.hasCreateTime;
        updateTime = builder.updateTime;
        hasUpdateTime = builder.hasUpdateTime;
        eventId = builder.eventId;
        hasEventId = builder.hasEventId;
    }

    /**
     * Get <code>type</code>
	 *
     * @return value int
     */
    public int getType() {
        return type;
    }

    /**
     * Check if <code>type</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasType() {
        return hasType;
    }

    /**
     * Get <code>status</code>
	 *
     * @return value int
     */
    public int getStatus() {
        return status;
    }

    /**
     * Check if <code>status</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasStatus() {
        return hasStatus;
    }

    /**
     * Get <code>id</code>
	 *
     * @return value long
     */
    public long getId() {
        return id;
    }

    /**
     * Check if <code>id</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasId() {
        return hasId;
    }

    /**
     * Get <code>label</code>
	 *
     * @return value String
     */
    public String getLabel() {
        return label;
    }

    /**
     * Check if <code>label</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasLabel() {
        return hasLabel;
    }

    /**
     * Get <code>sharedFromUser</code>
	 *
     * @return value String
     */
    public String getSharedFromUser() {
        return sharedFromUser;
    }

    /**
     * Check if <code>sharedFromUser</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasSharedFromUser() {
        return hasSharedFromUser;
    }

    /**
     * Get <code>sharedFromPTN</code>
	 *
     * @return value String
     */
    public String getSharedFromPTN() {
        return sharedFromPTN;
    }

    /**
     * Check if <code>sharedFromPTN</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasSharedFromPTN() {
        return hasSharedFromPTN;
    }

    /**
     * Get <code>categories</code>
     *
     * @return value
     */
    public Vector getCategories() {
        // Returns the internal Vector. Changes made through it alter both the computed size and
        // the written bytes.
        return categories;
    }

    /**
     * Get <code>stop</code>
	 *
     * @return value {@link ProtoStop}
     */
    public ProtoStop getStop() {
        return stop;
    }

    /**
     * Check if <code>stop</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasStop() {
        return hasStop;
    }

    /**
     * Get <code>poi</code>
	 *
     * @return value {@link ProtoBasePoi}
     */
    public ProtoBasePoi getPoi() {
        return poi;
    }

    /**
     * Check if <code>poi</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasPoi() {
        return hasPoi;
    }

    /**
     * Get <code>createTime</code>
	 *
     * @return value long
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * Check if <code>createTime</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasCreateTime() {
        return hasCreateTime;
    }

    /**
     * Get <code>updateTime</code>
	 *
     * @return value long
     */
    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Check if <code>updateTime</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasUpdateTime() {
        return hasUpdateTime;
    }

    /**
     * Get <code>eventId</code>
	 *
     * @return value long
     */
    public long getEventId() {
        return eventId;
    }

    /**
     * Check if <code>eventId</code> has been intialized
     *
     * @return <code>true</code> if has been initialized, otherwise
     *         <code>false</code>
     */
    public boolean hasEventId() {
        return hasEventId;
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
        if (hasType) {
            ls += "type" + " = " + type + "   ";
        }
        if (hasStatus) {
            ls += "status" + " = " + status + "   ";
        }
        if (hasId) {
            ls += "id" + " = " + id + "   ";
        }
        if (hasLabel) {
            ls += "label" + " = " + label + "   ";
        }
        if (hasSharedFromUser) {
            ls += "sharedFromUser" + " = " + sharedFromUser + "   ";
        }
        if (hasSharedFromPTN) {
            ls += "sharedFromPTN" + " = " + sharedFromPTN + "   ";
        }
        // Printed unconditionally, so an empty list shows as [].
        ls += "categories" + " = " + categories + "   ";
        if (hasStop) {
            ls += "stop" + " = " + stop + "   ";
        }
        if (hasPoi) {
            ls += "poi" + " = " + poi + "   ";
        }
        if (hasCreateTime) {
            ls += "createTime" + " = " + createTime + "   ";
        }
        if (hasUpdateTime) {
            ls += "updateTime" + " = " + updateTime + "   ";
        }
        if (hasEventId) {
            ls += "eventId" + " = " + eventId + "   ";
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
        // Must equal the byte count writeFields emits, since an enclosing message writes this
        // value as the length prefix.
        int size = 0;
        if (hasType) {
           size += ComputeSizeUtil.computeIntSize(fieldNumberType, type);
        }
        if (hasStatus) {
           size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasId) {
           size += ComputeSizeUtil.computeLongSize(fieldNumberId, id);
        }
        if (hasLabel) {
           size += ComputeSizeUtil.computeStringSize(fieldNumberLabel, label);
        }
        if (hasSharedFromUser) {
           size += ComputeSizeUtil.computeStringSize(fieldNumberSharedFromUser, sharedFromUser);
        }
        if (hasSharedFromPTN) {
           size += ComputeSizeUtil.computeStringSize(fieldNumberSharedFromPTN, sharedFromPTN);
        }
        // The second argument must match the one passed to writeList in writeFields, or the
        // computed size and the written bytes diverge.
        size += ComputeSizeUtil.computeListSize(fieldNumberCategories, 1, categories);
        if (hasCreateTime) {
           size += ComputeSizeUtil.computeLongSize(fieldNumberCreateTime, createTime);
        }
        if (hasUpdateTime) {
           size += ComputeSizeUtil.computeLongSize(fieldNumberUpdateTime, updateTime);
        }
        if (hasEventId) {
           size += ComputeSizeUtil.computeLongSize(fieldNumberEventId, eventId);
        }
        size += computeNestedMessageSize();

        return size;
    }

    /**
     * Nested sizes include each child's tag and length prefix, and are recomputed from the
     * children on every call.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        if (hasStop) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberStop, stop.computeSize());
        }
        if (hasPoi) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberPoi, poi.computeSize());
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
        if (hasType) {
           output.writeInt(fieldNumberType, type);
        }
        if (hasStatus) {
           output.writeInt(fieldNumberStatus, status);
        }
        if (hasId) {
           output.writeLong(fieldNumberId, id);
        }
        if (hasLabel) {
           output.writeString(fieldNumberLabel, label);
        }
        if (hasSharedFromUser) {
           output.writeString(fieldNumberSharedFromUser, sharedFromUser);
        }
        if (hasSharedFromPTN) {
           output.writeString(fieldNumberSharedFromPTN, sharedFromPTN);
        }
        // Written without a presence check, in field-number order between fields 6 and 8.
        output.writeList(fieldNumberCategories, 1, categories);
        if (hasStop) {
           // The length written here is recomputed and must match what stop.writeFields emits
           // next. The same holds for poi below.
           output.writeMessage(fieldNumberStop, stop.computeSize());
           stop.writeFields(output);
        }
        if (hasPoi) {
           output.writeMessage(fieldNumberPoi, poi.computeSize());
           poi.writeFields(output);
        }
        if (hasCreateTime) {
           output.writeLong(fieldNumberCreateTime, createTime);
        }
        if (hasUpdateTime) {
           output.writeLong(fieldNumberUpdateTime, updateTime);
        }
        if (hasEventId) {
           output.writeLong(fieldNumberEventId, eventId);
        }
    }

    /**
     * Reads tags until getNextFieldNumber returns zero or less. Scalar fields seen twice keep the
     * last value, while categories collects every occurrence.
     */
    static ProtoStopPoiWrapper parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoStopPoiWrapper.newBuilder();
        while (fieldNumber > 0) {
            boolean hasField = populateBuilderWithField(input, builder, fieldNumber);
            if (!hasField) {
                // Consumes the content of a field number this class does not know, so the next
                // read starts on a tag.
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
                builder.setType(input.readInt(fieldNumber));
                break;
            }
            case 2: {
                builder.setStatus(input.readInt(fieldNumber));
                break;
            }
            case 3: {
                builder.setId(input.readLong(fieldNumber));
                break;
            }
            case 4: {
                builder.setLabel(input.readString(fieldNumber));
                break;
            }
            case 5: {
                builder.setSharedFromUser(input.readString(fieldNumber));
                break;
            }
            case 6: {
                builder.setSharedFromPTN(input.readString(fieldNumber));
                break;
            }
            case 7: {
                // Reads one string per occurrence and appends it in wire order. This is the only
                // case that accumulates instead of overwriting.
                String value = input.readString(fieldNumber);
                builder.addElementCategories(value);
                break;
            }
            case 8: {
                // Each embedded stop is decoded with its own reader. If several arrive, the last
                // one is kept.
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
                    builder.setStop(subBuilder.build());
                }
                break;
            }
            case 9: {
                // Decoded the same way as stop, using ProtoBasePoi's field handling. The last
                // occurrence wins.
                Vector values = input.readMessages(fieldNumber);
                for (int i = 0; i < values.size(); i++) {
                    byte[] data = (byte[]) values.elementAt(i);
                    ProtoBasePoi.Builder subBuilder = ProtoBasePoi.newBuilder();
                    InputReader newInput = new InputReader(data, unknownTagHandler);

                    int subFieldNumber = -1;
                    boolean hasSubField = true;
                    while (hasSubField) {
                        subFieldNumber = getNextFieldNumber(newInput);
                        hasSubField = subFieldNumber > 0;
                        if (hasSubField && !ProtoBasePoi.populateBuilderWithField(newInput, subBuilder, subFieldNumber)) {
                            newInput.getPreviousTagDataTypeAndReadContent();
                        }
                    }
                    data = null;
                    newInput = null;
                    builder.setPoi(subBuilder.build());
                }
                break;
            }
            case 10: {
                builder.setCreateTime(input.readLong(fieldNumber));
                break;
            }
            case 11: {
                builder.setUpdateTime(input.readLong(fieldNumber));
                break;
            }
            case 12: {
                builder.setEventId(input.readLong(fieldNumber));
                break;
            }
            // Returning false tells parseFields to skip this field's content.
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
        // Affects later parses of this class only. Stops and pois nested here are read with this
        // class's handler, because the readers built in populateBuilderWithField take it.
        unknownTagHandler = handler;
    }

    /**
     * Create a new instance of ProtoStopPoiWrapper from a byte array
     *
     * @param data
     *            byte array containing ProtoStopPoiWrapper info
     * @return the new ProtoStopPoiWrapper
     * @throws IOException
     *             if something went wrong
     */
    public static ProtoStopPoiWrapper parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Create a new instance of ProtoStopPoiWrapper from an inputstream
     *
     * @param input
     *            InputStream containing ProtoStopPoiWrapper info
     * @return the new ProtoStopPoiWrapper
     * @throws IOException
     *             if something went wrong
     */
    public static ProtoStopPoiWrapper parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }

    /**
     * Create a new instance of ProtoStopPoiWrapper from a delimited
     * inputstream
     *
     * @param input
     *            InputStream containing ProtoStopPoiWrapper info
     * @return the new ProtoStopPoiWrapper
     * @throws IOException
     *             if something went wrong
     */
    public static ProtoStopPoiWrapper parseDelimitedFrom(InputStream input) throws IOException {
        // The size prefix limits the reader, so bytes after this message remain in the stream.
        final int size = DelimitedSizeUtil.readDelimitedSize(input);
        InputReader reader = new InputReader(new DelimitedInputStream(input, size), unknownTagHandler);
        return parseFields(reader);
    }

}
