/*
 * Reports whether a response holds a Status element whose text is Success, compared without regard
 * to case. The flag starts false and is only ever set to true, so one matching Status anywhere
 * keeps isSuccess true for this handler from then on.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StatusSuccessHandler extends DefaultHandler
{
	 private String currentElement = "";
	 private boolean success = false;
	 
	 
	 private void setSuccess(boolean value)
	 {
		 success = value;
	 }
	 
	 public boolean isSuccess()
	 {
		 return success;
	 }
	 
	public StatusSuccessHandler(){  }
     
	@Override
     public void characters(char[] ch, int start, int length) throws SAXException 
     {
		super.characters(ch, start, length);
		final String value = new String(ch, start,length);
		 
		if(currentElement.equals("Status")){			
			 // The whole text chunk must match, so surrounding whitespace fails the check.
			 if(value.equalsIgnoreCase("Success")){
				setSuccess(true);
			 }
		}    	
     }

 
     @Override
     public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
     {
    	 super.startElement(uri, localName, qName, attributes);
    	 currentElement = localName;
     }
}
