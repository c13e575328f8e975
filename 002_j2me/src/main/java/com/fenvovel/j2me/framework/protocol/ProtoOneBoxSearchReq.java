/*
 * Holds one search request as a set of ten protobuf fields with final references, built through
 * the nested Builder and read or written in protobuf wire format through the protobuf-javame
 * library. Callers fill a Builder with setters and call build(). The instance then reports its
 * byte size with computeSize and emits its fields in writeFields, using the has-flags to skip
 * unset scalar fields. Parsing runs the other way: parseFrom or parseDelimitedFrom wrap the bytes
 * in an InputReader, and parseFields loops over field numbers, handing each to
 * populateBuilderWithField. That method fills a fresh Builder and decodes nested ProtoSearchItem
 * messages. A single static UnknownTagHandler is shared by every parse, including the nested
 * readers.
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

public final class ProtoOneBoxSearchReq extends AbstractOutputWriter {

    /**
     * Static, so one handler serves every parse, including the nested ProtoSearchItem readers in
     * populateBuilderWithField. Replacing it with setUnknownTagHandler affects all later parses.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();

    /**
     * Each value field pairs with a static field number, used as its protobuf tag, and a has-flag
     * recording whether a setter supplied it. Unset values keep Java defaults (null or 0), so only
     * the flag tells a set 0 apart from an absent one. The tag numbers must match the peer's
     * message definition or fields will be misread.
     */
    private final String searchString;
    private static final int fieldNumberSearchString = 1;
    private final boolean hasSearchString;
    private final int pageNumber;
    private static final int fieldNumberPageNumber = 2;
    private final boolean hasPageNumber;
    private final int maxResult;
    private static final int fieldNumberMaxResult = 3;
    private final boolean hasMaxResult;
    private final int distanceUnit;
    private static final int fieldNumberDistanceUnit = 4;
    private final boolean hasDistanceUnit;
    private final int searchType;
    private static final int fieldNumberSearchType = 5;
    private final boolean hasSearchType;
    /**
     * Has no has-flag here: the list is written, sized and printed whether or not it holds
     * elements.
     */
    private final Vector searchItems;
    private static final int fieldNumberSearchItems = 6;
    private final int sponsorListingNumber;
    private static final int fieldNumberSponsorListingNumber = 7;
    private final boolean hasSponsorListingNumber;
    private final String transactionId;
    private static final int fieldNumberTransactionId = 8;
    private final boolean hasTransactionId;
    private final int inputType;
    private static final int fieldNumberInputType = 9;
    private final boolean hasInputType;
    private final int searchFromType;
    private static final int fieldNumberSearchFromType = 10;
    private final boolean hasSearchFromType;



    /**
     * Construct with builder
     */
    private ProtoOneBoxSearchReq(Builder builder) {
        // No checks are made; each value is copied together with its flag unchanged.
        this.searchString = builder.searchString;
        this.hasSearchString = builder.hasSearchString;
        this.pageNumber = builder.pageNumber;
        this.hasPageNumber = builder.hasPageNumber;
        this.maxResult = builder.maxResult;
        this.hasMaxResult = builder.hasMaxResult;
        this.distanceUnit = builder.distanceUnit;
        this.hasDistanceUnit = builder.hasDistanceUnit;
        this.searchType = builder.searchType;
        this.hasSearchType = builder.hasSearchType;
        // The reference is taken, not a copy, so the built instance and its Builder share one
        // Vector. Adding to the builder after build() also changes this instance's list.
        this.searchItems = builder.searchItems;
        this.sponsorListingNumber = builder.sponsorListingNumber;
        this.hasSponsorListingNumber = builder.hasSponsorListingNumber;
        this.transactionId = builder.transactionId;
        this.hasTransactionId = builder.hasTransactionId;
        this.inputType = builder.inputType;
        this.hasInputType = builder.hasInputType;
        this.searchFromType = builder.searchFromType;
        this.hasSearchFromType = builder.hasSearchFromType;


    }

    /**
     * Convenience method for creating a new builder
     */
    public static Builder newBuilder() {
        return new Builder();
    }

              
    /**
     * Get method for the field <code>searchString</code>.
     */
    public String getSearchString()
    {
        // Returns null when no searchString was set; hasSearchString separates that from an
        // explicit setSearchString(null), which also marks the field as set.
        return searchString;
    }

    public boolean hasSearchString() {
        return hasSearchString;
    }
              
    /**
     * Get method for the field <code>pageNumber</code>.
     */
    public int getPageNumber()
    {
        // Returns 0 both when unset and when 0 was set; check hasPageNumber first. The same holds
        // for the other int getters below.
        return pageNumber;
    }

    public boolean hasPageNumber() {
        return hasPageNumber;
    }
              
    /**
     * Get method for the field <code>maxResult</code>.
     */
    public int getMaxResult()
    {
        return maxResult;
    }

    public boolean hasMaxResult() {
        return hasMaxResult;
    }
              
    /**
     * Get method for the field <code>distanceUnit</code>.
     */
    public int getDistanceUnit()
    {
        return distanceUnit;
    }

    public boolean hasDistanceUnit() {
        return hasDistanceUnit;
    }
              
    /**
     * Get method for the field <code>searchType</code>.
     */
    public int getSearchType()
    {
        return searchType;
    }

    public boolean hasSearchType() {
        return hasSearchType;
    }
              
    /**
     * Get method for the field <code>searchItems</code>.
     */
    public Vector getSearchItems()
            {
        // Never null for a parsed instance, because the Builder starts with an empty Vector; it is
        // null only if setSearchItems(null) was called.
        return searchItems;
    }
              
    /**
     * Get method for the field <code>sponsorListingNumber</code>.
     */
    public int getSponsorListingNumber()
    {
        return sponsorListingNumber;
    }

    public boolean hasSponsorListingNumber() {
        return hasSponsorListingNumber;
    }
              
    /**
     * Get method for the field <code>transactionId</code>.
     */
    public String getTransactionId()
    {
        return transactionId;
    }

    public boolean hasTransactionId() {
        return hasTransactionId;
    }
              
    /**
     * Get method for the field <code>inputType</code>.
     */
    public int getInputType()
    {
        return inputType;
    }

    public boolean hasInputType() {
        return hasInputType;
    }
              
    /**
     * Get method for the field <code>searchFromType</code>.
     */
    public int getSearchFromType()
    {
        return searchFromType;
    }

    public boolean hasSearchFromType() {
        return hasSearchFromType;
    }


    /**
     * To String method
     *
     * @return String
     */
    public String toString()
    {
        // Only fields whose has-flag is set appear, each as "name = value" followed by three
        // spaces. With only pageNumber 2 set, the result is the class name, "(pageNumber = 2
        // searchItems = " plus the Vector's own text, then "   )".
        String output = "" + getClass().getName() + "(";
        if (hasSearchString) {
            output+="searchString = " +  searchString  + "   ";
        }
        if (hasPageNumber) {
            output+="pageNumber = " +  pageNumber  + "   ";
        }
        if (hasMaxResult) {
            output+="maxResult = " +  maxResult  + "   ";
        }
        if (hasDistanceUnit) {
            output+="distanceUnit = " +  distanceUnit  + "   ";
        }
        if (hasSearchType) {
            output+="searchType = " +  searchType  + "   ";
        }
        output+="searchItems = " +  this.searchItems  + "   ";
        if (hasSponsorListingNumber) {
            output+="sponsorListingNumber = " +  sponsorListingNumber  + "   ";
        }
        if (hasTransactionId) {
            output+="transactionId = " +  transactionId  + "   ";
        }
        if (hasInputType) {
            output+="inputType = " +  inputType  + "   ";
        }
        if (hasSearchFromType) {
            output+="searchFromType = " +  searchFromType  + "   ";
        }
        output+=")";
        return output;
    }
    

    /**
     * Compute the serialized size
     *
     * @return The serialized size
     */
    public int computeSize()
    {
        // Sums the encoded size of each set field. Under protobuf encoding, searchString "ab" adds
        // 4 bytes (1-byte key, 1-byte length, 2 bytes of text) and pageNumber 300 adds 3 (1-byte
        // key, 2-byte varint). A request with only those two fields therefore comes to 7 plus the
        // list's share.
        int serializedSize = 0;
        if (hasSearchString) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberSearchString, searchString);
        }
        if (hasPageNumber) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberPageNumber, pageNumber);
        }
        if (hasMaxResult) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberMaxResult, maxResult);
        }
        if (hasDistanceUnit) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberDistanceUnit, distanceUnit);
        }
        if (hasSearchType) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberSearchType, searchType);
        }
        if (hasSponsorListingNumber) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberSponsorListingNumber, sponsorListingNumber);
        }
        if (hasTransactionId) {
            serializedSize += ComputeSizeUtil.computeStringSize(fieldNumberTransactionId, transactionId);
        }
        if (hasInputType) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberInputType, inputType);
        }
        if (hasSearchFromType) {
            serializedSize += ComputeSizeUtil.computeIntSize(fieldNumberSearchFromType, searchFromType);
        }
        // Search items are counted separately in computeNestedMessageSize; dropping this line
        // would report fewer bytes than writeFields emits.
        serializedSize += computeNestedMessageSize();
        return serializedSize;
    }

    /**
     * Compute the size of nested messages
     *
     * @return int
     */
    private int computeNestedMessageSize()
    {
        int nestedMessageSize = 0;
        // The constant 8 passed here is the same one writeFields passes to writeList; keep both
        // equal so the computed size matches the written bytes.
        nestedMessageSize += ComputeSizeUtil.computeListSize(fieldNumberSearchItems, 8, searchItems);
        return nestedMessageSize;
    }
    

    /**
     * Write the output to the output writer
     *
     * @param writer The OutputWriter instance to use
     */
    public void writeFields(OutputWriter writer) throws IOException {
        // Fields go out in ascending field-number order, with searchItems (6) placed between
        // searchType and sponsorListingNumber. Scalar fields are written only when set, while the
        // list is written unconditionally.
        if (hasSearchString) {
            writer.writeString(fieldNumberSearchString, searchString);
        }
        if (hasPageNumber) {
            writer.writeInt(fieldNumberPageNumber, pageNumber);
        }
        if (hasMaxResult) {
            writer.writeInt(fieldNumberMaxResult, maxResult);
        }
        if (hasDistanceUnit) {
            writer.writeInt(fieldNumberDistanceUnit, distanceUnit);
        }
        if (hasSearchType) {
            writer.writeInt(fieldNumberSearchType, searchType);
        }
        writer.writeList(fieldNumberSearchItems, 8, searchItems);
        if (hasSponsorListingNumber) {
            writer.writeInt(fieldNumberSponsorListingNumber, sponsorListingNumber);
        }
        if (hasTransactionId) {
            writer.writeString(fieldNumberTransactionId, transactionId);
        }
        if (hasInputType) {
            writer.writeInt(fieldNumberInputType, inputType);
        }
        if (hasSearchFromType) {
            writer.writeInt(fieldNumberSearchFromType, searchFromType);
        }
    }

    /**
     * Parse all the fields in the class
     *
     * @param input The InputReader to use
     *
     * @throws java.io.IOException
     */
    static ProtoOneBoxSearchReq parseFields(InputReader input) throws IOException
    {
        // An empty input yields 0 at once, so the loop never runs. build() then returns an
        // instance with every has-flag false and an empty searchItems list.
        int fieldNumber = getNextFieldNumber(input);
        Builder builder = newBuilder();


	    // A scalar field that appears more than once is set again, so the last value read wins;
	    // each searchItems occurrence appends instead.
	    while (fieldNumber >0) {
            if (!populateBuilderWithField(input, builder, fieldNumber)) {
                // For a field number this class does not handle, the content of the tag just read
                // is consumed. This lets the next getNextFieldNumber start at the following tag
                // rather than inside the skipped data.
                input.getPreviousTagDataTypeAndReadContent();
            }
            fieldNumber = getNextFieldNumber(input);
          
        }
        return builder.build();
    }
    
    
    /**
     * Get the next field number
     * 
     * @return The next field number, 
     * a value of 0 indicates 
     * that the stream is exhausted, 
     * an exception indicates a failure to 
     * read data of correct format
     * @throws java.io.IOException
     */
    
    static int getNextFieldNumber(InputReader input) throws IOException {
    	return input.getNextFieldNumber();
    
    }
    
    
    
    /**
     * Populate Builder with msg from input
     * @param input The InputReader to use
     * @param builder The builder to populate
     * @param fieldNumber The current fieldNumber
     * @return true if field was handled, else false
     * @throws java.io.IOException
     */    
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
    	// Returns true after reading the field's content itself; false means the content is still
    	// unread and the caller must consume it. The case labels are the static final field-number
    	// constants, so renumbering a field changes both writing and parsing.
    	switch (fieldNumber) {
		case fieldNumberSearchString: {
			builder.setSearchString(input.readString(fieldNumber));
			return true;
		}
		
		case fieldNumberPageNumber: {
			builder.setPageNumber(input.readInt(fieldNumber));
			return true;
		}
		case fieldNumberMaxResult: {
			builder.setMaxResult(input.readInt(fieldNumber));
			return true;
		}
		case fieldNumberDistanceUnit: {
			builder.setDistanceUnit(input.readInt(fieldNumber));
			return true;
		}
		case fieldNumberSearchType: {
			builder.setSearchType(input.readInt(fieldNumber));
			return true;
		}
		case fieldNumberSearchItems: {
			// Each element of the returned Vector holds the raw bytes of one embedded
			// ProtoSearchItem, decoded below with its own InputReader.
			Vector searchItemsVector = input.readMessages(fieldNumberSearchItems);
			for (int j = 0; j < searchItemsVector.size(); j++) {
				byte[] searchItemsByteArray = (byte[]) searchItemsVector.elementAt(j);
				ProtoSearchItem.Builder subBuilder = ProtoSearchItem.newBuilder();
				// The nested reader uses this class's static handler, so setUnknownTagHandler here
				// also governs unknown tags inside search items.
				InputReader subInput = new InputReader(searchItemsByteArray, ProtoOneBoxSearchReq.unknownTagHandler);
		    
				// Reads fields until a field number of 0 or less ends the nested message.
				// As in parseFields, the content of a field number ProtoSearchItem does
				// not handle is read and dropped.
				for (int fieldNb = getNextFieldNumber(subInput); 
				     fieldNb > 0;
		    	     fieldNb = getNextFieldNumber(subInput)) {
					if (!ProtoSearchItem.populateBuilderWithField(subInput, subBuilder, fieldNb)) {
						subInput.getPreviousTagDataTypeAndReadContent();
					}
				}
				// Appends, so searchItems grows with each embedded message in the order read.
				builder.addElementSearchItems(subBuilder.build());
			}
			return true;
		}
		case fieldNumberSponsorListingNumber: {
			builder.setSponsorListingNumber(input.readInt(fieldNumber));
			return true;
		}
		case fieldNumberTransactionId: {
			builder.setTransactionId(input.readString(fieldNumber));
			return true;
		}
		case fieldNumberInputType: {
			builder.setInputType(input.readInt(fieldNumber));
			return true;
		}
		case fieldNumberSearchFromType: {
			builder.setSearchFromType(input.readInt(fieldNumber));
			return true;
		}
    	}
    	// Reached for any field number outside 1 to 10; parseFields and the nested loop then skip
    	// its content.
    	return false;
    }
    
	

    /**
     * Set method for UnknownTagHandler
     * @param u A UnknownTagHandler
     */
    public static void setUnknownTagHandler(UnknownTagHandler u) {
        // Applies to InputReaders created after the call, including nested ones created partway
        // through a parse already running.
        unknownTagHandler = u;
    }

    /**
     * Retrieve instance from a byte array
     * @param b A byte array
     *
     * @return ProtoOneBoxSearchReq
     */
    public static ProtoOneBoxSearchReq parseFrom(byte[] b) throws IOException
    {
        // The whole array is treated as one message with no length prefix in front.
        return parseFields(new InputReader(b, unknownTagHandler));
    }

    /**
     * Retrieve instance from a InputStream
     * @param stream A InputStream
     *
     * @return ProtoOneBoxSearchReq
     */
    public static ProtoOneBoxSearchReq parseFrom(InputStream stream) throws IOException
    {
        // Reads fields until the reader reports field number 0, so the stream should hold only
        // this message; parseDelimitedFrom handles a length-prefixed one.
        return parseFields(new InputReader(stream, unknownTagHandler));
    }

    /**
     * Retrieve instance from a InputStream (delimited)
     * @param stream A delimitedInputStream
     *
     * @return ProtoOneBoxSearchReq
     */
    public static ProtoOneBoxSearchReq parseDelimitedFrom(InputStream stream) throws IOException
    {
        // The length prefix is read before any field, and the InputReader gets a stream bounded by
        // that size, so field reading is limited to this message's bytes.
        int size = DelimitedSizeUtil.readDelimitedSize(stream);
        return parseFields(new InputReader(new DelimitedInputStream(stream,size), unknownTagHandler));
    }

    /**
     * build() does not reset the builder, so building twice gives two instances that share the
     * same searchItems Vector.
     */
    public static class Builder {

        private String searchString;
        private boolean hasSearchString = false;
        private int pageNumber;
        private boolean hasPageNumber = false;
        private int maxResult;
        private boolean hasMaxResult = false;
        private int distanceUnit;
        private boolean hasDistanceUnit = false;
        private int searchType;
        private boolean hasSearchType = false;
        /**
         * Starts non-null so addElementSearchItems can append without an earlier setSearchItems
         * call.
         */
        private Vector searchItems = new Vector();
        private boolean hasSearchItems = false;
        private int sponsorListingNumber;
        private boolean hasSponsorListingNumber = false;
        private String transactionId;
        private boolean hasTransactionId = false;
        private int inputType;
        private boolean hasInputType = false;
        private int searchFromType;
        private boolean hasSearchFromType = false;



        /**
         * Private, so builders come only from newBuilder().
         */
        private Builder() {

        }
        
              
        /**
         * Set method for the field <code>searchString</code>.
         */
        public Builder setSearchString(String searchString)
        {
            // Accepts null and still marks the field as set, so toString and writeFields will
            // treat it as present.
            this.searchString = searchString;
            this.hasSearchString = true;
            return this;
        }
            
              
        /**
         * Set method for the field <code>pageNumber</code>.
         */
        public Builder setPageNumber(int pageNumber)
        {
            this.pageNumber = pageNumber;
            this.hasPageNumber = true;
            return this;
        }
            
              
        /**
         * Set method for the field <code>maxResult</code>.
         */
        public Builder setMaxResult(int maxResult)
        {
            this.maxResult = maxResult;
            this.hasMaxResult = true;
            return this;
        }
            
              
        /**
         * Set method for the field <code>distanceUnit</code>.
         */
        public Builder setDistanceUnit(int distanceUnit)
        {
            this.distanceUnit = distanceUnit;
            this.hasDistanceUnit = true;
            return this;
        }
            
              
        /**
         * Set method for the field <code>searchType</code>.
         */
        public Builder setSearchType(int searchType)
        {
            this.searchType = searchType;
            this.hasSearchType = true;
            return this;
        }
            
              
        /**
         * Set method for the field <code>searchItems</code>.
         */
  	  public Builder setSearchItems(Vector searchItems)
        {
	    // Replaces the whole Vector rather than merging, so elements added earlier are dropped.
	    // Passing null makes a later addElementSearchItems throw NullPointerException.
	    if (!this.hasSearchItems) {
	    	this.hasSearchItems = true;
	    }
            this.searchItems = searchItems;
            return this;
        }

	  /**
         * Add an element to the field <code>searchItems</code>.
         */
  	  public Builder addElementSearchItems(ProtoSearchItem element)
	  {
	    if (!this.hasSearchItems) {
		    this.hasSearchItems = true;
	    }
	    // The parameter type limits elements to ProtoSearchItem here, but a Vector given to
	    // setSearchItems can hold any object.
	    searchItems.addElement(element);
	    return this;
	  }        
            
              
        /**
         * Set method for the field <code>sponsorListingNumber</code>.
         */
        public Builder setSponsorListingNumber(int sponsorListingNumber)
        {
            this.sponsorListingNumber = sponsorListingNumber;
            this.hasSponsorListingNumber = true;
            return this;
        }
            
              
        /**
         * Set method for the field <code>transactionId</code>.
         */
        public Builder setTransactionId(String transactionId)
        {
            this.transactionId = transactionId;
            this.hasTransactionId = true;
            return this;
        }
            
              
        /**
         * Set method for the field <code>inputType</code>.
         */
        public Builder setInputType(int inputType)
        {
            this.inputType = inputType;
            this.hasInputType = true;
            return this;
        }
            
              
        /**
         * Set method for the field <code>searchFromType</code>.
         */
        public Builder setSearchFromType(int searchFromType)
        {
            this.searchFromType = searchFromType;
            this.hasSearchFromType = true;
            return this;
        }
              
        
        /**
         * Construct the instance
         * 
         * @return ProtoOneBoxSearchReq
         */
        public ProtoOneBoxSearchReq build() {
            // The new instance takes the current values; setters called afterwards change only
            // later builds, except through the shared searchItems Vector.
            return new ProtoOneBoxSearchReq(this);
        }


    }

}
