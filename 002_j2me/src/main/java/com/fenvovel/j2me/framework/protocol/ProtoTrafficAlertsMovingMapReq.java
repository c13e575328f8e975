/*
 * Holds an immutable request message with eleven numbered fields and converts it to and from the
 * protocol buffer wire format through the JavaME protobuf library. Callers fill a Builder and call
 * build to copy its values into a new message. On output, computeSize and writeFields must agree
 * field for field. On input, parseFrom or parseDelimitedFrom wraps the data in an InputReader,
 * parseFields loops over the tags, populateBuilderWithField sends each known field number to a
 * Builder setter, and build returns the result. Each field except alertID carries a presence flag,
 * and only fields marked present are written or printed.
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

/**
 * Extends AbstractOutputWriter, whose serializing entry points rely on computeSize and writeFields
 * below. All instance fields are final and there are no setters, so after build the only
 * changeable state is the alertID Vector.
 */
public final class ProtoTrafficAlertsMovingMapReq extends AbstractOutputWriter
{
    /**
     * Static, so one handler serves every parse of this type. The default comes from
     * DefaultUnknownTagHandlerImpl, and setUnknownTagHandler replaces it for all later parseFrom
     * and parseDelimitedFrom calls.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
                    /**
                     * Each value field is paired with a static field number and a has flag. The
                     * field number is the wire tag on output and a switch label on input. A value
                     * is written only when its flag is true, so an explicit 0 is sent, while a
                     * field that was never set, which also reads 0, is not.
                     */
                    private final int routePathId;
                    private static final int fieldNumberRoutePathId = 1;
                    private final boolean hasRoutePathId;
    
                    private final int segmentIndex;
                    private static final int fieldNumberSegmentIndex = 2;
                    private final boolean hasSegmentIndex;
    
                    private final int edgeIndex;
                    private static final int fieldNumberEdgeIndex = 3;
                    private final boolean hasEdgeIndex;
    
                    /**
                     * Repeated field 4 of String elements, filled one by one by addElementAlertID
                     * while parsing. Unlike the other fields it has no presence flag in the
                     * message and is always passed to the size and write calls.
                     */
                    private final Vector alertID;
                    private static final int fieldNumberAlertID = 4;
    
                    private final boolean showTrafficCamera;
                    private static final int fieldNumberShowTrafficCamera = 5;
                    private final boolean hasShowTrafficCamera;
    
                    private final boolean showSpeedTrap;
                    private static final int fieldNumberShowSpeedTrap = 6;
                    private final boolean hasShowSpeedTrap;
    
                    private final boolean showTrafficLightCamera;
                    private static final int fieldNumberShowTrafficLightCamera = 7;
                    private final boolean hasShowTrafficLightCamera;
    
                    private final boolean showTrafficFlowCamera;
                    private static final int fieldNumberShowTrafficFlowCamera = 8;
                    private final boolean hasShowTrafficFlowCamera;
    
                    private final boolean showProhibitedTurnCamera;
                    private static final int fieldNumberShowProhibitedTurnCamera = 9;
                    private final boolean hasShowProhibitedTurnCamera;
    
                    private final boolean showHighwayEntrance;
                    private static final int fieldNumberShowHighwayEntrance = 10;
                    private final boolean hasShowHighwayEntrance;
    
                    /**
                     * Null when never set, because the Builder leaves it unassigned;
                     * hasNavSessionID tells the two cases apart.
                     */
                    private final String navSessionID;
                    private static final int fieldNumberNavSessionID = 11;
                    private final boolean hasNavSessionID;
    
    
    
    /**
     * The returned Builder starts with every flag false and an empty alertID Vector.
     */
    public static Builder newBuilder() {
        return new Builder();
    }
    
    /**
     * Private, so messages come only from Builder.build. Each value is copied together with its
     * flag, so presence carries over into the message.
     */
    private ProtoTrafficAlertsMovingMapReq(final Builder builder) 
    {
        this.routePathId = builder.routePathId;
        this.hasRoutePathId = builder.hasRoutePathId;
        this.segmentIndex = builder.segmentIndex;
        this.hasSegmentIndex = builder.hasSegmentIndex;
        this.edgeIndex = builder.edgeIndex;
        this.hasEdgeIndex = builder.hasEdgeIndex;
        // Takes the Builder's Vector reference rather than a copy, so elements added to the same
        // Builder after build also appear in this message.
        this.alertID = builder.alertID;        this.showTrafficCamera = builder.showTrafficCamera;
        this.hasShowTrafficCamera = builder.hasShowTrafficCamera;
        this.showSpeedTrap = builder.showSpeedTrap;
        this.hasShowSpeedTrap = builder.hasShowSpeedTrap;
        this.showTrafficLightCamera = builder.showTrafficLightCamera;
        this.hasShowTrafficLightCamera = builder.hasShowTrafficLightCamera;
        this.showTrafficFlowCamera = builder.showTrafficFlowCamera;
        this.hasShowTrafficFlowCamera = builder.hasShowTrafficFlowCamera;
        this.showProhibitedTurnCamera = builder.showProhibitedTurnCamera;
        this.hasShowProhibitedTurnCamera = builder.hasShowProhibitedTurnCamera;
        this.showHighwayEntrance = builder.showHighwayEntrance;
        this.hasShowHighwayEntrance = builder.hasShowHighwayEntrance;
        this.navSessionID = builder.navSessionID;
        this.hasNavSessionID = builder.hasNavSessionID;
        
    }

    /* Java getters */
    
        /**
         * @return the routePathId value.
         */
        public int getRoutePathId() {
            return routePathId;
        }
    
        /**
         * @return true if routePathId is present.
         */
        public boolean hasRoutePathId() {
            return hasRoutePathId;
        }
    
        /**
         * @return the segmentIndex value.
         */
        public int getSegmentIndex() {
            return segmentIndex;
        }
    
        /**
         * @return true if segmentIndex is present.
         */
        public boolean hasSegmentIndex() {
            return hasSegmentIndex;
        }
    
        /**
         * @return the edgeIndex value.
         */
        public int getEdgeIndex() {
            return edgeIndex;
        }
    
        /**
         * @return true if edgeIndex is present.
         */
        public boolean hasEdgeIndex() {
            return hasEdgeIndex;
        }
    
        /**
         * @return Vector(String)
         */
        public Vector getAlertID() {
            return alertID;
        }
        
        
        
        /**
         * @return the showTrafficCamera value.
         */
        public boolean getShowTrafficCamera() {
            return showTrafficCamera;
        }
    
        /**
         * @return true if showTrafficCamera is present.
         */
        public boolean hasShowTrafficCamera() {
            return hasShowTrafficCamera;
        }
        
        
        /**
         * @return the showSpeedTrap value.
         */
        public boolean getShowSpeedTrap() {
            return showSpeedTrap;
        }
    
        /**
         * @return true if showSpeedTrap is present.
         */
        public boolean hasShowSpeedTrap() {
            return hasShowSpeedTrap;
        }
        
        
        /**
         * @return the showTrafficLightCamera value.
         */
        public boolean getShowTrafficLightCamera() {
            return showTrafficLightCamera;
        }
    
        /**
         * @return true if showTrafficLightCamera is present.
         */
        public boolean hasShowTrafficLightCamera() {
            return hasShowTrafficLightCamera;
        }
        
        
        
        /**
         * @return the showTrafficFlowCamera value.
         */
        public boolean getShowTrafficFlowCamera() {
            return showTrafficFlowCamera;
        }
    
        /**
         * @return true if showTrafficFlowCamera is present.
         */
        public boolean hasShowTrafficFlowCamera() {
            return hasShowTrafficFlowCamera;
        }
        
        
        /**
         * @return the showProhibitedTurnCamera value.
         */
        public boolean getShowProhibitedTurnCamera() {
            return showProhibitedTurnCamera;
        }
    
        /**
         * @return true if showProhibitedTurnCamera is present.
         */
        public boolean hasShowProhibitedTurnCamera() {
            return hasShowProhibitedTurnCamera;
        }
        
        
        /**
         * @return the showHighwayEntrance value.
         */
        public boolean getShowHighwayEntrance() {
            return showHighwayEntrance;
        }
    
        /**
         * @return true if showHighwayEntrance is present.
         */
        public boolean hasShowHighwayEntrance() {
            return hasShowHighwayEntrance;
        }
        
        
        /**
         * @return the navSessionID value.
         */
        public String getNavSessionID() {
            return navSessionID;
        }
    
        /**
         * @return true if navSessionID is present.
         */
        public boolean hasNavSessionID() {
            return hasNavSessionID;
        }
        
        
        
    
        /**
         * Builds a debug string from the class name and the present fields, each entry followed by
         * three spaces. For a message with only routePathId 7 set, it gives the class name,
         * "(routePathId = 7   alertID = ", the Vector's own string, three spaces and ")".
         */
        public String toString() {
            String aString = "" + this.getClass().getName() + "(";
            
            // Absent fields are left out entirely rather than printed with their default values.
            if(hasRoutePathId) {
                aString += "routePathId = " + routePathId + "   ";
            }
            
    
                if(hasSegmentIndex) {
                    aString += "segmentIndex = " + segmentIndex + "   ";
                }
    
        
                if(hasEdgeIndex) {
                    aString += "edgeIndex = " + edgeIndex + "   ";
                }
    
        
                // Printed without a check because the message keeps no presence flag for alertID.
                aString += "alertID = " + alertID + "   ";
        
                if(hasShowTrafficCamera) {
                    aString += "showTrafficCamera = " + showTrafficCamera + "   ";
                }
                
        
                if(hasShowSpeedTrap) {
                    aString += "showSpeedTrap = " + showSpeedTrap + "   ";
                }
                
        
                if(hasShowTrafficLightCamera) {
                    aString += "showTrafficLightCamera = " + showTrafficLightCamera + "   ";
                }
                
        
                if(hasShowTrafficFlowCamera) {
                    aString += "showTrafficFlowCamera = " + showTrafficFlowCamera + "   ";
                }
                
        
                if(hasShowProhibitedTurnCamera) {
                    aString += "showProhibitedTurnCamera = " + showProhibitedTurnCamera + "   ";
                }
                
        
                if(hasShowHighwayEntrance) {
                    aString += "showHighwayEntrance = " + showHighwayEntrance + "   ";
                }
                
        
                if(hasNavSessionID) {
                    aString += "navSessionID = " + navSessionID + "   ";
                }
                
    
            
            aString += ")";
            return aString;
        }
        
            
    /**
     * Returns the number of bytes that writeFields will produce for this message. Every condition
     * here mirrors writeFields, so a field added to one method and not the other makes this count
     * disagree with the bytes actually written.
     */
    @Override
    public int computeSize() {

        int tagsSize = 0;
        // Presence decides, not the value: after setRoutePathId(0) this still adds the tag and
        // value bytes.
        if(hasRoutePathId) {
            tagsSize += ComputeSizeUtil.computeIntSize(fieldNumberRoutePathId, routePathId);
        }
    
        if(hasSegmentIndex) {
            tagsSize += ComputeSizeUtil.computeIntSize(fieldNumberSegmentIndex, segmentIndex);
        }
    
        if(hasEdgeIndex) {
            tagsSize += ComputeSizeUtil.computeIntSize(fieldNumberEdgeIndex, edgeIndex);
        }
    
        // The argument 1 must match the one passed to writeList in writeFields, so the list is
        // sized the same way it is written.
        tagsSize += ComputeSizeUtil.computeListSize(fieldNumberAlertID, 1, alertID);
        
        if(hasShowTrafficCamera) {
            tagsSize += ComputeSizeUtil.computeBooleanSize(fieldNumberShowTrafficCamera, showTrafficCamera);
        }
    
        if(hasShowSpeedTrap) {
            tagsSize += ComputeSizeUtil.computeBooleanSize(fieldNumberShowSpeedTrap, showSpeedTrap);
        }
    
        if(hasShowTrafficLightCamera) {
            tagsSize += ComputeSizeUtil.computeBooleanSize(fieldNumberShowTrafficLightCamera, showTrafficLightCamera);
        }
    
        if(hasShowTrafficFlowCamera) {
            tagsSize += ComputeSizeUtil.computeBooleanSize(fieldNumberShowTrafficFlowCamera, showTrafficFlowCamera);
        }
    
        if(hasShowProhibitedTurnCamera) {
            tagsSize += ComputeSizeUtil.computeBooleanSize(fieldNumberShowProhibitedTurnCamera, showProhibitedTurnCamera);
        }
    
        if(hasShowHighwayEntrance) {
            tagsSize += ComputeSizeUtil.computeBooleanSize(fieldNumberShowHighwayEntrance, showHighwayEntrance);
        }
    
        if(hasNavSessionID) {
            tagsSize += ComputeSizeUtil.computeStringSize(fieldNumberNavSessionID, navSessionID);
        }
    
        // Adds zero, since this message declares no nested message fields.
        tagsSize += computeNestedMessageSize();
        return tagsSize;
    }

    /**
     * Always returns 0 because there are no nested message fields to sum.
     */
    @SuppressWarnings("rawtypes")
		private int computeNestedMessageSize() {
        return 0;
    }

    
    /**
     * Writes each present field through the writer in ascending field-number order, 1 through 11,
     * and skips absent fields under the same conditions as computeSize.
     */
    @Override
    public void writeFields(final OutputWriter writer)
            throws IOException {
        
        if(hasRoutePathId) {
            writer.writeInt(fieldNumberRoutePathId, routePathId);
        }
                
        if(hasSegmentIndex) {
            writer.writeInt(fieldNumberSegmentIndex, segmentIndex);
        }
                
        if(hasEdgeIndex) {
            writer.writeInt(fieldNumberEdgeIndex, edgeIndex);
        }
                
        // Written with no presence check, which matches the unconditional size term in
        // computeSize.
        writer.writeList(fieldNumberAlertID, 1, alertID);
        if(hasShowTrafficCamera) {
            writer.writeBoolean(fieldNumberShowTrafficCamera, showTrafficCamera);
        }
                
        if(hasShowSpeedTrap) {
            writer.writeBoolean(fieldNumberShowSpeedTrap, showSpeedTrap);
        }
                
        if(hasShowTrafficLightCamera) {
            writer.writeBoolean(fieldNumberShowTrafficLightCamera, showTrafficLightCamera);
        }
                
        if(hasShowTrafficFlowCamera) {
            writer.writeBoolean(fieldNumberShowTrafficFlowCamera, showTrafficFlowCamera);
        }
                
        if(hasShowProhibitedTurnCamera) {
            writer.writeBoolean(fieldNumberShowProhibitedTurnCamera, showProhibitedTurnCamera);
        }
                
        if(hasShowHighwayEntrance) {
            writer.writeBoolean(fieldNumberShowHighwayEntrance, showHighwayEntrance);
        }
                
        if(hasNavSessionID) {
            writer.writeString(fieldNumberNavSessionID, navSessionID);
        }
                
        
    }
    
    /**
     * Builds a message from a reader positioned at the first tag. It reads field numbers until
     * getNextFieldNumber returns zero or less, then calls build. If no field was seen, the result
     * has all flags false.
     */
    static ProtoTrafficAlertsMovingMapReq parseFields(final InputReader reader)
            throws IOException {
        
        int fieldNumber = getNextFieldNumber(reader);
        final Builder builder = ProtoTrafficAlertsMovingMapReq.newBuilder();
        // A scalar tag that appears twice keeps its last value, because each setter replaces the
        // stored value. Each field-4 tag instead appends one more String.
        while (fieldNumber > 0) {
            final boolean populated = populateBuilderWithField(reader, builder, fieldNumber);

            // An unrecognized field's content is read past here, so the next getNextFieldNumber
            // call starts at the following tag rather than inside the skipped data.
            if (!populated) {
                reader.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(reader);
        }
        
        return builder.build();
    }
    
    /**
     * Thin wrapper around the reader, giving parseFields a single place to fetch the next tag.
     */
    static int getNextFieldNumber(final InputReader reader) throws IOException
    {
        return reader.getNextFieldNumber();
    }
    
    /**
     * Returns true when fieldNumber matched one of the eleven known fields and its value was read
     * into the builder. Otherwise it returns false, no content has been read, and the caller must
     * skip that field.
     */
    @SuppressWarnings("unchecked")
    static boolean populateBuilderWithField(
            final InputReader reader, 
            final Builder builder, 
            final int fieldNumber) throws IOException 
    {
        boolean populated = true;
        // The case labels are the static final field-number constants, which Java allows because
        // they are compile-time constants. Changing one of those numbers changes both parsing and
        // writing.
        switch (fieldNumber) {
                case fieldNumberRoutePathId:
                    builder.setRoutePathId(reader.readInt(fieldNumber));
                    break;
                    
                case fieldNumberSegmentIndex:
                    builder.setSegmentIndex(reader.readInt(fieldNumber));
                    break;
                    
                case fieldNumberEdgeIndex:
                    builder.setEdgeIndex(reader.readInt(fieldNumber));
                    break;
                    
                // Each occurrence adds one String, so three field-4 tags on the wire become a
                // three-element alertID Vector in arrival order.
                case fieldNumberAlertID:
                    builder.addElementAlertID(reader.readString(fieldNumber));
                    break;
                    
                case fieldNumberShowTrafficCamera:
                    builder.setShowTrafficCamera(reader.readBoolean(fieldNumber));
                    break;
                    
                case fieldNumberShowSpeedTrap:
                    builder.setShowSpeedTrap(reader.readBoolean(fieldNumber));
                    break;
                    
                case fieldNumberShowTrafficLightCamera:
                    builder.setShowTrafficLightCamera(reader.readBoolean(fieldNumber));
                    break;
                    
                case fieldNumberShowTrafficFlowCamera:
                    builder.setShowTrafficFlowCamera(reader.readBoolean(fieldNumber));
                    break;
                    
                case fieldNumberShowProhibitedTurnCamera:
                    builder.setShowProhibitedTurnCamera(reader.readBoolean(fieldNumber));
                    break;
                    
                case fieldNumberShowHighwayEntrance:
                    builder.setShowHighwayEntrance(reader.readBoolean(fieldNumber));
                    break;
                    
                case fieldNumberNavSessionID:
                    builder.setNavSessionID(reader.readString(fieldNumber));
                    break;
                    
        
        
            // Leaves populated false so that parseFields skips the field's content.
            default:
                populated = false;
                break;
        }
        return populated;
    }


    /**
     * Optionally set {@link UnknownTagHandler}.
     */
    public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {
        // A static assignment, so the new handler applies to every later parse of this type, not
        // just one call.
        ProtoTrafficAlertsMovingMapReq.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Parses the whole byte array as one message, using the current static handler.
     */
    public static ProtoTrafficAlertsMovingMapReq parseFrom(final byte[]  data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    /**
     * Reads the stream as a single message until the reader reports no further field number.
     */
    public static ProtoTrafficAlertsMovingMapReq parseFrom(final InputStream stream) throws IOException {
        return parseFields(new InputReader(stream, unknownTagHandler));
    }

    /**
     * Reads one length-prefixed message, which lets several messages follow one another on the
     * same stream.
     */
    public static ProtoTrafficAlertsMovingMapReq parseDelimitedFrom(final InputStream stream) throws IOException {
        // Reads the length prefix first, so the stream must be positioned at it.
        final int size = DelimitedSizeUtil.readDelimitedSize(stream);
        // DelimitedInputStream limits reading to size bytes, so the loop in parseFields stops at
        // the message boundary instead of running into the next message.
        return parseFields(new InputReader(new DelimitedInputStream(stream, size), unknownTagHandler));
    }

    

    /**
     * Mutable collector for field values. Each setter stores a value, marks it present and returns
     * this so calls can be chained, and build passes the collected state to the private message
     * constructor.
     */
    public static class Builder {

    
            private int routePathId ;
            
            private boolean hasRoutePathId = false;
        
            private int segmentIndex ;
            
            private boolean hasSegmentIndex = false;
        
            private int edgeIndex ;
            
            private boolean hasEdgeIndex = false;
        
            /**
             * Each Builder gets its own empty Vector, so addElementAlertID works without a prior
             * setAlertID call.
             */
            private Vector alertID = new Vector();
            
            private boolean hasAlertID = false;
        
            private boolean showTrafficCamera ;
            
            private boolean hasShowTrafficCamera = false;
        
            private boolean showSpeedTrap ;
            
            private boolean hasShowSpeedTrap = false;
        
            private boolean showTrafficLightCamera ;
            
            private boolean hasShowTrafficLightCamera = false;
        
            private boolean showTrafficFlowCamera ;
            
            private boolean hasShowTrafficFlowCamera = false;
        
            private boolean showProhibitedTurnCamera ;
            
            private boolean hasShowProhibitedTurnCamera = false;
        
            private boolean showHighwayEntrance ;
            
            private boolean hasShowHighwayEntrance = false;
        
            private String navSessionID ;
            
            private boolean hasNavSessionID = false;
        
    
        private Builder() {
            // Private constructor
        }
    
    
    
        /**
         * Marks the field present even for 0, so the 0 will be written.
         */
        public Builder setRoutePathId(final int t) {
            this.routePathId = t;
            hasRoutePathId = true;
            return this;
        }
    
    
        public Builder setSegmentIndex(final int t) {
            this.segmentIndex = t;
            hasSegmentIndex = true;
            return this;
        }
    
    
        public Builder setEdgeIndex(final int t) {
            this.edgeIndex = t;
            hasEdgeIndex = true;
            return this;
        }
    
    
        /**
         * Stores the caller's Vector by reference, so later changes the caller makes to t reach
         * the Builder and any message built from it.
         */
        public Builder setAlertID(final Vector t) {
            if(!hasAlertID) hasAlertID = true;
            this.alertID = t;
            return this;
        }
        
        /**
         * Appends to whichever Vector the Builder holds at the moment, including one passed
         * earlier to setAlertID.
         */
        public Builder addElementAlertID(final String t) {
            if(!hasAlertID) hasAlertID = true;
            this.alertID.addElement(t);
            return this;
        }
    
    
        /**
         * Storing false still counts as present, so the field is written as false rather than left
         * out.
         */
        public Builder setShowTrafficCamera(final boolean t) {
            this.showTrafficCamera = t;
            hasShowTrafficCamera = true;
            return this;
        }
    
    
        public Builder setShowSpeedTrap(final boolean t) {
            this.showSpeedTrap = t;
            hasShowSpeedTrap = true;
            return this;
        }
    
    
        public Builder setShowTrafficLightCamera(final boolean t) {
            this.showTrafficLightCamera = t;
            hasShowTrafficLightCamera = true;
            return this;
        }
    
    
        public Builder setShowTrafficFlowCamera(final boolean t) {
            this.showTrafficFlowCamera = t;
            hasShowTrafficFlowCamera = true;
            return this;
        }
    
    
        public Builder setShowProhibitedTurnCamera(final boolean t) {
            this.showProhibitedTurnCamera = t;
            hasShowProhibitedTurnCamera = true;
            return this;
        }
    
    
        public Builder setShowHighwayEntrance(final boolean t) {
            this.showHighwayEntrance = t;
            hasShowHighwayEntrance = true;
            return this;
        }
    
    
        /**
         * Marks the field present whatever String is passed in.
         */
        public Builder setNavSessionID(final String t) {
            this.navSessionID = t;
            hasNavSessionID = true;
            return this;
        }
    
    
        /**
         * Each call makes a new message from the current state. The scalar values and flags are
         * copied, while alertID stays shared with this Builder.
         */
        public ProtoTrafficAlertsMovingMapReq build() {
            return new ProtoTrafficAlertsMovingMapReq(this);
        }
        
    }
}
