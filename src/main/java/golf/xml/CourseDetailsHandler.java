/*
 * Reads a course-details reply by SAX, buffering text between tags and handing each closing tag's
 * name and text to handleElement. The raw GetCourseDetailsResult text is logged and kept for
 * getCourseDetails. A Status of Success in any case sets the success flag, ErrorCode is parsed to
 * an int, and Description is kept for getDescription.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.logging.Logger2;
import util.NumberParser;

public class CourseDetailsHandler extends DefaultHandler {
    private String currentElement = "";
    private StringBuilder text = new StringBuilder();
    private boolean success = false;
    private int errorCode = 0;
    private String description = "";
    private String courseDetails = "";

    private void handleElement(String localName, String value) {
        // Closing tags are matched in any letter case; elements with other names are ignored,
        // though their text is still taken out of the buffer.
        if(localName.equalsIgnoreCase("GetCourseDetailsResult")) {
            Logger2.logInfo("COURSE_DETAILS", value);
            courseDetails = value;
        } else if("Status".equalsIgnoreCase(localName)) {
            if("Success".equalsIgnoreCase(value))
                success = true;
        } else if("ErrorCode".equalsIgnoreCase(localName)) {
            // NumberParser turns the text "404" into 404 for setErrorCode.
            setErrorCode(NumberParser.parseInt(value));
        } else if("Description".equalsIgnoreCase(localName)) {
            setDescription(value);
        }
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
        // The buffer is read and replaced before dispatch, and replaced at each start tag, so each
        // element sees only the text since the later of its start tag and the previous end tag.
        if(text != null) {
            String textVal = text.toString();
            text = new StringBuilder();
            handleElement(localName, textVal);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        currentElement = localName;
        // Resetting at each start tag means whitespace or text before the element opens is never
        // counted as its value.
        text = new StringBuilder();
    }
}
