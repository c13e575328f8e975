/*
 * Holds one billboard ad record as an immutable message with eight optional fields, and converts
 * it to and from the protobuf wire format through the Java ME protobuf library. Each field is
 * paired with a flag that records whether it was set. A Builder collects values, and build copies
 * them into the message. computeSize and writeFields then emit only the flagged fields, and the
 * nested geo fence is sized and written through its own computeSize and writeFields. Reading goes
 * from parseFrom or parseDelimitedFrom into parseFields, which loops over field numbers and hands
 * each one to populateBuilderWithField. Every parse in this class uses the one static unknown tag
 * handler, including the readers made for nested geo fences.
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

public final class ProtoBillBoardAds extends AbstractOutputWriter {
    /**
     * Read at the moment each InputReader is created, both the top-level readers in parseFrom and
     * parseDelimitedFrom and the nested ones made for geo fence entries, so a handler set through
     * setUnknownTagHandler applies to readers created afterwards.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each value field is paired with a has flag. The flag, not the value, decides whether the
     * field appears in toString, computeSize and writeFields, so a value explicitly set to 0 is
     * still sent while an unset one is left out.
     */
    private final long adsId;
    /**
     * The field number constants are the wire tags used both when writing and as the case labels
     * in populateBuilderWithField, so changing one changes the encoded format on both sides.
     */
    private static final int fieldNumberAdsId = 1;
    private final boolean hasAdsId;
    private final long initialViewTime;
    private static final int fieldNumberInitialViewTime = 2;
    private final boolean hasInitialViewTime;
    private final long detailViewTime;
    private static final int fieldNumberDetailViewTime = 3;
    private final boolean hasDetailViewTime;
    private final long poiViewTime;
    private static final int fieldNumberPoiViewTime = 4;
    private final boolean hasPoiViewTime;
    private final long expirationTime;
    private static final int fieldNumberExpirationTime = 5;
    private final boolean hasExpirationTime;
    /**
     * Left null when never set. When hasGeoFence is true it must be non-null, because computeSize
     * and writeFields both call geoFence.computeSize().
     */
    private final ProtoGeoFence geoFence;
    private static final int fieldNumberGeoFence = 6;
    private final boolean hasGeoFence;
    private final String adsUrl;
    private static final int fieldNumberAdsUrl = 7;
    private final boolean hasAdsUrl;
    private final String adsSource;
    private static final int fieldNumberAdsSource = 8;
    private final boolean hasAdsSource;

    /**
     * The only way to create a message; the constructor is private and reached through
     * Builder.build.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies every value and flag out of the builder, so later setter calls on the builder do not
     * change this message; the geoFence object itself is the same one the builder holds.
     */
    private ProtoBillBoardAds(Builder builder) {
        this.adsId = builder.adsId;
        this.hasAdsId = builder.hasAdsId;
        this.initialViewTime = builder.initialViewTime;
        this.hasInitialViewTime = builder.hasInitialViewTime;
        this.detailViewTime = builder.detailViewTime;
        this.hasDetailViewTime = builder.hasDetailViewTime;
        this.poiViewTime = builder.poiViewTime;
        this.hasPoiViewTime = builder.hasPoiViewTime;
        this.expirationTime = builder.expirationTime;
        this.hasExpirationTime = builder.hasExpirationTime;
        this.geoFence = builder.geoFence;
        this.hasGeoFence = builder.hasGeoFence;
        this.adsUrl = builder.adsUrl;
        this.hasAdsUrl = builder.hasAdsUrl;
        this.adsSource = builder.adsSource;
        this.hasAdsSource = builder.hasAdsSource;
    }

    public long getAdsId() {
        return adsId;
    }

    public boolean hasAdsId() {
        return hasAdsId;
    }

    public long getInitialViewTime() {
        return initialViewTime;
    }

    public boolean hasInitialViewTime() {
        return hasInitialViewTime;
    }

    public long getDetailViewTime() {
        return detailViewTime;
    }

    public boolean hasDetailViewTime() {
        return hasDetailViewTime;
    }

    public long getPoiViewTime() {
        return poiViewTime;
    }

    public boolean hasPoiViewTime() {
        return hasPoiViewTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public boolean hasExpirationTime() {
        return hasExpirationTime;
    }

    public ProtoGeoFence getGeoFence() {
        return geoFence;
    }

    public boolean hasGeoFence() {
        return hasGeoFence;
    }

    public String getAdsUrl() {
        return adsUrl;
    }

    public boolean hasAdsUrl() {
        return hasAdsUrl;
    }

    public String getAdsSource() {
        return adsSource;
    }

    public boolean hasAdsSource() {
        return hasAdsSource;
    }

    /**
     * Lists only the flagged fields, each followed by three spaces. With only adsId set to 5, the
     * result is the class name followed by "(adsId = 5   )". A string field set to null prints as
     * null.
     */
    public String toString() {
        String toStringResponse = "";
        toStringResponse = toStringResponse + this.getClass().getName() + "(";
        if (this.hasAdsId) {
            toStringResponse = toStringResponse + "adsId = " + adsId + "   ";
        }
        if (this.hasInitialViewTime) {
            toStringResponse = toStringResponse + "initialViewTime = " + initialViewTime + "   ";
        }
        if (this.hasDetailViewTime) {
            toStringResponse = toStringResponse + "detailViewTime = " + detailViewTime + "   ";
        }
        if (this.hasPoiViewTime) {
            toStringResponse = toStringResponse + "poiViewTime = " + poiViewTime + "   ";
        }
        if (this.hasExpirationTime) {
            toStringResponse = toStringResponse + "expirationTime = " + expirationTime + "   ";
        }
        if (this.hasGeoFence) {
            toStringResponse = toStringResponse + "geoFence = " + geoFence + "   ";
        }
        if (this.hasAdsUrl) {
            toStringResponse = toStringResponse + "adsUrl = " + adsUrl + "   ";
        }
        if (this.hasAdsSource) {
            toStringResponse = toStringResponse + "adsSource = " + adsSource + "   ";
        }

        toStringResponse = toStringResponse + ")";
        return toStringResponse;
    }

    /**
     * Sums the encoded size of each flagged field including its tag. The geo fence is added last
     * through computeNestedMessageSize even though writeFields emits it before adsUrl; the order
     * does not matter for a sum.
     */
    public int computeSize() {

        int calculatedSize = 0;
        if (this.hasAdsId) {
            calculatedSize += ComputeSizeUtil.computeLongSize(fieldNumberAdsId, adsId);
        }

        if (this.hasInitialViewTime) {
            calculatedSize += ComputeSizeUtil.computeLongSize(fieldNumberInitialViewTime, initialViewTime);
        }

        if (this.hasDetailViewTime) {
            calculatedSize += ComputeSizeUtil.computeLongSize(fieldNumberDetailViewTime, detailViewTime);
        }

        if (this.hasPoiViewTime) {
            calculatedSize += ComputeSizeUtil.computeLongSize(fieldNumberPoiViewTime, poiViewTime);
        }

        if (this.hasExpirationTime) {
            calculatedSize += ComputeSizeUtil.computeLongSize(fieldNumberExpirationTime, expirationTime);
        }

        if (this.hasAdsUrl) {
            calculatedSize += ComputeSizeUtil.computeStringSize(fieldNumberAdsUrl, adsUrl);
        }

        if (this.hasAdsSource) {
            calculatedSize += ComputeSizeUtil.computeStringSize(fieldNumberAdsSource, adsSource);
        }

        calculatedSize += computeNestedMessageSize();
        return calculatedSize;
    }

    /**
     * Passes the nested message's own computeSize to computeMessageSize, the same figure
     * writeFields gives writeMessage, so the sized and the written header agree.
     */
    private int computeNestedMessageSize() {
        int calculatedSize = 0;
        if (this.hasGeoFence) {
            calculatedSize += ComputeSizeUtil.computeMessageSize(fieldNumberGeoFence, geoFence.computeSize());
        }

        return calculatedSize;
    }

    /**
     * Emits flagged fields in ascending field number order, 1 through 8.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if (this.hasAdsId) {
            output.writeLong(fieldNumberAdsId, adsId);
        }

        if (this.hasInitialViewTime) {
            output.writeLong(fieldNumberInitialViewTime, initialViewTime);
        }

        if (this.hasDetailViewTime) {
            output.writeLong(fieldNumberDetailViewTime, detailViewTime);
        }

        if (this.hasPoiViewTime) {
            output.writeLong(fieldNumberPoiViewTime, poiViewTime);
        }

        if (this.hasExpirationTime) {
            output.writeLong(fieldNumberExpirationTime, expirationTime);
        }

        if (this.hasGeoFence) {
            // The size handed to writeMessage must equal what geoFence.writeFields produces next,
            // so the fence must not change between these two calls.
            output.writeMessage(fieldNumberGeoFence, geoFence.computeSize());
            geoFence.writeFields(output);
        }

        if (this.hasAdsUrl) {
            output.writeString(fieldNumberAdsUrl, adsUrl);
        }

        if (this.hasAdsSource) {
            output.writeString(fieldNumberAdsSource, adsSource);
        }

    }

    /**
     * If the first field number is 0 or less the loop never runs and every has flag stays false. A
     * field that appears more than once keeps its last value, because each setter overwrites.
     */
    static ProtoBillBoardAds parseFields(InputReader input) throws IOException {
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();
        while (fieldNumber > 0) {
            boolean fieldExists = populateBuilderWithField(input, builder, fieldNumber);
            if (!fieldExists) {
                // An unhandled field's content has to be consumed here so the following
                // getNextFieldNumber call starts at the next tag instead of inside this field's
                // data.
                input.getPreviousTagDataTypeAndReadContent();
            }

            fieldNumber = getNextFieldNumber(input);
        }

        ProtoBillBoardAds objToParse = builder.build();
        return objToParse;
    }

    /**
     * Thin wrapper also used by the nested geo fence loop, so both levels read field numbers the
     * same way.
     */
    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Returns false only from the default case, which reads nothing and leaves the caller to
     * consume that field. Every known case reads its value with the same field number it matched.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        boolean fieldFound = true;
        switch(fieldNumber) {
        case fieldNumberAdsId:  {
            long value = input.readLong(fieldNumberAdsId);
            builder.setAdsId(value);
            break;
        }
        case fieldNumberInitialViewTime:  {
            long value = input.readLong(fieldNumberInitialViewTime);
            builder.setInitialViewTime(value);
            break;
        }
        case fieldNumberDetailViewTime:  {
            long value = input.readLong(fieldNumberDetailViewTime);
            builder.setDetailViewTime(value);
            break;
        }
        case fieldNumberPoiViewTime:  {
            long value = input.readLong(fieldNumberPoiViewTime);
            builder.setPoiViewTime(value);
            break;
        }
        case fieldNumberExpirationTime:  {
            long value = input.readLong(fieldNumberExpirationTime);
            builder.setExpirationTime(value);
            break;
        }
        case fieldNumberGeoFence:  {
            // readMessages gives the raw bytes of each geo fence entry. Each entry is parsed with
            // its own InputReader, and because setGeoFence overwrites, only the last entry decides
            // the stored fence.
            Vector nestedMessages = input.readMessages(fieldNumberGeoFence);
            for (int j = 0; j < nestedMessages.size(); j++) {
			byte[] bytes = (byte[]) nestedMessages.elementAt(j);
			ProtoGeoFence.Builder nestedBuilder = ProtoGeoFence.newBuilder();
			InputReader nestedInput = new InputReader(bytes, unknownTagHandler);
			int nestedFieldNumber = -1;
			boolean nestedFieldFound = true;
			// Reads fields until a field number of 0 or less ends the nested message. As
			// in parseFields, the content of a field number ProtoGeoFence does not handle
			// is read and dropped.
			while (nestedFieldFound) {
			    nestedFieldNumber = getNextFieldNumber(nestedInput);
			    nestedFieldFound = nestedFieldNumber > 0;
			    if (nestedFieldFound && !ProtoGeoFence.populateBuilderWithField(nestedInput, nestedBuilder, nestedFieldNumber)) {
			        nestedInput.getPreviousTagDataTypeAndReadContent();
			    }
			}
			bytes = null;
			nestedInput = null;
			// Fields ProtoGeoFence never received keep their builder defaults with has flags
			// false.
			ProtoGeoFence nestedObj = nestedBuilder.build();
			builder.setGeoFence(nestedObj);
		}
            break;
        }
        case fieldNumberAdsUrl:  {
            String value = input.readString(fieldNumberAdsUrl);
            builder.setAdsUrl(value);
            break;
        }
        case fieldNumberAdsSource:  {
            String value = input.readString(fieldNumberAdsSource);
            builder.setAdsSource(value);
            break;
        }
        default:
		{					   
			// Signals the caller to consume this field's content; nothing is stored for it.
			fieldFound = false;
			break;
		}

        }

        return fieldFound;
    }

    /**
     * Affects every later parse of this class, including the nested geo fence readers, since they
     * all read this static field when created.
     */
    public static void setUnknownTagHandler(UnknownTagHandler handler) {
        unknownTagHandler = handler;
    }

    /**
     * Parses the whole array as one message; reading ends when getNextFieldNumber returns 0 or
     * less.
     */
    public static ProtoBillBoardAds parseFrom(byte[] data) throws IOException {
        InputReader inputReader = new InputReader(data, unknownTagHandler);
        return parseFields(inputReader);
    }

    public static ProtoBillBoardAds parseFrom(InputStream input) throws IOException {
        InputReader inputReader = new InputReader(input, unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Reads a length prefix with DelimitedSizeUtil, then limits parsing to that many bytes through
     * DelimitedInputStream, so one message can be read from a stream that carries more data after
     * it.
     */
    public static ProtoBillBoardAds parseDelimitedFrom(InputStream input) throws IOException {
        int size = DelimitedSizeUtil.readDelimitedSize(input);
        InputReader inputReader = new InputReader(new DelimitedInputStream(input, size), unknownTagHandler);
        return parseFields(inputReader);
    }

    /**
     * Mutable collector. Each setter stores the value, sets its flag and returns the builder for
     * chaining, and calling it again overwrites the earlier value. Every build call creates a
     * separate message from the builder's current state.
     */
    public static class Builder {

        private long adsId;
        private boolean hasAdsId = false;

        private long initialViewTime;
        private boolean hasInitialViewTime = false;

        private long detailViewTime;
        private boolean hasDetailViewTime = false;

        private long poiViewTime;
        private boolean hasPoiViewTime = false;

        private long expirationTime;
        private boolean hasExpirationTime = false;

        private ProtoGeoFence geoFence;
        private boolean hasGeoFence = false;

        private String adsUrl;
        private boolean hasAdsUrl = false;

        private String adsSource;
        private boolean hasAdsSource = false;


        private Builder() {
        }

        public Builder setAdsId(long adsId) {
            this.adsId = adsId;
            this.hasAdsId = true;
            return this;
        }

        public Builder setInitialViewTime(long initialViewTime) {
            this.initialViewTime = initialViewTime;
            this.hasInitialViewTime = true;
            return this;
        }

        public Builder setDetailViewTime(long detailViewTime) {
            this.detailViewTime = detailViewTime;
            this.hasDetailViewTime = true;
            return this;
        }

        public Builder setPoiViewTime(long poiViewTime) {
            this.poiViewTime = poiViewTime;
            this.hasPoiViewTime = true;
            return this;
        }

        public Builder setExpirationTime(long expirationTime) {
            this.expirationTime = expirationTime;
            this.hasExpirationTime = true;
            return this;
        }

        /**
         * Pass a non-null fence: the flag is set regardless of the argument, and computeSize and
         * writeFields call methods on the stored object.
         */
        public Builder setGeoFence(ProtoGeoFence geoFence) {
            this.geoFence = geoFence;
            this.hasGeoFence = true;
            return this;
        }

        public Builder setAdsUrl(String adsUrl) {
            this.adsUrl = adsUrl;
            this.hasAdsUrl = true;
            return this;
        }

        public Builder setAdsSource(String adsSource) {
            this.adsSource = adsSource;
            this.hasAdsSource = true;
            return this;
        }

        public ProtoBillBoardAds build() {
            return new ProtoBillBoardAds(this);
        }
    }
}
