/*
 * Encodes a contact or a contact group as a TxNode tagged 168 and decodes it back. The values hold
 * type, status and id, and message 0 holds the name. For generic contacts only, one more value
 * holds the phone number type and another the group count, while message 1 holds the phone number
 * and messages from 2 on hold the group names. fromTxNode reads fields in the same order that
 * toTxNode writes them.
 */
package com.fenvovel.j2me.datatypes;

import java.util.Vector;

public class Contact {

  
  /**
   * Default contactType, and the only type that carries a phone number and group names in the
   * node.
   */
  public final static byte CONTACT_GENERIC = 0;

  /** contact type for group */
  public final static byte CONTACT_GROUP = 1;
  
  // contact status
  public final static byte CONTACT_UNCHANGED = 0;

  public final static byte CONTACT_ADDED = 1;

  public final static byte CONTACT_DELETED = 2;

  public final static byte CONTACT_RENAMED = 3;

  public final static byte HOME = 0;

  public final static byte OFFICE = 1;

  public final static byte MOBILE = 2;

  public final static byte OTHERS = 3;

  public byte contactType = CONTACT_GENERIC;

  public byte contactStatus = CONTACT_UNCHANGED;

  public long id;

  public String name;

  public byte phoneNumberType;

  public String phoneNumber;

  public Vector groupNames;

  public TxNode toTxNode() {
    TxNode txNode = new TxNode();
    txNode.addValue(168L);
    txNode.addValue(contactType);
    txNode.addValue(contactStatus);
    txNode.addValue(id);

    txNode.addMsg(name);
    if (contactType == CONTACT_GENERIC) {
      txNode.addValue(phoneNumberType);
      txNode.addMsg(phoneNumber);
      int size = 0;
    
      if (groupNames != null) {
        size = groupNames.size();
        txNode.addValue(size);
        for (int i = 0; i < size; i++) {
          String gn = (String) groupNames.elementAt(i);
          txNode.addMsg(gn);
        }
      } else {
        // A null groupNames is written as a count of 0, so it decodes as an empty Vector and not
        // as null.
        txNode.addValue(size);
      }
        
    }
    return txNode;
  }

  public static Contact fromTxNode(TxNode txNode) {

    Contact c = null;
    // Returns null for a null node or for one whose slot 0 is not the contact tag.
    if (txNode != null && txNode.valueAt(0) == 168L) {
      c = new Contact();
      int index = 1;
      c.contactType =(byte) txNode.valueAt(index++);
      c.contactStatus = (byte) txNode.valueAt(index++);
      c.id = txNode.valueAt(index++);          
      c.name = txNode.msgAt(0);
      if (c.contactType == Contact.CONTACT_GENERIC) {
        c.phoneNumberType =(byte) txNode.valueAt(index++);
        c.phoneNumber = txNode.msgAt(1);
        
        // The group count sits right after the phone number type, and the names follow the phone
        // number as messages 2, 3 and so on.
        int size =(int) txNode.valueAt(index);
        c.groupNames = new Vector(size);
        for (int i = 0; i < size; i++) {
          String gn = txNode.msgAt(2 + i);
          c.groupNames.addElement(gn);
        }
      } 
    }

    return c;
  }

}
