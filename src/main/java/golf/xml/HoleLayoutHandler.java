/*
 * Collects positive hole numbers from hlno elements into separate lists for the teebox, fairway,
 * green and bunker sections. startElement sets the flag for the section or hlno being opened and
 * endElement clears it. characters parses hlno text and adds the number to the list of the open
 * section. Getters return the teebox, fairway and green lists, and the list sizes are logged when
 * a section closes and at endDocument.
 */
package golf.xml;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.logging.Logger2;
import util.NumberParser;

public class HoleLayoutHandler extends DefaultHandler
{ 
     private String currentElement = "";
     private String result = "";
     private String description = "";
     private boolean insideTeebox = false;
     private boolean insideFairway = false;
     private boolean insideGreen = false;
     private boolean insideBunker = false;
     private boolean insideHlno = false;
     
     /**
      * A hole number is added once for each hlno element read, so the lists can hold repeats.
      */
     private Vector<Integer> teeboxes = new Vector<Integer>();
     private Vector<Integer> greens = new Vector<Integer>();
     private Vector<Integer> fairways = new Vector<Integer>();
     private Vector<Integer> bunkers = new Vector<Integer>();
     
     public Vector<Integer> getFairways()
     {
    	 return fairways;
     }

	public Vector<Integer> getGreens() {
		return greens;
	}

	public Vector<Integer> getTeeboxes() {
		return teeboxes;
	}


	public HoleLayoutHandler(){ super();}
     
     public void characters(char[] ch, int start, int length) 
     {
		final String value = new String(ch, start, length);		
			
		 // currentElement keeps its value after a closing tag, but insideHlno is cleared at the
		 // hlno end tag, so whitespace after it is not parsed.
		 if(currentElement.equalsIgnoreCase("hlno")){
			 if(insideHlno)
			 {
				 // hole numbers go into the list of the section that is currently open
				 int vI = NumberParser.parseInt(value);
				 // Values of zero or below are skipped. Only the first open flag, checked in the
				 // order teebox, fairway, green, bunker, receives the number; for a fairway nested
				 // inside a teebox, for example, the number goes to teeboxes.
				 if(vI > 0)
					 if(insideTeebox)
						 teeboxes.add(vI);
					 else if(insideFairway)
						 fairways.add(vI);
					 else if(insideGreen)
						 greens.add(vI);
					 else if(insideBunker)
						 bunkers.add(vI);
			 }
		 }
     }
     
     public void endDocument() throws SAXException {
    	super.endDocument();
    	 Logger2.logDebug("Teebox size " + teeboxes.size());
    	 Logger2.logDebug("Fairway size " + fairways.size());
    	 Logger2.logDebug("Green size " + greens.size());
    	 Logger2.logDebug   ("Bunker size " + bunkers.size());
     }

     @Override
     public void endElement(String uri, String localName, String qName) throws SAXException 
     {
     	super.endElement(uri, localName, qName);
     	
     	if(localName.equalsIgnoreCase("fairway")){
     		insideFairway = false;
     		Logger2.logDebug("Fairway size " + fairways.size());
     	} else if(localName.equalsIgnoreCase("teebox")){
     		insideTeebox = false;
     		Logger2.logDebug("Teebox size " + teeboxes.size());
     	} else if(localName.equalsIgnoreCase("green")){
     		insideGreen = false;
     		Logger2.logDebug("Green size " + greens.size());
     	} else if(localName.equalsIgnoreCase("bunker")){
     		insideBunker = false;
     		Logger2.logDebug( "Bunker size " + bunkers.size());
     	} else if(localName.equalsIgnoreCase("hlno")){
     		insideHlno = false;
     	}
     	
     }
 
     public void startElement(String uri, String localName, String qName, Attributes attributes) 
     {
    	currentElement = localName;
    	
    	if(localName.equalsIgnoreCase("fairway")){
    		insideFairway = true;
    	}else if(currentElement.equalsIgnoreCase("teebox")){
           	insideTeebox = true;
        }else if(currentElement.equalsIgnoreCase("green")){
           	insideGreen = true;
        } else if(currentElement.equalsIgnoreCase("bunker")){
        	insideBunker = true;
        } else if(currentElement.equalsIgnoreCase("hlno")){
        	insideHlno = true;
        }
     }
}
