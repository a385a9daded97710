/*
 * Copies registration fields from a response into the Account passed to the constructor, matching
 * each element's local name without regard to case. The email, memberAccount, pending flag and
 * hasPBPurchase values are also written to the account held by AppState, so both objects see them.
 * Status and Description are kept for the getters as well. currentElement is only replaced in
 * startElement, so any text that arrives after a closing tag is matched against the element opened
 * last.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.state.AppState;
import app.util.CourseUtils;
import util.NumberParser;
import model.Account;

public class ClubRegistrationHandler extends DefaultHandler
{	 
     private String status = "";
     private String description = "";
     private String currentElement = "";
     private Account account;
     
     /**
      * The handler writes into this Account instance, and the caller reads the results from it
      * after parsing.
      */
     public ClubRegistrationHandler(Account account)
     {
    	 this.account = account;
     }
     
     public String getDescription()
     {
    	 return description;
     }
     
     public String getStatus()
     {
    	 return status;
     }
     
     public void characters(char[] ch, int start, int length) 
     {
		String value = new String(ch, start, length);	
			 
		if(currentElement.equalsIgnoreCase("Status")){
			status = value;
		} 
		if(currentElement.equalsIgnoreCase("Description")){
			description = value;
			account.description = value;
		}
		if(currentElement.equalsIgnoreCase("ErrorCode")){
			account.errorCode = value;
		}		
			 
			 if(currentElement.equalsIgnoreCase("registrationId")){
				account.registrationId = value;
			 } 
			 
			 if(currentElement.equalsIgnoreCase("email")){
				 account.email = value;
				 AppState.getInstance().getAccount().email = account.email;
			 }
			 if(currentElement.equalsIgnoreCase("fullname")){
				 account.fullName = value;
			 }
			 if(currentElement.equalsIgnoreCase("phone")){
				 account.phone = value;
			 }
			 if(currentElement.equalsIgnoreCase("contactEmail")){
				 account.contactEmail = value;
			 }
			 if(currentElement.equalsIgnoreCase("contactPhone")){
				 account.contactPhone = value;
			 }
			 
			 if(currentElement.equalsIgnoreCase("memberAccount")){
				 account.memberAccount = value;				 
				 
				 // Receiving a memberAccount value clears the pending flag, first on this account
				 // and then on the AppState account.
				 account.pendingMemberAccount = false;
				 
				 AppState.getInstance().getAccount().pendingMemberAccount = account.pendingMemberAccount;
				 AppState.getInstance().getAccount().memberAccount = value;
			 }
			 
			 if(currentElement.equalsIgnoreCase("hasPBPurchase")){
				 // The same text is parsed twice, once for each account object, so both get the
				 // same number.
				 account.hasPbPurchase = NumberParser.parseInt(value);
				 AppState.getInstance().getAccount().hasPbPurchase = NumberParser.parseInt(value);
			 }
			 
			 if(currentElement.equalsIgnoreCase("startDate")){
				 account.startDate = value;
			 }
			 
			 if(currentElement.equalsIgnoreCase("chTrialCount")){
				 account.chTrialCount = NumberParser.parseInt(value);
			 }
			 
			 if(currentElement.equalsIgnoreCase("CHOutput")){
				 account.bundleInfo = CourseUtils.parseBundleInfo(value);
			 }
			 
			 if(currentElement.equalsIgnoreCase("plTrialCount")){
				 account.plTrialCount = NumberParser.parseInt(value);				
			 }
    }
     
    public void startElement(final String uri, final String localName,String qName, final Attributes attributes) 
    {
    	currentElement = localName;     	
    }
}
