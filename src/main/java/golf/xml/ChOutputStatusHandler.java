/*
 * Captures the text of Status and Description elements for the getters, and pushes CHOutput text
 * into AppState as the page image and CourseRounds into the user profile as a string with one
 * decimal place. startElement records the local name and endElement clears it, so characters acts
 * only on text that falls directly inside one of those four elements.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.state.AppState;
import util.NumberParser;

public class ChOutputStatusHandler extends DefaultHandler
{	 
     private String currentElement = "";
     private String description = "";
     private String status = "";
     private final String statusElement;
     private final String chOutputElement;
     private final String courseRoundsElement;
     
     public ChOutputStatusHandler(){
    	 super();
    	 statusElement = "Status";
    	 chOutputElement = "CHOutput";
    	 courseRoundsElement = "CourseRounds";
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
		 } else if(currentElement.equalsIgnoreCase("Description")){
			 description = value;
		 } else if(currentElement.equalsIgnoreCase("CHOutput")){
			 AppState.getInstance().setPageImage(value);
		 } else  if(currentElement.equalsIgnoreCase("CourseRounds")){
			 // String.format with %.1f rounds the parsed number to one decimal place, so 12
			 // becomes "12.0" and 7.25 becomes "7.3"; the decimal separator follows the default
			 // locale.
			 AppState.getInstance().getUserProfile().courseRounds = String.format("%.1f", NumberParser.parseDouble(value));
		 }		 
     }

     public void endElement(String uri, String localName, String qName) 
     {        
    	 currentElement = "";
        
     }
 
     public void startElement(String uri, String localName, String qName, Attributes attributes) 
     {    	  	
    	 currentElement = localName;     	
     }
}
