package com.fenvovel.j2me.datatypes;

import java.util.Vector;

/**
 * Data strutureProductTour included realted product tour data.
 */
public class ProductTour {

	
	/**
	 * product tour version
	 */
	public int version;
	
	/**
	 * product tour information, each element is a byte array of an image stream
	 */
	public Vector       images;
	
	/**
	 * ProductTour constructor
	 */
	public ProductTour(){
		
	}
	
	/**
	 * Construct TxNode's ProductTour Object
	 * 
	 * Step1: Convert base data types.
	 * Step2: Convert child data types.
	 * 
	 * @return TxNode
	 */
    public TxNode toTxNode() {
        // The first value is the tag fromTxNode checks, the second is the version. Each image
        // becomes one child carrying bin data, in Vector order.
        TxNode txNode = new TxNode();
        
        //1. values add version
        txNode.addValue(187L);
        txNode.addValue(version);
        
        //2. children add image bytes
        if (images != null) {
            for ( int i = 0; i < images.size(); i++ ) {
                TxNode imageNode = new TxNode();
                // Every Vector element must be a byte[]; any other type throws ClassCastException
                // here.
                imageNode.setBinData((byte[])images.elementAt(i));
                txNode.addChild( imageNode );
            }
        }
        
        return txNode;
    }
    
    /**
     * Convert TxNode's ProductTour object to J2ME ProductTour object.
     * 
     * Step1: Get value list which has version value and image children count,
     *        and get child items
     * Step2: Insert all of children to product tour object.
     * 
     * @param root Input TxNode's ProductTour object
     * @return J2ME ProductTour object
     */
    public static ProductTour fromTxNode(final TxNode root) {
        // Returns null when root is null or its first value is not the tag written by toTxNode.
        ProductTour ret = null;

        if ( null != root && root.valueAt(0) == 187L) {
            ret = new ProductTour();

            //version
            ret.version = (int) root.valueAt(1);
            
            //image, byte[] array.
            int childrenSize = root.childrenSize();
            // After a successful parse images is never null, even with no children. Null children
            // are skipped, so images can hold fewer entries than childrenSize.
            ret.images = new Vector(childrenSize);
            for ( int i = 0; i < childrenSize; i++ ) {
                TxNode imageNode = root.childAt(i);
                if ( null != imageNode)
                    ret.images.addElement(imageNode.getBinData());
            }
        }
        
        return ret;
    }
}
