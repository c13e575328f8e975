/*
 * Holds one sync payload of stop and favorite changes and converts it to and from the protobuf
 * wire format using the javame protobuf library. Eight repeated fields, numbered 1 to 8, carry
 * nested ProtoStopPoiWrapper or ProtoFavoriteCategory messages. Three optional scalars, numbered 9
 * to 11, each pair a value with a presence flag. Instances come only from Builder: callers either
 * fill a builder and call build, or call a parseFrom variant, which feeds field numbers through
 * parseFields and populateBuilderWithField into a fresh builder. writeFields emits the fields, and
 * computeSize sums the sizes of the same fields. One static unknown-tag handler is shared by every
 * reader this class creates, including the readers for nested messages.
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
 * Immutable in its own fields, but the Vectors it holds are the ones the Builder filled, so their
 * contents can still change through the builder or through the getters.
 */
public final class ProtoSyncNewStops extends AbstractOutputWriter {
    /**
     * Static and shared by all parses of this class: parseFrom, parseDelimitedFrom and every
     * nested reader in populateBuilderWithField pass this handler. A change through
     * setUnknownTagHandler affects only readers created after the change.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
    
    /**
     * Each repeated field is stored as a Vector whose elements are nested message objects, with
     * its wire field number declared beside it. The switch in populateBuilderWithField uses these
     * same numbers as case labels, so they must stay unique compile-time constants.
     */
    private final Vector addedRecentStops;
    private static final int fieldNumberAddedRecentStops = 1;
    private final Vector deletedRecentStops;
    private static final int fieldNumberDeletedRecentStops = 2;
    private final Vector addedFavorites;
    private static final int fieldNumberAddedFavorites = 3;
    private final Vector deletedFavorites;
    private static final int fieldNumberDeletedFavorites = 4;
    private final Vector updatedFavorites;
    private static final int fieldNumberUpdatedFavorites = 5;
    private final Vector addedFavoriteCategories;
    private static final int fieldNumberAddedFavoriteCategories = 6;
    private final Vector deletedFavoriteCategories;
    private static final int fieldNumberDeletedFavoriteCategories = 7;
    private final Vector updatedFavoriteCategories;
    private static final int fieldNumberUpdatedFavoriteCategories = 8;
    private final long lastFavoritesSyncTime;
    private static final int fieldNumberLastFavoritesSyncTime = 9;
    /**
     * Presence flag for the scalar above it. When it is false, the scalar keeps Java's default of
     * 0, and computeSize, writeFields and toString all skip the field.
     */
    private final boolean hasLastFavoritesSyncTime;
    private final long lastFavCategoriesSynTime;
    private static final int fieldNumberLastFavCategoriesSynTime = 10;
    private final boolean hasLastFavCategoriesSynTime;
    private final int iSharedAddressNumber;
    private static final int fieldNumberISharedAddressNumber = 11;
    private final boolean hasISharedAddressNumber;

    /**
     * Returns a builder whose eight Vectors start empty and whose three presence flags start
     * false.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies references, not contents. The built message shares each Vector with the builder, so
     * adding elements to the builder after build also changes this message's lists.
     */
    private ProtoSyncNewStops(Builder builder) {
        addedRecentStops = builder.addedRecentStops;
        deletedRecentStops = builder.deletedRecentStops;
        addedFavorites = builder.addedFavorites;
        deletedFavorites = builder.deletedFavorites;
        updatedFavorites = builder.updatedFavorites;
        addedFavoriteCategories = builder.addedFavoriteCategories;
        deletedFavoriteCategories = builder.deletedFavoriteCategories;
        updatedFavoriteCategories = builder.updatedFavoriteCategories;
        lastFavoritesSyncTime = builder.lastFavoritesSyncTime;
        hasLastFavoritesSyncTime = builder.hasLastFavoritesSyncTime;
        lastFavCategoriesSynTime = builder.lastFavCategoriesSynTime;
        hasLastFavCategoriesSynTime = builder.hasLastFavCategoriesSynTime;
        iSharedAddressNumber = builder.iSharedAddressNumber;
        hasISharedAddressNumber = builder.hasISharedAddressNumber;
    }

    /**
     * Returns the stored Vector itself rather than a copy, so a caller that modifies it changes
     * this message. The same holds for the other seven list getters.
     */
    public Vector getAddedRecentStops() {
        return addedRecentStops;
    }

    public Vector getDeletedRecentStops() {
        return deletedRecentStops;
    }

    public Vector getAddedFavorites() {
        return addedFavorites;
    }

    public Vector getDeletedFavorites() {
        return deletedFavorites;
    }

    public Vector getUpdatedFavorites() {
        return updatedFavorites;
    }

    public Vector getAddedFavoriteCategories() {
        return addedFavoriteCategories;
    }

    public Vector getDeletedFavoriteCategories() {
        return deletedFavoriteCategories;
    }

    public Vector getUpdatedFavoriteCategories() {
        return updatedFavoriteCategories;
    }

    /**
     * Returns 0 when the field was never set. Check hasLastFavoritesSyncTime to tell an unset
     * field from an explicit 0; the two other scalar getters work the same way.
     */
    public long getLastFavoritesSyncTime() {
        return lastFavoritesSyncTime;
    }

    public boolean hasLastFavoritesSyncTime() {
        return hasLastFavoritesSyncTime;
    }

    public long getLastFavCategoriesSynTime() {
        return lastFavCategoriesSynTime;
    }

    public boolean hasLastFavCategoriesSynTime() {
        return hasLastFavCategoriesSynTime;
    }

    public int getISharedAddressNumber() {
        return iSharedAddressNumber;
    }

    public boolean hasISharedAddressNumber() {
        return hasISharedAddressNumber;
    }

    /**
     * Builds a debug string with every list, printed through Vector's own toString, followed by
     * only the scalars whose presence flag is set. For example, if only iSharedAddressNumber = 7
     * was set, the output ends with "iSharedAddressNumber = 7   )".
     */
    public String toString() {
        String retVal = "" + this.getClass().getName() + "(";
        retVal += "addedRecentStops = " + addedRecentStops + "   ";
        retVal += "deletedRecentStops = " + deletedRecentStops + "   ";
        retVal += "addedFavorites = " + addedFavorites + "   ";
        retVal += "deletedFavorites = " + deletedFavorites + "   ";
        retVal += "updatedFavorites = " + updatedFavorites + "   ";
        retVal += "addedFavoriteCategories = " + addedFavoriteCategories + "   ";
        retVal += "deletedFavoriteCategories = " + deletedFavoriteCategories + "   ";
        retVal += "updatedFavoriteCategories = " + updatedFavoriteCategories + "   ";
        if(hasLastFavoritesSyncTime) {
            retVal += "lastFavoritesSyncTime = " + lastFavoritesSyncTime + "   ";
        }
        if(hasLastFavCategoriesSynTime) {
            retVal += "lastFavCategoriesSynTime = " + lastFavCategoriesSynTime + "   ";
        }
        if(hasISharedAddressNumber) {
            retVal += "iSharedAddressNumber = " + iSharedAddressNumber + "   ";
        }        
        retVal += ")";
        return retVal;
    }

    /**
     * Returns the encoded byte count of this message's fields. It must cover the same fields with
     * the same arguments as writeFields, so that a length computed here agrees with the bytes
     * written there.
     */
    public int computeSize() {
        int totalSize = 0;

        // Absent scalars add nothing, which mirrors the presence checks in writeFields.
        if(hasLastFavoritesSyncTime) {
            totalSize += ComputeSizeUtil.computeLongSize(ProtoSyncNewStops.fieldNumberLastFavoritesSyncTime, lastFavoritesSyncTime);
        }

        if(hasLastFavCategoriesSynTime) {
            totalSize += ComputeSizeUtil.computeLongSize(ProtoSyncNewStops.fieldNumberLastFavCategoriesSynTime, lastFavCategoriesSynTime);
        }

        if(hasISharedAddressNumber) {
            totalSize += ComputeSizeUtil.computeIntSize(ProtoSyncNewStops.fieldNumberISharedAddressNumber, iSharedAddressNumber);
        }

        // List sizes are added last, but because the total is a plain sum, the order here does not
        // have to follow the write order.
        totalSize += computeNestedMessageSize();

        return totalSize;
    }

    /**
     * Sums the size of all eight repeated fields. Each call passes the field number, the same
     * constant 8 as the matching writeList call, and the Vector. Change a call here and in
     * writeFields together.
     */
    private int computeNestedMessageSize() {
        int totalSize = 0;

        totalSize += ComputeSizeUtil.computeListSize(ProtoSyncNewStops.fieldNumberAddedRecentStops, 8, addedRecentStops);
        totalSize += ComputeSizeUtil.computeListSize(ProtoSyncNewStops.fieldNumberDeletedRecentStops, 8, deletedRecentStops);
        totalSize += ComputeSizeUtil.computeListSize(ProtoSyncNewStops.fieldNumberAddedFavorites, 8, addedFavorites);
        totalSize += ComputeSizeUtil.computeListSize(ProtoSyncNewStops.fieldNumberDeletedFavorites, 8, deletedFavorites);
        totalSize += ComputeSizeUtil.computeListSize(ProtoSyncNewStops.fieldNumberUpdatedFavorites, 8, updatedFavorites);
        totalSize += ComputeSizeUtil.computeListSize(ProtoSyncNewStops.fieldNumberAddedFavoriteCategories, 8, addedFavoriteCategories);
        totalSize += ComputeSizeUtil.computeListSize(ProtoSyncNewStops.fieldNumberDeletedFavoriteCategories, 8, deletedFavoriteCategories);
        totalSize += ComputeSizeUtil.computeListSize(ProtoSyncNewStops.fieldNumberUpdatedFavoriteCategories, 8, updatedFavoriteCategories);

        return totalSize;
    }

    /**
     * Writes all eight lists first, in field-number order 1 to 8, then the present scalars 9 to
     * 11. Lists are written whether or not they hold elements, and the library call decides what
     * an empty Vector produces.
     */
    public void writeFields(OutputWriter outputWriter) throws IOException {
        outputWriter.writeList(ProtoSyncNewStops.fieldNumberAddedRecentStops, 8, addedRecentStops);
        outputWriter.writeList(ProtoSyncNewStops.fieldNumberDeletedRecentStops, 8, deletedRecentStops);
        outputWriter.writeList(ProtoSyncNewStops.fieldNumberAddedFavorites, 8, addedFavorites);
        outputWriter.writeList(ProtoSyncNewStops.fieldNumberDeletedFavorites, 8, deletedFavorites);
        outputWriter.writeList(ProtoSyncNewStops.fieldNumberUpdatedFavorites, 8, updatedFavorites);
        outputWriter.writeList(ProtoSyncNewStops.fieldNumberAddedFavoriteCategories, 8, addedFavoriteCategories);
        outputWriter.writeList(ProtoSyncNewStops.fieldNumberDeletedFavoriteCategories, 8, deletedFavoriteCategories);
        outputWriter.writeList(ProtoSyncNewStops.fieldNumberUpdatedFavoriteCategories, 8, updatedFavoriteCategories);

        // Each scalar is written only when its presence flag is set, so an explicit 0 that was set
        // is written but an unset field is not.
        if(hasLastFavoritesSyncTime) {
            outputWriter.writeLong(ProtoSyncNewStops.fieldNumberLastFavoritesSyncTime, lastFavoritesSyncTime);
        }

        if(hasLastFavCategoriesSynTime) {
            outputWriter.writeLong(ProtoSyncNewStops.fieldNumberLastFavCategoriesSynTime, lastFavCategoriesSynTime);
        }

        if(hasISharedAddressNumber) {
            outputWriter.writeInt(ProtoSyncNewStops.fieldNumberISharedAddressNumber, iSharedAddressNumber);
        }

    }

    /**
     * Drives a parse from any InputReader. It asks for the next field number, lets
     * populateBuilderWithField store that field, and repeats until a number of 0 or less ends the
     * message. Example: numbers 9, 99, then 0 set lastFavoritesSyncTime, read and drop the content
     * of field 99, and then build.
     */
    static ProtoSyncNewStops parseFields(InputReader inputReader) throws IOException {
        // The first number is read before the builder is made, so an empty input still produces a
        // message with empty lists and no scalars set.
        int fieldNumber = ProtoSyncNewStops.getNextFieldNumber(inputReader);
        ProtoSyncNewStops.Builder builder = ProtoSyncNewStops.newBuilder();

        while(fieldNumber > 0) {
            // A false result means the field number is not one of 1 to 11. The reader has already
            // consumed the tag but not the value, so the value must be read here or the next
            // getNextFieldNumber would start in the middle of it.
            if(ProtoSyncNewStops.populateBuilderWithField(inputReader, builder, fieldNumber) == false) {
                // Unknown field, skip content.
                inputReader.getPreviousTagDataTypeAndReadContent();
            }

            // Reading the next number at the bottom of the loop keeps the loop test working for
            // the first field and for every later field.
            fieldNumber = ProtoSyncNewStops.getNextFieldNumber(inputReader);
        }

        // Scalars that appear more than once keep the last value read, because each occurrence
        // calls the setter again. Repeated fields keep every element, in input order.
        return builder.build();
    }

    /**
     * Single entry point for field numbers, used for the outer reader and for each nested proxy
     * reader.
     */
    static int getNextFieldNumber(InputReader inputReader) throws IOException {
        return inputReader.getNextFieldNumber();
    }

    /**
     * Stores one field into the builder and returns true, or returns false without reading the
     * value when the number is unknown. Callers depend on that contract to skip unknown content.
     * Nested callers can also reuse this method to parse this message inside another message.
     */
    static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException {
        // Starts as true, and only the default branch clears it.
        boolean done = true;

        Object messageObject;
        switch(fieldNumber) {
        case fieldNumberAddedRecentStops:
            // Each byte array in the returned Vector is the raw encoding of one nested
            // ProtoStopPoiWrapper. This code parses it right here instead of keeping the raw
            // bytes.
            Vector addedRecentStops = inputReader.readMessages(fieldNumber);
        	for(int i = 0; i < addedRecentStops.size(); i++) {
                byte [] bytes = (byte[]) addedRecentStops.elementAt(i);
                ProtoStopPoiWrapper.Builder nestedBuilder = ProtoStopPoiWrapper.newBuilder();
                // A separate reader over just this element's bytes confines the nested field loop
                // to one element. It reuses this class's static handler, not one belonging to
                // ProtoStopPoiWrapper.
                InputReader proxyInputReader = new InputReader(bytes, ProtoSyncNewStops.unknownTagHandler);
                int nestedFieldNumber = -1;

                boolean loop = true;
                while(loop) {
                    nestedFieldNumber = ProtoSyncNewStops.getNextFieldNumber(proxyInputReader);
                    // Reads fields until a field number of 0 or less ends the nested message. As
                    // in parseFields, the content of a field number ProtoStopPoiWrapper does not
                    // handle is read and dropped.
                    loop = nestedFieldNumber > 0;
                    if (loop && !ProtoStopPoiWrapper.populateBuilderWithField(proxyInputReader, nestedBuilder, nestedFieldNumber)) {
                        proxyInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                }
                messageObject = null;
                proxyInputReader = null;
                // Each element is built and appended as soon as it is parsed, so the list keeps
                // the order in which elements appear in the input. The cast is required only
                // because build's return value is treated as the nested type.
                builder.addElementAddedRecentStops((ProtoStopPoiWrapper) nestedBuilder.build());
            }
            break;
        // Fields 2 to 5 repeat the pattern of field 1 with ProtoStopPoiWrapper. Only the builder
        // method that receives each element changes.
        case fieldNumberDeletedRecentStops:
            Vector deletedRecentStops = inputReader.readMessages(fieldNumber);
        	for(int i = 0; i < deletedRecentStops.size(); i++) {
                byte [] bytes = (byte[]) deletedRecentStops.elementAt(i);
                ProtoStopPoiWrapper.Builder nestedBuilder = ProtoStopPoiWrapper.newBuilder();
                InputReader proxyInputReader = new InputReader(bytes, ProtoSyncNewStops.unknownTagHandler);
                int nestedFieldNumber = -1;

                boolean loop = true;
                while(loop) {
                    nestedFieldNumber = ProtoSyncNewStops.getNextFieldNumber(proxyInputReader);
                    loop = nestedFieldNumber > 0;
                    if (loop && !ProtoStopPoiWrapper.populateBuilderWithField(proxyInputReader, nestedBuilder, nestedFieldNumber)) {
                        proxyInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                }
                messageObject = null;
                proxyInputReader = null;
                builder.addElementDeletedRecentStops((ProtoStopPoiWrapper) nestedBuilder.build());
            }
            break;
        case fieldNumberAddedFavorites:
            Vector addedFavorites = inputReader.readMessages(fieldNumber);
        	for(int i = 0; i < addedFavorites.size(); i++) {
                byte [] bytes = (byte[]) addedFavorites.elementAt(i);
                ProtoStopPoiWrapper.Builder nestedBuilder = ProtoStopPoiWrapper.newBuilder();
                InputReader proxyInputReader = new InputReader(bytes, ProtoSyncNewStops.unknownTagHandler);
                int nestedFieldNumber = -1;

                boolean loop = true;
                while(loop) {
                    nestedFieldNumber = ProtoSyncNewStops.getNextFieldNumber(proxyInputReader);
                    loop = nestedFieldNumber > 0;
                    if (loop && !ProtoStopPoiWrapper.populateBuilderWithField(proxyInputReader, nestedBuilder, nestedFieldNumber)) {
                        proxyInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                }
                messageObject = null;
                proxyInputReader = null;
                builder.addElementAddedFavorites((ProtoStopPoiWrapper) nestedBuilder.build());
            }
            break;
        case fieldNumberDeletedFavorites:
            Vector deletedFavorites = inputReader.readMessages(fieldNumber);
        	for(int i = 0; i < deletedFavorites.size(); i++) {
                byte [] bytes = (byte[]) deletedFavorites.elementAt(i);
                ProtoStopPoiWrapper.Builder nestedBuilder = ProtoStopPoiWrapper.newBuilder();
                InputReader proxyInputReader = new InputReader(bytes, ProtoSyncNewStops.unknownTagHandler);
                int nestedFieldNumber = -1;

                boolean loop = true;
                while(loop) {
                    nestedFieldNumber = ProtoSyncNewStops.getNextFieldNumber(proxyInputReader);
                    loop = nestedFieldNumber > 0;
                    if (loop && !ProtoStopPoiWrapper.populateBuilderWithField(proxyInputReader, nestedBuilder, nestedFieldNumber)) {
                        proxyInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                }
                messageObject = null;
                proxyInputReader = null;
                builder.addElementDeletedFavorites((ProtoStopPoiWrapper) nestedBuilder.build());
            }
            break;
        case fieldNumberUpdatedFavorites:
            Vector updatedFavorites = inputReader.readMessages(fieldNumber);
        	for(int i = 0; i < updatedFavorites.size(); i++) {
                byte [] bytes = (byte[]) updatedFavorites.elementAt(i);
                ProtoStopPoiWrapper.Builder nestedBuilder = ProtoStopPoiWrapper.newBuilder();
                InputReader proxyInputReader = new InputReader(bytes, ProtoSyncNewStops.unknownTagHandler);
                int nestedFieldNumber = -1;

                boolean loop = true;
                while(loop) {
                    nestedFieldNumber = ProtoSyncNewStops.getNextFieldNumber(proxyInputReader);
                    loop = nestedFieldNumber > 0;
                    if (loop && !ProtoStopPoiWrapper.populateBuilderWithField(proxyInputReader, nestedBuilder, nestedFieldNumber)) {
                        proxyInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                }
                messageObject = null;
                proxyInputReader = null;
                builder.addElementUpdatedFavorites((ProtoStopPoiWrapper) nestedBuilder.build());
            }
            break;
        // Fields 6 to 8 repeat the same pattern but parse each element as a ProtoFavoriteCategory,
        // so their elements are a different type from those of fields 1 to 5.
        case fieldNumberAddedFavoriteCategories:
            Vector addedFavoriteCategories = inputReader.readMessages(fieldNumber);
        	for(int i = 0; i < addedFavoriteCategories.size(); i++) {
                byte [] bytes = (byte[]) addedFavoriteCategories.elementAt(i);
                ProtoFavoriteCategory.Builder nestedBuilder = ProtoFavoriteCategory.newBuilder();
                InputReader proxyInputReader = new InputReader(bytes, ProtoSyncNewStops.unknownTagHandler);
                int nestedFieldNumber = -1;

                boolean loop = true;
                while(loop) {
                    nestedFieldNumber = ProtoSyncNewStops.getNextFieldNumber(proxyInputReader);
                    loop = nestedFieldNumber > 0;
                    if (loop && !ProtoFavoriteCategory.populateBuilderWithField(proxyInputReader, nestedBuilder, nestedFieldNumber)) {
                        proxyInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                }
                messageObject = null;
                proxyInputReader = null;
                builder.addElementAddedFavoriteCategories((ProtoFavoriteCategory) nestedBuilder.build());
            }
            break;
        case fieldNumberDeletedFavoriteCategories:
            Vector deletedFavoriteCategories = inputReader.readMessages(fieldNumber);
        	for(int i = 0; i < deletedFavoriteCategories.size(); i++) {
                byte [] bytes = (byte[]) deletedFavoriteCategories.elementAt(i);
                ProtoFavoriteCategory.Builder nestedBuilder = ProtoFavoriteCategory.newBuilder();
                InputReader proxyInputReader = new InputReader(bytes, ProtoSyncNewStops.unknownTagHandler);
                int nestedFieldNumber = -1;

                boolean loop = true;
                while(loop) {
                    nestedFieldNumber = ProtoSyncNewStops.getNextFieldNumber(proxyInputReader);
                    loop = nestedFieldNumber > 0;
                    if (loop && !ProtoFavoriteCategory.populateBuilderWithField(proxyInputReader, nestedBuilder, nestedFieldNumber)) {
                        proxyInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                }
                messageObject = null;
                proxyInputReader = null;
                builder.addElementDeletedFavoriteCategories((ProtoFavoriteCategory) nestedBuilder.build());
            }
            break;
        case fieldNumberUpdatedFavoriteCategories:
            Vector updatedFavoriteCategories = inputReader.readMessages(fieldNumber);
        	for(int i = 0; i < updatedFavoriteCategories.size(); i++) {
                byte [] bytes = (byte[]) updatedFavoriteCategories.elementAt(i);
                ProtoFavoriteCategory.Builder nestedBuilder = ProtoFavoriteCategory.newBuilder();
                InputReader proxyInputReader = new InputReader(bytes, ProtoSyncNewStops.unknownTagHandler);
                int nestedFieldNumber = -1;

                boolean loop = true;
                while(loop) {
                    nestedFieldNumber = ProtoSyncNewStops.getNextFieldNumber(proxyInputReader);
                    loop = nestedFieldNumber > 0;
                    if (loop && !ProtoFavoriteCategory.populateBuilderWithField(proxyInputReader, nestedBuilder, nestedFieldNumber)) {
                        proxyInputReader.getPreviousTagDataTypeAndReadContent();
                    }
                }
                messageObject = null;
                proxyInputReader = null;
                builder.addElementUpdatedFavoriteCategories((ProtoFavoriteCategory) nestedBuilder.build());
            }
            break;
        // Each scalar is read with the reader's method for its type: readLong for fields 9 and 10,
        // readInt for field 11. Each setter also sets the matching presence flag.
        case fieldNumberLastFavoritesSyncTime:
            builder.setLastFavoritesSyncTime(inputReader.readLong(fieldNumber));
            break;
        case fieldNumberLastFavCategoriesSynTime:
            builder.setLastFavCategoriesSynTime(inputReader.readLong(fieldNumber));
            break;
        case fieldNumberISharedAddressNumber:
            builder.setISharedAddressNumber(inputReader.readInt(fieldNumber));
            break;
        // Any other field number, including one that a newer sender adds, ends up here.
        // parseFields then drops its content.
        default:
            done = false; // Was not added to builder
            break;
        }

        return done;
    }

    /**
     *
     * @param unknownTagHandler The UnknownTagHandler to set
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        // Replaces the shared handler for every later parse of this class and for the nested
        // messages this class parses. It does not affect ProtoStopPoiWrapper or
        // ProtoFavoriteCategory when they are parsed on their own.
        ProtoSyncNewStops.unknownTagHandler = unknownTagHandler;
    }

    /**
     * Parses a whole byte array as one message, with no length prefix.
     */
    public static ProtoSyncNewStops parseFrom(byte [] byteArray) throws IOException {
        InputReader inputReader = new InputReader(byteArray, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Parses the stream as one message, reading until the field loop sees a number of 0 or less.
     */
    public static ProtoSyncNewStops parseFrom(InputStream inputStream) throws IOException {
        InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads a message that is preceded by a size prefix, so several messages can be stored one
     * after another in a single stream.
     */
    public static ProtoSyncNewStops parseDelimitedFrom(InputStream inputStream) throws IOException {
        // Reads the prefix first, so the stream must be positioned at the start of a prefix.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        // Bounds reading to size bytes, so the parse stops at the end of this message and the
        // following bytes stay in the stream for the next call.
        DelimitedInputStream delimitedInputStream = new DelimitedInputStream(inputStream, size);
        InputReader inputReader = new InputReader(delimitedInputStream, unknownTagHandler);
        return parseFields(inputReader);
    }
    
    /**
     * Mutable collector used by both callers and the parser. Setters return the builder, so calls
     * can be chained, and build can be called more than once, with each result sharing the same
     * Vectors.
     */
    public static class Builder {
        /**
         * Each Vector starts empty and non-null, so addElement can be used without calling a
         * setter first.
         */
        private Vector addedRecentStops = new Vector();
        private boolean hasAddedRecentStops = false;
        private Vector deletedRecentStops = new Vector();
        private boolean hasDeletedRecentStops = false;
        private Vector addedFavorites = new Vector();
        private boolean hasAddedFavorites = false;
        private Vector deletedFavorites = new Vector();
        private boolean hasDeletedFavorites = false;
        private Vector updatedFavorites = new Vector();
        private boolean hasUpdatedFavorites = false;
        private Vector addedFavoriteCategories = new Vector();
        private boolean hasAddedFavoriteCategories = false;
        private Vector deletedFavoriteCategories = new Vector();
        private boolean hasDeletedFavoriteCategories = false;
        private Vector updatedFavoriteCategories = new Vector();
        private boolean hasUpdatedFavoriteCategories = false;
        /**
         * The three scalars have no default other than Java's 0. Only their presence flags record
         * whether they were set.
         */
        private long lastFavoritesSyncTime;
        private boolean hasLastFavoritesSyncTime = false;
        private long lastFavCategoriesSynTime;
        private boolean hasLastFavCategoriesSynTime = false;
        private int iSharedAddressNumber;
        private boolean hasISharedAddressNumber = false;
        
        /**
         * Private, so builders come only from newBuilder.
         */
        private Builder() {
        }
        
        /**
         * Replaces the list with the caller's own Vector rather than copying it. Later changes the
         * caller makes to that Vector show up in the builder and in any message built from it.
         */
        public Builder setAddedRecentStops(Vector addedRecentStops) {
            if(!hasAddedRecentStops) {
                hasAddedRecentStops = true;
            }
            this.addedRecentStops = addedRecentStops;
            return this;
        }
        
        /**
         * Appends to whatever Vector is current, which may be one supplied through
         * setAddedRecentStops. The other addElement methods behave the same way for their lists.
         */
        public Builder addElementAddedRecentStops(ProtoStopPoiWrapper addedRecentStops) {
            if(!hasAddedRecentStops) {
                hasAddedRecentStops = true;
            }            
            this.addedRecentStops.addElement(addedRecentStops);
            return this;
        }
        
        public Builder setDeletedRecentStops(Vector deletedRecentStops) {
            if(!hasDeletedRecentStops) {
                hasDeletedRecentStops = true;
            }
            this.deletedRecentStops = deletedRecentStops;
            return this;
        }
        
        public Builder addElementDeletedRecentStops(ProtoStopPoiWrapper deletedRecentStops) {
            if(!hasDeletedRecentStops) {
                hasDeletedRecentStops = true;
            }            
            this.deletedRecentStops.addElement(deletedRecentStops);
            return this;
        }
        
        public Builder setAddedFavorites(Vector addedFavorites) {
            if(!hasAddedFavorites) {
                hasAddedFavorites = true;
            }
            this.addedFavorites = addedFavorites;
            return this;
        }
        
        public Builder addElementAddedFavorites(ProtoStopPoiWrapper addedFavorites) {
            if(!hasAddedFavorites) {
                hasAddedFavorites = true;
            }            
            this.addedFavorites.addElement(addedFavorites);
            return this;
        }
        
        public Builder setDeletedFavorites(Vector deletedFavorites) {
            if(!hasDeletedFavorites) {
                hasDeletedFavorites = true;
            }
            this.deletedFavorites = deletedFavorites;
            return this;
        }
        
        public Builder addElementDeletedFavorites(ProtoStopPoiWrapper deletedFavorites) {
            if(!hasDeletedFavorites) {
                hasDeletedFavorites = true;
            }            
            this.deletedFavorites.addElement(deletedFavorites);
            return this;
        }
        
        public Builder setUpdatedFavorites(Vector updatedFavorites) {
            if(!hasUpdatedFavorites) {
                hasUpdatedFavorites = true;
            }
            this.updatedFavorites = updatedFavorites;
            return this;
        }
        
        public Builder addElementUpdatedFavorites(ProtoStopPoiWrapper updatedFavorites) {
            if(!hasUpdatedFavorites) {
                hasUpdatedFavorites = true;
            }            
            this.updatedFavorites.addElement(updatedFavorites);
            return this;
        }
        
        public Builder setAddedFavoriteCategories(Vector addedFavoriteCategories) {
            if(!hasAddedFavoriteCategories) {
                hasAddedFavoriteCategories = true;
            }
            this.addedFavoriteCategories = addedFavoriteCategories;
            return this;
        }
        
        public Builder addElementAddedFavoriteCategories(ProtoFavoriteCategory addedFavoriteCategories) {
            if(!hasAddedFavoriteCategories) {
                hasAddedFavoriteCategories = true;
            }            
            this.addedFavoriteCategories.addElement(addedFavoriteCategories);
            return this;
        }
        
        public Builder setDeletedFavoriteCategories(Vector deletedFavoriteCategories) {
            if(!hasDeletedFavoriteCategories) {
                hasDeletedFavoriteCategories = true;
            }
            this.deletedFavoriteCategories = deletedFavoriteCategories;
            return this;
        }
        
        public Builder addElementDeletedFavoriteCategories(ProtoFavoriteCategory deletedFavoriteCategories) {
            if(!hasDeletedFavoriteCategories) {
                hasDeletedFavoriteCategories = true;
            }            
            this.deletedFavoriteCategories.addElement(deletedFavoriteCategories);
            return this;
        }
        
        public Builder setUpdatedFavoriteCategories(Vector updatedFavoriteCategories) {
            if(!hasUpdatedFavoriteCategories) {
                hasUpdatedFavoriteCategories = true;
            }
            this.updatedFavoriteCategories = updatedFavoriteCategories;
            return this;
        }
        
        public Builder addElementUpdatedFavoriteCategories(ProtoFavoriteCategory updatedFavoriteCategories) {
            if(!hasUpdatedFavoriteCategories) {
                hasUpdatedFavoriteCategories = true;
            }            
            this.updatedFavoriteCategories.addElement(updatedFavoriteCategories);
            return this;
        }
        
        /**
         * The value is stored and the flag is set unconditionally, so setting 0 still marks the
         * field as present and causes it to be written.
         */
        public Builder setLastFavoritesSyncTime(long lastFavoritesSyncTime) {
            this.lastFavoritesSyncTime = lastFavoritesSyncTime;
            hasLastFavoritesSyncTime = true;
            return this;
        }
        
        public Builder setLastFavCategoriesSynTime(long lastFavCategoriesSynTime) {
            this.lastFavCategoriesSynTime = lastFavCategoriesSynTime;
            hasLastFavCategoriesSynTime = true;
            return this;
        }
        
        public Builder setISharedAddressNumber(int iSharedAddressNumber) {
            this.iSharedAddressNumber = iSharedAddressNumber;
            hasISharedAddressNumber = true;
            return this;
        }
        
        /**
         * Hands this builder to the private constructor, which copies its values and list
         * references.
         */
        public ProtoSyncNewStops build() {
            return new ProtoSyncNewStops(this);
        }
    }

}
