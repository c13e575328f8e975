/*
 * Holds an immutable message with an optional offer code string and a repeated list of
 * ProtoProperty messages, encoded and decoded with the javame protobuf library. A Builder gathers
 * the values and build passes them to the private constructor. parseFrom and parseDelimitedFrom
 * feed an InputReader into parseFields, which routes each field number through
 * populateBuilderWithField. There the features field is decoded by parsing each nested byte array
 * with ProtoProperty's own field routine. computeSize and writeFields must count and write the
 * same fields, with the list measured in computeNestedMessageSize.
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

public final class ProtoSubscriptionInfo extends AbstractOutputWriter {

  /**
   * One static handler serves every parse of this class, including the nested readers created in
   * populateBuilderWithField, which use this class's handler and not ProtoProperty's.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();


  private final String offerCode;
  private static final int fieldNumberOfferCode = 1;
  private final boolean hasOfferCode;
  /**
   * ProtoProperty elements, shared with the builder by reference rather than copied; it has no
   * has-flag and is always sized and written.
   */
  private final Vector features;
  private static final int fieldNumberFeatures = 2;
  
  /**
  * newBuilder method.
  *
  * @return `Builder`
  */
  public static Builder newBuilder() {
    return new Builder();
  }

  private ProtoSubscriptionInfo(Builder builder) {
    offerCode = builder.offerCode;
    hasOfferCode = builder.hasOfferCode;
    features = builder.features;
  }

  /**
  * getOfferCode method.
  *
  * @return `String`
  */
  public String getOfferCode() {
    // Null when no offer code was set; hasOfferCode tells unset apart from any set value.
    return offerCode;
  }

  public boolean hasOfferCode() {
    return hasOfferCode;
  }

  /**
  * getFeatures method.
  *
  * @return `Vector`
  */
  public Vector getFeatures() {
    // Returns the live Vector; changes made to it alter what computeSize and writeFields produce
    // afterwards.
    return features;
  }


  /**
  * toString method.
  *
  * @return `String`
  */
  public String toString() {
    // The offer code appears only when set; features always appears, rendered by the Vector's
    // toString, which uses each element's toString.
    String retString = getClass().getName() + "(";
    if (hasOfferCode) {
      retString += "offerCode = " + offerCode + "   ";
    }
    
    retString += "features = " + features + "   ";
    

    return retString + ")";
  }

  /**
  * computeSize method.
  *
  * @return `int`
  */
  public int computeSize() {
    // Only the offer code is counted here; features is counted in computeNestedMessageSize, so
    // both parts make up the full size. An offer code "AB" on field 1 costs one tag byte, one
    // length byte and two bytes, 4 in all.
    int size = 0;
    if (hasOfferCode) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberOfferCode, offerCode);
    }
    
    size += computeNestedMessageSize();
    return size;
  }

  private int computeNestedMessageSize() {
    int size = 0;
    
    // list element type 8: nested message
    size += ComputeSizeUtil.computeListSize(fieldNumberFeatures, 8, features);
    
    return size;
  }

  public void writeFields(OutputWriter output) throws IOException {
    if (hasOfferCode) {
      output.writeString(fieldNumberOfferCode, offerCode);
    }
    
    // Written with element type 8, the same code computeNestedMessageSize uses; the two codes must
    // agree or the size will not match the output.
    output.writeList(fieldNumberFeatures, 8, features);
  }

  /**
   * Loops until getNextFieldNumber returns 0 or less; an unknown field number has its content
   * consumed so the loop can go on with the next tag.
   */
  static ProtoSubscriptionInfo parseFields(InputReader input) throws IOException {
    int fieldNumber = getNextFieldNumber(input);
    Builder builder = ProtoSubscriptionInfo.newBuilder();

    while (fieldNumber > 0) {
      boolean parsed = populateBuilderWithField(input, builder, fieldNumber);
      if (!parsed) {
        input.getPreviousTagDataTypeAndReadContent();
      }

      fieldNumber = getNextFieldNumber(input);
    }
    return builder.build();
  }

  static int getNextFieldNumber(InputReader input) throws IOException {
    return input.getNextFieldNumber();
  }
  
  static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
    switch (fieldNumber) {
      case fieldNumberOfferCode:
      builder.setOfferCode(input.readString(fieldNumber));
      break;
      case fieldNumberFeatures:
      {
        // The elements come back as raw byte arrays, cast below; each is decoded on its own
        // InputReader, apart from the outer reader.
        Vector tempVector3 = input.readMessages(fieldNumberFeatures);
        for (int index = 0; index < tempVector3.size(); index++) {
          final byte[] data = (byte[]) tempVector3.elementAt(index);
          ProtoProperty.Builder tempBuilder4 = ProtoProperty.newBuilder();
          InputReader inputReader5 = new InputReader(data, unknownTagHandler);
          
          boolean notFound = true;
          // Reads fields until a field number of 0 or less ends the nested message. As in
          // parseFields, the content of a field number ProtoProperty does not handle is read and
          // dropped.
          while (notFound) {
            int nestedTag = getNextFieldNumber(inputReader5);
            notFound = nestedTag > 0;
            if (notFound && !ProtoProperty.populateBuilderWithField(inputReader5, tempBuilder4, nestedTag)) {
              inputReader5.getPreviousTagDataTypeAndReadContent();
            }
          }
          
          // Each nested array adds one element, even an array with no fields, which adds an
          // element built from an untouched builder.
          builder.addElementFeatures(tempBuilder4.build());
        }
        
      }
      
      break;
      default:
      // Unknown field numbers return false so parseFields skips their content.
      return false;
    }
    return true;
  }


  /**
  * setUnknownTagHandler method.
  *
  * @param `unknownTagHandler` The UnknownTagHandler to handle tags not defined in the proto file
  */
  public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
    ProtoSubscriptionInfo.unknownTagHandler = unknownTagHandler;
  }

  /**
  * parseFrom method.
  *
  * @param `data`
  * @return `ProtoSubscriptionInfo`
  * @throws java.io.IOException
  * @see {@link net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler}
  */
  public static ProtoSubscriptionInfo parseFrom(byte[] data) throws IOException {
    // Treats the whole array as one message, reading it with the handler that is current at the
    // time of the call.
    return ProtoSubscriptionInfo.parseFields(new InputReader(data, unknownTagHandler));
  }

  /**
  * parseFrom method.
  *
  * @param `stream`
  * @return `ProtoSubscriptionInfo`
  * @throws java.io.IOException
  * @see {@link net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler}
  */
  public static ProtoSubscriptionInfo parseFrom(InputStream stream) throws IOException {
    return ProtoSubscriptionInfo.parseFields(new InputReader(stream, unknownTagHandler));
  }

  /**
  * parseDelimitedFrom method.
  *
  * @param `stream`
  * @return `ProtoSubscriptionInfo`
  * @throws java.io.IOException
  */
  public static ProtoSubscriptionInfo parseDelimitedFrom(InputStream stream) throws IOException {
    // Reads the length prefix first, then parses through a DelimitedInputStream of that size, so
    // the bytes that follow this message stay in the stream.
    final int size = DelimitedSizeUtil.readDelimitedSize(stream);
    return ProtoSubscriptionInfo.parseFields(new InputReader(new DelimitedInputStream(stream, size), unknownTagHandler));
  }


/**
 * Builder for ProtoSubscriptionInfo.
 *
 */
  public static class Builder {
    private String offerCode;
    private boolean hasOfferCode = false;
    /**
     * Starts empty so addElementFeatures works before any setFeatures call.
     */
    private Vector features = new Vector();
    private boolean hasFeatures = false;

    private Builder() {
    }

    /**
    * setOfferCode method.
    *
    * @param `offerCode`
    * @return `Builder`
    */
    public Builder setOfferCode(String offerCode) {
      this.offerCode = offerCode;
      hasOfferCode = true;
      return this;
    }

    /**
    * setFeatures method.
    *
    * @param `features`
    * @return `Builder`
    */
    public Builder setFeatures(Vector features) {
      if (!hasFeatures) {
        hasFeatures = true;
      }

      // Replaces the list by reference; null makes a later addElementFeatures throw
      // NullPointerException.
      this.features = features;
      return this;
    }

    public Builder addElementFeatures(ProtoProperty elementFeatures) {
      if (!hasFeatures) {
        hasFeatures = true;
      }

      // Appends one element; populateBuilderWithField calls this once for each nested array it
      // decodes.
      this.features.addElement(elementFeatures);
      return this;
    }

    /**
    * build method.
    *
    * @return `ProtoSubscriptionInfo`
    */
    public ProtoSubscriptionInfo build() {
      // Messages built from one builder share its features Vector, so later additions show in all
      // of them.
      return new ProtoSubscriptionInfo(this);
    }
  }
}
