/*
 * Reads a forgot-password reply by SAX, buffering text between tags and handing each closing tag's
 * name and text to handleElement. Status, ErrorCode and Description set the success flag, the
 * error code and the message that isSuccess and getMessage return. The ForgotPasswordResult text
 * is kept and handed to CourseUtils.parseXml together with this same handler.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.util.CourseUtils;
import util.NumberParser;

public class ForgotPasswordHandler extends DefaultHandler {
    private String currentElement = "";
    private String note = "";
    private String resultText = "";
    private StringBuilder text = new StringBuilder();

    private boolean success = false;
    private int errorCode = 0;
    private String message = "";

    private void handleElement(String localName, String value) {
        // This test uses currentElement, the last element started, rather than the closing tag's
        // name, so it matches when ForgotPasswordResult closes with no child element opened inside
        // it.
        if(currentElement.equalsIgnoreCase("ForgotPasswordResult")) {
            resultText = value;
            CourseUtils.parseXml(value, this);
        } else if("Status".equalsIgnoreCase(localName)) {
            // "Success" in any letter case sets the flag, and nothing here clears it.
            if("Success".equalsIgnoreCase(value))
                success = true;
        } else if("ErrorCode".equalsIgnoreCase(localName)) {
            setErrorCode(NumberParser.parseInt(value));
        } else if("Description".equalsIgnoreCase(localName)) {
            setMessage(value);
        }
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        text.append(ch, start, length);
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException {
        super.endElement(uri, localName, name);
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
        // Each start tag empties the buffer, so an element's value is the text since the later of
        // its start tag and the previous end tag.
        text = new StringBuilder();
    }
}
