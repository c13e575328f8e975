/*
 * Holds one protobuf-style message with ten optional scalar, string and byte fields plus a
 * repeated list of ProtoProperty messages, and encodes and decodes it through the javame protobuf
 * library. Values are gathered in the nested Builder, either by callers or by parseFields reading
 * tagged fields from an InputReader, and build() copies them into the final fields of a new
 * instance. Each optional field carries a has-flag that computeSize, writeFields and toString
 * check, so unset fields are left out; the extraProperties list has no such flag and is always
 * passed on. A static UnknownTagHandler is handed to every InputReader this class creates,
 * including the nested ones made for list elements.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ByteString;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

/**
 * Instances are immutable apart from the extraProperties Vector, which is shared with the Builder
 * that made them.
 */
public final class ProtoBasePoiExtraInfo extends AbstractOutputWriter {
  /**
   * Shared by every parse in this class; readers created after a setUnknownTagHandler call receive
   * the new handler.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  private final int userPreviousRating;
  /**
   * The field-number constants are the wire tags; populateBuilderWithField uses them as switch
   * case labels, so they must stay compile-time constants and distinct from one another.
   */
  private final static int fieldNumberUserPreviousRating = 1;
  /**
   * Each has-flag separates an explicit value from an absent one, for example a rating of 0 that
   * was set versus one never set.
   */
  private final boolean hasUserPreviousRating;

  private final ByteString poiNameAudio;
  private final static int fieldNumberPoiNameAudio = 2;
  private final boolean hasPoiNameAudio;

  private final String shortMessage;
  private final static int fieldNumberShortMessage = 3;
  private final boolean hasShortMessage;

  private final String message;
  private final static int fieldNumberMessage = 4;
  private final boolean hasMessage;

  private final String adSource;
  private final static int fieldNumberAdSource = 5;
  private final boolean hasAdSource;

  private final String sourceAdId;
  private final static int fieldNumberSourceAdId = 6;
  private final boolean hasSourceAdId;

  private final boolean isReservable;
  private final static int fieldNumberIsReservable = 7;
  private final boolean hasIsReservable;

  private final String partnerPoiId;
  private final static int fieldNumberPartnerPoiId = 8;
  private final boolean hasPartnerPoiId;

  private final String partner;
  private final static int fieldNumberPartner = 9;
  private final boolean hasPartner;

  /**
   * Holds ProtoProperty elements and has no has-flag, so an empty list is still passed to
   * computeListSize and writeList.
   */
  private final Vector extraProperties;
  private final static int fieldNumberExtraProperties = 10;

  private final int ratingNumber;
  private final static int fieldNumberRatingNumber = 11;
  private final boolean hasRatingNumber;

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Copies each value with its flag; the Vector is the builder's own object, so adding elements
   * through the builder after build also changes this message.
   */
  private ProtoBasePoiExtraInfo(Builder builder) {
    this.userPreviousRating = builder.userPreviousRating;
    this.hasUserPreviousRating = builder.hasUserPreviousRating;

    this.poiNameAudio = builder.poiNameAudio;
    this.hasPoiNameAudio = builder.hasPoiNameAudio;

    this.shortMessage = builder.shortMessage;
    this.hasShortMessage = builder.hasShortMessage;

    this.message = builder.message;
    this.hasMessage = builder.hasMessage;

    this.adSource = builder.adSource;
    this.hasAdSource = builder.hasAdSource;

    this.sourceAdId = builder.sourceAdId;
    this.hasSourceAdId = builder.hasSourceAdId;

    this.isReservable = builder.isReservable;
    this.hasIsReservable = builder.hasIsReservable;

    this.partnerPoiId = builder.partnerPoiId;
    this.hasPartnerPoiId = builder.hasPartnerPoiId;

    this.partner = builder.partner;
    this.hasPartner = builder.hasPartner;

    this.extraProperties = builder.extraProperties;

    this.ratingNumber = builder.ratingNumber;
    this.hasRatingNumber = builder.hasRatingNumber;
  }

  /**
   * Returns 0 when the field was never set, so check hasUserPreviousRating before treating 0 as a
   * real rating.
   */
  public int getUserPreviousRating() {
    return userPreviousRating;
  }

  public boolean hasUserPreviousRating() {
    return hasUserPreviousRating;
  }

  /**
   * Returns null when the field was never set; the String getters below behave the same way.
   */
  public ByteString getPoiNameAudio() {
    return poiNameAudio;
  }

  public boolean hasPoiNameAudio() {
    return hasPoiNameAudio;
  }

  public String getShortMessage() {
    return shortMessage;
  }

  public boolean hasShortMessage() {
    return hasShortMessage;
  }

  public String getMessage() {
    return message;
  }

  public boolean hasMessage() {
    return hasMessage;
  }

  public String getAdSource() {
    return adSource;
  }

  public boolean hasAdSource() {
    return hasAdSource;
  }

  public String getSourceAdId() {
    return sourceAdId;
  }

  public boolean hasSourceAdId() {
    return hasSourceAdId;
  }

  /**
   * Returns false both when the value is false and when it was never set; hasIsReservable tells
   * the two apart.
   */
  public boolean getIsReservable() {
    return isReservable;
  }

  public boolean hasIsReservable() {
    return hasIsReservable;
  }

  public String getPartnerPoiId() {
    return partnerPoiId;
  }

  public boolean hasPartnerPoiId() {
    return hasPartnerPoiId;
  }

  public String getPartner() {
    return partner;
  }

  public boolean hasPartner() {
    return hasPartner;
  }

  /**
   * Returns the held Vector itself, so changing it changes what computeSize and writeFields later
   * see.
   */
  public Vector getExtraProperties() {
    return extraProperties;
  }

  /**
   * Returns 0 when unset, like the other int getter.
   */
  public int getRatingNumber() {
    return ratingNumber;
  }

  public boolean hasRatingNumber() {
    return hasRatingNumber;
  }

  @Override
  public String toString() {
    // Builds the text by appending each set field followed by three spaces; extraProperties is
    // always printed through the Vector's own toString, even when empty.
    String result = "";
    result += this.getClass().getName() + "(";

    if (hasUserPreviousRating) {
      result += "userPreviousRating = " + userPreviousRating  + "   ";
    }
    if (hasPoiNameAudio) {
      result += "poiNameAudio = " + poiNameAudio  + "   ";
    }
    if (hasShortMessage) {
      result += "shortMessage = " + shortMessage  + "   ";
    }
    if (hasMessage) {
      result += "message = " + message  + "   ";
    }
    if (hasAdSource) {
      result += "adSource = " + adSource  + "   ";
    }
    if (hasSourceAdId) {
      result += "sourceAdId = " + sourceAdId  + "   ";
    }
    if (hasIsReservable) {
      result += "isReservable = " + isReservable  + "   ";
    }
    if (hasPartnerPoiId) {
      result += "partnerPoiId = " + partnerPoiId  + "   ";
    }
    if (hasPartner) {
      result += "partner = " + partner  + "   ";
    }
    result += "extraProperties = " + extraProperties  + "   ";
    if (hasRatingNumber) {
      result += "ratingNumber = " + ratingNumber  + "   ";
    }
    result += ")";
    return result;
  }

  /**
   * Sums the encoded size of each field whose has-flag is set, using the same conditions as
   * writeFields so the total matches the bytes written; for example, a message with only
   * userPreviousRating set is computeIntSize(1, value) plus the list size for an empty
   * extraProperties.
   */
  public int computeSize() {
    int size = 0;
    if (hasUserPreviousRating) {
      size += ComputeSizeUtil.computeIntSize(fieldNumberUserPreviousRating, userPreviousRating);
    }
    if (hasPoiNameAudio) {
      size += ComputeSizeUtil.computeByteStringSize(fieldNumberPoiNameAudio, poiNameAudio);
    }
    if (hasShortMessage) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberShortMessage, shortMessage);
    }
    if (hasMessage) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberMessage, message);
    }
    if (hasAdSource) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberAdSource, adSource);
    }
    if (hasSourceAdId) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberSourceAdId, sourceAdId);
    }
    if (hasIsReservable) {
      size += ComputeSizeUtil.computeBooleanSize(fieldNumberIsReservable, isReservable);
    }
    if (hasPartnerPoiId) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberPartnerPoiId, partnerPoiId);
    }
    if (hasPartner) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberPartner, partner);
    }
    if (hasRatingNumber) {
      size += ComputeSizeUtil.computeIntSize(fieldNumberRatingNumber, ratingNumber);
    }
    size += computeNestedMessageSize();
    return size;
  }

  private int computeNestedMessageSize() {
    int size = 0;
    // The extra argument 8 must match the one passed to writeList in writeFields, or the computed
    // size and the written bytes could differ.
    size += ComputeSizeUtil.computeListSize(fieldNumberExtraProperties, 8, extraProperties);
    return size;
  }

  /**
   * Writes fields in ascending field-number order, with the list at 10 placed before ratingNumber
   * at 11; each optional field is written only when its has-flag is set.
   */
  public void writeFields(OutputWriter output) throws IOException {
    if (hasUserPreviousRating) {
      output.writeInt(fieldNumberUserPreviousRating, userPreviousRating);
    }
    if (hasPoiNameAudio) {
      output.writeByteString(fieldNumberPoiNameAudio, poiNameAudio);
    }
    if (hasShortMessage) {
      output.writeString(fieldNumberShortMessage, shortMessage);
    }
    if (hasMessage) {
      output.writeString(fieldNumberMessage, message);
    }
    if (hasAdSource) {
      output.writeString(fieldNumberAdSource, adSource);
    }
    if (hasSourceAdId) {
      output.writeString(fieldNumberSourceAdId, sourceAdId);
    }
    if (hasIsReservable) {
      output.writeBoolean(fieldNumberIsReservable, isReservable);
    }
    if (hasPartnerPoiId) {
      output.writeString(fieldNumberPartnerPoiId, partnerPoiId);
    }
    if (hasPartner) {
      output.writeString(fieldNumberPartner, partner);
    }
    output.writeList(fieldNumberExtraProperties, 8, extraProperties);
    if (hasRatingNumber) {
      output.writeInt(fieldNumberRatingNumber, ratingNumber);
    }
  }

  /**
   * Reads field numbers until one of 0 or less ends the message. Each known field is stored
   * through the builder, so a repeated scalar field keeps its last value; for input tags 3, 3, 10,
   * 10 the result holds the second shortMessage and two extraProperties elements.
   */
  static ProtoBasePoiExtraInfo parseFields(InputReader input) throws IOException {
    int tag = getNextFieldNumber(input);

    Builder builder = ProtoBasePoiExtraInfo.newBuilder();
    while (tag > 0) {
      boolean handled = populateBuilderWithField(input, builder, tag);
      // The reader has already consumed the tag, so its content must still be read or the next
      // getNextFieldNumber call would start inside this field's data.
      if (!handled) {
        // Unknown field, skip to next
        input.getPreviousTagDataTypeAndReadContent();
      }
      tag = getNextFieldNumber(input);
    }

    return builder.build();
  }

  static int getNextFieldNumber(InputReader input) throws IOException {
    return input.getNextFieldNumber();
  }

  /**
   * Returns true when the tag matches one of this message's eleven field numbers and the value was
   * read into the builder, false otherwise so the caller can skip the content.
   */
  static boolean populateBuilderWithField(InputReader input, Builder builder, int tag) throws IOException {
    switch (tag) {
      case fieldNumberUserPreviousRating: builder.setUserPreviousRating(input.readInt(fieldNumberUserPreviousRating)); return true;
      case fieldNumberPoiNameAudio: builder.setPoiNameAudio(input.readByteString(fieldNumberPoiNameAudio)); return true;
      case fieldNumberShortMessage: builder.setShortMessage(input.readString(fieldNumberShortMessage)); return true;
      case fieldNumberMessage: builder.setMessage(input.readString(fieldNumberMessage)); return true;
      case fieldNumberAdSource: builder.setAdSource(input.readString(fieldNumberAdSource)); return true;
      case fieldNumberSourceAdId: builder.setSourceAdId(input.readString(fieldNumberSourceAdId)); return true;
      case fieldNumberIsReservable: builder.setIsReservable(input.readBoolean(fieldNumberIsReservable)); return true;
      case fieldNumberPartnerPoiId: builder.setPartnerPoiId(input.readString(fieldNumberPartnerPoiId)); return true;
      case fieldNumberPartner: builder.setPartner(input.readString(fieldNumberPartner)); return true;
      case fieldNumberExtraProperties: {
        // Each element arrives as the raw bytes of one embedded message, as the cast below relies
        // on.
        Vector listFromInputReader = input.readMessages(fieldNumberExtraProperties);
        for (int i = 0; i < listFromInputReader.size(); i++) {
          byte[] data = (byte[])listFromInputReader.elementAt(i);
          ProtoProperty.Builder elementBuilder = ProtoProperty.newBuilder();
          // A separate reader over just this element's bytes keeps its field numbers apart from
          // the outer message's stream.
          InputReader nestedInput = new InputReader(data, unknownTagHandler);
          int nestedTag = -1;
          boolean hasNestedTags = true;
          // Reads fields until a field number of 0 or less ends the nested message. As in
          // parseFields, the content of a field number ProtoProperty does not handle is read
          // and dropped.
          while (hasNestedTags) {
            nestedTag = getNextFieldNumber(nestedInput);
            if (nestedTag > 0) {
              boolean filled = ProtoProperty.populateBuilderWithField(nestedInput, elementBuilder, nestedTag);
              if (!filled) {
                nestedInput.getPreviousTagDataTypeAndReadContent();
              }
              continue;
            }
            hasNestedTags = false;
          }
          // Drops the references to this element's bytes and reader before the next element is
          // decoded.
          data = null;
          nestedInput = null;
          // Appends rather than replaces, so each occurrence of field 10 adds its elements to
          // those already collected.
          builder.addElementExtraProperties(elementBuilder.build());
        }
      }
      // Reached after every element of this occurrence has been added.
      return true;
        // Last known field; any other tag falls through to return false.
        case fieldNumberRatingNumber: builder.setRatingNumber(input.readInt(fieldNumberRatingNumber)); return true;
    }
    return false;
  }

  /**
   * Static, so the change applies to every later parse of this class, including parseFrom,
   * parseDelimitedFrom and the nested ProtoProperty readers.
   */
  public static void setUnknownTagHandler(UnknownTagHandler handler) {
    unknownTagHandler = handler;
  }

  /**
   * Reads the whole array as one message using the current handler.
   */
  public static ProtoBasePoiExtraInfo parseFrom(byte[] data) throws IOException {
    return parseFields(new InputReader(data, unknownTagHandler));
  }

  /**
   * Reads from the stream until getNextFieldNumber returns 0 or less.
   */
  public static ProtoBasePoiExtraInfo parseFrom(InputStream inputStream) throws IOException {
    return parseFields(new InputReader(inputStream, unknownTagHandler));
  }

  /**
   * Reads a size prefix first, then parses through a DelimitedInputStream built from the same
   * stream and that size.
   */
  public static ProtoBasePoiExtraInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
    int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
    InputReader input =  new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
    return parseFields(input);
  }

  /**
   * Gathers field values in any order; each setter marks its field as present and returns this for
   * chaining.
   */
  public static class Builder {
    private int userPreviousRating;
    private boolean hasUserPreviousRating = false;

    private ByteString poiNameAudio;
    private boolean hasPoiNameAudio = false;

    private String shortMessage;
    private boolean hasShortMessage = false;

    private String message;
    private boolean hasMessage = false;

    private String adSource;
    private boolean hasAdSource = false;

    private String sourceAdId;
    private boolean hasSourceAdId = false;

    private boolean isReservable;
    private boolean hasIsReservable = false;

    private String partnerPoiId;
    private boolean hasPartnerPoiId = false;

    private String partner;
    private boolean hasPartner = false;

    /**
     * Starts as an empty Vector, so addElementExtraProperties works without a prior
     * setExtraProperties call.
     */
    private Vector extraProperties = new Vector();
    private boolean hasExtraProperties = false;

    private int ratingNumber;
    private boolean hasRatingNumber = false;

    private Builder() {
    }

    /**
     * Calling a setter again overwrites the earlier value; parseFields relies on this when a field
     * appears twice.
     */
    public Builder setUserPreviousRating(int userPreviousRating) {
      this.userPreviousRating = userPreviousRating;
      hasUserPreviousRating = true;
      return this;
    }

    public Builder setPoiNameAudio(ByteString poiNameAudio) {
      this.poiNameAudio = poiNameAudio;
      hasPoiNameAudio = true;
      return this;
    }

    public Builder setShortMessage(String shortMessage) {
      this.shortMessage = shortMessage;
      hasShortMessage = true;
      return this;
    }

    public Builder setMessage(String message) {
      this.message = message;
      hasMessage = true;
      return this;
    }

    public Builder setAdSource(String adSource) {
      this.adSource = adSource;
      hasAdSource = true;
      return this;
    }

    public Builder setSourceAdId(String sourceAdId) {
      this.sourceAdId = sourceAdId;
      hasSourceAdId = true;
      return this;
    }

    public Builder setIsReservable(boolean isReservable) {
      this.isReservable = isReservable;
      hasIsReservable = true;
      return this;
    }

    public Builder setPartnerPoiId(String partnerPoiId) {
      this.partnerPoiId = partnerPoiId;
      hasPartnerPoiId = true;
      return this;
    }

    public Builder setPartner(String partner) {
      this.partner = partner;
      hasPartner = true;
      return this;
    }

    /**
     * Replaces the held Vector with the caller's object, so later addElementExtraProperties calls
     * append to the caller's Vector.
     */
    public Builder setExtraProperties(Vector extraProperties) {
      if (!hasExtraProperties) {
        hasExtraProperties = true;
      }
      this.extraProperties = extraProperties;
      return this;
    }

    /**
     * Adds one element to the current Vector, whether the initial empty one or one given to
     * setExtraProperties.
     */
    public Builder addElementExtraProperties(ProtoProperty extraProperties) {
      if (!hasExtraProperties) {
        hasExtraProperties = true;
      }
      this.extraProperties.addElement(extraProperties);
      return this;
    }

    public Builder setRatingNumber(int ratingNumber) {
      this.ratingNumber = ratingNumber;
      hasRatingNumber = true;
      return this;
    }

    /**
     * May be called more than once; every message built this way shares the builder's single
     * extraProperties Vector.
     */
    public ProtoBasePoiExtraInfo build() {
      return new ProtoBasePoiExtraInfo(this);
    }
  }
}
