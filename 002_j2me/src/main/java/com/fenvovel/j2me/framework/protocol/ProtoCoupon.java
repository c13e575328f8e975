/*
 * Holds one coupon record as an immutable protocol buffer message with nine optional fields, and
 * converts it to and from the wire format. A Builder collects values, and build() copies them into
 * the final object, each paired with a presence flag. Only fields whose flag is set are printed,
 * sized or written. Parsing goes through parseFrom or parseDelimitedFrom into parseFields, whose
 * tag loop routes each field to populateBuilderWithField before building. computeSize and
 * writeFields check the same flags in the same order, and the static unknownTagHandler is shared
 * by every parse in the class.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoCoupon extends AbstractOutputWriter {
    
    /**
     * Shared by every parseFrom and parseDelimitedFrom call of this class; replacing it through
     * setUnknownTagHandler affects only parses that start afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    private final String id;
    /**
     * Field numbers are the wire tags of each field and must agree with whatever encodes or
     * decodes the other side. The switch in populateBuilderWithField uses these same constants as
     * case labels, so each must stay a distinct compile-time constant.
     */
    private static final int fieldNumberId = 1;
    /**
     * Presence flag: it is true only when the builder's setter was called, even with a null value,
     * which is how an absent field is told apart from an empty or zero one.
     */
    private final boolean hasId;
    
    private final String name;
    private static final int fieldNumberName = 2;
    private final boolean hasName;
    
    private final String text;
    private static final int fieldNumberText = 3;
    private final boolean hasText;
    
    private final String description;
    private static final int fieldNumberDescription = 4;
    private final boolean hasDescription;
    
    private final String url;
    private static final int fieldNumberUrl = 5;
    private final boolean hasUrl;
    
    /**
     * Encoded as a fixed-width 64-bit double, unlike the variable-length strings and longs around
     * it.
     */
    private final double urlPPE;
    private static final int fieldNumberUrlPPE = 6;
    private final boolean hasUrlPPE;
    
    /**
     * startDate and endDate are plain longs; the code attaches no unit or epoch to them and only
     * copies, prints and encodes the numbers.
     */
    private final long startDate;
    private static final int fieldNumberStartDate = 7;
    private final boolean hasStartDate;
    
    private final long endDate;
    private static final int fieldNumberEndDate = 8;
    private final boolean hasEndDate;
    
    private final ByteString image;
    private static final int fieldNumberImage = 9;
    private final boolean hasImage;
    
    
    public static Builder newBuilder() {
        return new Builder();
    }
    
    /**
     * Copies every value and flag from the builder, so later setter calls on the same builder do
     * not change this object, and one builder can go on to build further messages.
     */
    private ProtoCoupon(Builder builder) {
        this.id = builder.id;
        this.hasId = builder.hasId;
        this.name = builder.name;
        this.hasName = builder.hasName;
        this.text = builder.text;
        this.hasText = builder.hasText;
        this.description = builder.description;
        this.hasDescription = builder.hasDescription;
        this.url = builder.url;
        this.hasUrl = builder.hasUrl;
        this.urlPPE = builder.urlPPE;
        this.hasUrlPPE = builder.hasUrlPPE;
        this.startDate = builder.startDate;
        this.hasStartDate = builder.hasStartDate;
        this.endDate = builder.endDate;
        this.hasEndDate = builder.hasEndDate;
        this.image = builder.image;
        this.hasImage = builder.hasImage;
    }
    
    /**
     * Getter functions
     */
    public String getId() {
        return id;
    }
    
    public boolean hasId() {
        return hasId;
    }
    
    public String getName() {
        return name;
    }
    
    public boolean hasName() {
        return hasName;
    }
    
    public String getText() {
        return text;
    }
    
    public boolean hasText() {
        return hasText;
    }
    
    public String getDescription() {
        return description;
    }
    
    public boolean hasDescription() {
        return hasDescription;
    }
    
    public String getUrl() {
        return url;
    }
    
    public boolean hasUrl() {
        return hasUrl;
    }
    
    public double getUrlPPE() {
        return urlPPE;
    }
    
    public boolean hasUrlPPE() {
        return hasUrlPPE;
    }
    
    public long getStartDate() {
        return startDate;
    }
    
    public boolean hasStartDate() {
        return hasStartDate;
    }
    
    public long getEndDate() {
        return endDate;
    }
    
    public boolean hasEndDate() {
        return hasEndDate;
    }
    
    public ByteString getImage() {
        return image;
    }
    
    public boolean hasImage() {
        return hasImage;
    }
    
    
    /**
     * toString() method
     */
    @Override
    public String toString() {
        // Builds a debug string by appending "name = value" plus three spaces for each present
        // field, in field-number order. For example, id "7" and urlPPE 1.5 give
        // com.fenvovel.j2me.framework.protocol.ProtoCoupon(id = 7   urlPPE = 1.5   ). With no
        // field set the result is the class name followed by ().
        String content = "";
        content += getClass().getName() + "(";
        if (hasId) {
            content += "id" + " = " + id + "   ";
        }
        if (hasName) {
            content += "name" + " = " + name + "   ";
        }
        if (hasText) {
            content += "text" + " = " + text + "   ";
        }
        if (hasDescription) {
            content += "description" + " = " + description + "   ";
        }
        if (hasUrl) {
            content += "url" + " = " + url + "   ";
        }
        if (hasUrlPPE) {
            content += "urlPPE" + " = " + urlPPE + "   ";
        }
        if (hasStartDate) {
            content += "startDate" + " = " + startDate + "   ";
        }
        if (hasEndDate) {
            content += "endDate" + " = " + endDate + "   ";
        }
        if (hasImage) {
            content += "image" + " = " + image + "   ";
        }
        content +=")";
        return content;
    }
    
    /**
     * computeSize() - method
     */
    public int computeSize() {
        // Sums the encoded size of each present field, tag included, using the per-type helpers.
        // It must cover exactly the fields writeFields emits, so a new field has to be added to
        // both methods.
        int size = 0;
        if (hasId) {
            size = size + ComputeSizeUtil.computeStringSize(fieldNumberId, id);
        }
        if (hasName) {
            size = size + ComputeSizeUtil.computeStringSize(fieldNumberName, name);
        }
        if (hasText) {
            size = size + ComputeSizeUtil.computeStringSize(fieldNumberText, text);
        }
        if (hasDescription) {
            size = size + ComputeSizeUtil.computeStringSize(fieldNumberDescription, description);
        }
        if (hasUrl) {
            size = size + ComputeSizeUtil.computeStringSize(fieldNumberUrl, url);
        }
        if (hasUrlPPE) {
            size = size + ComputeSizeUtil.computeDoubleSize(fieldNumberUrlPPE, urlPPE);
        }
        if (hasStartDate) {
            size = size + ComputeSizeUtil.computeLongSize(fieldNumberStartDate, startDate);
        }
        if (hasEndDate) {
            size = size + ComputeSizeUtil.computeLongSize(fieldNumberEndDate, endDate);
        }
        if (hasImage) {
            size = size + ComputeSizeUtil.computeByteStringSize(fieldNumberImage, image);
        }
        // Adds the share of message-typed fields, kept apart from the scalar ones; here it is
        // always 0 because every field is a string, number or bytes.
        size = size + computeNestedMessageSize();
        
        return size;
    }
    
    private int computeNestedMessageSize() {
        int size = 0;
        return size;
    }
    
    
    /**
     * writeFields() - Writes this messages fields to the output
     * @param output OutputWriter
     */
    public void writeFields(OutputWriter output) throws IOException {
        // Writes present fields in ascending field-number order. A field whose flag is false
        // produces no bytes, so a reader sees it as missing rather than as a default value.
        if (hasId) {
            output.writeString(fieldNumberId, id);
        }
        if (hasName) {
            output.writeString(fieldNumberName, name);
        }
        if (hasText) {
            output.writeString(fieldNumberText, text);
        }
        if (hasDescription) {
            output.writeString(fieldNumberDescription, description);
        }
        if (hasUrl) {
            output.writeString(fieldNumberUrl, url);
        }
        if (hasUrlPPE) {
            output.writeDouble(fieldNumberUrlPPE, urlPPE);
        }
        if (hasStartDate) {
            output.writeLong(fieldNumberStartDate, startDate);
        }
        if (hasEndDate) {
            output.writeLong(fieldNumberEndDate, endDate);
        }
        if (hasImage) {
            output.writeByteString(fieldNumberImage, image);
        }
    }
    
    
    /**
     * parseFields() - Reads fields from input
     */
    static ProtoCoupon parseFields(InputReader input) throws IOException {
        // Reads the first tag before the loop; the loop runs while the reader reports a positive
        // field number, so 0 or less ends the message.
        int fieldNumber = getNextFieldNumber(input);
        Builder messageBuilder = newBuilder();

        while (fieldNumber > 0) {
            // A field number this class does not handle, for example 10, makes
            // populateBuilderWithField return false. Its content is then read through the reader,
            // so the next call starts at the following tag rather than inside the skipped data.
            if (!populateBuilderWithField(input, messageBuilder, fieldNumber)) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }
        return messageBuilder.build();
    }
    
    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }
    
    /**
     * Maps one field number to its setter and reads the value with the matching type. If the same
     * field number arrives twice, the setter runs again and the later value replaces the earlier
     * one. For unlisted numbers it returns false without reading anything.
     */
    static boolean populateBuilderWithField(InputReader input, Builder messageBuilder, int fieldNumber) throws IOException {
        boolean tagFound = true;
        switch (fieldNumber) {
            case fieldNumberId:
                messageBuilder.setId(input.readString(fieldNumber));
                break;
            case fieldNumberName:
                messageBuilder.setName(input.readString(fieldNumber));
                break;
            case fieldNumberText:
                messageBuilder.setText(input.readString(fieldNumber));
                break;
            case fieldNumberDescription:
                messageBuilder.setDescription(input.readString(fieldNumber));
                break;
            case fieldNumberUrl:
                messageBuilder.setUrl(input.readString(fieldNumber));
                break;
            case fieldNumberUrlPPE:
                messageBuilder.setUrlPPE(input.readDouble(fieldNumber));
                break;
            case fieldNumberStartDate:
                messageBuilder.setStartDate(input.readLong(fieldNumber));
                break;
            case fieldNumberEndDate:
                messageBuilder.setEndDate(input.readLong(fieldNumber));
                break;
            case fieldNumberImage:
                messageBuilder.setImage(input.readByteString(fieldNumber));
                break;
            
            default:
                tagFound = false;
                break;
        }
        return tagFound;
    }
    
    
    /**
     * Sets a taghandler.
     * This is called if the user wants to get unknown fields
     * @param handler
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }
    
    /**
     * parseFrom() - static method which creates an instance of ProtoCoupon from a byte[]
     * @param data
     * @return ProtoCoupon
     */
    public static ProtoCoupon parseFrom(byte[] data) throws IOException {
        // Each parse wraps the source in a new InputReader that carries the class-wide handler
        // current at call time.
        return parseFields(new InputReader(data, unknownTagHandler));
    }
    
    /**
     * parseFrom() - static method which creates an instance of ProtoCoupon from a bytes read on inputstream
     * @param input
     * @return ProtoCoupon
     */
    public static ProtoCoupon parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }
    
    /**
     * parseDelimitedFrom() - static method which creates an instance of ProtoCoupon from a delimited bytes
     * @param input
     * @return ProtoCoupon
     */
    public static ProtoCoupon parseDelimitedFrom(InputStream input) throws IOException {
        // Reads the length prefix first and bounds the reader to that many bytes, so several
        // delimited messages can follow one another on the same stream.
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        return parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
    }
    
    
    
    /**
     * ProtoCoupon.Builder class
     */
    public static class Builder {
        
        /**
         * Each value starts unset with its flag false; build() may be called with any subset set,
         * and nothing is checked or required.
         */
        private String id;
        private boolean hasId = false;
        private String name;
        private boolean hasName = false;
        private String text;
        private boolean hasText = false;
        private String description;
        private boolean hasDescription = false;
        private String url;
        private boolean hasUrl = false;
        private double urlPPE;
        private boolean hasUrlPPE = false;
        private long startDate;
        private boolean hasStartDate = false;
        private long endDate;
        private boolean hasEndDate = false;
        private ByteString image;
        private boolean hasImage = false;
        
        private Builder() {
        }
        
        /**
         * Every setter stores the value, marks it present and returns this so calls can be
         * chained, e.g. newBuilder().setId("7").setUrlPPE(1.5).build().
         */
        public Builder setId(String id) {
            this.id = id;
            this.hasId = true;
            return this;
        }
        
        public Builder setName(String name) {
            this.name = name;
            this.hasName = true;
            return this;
        }
        
        public Builder setText(String text) {
            this.text = text;
            this.hasText = true;
            return this;
        }
        
        public Builder setDescription(String description) {
            this.description = description;
            this.hasDescription = true;
            return this;
        }
        
        public Builder setUrl(String url) {
            this.url = url;
            this.hasUrl = true;
            return this;
        }
        
        public Builder setUrlPPE(double urlPPE) {
            this.urlPPE = urlPPE;
            this.hasUrlPPE = true;
            return this;
        }
        
        public Builder setStartDate(long startDate) {
            this.startDate = startDate;
            this.hasStartDate = true;
            return this;
        }
        
        public Builder setEndDate(long endDate) {
            this.endDate = endDate;
            this.hasEndDate = true;
            return this;
        }
        
        public Builder setImage(ByteString image) {
            this.image = image;
            this.hasImage = true;
            return this;
        }
        
        /**
         * Creates a new message from the builder's current state each time it is called.
         */
        public ProtoCoupon build() {
            return new ProtoCoupon(this);
        }
    }
    
}
