/*
 * Reads a course-details reply by SAX: characters buffers text, startElement and endElement reset
 * the buffer, and endElement passes each element's text to handleElement by its closing tag's
 * local name. The raw GetCourseDetailsBySeqNoResult text is logged and kept. Status, ErrorCode and
 * Description give the reply's outcome, and the short course tags fill the one CourseItem that
 * getCourse returns.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.logging.Logger2;
import util.NumberParser;
import model.CourseItem;

public class CourseBySeqNoHandler extends DefaultHandler {
    private String currentElement = "";
    private StringBuilder text = new StringBuilder();
    private boolean success = false;
    private int errorCode = 0;
    private String description = "";
    private String courseDetails = "";
    /**
     * One course serves the whole parse: if the reply holds several course entries, each tag
     * overwrites the field set by the entry before, so the last value wins.
     */
    private CourseItem course = new CourseItem();

    private void handleElement(String localName, String value) {
        // Matched on the closing tag, so value holds only the text seen since the later of the
        // element's start tag and the end tag before it.
        if(localName.equalsIgnoreCase("GetCourseDetailsBySeqNoResult")) {
            Logger2.logInfo("COURSE_DETAILS", value);
            courseDetails = value;
        } else if("Status".equalsIgnoreCase(localName)) {
            // Any letter case counts, so "success" and "SUCCESS" both set the flag, and no other
            // value clears it once set.
            if("Success".equalsIgnoreCase(value))
                success = true;
        } else if("ErrorCode".equalsIgnoreCase(localName)) {
            setErrorCode(NumberParser.parseInt(value));
        } else if("Description".equalsIgnoreCase(localName)) {
            setDescription(value);
        } else if("C".equalsIgnoreCase(localName)) {
            course.id = value;
        } else if("N".equalsIgnoreCase(localName)) {
            course.name = value;
        } else if("S".equalsIgnoreCase(localName)) {
            course.state = value;
        } else if("HL".equalsIgnoreCase(localName)) {
            // HL, LT, LN, GNFId and hasPB go through NumberParser, so the text "18" becomes the
            // int 18 and "33.45" becomes the double 33.45.
            course.holeCount = NumberParser.parseInt(value);
        } else if("LT".equalsIgnoreCase(localName)) {
            course.latitude = NumberParser.parseDouble(value);
        } else if("LN".equalsIgnoreCase(localName)) {
            course.longitude = NumberParser.parseDouble(value);
        } else if("GNFId".equalsIgnoreCase(localName)) {
            course.facilityId = NumberParser.parseInt(value);
        } else if("hasPB".equalsIgnoreCase(localName)) {
            course.hasPb = NumberParser.parseInt(value);
        }
    }

    public CourseItem getCourse() {
        return course;
    }

    public String getCourseDetails() {
        return courseDetails;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        text.append(ch, start, length);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;

    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
        if(text != null) {
            String textVal = text.toString();
            // A fresh buffer here keeps a parent element from receiving its last child's text; the
            // parent sees only the text after that child's end tag.
            text = new StringBuilder();
            handleElement(localName, textVal);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        currentElement = localName;
        text = new StringBuilder();
    }
}
