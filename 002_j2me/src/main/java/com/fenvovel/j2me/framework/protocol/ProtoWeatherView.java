/*
 * Holds a weather view: one optional current ProtoWeatherInfo and a list of ProtoWeatherInfo
 * entries for the week, encoded as protobuf through the same Java ME library. Builder gathers the
 * values, and build passes them to the private constructor; the message keeps the builder's own
 * Vector object. Sizing and writing treat both fields as nested messages, and the list is always
 * included. Parsing decodes each nested body through ProtoWeatherInfo.populateBuilderWithField.
 * ProtoWeatherResp calls populateBuilderWithField here when it reaches its view field.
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

public final class ProtoWeatherView extends AbstractOutputWriter {
	
    /**
     * Shared by every parse of this class and by the nested ProtoWeatherInfo readers it creates.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final ProtoWeatherInfo currentWeatherInfo;
    private static final int fieldNumberCurrentWeatherInfo = 1;
    private final boolean hasCurrentWeatherInfo;
    /**
     * Has no has-flag, so the list always counts as present. It stays empty unless elements were
     * added or a Vector was set.
     */
    private final Vector weekWeatherInfos;
    private static final int fieldNumberWeekWeatherInfos = 2;


    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Builder() {
        }

        private ProtoWeatherInfo currentWeatherInfo;
        private boolean hasCurrentWeatherInfo = false;
        public Builder setCurrentWeatherInfo(ProtoWeatherInfo currentWeatherInfoV) {
            currentWeatherInfo = currentWeatherInfoV;
            hasCurrentWeatherInfo = true;
            return this;
        }

        /**
         * Each builder starts with its own empty Vector. setWeekWeatherInfos swaps in the caller's
         * Vector, and later addElementWeekWeatherInfos calls append to that same object.
         */
        private Vector weekWeatherInfos = new Vector();
        /**
         * Set by either list setter, but build never reads it, so the view cannot report whether
         * the list was set.
         */
        private boolean hasWeekWeatherInfos = false;
        public Builder setWeekWeatherInfos(Vector weekWeatherInfosV) {
            if (!hasWeekWeatherInfos) {
                hasWeekWeatherInfos = true;
            }
            weekWeatherInfos = weekWeatherInfosV;
            return this;
        }

        public Builder addElementWeekWeatherInfos(ProtoWeatherInfo element) {
            if (!hasWeekWeatherInfos) {
                hasWeekWeatherInfos = true;
            }
            weekWeatherInfos.addElement(element);
            return this;
        }

        public ProtoWeatherView build() {
            return new ProtoWeatherView(this);
        }
    }

    private ProtoWeatherView(Builder builder) {
        currentWeatherInfo = builder.currentWeatherInfo;
        hasCurrentWeatherInfo = builder.hasCurrentWeatherInfo;
        // Keeps the builder's Vector itself, not a copy, so adding elements through the same
        // builder after build also changes this view's list.
        weekWeatherInfos = builder.weekWeatherInfos;
    }

    public ProtoWeatherInfo getCurrentWeatherInfo() {
        return currentWeatherInfo;
    }

    public boolean hasCurrentWeatherInfo() {
        return hasCurrentWeatherInfo;
    }

    /**
     * Returns the live Vector, so changes made to it show up in computeSize, writeFields and
     * toString.
     */
    public Vector getWeekWeatherInfos() {
        return weekWeatherInfos;
    }

    public String toString() {
        String ret = "";
        ret += this.getClass().getName() + "(";
        if (hasCurrentWeatherInfo) {
            ret += "currentWeatherInfo = " + currentWeatherInfo + "   ";
        }
        // Printed even when empty, through Vector's own toString, which shows the elements in
        // brackets.
        ret += "weekWeatherInfos = " + weekWeatherInfos + "   ";
        ret += ")";
        return ret;
    }

    /**
     * Every field is a nested message, so the whole size comes from computeNestedMessageSize.
     */
    public int computeSize() {
        int size = 0;
        size += computeNestedMessageSize();
        return size;
    }

    /**
     * The current info adds its tag, length prefix and body size only when present. The list is
     * always passed to computeListSize.
     */
    private int computeNestedMessageSize() {
        int size = 0;
        if (hasCurrentWeatherInfo) {
            size += ComputeSizeUtil.computeMessageSize(fieldNumberCurrentWeatherInfo, currentWeatherInfo.computeSize());
        }
        // 8 is the data type code for nested messages
        size += ComputeSizeUtil.computeListSize(fieldNumberWeekWeatherInfos, 8, weekWeatherInfos);
        return size;
    }

    public void writeFields(OutputWriter output) throws IOException {
        if (hasCurrentWeatherInfo) {
            output.writeMessage(fieldNumberCurrentWeatherInfo, currentWeatherInfo.computeSize());
            currentWeatherInfo.writeFields(output);
        }
        // Written even when the list was never set, which matches computeNestedMessageSize always
        // counting it.
        output.writeList(fieldNumberWeekWeatherInfos, 8, weekWeatherInfos);
    }

    /**
     * Stops at a field number of 0 or less and skips the content of any field that
     * populateBuilderWithField returns false for.
     */
    static ProtoWeatherView parseFields(InputReader input) throws IOException {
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

    static boolean populateBuilderWithField(InputReader input, Builder builder,
            int fieldNumber) throws IOException {
        Vector vectorCurrentWeatherInfo = null;
        Vector vectorWeekWeatherInfos = null;

        switch (fieldNumber) {
        case 0:
            return false;
        default:
            return false;
        case fieldNumberCurrentWeatherInfo:
            // Each raw body under field 1 becomes a ProtoWeatherInfo. setCurrentWeatherInfo
            // replaces the earlier one, so only the last occurrence is kept.
            vectorCurrentWeatherInfo = input.readMessages(fieldNumber);
            for (int i = 0; i < vectorCurrentWeatherInfo.size(); i++) {
                byte[] _byte0 = (byte[]) vectorCurrentWeatherInfo.elementAt(i);
                
                ProtoWeatherInfo.Builder nestedBuilder0 = ProtoWeatherInfo.newBuilder();

                InputReader nestedInput0 = new InputReader(_byte0, unknownTagHandler);
                int nestedFieldNumber0 = -1;
                boolean requiredFields0 = true;
                // Reads fields until a field number of 0 or less ends the nested message. As
                // in parseFields, the content of a field number ProtoWeatherInfo does not
                // handle is read and dropped.
                while (requiredFields0) {
                    nestedFieldNumber0 = getNextFieldNumber(nestedInput0);
                    requiredFields0 = nestedFieldNumber0 > 0;
                    if (requiredFields0 && !ProtoWeatherInfo.populateBuilderWithField(nestedInput0, nestedBuilder0, nestedFieldNumber0)) {
                        nestedInput0.getPreviousTagDataTypeAndReadContent();
                    }
                }

                _byte0 = null;
                ProtoWeatherInfo currentWeatherInfo = nestedBuilder0.build();
                builder.setCurrentWeatherInfo(currentWeatherInfo);
            }

            return true;
        case fieldNumberWeekWeatherInfos:
            // Unlike field 1, every decoded entry is appended, so repeated occurrences build the
            // list in wire order and pile up across calls on the same builder.
            vectorWeekWeatherInfos = input.readMessages(fieldNumber);
            for (int i = 0; i < vectorWeekWeatherInfos.size(); i++) {
                byte[] _byte0 = (byte[]) vectorWeekWeatherInfos.elementAt(i);
                
                ProtoWeatherInfo.Builder nestedBuilder0 = ProtoWeatherInfo.newBuilder();

                InputReader nestedInput0 = new InputReader(_byte0, unknownTagHandler);
                int nestedFieldNumber0 = -1;
                boolean requiredFields0 = true;
                while (requiredFields0) {
                    nestedFieldNumber0 = getNextFieldNumber(nestedInput0);
                    requiredFields0 = nestedFieldNumber0 > 0;
                    if (requiredFields0 && !ProtoWeatherInfo.populateBuilderWithField(nestedInput0, nestedBuilder0, nestedFieldNumber0)) {
                        nestedInput0.getPreviousTagDataTypeAndReadContent();
                    }
                }

                _byte0 = null;
                ProtoWeatherInfo elementWeekWeatherInfos = nestedBuilder0.build();
                builder.addElementWeekWeatherInfos(elementWeekWeatherInfos);
            }

            return true;
        }
    }

    /**
     * Affects later parses of this class and the nested ProtoWeatherInfo bytes they decode.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoWeatherView.unknownTagHandler = unknownTagHandler;
    }

    public static ProtoWeatherView parseFrom(byte[] data) throws IOException {
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoWeatherView parseFrom(InputStream input) throws IOException {
        return parseFields(new InputReader(input, unknownTagHandler));
    }
    
    /**
     * Reads the length prefix, then parses only that many bytes, leaving the rest of the stream
     * for later reads.
     */
    public static ProtoWeatherView parseDelimitedFrom(InputStream input) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        return parseFields(new InputReader(new DelimitedInputStream(input, size), unknownTagHandler));
    }


}
