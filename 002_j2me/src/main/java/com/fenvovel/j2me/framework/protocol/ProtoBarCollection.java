/*
 * Holds a repeated list of ProtoResourceBar messages and converts it to and from the library's
 * protocol buffer form. A Builder collects the elements, and build() hands its Vector to a new
 * message whose fields are final. Parsing starts at parseFrom or parseDelimitedFrom. These create
 * an InputReader and call parseFields, which loops over field numbers and lets
 * populateBuilderWithField decode field 1 into nested resource bars; other fields are skipped. For
 * output, computeSize reports the byte count and writeFields emits the list under field number 1.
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

public final class ProtoBarCollection 
        extends AbstractOutputWriter
{
    // If an unknown tag is read, call the unknownTagHandler
    private static UnknownTagHandler unknownTagHandler = 
            DefaultUnknownTagHandlerImpl.newInstance();
    /**
     * This is the same Vector object the Builder held at build time, not a copy. Elements added to
     * that Builder afterwards also show up here.
     */
    private final Vector resourceBars;
    /**
     * Must stay a compile-time constant because populateBuilderWithField uses it as a case label.
     * It has to match the 1 passed directly to computeListSize and writeList.
     */
    private static final int fieldNumberResourceBars = 1;

    public static Builder newBuilder() 
    {
        return new Builder();
    }


    private ProtoBarCollection(Builder builder) 
    {
        this.resourceBars = builder.resourceBars;
    }

    /**
     * Gets resourceBars
     */
    public Vector getResourceBars() 
    {
        return resourceBars;
    }
    
    public String toString() 
    {
        String out = "" + getClass().getName() + "(";
        out += "resourceBars = " + resourceBars + "   ";
        out += ")";
        return out;
    }

    /**
     * Computes the size of this object
     */
    public int computeSize() 
    {
        // Computed afresh on each call. computeNestedMessageSize and writeFields must cover the
        // same fields, so a field added to one has to be added to the other.
        int memoizedSerializedSize = 0;
        memoizedSerializedSize += computeNestedMessageSize();
        return memoizedSerializedSize;
    }

    private int computeNestedMessageSize() 
    {
        int memoizedSerializedSize = 0;
        memoizedSerializedSize += ComputeSizeUtil.computeListSize(1, 8, resourceBars);
        return memoizedSerializedSize;
    }


    /**
     * Writes all fields to the Output stream
     */
    public void writeFields(OutputWriter output) throws IOException 
    {
        output.writeList(1, 8, resourceBars);
    }

    /**
     * Method used by generated code
     */
    static ProtoBarCollection parseFields(InputReader input) throws IOException 
    {
        // The loop runs until getNextFieldNumber returns 0 or less. If that happens at once,
        // build() returns a message holding the Builder's empty default Vector.
        int fieldNumber = getNextFieldNumber(input);   // Set the first field number
        Builder builder = ProtoBarCollection.newBuilder();
        while (fieldNumber > 0) 
        {
            boolean foundElement = populateBuilderWithField(input, builder, fieldNumber);
            if (!foundElement) 
            {
                input.getPreviousTagDataTypeAndReadContent(); // Unknown tag, skip it
            }

            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException 
    {
        return input.getNextFieldNumber();
    }

    /**
     * Returns true when this class decodes the field number and false otherwise, so the caller
     * skips that field's content. It also calls ProtoResourceBar's method of the same name in the
     * same way.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException 
    {
        boolean foundElement = true;
        switch (fieldNumber) 
        {
            case fieldNumberResourceBars:
                // readMessages gives each occurrence of field 1 as a raw byte array. Every array
                // is parsed with its own InputReader and appended, so the wire order is kept in
                // the list.
                Vector byteArrayResourceBars = input.readMessages(fieldNumberResourceBars);
                for (int i = 0; i < byteArrayResourceBars.size(); i++) 
                {
                    byte[] barArray = (byte[]) byteArrayResourceBars.elementAt(i);
                    ProtoResourceBar.Builder barBarBuilder = ProtoResourceBar.newBuilder();

                    InputReader nestedReader = new InputReader(barArray, unknownTagHandler);
                    boolean hasNext = true;
                    while (hasNext)
                    {
                        int nestedFieldNumber = getNextFieldNumber(nestedReader);    // Get the next field
                        // Reads fields of one resource bar until the element ends; a field number
                        // ProtoResourceBar does not handle is skipped and reading continues.
                        hasNext = nestedFieldNumber > 0;
                        if (hasNext && !ProtoResourceBar.populateBuilderWithField(nestedReader, barBarBuilder, nestedFieldNumber))
                        {
                            nestedReader.getPreviousTagDataTypeAndReadContent(); // Unknown tag, skip it
                        }
                    }
                    // Clearing the locals drops the references before the next element is parsed;
                    // it does not change the result.
                    barArray = null;
                    nestedReader = null;
                    builder.addElementResourceBars(barBarBuilder.build());
                }
                break;

            default:
                foundElement = false;
                break;
        }
        return foundElement;
    }


    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) 
    {
        // Being static, this changes the handler for every later parse of ProtoBarCollection,
        // nested resource bars included.
        ProtoBarCollection.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Parses ProtoBarCollection from a byte array
     */
    public static ProtoBarCollection parseFrom(byte[] byteArray) throws IOException 
    {
        return parseFields(new InputReader(byteArray, unknownTagHandler));
    }

    /**
     * Parses ProtoBarCollection from an InputStream
     */
    public static ProtoBarCollection parseFrom(InputStream inputStream)
            throws IOException 
    {
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    /**
     * Parses ProtoBarCollection from a delimited InputStream
     */
    public static ProtoBarCollection parseDelimitedFrom(InputStream inputStream)
            throws IOException 
    {
        // The stream starts with a size prefix. After reading it, parsing goes through a
        // DelimitedInputStream built with that length instead of the raw stream.
        int length = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, length), unknownTagHandler));
    }

    /**
     * Builder class for ProtoBarCollection creation
     */
    public static class Builder 
    {
        /**
         * Starts empty rather than null, so a Builder with no elements builds a message with an
         * empty list.
         */
        private Vector resourceBars = new Vector();
        private boolean hasResourceBars = false;

        // Private constructor
        private Builder() 
        {
        }

        /**
         * Sets the value of resourceBars
         */
        public Builder setResourceBars(        		
                Vector resourceBars) 
        {
            if (!hasResourceBars) 
            {
                hasResourceBars = true;
            }
            // Replaces the whole list and drops any elements added earlier; the given Vector is
            // kept by reference.
            this.resourceBars =         
                resourceBars;
            return this;
        }

        /**
         * Adds one additional element to the field collection
         */
        public Builder addElementResourceBars(         
                ProtoResourceBar value) 
        {
            if (!hasResourceBars) 
            {
                hasResourceBars = true;
            }
            resourceBars.addElement(value);
            return this;
        }

        public ProtoBarCollection build() 
        {
            return new ProtoBarCollection(this);
        }
    }
}
