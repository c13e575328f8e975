/*
 * Holds a version string and a list of ProtoHotPoiCategory messages, and converts them to and from
 * protocol buffer bytes with the javame protobuf library. A Builder collects values, and build()
 * copies them into final fields. writeFields and computeSize emit and measure the encoded form.
 * The parseFrom variants feed an InputReader into parseFields, which walks the tags and hands each
 * one to populateBuilderWithField. Each field 2 entry arrives as raw bytes and is decoded by its
 * own reader, which drives ProtoHotPoiCategory.populateBuilderWithField.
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

public final class ProtoHotPoiCategoryCollection extends AbstractOutputWriter
{

  /**
   * True only once the builder's setVersion was called; toString, computeSize and writeFields
   * include version only when it is true.
   */
  private final boolean hasVersion;

  /**
   * This is the same Vector object the builder filled, not a copy, so elements added to the
   * builder after build() also appear here. Unlike version, it has no presence flag and is always
   * written.
   */
  private final Vector hotCategories;

  private final String version;

  private static final int fieldNumberVersion = 1;

  /**
   * Static, so one handler serves every parse of this class, including the nested readers created
   * for each hot category; setUnknownTagHandler replaces it for later parses.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  private static final int fieldNumberHotCategories = 2;

  public static Builder newBuilder()
  {
    return new Builder();

  }

  private ProtoHotPoiCategoryCollection(Builder builder)
  {
    version = builder.version;
    hasVersion = builder.hasVersion;

    hotCategories = builder.hotCategories;

  }

  public String getVersion()
  {
    return version;
  }

  public boolean hasVersion()
  {
    return hasVersion;
  }

  public Vector getHotCategories()
  {
    return hotCategories;
  }

  /**
   * Lists hotCategories every time, using the Vector's own toString, but lists version only when
   * it is set.
   */
  public String toString()
  {
    String str = "";
    str += this.getClass().getName() + "(";

    if (hasVersion)
    {
      str += "version = " + version + "   ";
    }

    str += "hotCategories = " + hotCategories + "   ";
    str += ")";
    return str;
  }

  /**
   * Must follow the same conditions as writeFields: version only when hasVersion is true, and the
   * category list every time. Example: with no version set, the size is just what computeListSize
   * returns for field 2.
   */
  public int computeSize()
  {
    int size = 0;

    if (hasVersion)
    {
      size += ComputeSizeUtil.computeStringSize(fieldNumberVersion, version);
    }
    size += computeNestedMessageSize();
    return size;
  }

  private int computeNestedMessageSize()
  {
    int size = 0;

    // 8 is the data type of a list of nested messages
    size += ComputeSizeUtil.computeListSize(fieldNumberHotCategories,
        8, hotCategories);

    return size;
  }

  public void writeFields(OutputWriter writer) throws IOException
  {
    if (hasVersion)
    {
      writer.writeString(fieldNumberVersion, version);
    }

    // Written without a presence check, unlike version; an empty Vector is passed to writeList as
    // it is.
    writer.writeList(fieldNumberHotCategories, 8, hotCategories);
  }

  /**
   * Reads tags until getNextFieldNumber returns zero or less. For a field number that
   * populateBuilderWithField rejects, getPreviousTagDataTypeAndReadContent is still called on its
   * content, so the next tag is read from after it. A repeated version tag overwrites the earlier
   * value, while repeated category tags keep appending.
   */
  static ProtoHotPoiCategoryCollection parseFields(InputReader reader) throws IOException
  {
    int fieldNumber = getNextFieldNumber(reader);
    Builder builder = ProtoHotPoiCategoryCollection.newBuilder();

    while (fieldNumber > 0)
    {
      if (!populateBuilderWithField(reader, builder, fieldNumber))
      {
        reader.getPreviousTagDataTypeAndReadContent();
      }
      fieldNumber = getNextFieldNumber(reader);
    }
    return builder.build();
  }

  static int getNextFieldNumber(InputReader reader) throws IOException
  {
    return reader.getNextFieldNumber();
  }

  static boolean populateBuilderWithField(InputReader reader, Builder builder, int fieldNumber)
      throws IOException
  {
    boolean hasField = true;
    switch (fieldNumber)
    {
      case fieldNumberVersion:
        builder.setVersion(reader.readString(fieldNumber));
        break;
      case fieldNumberHotCategories:

        // Each element of the returned Vector is the raw byte array of one encoded category, which
        // is why it is cast to byte[] below.
        Vector tempVector = reader.readMessages(fieldNumber);

        for (int i = 0; i < tempVector.size(); ++i)
        {
          byte[] element = (byte[]) tempVector.elementAt(i);
          ProtoHotPoiCategory.Builder nestedMessageBuilder = ProtoHotPoiCategory.newBuilder();
          // A fresh reader per element limits parsing to that element's bytes; it is given this
          // class's unknownTagHandler.
          InputReader nestedMessageReader = new InputReader(element, unknownTagHandler);
          int nestedMessageFieldNumber = -1;
          boolean hasDataInMessage = true;

          // Stops at the end of this element; a field that ProtoHotPoiCategory.populateBuilderWithField
          // does not accept is skipped, and reading continues after it.
          while (hasDataInMessage)
          {
            nestedMessageFieldNumber = getNextFieldNumber(nestedMessageReader);
            hasDataInMessage = nestedMessageFieldNumber > 0;
            if (hasDataInMessage && !ProtoHotPoiCategory.populateBuilderWithField(
                nestedMessageReader, nestedMessageBuilder, nestedMessageFieldNumber))
            {
              nestedMessageReader.getPreviousTagDataTypeAndReadContent();
            }
          }
          // Built and appended only after the element has been read fully, so the list keeps the
          // order in which the elements arrived; an element with no fields still adds a category
          // built from an empty builder.
          builder.addElementHotCategories(nestedMessageBuilder.build());
        }
        break;
      default:
        hasField = false;
    }
    return hasField;
  }

  public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler)
  {
    ProtoHotPoiCategoryCollection.unknownTagHandler = unknownTagHandler;
  }

  public static ProtoHotPoiCategoryCollection parseFrom(byte[] bytes) throws IOException
  {
    InputReader reader = new InputReader(bytes, unknownTagHandler);
    return parseFields(reader);
  }

  public static ProtoHotPoiCategoryCollection parseFrom(InputStream stream) throws IOException
  {
    InputReader reader = new InputReader(stream, unknownTagHandler);
    return parseFields(reader);
  }

  /**
   * Reads a length prefix first and limits the reader to that many bytes, so several messages can
   * sit back to back in one stream. parseFrom(InputStream) instead reads until no further field
   * number is returned.
   */
  public static ProtoHotPoiCategoryCollection parseDelimitedFrom(InputStream stream)
      throws IOException
  {
    int numberOfBytesInStream = DelimitedSizeUtil.readDelimitedSize(stream);
    InputReader reader = new InputReader(new DelimitedInputStream(stream, numberOfBytesInStream),
        unknownTagHandler);
    return parseFields(reader);
  }

  public static class Builder
  {

    private boolean hasHotCategories = false;

    private boolean hasVersion = false;

    private Vector hotCategories;

    private String version;

    private Builder()
    {
      // Starts with an empty Vector so that addElementHotCategories works without a prior
      // setHotCategories call.
      hotCategories = new Vector();
    }

    public Builder setVersion(String version)
    {
      this.version = version;
      hasVersion = true;
      return this;
    }

    /**
     * Replaces the Vector by reference, so later addElementHotCategories calls add to the caller's
     * own Vector.
     */
    public Builder setHotCategories(Vector hotCategories)
    {
      if (!hasHotCategories)
      {
        hasHotCategories = true;
      }
      this.hotCategories = hotCategories;
      return this;
    }

    public Builder addElementHotCategories(ProtoHotPoiCategory value)
    {
      if (!hasHotCategories)
      {
        hasHotCategories = true;
      }
      hotCategories.addElement(value);
      return this;
    }

    public ProtoHotPoiCategoryCollection build()
    {

      // The private constructor takes the builder's values as they are at this moment; the Vector
      // is shared, not copied.
      return new ProtoHotPoiCategoryCollection(this);
    }
  }
}
