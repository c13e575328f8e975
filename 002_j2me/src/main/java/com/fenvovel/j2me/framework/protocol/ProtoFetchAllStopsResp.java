/*
 * Carries a reply about stops and converts it to and from protobuf wire bytes. It holds an int
 * status, a string errorMessage, a long favoriteLastSyncTime, three Vector lists (two of
 * ProtoStopPoiWrapper, one of ProtoFavoriteCategory) and two optional ProtoStop messages. A
 * Builder gathers the values, and build copies them into final fields; the lists are handed over
 * by reference, not copied. When writing, computeSize sizes the scalar fields,
 * computeNestedMessageSize sizes the lists and nested messages, and writeFields emits them in the
 * same order. When parsing, each list or nested field is decoded byte array by byte array, using
 * its own InputReader and the element type's populateBuilderWithField.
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

public final class ProtoFetchAllStopsResp extends AbstractOutputWriter
{
  // ***************************************************************
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
  // ***************************************************************

  // ***************************************************************
  // status
  private final int status;
  private static final int fieldNumberStatus = 1;
  private final boolean hasStatus;

  // errorMessage
  private final String errorMessage;
  private static final int fieldNumberErrorMessage = 2;
  private final boolean hasErrorMessage;

  // favoriteLastSyncTime
  private final long favoriteLastSyncTime;
  private static final int fieldNumberFavoriteLastSyncTime = 3;
  /**
   * The list fields below have no such flag in the message and are passed to writeList every time,
   * whether empty or not.
   */
  private final boolean hasFavoriteLastSyncTime;

  // recentStops
  private final Vector /* of ProtoStopPoiWrapper */ recentStops;
  private static final int fieldNumberRecentStops = 4;

  // favoriteStops
  private final Vector /* of ProtoStopPoiWrapper */ favoriteStops;
  private static final int fieldNumberFavoriteStops = 5;

  // favoriteCategory
  private final Vector /* of ProtoFavoriteCategory */ favoriteCategory;
  private static final int fieldNumberFavoriteCategory = 6;

  // homeStops
  private final ProtoStop homeStops;
  private static final int fieldNumberHomeStops = 7;
  /**
   * When false, homeStops is null.
   */
  private final boolean hasHomeStops;

  // workStops
  private final ProtoStop workStops;
  private static final int fieldNumberWorkStops = 8;
  private final boolean hasWorkStops;


  // ***************************************************************
  public static Builder newBuilder()
  {
    return new Builder();
  }

  // ***************************************************************
  private ProtoFetchAllStopsResp(Builder builder)
  {
    // status
    status = builder.status;
    hasStatus = builder.hasStatus;

    // errorMessage
    errorMessage = builder.errorMessage;
    hasErrorMessage = builder.hasErrorMessage;

    // favoriteLastSyncTime
    favoriteLastSyncTime = builder.favoriteLastSyncTime;
    hasFavoriteLastSyncTime = builder.hasFavoriteLastSyncTime;

    // recentStops
    recentStops = builder.recentStops;

    // favoriteStops
    favoriteStops = builder.favoriteStops;

    // favoriteCategory
    favoriteCategory = builder.favoriteCategory;

    // homeStops
    homeStops = builder.homeStops;
    hasHomeStops = builder.hasHomeStops;

    // workStops
    workStops = builder.workStops;
    hasWorkStops = builder.hasWorkStops;

  }

  public int getStatus()
  {
    return status;
  }

  public boolean hasStatus()
  {
    return hasStatus;
  }

  public String getErrorMessage()
  {
    return errorMessage;
  }

  public boolean hasErrorMessage()
  {
    return hasErrorMessage;
  }

  public long getFavoriteLastSyncTime()
  {
    return favoriteLastSyncTime;
  }

  public boolean hasFavoriteLastSyncTime()
  {
    return hasFavoriteLastSyncTime;
  }

  /**
   * Returns the stored Vector itself, so a caller who changes it changes this message too,
   * including what writeFields later sends.
   */
  public Vector /* of ProtoStopPoiWrapper */ getRecentStops()
  {
    return recentStops;
  }

  public Vector /* of ProtoStopPoiWrapper */ getFavoriteStops()
  {
    return favoriteStops;
  }

  public Vector /* of ProtoFavoriteCategory */ getFavoriteCategory()
  {
    return favoriteCategory;
  }

  /**
   * Null when hasHomeStops is false.
   */
  public ProtoStop getHomeStops()
  {
    return homeStops;
  }

  public boolean hasHomeStops()
  {
    return hasHomeStops;
  }

  public ProtoStop getWorkStops()
  {
    return workStops;
  }

  public boolean hasWorkStops()
  {
    return hasWorkStops;
  }


  // ***************************************************************
  public String toString()
  {
    String objectName = getClass().getName();
    // The list fields are printed every time through the Vector's own toString, while scalar and
    // nested fields appear only when flagged.
    String result = "" + objectName + "(";

    // status
    if (hasStatus)
    {
      result += "status = " + status + "   ";
    }

    // errorMessage
    if (hasErrorMessage)
    {
      result += "errorMessage = " + errorMessage + "   ";
    }

    // favoriteLastSyncTime
    if (hasFavoriteLastSyncTime)
    {
      result += "favoriteLastSyncTime = " + favoriteLastSyncTime + "   ";
    }

    // recentStops
    result += "recentStops = " + recentStops + "   ";

    // favoriteStops
    result += "favoriteStops = " + favoriteStops + "   ";

    // favoriteCategory
    result += "favoriteCategory = " + favoriteCategory + "   ";

    // homeStops
    if (hasHomeStops)
    {
      result += "homeStops = " + homeStops + "   ";
    }

    // workStops
    if (hasWorkStops)
    {
      result += "workStops = " + workStops + "   ";
    }

    result += ")";
    return result;
  }


  // ***************************************************************
  public int computeSize()
  {
    int size = 0;

    // status
    if (hasStatus)
    {
      // A set flag writes the field even at its default, so status 0 under field 1 still costs 2
      // bytes: a one-byte tag and a one-byte varint.
      size += ComputeSizeUtil.computeIntSize(1, status);
    }

    // errorMessage
    if (hasErrorMessage)
    {
      size += ComputeSizeUtil.computeStringSize(2, errorMessage);
    }

    // favoriteLastSyncTime
    if (hasFavoriteLastSyncTime)
    {
      // The literals 1, 2 and 3 in this method must equal fieldNumberStatus,
      // fieldNumberErrorMessage and fieldNumberFavoriteLastSyncTime, or the size would not
      // describe what writeFields emits.
      size += ComputeSizeUtil.computeLongSize(3, favoriteLastSyncTime);
    }

    size += computeNestedMessageSize();
    return size;
  }

  private int computeNestedMessageSize()
  {
    // Each list is sized with type code 8, the same code writeFields passes to writeList, so the
    // size agrees with the bytes written.
    int size = 0;

    // recentStops
    size += ComputeSizeUtil.computeListSize(4, 8, recentStops);

    // favoriteStops
    size += ComputeSizeUtil.computeListSize(5, 8, favoriteStops);

    // favoriteCategory
    size += ComputeSizeUtil.computeListSize(6, 8, favoriteCategory);

    // homeStops
    if (hasHomeStops)
    {
      // A nested message costs its tag, its length and its body; the body size comes from
      // homeStops.computeSize, which is also the length writeFields writes before the body.
      size += ComputeSizeUtil.computeMessageSize(7, homeStops.computeSize());
    }

    // workStops
    if (hasWorkStops)
    {
      size += ComputeSizeUtil.computeMessageSize(8, workStops.computeSize());
    }

    return size;
  }

  // ***************************************************************
  public void writeFields(OutputWriter outputWriter) throws IOException
  {
    // status
    if (hasStatus)
    {
      // Fields go out in field-number order, 1 to 8, skipping unflagged scalars and nested
      // messages; the three lists are passed to writeList every time.
      outputWriter.writeInt(fieldNumberStatus, status);
    }

    // errorMessage
    if (hasErrorMessage)
    {
      outputWriter.writeString(fieldNumberErrorMessage, errorMessage);
    }

    // favoriteLastSyncTime
    if (hasFavoriteLastSyncTime)
    {
      outputWriter.writeLong(fieldNumberFavoriteLastSyncTime, favoriteLastSyncTime);
    }

    // recentStops
    outputWriter.writeList(fieldNumberRecentStops, 8, recentStops);

    // favoriteStops
    outputWriter.writeList(fieldNumberFavoriteStops, 8, favoriteStops);

    // favoriteCategory
    outputWriter.writeList(fieldNumberFavoriteCategory, 8, favoriteCategory);

    // homeStops
    if (hasHomeStops)
    {
      // The length must be written before writeFields emits the body, and both must describe the
      // same homeStops, because a reader uses that length to find where the nested message ends.
      outputWriter.writeMessage(fieldNumberHomeStops, homeStops.computeSize());
      homeStops.writeFields(outputWriter);
    }

    // workStops
    if (hasWorkStops)
    {
      outputWriter.writeMessage(fieldNumberWorkStops, workStops.computeSize());
      workStops.writeFields(outputWriter);
    }

  }


  // ***************************************************************
  static ProtoFetchAllStopsResp parseFields(InputReader inputReader) throws IOException
  {
    // Fields may arrive in any order; list fields accumulate across repeated occurrences, while
    // scalars and the single nested fields keep the last value read.
    int fieldNumber = getNextFieldNumber(inputReader);
    Builder builder = newBuilder();

    while (fieldNumber > 0)
    {
      boolean populated = populateBuilderWithField(inputReader, builder, fieldNumber);
      if (!populated)
      {
        // Unknown object reached, skip it. If it as nested objects it is not read recursive, but through callbacks on the handler
        inputReader.getPreviousTagDataTypeAndReadContent();
      }

      fieldNumber = getNextFieldNumber(inputReader);
    }

    return builder.build();
  }

  static int getNextFieldNumber(InputReader inputReader) throws IOException
  {
    return inputReader.getNextFieldNumber();
  }

  static boolean populateBuilderWithField(InputReader inputReader, Builder builder, int fieldNumber) throws IOException
  {
    boolean successfullyRead = true;
    switch (fieldNumber)
    {
      // The scalar cases pass the value read straight to the Builder setter, which also raises
      // that field's flag.
      case fieldNumberStatus:
        builder.setStatus(inputReader.readInt(fieldNumber));
        break;
      case fieldNumberErrorMessage:
        builder.setErrorMessage(inputReader.readString(fieldNumber));
        break;
      case fieldNumberFavoriteLastSyncTime:
        builder.setFavoriteLastSyncTime(inputReader.readLong(fieldNumber));
        break;
      case fieldNumberRecentStops:
      {
        // readMessages yields raw byte arrays; each one is decoded with its own reader, so one
        // element's fields never mix with another's.
        Vector elements = inputReader.readMessages(fieldNumberRecentStops);
        for (int ii = 0; ii < elements.size(); ii++)
        {
          byte[] bytes = (byte[]) elements.elementAt(ii);
          ProtoStopPoiWrapper.Builder localBuilder = ProtoStopPoiWrapper.newBuilder();
          InputReader localReader = new InputReader(bytes, unknownTagHandler);
          // The -1 start is never read, because fieldNo is assigned at the top of each pass; the
          // loop always runs at least once, so each byte array yields exactly one element, even if
          // it holds no known fields.
          int fieldNo = -1;
          boolean populatedLocal = true;
          // Reads fields until a field number of 0 or less ends the nested message. As in
          // parseFields, the content of a field number ProtoStopPoiWrapper does not handle is
          // read and dropped.
          while (populatedLocal)
          {
            fieldNo = getNextFieldNumber(localReader);
            populatedLocal = fieldNo > 0;
            if (populatedLocal && !ProtoStopPoiWrapper.populateBuilderWithField(localReader, localBuilder, fieldNo))
            {
              localReader.getPreviousTagDataTypeAndReadContent();
            }
          }
          ProtoStopPoiWrapper obj = localBuilder.build();
          // Appends rather than replaces, so a recentStops field that repeats in the input adds to
          // the elements read so far.
          builder.addElementRecentStops(obj);
        }
        break;
      }
      case fieldNumberFavoriteStops:
      {
        // Same decoding as recentStops, but the elements go into favoriteStops.
        Vector elements = inputReader.readMessages(fieldNumberFavoriteStops);
        for (int ii = 0; ii < elements.size(); ii++)
        {
          byte[] bytes = (byte[]) elements.elementAt(ii);
          ProtoStopPoiWrapper.Builder localBuilder = ProtoStopPoiWrapper.newBuilder();
          InputReader localReader = new InputReader(bytes, unknownTagHandler);
          int fieldNo = -1;
          boolean populatedLocal = true;
          while (populatedLocal)
          {
            fieldNo = getNextFieldNumber(localReader);
            populatedLocal = fieldNo > 0;
            if (populatedLocal && !ProtoStopPoiWrapper.populateBuilderWithField(localReader, localBuilder, fieldNo))
            {
              localReader.getPreviousTagDataTypeAndReadContent();
            }
          }
          ProtoStopPoiWrapper obj = localBuilder.build();
          builder.addElementFavoriteStops(obj);
        }
        break;
      }
      case fieldNumberFavoriteCategory:
      {
        // These elements are ProtoFavoriteCategory, so their fields are routed through that
        // class's populateBuilderWithField.
        Vector elements = inputReader.readMessages(fieldNumberFavoriteCategory);
        for (int ii = 0; ii < elements.size(); ii++)
        {
          byte[] bytes = (byte[]) elements.elementAt(ii);
          ProtoFavoriteCategory.Builder localBuilder = ProtoFavoriteCategory.newBuilder();
          InputReader localReader = new InputReader(bytes, unknownTagHandler);
          int fieldNo = -1;
          boolean populatedLocal = true;
          while (populatedLocal)
          {
            fieldNo = getNextFieldNumber(localReader);
            populatedLocal = fieldNo > 0;
            if (populatedLocal && !ProtoFavoriteCategory.populateBuilderWithField(localReader, localBuilder, fieldNo))
            {
              localReader.getPreviousTagDataTypeAndReadContent();
            }
          }
          ProtoFavoriteCategory obj = localBuilder.build();
          builder.addElementFavoriteCategory(obj);
        }
        break;
      }
      case fieldNumberHomeStops:
      {
        // homeStops is a single message but is read through readMessages like a list; each decoded
        // element calls setHomeStops, so when more than one arrives, the last one is kept.
        Vector elements = inputReader.readMessages(fieldNumberHomeStops);
        for (int ii = 0; ii < elements.size(); ii++)
        {
          byte[] bytes = (byte[]) elements.elementAt(ii);
          ProtoStop.Builder localBuilder = ProtoStop.newBuilder();
          InputReader localReader = new InputReader(bytes, unknownTagHandler);
          int fieldNo = -1;
          boolean populatedLocal = true;
          while (populatedLocal)
          {
            fieldNo = getNextFieldNumber(localReader);
            populatedLocal = fieldNo > 0;
            if (populatedLocal && !ProtoStop.populateBuilderWithField(localReader, localBuilder, fieldNo))
            {
              localReader.getPreviousTagDataTypeAndReadContent();
            }
          }
          ProtoStop obj = localBuilder.build();
          builder.setHomeStops(obj);
        }
        break;
      }
      case fieldNumberWorkStops:
      {
        // Mirrors homeStops: the last ProtoStop decoded for field 8 becomes workStops, and its
        // flag is set even if that element held no known fields.
        Vector elements = inputReader.readMessages(fieldNumberWorkStops);
        for (int ii = 0; ii < elements.size(); ii++)
        {
          byte[] bytes = (byte[]) elements.elementAt(ii);
          ProtoStop.Builder localBuilder = ProtoStop.newBuilder();
          InputReader localReader = new InputReader(bytes, unknownTagHandler);
          int fieldNo = -1;
          boolean populatedLocal = true;
          while (populatedLocal)
          {
            fieldNo = getNextFieldNumber(localReader);
            populatedLocal = fieldNo > 0;
            if (populatedLocal && !ProtoStop.populateBuilderWithField(localReader, localBuilder, fieldNo))
            {
              localReader.getPreviousTagDataTypeAndReadContent();
            }
          }
          ProtoStop obj = localBuilder.build();
          builder.setWorkStops(obj);
        }
        break;
      }
      // Any number outside 1 to 8 returns false, which leaves parseFields to skip that field.
      default:
        successfullyRead = false;
    }

    return successfullyRead;
  }

  public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
  {
    ProtoFetchAllStopsResp.unknownTagHandler = unknownTagHandler;
  }

  public static ProtoFetchAllStopsResp parseFrom(byte[] bytes) throws IOException
  {
    InputReader inputReader = new InputReader(bytes, unknownTagHandler);
    return parseFields(inputReader);
  }

  public static ProtoFetchAllStopsResp parseFrom(InputStream inputStream) throws IOException
  {
    InputReader inputReader = new InputReader(inputStream, unknownTagHandler);
    return parseFields(inputReader);
  }

  public static ProtoFetchAllStopsResp parseDelimitedFrom(InputStream inputStream) throws IOException
  {
    // The prefix is read before the InputReader is made, so parseFields gets a
    // DelimitedInputStream of that size that starts at the message body.
    int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
    InputReader inputReader = new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler);
    return parseFields(inputReader);
  }


  // ***************************************************************
  public static class Builder
  {
    // status
    private int status;
    private boolean hasStatus = false;

    // errorMessage
    private String errorMessage;
    private boolean hasErrorMessage = false;

    // favoriteLastSyncTime
    private long favoriteLastSyncTime;
    private boolean hasFavoriteLastSyncTime = false;

    // recentStops
    private Vector /* of ProtoStopPoiWrapper */ recentStops;
    private boolean hasRecentStops = false;

    // favoriteStops
    private Vector /* of ProtoStopPoiWrapper */ favoriteStops;
    private boolean hasFavoriteStops = false;

    // favoriteCategory
    private Vector /* of ProtoFavoriteCategory */ favoriteCategory;
    private boolean hasFavoriteCategory = false;

    // homeStops
    private ProtoStop homeStops;
    private boolean hasHomeStops = false;

    // workStops
    private ProtoStop workStops;
    private boolean hasWorkStops = false;


    /**
     * The three lists start as empty Vectors, so addElement calls need no null check, and a
     * message built with no list input holds empty lists rather than null.
     */
    private Builder()
    {
      recentStops = new Vector();
      favoriteStops = new Vector();
      favoriteCategory = new Vector();
    }

    // status
    public Builder setStatus(int status)
    {
      this.status = status;
      hasStatus = true;
      return this;
    }

    // errorMessage
    public Builder setErrorMessage(String errorMessage)
    {
      this.errorMessage = errorMessage;
      hasErrorMessage = true;
      return this;
    }

    // favoriteLastSyncTime
    public Builder setFavoriteLastSyncTime(long favoriteLastSyncTime)
    {
      this.favoriteLastSyncTime = favoriteLastSyncTime;
      hasFavoriteLastSyncTime = true;
      return this;
    }

    // recentStops
    public Builder setRecentStops(Vector /* of ProtoStopPoiWrapper */ recentStops)
    {
      // Stores the caller's Vector instead of copying it, so that Vector is shared with the built
      // message and receives later addElementRecentStops calls.
      if (!hasRecentStops)
      {
        hasRecentStops = true;
      }
      this.recentStops = recentStops;
      return this;
    }

    public Builder addElementRecentStops(ProtoStopPoiWrapper item)
    {
      if (!hasRecentStops)
      {
        hasRecentStops = true;
        // Already initilialized for Vector type
      }

      // Appends to whichever Vector is current: the one from the constructor, or the one last
      // passed to setRecentStops.
      recentStops.addElement(item);
      return this;
    }

    // favoriteStops
    public Builder setFavoriteStops(Vector /* of ProtoStopPoiWrapper */ favoriteStops)
    {
      if (!hasFavoriteStops)
      {
        hasFavoriteStops = true;
      }
      this.favoriteStops = favoriteStops;
      return this;
    }

    public Builder addElementFavoriteStops(ProtoStopPoiWrapper item)
    {
      if (!hasFavoriteStops)
      {
        hasFavoriteStops = true;
        // Already initilialized for Vector type
      }

      favoriteStops.addElement(item);
      return this;
    }

    // favoriteCategory
    public Builder setFavoriteCategory(Vector /* of ProtoFavoriteCategory */ favoriteCategory)
    {
      if (!hasFavoriteCategory)
      {
        hasFavoriteCategory = true;
      }
      this.favoriteCategory = favoriteCategory;
      return this;
    }

    public Builder addElementFavoriteCategory(ProtoFavoriteCategory item)
    {
      if (!hasFavoriteCategory)
      {
        hasFavoriteCategory = true;
        // Already initilialized for Vector type
      }

      favoriteCategory.addElement(item);
      return this;
    }

    // homeStops
    public Builder setHomeStops(ProtoStop homeStops)
    {
      // populateBuilderWithField calls this once per decoded element, so the last call wins.
      this.homeStops = homeStops;
      hasHomeStops = true;
      return this;
    }

    // workStops
    public Builder setWorkStops(ProtoStop workStops)
    {
      this.workStops = workStops;
      hasWorkStops = true;
      return this;
    }

    public ProtoFetchAllStopsResp build()
    {
      // Copies references, not contents: the new message and this Builder keep the same list
      // Vectors, so adding elements after build alters the message already built.
      return new ProtoFetchAllStopsResp(this);
    }
  }


}
