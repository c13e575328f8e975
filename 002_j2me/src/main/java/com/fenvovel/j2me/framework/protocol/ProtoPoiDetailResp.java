/*
 * Holds a detail response as an immutable message and converts it to and from the protobuf wire
 * format with the Java ME protobuf library. A Builder gathers the fields, and build() copies them
 * into the message. parseFrom and parseDelimitedFrom wrap the input in an InputReader for
 * parseFields, which passes each field number to populateBuilderWithField. Nested messages arrive
 * as byte arrays, and each is read by a fresh InputReader through the nested type's
 * populateBuilderWithField, using the static unknownTagHandler shared by every parse. For output,
 * computeSize and computeNestedMessageSize add up the encoded length, and writeFields emits the
 * fields in ascending field-number order, writing each nested message's length before its body.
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

public final class ProtoPoiDetailResp extends AbstractOutputWriter {

    /**
     * Shared by every parse of this class and by the nested readers that populateBuilderWithField
     * creates, so replacing it through setUnknownTagHandler changes how later parses at both
     * levels treat tags they do not know.
     */
    private static UnknownTagHandler unknownTagHandler = DefaultUnknownTagHandlerImpl.newInstance();
	
    private final int status;
    /**
     * Each field-number constant serves sizing, writing and the case labels in
     * populateBuilderWithField, so the three always agree on a field's number.
     */
    private static final int fieldNumberStatus = 1;
    /**
     * The has flag tells a set status of 0 apart from an absent one; when it is false, getStatus
     * returns 0 and status is neither sized nor written.
     */
    private final boolean hasStatus;
    
    private final java.lang.String errorMessage;
    private static final int fieldNumberErrorMessage = 2;
    private final boolean hasErrorMessage;
    
    private final ProtoPoiDetailMain main;
    private static final int fieldNumberMain = 3;
    private final boolean hasMain;
    
    private final ProtoPoiDetailReview review;
    private static final int fieldNumberReview = 4;
    private final boolean hasReview;
    
    /**
     * Repeated fields carry no has flag here: computeListSize, writeList and toString are called
     * for them whether or not the Vector is empty.
     */
    private final java.util.Vector deal;
    private static final int fieldNumberDeal = 5;
    
    private final ProtoPoiDetailMenu menu;
    private static final int fieldNumberMenu = 6;
    private final boolean hasMenu;
    
    private final java.util.Vector extra;
    private static final int fieldNumberExtra = 7;
    
    private final java.util.Vector gasPrice;
    private static final int fieldNumberGasPrice = 8;
    
    private final java.util.Vector contentTabs;
    private static final int fieldNumberContentTabs = 9;
    
    public static Builder newBuilder() { return new Builder(); }

	/**
	 * Takes the Builder's Vector objects by reference, not copies, so elements added to the
	 * Builder after build() also appear in this message and in any other message built from the
	 * same Builder.
	 */
	private ProtoPoiDetailResp(Builder builder) {
        this.status = builder.status;
        this.hasStatus = builder.hasStatus;
        this.errorMessage = builder.errorMessage;
        this.hasErrorMessage = builder.hasErrorMessage;
        this.main = builder.main;
        this.hasMain = builder.hasMain;
        this.review = builder.review;
        this.hasReview = builder.hasReview;
        this.deal = builder.deal;
        this.menu = builder.menu;
        this.hasMenu = builder.hasMenu;
        this.extra = builder.extra;
        this.gasPrice = builder.gasPrice;
        this.contentTabs = builder.contentTabs;
		
	}

	public int getStatus(){
		return this.status;
	}
	public boolean hasStatus(){
		return this.hasStatus;
	}

	/**
	 * Returns null when no error message was set or parsed, so check hasErrorMessage first.
	 */
	public java.lang.String getErrorMessage(){
		return this.errorMessage;
	}
	public boolean hasErrorMessage(){
		return this.hasErrorMessage;
	}

	/**
	 * Null unless hasMain is true; when the input held several main entries, only the last one
	 * parsed is kept.
	 */
	public ProtoPoiDetailMain getMain(){
		return this.main;
	}
	public boolean hasMain(){
		return this.hasMain;
	}

	public ProtoPoiDetailReview getReview(){
		return this.review;
	}
	public boolean hasReview(){
		return this.hasReview;
	}

	/**
	 * Elements are ProtoPoiDetailDeal objects in the order they were read or added.
	 */
	public java.util.Vector getDeal(){
		return this.deal;
	}

	public ProtoPoiDetailMenu getMenu(){
		return this.menu;
	}
	public boolean hasMenu(){
		return this.hasMenu;
	}

	public java.util.Vector getExtra(){
		return this.extra;
	}

	public java.util.Vector getGasPrice(){
		return this.gasPrice;
	}

	/**
	 * Holds String elements, unlike the other three lists, which hold nested messages.
	 */
	public java.util.Vector getContentTabs(){
		return this.contentTabs;
	}

	/**
	 * Prints only the optional fields whose has flag is set, but always prints the four Vectors
	 * through Vector.toString, so an empty list shows as [].
	 */
	public java.lang.String toString() {
		String s = "";
		s = s + getClass().getName() + "(";

	        if (this.hasStatus) {
        	    s = s + "status = " + this.status + "   ";
	        }
	        if (this.hasErrorMessage) {
        	    s = s + "errorMessage = " + this.errorMessage + "   ";
	        }
	        if (this.hasMain) {
        	    s = s + "main = " + this.main + "   ";
	        }
	        if (this.hasReview) {
        	    s = s + "review = " + this.review + "   ";
	        }
        	s = s + "deal = " + this.deal + "   ";
	        if (this.hasMenu) {
        	    s = s + "menu = " + this.menu + "   ";
	        }
        	s = s + "extra = " + this.extra + "   ";
        	s = s + "gasPrice = " + this.gasPrice + "   ";
        	s = s + "contentTabs = " + this.contentTabs + "   ";

		s = s + ")";
		return s;
	}
    
    /**
     * Sums the encoded bytes of status, errorMessage and contentTabs here and leaves the nested
     * message fields to computeNestedMessageSize. The total must equal what writeFields emits,
     * because in this code a nested message's length prefix comes from computeSize.
     */
    public int computeSize() {
        int result = 0;
        if(this.hasStatus){
        	result = result + ComputeSizeUtil.computeIntSize(fieldNumberStatus, this.status);
        }
        if(this.hasErrorMessage){
        	result = result + ComputeSizeUtil.computeStringSize(fieldNumberErrorMessage, this.errorMessage);
        }
        
            // contentTabs is sized here rather than with the other lists; the order of the
            // additions does not change the sum, and the type code matches the one writeFields
            // passes to writeList for this field.
            result = result + ComputeSizeUtil.computeListSize(fieldNumberContentTabs, 1 ,this.contentTabs);

        result = result + computeNestedMessageSize();
        
        return result;
    }
    
    private int computeNestedMessageSize() {
        int result = 0;
        
        if(this.hasMain){
	        // A present nested message counts its own computeSize plus the tag and length prefix
	        // added by computeMessageSize; when hasMain is false, main is not touched, so a null
	        // main is never asked for its size.
	        result = result + ComputeSizeUtil.computeMessageSize(fieldNumberMain, main.computeSize());
        }
        
        if(this.hasReview){
	        result = result + ComputeSizeUtil.computeMessageSize(fieldNumberReview, review.computeSize());
        }
        

            			// Message lists are sized with the same type code that writeFields passes
            			// to writeList for them, which keeps the computed length consistent with
            			// the bytes actually written.
            			result = result + ComputeSizeUtil.computeListSize(fieldNumberDeal, 8, this.deal);
        
        if(this.hasMenu){
	        result = result + ComputeSizeUtil.computeMessageSize(fieldNumberMenu, menu.computeSize());
        }
        

            			result = result + ComputeSizeUtil.computeListSize(fieldNumberExtra, 8, this.extra);
            			result = result + ComputeSizeUtil.computeListSize(fieldNumberGasPrice, 8, this.gasPrice);
        return result;
    }
    
    /**
     * Skips optional fields whose has flag is false. For a set nested message, it writes the
     * length from computeSize first, and the nested writeFields must then emit exactly that many
     * bytes, so each nested type's computeSize and writeFields have to stay consistent.
     */
    public void writeFields(OutputWriter output) throws IOException {
        if(this.hasStatus){
            output.writeInt(fieldNumberStatus, this.status);
        }
        
        if(this.hasErrorMessage){
            output.writeString(fieldNumberErrorMessage, this.errorMessage);
        }
        
        if(this.hasMain){
            output.writeMessage(fieldNumberMain, main.computeSize());
            main.writeFields(output);
        }
        
        if(this.hasReview){
            output.writeMessage(fieldNumberReview, review.computeSize());
            review.writeFields(output);
        }
        
        
            output.writeList(fieldNumberDeal, 8, deal);
        
        if(this.hasMenu){
            output.writeMessage(fieldNumberMenu, this.menu.computeSize());
            this.menu.writeFields(output);
        }
        
            
            	output.writeList(fieldNumberExtra, 8, this.extra);
            	output.writeList(fieldNumberGasPrice, 8, this.gasPrice);
            output.writeList(fieldNumberContentTabs, 1, this.contentTabs);
    }

    /**
     * Reads field numbers until the reader returns 0 or less. Each known number fills the same
     * Builder, and any other number has its content read and dropped. For example, input with
     * fields 1, 12 and 2 sets status, skips field 12 and then sets errorMessage.
     */
    static ProtoPoiDetailResp parseFields(InputReader input) throws IOException {        
        int fieldNumber = getNextFieldNumber(input);

        final Builder builder = newBuilder();
        while (fieldNumber > 0) {
            if (!populateBuilderWithField(input, builder, fieldNumber)) {
                // Field not found
                input.getPreviousTagDataTypeAndReadContent(); // Skip field
            }

            fieldNumber = getNextFieldNumber(input);
        }
        return builder.build();
    }

    static int getNextFieldNumber(InputReader input) throws IOException {
        return input.getNextFieldNumber();
    }

    /**
     * Returns true when the field number belongs to this message and its value has been read;
     * returning false leaves the value unread so that the caller can skip it.
     */
    static boolean populateBuilderWithField(InputReader input, Builder builder, int fieldNumber) throws IOException {
        switch (fieldNumber) {
		    case fieldNumberStatus:
                builder.setStatus(input.readInt(fieldNumber));
                break;
		    case fieldNumberErrorMessage:
                builder.setErrorMessage(input.readString(fieldNumber));
                break;
		    case fieldNumberMain:      
				{  // nested message handling
			        // readMessages yields each nested occurrence as raw bytes; if data holds
			        // several entries, each is parsed and setMain keeps the last one.
			        Vector data = input.readMessages(fieldNumberMain);
                    for (int index = 0; index < data.size(); index++) {
                        byte[] inner = (byte[])data.elementAt(index); 
                        ProtoPoiDetailMain.Builder nestedBuilder = ProtoPoiDetailMain.newBuilder();
    	            	// The nested reader takes this class's static handler, not one belonging
    	            	// to ProtoPoiDetailMain.
    	            	InputReader reader = new InputReader(inner,unknownTagHandler);
			            boolean hasMore = true;
				        int nestedField = -1;
        		        // Reads fields until a field number of 0 or less ends the nested
        		        // message. As in parseFields, the content of a field number
        		        // ProtoPoiDetailMain does not handle is read and dropped.
        		        while(hasMore){
        		        	nestedField = getNextFieldNumber(reader);
        		        	hasMore = nestedField > 0;
        		        	if (hasMore && !ProtoPoiDetailMain.populateBuilderWithField(reader, nestedBuilder, nestedField)) {
        		        		reader.getPreviousTagDataTypeAndReadContent();
        		        	}
        		        }
        		        // Clearing these locals lets the byte array and the reader be collected
        		        // before the next element is parsed.
        		        inner = null;
        		        reader = null;
                        builder.setMain(nestedBuilder.build());
                        nestedBuilder = null;
                    }
                    data = null;
                break;
				}
               
		    case fieldNumberReview:      
				{  // nested message handling
			        // Follows the same pattern as main: each byte array gets its own InputReader,
			        // unhandled nested fields are skipped, and setReview keeps the last entry when
			        // several arrive.
			        Vector data = input.readMessages(fieldNumberReview);
                    for (int index = 0; index < data.size(); index++) {
                        byte[] inner = (byte[])data.elementAt(index); 
                        ProtoPoiDetailReview.Builder nestedBuilder = ProtoPoiDetailReview.newBuilder();
    	            	InputReader reader = new InputReader(inner,unknownTagHandler);
			            boolean hasMore = true;
				        int nestedField = -1;
        		        while(hasMore){
        		        	nestedField = getNextFieldNumber(reader);
        		        	hasMore = nestedField > 0;
        		        	if (hasMore && !ProtoPoiDetailReview.populateBuilderWithField(reader, nestedBuilder, nestedField)) {
        		        		reader.getPreviousTagDataTypeAndReadContent();
        		        	}
        		        }
        		        inner = null;
        		        reader = null;
                        builder.setReview(nestedBuilder.build());
                        nestedBuilder = null;
                    }
                    data = null;
                break;
				}
               
		    case fieldNumberDeal:      
				{  // nested message handling
			        // Unlike the singular fields, each parsed entry is appended, so every deal
			        // entry is kept in the order it appears, including entries from separate
			        // occurrences of this field.
			        Vector data = input.readMessages(fieldNumberDeal);
                    for (int index = 0; index < data.size(); index++) {
                        byte[] inner = (byte[])data.elementAt(index); 
                        ProtoPoiDetailDeal.Builder nestedBuilder = ProtoPoiDetailDeal.newBuilder();
    	            	InputReader reader = new InputReader(inner,unknownTagHandler);
			            boolean hasMore = true;
				        int nestedField = -1;
        		        while(hasMore){
        		        	nestedField = getNextFieldNumber(reader);
        		        	hasMore = nestedField > 0;
        		        	if (hasMore && !ProtoPoiDetailDeal.populateBuilderWithField(reader, nestedBuilder, nestedField)) {
        		        		reader.getPreviousTagDataTypeAndReadContent();
        		        	}
        		        }
        		        inner = null;
        		        reader = null;
                        builder.addElementDeal(nestedBuilder.build());
                        nestedBuilder = null;
                    }
                    data = null;
                break;
				}
               
		    case fieldNumberMenu:      
				{  // nested message handling
			        // As with main, a later menu entry replaces an earlier one.
			        Vector data = input.readMessages(fieldNumberMenu);
                    for (int index = 0; index < data.size(); index++) {
                        byte[] inner = (byte[])data.elementAt(index); 
                        ProtoPoiDetailMenu.Builder nestedBuilder = ProtoPoiDetailMenu.newBuilder();
    	            	InputReader reader = new InputReader(inner,unknownTagHandler);
			            boolean hasMore = true;
				        int nestedField = -1;
        		        while(hasMore){
        		        	nestedField = getNextFieldNumber(reader);
        		        	hasMore = nestedField > 0;
        		        	if (hasMore && !ProtoPoiDetailMenu.populateBuilderWithField(reader, nestedBuilder, nestedField)) {
        		        		reader.getPreviousTagDataTypeAndReadContent();
        		        	}
        		        }
        		        inner = null;
        		        reader = null;
                        builder.setMenu(nestedBuilder.build());
                        nestedBuilder = null;
                    }
                    data = null;
                break;
				}
               
		    case fieldNumberExtra:      
				{  // nested message handling
			        // Each parsed entry is appended to extra in input order.
			        Vector data = input.readMessages(fieldNumberExtra);
                    for (int index = 0; index < data.size(); index++) {
                        byte[] inner = (byte[])data.elementAt(index); 
                        ProtoPoiDetailExtra.Builder nestedBuilder = ProtoPoiDetailExtra.newBuilder();
    	            	InputReader reader = new InputReader(inner,unknownTagHandler);
			            boolean hasMore = true;
				        int nestedField = -1;
        		        while(hasMore){
        		        	nestedField = getNextFieldNumber(reader);
        		        	hasMore = nestedField > 0;
        		        	if (hasMore && !ProtoPoiDetailExtra.populateBuilderWithField(reader, nestedBuilder, nestedField)) {
        		        		reader.getPreviousTagDataTypeAndReadContent();
        		        	}
        		        }
        		        inner = null;
        		        reader = null;
                        builder.addElementExtra(nestedBuilder.build());
                        nestedBuilder = null;
                    }
                    data = null;
                break;
				}
               
		    case fieldNumberGasPrice:      
				{  // nested message handling
			        // Each parsed entry is appended to gasPrice in input order.
			        Vector data = input.readMessages(fieldNumberGasPrice);
                    for (int index = 0; index < data.size(); index++) {
                        byte[] inner = (byte[])data.elementAt(index); 
                        ProtoPoiDetailGasPrice.Builder nestedBuilder = ProtoPoiDetailGasPrice.newBuilder();
    	            	InputReader reader = new InputReader(inner,unknownTagHandler);
			            boolean hasMore = true;
				        int nestedField = -1;
        		        while(hasMore){
        		        	nestedField = getNextFieldNumber(reader);
        		        	hasMore = nestedField > 0;
        		        	if (hasMore && !ProtoPoiDetailGasPrice.populateBuilderWithField(reader, nestedBuilder, nestedField)) {
        		        		reader.getPreviousTagDataTypeAndReadContent();
        		        	}
        		        }
        		        inner = null;
        		        reader = null;
                        builder.addElementGasPrice(nestedBuilder.build());
                        nestedBuilder = null;
                    }
                    data = null;
                break;
				}
               
		    // contentTabs is a repeated string, so each occurrence is read directly and appended
		    // without a nested reader.
		    case fieldNumberContentTabs:
                builder.addElementContentTabs(input.readString(fieldNumber));
                break;

                // An unknown number reports false so that parseFields reads past its value instead
                // of taking the value for the next tag.
                default:
                return false;
        }
        return true;
    }
                                                                                                           
    /**
     * A parse that is already running keeps the handler passed to its top-level reader, but each
     * nested reader it creates afterwards reads the static field at that moment.
     */
    public static void setUnknownTagHandler(UnknownTagHandler unknownTagHandler) {
        ProtoPoiDetailResp.unknownTagHandler = unknownTagHandler;
    }
    
    public static ProtoPoiDetailResp parseFrom(byte[] data) throws IOException {
    	
        // Parses the whole byte array, reading fields until the reader returns a field number of 0
        // or less.
        return parseFields(new InputReader(data, unknownTagHandler));
    }

    public static ProtoPoiDetailResp parseFrom(InputStream inputStream) throws IOException {   	
        return parseFields(new InputReader(inputStream, unknownTagHandler));
    }

    public static ProtoPoiDetailResp parseDelimitedFrom(InputStream inputStream) throws IOException {
        // The leading size is passed to DelimitedInputStream, so parseFields works on one
        // length-prefixed message rather than on the whole stream.
        int size = DelimitedSizeUtil.readDelimitedSize(inputStream);
        return parseFields(new InputReader(new DelimitedInputStream(inputStream, size), unknownTagHandler));
    }    

    
        
    /**
     * A mutable collector for one message. Its setters return this for chaining, and build() may
     * be called more than once, with each result sharing the Builder's Vectors.
     */
    public static class Builder {
            	
		/**
		 * Scalars start at their Java defaults and the has flags start false, so a field that is
		 * never set is neither sized nor written.
		 */
		private int status;
	    private boolean hasStatus = false;
	    
		private java.lang.String errorMessage;
	    private boolean hasErrorMessage = false;
	    
		private ProtoPoiDetailMain main;
	    private boolean hasMain = false;
	    
		private ProtoPoiDetailReview review;
	    private boolean hasReview = false;
	    
		/**
		 * Each list starts as an empty Vector, so addElement calls work without a prior set call.
		 */
		private java.util.Vector deal = new java.util.Vector();
        private boolean hasDeal = false;
	    
		private ProtoPoiDetailMenu menu;
	    private boolean hasMenu = false;
	    
		private java.util.Vector extra = new java.util.Vector();
        private boolean hasExtra = false;
	    
		private java.util.Vector gasPrice = new java.util.Vector();
        private boolean hasGasPrice = false;
	    
		private java.util.Vector contentTabs = new java.util.Vector();
        private boolean hasContentTabs = false;
	    
        
        
        private Builder() {}

		public Builder setStatus(int status) {
            this.status = status;
            this.hasStatus = true;
            return this;
        
		}
		
		public Builder setErrorMessage(java.lang.String errorMessage) {
            this.errorMessage = errorMessage;
            this.hasErrorMessage = true;
            return this;
        
		}
		
		public Builder setMain(ProtoPoiDetailMain main) {
            this.main = main;
            this.hasMain = true;
            return this;
        
		}
		
		public Builder setReview(ProtoPoiDetailReview review) {
            this.review = review;
            this.hasReview = true;
            return this;
        
		}
		
		/**
		 * Replaces the list by reference, so later addElementDeal calls append to the Vector
		 * passed in; passing null makes the next addElementDeal throw NullPointerException.
		 */
		public Builder setDeal(java.util.Vector deal) {
            if(!this.hasDeal) {
                this.hasDeal = true;
            }
            this.deal = deal;
            return this;
		}
		public Builder addElementDeal(ProtoPoiDetailDeal elementDeal) {
            if(!this.hasDeal) {
                this.hasDeal = true;
            }
			this.deal.addElement(elementDeal);
            return this;
		}
		
		public Builder setMenu(ProtoPoiDetailMenu menu) {
            this.menu = menu;
            this.hasMenu = true;
            return this;
        
		}
		
		/**
		 * Works like setDeal: the given Vector is stored as is and becomes the target of
		 * addElementExtra.
		 */
		public Builder setExtra(java.util.Vector extra) {
            if(!this.hasExtra) {
                this.hasExtra = true;
            }
            this.extra = extra;
            return this;
		}
		public Builder addElementExtra(ProtoPoiDetailExtra elementExtra) {
            if(!this.hasExtra) {
                this.hasExtra = true;
            }
			this.extra.addElement(elementExtra);
            return this;
		}
		
		public Builder setGasPrice(java.util.Vector gasPrice) {
            if(!this.hasGasPrice) {
                this.hasGasPrice = true;
            }
            this.gasPrice = gasPrice;
            return this;
		}
		public Builder addElementGasPrice(ProtoPoiDetailGasPrice elementGasPrice) {
            if(!this.hasGasPrice) {
                this.hasGasPrice = true;
            }
			this.gasPrice.addElement(elementGasPrice);
            return this;
		}
		
		/**
		 * The Vector is stored as given; parseFields fills this list only with Strings read from
		 * field 9.
		 */
		public Builder setContentTabs(java.util.Vector contentTabs) {
            if(!this.hasContentTabs) {
                this.hasContentTabs = true;
            }
            this.contentTabs = contentTabs;
            return this;
		}
		public Builder addElementContentTabs(java.lang.String elementContentTabs) {
            if(!this.hasContentTabs) {
                this.hasContentTabs = true;
            }
			this.contentTabs.addElement(elementContentTabs);
            return this;
		}
		

        /**
         * Creates a message from the Builder's current state; the new message shares the Builder's
         * Vectors, as described at the constructor.
         */
        public ProtoPoiDetailResp build() {
            return new ProtoPoiDetailResp(this);
        }
    }
}
