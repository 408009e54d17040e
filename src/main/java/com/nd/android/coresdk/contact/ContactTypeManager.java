/*
 * Resolves a contact URI to the IContactType that handles it. Four fixed URIs are mapped at
 * construction; other URIs are tested against a list sorted by the types' natural ordering, and
 * the first match is cached in the concurrent map.
 */
package com.nd.android.coresdk.contact;

import com.nd.android.coresdk.common.singleInstanceInterface.SingleInstantiatable;
import com.nd.android.coresdk.contact.impl.ContactType_Agent;
import com.nd.android.coresdk.contact.impl.ContactType_FileAssistant;
import com.nd.android.coresdk.contact.impl.ContactType_FriendAgent;
import com.nd.android.coresdk.contact.impl.ContactType_GroupAgent;
import com.nd.android.coresdk.contact.impl.ContactType_Person;
import com.nd.android.coresdk.contact.impl.ContactType_PspAgent;
import com.nd.android.coresdk.contact.interfaces.IContactType;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ContactTypeManager implements SingleInstantiatable {
	public final static String FILE_ASSISTANT_URI = "281474976720003";//文件助手
	private final ConcurrentHashMap<String, IContactType> contactTypesByUri = new ConcurrentHashMap<>();
	private final List<IContactType> contactTypes = new ArrayList<>();
	
	public ContactTypeManager(){
		/**预处理，确保这几个类型处理在前**/
		this.contactTypesByUri.put("281474976720002", new ContactType_FriendAgent());
		this.contactTypesByUri.put("281474976720001", new ContactType_GroupAgent());
		this.contactTypesByUri.put("281474976720009", new ContactType_PspAgent());
		this.contactTypesByUri.put(FILE_ASSISTANT_URI, new ContactType_FileAssistant());
		
		//add other agent contact type
		this.addContactType(new ContactType_Agent());
		
		//add a common type...
		this.addContactType(new ContactType_Person());
	}
	
	/**
	 * Null is ignored; re-sorting after each add means scan order follows the types' ordering, not
	 * insertion order.
	 */
	public void addContactType(IContactType contactType){
		if(null == contactType){
			return;
		}
		
		this.contactTypes.add(contactType);
		Collections.sort(this.contactTypes);
	}
	
	public IContactType getTypeByUri(String uri){
		if(null == uri){
			return null;
		}
		
		IContactType type = this.contactTypesByUri.get(uri);
		if(null == type){
			// The scan continues past a match: the first valid type is cached and returned, and
			// later valid ones get it back from putIfAbsent and only log. With no match, null is
			// returned and nothing is cached, so the next call scans again.
			for(IContactType contactType:this.contactTypes){
				if(contactType.isValid(uri)){
					 type = this.contactTypesByUri.putIfAbsent(uri, contactType);
					 if(null == type){
						 type = contactType;
					 }else{
						 //for debug...
						 Logger.e("ContactTypeManager", "more than one contact type is valid for uri:"+uri);
					 }
				}
			}
		}
		
		return type;
	}
    
}
