/*
 * Converts a backend tree node into the J2ME Contact datatype. Node type 1 is read as a single
 * contact and marked contactType 0. Node type 2 is read as a group and marked contactType 1. A
 * null node or any other type returns a new Contact with none of these fields set.
 */
package com.fenvovel.j2me.server.util;

import com.fenvovel.j2me.datatypes.Contact;
import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.contact.IContact;
import com.fenvovel.kernel.datatype.backend.contact.IContactGroup;

public class ContactsUtil
{
	public static Contact convertFromXContact(ITreeNode treeNode,byte contactStatus)
	{
		Contact contact = new Contact();
		if(treeNode != null)
		{
			switch(treeNode.getNodeType())
			{
				// single contact
				case 1:
						IContact icontact = (IContact)treeNode;
						contact.contactType = 0;
						contact.id = icontact.getContactId();
						// The cast to byte keeps only the low 8 bits of the contact type.
						contact.phoneNumberType = (byte)icontact.getContactType();
						contact.name = icontact.getContactName();
						contact.phoneNumber = icontact.getContactNumber();
						contact.contactStatus = contactStatus;
				break;
				// contact group
				case 2:
					IContactGroup icgroup = (IContactGroup)treeNode;
					contact.contactType = 1;
					// A group's folder id goes into the same id field as a contact id, so
					// contactType tells them apart.
					contact.id = icgroup.getFolderId();
					contact.name = icgroup.getLabel();
					contact.contactStatus = contactStatus;
				break;
				default:
				break;
			}
		}
		return contact;
	}
	
}
