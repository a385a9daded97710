/*
 * Reads an overall golf analysis summary whose GetGDAnalysisOverallSummaryResult element carries
 * an inner XML document as text. characters buffers that text, and when an element closes,
 * handleElement passes it together with this handler to CourseUtils.parseXml. During that inner
 * pass, characters stores Status on the instance and the seven stat values and Description in
 * static fields. Because those fields are static, every instance shares them, they stay readable
 * through the static getters after parsing, and each later parse overwrites them.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.util.CourseUtils;

public class GolfStatsHandler extends DefaultHandler
{
    private String currentElement = "";
    private String status;
    /**
     * Static, so these values outlive the handler instance and are replaced by any parse that
     * meets the element.
     */
    private static String drivingAccuracy;
    private static String greenInRegulation;
    private static String totalPutting;
    private static String drivingDistance;
    private static String chipping;
    private static String pitching;
    private static String bunkerPlay;
    private static String description = "";
    
    
    private String result = "";
    private String summary = "";
    /**
     * Only text inside the outer result element is appended here; endElement takes it and starts a
     * new buffer at every closing tag.
     */
    private StringBuilder textBuffer = new StringBuilder();
    private boolean nestedElement = false;
    
    public static String getBunkerPlay() {
                return bunkerPlay;
    }
 
    public static String getChipping() {
                return chipping;
    }

    public static String getDrivingAccuracy() {
                return drivingAccuracy;
    }

    public static String getDrivingDistance() {
                return drivingDistance;
    }

    public static String getDescription() {
                return description;
    }

    public static String getGreenInRegulation() {
                return greenInRegulation;
    }

    public static String getPitching() {
                return pitching;
    }

    public static String getTotalPutting() {
                return totalPutting;
    }
    
    private int level = 0;
    
    // the summary result wraps an inner XML document, which is parsed with this handler again
    private void handleElement(final String localname, final String contents) {
        // The test uses currentElement, the element opened last, not the closing name. It
        // therefore matches when the result element closes with no child started inside it. During
        // the inner parse currentElement takes the inner element names, so this branch runs again
        // only if the inner document contains an element of the same name.
        if (currentElement.equalsIgnoreCase("GetGDAnalysisOverallSummaryResult")){
            summary = contents;
            CourseUtils.parseXml(contents, this);
        }

    }
    
    public String getStatus() {
                return status;
    }
 
    public void characters(char[] ch, int start, int length) throws SAXException 
  	{
		super.characters(ch, start, length);
        final String contents = new String(ch, start,length);
        
        // Text of the outer result element is collected in textBuffer. The stat names are matched
        // case-sensitively, unlike handlers that use equalsIgnoreCase.
        if (!currentElement.equals("GetGDAnalysisOverallSummaryResult")) {
        	// Each characters call overwrites the field, so if the parser delivers one value in
        	// several calls, only the last piece is kept.
        	if(currentElement.equals("Status")) {
                                status = contents;
                } else if(currentElement.equals("DrivingAccuracy")) {
                                drivingAccuracy = contents;
                } else if(currentElement.equals("GreenInRegulation")) {
                                greenInRegulation = contents;
                } else if(currentElement.equals("TotalPutting")) {
                                totalPutting = contents;
                } else if(currentElement.equals("DrivingDistance")) {
                                drivingDistance = contents;
                } else if(currentElement.equals("Chipping")) {
                                chipping = contents;
                } else if(currentElement.equals("Pitching")) {
                                pitching = contents;
                } else if(currentElement.equals("BunkerPlay")) {
                                bunkerPlay = contents;
                }
                else if(currentElement.equals("Description")) {
                                description = contents;
                }
        } else {
            textBuffer.append(contents);
        }
    }
  
    // called at the end of every tag found in xml file
    public void endElement(String uri,String localName,String qName)
                throws SAXException {
  
        // Get the element Data ....
        super.endElement(uri,localName,qName);
        
        if(textBuffer != null) {
         
            final String textInsideElement = textBuffer.toString();
            // The buffer is replaced before handleElement runs, so the inner parse, which reuses
            // this handler and its buffer, starts empty.
            textBuffer = new StringBuilder();
            handleElement(localName, textInsideElement);
        }
        
    }
  
    public void startElement(final String uri, final String localName,String qName, final Attributes attributes) throws SAXException 
    {
    	super.startElement(uri, localName, qName, attributes);
        currentElement = localName;
    }

	public GolfStatsHandler()
	{			
	}
}
