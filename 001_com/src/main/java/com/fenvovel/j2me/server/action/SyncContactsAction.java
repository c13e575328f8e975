/*
 * Runs a two-way sync of contacts and contact groups for the session's user. doExecute walks the
 * request tree and turns the client's added, updated and deleted contacts and groups into backend
 * objects, filling one shared tree-node mapping as it goes. syncContacts then sends these lists,
 * the last sync time and the upload flag to the contact service. On a reply with status 10000, the
 * service's own added, updated and deleted lists are turned back into client nodes by
 * appendContactChild and appendContactGroupChild and attached under one response node. Each stage
 * records its progress on a CLI transaction and completes it at the end.
 */
package com.fenvovel.j2me.server.action;

import com.fenvovel.backend.datatype.contact.IContactRequest;
import com.fenvovel.backend.datatype.contact.IContactResponse;
import com.fenvovel.cli.client.CliTransaction;
import com.fenvovel.j2me.datatypes.Contact;
import com.fenvovel.j2me.datatypes.TxNode;
import com.fenvovel.j2me.server.entity.ErrorMessages;
import com.fenvovel.j2me.server.entity.UserInfoWrapper;
import com.fenvovel.j2me.server.infrastructure.AbstractAction;
import com.fenvovel.j2me.server.infrastructure.SocketContext;
import com.fenvovel.j2me.server.util.CliTransactionFactory;
import com.fenvovel.j2me.server.util.ContactsUtil;
import com.fenvovel.j2me.server.util.DataConverter;
import com.fenvovel.kernel.datatype.backend.ITreeNodeMapping;
import com.fenvovel.kernel.datatype.backend.contact.IContact;
import com.fenvovel.kernel.datatype.backend.contact.IContactGroup;
import com.fenvovel.kernel.service.ServiceManager;
import com.fenvovel.kernel.service.exception.ServiceOperationException;
import com.fenvovel.xnav.client.datatype.DataTypeDefaultFactory;
import com.televigation.log.TVCategory;

import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

public class SyncContactsAction extends AbstractAction
{
    protected static TVCategory logger = (TVCategory) TVCategory.getInstance("com.fenvovel.j2me.server.action.SyncContactssAction");

	public SyncContactsAction()
	{
	}

	public void doExecute(TxNode request, TxNode response, SocketContext session)
	{
		// This transaction is separate from the one syncContacts opens, and it is completed only
		// after the response has been built and logged.
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("SyncContactsAction");
		
		UserInfoWrapper user = session.getUserInfo();
		long userId = Long.valueOf(user.getUserId()).longValue();
		
		if(logger.isDebugEnabled()) {
			logger.debug("SyncContactAction:"
					+ "request ===>");
			logger.debug(request);
		}     
		 

		/** response node */
		TxNode respNode = new TxNode();
		// The response node always starts with the values 0 and 400. doExecute later appends a
		// third value: 64 on success, or 65 when the service call throws.
		respNode.addValue(0L);
		respNode.addValue(400L);
			
		//sync contacts from client
    	IContact[] addedContacts = null,
			       deletedContacts = null,
			       updatedContacts = null;
    	
    	//sync contactGroups from client
    	IContactGroup[] addedGroups = null,
				        deletedGroups = null,
				        updatedGroups = null;
    	
    	// One mapping is shared by every converted contact and group and is sent with the request.
    	// The converter receives it on each call, so the links between contacts and groups build
    	// up here.
    	ITreeNodeMapping contactMap = DataTypeDefaultFactory.getFactory().createTreeNodeMapping();
    	
    	// A request with no children leaves these defaults, so the service gets sync time 0, no
    	// upload flag and all six lists null.
    	long lastSyncTime = 0;
    	boolean uploadFlag  = false;
    	//READ Node
    	 if(request !=null && request.childrenSize()>0)
 		{
    		 for(int i=0;i<request.childrenSize();i++){
    			 TxNode child = request.childAt(i);
    			 if(child.getValuesCount() >=1){
    				 int type = (int)child.valueAt(0);
        			 // Any child whose first value is 0 turns on the upload flag, whatever else
        			 // that child holds.
        			 if(type == 0){
        				 uploadFlag = true;
        			 }
        			 // A 169 child holds contact changes. Its second value is the last sync time,
        			 // and its children are operation nodes tagged 170 (added), 181 (updated) or
        			 // 180 (deleted).
        			 if(type == 169){
        				 // Both the 169 and 183 branches write lastSyncTime, so when both kinds of
        				 // child are present, the one that comes later in the request wins.
        				 lastSyncTime = child.valueAt(1);
        				 for(int j= 0;j<child.childrenSize();j++){
        					 TxNode operationNode = child.childAt(j);
        					 if(operationNode != null && operationNode.getValuesCount() > 0){
        						 int operationType = (int)operationNode.valueAt(0);
        						 if(operationType == 170) {//create2Add;
            						 // The array has one slot per child of the operation node. A
            						 // second operation node with the same tag replaces the
            						 // earlier array instead of adding to it.
            						 addedContacts = new IContact[operationNode.childrenSize()];
            						 for(int k= 0;k<operationNode.childrenSize();k++){
                						 Contact contact = Contact.fromTxNode(operationNode.childAt(k));
                						 // Each contact is parsed from its client node and
                						 // converted with the user's id, and the shared mapping is
                						 // passed in as well.
                						 addedContacts[k] = (IContact)DataConverter.convertContact2ITreeNode(contact,userId,contactMap);
                				    }
            					 }else if(operationType == 181){//updated2edit;
            						  updatedContacts = new IContact[operationNode.childrenSize()];
            						  for(int k= 0;k<operationNode.childrenSize();k++){
            							  Contact contact = Contact.fromTxNode(operationNode.childAt(k));
                						   updatedContacts[k] = (IContact)DataConverter.convertContact2ITreeNode(contact,userId,contactMap);
            					    } 
            					 }else if(operationType == 180){//deleted2delete;
            						  deletedContacts = new IContact[operationNode.childrenSize()];
            						  for(int k= 0;k<operationNode.childrenSize();k++){
            							  Contact contact = Contact.fromTxNode(operationNode.childAt(k));
                						   deletedContacts[k] = (IContact)DataConverter.convertContact2ITreeNode(contact,userId,contactMap);
            				        }
                				 }
        					 }
        				 }
        				 
        			 }
        			 // A 183 child holds group changes in the same layout, with operation tags 184
        			 // (added), 186 (updated) and 185 (deleted).
        			 if(type == 183){
        				 lastSyncTime = child.valueAt(1);
        				 for(int j= 0;j<child.childrenSize();j++){
        					 TxNode operationNode = child.childAt(j);
        					 if(operationNode != null && operationNode.getValuesCount() > 0){
        						 int operationType = (int)operationNode.valueAt(0);
        						 if(operationType == 184) {//create2Add;
            						 addedGroups = new IContactGroup[operationNode.childrenSize()];
            						 for(int k= 0;k<operationNode.childrenSize();k++){
                						 Contact contact = Contact.fromTxNode(operationNode.childAt(k));
                						 // Groups are parsed as Contact nodes and go through the
                						 // same converter as contacts; the result is cast to
                						 // IContactGroup.
                						 addedGroups[k] = (IContactGroup)DataConverter.convertContact2ITreeNode(contact,userId,contactMap);
                				    }
            					 }else if(operationType == 186){//updated2edit;
            						  updatedGroups = new IContactGroup[operationNode.childrenSize()];
            						  for(int k= 0;k<operationNode.childrenSize();k++){
            							  Contact contact = Contact.fromTxNode(operationNode.childAt(k));
                						  updatedGroups[k] = (IContactGroup)DataConverter.convertContact2ITreeNode(contact,userId,contactMap);
            					    } 
            					 }else if(operationType == 185){//deleted2delete;
            						  deletedGroups = new IContactGroup[operationNode.childrenSize()];
            						  for(int k= 0;k<operationNode.childrenSize();k++){
            							  Contact contact = Contact.fromTxNode(operationNode.childAt(k));
            							  deletedGroups[k] = (IContactGroup)DataConverter.convertContact2ITreeNode(contact,userId,contactMap);
            				        }
                				 }
        					 }
        				 }
        			 }
    			 }    			 
    		 }
 		}
		
	 try{
		 // Only ServiceOperationException is caught. It leaves respNode without contact or group
		 // children and records the error on the transaction.
		 syncContacts(userId,lastSyncTime,uploadFlag,respNode,addedContacts,updatedContacts,deletedContacts,addedGroups,updatedGroups,deletedGroups,contactMap);
	     //Fill the status code, message and parameters.
		 respNode.addValue(64L);
	 }catch(ServiceOperationException e){
		cli.setStatus(e);
		// 65 replaces the success value 64, and the message is picked from the user's
		// ErrorMessages instance.
		respNode.addValue(65L);
		respNode.addMsg(ErrorMessages.getInstance(user).SYNC_CONTACTS_ERROR);
	 }
	 // respNode is attached on success and on failure, so the client always gets one child
	 // carrying a status value.
	 response.addChild(respNode);
	 // After a successful sync, this size is 2 (the contact node and the group node); otherwise it
	 // is 0.
	 cli.addData("respNodeSize", respNode.childrenSize()+"");
	 if(logger.isDebugEnabled()) {
			logger.debug("SyncContactAction:"
					+ "response ===>");
			logger.debug(response);
	 }
			
	 cli.complete();
	}
	
	/**
	 * Sends one sync request to the contact service. The reply lists are written into respNode
	 * only when a reply arrives with status 10000. A null reply, or any other status, leaves
	 * respNode unchanged and returns normally, so doExecute still appends 64.
	 */
	public void syncContacts(long userId,long lastSynctime, boolean uploadFlag,TxNode respNode, IContact[] addedItems,IContact[] updatedItems, IContact[] deletedItems,
           IContactGroup[] addedGroups,IContactGroup[] updatedGroups,IContactGroup[] deletedGroups,ITreeNodeMapping xMapping) throws ServiceOperationException
    {
		CliTransaction cli = CliTransactionFactory.getInstance("MODULE");
		cli.setFunctionName("syncContacts");
        // Get the XNavService first.
        IContactRequest req = (IContactRequest)ServiceManager.getManager().createServiceRequest(20,
        		2050);
        
        //set param...
        req.setUserId(userId);
        // Null arrays from doExecute are passed on unchanged when the client sent no operation
        // node of that kind.
        req.setLastSyncTime(lastSynctime);
        req.setUploadContacts(uploadFlag);
        req.setCreatedContacts(addedItems);
        req.setUpdatedContacts(updatedItems);
        req.setDeletedContacts(deletedItems);
        
        req.setCreatedGroups(addedGroups);
        req.setUpdatedGroups(updatedGroups);
        req.setDeletedGroups(deletedGroups);
        
        req.setMapping(xMapping);
        
       
       //logger:
        logger.debug("XNavService service_code: CONTACT_SERVICE[20], service item code: SYNC_CONTACTS[2050]");
        cli.addData("XNavService", "service_code: CONTACT_SERVICE[20], service item code: SYNC_CONTACTS[2050]");
        
        cli.addData("params[1]:","uploadFlag:"+uploadFlag+
        						 "&[contact]added:"+(addedItems !=null?addedItems.length:0)+"&updated:"+(updatedItems!=null?updatedItems.length:0)+"&deleted:"+(deletedItems!=null?deletedItems.length:0));
        cli.addData("params[2]","[contactGroup]added:"+(addedGroups !=null?addedGroups.length:0)+"&updated:"+(updatedGroups!=null?updatedGroups.length:0)+"&deleted:"+(deletedGroups!=null?deletedGroups.length:0));
        
        // send.
         
        Object obj = req.send();
         
        // A null reply is recorded as "no updates" instead of being treated as an error.
        if(obj !=null){
        	IContactResponse resp = (IContactResponse)obj;
        	cli.addData("respStatusCode", resp.getStatusCode()+"");
        	logger.debug("respStatusCode:"+resp.getStatusCode());
        	// For any status other than 10000, only the status is logged, and no contact or group
        	// node is added.
        	if(resp.getStatusCode() == 10000){
        		//response
        		addedItems = resp.getCreatedContacts();
           	    updatedItems = resp.getUpdatedContacts();
           	    deletedItems = resp.getDeletedContacts();
           	    
           	    addedGroups = resp.getCreatedGroups();
           	    updatedGroups = resp.getUpdatedGroups();
           	    deletedGroups = resp.getDeletedGroups();
           	    // The reply's mapping replaces the one sent. If it is null, appendContactChild
           	    // adds no contact entries.
           	    xMapping = resp.getMapping();
                //Building  response
           	    
                TxNode contactNode = new TxNode();
                contactNode.addValue(169L);//CONTACT:
                // The service's new last sync time is returned to the client in the same position
                // the client used for its own.
                contactNode.addValue(resp.getLastSyncTime());
                
                //add.
                TxNode addedContactNode = new TxNode();
                addedContactNode.addValue(170L);//CONTACT_ADDED:
                // The action byte passed to the converter is 1 for added, 3 for updated and 2 for
                // deleted, and the same codes are used for groups.
                appendContactChild(addedContactNode,  addedItems,(byte) 1, xMapping);
                
               
                //update
                TxNode updatedContactNode  = new TxNode();
                updatedContactNode.addValue(181L);//CONTACT_UPDATED:
                appendContactChild(updatedContactNode, updatedItems,(byte) 3, xMapping);
                
                //delete.
                TxNode deletedContactNode = new TxNode();
                deletedContactNode.addValue(180L);//CONTACT_DELETED:
                appendContactChild(deletedContactNode,  deletedItems,(byte) 2, xMapping);
                
               
                // The three children are always present, even when empty, in the order added,
                // updated, deleted.
                contactNode.addChild(addedContactNode);
                contactNode.addChild(updatedContactNode);
                contactNode.addChild(deletedContactNode);
                
                //group
                TxNode cgroupNode = new TxNode();
                // Unlike the contact node, the group node carries only its tag and no sync time.
                cgroupNode.addValue(183L);
                 //add.
                TxNode addedGrpNode = new TxNode();
                addedGrpNode.addValue(184L);
                appendContactGroupChild(addedGrpNode, addedGroups,(byte) 1);
                
                //update.
                TxNode updatedGrpNode = new TxNode();
                updatedGrpNode.addValue(186L);//CG_UPDATED:
                appendContactGroupChild(updatedGrpNode, updatedGroups,(byte) 3);
                
                //delete
                TxNode deletedGrpNode = new TxNode();
                deletedGrpNode.addValue(185L);//CG_DELETED:
                appendContactGroupChild(deletedGrpNode,  deletedGroups,(byte) 2);
               
                cgroupNode.addChild(addedGrpNode);
                cgroupNode.addChild(updatedGrpNode);
                cgroupNode.addChild(deletedGrpNode);
                
                //merge
                respNode.addChild(contactNode);
                respNode.addChild(cgroupNode);
               
        	}
        }else{
        	cli.addData("Info", "No contact/group updates after Sync");
        }
        cli.complete();
    }
	/**
	 * Converts each backend contact to a client node under parentNode and attaches the group
	 * labels found for it in the mapping. If either the array or the mapping is null, nothing is
	 * added, and parentNode keeps only its tag.
	 */
	public void appendContactChild(TxNode parentNode, IContact[] contacts,byte actionType,ITreeNodeMapping xmap){
		if(contacts !=null && xmap!=null){
			for(int i=0;i<contacts.length;i++){
		      	Contact contact = ContactsUtil.convertFromXContact(contacts[i],actionType);
		     
		      	// The mapping is keyed by name and number joined by a colon; for example, name "A"
		      	// and number "100" give the key "A:100".
		      	String  key = contacts[i].getContactName()+":"+contacts[i].getContactNumber();
		      
		      	// When no labels are found, groupNames keeps whatever the converter set. When
		      	// labels are found, that value is replaced by a new Vector holding them.
		      	Set labelSet = xmap.getParentLabels(key);
		      	if(labelSet != null){
		      		contact.groupNames = new Vector();
		      		Iterator it = labelSet.iterator();
		      		while(it.hasNext()){
		      			String label = (String)it.next();
		      			contact.groupNames.add(label);
		      		}
		      	
		      	}
		        
		      	TxNode child = contact.toTxNode();
		      	parentNode.addChild(child);
		    }	
		}
		
	}
	/**
	 * Groups are converted and added without any mapping lookup. A null array adds no children.
	 */
	public void appendContactGroupChild(TxNode parentNode, IContactGroup[] groups,byte actionType){
		if(groups != null){
			for(int i=0;i<groups.length;i++){
		       Contact grpContact = ContactsUtil.convertFromXContact(groups[i],actionType);
		      
		       TxNode child = grpContact.toTxNode();
		       parentNode.addChild(child);
		    }
			
		}
	}
	
}
