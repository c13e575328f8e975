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
 * Has three optional fields and a repeated routes field. Optional fields are sized and written
 * only when their has-flag is set, while routes is always sized and written.
 */
@SuppressWarnings("unused")
public final class ProtoMultiRoute extends AbstractOutputWriter {

    private final boolean hasSelectedRoutePathId;
    private final int selectedRoutePathId;



    private final boolean hasNumberRawEdges;
    private final int numberRawEdges;



    /**
     * Repeated field with no has-flag. It is always sized, written and printed, even when empty.
     */
    private final Vector routes;




    private final boolean hasMapSection;
    private final ProtoMapSection mapSection;


    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private static final int fieldNumberSelectedRoutePathId = 1;

    private static final int fieldNumberNumberRawEdges = 2;

    private static final int fieldNumberRoutes = 3;

    private static final int fieldNumberMapSection = 4;

    //
    // constructors
    //
    private ProtoMultiRoute(final Builder builder) {
        this.selectedRoutePathId = builder.selectedRoutePathId;
        this.hasSelectedRoutePathId = builder.hasSelectedRoutePathId;




        this.numberRawEdges = builder.numberRawEdges;
        this.hasNumberRawEdges = builder.hasNumberRawEdges;




        // Shares the builder's Vector rather than copying it. Adding to the builder after build()
        // changes this message, and so does a change made through getRoutes.
        this.routes = builder.routes;




        this.mapSection = builder.mapSection;
        this.hasMapSection = builder.hasMapSection;

    }

    //
    // getters and setters
    //

    /**
     * Call {@link #hasSelectedRoutePathId} to verify that there is a value to retrieve.
     *
     * @return the stored selectedRoutePathId, 0 if no value is stored.
    **/
    public int getSelectedRoutePathId() {
        return selectedRoutePathId;
    }

    /**
     * @return true this field has been set and a call to {@link #getSelectedRoutePathId} will return a valid value.
     */
    public boolean hasSelectedRoutePathId() {
        return hasSelectedRoutePathId;
    }

    /**
     * Call {@link #hasNumberRawEdges} to verify that there is a value to retrieve.
     *
     * @return the stored numberRawEdges, 0 if no value is stored.
    **/
    public int getNumberRawEdges() {
        return numberRawEdges;
    }

    /**
     * @return true this field has been set and a call to {@link #getNumberRawEdges} will return a valid value.
     */
    public boolean hasNumberRawEdges() {
        return hasNumberRawEdges;
    }

    /**
     * This is a repeated field.
     *
     * @return the stored routes
    **/
    public Vector getRoutes() {
        return routes;
    }

    /**
     * Call {@link #hasMapSection} to verify that there is a value to retrieve.
     *
     * @return the stored mapSection, null if no value is stored.
     */
    public ProtoMapSection getMapSection() {
        return mapSection;
    }

    /**
     * @return true this field has been set and a call to {@link #getMapSection} will return a valid value.
     */
    public boolean hasMapSection() {
        return hasMapSection;
    }

    //
    // public functions
    //
    /**
     * Returns a newly created builder, it can be used to create new instances of this class.
     *
     * @return a newly created builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public String toString() {

        String result = "";
         result += this.getClass().getName() + "(";


        if (hasSelectedRoutePathId) {
            result += "selectedRoutePathId = " + selectedRoutePathId + "   ";
        }

        if (hasNumberRawEdges) {
            result += "numberRawEdges = " + numberRawEdges + "   ";
        }

        result += "routes = " + routes + "   ";


        if (hasMapSection) {
            result += "mapSection = " + mapSection + "   ";
        }
        return result + ")";
     }

    //
    // inner classes
    //

    public static class Builder {
        private Builder() {}

        private int selectedRoutePathId;
        private boolean hasSelectedRoutePathId = false;
        private int numberRawEdges;
        private boolean hasNumberRawEdges = false;
        private Vector routes = new Vector();
        /**
         * Tracked only in the builder; the built message does not keep it.
         */
        private boolean hasRoutes = false;
        private ProtoMapSection mapSection;
        private boolean hasMapSection = false;

        public Builder setSelectedRoutePathId(final int selectedRoutePathId) {

            this.selectedRoutePathId = selectedRoutePathId;
            this.hasSelectedRoutePathId = true;
            return this;
        }

        public Builder setNumberRawEdges(final int numberRawEdges) {

            this.numberRawEdges = numberRawEdges;
            this.hasNumberRawEdges = true;
            return this;
        }

        /**
         * Replaces the list instead of appending to it. Later addElementRoutes calls append to the
         * Vector passed in here.
         */
        public Builder setRoutes(final Vector routes) {
            if (!hasRoutes) {
                hasRoutes = true;
            }

            this.routes = routes;
            return this;
        }

        public Builder addElementRoutes(final ProtoRoute routesValue) {
            if (!hasRoutes) {
                hasRoutes = true;
            }

            this.routes.addElement(routesValue);
            return this;
        }

        public Builder setMapSection(final ProtoMapSection mapSection) {

            this.mapSection = mapSection;
            this.hasMapSection = true;
            return this;
        }

        /**
         * Build can be used to create new instances of the message this builder is for.
         * Use the set methods on the builder to populate the message with data.
         *
         * @return a created message
         */
        public ProtoMultiRoute build() {
            return new ProtoMultiRoute(this);
        }
    }

    //
    // serialization
    //
    /**
     * Computes the (potential) size of this object when it is serialized as a protobuf object.
     */
    public int computeSize() {
        int size = 0;



        if (hasSelectedRoutePathId) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberSelectedRoutePathId, selectedRoutePathId);
        }



        if (hasNumberRawEdges) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberNumberRawEdges, numberRawEdges);
        }



        // The second argument must match the one given to writeList in writeFields, so that the
        // computed size equals the bytes written.
        size += ComputeSizeUtil.computeListSize(fieldNumberRoutes, 8, routes);


	size += computeNestedMessageSize();
        return size;
    }

    private int computeNestedMessageSize() {
        int size = 0;




        if (hasMapSection) {
            // Recomputed from the nested fields each time it is called. It must equal what
            // mapSection.writeFields produces.
            int mapSectionSize = mapSection.computeSize();
            size += ComputeSizeUtil.computeMessageSize(fieldNumberMapSection, mapSectionSize);
        }
        return size;
    }

    public void writeFields(final OutputWriter outputWriter) throws IOException {
        if (hasSelectedRoutePathId) {
            outputWriter.writeInt(fieldNumberSelectedRoutePathId, selectedRoutePathId);
        }



        if (hasNumberRawEdges) {
            outputWriter.writeInt(fieldNumberNumberRawEdges, numberRawEdges);
        }





        outputWriter.writeList(fieldNumberRoutes, 8, routes);


        if (hasMapSection) {
            // The length prefix goes out before the nested fields, so the nested size has to be
            // computed first.
            int mapSectionSize = mapSection.computeSize();
            outputWriter.writeMessage(fieldNumberMapSection, mapSectionSize);
            mapSection.writeFields(outputWriter);
        }
    }

    /**
     * A field number of 0 or less ends the loop. A repeated scalar tag overwrites the earlier
     * value.
     */
    static ProtoMultiRoute parseFields(InputReader reader) throws IOException {
        int fieldNumber = ProtoMultiRoute.getNextFieldNumber(reader);
        Builder builder = ProtoMultiRoute.newBuilder();
        while (fieldNumber > 0) {
            boolean storedNewValue = ProtoMultiRoute.populateBuilderWithField(reader, builder, fieldNumber);
            if (!storedNewValue) {
                // Consumes the content of a field that was not stored, so the next tag read starts
                // at the right place.
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = ProtoMultiRoute.getNextFieldNumber(reader);
        }

        return builder.build();
    }

    static int getNextFieldNumber(final InputReader reader) throws IOException {
        return reader.getNextFieldNumber();
    }

    static boolean populateBuilderWithField(final InputReader reader, ProtoMultiRoute.Builder builder, int fieldNumber) throws IOException {
        boolean storedNewValue = true;
        switch (fieldNumber) {

        case fieldNumberSelectedRoutePathId: {

            builder.setSelectedRoutePathId(reader.readInt(fieldNumber));
            break;
        }

        case fieldNumberNumberRawEdges: {

            builder.setNumberRawEdges(reader.readInt(fieldNumber));
            break;
        }

        case fieldNumberRoutes: {

        	// Each element's raw bytes are parsed with a reader of their own, so one element
        	// cannot read into the next.
        	Vector messages2 = reader.readMessages(fieldNumberRoutes);
        	for (int i = 0; i < messages2.size(); i++) {
        		byte[] nextMessageAsBytes = (byte[])messages2.elementAt(i);
        		ProtoRoute.Builder nestedBuilder = ProtoRoute.newBuilder();
                InputReader nestedReader = new InputReader(nextMessageAsBytes, unknownTagHandler);
        		boolean nestedstoredNewValue = true;
        		// Reads fields until a field number of 0 or less ends the nested message. As in
        		// parseFields, the content of a field number ProtoRoute does not handle is read
        		// and dropped.
        		while(nestedstoredNewValue) {
        		    int nestedTag = getNextFieldNumber(nestedReader);
        		    nestedstoredNewValue = nestedTag > 0;
        		    if (nestedstoredNewValue && !ProtoRoute.populateBuilderWithField(nestedReader, nestedBuilder, nestedTag)) {
        		        nestedReader.getPreviousTagDataTypeAndReadContent();
        		    }
        		}
        		// build() runs once per element, so any check ProtoRoute makes in build() applies
        		// to each route.
        		builder.addElementRoutes(nestedBuilder.build());
            }

            break;
        }

        case fieldNumberMapSection: {

        	// When several mapSection entries arrive, each one replaces the one before. The last
        	// wins and they are not merged.
        	Vector messages4 = reader.readMessages(fieldNumberMapSection);
        	for (int i = 0; i < messages4.size(); i++) {
        		byte[] nextMessageAsBytes = (byte[])messages4.elementAt(i);
        		ProtoMapSection.Builder nestedBuilder = ProtoMapSection.newBuilder();
                InputReader nestedReader = new InputReader(nextMessageAsBytes, unknownTagHandler);
        		boolean nestedstoredNewValue = true;
        		while(nestedstoredNewValue) {
        		    int nestedTag = getNextFieldNumber(nestedReader);
        		    nestedstoredNewValue = nestedTag > 0;
        		    if (nestedstoredNewValue && !ProtoMapSection.populateBuilderWithField(nestedReader, nestedBuilder, nestedTag)) {
        		        nestedReader.getPreviousTagDataTypeAndReadContent();
        		    }
        		}
        		builder.setMapSection(nestedBuilder.build());
            }

            break;
        }
            default:
                storedNewValue = false;
        }
        return storedNewValue;
    }

    /**
     * Sets the handler for unknown tags in the Protobuf stream.
     * <p>
     * It is possible to implement the {@link UnknownTagHandler} interface to be notified about
     * unknown tags when parsing a message
     *
     * @param unknownTagHandler the handler to be notified about unknown tags
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoMultiRoute.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoMultiRoute parseFrom(byte[] protoBuffeBytes) throws IOException {
        InputReader reader = new InputReader(protoBuffeBytes, unknownTagHandler);
        return parseFields(reader);
    }

    public static ProtoMultiRoute parseFrom(InputStream protoBuffeIn) throws IOException {
        InputReader reader = new InputReader(protoBuffeIn, unknownTagHandler);

        return parseFields(reader);
    }

    public static ProtoMultiRoute parseDelimitedFrom(InputStream protoBuffeIn) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(protoBuffeIn);
        InputReader reader = new InputReader(new DelimitedInputStream(protoBuffeIn, size), unknownTagHandler);
        return parseFields(reader);
    }



}
