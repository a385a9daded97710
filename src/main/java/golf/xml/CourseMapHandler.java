/*
 * Reads a course map response made of plain text results (CHOutput through CHOutput4) and a KML
 * section. Inside KML, PuttView and GreenView blocks hold TLBR entries that become MapTransform
 * objects, which are added to the CourseData2 given to the constructor. characters accumulates
 * text in textBuffer, and endElement consumes and resets it at every closing tag. startElement
 * sets the inside flags and creates the MapTransform for each TLBR; endElement fills that
 * transform from its child elements and files it under the enclosing view when the TLBR closes.
 */
package golf.xml;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import util.NumberParser;
import golf.model.CourseData2;
import map.MapTransform;

public class CourseMapHandler extends DefaultHandler
{ 
     private String status = "";
     private String description = "";
     private String currentElement = "";
     private boolean insideKml = false;
     private boolean insideHole = false;
     private boolean insidePuttView = false;
     private boolean insideGreenView = false;
     
     private String chOutput = "";
     private String chOutput1 = "";
     private String chOutput2Second = "";
     private String chOutput2First = "";
     private String chOutput4Part = "";
     private String chOutput2Third = "";     
     private CourseData2 course = null;
     /**
      * Holds all text since the last end tag; it is not emptied at start tags, so whitespace
      * before a child's start tag becomes part of that child's text.
      */
     private StringBuilder textBuffer = new StringBuilder();
     /**
      * The transform being filled between a TLBR start tag and its end tag; it is null outside
      * that span.
      */
     private MapTransform currentHole = null;
     
     public String getChOutput()
     {
    	 return chOutput;
     }
     
     public String getChOutput1()
     {
    	 return chOutput1;
     }
     
     public String getChOutput3() {
		return chOutput3;
	}

	private String chOutput3 = "";
     private String chOutput4 = "";
     
     public CourseMapHandler(CourseData2 course)
     {
    	 this.course = course;
     }
     
     public void characters(char[] ch, int start, int length) 
	   {
       textBuffer.append(ch, start, length);
	   }
 
     public String getChOutput2Second() {
		return chOutput2Second;
	}

     public String getChOutput4Part(){
    	 return chOutput4Part;
     }
     
     public void endElement(String uri, String localName, String qName) throws SAXException 
     {
     	super.endElement(uri, localName, qName);

     	// Each element's text is whatever arrived since the previous end tag, because the buffer
     	// is taken and replaced here on every close.
     	String textInsideElement = textBuffer.toString();
    	textBuffer = new StringBuilder();
             
     	if(localName.equalsIgnoreCase("KML")){
     		insideKml = false;
     	} else if (localName.equalsIgnoreCase("TLBR") && insideKml) {
     		insideHole = false;
     		
     		// A TLBR is added to puttViews while a PuttView is open, otherwise to greenViews while
     		// a GreenView is open, and is left out if neither is open.
     		if (insidePuttView)
     			course.puttViews.add(currentHole);
     		else if (insideGreenView)
     			course.greenViews.add(currentHole);
     		
     		currentHole = null;
     	} else if (localName.equalsIgnoreCase("Status")) {
                     status = textInsideElement;
     	} else if (localName.equalsIgnoreCase("Description")) {
                     description = textInsideElement;
     	} else if (localName.equalsIgnoreCase("CHOutput")) {
                       chOutput = textInsideElement;
     	} else if (localName.equalsIgnoreCase("CHOutput1")) {
                       chOutput1 = textInsideElement;
     	} else if (localName.equalsIgnoreCase("CHOutput2")) {
    		 // parts are separated by "*|*"
    		 String c = textInsideElement.replace("*|*", "#sep#");
    		 // Needs at least two parts; a third and a fourth are read when present. Example:
    		 // "a*|*b*|*c*|*d" gives First a, Second b, Third c and 4Part d.
    		 String[] split = c.split("#sep#");
    		 chOutput2First = split[0];
    		 chOutput2Second = split[1];
    		 
    		 // With only two parts, chOutput2Third and chOutput4Part keep their previous values,
    		 // which are empty strings at the start.
    		 if (split.length > 2) {
	    		 chOutput2Third = split[2];
	    		 if (split.length > 3) {
	    			 chOutput4Part = split[3];
	    		 }
    		 }
     	} else if (localName.equalsIgnoreCase("PuttView")) {
     		insidePuttView = false;
     	} else if (localName.equalsIgnoreCase("GreenView")) {
     		insideGreenView =  false;
     	} else if (localName.equalsIgnoreCase("Hole") && insideHole) {
     		// The child values are applied only while insideHole is set, that is between a TLBR
     		// start and end, where currentHole is not null.
     		currentHole.hole = NumberParser.parseInt(textInsideElement);
     	} else if (localName.equalsIgnoreCase("TOP") && insideHole) {
    		currentHole.top = NumberParser.parseDouble(textInsideElement);
     	} else if (localName.equalsIgnoreCase("LEFT") && insideHole) {
    		currentHole.left = NumberParser.parseDouble(textInsideElement);
     	} else if (localName.equalsIgnoreCase("BOTTOM") && insideHole) {
    		currentHole.bottom = NumberParser.parseDouble(textInsideElement);
     	} else if (localName.equalsIgnoreCase("RIGHT") && insideHole) {
    		currentHole.right = NumberParser.parseDouble(textInsideElement);
     	} else if (localName.equalsIgnoreCase("RotationAngle") && insideHole) {
    		currentHole.rotation = NumberParser.parseDouble(textInsideElement);
     	} else if (localName.equalsIgnoreCase("OrgSize") && insideHole) {
    		// OrgSize has the form "width,height": "640,480" gives width 640 and height 480, with
    		// the text before the first comma as width and everything after it as height.
    		String first = textInsideElement.substring(0, textInsideElement.indexOf(','));
    		String second = textInsideElement.substring(textInsideElement.indexOf(',') + 1);
    		currentHole.width = NumberParser.parseInt(first);
    		currentHole.height = NumberParser.parseInt(second);
     	} else if (localName.equalsIgnoreCase("PointAdj") && insideHole) {
    		// PointAdj uses the same comma form for originX and originY, so "12,34" gives 12 and
    		// 34.
    		String first = textInsideElement.substring(0, textInsideElement.indexOf(','));
    		String second = textInsideElement.substring(textInsideElement.indexOf(',') + 1);
    		currentHole.originX = NumberParser.parseInt(first);
    		currentHole.originY = NumberParser.parseInt(second);
     	} else if (localName.equalsIgnoreCase("CHOutput3")) {
                       chOutput3 = textInsideElement;
     	} else if (localName.equalsIgnoreCase("CHOutput4")) {
                       chOutput4 = textInsideElement;
     	}


     }
     
     public String getChOutput2First() {
		return chOutput2First;
	}

	public String getChOutput2Third() {
		return chOutput2Third;
	}

	@Override
     public void startDocument() throws SAXException 
     {
	    	 super.startDocument();
     }
 
     public void startElement(String uri, String localName, String qName, Attributes attributes) 
     {
    	 currentElement = localName;
    	
    	if(localName.equalsIgnoreCase("KML")){
    		insideKml = true;
    	}else if(currentElement.equalsIgnoreCase("TLBR") && insideKml){
           	insideHole = true;
           	currentHole = new MapTransform();
        } else if(currentElement.equalsIgnoreCase("PuttView") && insideKml){
           	insidePuttView = true;
           	// A new list is created at each PuttView start, so a second PuttView block replaces
           	// the list that course held before; GreenView below works the same way.
           	course.puttViews = new Vector<MapTransform>();
        }else if(currentElement.equalsIgnoreCase("GreenView") && insideKml){
        	insideGreenView = true;
        	course.greenViews = new Vector<MapTransform>();
        }
     }
}
