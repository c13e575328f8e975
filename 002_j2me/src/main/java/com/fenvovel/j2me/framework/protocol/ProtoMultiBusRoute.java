/*
 * Holds one repeated field of nested ProtoBusRoute messages and converts it to and from protobuf
 * bytes through the javame protobuf library. Messages are made through Builder, and the built
 * message takes over the builder's Vector. To parse, parseFrom or parseDelimitedFrom wraps the
 * input in an InputReader that uses the class-wide unknownTagHandler. parseFields then loops over
 * field numbers and hands each one to populateBuilderWithField, which decodes every route's bytes
 * with ProtoBusRoute's own field handler. To serialize, computeSize gives the byte length and
 * writeFields emits the list.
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

public final class ProtoMultiBusRoute extends AbstractOutputWriter {
	
	/**
	 * Shared by every parse this class starts, including the readers built for each nested route.
	 * setUnknownTagHandler replaces it for later parses.
	 */
	private static UnknownTagHandler unknownTagHandler;

	public static Builder newBuilder() {
		return new Builder();
	}
	
    /**
     * The same Vector object the builder held, not a copy. Built through addElementRoutes it holds
     * ProtoBusRoute values, but setRoutes can install any Vector.
     */
    private final Vector routes;
    /**
     * The same number must be used in computeNestedMessageSize, writeFields and the switch in
     * populateBuilderWithField, or sizing, writing and parsing disagree.
     */
    private static final int fieldNumberRoutes = 1;    

	static {
		unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	}

	private ProtoMultiBusRoute(Builder builder) {
		// Only the reference is assigned, so calling addElementRoutes on the same builder after
		// build also changes this message's list.
		this.routes = builder.routes;
	}
	
    public Vector getRoutes() {
        return this.routes;
    }

	public String toString() {
		String s = "" + getClass().getName() + "(";
		s = s + "routes = " + routes + "   ";
		return s + ")";
	}    

	public int computeSize() {
		int size = 0;
		// There are no scalar fields, so the whole size is the size of the routes list.
		size += computeNestedMessageSize();
		return size;
	}
	
	private int computeNestedMessageSize() {
        int size = 0;
		// 8 is the list element type for nested messages
		size += ComputeSizeUtil.computeListSize(fieldNumberRoutes, 8, routes);
		return size;
	}

	public void writeFields(OutputWriter output) throws IOException {
 		// Uses the same field number and element type 8 as computeNestedMessageSize, so the size
 		// computed for a parent matches the bytes written here.
 		output.writeList(fieldNumberRoutes, 8, routes);
		output.writeData();
	}

	/**
	 * Stops when getNextFieldNumber returns 0 or less. Input with no fields yields a message with
	 * an empty routes Vector. For a field number the switch does not know, the loop reads the
	 * content and discards it, so the reader moves on to the next tag.
	 */
	static ProtoMultiBusRoute parseFields(InputReader inputReader) throws IOException {
		int fieldNumber = getNextFieldNumber(inputReader);
		Builder builder = ProtoMultiBusRoute.newBuilder();
		while (fieldNumber > 0) {
			boolean handledField = populateBuilderWithField(inputReader, builder, fieldNumber);
			if (!handledField) {
				inputReader.getPreviousTagDataTypeAndReadContent();
			}
			fieldNumber = getNextFieldNumber(inputReader);
		}
		return builder.build();
	}

	static int getNextFieldNumber(InputReader input) throws IOException {
		return input.getNextFieldNumber();
	}
	static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
		boolean handledField = true;
		switch (fieldNumber) {
		case fieldNumberRoutes:
			{
				// Each element is the raw bytes of one route, as the cast below shows, and each is
				// decoded with its own InputReader.
				Vector messages = input.readMessages(fieldNumber);
				int i = 0, size = messages.size();
				for (; i < size; i++) {
					byte[] messageAsByteArray = (byte[]) messages.elementAt(i);
					ProtoBusRoute.Builder attributeBuilder = ProtoBusRoute.newBuilder();
					InputReader attributeInputReader = new InputReader(messageAsByteArray, unknownTagHandler);
					int attributeFieldNumber = -1;
					boolean attributeHandledField = true;
					// Reads fields until a field number of 0 or less ends the nested message. As
					// in parseFields, the content of a field number ProtoBusRoute does not handle
					// is read and dropped.
					while (attributeHandledField) {
						attributeFieldNumber = attributeInputReader.getNextFieldNumber();
						attributeHandledField = attributeFieldNumber > 0;
						if (attributeHandledField && !ProtoBusRoute.populateBuilderWithField(attributeInputReader, attributeBuilder, attributeFieldNumber)) {
							attributeInputReader.getPreviousTagDataTypeAndReadContent();
						}
					}
					attributeInputReader = null;
					// Routes are appended in wire order, so repeated occurrences of field 1 add up
					// instead of replacing each other.
					builder.addElementRoutes(attributeBuilder.build());
				}
			}
			break;
		default:
			// Returning false makes the caller skip this field's content.
			handledField = false;
			break;
		}
		return handledField;
	}
	
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
    	ProtoMultiBusRoute.unknownTagHandler = unknownTagHandler;
    }

	public static ProtoMultiBusRoute parseFrom(byte[] data) throws IOException {
		final ProtoMultiBusRoute result = parseFields(new InputReader(data, unknownTagHandler));
		return result;
	}

	public static ProtoMultiBusRoute parseFrom(InputStream data) throws IOException {
		final ProtoMultiBusRoute result = parseFields(new InputReader(data, unknownTagHandler));
		return result;
	}

	public static ProtoMultiBusRoute parseDelimitedFrom(InputStream data) throws IOException {
		// Here we are going to read the delimited size
		int numberOfBytesToRead = DelimitedSizeUtil.readDelimitedSize(data);
		// After reading the delimited size, we are going to parse following
		// bytes into ProtoMultiBusRoute
		InputReader reader = null;
        // The reader is bounded to the prefixed byte count, so parsing ends at this message and
        // the rest of the stream is left for the next read.
        reader = new InputReader(new DelimitedInputStream(data, numberOfBytesToRead), unknownTagHandler);
		return parseFields(reader);
	}
	
	public static class Builder {
		private Vector routes = new Vector();
		private boolean hasRoutes=false;

		private Builder() {
		}

	    /**
	     * Replaces the whole list. Later addElementRoutes calls append to the Vector passed here,
	     * so the caller's Vector changes too.
	     */
	    public Builder setRoutes(Vector routes) {
	        if (!hasRoutes)
	        	hasRoutes=true;
	        this.routes = routes;
	        return this;
	    }
	    
		public Builder addElementRoutes(ProtoBusRoute value) {
	        if (!hasRoutes)
	        	hasRoutes=true;
			
			this.routes.addElement(value);
			return this;
		}

		/**
		 * The builder is not reset, and its Vector is shared with the result.
		 */
		public ProtoMultiBusRoute build() {
			ProtoMultiBusRoute result = new ProtoMultiBusRoute(this);
			return result;
		}
	}
}
