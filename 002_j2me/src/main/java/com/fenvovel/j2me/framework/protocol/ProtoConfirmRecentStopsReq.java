/*
 * Defines a protobuf message for the Java ME runtime that carries six repeated lists of long
 * values, with a nested Builder that collects them and static parse methods that rebuild an
 * instance from bytes. Encoding runs through computeSize and writeFields, which walk the same six
 * fields with the same field numbers and type constant, so the computed size matches the bytes
 * written. Decoding runs from parseFrom or parseDelimitedFrom into parseFields, which loops over
 * tags and passes each one to populateBuilderWithField. That method appends one Long for each
 * occurrence of a known field. Every parse uses the static unknownTagHandler, which is handed to
 * each new InputReader.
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

public final class ProtoConfirmRecentStopsReq extends AbstractOutputWriter
{
    /**
     * Shared by every parse entry point in this class and replaced through setUnknownTagHandler; a
     * reader that already exists keeps the handler it was given when it was built.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each list holds Long objects in the order they were added or read. The constructor stores
     * the builder's Vector itself, so later changes made through the builder or a getter show up
     * in this message.
     */
    private final Vector insertRecentStops;
    /**
     * Field numbers 1 to 6 are the wire tags: parsing switches on them and writing emits them, so
     * changing one changes the encoded form and how existing bytes are read back.
     */
    private static final int fieldNumberInsertRecentStops = 1;

    private final Vector deletedRecentStops;
    private static final int fieldNumberDeletedRecentStops = 2;

    private final Vector addFavorites;
    private static final int fieldNumberAddFavorites = 3;

    private final Vector deleteFavorites;
    private static final int fieldNumberDeleteFavorites = 4;

    private final Vector addedFavoriteCategories;
    private static final int fieldNumberAddedFavoriteCategories = 5;

    private final Vector deletedFavoriteCategories;
    private static final int fieldNumberDeletedFavoriteCategories = 6;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    /**
     * Copies references, not contents, from the builder, so two messages built from one builder
     * share the same six Vectors.
     */
    private ProtoConfirmRecentStopsReq(Builder builder)
    {
        insertRecentStops = builder.insertRecentStops;
        deletedRecentStops = builder.deletedRecentStops;
        addFavorites = builder.addFavorites;
        deleteFavorites = builder.deleteFavorites;
        addedFavoriteCategories = builder.addedFavoriteCategories;
        deletedFavoriteCategories = builder.deletedFavoriteCategories;
    }

    /**
     * Returns the live Vector rather than a copy, and each element in it is a Long.
     */
    public Vector getInsertRecentStops()
    {
        return insertRecentStops;
    }

    public Vector getDeletedRecentStops()
    {
        return deletedRecentStops;
    }

    public Vector getAddFavorites()
    {
        return addFavorites;
    }

    public Vector getDeleteFavorites()
    {
        return deleteFavorites;
    }

    public Vector getAddedFavoriteCategories()
    {
        return addedFavoriteCategories;
    }

    public Vector getDeletedFavoriteCategories()
    {
        return deletedFavoriteCategories;
    }

    /**
     * There are no presence flags for lists, so every one of the six is printed even when it is
     * empty.
     */
    public String toString()
    {
        String objectAsString = "";
        objectAsString += getClass().getName() + "(";
        objectAsString += "insertRecentStops = " + insertRecentStops + "   ";
        objectAsString += "deletedRecentStops = " + deletedRecentStops + "   ";
        objectAsString += "addFavorites = " + addFavorites + "   ";
        objectAsString += "deleteFavorites = " + deleteFavorites + "   ";
        objectAsString += "addedFavoriteCategories = " + addedFavoriteCategories + "   ";
        objectAsString += "deletedFavoriteCategories = " + deletedFavoriteCategories + "   ";
        objectAsString += ")";
        return objectAsString;
    }

    /**
     * Sums each list's encoded size using the same field number and type constant 3 that
     * writeFields passes for that field, so the result matches what writeFields produces.
     */
    public int computeSize()
    {
        int totalSize = 0;
        totalSize += ComputeSizeUtil.computeListSize(fieldNumberInsertRecentStops, 3, insertRecentStops);
        totalSize += ComputeSizeUtil.computeListSize(fieldNumberDeletedRecentStops, 3, deletedRecentStops);
        totalSize += ComputeSizeUtil.computeListSize(fieldNumberAddFavorites, 3, addFavorites);
        totalSize += ComputeSizeUtil.computeListSize(fieldNumberDeleteFavorites, 3, deleteFavorites);
        totalSize += ComputeSizeUtil.computeListSize(fieldNumberAddedFavoriteCategories, 3, addedFavoriteCategories);
        totalSize += ComputeSizeUtil.computeListSize(fieldNumberDeletedFavoriteCategories, 3, deletedFavoriteCategories);
        totalSize += computeNestedMessageSize();
        return totalSize;
    }

    /**
     * Always zero, because none of the six fields is a nested message.
     */
    private int computeNestedMessageSize()
    {
        final int nestedMessageSize = 0;
        return nestedMessageSize;
    }

    /**
     * Writes the lists in field-number order. The type constant for each call must agree with the
     * one computeSize uses for the same field, or the computed size no longer matches the bytes
     * written.
     */
    public void writeFields(OutputWriter writer) throws IOException
    {
        writer.writeList(fieldNumberInsertRecentStops, 3, insertRecentStops);
        writer.writeList(fieldNumberDeletedRecentStops, 3, deletedRecentStops);
        writer.writeList(fieldNumberAddFavorites, 3, addFavorites);
        writer.writeList(fieldNumberDeleteFavorites, 3, deleteFavorites);
        writer.writeList(fieldNumberAddedFavoriteCategories, 3, addedFavoriteCategories);
        writer.writeList(fieldNumberDeletedFavoriteCategories, 3, deletedFavoriteCategories);
    }

    /**
     * Reads the first field number before creating the builder, then continues until
     * getNextFieldNumber returns zero or less. An input with no tags gives a message with six
     * empty lists. For example, tags 1, 1 and 4 carrying 7, 9 and 3 give insertRecentStops [7, 9]
     * and deleteFavorites [3].
     */
    static ProtoConfirmRecentStopsReq parseFields(InputReader reader) throws IOException
    {
        int fieldNumber = getNextFieldNumber(reader);
        Builder builder = ProtoConfirmRecentStopsReq.newBuilder();
        for (; fieldNumber > 0; fieldNumber = getNextFieldNumber(reader))
        {
            boolean done = populateBuilderWithField(reader, builder, fieldNumber);
            if (!done)
            {
                // An unrecognised field number leaves its payload unread, so this call reads that
                // content for the tag just seen; the next getNextFieldNumber then starts at the
                // following tag, and the skipped value never reaches the builder.
                reader.getPreviousTagDataTypeAndReadContent();
            }
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader reader) throws IOException
    {
        return reader.getNextFieldNumber();
    }

    /**
     * Returns true when the field number matches one of the six known fields and its value was
     * consumed, and false otherwise so the caller can skip it. Each known field is read as a long
     * and appended, never replacing earlier elements.
     */
    static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber) throws IOException
    {
        boolean done = true;
        switch (fieldNumber)
        {
            case fieldNumberInsertRecentStops:
            {
                long value = reader.readLong(fieldNumber);
                builder.addElementInsertRecentStops(value);
                break;
            }
            case fieldNumberDeletedRecentStops:
            {
                long value = reader.readLong(fieldNumber);
                builder.addElementDeletedRecentStops(value);
                break;
            }
            case fieldNumberAddFavorites:
            {
                long value = reader.readLong(fieldNumber);
                builder.addElementAddFavorites(value);
                break;
            }
            case fieldNumberDeleteFavorites:
            {
                long value = reader.readLong(fieldNumber);
                builder.addElementDeleteFavorites(value);
                break;
            }
            case fieldNumberAddedFavoriteCategories:
            {
                long value = reader.readLong(fieldNumber);
                builder.addElementAddedFavoriteCategories(value);
                break;
            }
            case fieldNumberDeletedFavoriteCategories:
            {
                long value = reader.readLong(fieldNumber);
                builder.addElementDeletedFavoriteCategories(value);
                break;
            }
            default:
            {
                done = false;
                break;
            }
        }
        return done;
    }

    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
    {
        ProtoConfirmRecentStopsReq.unknownTagHandler = unknownTagHandler;
    }

    /**
     * The three entry points differ only in where the bytes come from: each builds an InputReader
     * with the current shared handler and delegates to parseFields.
     */
    public static ProtoConfirmRecentStopsReq parseFrom(final byte[] data) throws IOException
    {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoConfirmRecentStopsReq parseFrom(final InputStream inputStream) throws IOException
    {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads the size prefix first, then limits the reader to exactly that many bytes. Parsing
     * therefore stops at the end of this message and leaves the rest of the stream for the next
     * read.
     */
    public static ProtoConfirmRecentStopsReq parseDelimitedFrom(InputStream inputStream) throws IOException
    {
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Each list starts as an empty Vector, so the addElement methods can be called straight away
     * without calling a setter first.
     */
    public static class Builder
    {
        private Builder()
        {
        }

        private Vector insertRecentStops = new Vector();
        private boolean hasInsertRecentStops = false;
        private Vector deletedRecentStops = new Vector();
        private boolean hasDeletedRecentStops = false;
        private Vector addFavorites = new Vector();
        private boolean hasAddFavorites = false;
        private Vector deleteFavorites = new Vector();
        private boolean hasDeleteFavorites = false;
        private Vector addedFavoriteCategories = new Vector();
        private boolean hasAddedFavoriteCategories = false;
        private Vector deletedFavoriteCategories = new Vector();
        private boolean hasDeletedFavoriteCategories = false;

        /**
         * Replaces the list with the caller's Vector instead of copying into it, so later
         * addElementInsertRecentStops calls append to that same Vector. Passing null makes a later
         * add on this field throw NullPointerException.
         */
        public Builder setInsertRecentStops(Vector value)
        {
            if (!hasInsertRecentStops)
            {
                hasInsertRecentStops = true;
            }
            this.insertRecentStops = value;
            return this;
        }

        /**
         * Wraps the value in a Long because Vector holds objects; appending keeps duplicates and
         * preserves order.
         */
        public Builder addElementInsertRecentStops(long value)
        {
            if (!hasInsertRecentStops)
            {
                hasInsertRecentStops = true;
            }
            insertRecentStops.addElement(new Long(value));
            return this;
        }

        public Builder setDeletedRecentStops(Vector value)
        {
            if (!hasDeletedRecentStops)
            {
                hasDeletedRecentStops = true;
            }
            this.deletedRecentStops = value;
            return this;
        }

        public Builder addElementDeletedRecentStops(long value)
        {
            if (!hasDeletedRecentStops)
            {
                hasDeletedRecentStops = true;
            }
            deletedRecentStops.addElement(new Long(value));
            return this;
        }

        public Builder setAddFavorites(Vector value)
        {
            if (!hasAddFavorites)
            {
                hasAddFavorites = true;
            }
            this.addFavorites = value;
            return this;
        }

        public Builder addElementAddFavorites(long value)
        {
            if (!hasAddFavorites)
            {
                hasAddFavorites = true;
            }
            addFavorites.addElement(new Long(value));
            return this;
        }

        public Builder setDeleteFavorites(Vector value)
        {
            if (!hasDeleteFavorites)
            {
                hasDeleteFavorites = true;
            }
            this.deleteFavorites = value;
            return this;
        }

        public Builder addElementDeleteFavorites(long value)
        {
            if (!hasDeleteFavorites)
            {
                hasDeleteFavorites = true;
            }
            deleteFavorites.addElement(new Long(value));
            return this;
        }

        public Builder setAddedFavoriteCategories(Vector value)
        {
            if (!hasAddedFavoriteCategories)
            {
                hasAddedFavoriteCategories = true;
            }
            this.addedFavoriteCategories = value;
            return this;
        }

        public Builder addElementAddedFavoriteCategories(long value)
        {
            if (!hasAddedFavoriteCategories)
            {
                hasAddedFavoriteCategories = true;
            }
            addedFavoriteCategories.addElement(new Long(value));
            return this;
        }

        public Builder setDeletedFavoriteCategories(Vector value)
        {
            if (!hasDeletedFavoriteCategories)
            {
                hasDeletedFavoriteCategories = true;
            }
            this.deletedFavoriteCategories = value;
            return this;
        }

        public Builder addElementDeletedFavoriteCategories(long value)
        {
            if (!hasDeletedFavoriteCategories)
            {
                hasDeletedFavoriteCategories = true;
            }
            deletedFavoriteCategories.addElement(new Long(value));
            return this;
        }

        /**
         * Each call creates a new message over the same Vectors, so adding elements after build
         * also changes any message already built.
         */
        public ProtoConfirmRecentStopsReq build()
        {
            return new ProtoConfirmRecentStopsReq(this);
        }
    }
}
