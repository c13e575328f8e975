/*
 * Holds one favorite-category record made of six optional scalar fields, and converts it to and
 * from protobuf wire format. Values are collected in the mutable Builder, and build() copies each
 * value and its has-flag into an immutable instance. computeSize and writeFields check the same
 * flags, so a field that was never set is neither counted nor written. Each parseFrom variant
 * creates an InputReader with the class-wide unknownTagHandler and passes it to parseFields.
 * parseFields then calls populateBuilderWithField repeatedly until the reader reports no further
 * field.
 */
package com.fenvovel.j2me.framework.protocol;

import java.io.IOException;
import java.io.InputStream;

import net.jarlehansen.protobuf.javame.AbstractOutputWriter;
import net.jarlehansen.protobuf.javame.ComputeSizeUtil;
import net.jarlehansen.protobuf.javame.input.DelimitedInputStream;
import net.jarlehansen.protobuf.javame.input.DelimitedSizeUtil;
import net.jarlehansen.protobuf.javame.input.InputReader;
import net.jarlehansen.protobuf.javame.input.taghandler.DefaultUnknownTagHandlerImpl;
import net.jarlehansen.protobuf.javame.input.taghandler.UnknownTagHandler;
import net.jarlehansen.protobuf.javame.output.OutputWriter;

public final class ProtoFavoriteCategory extends AbstractOutputWriter
{
  /**
   * Every parse in this class shares this handler, and setUnknownTagHandler replaces it for every
   * reader created afterwards.
   */
  private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
  private final long id;
  private static final int fieldNumberId = 1;
  /**
   * The has-flags tell a field set to zero or empty apart from an absent one. When a flag is false
   * the getter returns the Java default (0 or null), so callers must check hasX first.
   */
  private final boolean _hasId;
  private final int catType;
  private static final int fieldNumberCatType = 2;
  private final boolean _hasCatType;
  private final String name;
  private static final int fieldNumberName = 3;
  private final boolean _hasName;
  private final int status;
  private static final int fieldNumberStatus = 4;
  private final boolean _hasStatus;
  private final long createTime;
  private static final int fieldNumberCreateTime = 5;
  private final boolean _hasCreateTime;
  private final long updateTime;
  private static final int fieldNumberUpdateTime = 6;
  private final boolean _hasUpdateTime;

  
  public static Builder newBuilder()
  {
    return new Builder();
  }
  
  /**
   * Copies each value and its flag out of the builder. The builder stays usable, so later build()
   * calls produce further instances that do not share scalar state.
   */
  private ProtoFavoriteCategory(Builder builder) {
    this.id = builder.id;
    this._hasId = builder._hasId;
    this.catType = builder.catType;
    this._hasCatType = builder._hasCatType;
    this.name = builder.name;
    this._hasName = builder._hasName;
    this.status = builder.status;
    this._hasStatus = builder._hasStatus;
    this.createTime = builder.createTime;
    this._hasCreateTime = builder._hasCreateTime;
    this.updateTime = builder.updateTime;
    this._hasUpdateTime = builder._hasUpdateTime;
  }
  
  public long getId() { return id; }
  
  public boolean hasId() { return _hasId; }

  public int getCatType() { return catType; }
  
  public boolean hasCatType() { return _hasCatType; }

  public String getName() { return name; }
  
  public boolean hasName() { return _hasName; }

  public int getStatus() { return status; }
  
  public boolean hasStatus() { return _hasStatus; }

  public long getCreateTime() { return createTime; }
  
  public boolean hasCreateTime() { return _hasCreateTime; }

  public long getUpdateTime() { return updateTime; }
  
  public boolean hasUpdateTime() { return _hasUpdateTime; }

  
  /**
   * Includes only fields whose has-flag is set, each followed by three spaces. For example, id 5
   * with name "a" gives "<class name>(id = 5   name = a   )".
   */
  public String toString()
  {
    String content = "";
    content += getClass().getName() + "(";
    if(_hasId) content += "id = " + id + "   ";
    if(_hasCatType) content += "catType = " + catType + "   ";
    if(_hasName) content += "name = " + name + "   ";
    if(_hasStatus) content += "status = " + status + "   ";
    if(_hasCreateTime) content += "createTime = " + createTime + "   ";
    if(_hasUpdateTime) content += "updateTime = " + updateTime + "   ";
    content += ")";
    return content;
  }

  /**
   * Adds the encoded size of each present field under the same field number that writeFields uses,
   * so the two methods must change together. With only catType set, the result is just
   * computeIntSize(2, catType).
   */
  public int computeSize()
  {
    int size = 0;
    if(_hasId) size += ComputeSizeUtil.computeLongSize(1, id);
    if(_hasCatType) size += ComputeSizeUtil.computeIntSize(2, catType);
    if(_hasName) size += ComputeSizeUtil.computeStringSize(3, name);
    if(_hasStatus) size += ComputeSizeUtil.computeIntSize(4, status);
    if(_hasCreateTime) size += ComputeSizeUtil.computeLongSize(5, createTime);
    if(_hasUpdateTime) size += ComputeSizeUtil.computeLongSize(6, updateTime);
    
    size += computeNestedMessageSize();
    return size;
  }
  /**
   * Returns zero because this message has no list fields; the list-bearing messages add their list
   * size here.
   */
  private int computeNestedMessageSize() { int size = 0; return size; }
  
  
  /**
   * Fields are written in number order from 1 to 6, and an absent field writes nothing.
   */
  public void writeFields(OutputWriter output) throws IOException
  {
    if(_hasId) output.writeLong(1, id);
    if(_hasCatType) output.writeInt(2, catType);
    if(_hasName) output.writeString(3, name);
    if(_hasStatus) output.writeInt(4, status);
    if(_hasCreateTime) output.writeLong(5, createTime);
    if(_hasUpdateTime) output.writeLong(6, updateTime);    
  }
  
  /**
   * Trace: if the reader yields numbers 1, 9, 3 and then 0, the loop sets id, reads past field 9,
   * sets name and stops. A field that appears twice on the wire keeps its last value, because each
   * setter overwrites the earlier one.
   */
  static ProtoFavoriteCategory parseFields(InputReader input) throws IOException 
  {
    int number = getNextFieldNumber(input);
    Builder builder = newBuilder();
    boolean isContinue = number > 0;

    while (isContinue) {
      // A false result means no case consumed the value. The content must be read here, or the
      // next getNextFieldNumber call would start in the middle of it.
      if (!populateBuilderWithField(input, builder, number)) {
        input.getPreviousTagDataTypeAndReadContent();
      }
      number = getNextFieldNumber(input);
      isContinue = number > 0;
    }
    return builder.build();
  }
  
  static int getNextFieldNumber(InputReader input) throws IOException
  {
    return input.getNextFieldNumber(); 
  }

  /**
   * Each case reads the wire type that writeFields uses for that number (long for 1, 5 and 6; int
   * for 2 and 4; string for 3) and unboxes the result. It returns false only for numbers outside 1
   * to 6.
   */
  static boolean populateBuilderWithField(InputReader input, Builder builder, int number) throws IOException
  {
    boolean _done = true;
    Object object = null;
    
    switch (number)
    {
      case 1: 
        object = input.readLong(number);
        builder.setId(((Long)object).longValue());
        break;
        
      case 2: 
        object = input.readInt(number);
        builder.setCatType(((Integer)object).intValue());
        break;
        
      case 3: 
        object = input.readString(number);
        builder.setName((String)object);
        break;
        
      case 4: 
        object = input.readInt(number);
        builder.setStatus(((Integer)object).intValue());
        break;        
        
      case 5: 
        object = input.readLong(number);
        builder.setCreateTime(((Long)object).longValue());
        break;
        
      case 6: 
        object = input.readLong(number);
        builder.setUpdateTime(((Long)object).longValue());
        break;        

      default: 
        _done = false;
    } 

    return _done;
  }
  
  /**
   * The handler is static, so the change applies to every later parse of this class, not just one
   * call.
   */
  public static void setUnknownTagHandler(UnknownTagHandler newUnknownTagHandler)
  {
    unknownTagHandler = newUnknownTagHandler;
  }
  
  public static ProtoFavoriteCategory parseFrom(byte[] data) throws IOException
  {
    InputReader input = new InputReader(data, unknownTagHandler);
    return parseFields(input);
  }
  
  public static ProtoFavoriteCategory parseFrom(InputStream data) throws IOException
  {
    InputReader input = new InputReader(data, unknownTagHandler);
    return parseFields(input);
  }
  
  /**
   * Reads the length prefix first, then limits the reader to that many bytes. Parsing therefore
   * ends at this message's end and leaves any following data on the stream.
   */
  public static ProtoFavoriteCategory parseDelimitedFrom(InputStream data) throws IOException
  {
    int delimitedSize = DelimitedSizeUtil.readDelimitedSize(data);
    InputReader input = new InputReader(new DelimitedInputStream(data, delimitedSize), unknownTagHandler);
    return parseFields(input);
  }
  
  public static class Builder
  {
    private long id;
    private boolean _hasId;
    private int catType;
    private boolean _hasCatType;
    private String name;
    private boolean _hasName;
    private int status;
    private boolean _hasStatus;    
    private long createTime;
    private boolean _hasCreateTime;
    private long updateTime;
    private boolean _hasUpdateTime;
    
    /**
     * Because every flag starts false, a builder with no setter calls builds a message that counts
     * and writes zero bytes.
     */
    private Builder()
    {
      _hasId = false;
      _hasCatType = false;
      _hasName = false;
      _hasStatus = false;
      _hasCreateTime = false;
      _hasUpdateTime = false;
    }
    
    public Builder setId( long id ) 
    { 
      this.id = id;
      this._hasId = true;
      return this;
    }
    
    public Builder setCatType( int catType ) 
    { 
      this.catType = catType;
      this._hasCatType = true;
      return this;
    }
    
    public Builder setName( String name ) 
    { 
      this.name = name;
      this._hasName = true;
      return this;
    }
    
    public Builder setStatus( int status ) 
    { 
      this.status = status;
      this._hasStatus = true;
      return this;
    }
    
    public Builder setCreateTime( long createTime ) 
    { 
      this.createTime = createTime;
      this._hasCreateTime = true;
      return this;
    }
    
    public Builder setUpdateTime( long updateTime ) 
    { 
      this.updateTime = updateTime;
      this._hasUpdateTime = true;
      return this;
    }         
    
    
    public ProtoFavoriteCategory build()
    {
      return new ProtoFavoriteCategory(this);
    }
  }

}
