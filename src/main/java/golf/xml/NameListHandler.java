/*
 * Collects the text of every Name element into a list, in document order, and getNames returns it.
 * The current element name is set at each start tag and cleared at each end tag, so whitespace
 * between elements is never added.
 */
package golf.xml;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NameListHandler extends DefaultHandler
{ 
	 private String currentElement = "";	 
	 private List<String> names = new ArrayList<String>();
	 
	public List<String> getNames() {
		return names;
	}

	public NameListHandler(){ }
     
	@Override
     public void characters(char[] ch, int start, int length) throws SAXException 
     {
		super.characters(ch, start, length);
		 
		if(!currentElement.equals("GetAllClubManufacturersResult")){
			
			 if(currentElement.equals("Name")){
				 // One entry is added per characters call, and the parser may deliver one
				 // element's text in several calls.
				 names.add(new String(ch,start,length));
			 }
		}

     }

     @Override
     public void endElement(String uri, String localName, String qName) throws SAXException 
     {
    	super.endElement(uri, localName, qName); 
    	currentElement = "";
     }
 
     @Override
     public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
     {
    	super.startElement(uri, localName, qName, attributes);
    	currentElement = localName;
     }
}
