/*
 * Reads a Status and a TotalCount from a response. A Status text of Success, compared without
 * regard to case, sets the success flag, and TotalCount is parsed to an int and passed to AppState
 * as the active index. currentElement is cleared at each end tag, so whitespace between elements
 * is never parsed as a count.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.state.AppState;
import util.NumberParser;

public class TotalCountHandler extends DefaultHandler
{
	 private String currentElement = "";
	 private boolean success = false;
	 /**
	  * Stays at -1 until a TotalCount element is read.
	  */
	 private int totalCount = -1;
	 
	 private void setSuccess(boolean value)
	 {
		 success = value;
	 }
	 
	 public boolean isSuccess()
	 {
		 return success;
	 }
	 
	public TotalCountHandler(){  }
     
	@Override
     public void characters(char[] ch, int start, int length) throws SAXException 
     {
		super.characters(ch, start, length);
		final String value = new String(ch, start,length);
		 
		if(currentElement.equals("Status")){			
			 if(value.equalsIgnoreCase("Success")){
				setSuccess(true);
			 }
		} else if(currentElement.equals("TotalCount")){
			totalCount = NumberParser.parseInt(value);
			AppState.getInstance().setActiveIndex(totalCount);
		}  		 
     }

 
     @Override
     public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
     {
    	 super.startElement(uri, localName, qName, attributes);
    	 currentElement = localName;
     }

     @Override
     public void endElement(String uri, String localName, String qName) throws SAXException 
     {
    	 super.endElement(uri, localName, qName);
    	 currentElement = "";
     }
}
