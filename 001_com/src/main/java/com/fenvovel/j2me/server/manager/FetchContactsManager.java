/*
 * Fetches a user's contacts from a backend service and appends them to a TxNode response tree. The
 * three public fetchAllContacts overloads differ only in the group id and result count they pass
 * to the private fetchContacts. That method sends one contact request, converts each returned item
 * and each returned folder into a client Contact, and adds them as children of a single new node
 * placed under the caller's node. The user id set at construction is the only state the calls
 * share, and the default group id is fixed at 1 because nothing assigns it after construction.
 */
package com.fenvovel.j2me.server.manager;

import com.fenvovel.backend.datatype.contact.IContactRequest;
import com.fenvovel.backend.datatype.contact.IContactResponse;
import com.fenvovel.j2me.datatypes.Contact;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.util.ContactsUtil;
import com.fenvovel.kernel.datatype.backend.IFolderNode;
import com.fenvovel.kernel.datatype.backend.ITreeNode;
import com.fenvovel.kernel.datatype.backend.ITreeNodeContainer;
import com.fenvovel.kernel.datatype.backend.ITreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.contact.IContact;
import com.fenvovel.kernel.datatype.backend.contact.IContactGroup;
import com.fenvovel.kernel.service.ServiceManager;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.televigation.log.TVCategory;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class FetchContactsManager
{
    protected static TVCategory logger = (TVCategory) TVCategory
            .getInstance("com.fenvovel.j2me.server.manager.FetchContactsManager");

    private long userID;
    private long groupID;
    /**
     * Result count used when the caller gives none; it becomes the end index of the requested
     * range, so the default range runs from 0 to 100.
     */
    public static final int DEFAULT_NUMBER = 100;

    public FetchContactsManager(long userID)
    {
        this.userID = userID;
        // Group used only by the one-argument fetchAllContacts; the other overloads take the group
        // id from their caller.
        groupID = 1l;
    }

    public void fetchAllContacts(TxNode resp)
    {
        fetchContacts(resp, groupID, DEFAULT_NUMBER);
    }
    
    public void fetchAllContacts(TxNode resp,long groupId)
    {
        fetchContacts(resp, groupId, DEFAULT_NUMBER);
    }
    
    public void fetchAllContacts(TxNode resp,long groupId,int count)
    {
        fetchContacts(resp, groupId, count);
    }

    /**
     * Nothing is added to respNode unless the service answers with status 10000 and a non-null
     * data container. A ServiceOperationException is printed and swallowed, so the method returns
     * normally either way, and the added child is the only sign of a result.
     */
    private void fetchContacts(TxNode respNode, long groupId, int count)
    {
        try
        {
            IContactRequest req = (IContactRequest) ServiceManager
                    .getManager()
                    .createServiceRequest(20, 2028);
            req.setGroupId(groupId);
            // Asks for the range from index 0 to count as passed, for example 0 to 100 through the
            // default overloads.
            req.setResultStartIdx(0);
            req.setResultEndIdx(count);
            req.setUserId(userID);
            IContactResponse resp = (IContactResponse) req.send();
            if (resp.getStatusCode() == 10000)
            {
                // The result node carries two values before its children: the literal 168 and the
                // last sync time reported by the response.
                TxNode contactNode = new TxNode();
                contactNode.addValue(168L);
                contactNode.addValue(resp.getLastSyncTime());
                ITreeNodeContainer dataContainer = resp.getDataContainer();
                if (dataContainer != null)
                {
                    ITreeNode[] treeNodes = dataContainer.getItems();
                    ITreeNodeMapping mapping = dataContainer.getMapping();
                    IFolderNode[] folderNodes = dataContainer.getFolders();
                    if (treeNodes != null)
                    {
                        for (int i = 0; i < treeNodes.length; i++)
                        {
                            IContact icontact = (IContact) treeNodes[i];
                            Contact contact = ContactsUtil
                                    .convertFromXContact(icontact,
                                            (byte) 1);
                            // A contact that the converter returns as null is skipped and adds no
                            // child.
                            if (contact != null)
                            {
                                // Only contacts of type 0 get group names. They are looked up in
                                // the mapping by the key name + ":" + phoneNumber, so a contact
                                // named Home with number 5551234 uses the key "Home:5551234". When
                                // the mapping has no labels for that key, groupNames is left
                                // unchanged.
                                if (contact.contactType == 0
                                        && mapping != null)
                                {
                                    String key = contact.name + ":"
                                            + contact.phoneNumber;
                                    Set labelSet = mapping.getParentLabels(key);
                                    if (labelSet != null)
                                    {
                                        contact.groupNames = new Vector();
                                        Iterator it = labelSet.iterator();
                                        while (it.hasNext())
                                        {
                                            String label = (String) it.next();
                                            contact.groupNames.add(label);
                                        }
                                    }
                                }
                                contactNode.addChild(contact
                                        .toTxNode());
                            }
                        }
                    }
                    // Folders are converted with the same flag and then forced to contactType 1,
                    // whatever the converter set, which keeps them apart from the type 0 contacts
                    // handled above.
                    if (folderNodes != null)
                    {
                        for (int i = 0; i < folderNodes.length; i++)
                        {
                            IContactGroup icgroup = (IContactGroup) folderNodes[i];
                            Contact contact = ContactsUtil
                                    .convertFromXContact(icgroup,
                                            (byte) 1);
                            if (contact != null)
                            {
                                contact.contactType = 1;
                                contactNode.addChild(contact
                                        .toTxNode());
                            }
                        }
                    }
                    
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("contactNode:" + contactNode);
                    }
                    
                    // The result node is attached only after both loops finish, so each call adds
                    // at most one contact node to respNode.
                    respNode.addChild(contactNode);
                } else
                {
                    logger.debug(">>error! dataContainer is null");
                }
            }
        } catch (ServiceOperationException e)
        {
            e.printStackTrace();
        }
    }
}
