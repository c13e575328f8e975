/*
 * Holds an immutable message with an optional integer parseType (field 1) and up to seven nested
 * messages (fields 2 to 8), each tracked by its own has-flag, and converts it to and from the
 * javame protobuf wire format. Writing uses computeSize and then writeFields; for each nested
 * message that is present, writeFields writes the field with that message's computeSize as its
 * length and then the nested fields. Parsing runs parseFields over an InputReader, and
 * populateBuilderWithField passes each nested message's bytes to that type's own
 * populateBuilderWithField. ProtoParseType supplies integer constants and their names.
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

public final class ProtoParse extends AbstractOutputWriter {
  /**
   * Handler for unknown tags met while parsing
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
  
  public static Builder newBuilder() { 
    return new Builder();
  }
  
  
  /* Fields */
  private final int parseType;
  private static final int fieldNumberParseType = 1;
  /**
   * Needed because 0 is a valid int; when this is false, field 1 is left out of toString,
   * computeSize and writeFields.
   */
  private final boolean hasParseType;
  
  private final ProtoAddressParse addressParse;
  private static final int fieldNumberAddressParse = 2;
  /**
   * Each nested field's flag becomes true only through its builder setter; when a field was never
   * set, its getter returns null and its flag stays false.
   */
  private final boolean hasAddressParse;
  
  private final ProtoPersonalizedParse personalizedParse;
  private static final int fieldNumberPersonalizedParse = 3;
  private final boolean hasPersonalizedParse;
  
  private final ProtoPoiQueryParse poiQueryParse;
  private static final int fieldNumberPoiQueryParse = 4;
  private final boolean hasPoiQueryParse;
  
  private final ProtoPoiResultsParse poiResulstParse;
  private static final int fieldNumberPoiResulstParse = 5;
  private final boolean hasPoiResulstParse;
  
  private final ProtoAirportParse airportParse;
  private static final int fieldNumberAirportParse = 6;
  private final boolean hasAirportParse;
  
  private final ProtoCommandParse commandParse;
  private static final int fieldNumberCommandParse = 7;
  private final boolean hasCommandParse;
  
  private final ProtoListNumberParse listNumberParse;
  private static final int fieldNumberListNumberParse = 8;
  private final boolean hasListNumberParse;
  
  
  
  /**
   * Copies every value and flag from the builder; nested message objects are shared by reference
   * rather than copied.
   */
  private ProtoParse(Builder builder) { 
    parseType = builder.parseType;
    hasParseType = builder.hasParseType;
    
    addressParse = builder.addressParse;
    hasAddressParse = builder.hasAddressParse;
    
    personalizedParse = builder.personalizedParse;
    hasPersonalizedParse = builder.hasPersonalizedParse;
    
    poiQueryParse = builder.poiQueryParse;
    hasPoiQueryParse = builder.hasPoiQueryParse;
    
    poiResulstParse = builder.poiResulstParse;
    hasPoiResulstParse = builder.hasPoiResulstParse;
    
    airportParse = builder.airportParse;
    hasAirportParse = builder.hasAirportParse;
    
    commandParse = builder.commandParse;
    hasCommandParse = builder.hasCommandParse;
    
    listNumberParse = builder.listNumberParse;
    hasListNumberParse = builder.hasListNumberParse;
    
  }

  /*  Getters */  
  
  public int getParseType() { 
    return parseType;

  }

  public boolean hasParseType() { 
    return hasParseType;
  }
  
  
  public ProtoAddressParse getAddressParse() { 
    return addressParse;
  }
  
  public boolean hasAddressParse() {
    return hasAddressParse;
  }
  
  
  public ProtoPersonalizedParse getPersonalizedParse() { 
    return personalizedParse;
  }
  
  public boolean hasPersonalizedParse() {
    return hasPersonalizedParse;
  }
  
  
  public ProtoPoiQueryParse getPoiQueryParse() { 
    return poiQueryParse;
  }
  
  public boolean hasPoiQueryParse() {
    return hasPoiQueryParse;
  }
  
  
  public ProtoPoiResultsParse getPoiResulstParse() { 
    return poiResulstParse;
  }
  
  public boolean hasPoiResulstParse() {
    return hasPoiResulstParse;
  }
  
  
  public ProtoAirportParse getAirportParse() { 
    return airportParse;
  }
  
  public boolean hasAirportParse() {
    return hasAirportParse;
  }
  
  
  public ProtoCommandParse getCommandParse() { 
    return commandParse;
  }
  
  public boolean hasCommandParse() {
    return hasCommandParse;
  }
  
  
  public ProtoListNumberParse getListNumberParse() { 
    return listNumberParse;
  }
  
  public boolean hasListNumberParse() {
    return hasListNumberParse;
  }
  
  
  /**
   * Only fields whose flag is true appear, and nested messages print through their own toString.
   * For example, parseType 3 with only addressParse set gives the class name followed by
   * "(parseType = 3   addressParse = ...   )".
   */
  public String toString() {
    String output = super.getClass().getName() + "(";
    
    if (hasParseType) {
      output += "parseType = " + parseType + "   ";
    }
    
    
    if (hasAddressParse) {
      output += "addressParse = " + addressParse + "   ";
    }
    
    if (hasPersonalizedParse) {
      output += "personalizedParse = " + personalizedParse + "   ";
    }
    
    if (hasPoiQueryParse) {
      output += "poiQueryParse = " + poiQueryParse + "   ";
    }
    
    if (hasPoiResulstParse) {
      output += "poiResulstParse = " + poiResulstParse + "   ";
    }
    
    if (hasAirportParse) {
      output += "airportParse = " + airportParse + "   ";
    }
    
    if (hasCommandParse) {
      output += "commandParse = " + commandParse + "   ";
    }
    
    if (hasListNumberParse) {
      output += "listNumberParse = " + listNumberParse + "   ";
    }
    
    
    output += ")";
    
    return output;
  }

  /* Methods to use when streaming, to calculate the size of objects and write object to stream */
  public int computeSize() {
    // Adds the tagged size of parseType when it is set, plus the nested total. The result must
    // equal the bytes writeFields emits, since a length prefix built from it is exactly how
    // writeFields here frames each nested message.
    int size = 0;
      
    if (hasParseType) {
      
      size += ComputeSizeUtil.computeIntSize(fieldNumberParseType, parseType);
    }
    
    
    
    
    
    
    size += computeNestedMessageSize();
    return size;
  }

  /**
   * Each present nested message adds ComputeSizeUtil.computeMessageSize of its field number and
   * its own computeSize, and absent ones add nothing. A message with only parseType set therefore
   * gets 0 here.
   */
  private int computeNestedMessageSize() {
    int size = 0;
    
    if (hasAddressParse) {
      size += ComputeSizeUtil.computeMessageSize(fieldNumberAddressParse, addressParse.computeSize());
    }
    
    if (hasPersonalizedParse) {
      size += ComputeSizeUtil.computeMessageSize(fieldNumberPersonalizedParse, personalizedParse.computeSize());
    }
    
    if (hasPoiQueryParse) {
      size += ComputeSizeUtil.computeMessageSize(fieldNumberPoiQueryParse, poiQueryParse.computeSize());
    }
    
    if (hasPoiResulstParse) {
      size += ComputeSizeUtil.computeMessageSize(fieldNumberPoiResulstParse, poiResulstParse.computeSize());
    }
    
    if (hasAirportParse) {
      size += ComputeSizeUtil.computeMessageSize(fieldNumberAirportParse, airportParse.computeSize());
    }
    
    if (hasCommandParse) {
      size += ComputeSizeUtil.computeMessageSize(fieldNumberCommandParse, commandParse.computeSize());
    }
    
    if (hasListNumberParse) {
      size += ComputeSizeUtil.computeMessageSize(fieldNumberListNumberParse, listNumberParse.computeSize());
    }
    
    
    return size;
  }

  
  /**
   * Writes the fields in field-number order, 1 through 8, each one only when its flag is set.
   */
  public void writeFields(OutputWriter writer) throws IOException {
    if (hasParseType) {
      writer.writeInt(fieldNumberParseType, parseType);
    }
    
    
    
    
    
    
    
    if (hasAddressParse) {
      // The nested size is passed to writeMessage before the nested fields are written, so it must
      // match what that message's writeFields then emits. Each nested computeSize therefore runs
      // again here, after already running once inside computeSize.
      writer.writeMessage(fieldNumberAddressParse, addressParse.computeSize());
      addressParse.writeFields(writer);
    }
    
    if (hasPersonalizedParse) {
      writer.writeMessage(fieldNumberPersonalizedParse, personalizedParse.computeSize());
      personalizedParse.writeFields(writer);
    }
    
    if (hasPoiQueryParse) {
      writer.writeMessage(fieldNumberPoiQueryParse, poiQueryParse.computeSize());
      poiQueryParse.writeFields(writer);
    }
    
    if (hasPoiResulstParse) {
      writer.writeMessage(fieldNumberPoiResulstParse, poiResulstParse.computeSize());
      poiResulstParse.writeFields(writer);
    }
    
    if (hasAirportParse) {
      writer.writeMessage(fieldNumberAirportParse, airportParse.computeSize());
      airportParse.writeFields(writer);
    }
    
    if (hasCommandParse) {
      writer.writeMessage(fieldNumberCommandParse, commandParse.computeSize());
      commandParse.writeFields(writer);
    }
    
    if (hasListNumberParse) {
      writer.writeMessage(fieldNumberListNumberParse, listNumberParse.computeSize());
      listNumberParse.writeFields(writer);
    }
    
  }


  
  
  /*
   * Methods to use when streaming, to set the object variables from an input stream
   */
  static ProtoParse parseFields(InputReader reader) throws IOException { 
    // Loops until getNextFieldNumber returns 0 or less. Known numbers go into the builder. An
    // unknown number makes populateBuilderWithField return false, and its content is then read and
    // dropped so the next tag read starts in the right place. A field that appears twice is set
    // twice, and the later value is the one kept.
    int fieldNumber = getNextFieldNumber(reader);
    Builder protoParseBuilder = ProtoParse.newBuilder();
    
    
    while(fieldNumber > 0) {
      boolean fieldIsFound = populateBuilderWithField(reader, protoParseBuilder, fieldNumber);
      if (!fieldIsFound) {
        reader.getPreviousTagDataTypeAndReadContent();
      }
      
      fieldNumber = getNextFieldNumber(reader);
    }
    
    return protoParseBuilder.build();
  }
  
  
  static int getNextFieldNumber(InputReader reader) throws IOException {
    return reader.getNextFieldNumber();
  }
  
  /*
  * Reads one field into the builder; returns false for an unknown field number
  */
  static boolean populateBuilderWithField(InputReader input, Builder protoParseBuilder, int fieldNumber) throws IOException { 
    boolean isFound = true;
    
    switch (fieldNumber) {
      
      case fieldNumberParseType:
        protoParseBuilder.setParseType(input.readInt(fieldNumber));
        break;
      
      
      
      
      
      
      
      case fieldNumberAddressParse:
        // readMessages returns a Vector of byte arrays for this field number. Each element is
        // parsed on its own with a fresh InputReader and a fresh builder, and setAddressParse is
        // called once per element, so when there are several elements the last one is kept.
        Vector addressParseBytes = input.readMessages(fieldNumber);
        for (int i = 0; i < addressParseBytes.size(); i++) { 
          byte[] currentMessage = (byte[])addressParseBytes.elementAt(i);
          ProtoAddressParse.Builder protoAddressParseBuilder = ProtoAddressParse.newBuilder();
          InputReader addressParseInputReader = new InputReader(currentMessage, unknownTagHandler);
          
          boolean fieldNumberFound = true;
          // Reads fields until a field number of 0 or less ends the nested message. As in
          // parseFields, the content of a field number ProtoAddressParse does not handle is
          // read and dropped.
          while(fieldNumberFound) {
            int nestedTag = getNextFieldNumber(addressParseInputReader);
            fieldNumberFound = nestedTag > 0;
            if (fieldNumberFound && !ProtoAddressParse.populateBuilderWithField(addressParseInputReader, protoAddressParseBuilder, nestedTag)) {
              addressParseInputReader.getPreviousTagDataTypeAndReadContent();
            }
          }
           
          // Drops the references to this element's reader and bytes before the loop moves to the
          // next element.
          addressParseInputReader = null;
          currentMessage = null;
          protoParseBuilder.setAddressParse(protoAddressParseBuilder.build());
        }
        
        
        break;
      
      case fieldNumberPersonalizedParse:
        // Works the same way as field 2: each byte array becomes its own ProtoPersonalizedParse,
        // and every build replaces the previous value in the outer builder.
        Vector personalizedParseBytes = input.readMessages(fieldNumber);
        for (int i = 0; i < personalizedParseBytes.size(); i++) { 
          byte[] currentMessage = (byte[])personalizedParseBytes.elementAt(i);
          ProtoPersonalizedParse.Builder protoPersonalizedParseBuilder = ProtoPersonalizedParse.newBuilder();
          InputReader personalizedParseInputReader = new InputReader(currentMessage, unknownTagHandler);
          
          boolean fieldNumberFound = true;
          while(fieldNumberFound) {
            // Checking nestedTag > 0 before calling populateBuilderWithField keeps the
            // end-of-message result from being handled as a field.
            int nestedTag = getNextFieldNumber(personalizedParseInputReader);
            fieldNumberFound = nestedTag > 0;
            if (fieldNumberFound && !ProtoPersonalizedParse.populateBuilderWithField(personalizedParseInputReader, protoPersonalizedParseBuilder, nestedTag)) {
              personalizedParseInputReader.getPreviousTagDataTypeAndReadContent();
            }
          }
           
          personalizedParseInputReader = null;
          currentMessage = null;
          protoParseBuilder.setPersonalizedParse(protoPersonalizedParseBuilder.build());
        }
        
        
        break;
      
      case fieldNumberPoiQueryParse:
        // Each element is parsed into a separate ProtoPoiQueryParse, and only the last element's
        // result remains set after the loop.
        Vector poiQueryParseBytes = input.readMessages(fieldNumber);
        for (int i = 0; i < poiQueryParseBytes.size(); i++) { 
          byte[] currentMessage = (byte[])poiQueryParseBytes.elementAt(i);
          ProtoPoiQueryParse.Builder protoPoiQueryParseBuilder = ProtoPoiQueryParse.newBuilder();
          InputReader poiQueryParseInputReader = new InputReader(currentMessage, unknownTagHandler);
          
          boolean fieldNumberFound = true;
          while(fieldNumberFound) {
            int nestedTag = getNextFieldNumber(poiQueryParseInputReader);
            fieldNumberFound = nestedTag > 0;
            if (fieldNumberFound && !ProtoPoiQueryParse.populateBuilderWithField(poiQueryParseInputReader, protoPoiQueryParseBuilder, nestedTag)) {
              poiQueryParseInputReader.getPreviousTagDataTypeAndReadContent();
            }
          }
           
          poiQueryParseInputReader = null;
          currentMessage = null;
          protoParseBuilder.setPoiQueryParse(protoPoiQueryParseBuilder.build());
        }
        
        
        break;
      
      case fieldNumberPoiResulstParse:
        // Field 5 is stored under the name poiResulstParse but parsed with ProtoPoiResultsParse;
        // as with the other nested fields, the last element wins.
        Vector poiResulstParseBytes = input.readMessages(fieldNumber);
        for (int i = 0; i < poiResulstParseBytes.size(); i++) { 
          byte[] currentMessage = (byte[])poiResulstParseBytes.elementAt(i);
          ProtoPoiResultsParse.Builder protoPoiResultsParseBuilder = ProtoPoiResultsParse.newBuilder();
          InputReader poiResultsParseInputReader = new InputReader(currentMessage, unknownTagHandler);
          
          boolean fieldNumberFound = true;
          while(fieldNumberFound) {
            int nestedTag = getNextFieldNumber(poiResultsParseInputReader);
            fieldNumberFound = nestedTag > 0;
            if (fieldNumberFound && !ProtoPoiResultsParse.populateBuilderWithField(poiResultsParseInputReader, protoPoiResultsParseBuilder, nestedTag)) {
              poiResultsParseInputReader.getPreviousTagDataTypeAndReadContent();
            }
          }
           
          poiResultsParseInputReader = null;
          currentMessage = null;
          protoParseBuilder.setPoiResulstParse(protoPoiResultsParseBuilder.build());
        }
        
        
        break;
      
      case fieldNumberAirportParse:
        // Each element is parsed into a separate ProtoAirportParse, and each one overwrites the
        // previous airportParse in the builder.
        Vector airportParseBytes = input.readMessages(fieldNumber);
        for (int i = 0; i < airportParseBytes.size(); i++) { 
          byte[] currentMessage = (byte[])airportParseBytes.elementAt(i);
          ProtoAirportParse.Builder protoAirportParseBuilder = ProtoAirportParse.newBuilder();
          InputReader airportParseInputReader = new InputReader(currentMessage, unknownTagHandler);
          
          boolean fieldNumberFound = true;
          while(fieldNumberFound) {
            int nestedTag = getNextFieldNumber(airportParseInputReader);
            fieldNumberFound = nestedTag > 0;
            if (fieldNumberFound && !ProtoAirportParse.populateBuilderWithField(airportParseInputReader, protoAirportParseBuilder, nestedTag)) {
              airportParseInputReader.getPreviousTagDataTypeAndReadContent();
            }
          }
           
          airportParseInputReader = null;
          currentMessage = null;
          protoParseBuilder.setAirportParse(protoAirportParseBuilder.build());
        }
        
        
        break;
      
      case fieldNumberCommandParse:
        // Each element is parsed into a separate ProtoCommandParse, and setCommandParse runs once
        // per element, so the last one is kept.
        Vector commandParseBytes = input.readMessages(fieldNumber);
        for (int i = 0; i < commandParseBytes.size(); i++) { 
          byte[] currentMessage = (byte[])commandParseBytes.elementAt(i);
          ProtoCommandParse.Builder protoCommandParseBuilder = ProtoCommandParse.newBuilder();
          InputReader commandParseInputReader = new InputReader(currentMessage, unknownTagHandler);
          
          boolean fieldNumberFound = true;
          while(fieldNumberFound) {
            int nestedTag = getNextFieldNumber(commandParseInputReader);
            fieldNumberFound = nestedTag > 0;
            if (fieldNumberFound && !ProtoCommandParse.populateBuilderWithField(commandParseInputReader, protoCommandParseBuilder, nestedTag)) {
              commandParseInputReader.getPreviousTagDataTypeAndReadContent();
            }
          }
           
          commandParseInputReader = null;
          currentMessage = null;
          protoParseBuilder.setCommandParse(protoCommandParseBuilder.build());
        }
        
        
        break;
      
      case fieldNumberListNumberParse:
        // Field 8 is the last known field; each element becomes a ProtoListNumberParse, and the
        // final one is kept.
        Vector listNumberParseBytes = input.readMessages(fieldNumber);
        for (int i = 0; i < listNumberParseBytes.size(); i++) { 
          byte[] currentMessage = (byte[])listNumberParseBytes.elementAt(i);
          ProtoListNumberParse.Builder protoListNumberParseBuilder = ProtoListNumberParse.newBuilder();
          InputReader listNumberParseInputReader = new InputReader(currentMessage, unknownTagHandler);
          
          boolean fieldNumberFound = true;
          while(fieldNumberFound) {
            int nestedTag = getNextFieldNumber(listNumberParseInputReader);
            fieldNumberFound = nestedTag > 0;
            if (fieldNumberFound && !ProtoListNumberParse.populateBuilderWithField(listNumberParseInputReader, protoListNumberParseBuilder, nestedTag)) {
              listNumberParseInputReader.getPreviousTagDataTypeAndReadContent();
            }
          }
           
          listNumberParseInputReader = null;
          currentMessage = null;
          protoParseBuilder.setListNumberParse(protoListNumberParseBuilder.build());
        }
        
        
        break;
      
      
      
      
      // Any field number outside 1 to 8 returns false, and parseFields then reads and drops that
      // field's content.
      default:
        isFound = false;
        break;
    }
    return isFound;
  }
  
  
  /*
   *  Methods that set the unknown tag handler
   */
  public static void setUnknownTagHandler(UnknownTagHandler handler) { 
    // Static, so every parse started after this call uses the new handler, including all the
    // nested readers that populateBuilderWithField creates.
    unknownTagHandler = handler;
  }
  
  /*
   * Methods to use when reading from a byte array or input stream and parsing the content
   */
  public static ProtoParse parseFrom(byte[] data) throws IOException {
    return parseFields(new InputReader(data, unknownTagHandler));
  }
  
  public static ProtoParse parseFrom(InputStream inputStream) throws IOException {
    return parseFields(new InputReader(inputStream, unknownTagHandler));
  }
  
  public static ProtoParse parseDelimitedFrom(InputStream delimitedInputStream) throws IOException {
    // The size prefix is read first, and the wrapped stream then keeps parsing inside that many
    // bytes, so the data that follows on the stream is not consumed.
    int size = DelimitedSizeUtil.readDelimitedSize(delimitedInputStream);
    return parseFields(new InputReader(new DelimitedInputStream(delimitedInputStream, size), unknownTagHandler));
  }
  
  
  
  /**
   * Helper class that holds the instance variables of the object the builder is creating
   */
  public static class Builder { 
    /* Fields */
    private int parseType;
    /**
     * Every flag starts false; each setter sets its flag to true for any argument, null included.
     */
    private boolean hasParseType = false;
    
    private ProtoAddressParse addressParse;
    private boolean hasAddressParse = false;
    
    private ProtoPersonalizedParse personalizedParse;
    private boolean hasPersonalizedParse = false;
    
    private ProtoPoiQueryParse poiQueryParse;
    private boolean hasPoiQueryParse = false;
    
    private ProtoPoiResultsParse poiResulstParse;
    private boolean hasPoiResulstParse = false;
    
    private ProtoAirportParse airportParse;
    private boolean hasAirportParse = false;
    
    private ProtoCommandParse commandParse;
    private boolean hasCommandParse = false;
    
    private ProtoListNumberParse listNumberParse;
    private boolean hasListNumberParse = false;
    
    
    
    /* Constructor */
    private Builder() { }
    
    
    /* Builder methods */
    public Builder setParseType(int parseType) {
      this.parseType = parseType;
      hasParseType = true;
      
      return this;
    }
    
    
    /**
     * Replaces any addressParse set before; parsing calls this once for each nested message read.
     */
    public Builder setAddressParse(ProtoAddressParse addressParse) {
      this.addressParse = addressParse;
      hasAddressParse = true;
      
      return this;
    }
    
    
    public Builder setPersonalizedParse(ProtoPersonalizedParse personalizedParse) {
      this.personalizedParse = personalizedParse;
      hasPersonalizedParse = true;
      
      return this;
    }
    
    
    public Builder setPoiQueryParse(ProtoPoiQueryParse poiQueryParse) {
      this.poiQueryParse = poiQueryParse;
      hasPoiQueryParse = true;
      
      return this;
    }
    
    
    public Builder setPoiResulstParse(ProtoPoiResultsParse poiResulstParse) {
      this.poiResulstParse = poiResulstParse;
      hasPoiResulstParse = true;
      
      return this;
    }
    
    
    public Builder setAirportParse(ProtoAirportParse airportParse) {
      this.airportParse = airportParse;
      hasAirportParse = true;
      
      return this;
    }
    
    
    public Builder setCommandParse(ProtoCommandParse commandParse) {
      this.commandParse = commandParse;
      hasCommandParse = true;
      
      return this;
    }
    
    
    public Builder setListNumberParse(ProtoListNumberParse listNumberParse) {
      this.listNumberParse = listNumberParse;
      hasListNumberParse = true;
      
      return this;
    }
    
    
    
    /* Build ProtoParse object */
    public ProtoParse build() { 
      // Can be called more than once; each call returns a new ProtoParse that shares the same
      // nested message references.
      return new ProtoParse(this); 
    }
  }
  
  
  /**
   * Parse type constants and their names
   */
  public static class ProtoParseType {
    /**
     * These constants are plain ints set to 1 through 8, separate from the field numbers above:
     * for example TYPE_ADDRESS is 3, while addressParse uses field 2.
     */
    public static int TYPE_POI_QUERY = 1;
    public static int TYPE_POI_RESULTS = 2;
    public static int TYPE_ADDRESS = 3;
    public static int TYPE_TRAFFIC = 4;
    public static int TYPE_AIRPORT = 5;
    public static int TYPE_PERSONALIZED = 6;
    public static int TYPE_COMMAND = 7;
    public static int TYPE_LIST_NUMBER = 8;
    
    
    
    
    /**
     * Switches on the literal numbers rather than the static fields above, so the names follow the
     * initial values 1 to 8. Any other value, such as 0 or 9, gives an empty string.
     */
    public static String getStringValue(int value) {
      String output;
      
      switch (value) {
        case 1:
          output = "TYPE_POI_QUERY";
          break;
        case 2:
          output = "TYPE_POI_RESULTS";
          break;
        case 3:
          output = "TYPE_ADDRESS";
          break;
        case 4:
          output = "TYPE_TRAFFIC";
          break;
        case 5:
          output = "TYPE_AIRPORT";
          break;
        case 6:
          output = "TYPE_PERSONALIZED";
          break;
        case 7:
          output = "TYPE_COMMAND";
          break;
        case 8:
          output = "TYPE_LIST_NUMBER";
          break;
        default:
          output = "";
          break;
      }
      
      return output;
    }
    
  }
}
