package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import model.Catalog;

/**
 * Reads the CHOutput text into the premium and FenneVo images of one Catalog, and getResult
 * returns that same instance.
 */
public class ChOutputHandler2 extends DefaultHandler
{
	private String currentElement = "";	
	private Catalog c = new Catalog();
	
	public Catalog getResult()
	{
		return c;
	}
	
	public ChOutputHandler2(){ super();}
	
	  public void characters(char[] ch, int start, int length) throws SAXException 
	  {
		  super.characters(ch, start, length);
		  String value = new String(ch,start,length);
		  if(currentElement.equalsIgnoreCase("CHOutput")){
			  // drop the '*' markers, turn the '|' separator into ',' and skip the leading character
			  String date = new String(ch, start,length);
			  date = date.replace("*", "").replace("|", ",");		
			  date = date.substring(1, date.length());	
			  // After the replacements there must be at least one comma, or split[1] throws
			  // ArrayIndexOutOfBoundsException. Example: "xa*|*b" becomes "xa,b", then "a,b",
			  // giving "a" and "b".
			  String[] split = date.split(",");
			  c.setPremiumImage(split[0]);
			  c.setFenneVoImage(split[1]);
		  }
	  }
	
	  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	  {
		 super.startElement(uri, localName, qName, attributes);
		  	
		 currentElement = localName;
	  }
	
	  public void endElement(String uri, String localName, String qName) throws SAXException 
	  {
		 super.endElement(uri, localName, qName);
		 currentElement = "";
	  }
}
