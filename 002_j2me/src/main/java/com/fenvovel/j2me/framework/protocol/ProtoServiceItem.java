/*
 * Holds a service item with two optional strings, serviceItemType and serviceDomainName, and three
 * repeated string lists, urlEntry, urlItem and actions, and converts it to and from the protocol
 * buffer wire format. The optional strings carry presence flags and are sized, written and printed
 * only when set. The message keeps no flags for the lists, so they are always sized, written and
 * printed, in field-number order 1 through 5. Parsing runs parseFields over an InputReader, and
 * populateBuilderWithField maps each field number to a setter for the strings or an append for the
 * lists, so repeated list tags accumulate in arrival order.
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

public final class ProtoServiceItem extends AbstractOutputWriter {
    /** Default handler for unknown tag handling. */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    private final String serviceItemType;
    /** Field number for the "serviceItemType" field. */
    private static final int fieldNumberServiceItemType = 1;
    private final boolean hasServiceItemType;
    /**
     * The three list fields hold the Builder's own Vectors, not copies, so changes made through
     * the Builder after build, or through a getter, show up in this message.
     */
    private final Vector urlEntry;
    /** Field number for the "urlEntry" field. */
    private static final int fieldNumberUrlEntry = 2;
    private final Vector urlItem;
    /** Field number for the "urlItem" field. */
    private static final int fieldNumberUrlItem = 3;
    private final String serviceDomainName;
    /** Field number for the "serviceDomainName" field. */
    private static final int fieldNumberServiceDomainName = 4;
    private final boolean hasServiceDomainName;
    private final Vector actions;
    /** Field number for the "actions" field. */
    private static final int fieldNumberActions = 5;

    public static Builder newBuilder() {
        return new Builder();
    }

    private ProtoServiceItem(Builder builder) {
        serviceItemType = builder.serviceItemType;
        hasServiceItemType = builder.hasServiceItemType;
        urlEntry = builder.urlEntry;
        urlItem = builder.urlItem;
        serviceDomainName = builder.serviceDomainName;
        hasServiceDomainName = builder.hasServiceDomainName;
        actions = builder.actions;
    }

    public String getServiceItemType() {
        return serviceItemType;
    }

    public boolean hasServiceItemType() {
        return hasServiceItemType;
    }

    public Vector getUrlEntry() {
        return urlEntry;
    }

    public Vector getUrlItem() {
        return urlItem;
    }

    public String getServiceDomainName() {
        return serviceDomainName;
    }

    public boolean hasServiceDomainName() {
        return hasServiceDomainName;
    }

    public Vector getActions() {
        return actions;
    }

    /**
     * Lists appear even when empty, in Vector's own string form, while the two optional strings
     * appear only when their flags are set.
     */
    public String toString() {
        String result = "";
        result += getClass().getName() + "(";

        if (hasServiceItemType) {
            result += "serviceItemType = " + serviceItemType + "   ";
        }
        result += "urlEntry = " + urlEntry + "   ";
        result += "urlItem = " + urlItem + "   ";
        if (hasServiceDomainName) {
            result += "serviceDomainName = " + serviceDomainName + "   ";
        }
        result += "actions = " + actions + "   ";

        result += ")";
        return result;
    }

    /**
     * Each list term uses type code 1, which must match the code passed to writeList for the same
     * field, or the size will not equal the bytes written. An item with nothing set and three
     * empty lists gets its size from the three list terms alone.
     */
    public int computeSize() {
        int size = 0;

        if (hasServiceItemType) {
            size += ComputeSizeUtil.computeStringSize(1, serviceItemType);
        }
        size += ComputeSizeUtil.computeListSize(2, 1, urlEntry);
        size += ComputeSizeUtil.computeListSize(3, 1, urlItem);
        if (hasServiceDomainName) {
            size += ComputeSizeUtil.computeStringSize(4, serviceDomainName);
        }
        size += ComputeSizeUtil.computeListSize(5, 1, actions);
        size += computeNestedMessageSize();

        return size;
    }

    /**
     * Always returns 0 here, since none of the five fields is a nested message.
     */
    private int computeNestedMessageSize() {
        int size = 0;

        return size;
    }

    /**
     * Writes in field-number order; the lists go through writeList even when empty, while unset
     * optional strings are skipped, the same choices computeSize makes.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        // Write fields
        if (hasServiceItemType) {
            outputWriter.writeString(fieldNumberServiceItemType, serviceItemType);
        }
        outputWriter.writeList(fieldNumberUrlEntry, 1, urlEntry);
        outputWriter.writeList(fieldNumberUrlItem, 1, urlItem);
        if (hasServiceDomainName) {
            outputWriter.writeString(fieldNumberServiceDomainName, serviceDomainName);
        }
        outputWriter.writeList(fieldNumberActions, 1, actions);
    }

    /**
     * Stops at a field number of 0 or less; unrecognised fields are handed back to the reader to
     * consume so the next tag can be read.
     */
    static ProtoServiceItem parseFields(InputReader inputReader) throws IOException {
        int fieldNumber = getNextFieldNumber(inputReader);
        Builder newBuilder = ProtoServiceItem.newBuilder();
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(inputReader, newBuilder, fieldNumber)) {
                inputReader.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(inputReader);
        }
        return newBuilder.build();
    }

    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Returns false only for numbers outside 1 to 5. For example, fields arriving as urlEntry "a",
     * actions "x", urlEntry "b" leave urlEntry holding a then b and actions holding x, while a
     * second serviceItemType or serviceDomainName replaces the first.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        boolean tagIdentified = true;
        switch (fieldNumber) {
            case fieldNumberServiceItemType:
                builder.setServiceItemType(inputReader.readString(fieldNumber));
                break;
            case fieldNumberUrlEntry:
                builder.addElementUrlEntry(inputReader.readString(fieldNumber));
                break;
            case fieldNumberUrlItem:
                builder.addElementUrlItem(inputReader.readString(fieldNumber));
                break;
            case fieldNumberServiceDomainName:
                builder.setServiceDomainName(inputReader.readString(fieldNumber));
                break;
            case fieldNumberActions:
                builder.addElementActions(inputReader.readString(fieldNumber));
                break;
            default:
                tagIdentified = false;
        }

        return tagIdentified;
    }

    public static void setUnknownTagHandler(UnknownTagHandler tagHandler) {
        unknownTagHandler = tagHandler;
    }

    public static ProtoServiceItem parseFrom(byte[] bytes) throws IOException {
        return parseFields(new InputReader(bytes, unknownTagHandler));
    }

    public static ProtoServiceItem parseFrom(InputStream inputStream) throws IOException {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Reads a length prefix and bounds the reader to that many bytes, so only this item is
     * consumed and any following bytes stay on the stream.
     */
    public static ProtoServiceItem parseDelimitedFrom(InputStream inputStream) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputStream delimitedStream = new DelimitedInputStream(inputStream, size);
        return parseFields(new InputReader(delimitedStream, unknownTagHandler));
    }

    public static class Builder {
        private String serviceItemType;
        private boolean hasServiceItemType;
        private Vector urlEntry;
        private boolean hasUrlEntry;
        private Vector urlItem;
        private boolean hasUrlItem;
        private String serviceDomainName;
        private boolean hasServiceDomainName;
        private Vector actions;
        private boolean hasActions;

        /**
         * All three lists start empty, so a parsed item lacking some list field still returns an
         * empty Vector for it, unless a set method later stores null.
         */
        private Builder() {
            super();
            this.hasServiceItemType = false;
            this.urlEntry = new Vector();
            this.hasUrlEntry = false;
            this.urlItem = new Vector();
            this.hasUrlItem = false;
            this.hasServiceDomainName = false;
            this.actions = new Vector();
            this.hasActions = false;
        }

        /**
         * Calling it again replaces the value; once set, the presence flag stays set on this
         * Builder.
         */
        public Builder setServiceItemType(String serviceItemType) {
            this.serviceItemType = serviceItemType;
            hasServiceItemType = true;
            return this;
        }

        /**
         * Replaces the Vector, dropping elements added earlier; the caller's Vector is held
         * directly, so later changes the caller makes to it appear in built items.
         */
        public Builder setUrlEntry(Vector urlEntry) {
            if (!hasUrlEntry) {
                hasUrlEntry = true;
            }
            this.urlEntry = urlEntry;
            return this;
        }

        /**
         * Appends to whichever Vector is current, including one supplied through setUrlEntry;
         * parsing calls this once per urlEntry tag.
         */
        public Builder addElementUrlEntry(String urlEntry) {
            if (!hasUrlEntry) {
                hasUrlEntry = true;
            }
            this.urlEntry.addElement(urlEntry);
            return this;
        }

        /**
         * Same replace-and-share rule as setUrlEntry, for urlItem.
         */
        public Builder setUrlItem(Vector urlItem) {
            if (!hasUrlItem) {
                hasUrlItem = true;
            }
            this.urlItem = urlItem;
            return this;
        }

        public Builder addElementUrlItem(String urlItem) {
            if (!hasUrlItem) {
                hasUrlItem = true;
            }
            this.urlItem.addElement(urlItem);
            return this;
        }

        public Builder setServiceDomainName(String serviceDomainName) {
            this.serviceDomainName = serviceDomainName;
            hasServiceDomainName = true;
            return this;
        }

        /**
         * Same replace-and-share rule as setUrlEntry, for actions; a later addElementActions
         * appends to the Vector given here.
         */
        public Builder setActions(Vector actions) {
            if (!hasActions) {
                hasActions = true;
            }
            this.actions = actions;
            return this;
        }

        public Builder addElementActions(String actions) {
            if (!hasActions) {
                hasActions = true;
            }
            this.actions.addElement(actions);
            return this;
        }

        /**
         * Passes the Builder's Vectors to the new item by reference, so reusing this Builder after
         * build changes the lists of items already built.
         */
        public ProtoServiceItem build() {
            return new ProtoServiceItem(this);
        }
    }
}
