/*
 * Holds a weather response with six optional fields (a status code, an error text, a ProtoStop
 * location, a carrier flag, a locale and a ProtoWeatherView) and converts it to and from protobuf
 * wire bytes through the Java ME protobuf library. A message is filled through Builder and then
 * keeps final fields, each paired with a has-flag that decides whether the field is sized, written
 * and printed. The parseFrom variants wrap the input in an InputReader and pass it to parseFields,
 * which hands each field number to populateBuilderWithField and builds the result once the fields
 * run out. Nested location and view bytes are decoded through the populateBuilderWithField methods
 * of ProtoStop and ProtoWeatherView.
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

public final class ProtoWeatherResp extends AbstractOutputWriter {
	
    /**
     * Shared by every parse of this class, including the InputReaders created here for nested
     * ProtoStop and ProtoWeatherView bytes, so replacing it through setUnknownTagHandler affects
     * all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * The has-flag, not the value, marks presence: an unset status reads as 0, an unset flag as
     * false and unset objects as null.
     */
    private final int status;
    private static final int fieldNumberStatus = 1;
    private final boolean hasStatus;
    private final String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    private final ProtoStop location;
    private static final int fieldNumberLocation = 3;
    private final boolean hasLocation;
    private final boolean isCanadianCarrier;
    private static final int fieldNumberIsCanadianCarrier = 4;
    private final boolean hasIsCanadianCarrier;
    private final String locale;
    private static final int fieldNumberLocale = 5;
    private final boolean hasLocale;
    private final ProtoWeatherView view;
    private static final int fieldNumberView = 6;
    private final boolean hasView;


    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each setter stores the value and marks the field present, even when the value is null, then
     * returns the builder for chaining. Calling a setter again keeps only the last value.
     */
    public static class Builder {
        private Builder() {
        }

        private int status;
        private boolean hasStatus = false;
        public Builder setStatus(int statusV) {
            status = statusV;
            hasStatus = true;
            return this;
        }

        private String errorMessage;
        private boolean hasErrorMessage = false;
        public Builder setErrorMessage(String errorMessageV) {
            errorMessage = errorMessageV;
            hasErrorMessage = true;
            return this;
        }

        private ProtoStop location;
        private boolean hasLocation = false;
        public Builder setLocation(ProtoStop locationV) {
            location = locationV;
            hasLocation = true;
            return this;
        }

        private boolean isCanadianCarrier;
        private boolean hasIsCanadianCarrier = false;
        public Builder setIsCanadianCarrier(boolean isCanadianCarrierV) {
            isCanadianCarrier = isCanadianCarrierV;
            hasIsCanadianCarrier = true;
            return this;
        }

        private String locale;
        private boolean hasLocale = false;
        public Builder setLocale(String localeV) {
            locale = localeV;
            hasLocale = true;
            return this;
        }

        private ProtoWeatherView view;
        private boolean hasView = false;
        public Builder setView(ProtoWeatherView viewV) {
            view = viewV;
            hasView = true;
            return this;
        }

        /**
         * Copies the current values and flags into the message's final fields, so later setter
         * calls on this builder do not change messages already built.
         */
        public ProtoWeatherResp build() {
            return new ProtoWeatherResp(this);
        }
    }

    private ProtoWeatherResp(Builder builder) {
        status = builder.status;
        hasStatus = builder.hasStatus;
        errorMessage = builder.errorMessage;
        hasErrorMessage = builder.hasErrorMessage;
        location = builder.location;
        hasLocation = builder.hasLocation;
        isCanadianCarrier = builder.isCanadianCarrier;
        hasIsCanadianCarrier = builder.hasIsCanadianCarrier;
        locale = builder.locale;
        hasLocale = builder.hasLocale;
        view = builder.view;
        hasView = builder.hasView;
    }

    /**
     * Returns 0 when no status was set, so use hasStatus to tell an explicit 0 from an absent
     * field.
     */
    public int getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return hasStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean hasErrorMessage() {
        return hasErrorMessage;
    }

    public ProtoStop getLocation() {
        return location;
    }

    public boolean hasLocation() {
        return hasLocation;
    }

    public boolean getIsCanadianCarrier() {
        return isCanadianCarrier;
    }

    public boolean hasIsCanadianCarrier() {
        return hasIsCanadianCarrier;
    }

    public String getLocale() {
        return locale;
    }

    public boolean hasLocale() {
        return hasLocale;
    }

    public ProtoWeatherView getView() {
        return view;
    }

    public boolean hasView() {
        return hasView;
    }

    /**
     * Lists only present fields, each as name = value plus three spaces, inside parentheses after
     * the class name. Nested messages print through their own toString.
     */
    public String toString() {
        String ret = "";
        ret += this.getClass().getName() + "(";
        if (hasStatus) {
            ret += "status = " + status + "   ";
        }
        if (hasErrorMessage) {
            ret += "errorMessage = " + errorMessage + "   ";
        }
        if (hasLocation) {
            ret += "location = " + location + "   ";
        }
        if (hasIsCanadianCarrier) {
            ret += "isCanadianCarrier = " + isCanadianCarrier + "   ";
        }
        if (hasLocale) {
            ret += "locale = " + locale + "   ";
        }
        if (hasView) {
            ret += "view = " + view + "   ";
        }
        ret += ")";
        return ret;
    }

    /**
     * Adds the encoded size of each present scalar field, then the nested messages. For example, a
     * status of 200 alone costs one tag byte plus a two-byte varint, for 3 bytes.
     */
    public int computeSize() {
        int size = 0;
        if (hasStatus) {
            size += ComputeSizeUtil.computeIntSize(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, errorMessage);
        }
        if (hasIsCanadianCarrier) {
            size += ComputeSizeUtil.computeBooleanSize(fieldNumberIsCanadianCarrier, isCanadianCarrier);
        }
        if (hasLocale) {
            size += ComputeSizeUtil.computeStringSize(fieldNumberLocale, locale);
        }
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * Each present nested message costs its tag, a length prefix and a body whose size comes from
     * that message's own computeSize.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        if (hasLocation) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberLocation, location.computeSize());
        }
        if (hasView) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberView, view.computeSize());
        }
        return size;
    }

    /**
     * Writes present fields in field-number order. A nested message goes out as a tag and a length
     * taken from its computeSize, then its own fields. If the size and the written fields ever
     * disagree, the bytes after that message would be misread.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (hasStatus) {
            output.writeInt(fieldNumberStatus, status);
        }
        if (hasErrorMessage) {
            output.writeString(fieldNumberErrorMessage, errorMessage);
        }
        if (hasLocation) {
            output.writeMessage(fieldNumberLocation, location.computeSize());
            location.writeFields(output);
        }
        if (hasIsCanadianCarrier) {
            output.writeBoolean(fieldNumberIsCanadianCarrier, isCanadianCarrier);
        }
        if (hasLocale) {
            output.writeString(fieldNumberLocale, locale);
        }
        if (hasView) {
            output.writeMessage(fieldNumberView, view.computeSize());
            view.writeFields(output);
        }
    }

    /**
     * Reads field numbers until the reader gives 0 or less, which ends the message. Content of
     * fields that populateBuilderWithField did not take is read and dropped, so the reader moves
     * on to the next tag.
     */
    static ProtoWeatherResp parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);

        Builder builder = newBuilder();

        while (fieldNumber > 0) {
            boolean requiredField = populateBuilderWithField(input, builder, fieldNumber);
            if (!requiredField) {
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
        }

        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Returns true after it has read the field's content into the builder. It returns false for
     * field 0 or any unknown number, and the caller then skips that content.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder,
            int fieldNumber) throws IOException {
        Vector vectorLocation = null;
        Vector vectorView = null;

        switch (fieldNumber) {
        case 0:
            return false;
        default:
            return false;
        case fieldNumberStatus:
            builder.setStatus(input.readInt(fieldNumber));
            return true;
        case fieldNumberErrorMessage:
            builder.setErrorMessage(input.readString(fieldNumber));
            return true;
        case fieldNumberLocation:
            // readMessages gives the raw bytes of each nested message under this field number, and
            // each is decoded with a new InputReader. Because setLocation replaces the value, the
            // last entry wins when there are several.
            vectorLocation = input.readMessages(fieldNumber);
            for (int i = 0; i < vectorLocation.size(); i++) {
                byte[] _byte0 = (byte[]) vectorLocation.elementAt(i);
                
                ProtoStop.Builder nestedBuilder0 = ProtoStop.newBuilder();

                InputReader nestedInput0 = new InputReader(_byte0, unknownTagHandler);
                int nestedFieldNumber0 = -1;
                boolean requiredFields0 = true;
                // Reads fields until a field number of 0 or less ends the nested message. As
                // in parseFields, the content of a field number ProtoStop does not handle is
                // read and dropped.
                while (requiredFields0) {
                    nestedFieldNumber0 = getNextFieldNumber(nestedInput0);
                    requiredFields0 = nestedFieldNumber0 > 0;
                    if (requiredFields0 && !ProtoStop.populateBuilderWithField(nestedInput0, nestedBuilder0, nestedFieldNumber0)) {
                        nestedInput0.getPreviousTagDataTypeAndReadContent();
                    }
                }

                _byte0 = null;
                ProtoStop location = nestedBuilder0.build();
                builder.setLocation(location);
            }

            return true;
        case fieldNumberIsCanadianCarrier:
            builder.setIsCanadianCarrier(input.readBoolean(fieldNumber));
            return true;
        case fieldNumberLocale:
            builder.setLocale(input.readString(fieldNumber));
            return true;
        case fieldNumberView:
            // Decoded like location, through ProtoWeatherView.populateBuilderWithField, and only
            // the last body decoded is kept.
            vectorView = input.readMessages(fieldNumber);
            for (int i = 0; i < vectorView.size(); i++) {
                byte[] _byte0 = (byte[]) vectorView.elementAt(i);
                
                ProtoWeatherView.Builder nestedBuilder0 = ProtoWeatherView.newBuilder();

                InputReader nestedInput0 = new InputReader(_byte0, unknownTagHandler);
                int nestedFieldNumber0 = -1;
                boolean requiredFields0 = true;
                while (requiredFields0) {
                    nestedFieldNumber0 = getNextFieldNumber(nestedInput0);
                    requiredFields0 = nestedFieldNumber0 > 0;
                    if (requiredFields0 && !ProtoWeatherView.populateBuilderWithField(nestedInput0, nestedBuilder0, nestedFieldNumber0)) {
                        nestedInput0.getPreviousTagDataTypeAndReadContent();
                    }
                }

                _byte0 = null;
                ProtoWeatherView view = nestedBuilder0.build();
                builder.setView(view);
            }

            return true;
        }
    }

    /**
     * Affects later parses of this class and the nested bytes it decodes. ProtoWeatherView keeps a
     * separate handler of its own for its own parseFrom calls.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoWeatherResp.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoWeatherResp parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoWeatherResp parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }
    
    /**
     * Reads a length prefix first and limits the reader to that many bytes through
     * DelimitedInputStream, so one stream can carry several messages back to back.
     */
    public static ProtoWeatherResp parseDelimitedFrom(InputStream input) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        return parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
    }

}
