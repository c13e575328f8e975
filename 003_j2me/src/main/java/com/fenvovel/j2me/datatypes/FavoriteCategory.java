/*
 * Holds one favorites category with its change status, and converts it to and from a TxNode tagged
 * with type 195. The node carries the tag, category type, id and status as values, and the name as
 * its one message. isDeleteWChildren decodes the delete flags packed into the status byte.
 */
package com.fenvovel.j2me.datatypes;

public class FavoriteCategory
{
    public static final byte CATEGORY_UNCHANGED = 0;
    public static final byte CATEGORY_ADDED = 1;
    public static final byte CATEGORY_RENAMED = 2;
    public static final byte CATEGORY_DELETED = 3;
    
    public static final byte CATEGORY_DELETED_WITHOUT_CHILDREN = 4;
    public static final byte CATEGORY_DELETED_WITH_CHILDREN = 7;
    
    public static final byte TYPE_ROOT_CATEGORY = 0;
    public static final byte TYPE_RESERVERD_CATEGORY = 1;
    public static final byte TYPE_CUSTOM_CATEGROY = 2;
    
    public long id;
    public byte catType = TYPE_CUSTOM_CATEGROY;
    public String name = "";
    public byte status = CATEGORY_UNCHANGED;
    
    public long createdTimeInMillis;
    public long updatedTimeInMillis;
    
    public static final byte delMask = 0x03;

    public TxNode toTxNode()
    {
        TxNode node = new TxNode();

        node.addValue(195L);        // The TX type.
                
        node.addValue(catType);
        node.addValue(id);
        // The status is one of the CATEGORY_XXXXX
        //      CATEGORY_UNCHANGED = 0;
        //      CATEGORY_ADDED = 1;
        //      CATEGORY_RENAMED = 2;
        //      CATEGORY_DELETED = 3;
        node.addValue(status);
        node.addMsg(name);

        return node;
    }

    public static FavoriteCategory fromTxNode(TxNode node)
    {
        FavoriteCategory fav = null;

        // A null node, or one with any other first value, yields null, so callers can tell a
        // foreign node from a parsed one.
        if (node != null && node.valueAt(0) == 195L)
        {
            fav = new FavoriteCategory();

            fav.catType = (byte) node.valueAt(1);
            fav.id = node.valueAt(2);
            
            fav.status = (byte) node.valueAt(3);

            fav.name = node.msgAt(0);
        }

        return fav;
    }
    
    /**
    * judge if the status marks the category as deleted together with its children
    * @return
    */
   public boolean isDeleteWChildren()
   {
       boolean ret = false;
       // Both tests must hold: the low two bits equal 3, and setting them yields 7, which among
       // byte values only status 7 satisfies. Status 3 gives 3 | 3 = 3, so it does not count as
       // deleted with children. Status 4 fails the first test, since 4 & 3 = 0.
       if ( (status & delMask) == CATEGORY_DELETED)
       {
           if ( (status | delMask) ==  CATEGORY_DELETED_WITH_CHILDREN )
               ret = true;
       }
       return ret;
   }
}
