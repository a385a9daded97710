/*
 * Works by tracking the open element. startElement records its local name and resets joining,
 * characters acts on Status, CHOutput or Description text, and endElement clears the name.
 * isSuccess and getDescription read the results after parsing.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a reply's Status flag and keeps Description or CHOutput text, whichever element with text
 * arrives last.
 */
public class StatusHandler extends DefaultHandler {
    private String currentElement = "";
    private boolean success = false;
    private String description = "";
    private String note = "";
    private boolean joining = false;

    private void setSuccess(boolean success) {
        this.success = success;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String s = new String(ch, start, length);
        // Element names here are matched exactly, so a "status" element is not read, while the
        // value "success" in any case counts.
        if(currentElement.equals("Status")) {
            if(s.equalsIgnoreCase("Success"))
                setSuccess(true);
        }
        if(currentElement.equals("CHOutput") || currentElement.equals("Description")) {
            // The element's first chunk replaces the earlier text, and later chunks are joined.
            setDescription(joining ? description + s : s);
            joining = true;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        currentElement = localName;
        // Resetting here lets each new CHOutput or Description element start its text afresh
        // instead of extending the one before.
        joining = false;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Clearing the name keeps whitespace after a closing tag from replacing the description.
        currentElement = "";
    }
}
