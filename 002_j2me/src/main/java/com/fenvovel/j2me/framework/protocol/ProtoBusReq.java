/*
 * An immutable route request message with two nested ProtoStop endpoints and three scalar options,
 * encoded in the protobuf wire format through the javame protobuf library. Callers fill a Builder,
 * then call build() to get an instance. Output runs through computeSize and writeFields, and input
 * runs through the parseFrom variants into parseFields. parseFields walks the tags, and
 * populateBuilderWithField decodes each known field into the Builder. Every field has a presence
 * flag, so only fields that were set are counted, written or printed. Every InputReader created
 * here, nested ones included, shares one static unknown-tag handler.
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

public final class ProtoBusReq extends AbstractOutputWriter {
    /**
     * Shared by every InputReader this class builds, both top-level and nested, so
     * setUnknownTagHandler changes behaviour for all later parses of this type.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    private final ProtoStop start;
    /**
     * Field numbers are the wire tags; the size, write and parse paths all use these constants, so
     * they must match the peer's schema.
     */
    private static final int fieldNumberStart = 1;
    /**
     * True only when the builder's setter was called, not when the value is non-default; a request
     * with routeStyle set to 0 still writes field 3.
     */
    private final boolean hasStart;
    public ProtoStop getStart() { return start; }
    public boolean hasStart() { return hasStart; }
    
    private final ProtoStop end;
    private static final int fieldNumberEnd = 2;
    private final boolean hasEnd;
    public ProtoStop getEnd() { return end; }
    public boolean hasEnd() { return hasEnd; }
    
    private final int routeStyle;
    private static final int fieldNumberRouteStyle = 3;
    private final boolean hasRouteStyle;
    public int getRouteStyle() { return routeStyle; }
    public boolean hasRouteStyle() { return hasRouteStyle; }
    
    private final int maxCount;
    private static final int fieldNumberMaxCount = 4;
    private final boolean hasMaxCount;
    public int getMaxCount() { return maxCount; }
    public boolean hasMaxCount() { return hasMaxCount; }
    
    private final String descriptionFormat;
    private static final int fieldNumberDescriptionFormat = 5;
    private final boolean hasDescriptionFormat;
    public String getDescriptionFormat() { return descriptionFormat; }
    public boolean hasDescriptionFormat() { return hasDescriptionFormat; }
    
    
    
    
    public static Builder newBuilder() {
        return new Builder();
    }
    
    /**
     * Mutable collector for one message; every setter stores its value, marks the field present
     * and returns this, so calls can be chained in any order.
     */
    public static class Builder {
        private ProtoStop start;
        private boolean hasStart = false;
        public Builder setStart(ProtoStop start) {
            this.start = start;
            this.hasStart = true;
            return this;
        }

        private ProtoStop end;
        private boolean hasEnd = false;
        public Builder setEnd(ProtoStop end) {
            this.end = end;
            this.hasEnd = true;
            return this;
        }

        private int routeStyle;
        private boolean hasRouteStyle = false;
        public Builder setRouteStyle(int routeStyle) {
            this.routeStyle = routeStyle;
            this.hasRouteStyle = true;
            return this;
        }

        private int maxCount;
        private boolean hasMaxCount = false;
        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            this.hasMaxCount = true;
            return this;
        }

        private String descriptionFormat;
        private boolean hasDescriptionFormat = false;
        public Builder setDescriptionFormat(String descriptionFormat) {
            this.descriptionFormat = descriptionFormat;
            this.hasDescriptionFormat = true;
            return this;
        }

        
        private Builder() {
        }

        /**
         * Each call copies the builder's current values into a new instance, so setters called
         * afterwards do not change objects already built.
         */
        public ProtoBusReq build() {
            return new ProtoBusReq(this);
        }
    }

    private ProtoBusReq(Builder builder) {
        this.start = builder.start;
        this.hasStart = builder.hasStart;
        
        this.end = builder.end;
        this.hasEnd = builder.hasEnd;
        
        this.routeStyle = builder.routeStyle;
        this.hasRouteStyle = builder.hasRouteStyle;
        
        this.maxCount = builder.maxCount;
        this.hasMaxCount = builder.hasMaxCount;
        
        this.descriptionFormat = builder.descriptionFormat;
        this.hasDescriptionFormat = builder.hasDescriptionFormat;
        
    }

    
    
    /**
     * Lists only present fields, each followed by three spaces; with only routeStyle 2 set the
     * result is the class name followed by "(routeStyle = 2   )".
     */
    public String toString(){
        String result = "" + getClass().getName() + "(";
        
        if(hasStart) {
            result += "start = " + this.start + "   ";
        }
        
        
        if(hasEnd) {
            result += "end = " + this.end + "   ";
        }
        
        
        if(hasRouteStyle) {
            result += "routeStyle = " + this.routeStyle + "   ";
        }
        
        
        if(hasMaxCount) {
            result += "maxCount = " + this.maxCount + "   ";
        }
        
        
        if(hasDescriptionFormat) {
            result += "descriptionFormat = " + this.descriptionFormat + "   ";
        }
        
        
        result += ")";
        return result;
    }
    
    /**
     * The total must equal the bytes writeFields emits, because a parent that embeds this message
     * writes that total as its length prefix; for example routeStyle 3 alone costs one tag byte
     * plus one varint byte, giving 2.
     */
    public int computeSize() {
        int size = 0;
        
        
        if(hasRouteStyle) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberRouteStyle, routeStyle);
        }
        
        
        if(hasMaxCount) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberMaxCount, maxCount);
        }
        
        
        if(hasDescriptionFormat) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberDescriptionFormat, descriptionFormat);
        }
        
        
        size += computeNestedMessageSize();
        
        return size;
    }
    
    /**
     * computeMessageSize adds the tag and length prefix around each ProtoStop's own computeSize;
     * nothing is cached, so every call walks the nested messages again.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        
        
        if(hasStart) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberStart, start.computeSize());
        }
        
        
        if(hasEnd) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberEnd, end.computeSize());
        }
        
        return size;
    }
    
    // For writing the fields to the OutputStream
    public void writeFields(OutputWriter output) throws IOException {
        
        // The tag and length go out before the nested fields, so start.computeSize() must match
        // what start.writeFields produces or a reader will misframe the following fields.
        if(hasStart) {
            output.writeMessage(fieldNumberStart, start.computeSize());
            start.writeFields(output);
        }
        
        if(hasEnd) {
            output.writeMessage(fieldNumberEnd, end.computeSize());
            end.writeFields(output);
        }
        
        // Scalars follow the nested messages; a parser on either side may receive fields in any
        // order, so this ordering is not needed for decoding.
        if(hasRouteStyle) {
            output.writeInt(fieldNumberRouteStyle, routeStyle);
        }
        
        if(hasMaxCount) {
            output.writeInt(fieldNumberMaxCount, maxCount);
        }
        
        if(hasDescriptionFormat) {
            output.writeString(fieldNumberDescriptionFormat, descriptionFormat);
        }
        
        
        // Called once after every present field has been handed to the writer.
        output.writeData();
    }
    
    // For parsing the fields to the class
    static ProtoBusReq parseFields(InputReader input) throws IOException {
        // Each tag above zero is decoded or skipped; a field that never appears leaves its flag
        // false in the built object.
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoBusReq.newBuilder();
        
        while(fieldNumber > 0) {
            boolean found = populateBuilderWithField(input, builder, fieldNumber);
            if(!found) {
                // Skip the content of a field this message does not know
                input.getPreviousTagDataTypeAndReadContent();
            }
            
            fieldNumber = getNextFieldNumber(input);
        }
        
        ProtoBusReq object = builder.build();
        return object;
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        // A field number of zero represents an end of data marker.
    	int nextFieldNumber = input.getNextFieldNumber();
    	return nextFieldNumber;
    }
    
    /**
     * Returns false only for a field number this message does not define, which tells the caller
     * to read and discard that field's content; a repeated scalar field overwrites the earlier
     * value.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean found = true;
        switch (fieldNumber) {
			case fieldNumberStart:
				// Each element of the Vector is the raw body of one occurrence of field 1; each is
				// parsed by its own reader, and setStart runs once per element, so the last
				// occurrence wins.
				Vector messages = input.readMessages(fieldNumberStart);
				for(int i=0; i<messages.size(); i++) {
					byte[] subContent = (byte[]) messages.elementAt(i);
					ProtoStop.Builder innerBuilder = ProtoStop.newBuilder();
					InputReader subInput = new InputReader(subContent, unknownTagHandler);
					
					boolean done = false;
					int subNumber = -1;
					// Reads fields until a field number of 0 or less ends the nested message.
					// As in parseFields, the content of a field number ProtoStop does not
					// handle is read and dropped.
					while(!done) {
						subNumber = getNextFieldNumber(subInput);
						if(subNumber <= 0) {
							done = true;
						} else if(!ProtoStop.populateBuilderWithField(subInput, innerBuilder, subNumber)) {
							subInput.getPreviousTagDataTypeAndReadContent();
						}
					}
					
					// Drops the references to the decoded body and its reader before the next
					// element.
					subInput = null;
					subContent = null;
					
					builder.setStart(innerBuilder.build());
				}
				break;
			case fieldNumberEnd:
				// Same per-occurrence decoding as for start; when field 2 appears more than once,
				// setEnd keeps only the last one parsed.
				Vector messages2 = input.readMessages(fieldNumberEnd);
				for(int i=0; i<messages2.size(); i++) {
					byte[] subContent = (byte[]) messages2.elementAt(i);
					ProtoStop.Builder innerBuilder = ProtoStop.newBuilder();
					InputReader subInput = new InputReader(subContent, unknownTagHandler);
					
					boolean done = false;
					int subNumber = -1;
					while(!done) {
						subNumber = getNextFieldNumber(subInput);
						if(subNumber <= 0) {
							done = true;
						} else if(!ProtoStop.populateBuilderWithField(subInput, innerBuilder, subNumber)) {
							subInput.getPreviousTagDataTypeAndReadContent();
						}
					}
					
					subInput = null;
					subContent = null;
					
					builder.setEnd(innerBuilder.build());
				}
				break;
			case fieldNumberRouteStyle:
				builder.setRouteStyle(input.readInt(fieldNumber));				
				break;
			case fieldNumberMaxCount:
				builder.setMaxCount(input.readInt(fieldNumber));				
				break;
			case fieldNumberDescriptionFormat:
				builder.setDescriptionFormat(input.readString(fieldNumber));				
				break;
			// Unknown numbers are not consumed here; the caller's skip call reads past them.
			default:
				found = false;
				break;
        }
        return found;
    }

    /**
     * Affects only InputReaders created after the call, including nested readers inside
     * populateBuilderWithField.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoBusReq.unknownTagHandler = unknownTagHandler;
    }
    
    public static ProtoBusReq parseFrom(byte[] data) throws IOException {
        ProtoBusReq object = parseFields(new InputReader(data, unknownTagHandler));
        return object;
    }

    public static ProtoBusReq parseFrom(InputStream input) throws IOException {
        ProtoBusReq object = parseFields(new InputReader(input, unknownTagHandler));
        return object;
    }
    
    /**
     * Reads the length prefix first and caps the stream at that many bytes, so parsing stops at
     * the message boundary and later messages on the same stream stay unread.
     */
    public static ProtoBusReq parseDelimitedFrom(InputStream input) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(input);
    	ProtoBusReq object = parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
        return object;
    }
}
