/*
 * Holds one category node with optional id (field 1, long), navigable flag (field 2), flags int
 * (field 3) and name (field 4), plus a repeated list of child categories of the same type (field
 * 5), so messages form a tree. A Builder collects the values and build() copies them into the
 * final instance. writeFields and computeSize encode it. parseFrom and parseDelimitedFrom decode
 * through parseFields, which passes each field number to populateBuilderWithField. Children are
 * decoded recursively: each child's bytes get their own reader and go back through
 * populateBuilderWithField, so nesting depth follows the input data.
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

@SuppressWarnings("boxing")
public final class ProtoBizCategory extends AbstractOutputWriter {

  /**
   * Optional fields count only when their has-flags are set; the category list is always counted,
   * even when empty.
   */
  public int computeSize() {

    int size = 0;

    if (hasId) {
      size += ComputeSizeUtil.computeLongSize(fieldNumberId, id);
    }
    if (hasNavigable) {
      size += ComputeSizeUtil.computeBooleanSize(fieldNumberNavigable, navigable);
    }
    if (hasFlags) {
      size += ComputeSizeUtil.computeIntSize(fieldNumberFlags, flags);
    }
    if (hasName) {
      size += ComputeSizeUtil.computeStringSize(fieldNumberName, name);
    }

    size += computeNestedMessageSize();

    return size;
  }

  private int computeNestedMessageSize() {

    int size = 0;
    size +=
        ComputeSizeUtil.computeListSize(
            fieldNumberCategory,
            8,
            category);

    return size;
  }

  public static Builder newBuilder() {

    return new Builder();
  }

  /**
   * One static handler serves the outer parse and every nested child reader at any depth, so
   * setUnknownTagHandler changes all of them at once.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

  public static void setUnknownTagHandler(final UnknownTagHandler unknownTagHandler) {

    ProtoBizCategory.unknownTagHandler = unknownTagHandler;
  }

  // id
  private final boolean hasId;

  /**
   * getId returns 0 when hasId is false, the same as a sent zero; only hasId tells the two apart.
   */
  private final long id;

  private static final int fieldNumberId = 1;

  public long getId() {

    return id;
  }

  public boolean hasId() {

    return hasId;
  }

  // navigable
  private final boolean hasNavigable;

  /**
   * getNavigable returns false when unset, the same as a sent false, so check hasNavigable.
   */
  private final boolean navigable;

  private static final int fieldNumberNavigable = 2;

  public boolean getNavigable() {

    return navigable;
  }

  public boolean hasNavigable() {

    return hasNavigable;
  }

  // flags
  private final boolean hasFlags;

  /**
   * Defaults to 0 when field 3 was never set or read.
   */
  private final int flags;

  private static final int fieldNumberFlags = 3;

  public int getFlags() {

    return flags;
  }

  public boolean hasFlags() {

    return hasFlags;
  }

  // name
  private final boolean hasName;

  /**
   * Stays null when field 4 was never set or read.
   */
  private final String name;

  private static final int fieldNumberName = 4;

  public String getName() {

    return name;
  }

  public boolean hasName() {

    return hasName;
  }

  // category
  private final Vector category;

  private static final int fieldNumberCategory = 5;

  /**
   * Returns the shared Vector of child ProtoBizCategory messages, not a copy.
   */
  public Vector getCategory() {

    return category;
  }

  /**
   * The category Vector is shared with the builder, so elements added to the builder after build
   * also appear here.
   */
  private ProtoBizCategory(final Builder builder) {

    id = builder.id;
    hasId = builder.hasId;

    navigable = builder.navigable;
    hasNavigable = builder.hasNavigable;

    flags = builder.flags;
    hasFlags = builder.hasFlags;

    name = builder.name;
    hasName = builder.hasName;

    category = builder.category;
  }

  public String toString() {

    String string = "" + getClass().getName() + "(";
    if (hasId) {
      string += "id = " + id + "   ";
    }
    if (hasNavigable) {
      string += "navigable = " + navigable + "   ";
    }
    if (hasFlags) {
      string += "flags = " + flags + "   ";
    }
    if (hasName) {
      string += "name = " + name + "   ";
    }
    // Printing the list prints each child, so deep trees give long strings.
    string += "category = " + category + "   ";
    string += ")";

    return string;
  }

  /**
   * Writes fields in the order 1 to 5, leaving out unset optional ones; the child list goes last.
   */
  public void writeFields(final OutputWriter writer)
      throws IOException {

    if (hasId) {
      writer.writeLong(fieldNumberId, id);
    }

    if (hasNavigable) {
      writer.writeBoolean(fieldNumberNavigable, navigable);
    }

    if (hasFlags) {
      writer.writeInt(fieldNumberFlags, flags);
    }

    if (hasName) {
      writer.writeString(fieldNumberName, name);
    }

    writer.writeList(
        fieldNumberCategory,
        8,
        category);
  }


  /**
   * Example: for input holding field 4 with a name and then field 5 holding two children, the loop
   * sets the name, appends two decoded children to the list, and stops when the field number falls
   * to 0 or below.
   */
  static ProtoBizCategory parseFields(final InputReader reader) throws IOException {

    int atag = getNextFieldNumber(reader);
    boolean found;
    final Builder builder = newBuilder();

    while (atag > 0) {
      found = populateBuilderWithField(reader, builder, atag);
      if (!found) {
        // skip the content of an unrecognised field
        reader.getPreviousTagDataTypeAndReadContent();
      }

      atag = getNextFieldNumber(reader);
    }

    return builder.build();
  }

  static int getNextFieldNumber(final InputReader reader) throws IOException {

    return reader.getNextFieldNumber();
  }

  /**
   * Example: for a category whose one child itself has one child, the outer call reads field 5,
   * decodes the child with reader4 and calls this method again for its fields; that child's field
   * 5 repeats the same path one level deeper, and each finished builder is appended to its
   * parent's list.
   */
  static boolean populateBuilderWithField(
      final InputReader reader,
      final Builder builder,
      final int atag)
      throws IOException {

    boolean found = true;

    switch (atag) {

      case fieldNumberId:
        builder.setId(reader.readLong(atag));
        break;

      case fieldNumberNavigable:
        builder.setNavigable(reader.readBoolean(atag));
        break;

      case fieldNumberFlags:
        builder.setFlags(reader.readInt(atag));
        break;

      case fieldNumberName:
        builder.setName(reader.readString(atag));
        break;

      case fieldNumberCategory:
        final Vector list4 = reader.readMessages(atag);
        for (int i = 0; i < list4.size(); i++) {
          final byte[] buffer4 = (byte[]) list4.elementAt(i);
          final Builder builder4 =
              newBuilder();

          // Each child is decoded from its own byte array, so the outer reader's position is not
          // touched.
          final InputReader reader4 = new InputReader(buffer4, unknownTagHandler);

          int atag4 = -1;
          boolean found4 = false;

          found4 = true;
          // Ends at the end of the buffer, when the field number is 0 or less. As in parseFields,
          // the content of any field number other than 1 to 5 is skipped and reading continues.
          while (found4) {

            atag4 = getNextFieldNumber(reader4);
            found4 =
                populateBuilderWithField(reader4, builder4, atag4);
            if (!found4 && atag4 > 0) {
              reader4.getPreviousTagDataTypeAndReadContent();
              found4 = true;
            }
          }

          atag4 = 0;
          found4 = false;

          // Children are appended in the order readMessages returned them.
          builder.addElementCategory(builder4.build());
        }

        break;

      default:
        {
          found =
              false;
        }
        break;
    }

    return found;
  }

  public static ProtoBizCategory parseFrom(final byte[] data) throws IOException {

    return parseFields(new InputReader(data, unknownTagHandler));
  }

  public static ProtoBizCategory parseFrom(final InputStream inputStream) throws IOException {

    return parseFields(new InputReader(inputStream, unknownTagHandler));
  }

  /**
   * Reads a length prefix first and then parses only that many bytes, so several categories can be
   * read in turn from one stream.
   */
  public static ProtoBizCategory parseDelimitedFrom(final InputStream inputStream) throws IOException {

    final int size = DelimitedSizeUtil.readDelimitedSize(inputStream);

    return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
  }

  public static class Builder {

    /**
     * Starts with an empty list so addElementCategory can append without creating one first.
     */
    private Builder() {
      this.hasId = false;
      this.hasNavigable = false;
      this.hasFlags = false;
      this.hasName = false;
      this.hasCategory = false;
      
      this.category = new Vector();
    }

    private long id;

    private boolean hasId;

    public Builder setId(final long id) {

      this.id = id;
      this.hasId = true;
      return this;
    }

    private boolean navigable;

    private boolean hasNavigable;

    public Builder setNavigable(final boolean navigable) {

      this.navigable = navigable;
      this.hasNavigable = true;
      return this;
    }

    private int flags;

    private boolean hasFlags;

    public Builder setFlags(final int flags) {

      this.flags = flags;
      this.hasFlags = true;
      return this;
    }

    private String name;

    private boolean hasName;

    public Builder setName(final String name) {

      this.name = name;
      this.hasName = true;
      return this;
    }

    // category
    private Vector category;

    private boolean hasCategory;

    /**
     * Replaces the whole child list, dropping anything added before; the given Vector is kept by
     * reference and shared with the built message.
     */
    public Builder setCategory(final Vector category) {

      if (!hasCategory) {
        hasCategory = true;
      }
      this.category = category;

      return this;
    }

    /**
     * Appends one child to the current list, which is the one passed to setCategory if that was
     * called earlier.
     */
    public Builder addElementCategory(
        final com.fenvovel.j2me.framework.protocol.ProtoBizCategory category) {

      if (!hasCategory) {
        hasCategory = true;
      }
      this.category.addElement(category);

      return this;
    }


    public ProtoBizCategory build() {

      return new ProtoBizCategory(this);
    }
  }
}
