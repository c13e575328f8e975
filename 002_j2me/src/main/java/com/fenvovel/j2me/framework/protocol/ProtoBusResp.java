/*
 * An immutable bus route response carrying a status, an error text and an optional nested
 * ProtoMultiBusRoute, encoded in the protobuf wire format through the javame protobuf library. A
 * Builder gathers values and presence flags, and build() freezes them into an instance.
 * computeSize and writeFields emit only the fields that are present. The parseFrom variants feed
 * parseFields, which passes each tag to populateBuilderWithField. A nested route is decoded with a
 * sub-reader and ProtoMultiBusRoute's own field dispatcher.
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

public final class ProtoBusResp extends AbstractOutputWriter {
    /**
     * One handler for all readers built by this class, nested route readers included; replacing it
     * through setUnknownTagHandler applies to every later parse.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    private final int status;
    private static final int fieldNumberStatus = 1;
    /**
     * Records whether setStatus was called, so a status of 0 that was set explicitly is still
     * written and printed.
     */
    private final boolean hasStatus;
    public int getStatus() { return status; }
    public boolean hasStatus() { return hasStatus; }
    
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    public String getErrorMessage() { return errorMessage; }
    public boolean hasErrorMessage() { return hasErrorMessage; }
    
    private final ProtoMultiBusRoute busRouteResponse;
    private static final int fieldNumberBusRouteResponse = 3;
    private final boolean hasBusRouteResponse;
    public ProtoMultiBusRoute getBusRouteResponse() { return busRouteResponse; }
    public boolean hasBusRouteResponse() { return hasBusRouteResponse; }
    
    
    
    public static Builder newBuilder() {
        return new Builder();
    }
    
    /**
     * Setters mark their field present even for 0 or an empty string; nothing is validated before
     * build().
     */
    public static class Builder {
        private int status;
        private boolean hasStatus = false;
        public Builder setStatus(int status) {
            this.status = status;
            this.hasStatus = true;
            return this;
        }

        private String errorMessage;
        private boolean hasErrorMessage = false;
        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }

        private ProtoMultiBusRoute busRouteResponse;
        private boolean hasBusRouteResponse = false;
        public Builder setBusRouteResponse(ProtoMultiBusRoute busRouteResponse) {
            this.busRouteResponse = busRouteResponse;
            this.hasBusRouteResponse = true;
            return this;
        }

        
        private Builder() {
        }

        /**
         * Copies the current values into a fresh instance on each call, so the builder can keep
         * being changed without affecting earlier results.
         */
        public ProtoBusResp build() {
            return new ProtoBusResp(this);
        }
    }

    private ProtoBusResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        
        this.busRouteResponse = builder.busRouteResponse;
        this.hasBusRouteResponse = builder.hasBusRouteResponse;
        
    }

    
    
    /**
     * Prints only present fields; with status 1 and an error message set, busRouteResponse is left
     * out entirely.
     */
    public String toString(){
        String result = "" + getClass().getName() + "(";
        
        if(hasStatus) {
            result += "status = " + this.status + "   ";
        }
        
        
        if(hasErrorMessage) {
            result += "errorMessage = " + this.errorMessage + "   ";
        }
        
        
        if(hasBusRouteResponse) {
            result += "busRouteResponse = " + this.busRouteResponse + "   ";
        }
        
        
        result += ")";
        return result;
    }
    
    /**
     * Must agree with writeFields byte for byte, since a container message uses this value as the
     * length prefix; for example status 1 alone is one tag byte plus one varint byte, giving 2.
     */
    public int computeSize() {
        int size = 0;
        
        
        if(hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        
        
        if(hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        
        
        size += computeNestedMessageSize();
        
        return size;
    }
    
    /**
     * Wraps the route's own computeSize with the tag and length prefix for field 3; this is
     * recomputed on every call.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        
        
        if(hasBusRouteResponse) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberBusRouteResponse, busRouteResponse.computeSize());
        }
        
        return size;
    }
    
    // For writing the fields to the OutputStream
    public void writeFields(OutputWriter output) throws IOException {
        
        if(hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }
        
        if(hasErrorMessage) {
            output.writeString(fieldNumberErrorMessage, errorMessage);
        }
        
        if(hasBusRouteResponse) {
            // The length written here comes from busRouteResponse.computeSize(), so the nested
            // writeFields must produce exactly that many bytes.
            output.writeMessage(fieldNumberBusRouteResponse, busRouteResponse.computeSize());
            busRouteResponse.writeFields(output);
        }
        
        
        // Called after every present field has been handed to the writer.
        output.writeData();
    }
    
    // For parsing the fields to the class
    static ProtoBusResp parseFields(InputReader input) throws IOException {
        // Loops until the reader reports a field number of zero or less; unknown numbers are
        // discarded by the skip call below.
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = ProtoBusResp.newBuilder();
        
        while(fieldNumber > 0) {
            boolean found = populateBuilderWithField(input, builder, fieldNumber);
            if(!found) {
                // Skip the content of a field this message does not know
                input.getPreviousTagDataTypeAndReadContent();
            }
            
            fieldNumber = getNextFieldNumber(input);
        }
        
        ProtoBusResp object = builder.build();
        return object;
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        // A field number of zero represents an end of data marker.
    	int nextFieldNumber = input.getNextFieldNumber();
    	return nextFieldNumber;
    }
    
    /**
     * Returns false only for a field number outside 1 to 3; a repeated status or errorMessage
     * overwrites the earlier value.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean found = true;
        switch (fieldNumber) {
			case fieldNumberStatus:
				builder.setStatus(input.readInt(fieldNumber));				
				break;
			case fieldNumberErrorMessage:
				builder.setErrorMessage(input.readString(fieldNumber));				
				break;
			case fieldNumberBusRouteResponse:
				// Each Vector element holds the raw body of one field 3 occurrence;
				// setBusRouteResponse runs once per element, so the last route parsed is the one
				// kept.
				Vector messages = input.readMessages(fieldNumberBusRouteResponse);
				for(int i=0; i<messages.size(); i++) {
					byte[] subContent = (byte[]) messages.elementAt(i);
					ProtoMultiBusRoute.Builder innerBuilder = ProtoMultiBusRoute.newBuilder();
					InputReader subInput = new InputReader(subContent, unknownTagHandler);
					
					boolean done = false;
					int subNumber = -1;
					// Reads fields until a field number of 0 or less ends the nested message. As
					// in parseFields, the content of a field number ProtoMultiBusRoute does not
					// handle is read and dropped.
					while(!done) {
						subNumber = getNextFieldNumber(subInput);
						if(subNumber <= 0) {
							done = true;
						} else if(!ProtoMultiBusRoute.populateBuilderWithField(subInput, innerBuilder, subNumber)) {
							subInput.getPreviousTagDataTypeAndReadContent();
						}
					}
					
					// Releases the decoded body and its reader before the next occurrence is
					// handled.
					subInput = null;
					subContent = null;
					
					builder.setBusRouteResponse(innerBuilder.build());
				}
				break;
			default:
				found = false;
				break;
        }
        return found;
    }

    /**
     * Takes effect only for readers created after the call, so it must run before parseFrom to
     * change how unknown tags are handled.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoBusResp.unknownTagHandler = unknownTagHandler;
    }
    
    public static ProtoBusResp parseFrom(byte[] data) throws IOException {
        ProtoBusResp object = parseFields(new InputReader(data, unknownTagHandler));
        return object;
    }

    public static ProtoBusResp parseFrom(InputStream input) throws IOException {
        ProtoBusResp object = parseFields(new InputReader(input, unknownTagHandler));
        return object;
    }
    
    /**
     * The length prefix bounds the stream, so exactly one message is consumed and any bytes after
     * it stay available to the caller.
     */
    public static ProtoBusResp parseDelimitedFrom(InputStream input) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(input);
    	ProtoBusResp object = parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
        return object;
    }
}
