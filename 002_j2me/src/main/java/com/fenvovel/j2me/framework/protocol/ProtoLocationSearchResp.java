/*
 * Immutable protobuf message holding an int status, a string error message and four long values
 * (latitude, longtitude, accuracy, timeStamp), each paired with its own presence flag. Callers
 * fill a Builder from newBuilder and call build, which copies every value and flag into the final
 * fields. parseFrom and parseDelimitedFrom build one the same way: parseFields runs an InputReader
 * loop that sends each known field number through populateBuilderWithField. computeSize and
 * writeFields walk the same six fields in field-number order and touch only flagged ones, so the
 * two must stay in step. The unknown-tag handler is static and shared by every parse of this type.
 */
package com.fenvovel.j2me.framework.protocol;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;

public final class ProtoLocationSearchResp
    extends AbstractOutputWriter
{
    /**
     * Static, so one handler serves every parse of this class; it is passed to each InputReader
     * when that reader is created, so a replacement only affects parses started afterwards.
     */
    private static net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler =
        net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl.
            newInstance();
    
    /**
     * Presence is decided by the has-flag, not by the value, so a status explicitly set to 0 is
     * still written, while an unset one reads back as 0 from getStatus and is skipped on output.
     */
    private final int status;
    /**
     * Field numbers are compile-time constants so they can serve as switch labels in
     * populateBuilderWithField; changing one changes the wire format, and data written with the
     * old number would then be treated as unknown.
     */
    private final static int fieldNumberStatus = 1;
    private final boolean hasStatus;
    
    private final String errorMessage;
    private final static int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    
    private final long latitude;
    private final static int fieldNumberLatitude = 3;
    private final boolean hasLatitude;
    
    private final long longtitude;
    private final static int fieldNumberLongtitude = 4;
    private final boolean hasLongtitude;
    
    private final long accuracy;
    private final static int fieldNumberAccuracy = 5;
    private final boolean hasAccuracy;
    
    private final long timeStamp;
    private final static int fieldNumberTimeStamp = 6;
    private final boolean hasTimeStamp;
    
    public static Builder newBuilder() { return new Builder(); }
    
    /**
     * Values and flags are copied at build time, so later setter calls on the same Builder leave
     * this instance unchanged.
     */
    private ProtoLocationSearchResp(Builder builder)
    {
        status = builder.status;
        hasStatus = builder.hasStatus;
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;
        latitude = builder.latitude;
        hasLatitude = builder.hasLatitude;
        longtitude = builder.longtitude;
        hasLongtitude = builder.hasLongtitude;
        accuracy = builder.accuracy;
        hasAccuracy = builder.hasAccuracy;
        timeStamp = builder.timeStamp;
        hasTimeStamp = builder.hasTimeStamp;
    }
    
    public int getStatus() { return status; }
    
    public boolean hasStatus() { return hasStatus; }
    
    public String getErrorMessage() { return errorMessage; }
    
    public boolean hasErrorMessage() { return hasErrorMessage; }
    
    public long getLatitude() { return latitude; }
    
    public boolean hasLatitude() { return hasLatitude; }
    
    public long getLongtitude() { return longtitude; }
    
    public boolean hasLongtitude() { return hasLongtitude; }
    
    public long getAccuracy() { return accuracy; }
    
    public boolean hasAccuracy() { return hasAccuracy; }
    
    public long getTimeStamp() { return timeStamp; }
    
    public boolean hasTimeStamp() { return hasTimeStamp; }
    
    /**
     * Only present fields appear, each followed by three spaces; e.g. status 0 and timeStamp 1
     * give the class name then "(status = 0   timeStamp = 1   )".
     */
    public String toString()
    {
        String result = "" + getClass().getName() + "(";
        if(hasStatus)
            result += "status = " + status + "   ";
        if(hasErrorMessage)
            result += "errorMessage = " + errorMessage + "   ";
        if(hasLatitude)
            result += "latitude = " + latitude + "   ";
        if(hasLongtitude)
            result += "longtitude = " + longtitude + "   ";
        if(hasAccuracy)
            result += "accuracy = " + accuracy + "   ";
        if(hasTimeStamp)
            result += "timeStamp = " + timeStamp + "   ";
        result += ")";
        return result;
    }
    
    /**
     * Adds the encoded size of each flagged field using the same field numbers and types as
     * writeFields; with no flag set the result is 0, matching the empty output of writeFields.
     */
    public int computeSize()
    {
        int size = 0;
        if(hasStatus)
            size +=
                net.jarlehansen.protobuf.javame.ComputeSizeUtil.
                    computeIntSize(fieldNumberStatus, status);
        if(hasErrorMessage)
            size +=
                net.jarlehansen.protobuf.javame.ComputeSizeUtil.
                    computeStringSize(fieldNumberErrorMessage, errorMessage);
        if(hasLatitude)
            size +=
                net.jarlehansen.protobuf.javame.ComputeSizeUtil.
                    computeLongSize(fieldNumberLatitude, latitude);
        if(hasLongtitude)
            size +=
                net.jarlehansen.protobuf.javame.ComputeSizeUtil.
                    computeLongSize(fieldNumberLongtitude, longtitude);
        if(hasAccuracy)
            size +=
                net.jarlehansen.protobuf.javame.ComputeSizeUtil.
                    computeLongSize(fieldNumberAccuracy, accuracy);
        if(hasTimeStamp)
            size +=
                net.jarlehansen.protobuf.javame.ComputeSizeUtil.
                    computeLongSize(fieldNumberTimeStamp, timeStamp);
        // There are no nested message fields here, so this adds 0.
        size += computeNestedMessageSize();
        return size;
    }
    
    private int computeNestedMessageSize()
    {
        return 0;
    }
    
    /**
     * The write type of each field (int for status, string for errorMessage, long for the other
     * four) must match the read call for that number in populateBuilderWithField, or a round trip
     * would misread the data.
     */
    public void writeFields(
        net.jarlehansen.protobuf.javame.output.OutputWriter writer)
    throws java.io.IOException
    {
        if(hasStatus)
            writer.writeInt(fieldNumberStatus, status);
        if(hasErrorMessage)
            writer.writeString(fieldNumberErrorMessage, errorMessage);
        if(hasLatitude)
            writer.writeLong(fieldNumberLatitude, latitude);
        if(hasLongtitude)
            writer.writeLong(fieldNumberLongtitude, longtitude);
        if(hasAccuracy)
            writer.writeLong(fieldNumberAccuracy, accuracy);
        if(hasTimeStamp)
            writer.writeLong(fieldNumberTimeStamp, timeStamp);
    }
    
    /**
     * Reads tags until getNextFieldNumber returns 0 or less, which ends the message. Fields
     * missing from the input keep false flags, so empty input yields an instance with nothing
     * present.
     */
    static ProtoLocationSearchResp parseFields(
        net.jarlehansen.protobuf.javame.input.InputReader reader)
    throws java.io.IOException
    {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = newBuilder();
        while(fieldNumber > 0)
            {
                // An unrecognised field is handed back to the reader so its content is consumed;
                // without this the next tag would be read from inside that field's data.
                if(!populateBuilderWithField(reader, builder, fieldNumber))
                    reader.getPreviousTagDataTypeAndReadContent();
                fieldNumber = getNextFieldNumber(reader);
            }
        return builder.build();
    }
    
    static int getNextFieldNumber(
        net.jarlehansen.protobuf.javame.input.InputReader reader)
    throws java.io.IOException
    {
        return reader.getNextFieldNumber();
    }
    
    /**
     * Reads one value by its declared type into the builder and returns false for any number
     * outside 1 to 6 so the caller skips it. A repeated number calls the setter again, so the last
     * occurrence wins.
     */
    static boolean populateBuilderWithField(
        net.jarlehansen.protobuf.javame.input.InputReader reader, Builder builder,
        int fieldNumber)
    throws java.io.IOException
    {
        boolean sucess = true;
        switch(fieldNumber)
            {
                case fieldNumberStatus:
                    builder.setStatus(reader.readInt(fieldNumber));
                    break;
                case fieldNumberErrorMessage:
                    builder.setErrorMessage(reader.readString(fieldNumber));
                    break;
                case fieldNumberLatitude:
                    builder.setLatitude(reader.readLong(fieldNumber));
                    break;
                case fieldNumberLongtitude:
                    builder.setLongtitude(reader.readLong(fieldNumber));
                    break;
                case fieldNumberAccuracy:
                    builder.setAccuracy(reader.readLong(fieldNumber));
                    break;
                case fieldNumberTimeStamp:
                    builder.setTimeStamp(reader.readLong(fieldNumber));
                    break;
                default:
                    sucess = false;
                    break;
            }
        return sucess;
    }
    
    /**
     * Replaces the handler for every later parse of this class, by any caller, because the field
     * is static.
     */
    public static void setUnknownTagHandler(
        net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler unknownTagHandler)
    { ProtoLocationSearchResp.unknownTagHandler = unknownTagHandler; }
    
    /**
     * Treats the whole array as a single message with no length prefix.
     */
    public static ProtoLocationSearchResp parseFrom(final byte[] data)
    throws java.io.IOException
    {
        return
          parseFields(
            new net.jarlehansen.protobuf.javame.input.InputReader(data,
                                                                  unknownTagHandler));
    }
    
    public static ProtoLocationSearchResp parseFrom(
        final java.io.InputStream inputStream)
    throws java.io.IOException
    {
        return
          parseFields(
            new net.jarlehansen.protobuf.javame.input.InputReader(inputStream,
                                                                  unknownTagHandler));
    }
    
    /**
     * Reads a length prefix, then limits parsing to that many bytes, so messages written back to
     * back on one stream can be read one at a time without running into the next.
     */
    public static ProtoLocationSearchResp parseDelimitedFrom(
        final java.io.InputStream inputStream)
      throws java.io.IOException {
        int size = net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil.
                     readDelimitedSize(inputStream);
        net.jarlehansen.protobuf.javame.input.InputReader
          parseReader =
          new net.jarlehansen.protobuf.javame.input.InputReader(
            new net.jarlehansen.protobuf.javame.input.DelimitedInputStream(
              inputStream, size), unknownTagHandler);
        return parseFields(parseReader); }
    
    /**
     * Mutable collector; each setter stores the value, marks it present and returns this for
     * chaining. build may be called more than once, and each call yields a separate snapshot.
     */
    public static class Builder
    {
        private Builder() { }
        
        private int status;
        private boolean hasStatus = false;
        
        private String errorMessage;
        private boolean hasErrorMessage = false;
        
        private long latitude;
        private boolean hasLatitude = false;
        
        private long longtitude;
        private boolean hasLongtitude = false;
        
        private long accuracy;
        private boolean hasAccuracy = false;
        
        private long timeStamp;
        private boolean hasTimeStamp = false;
        
        public Builder setStatus(int status)
        { this.status = status; this.hasStatus = true; return this; }
        
        public Builder setErrorMessage(String errorMessage)
        {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        }
        
        public Builder setLatitude(long latitude)
        { this.latitude = latitude; this.hasLatitude = true; return this; }
        
        public Builder setLongtitude(long longtitude)
        {
            this.longtitude = longtitude;
            this.hasLongtitude = true;
            return this;
        }
        
        public Builder setAccuracy(long accuracy)
        { this.accuracy = accuracy; this.hasAccuracy = true; return this; }
        
        public Builder setTimeStamp(long timeStamp)
        { this.timeStamp = timeStamp; this.hasTimeStamp = true; return this; }
        
        public ProtoLocationSearchResp build()
        { return new ProtoLocationSearchResp(this); }
    }
}
