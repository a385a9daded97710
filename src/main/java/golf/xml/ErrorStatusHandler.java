/*
 * Reads a reply's Status, ErrorCode, Description and CHOutput text by tracking the open element.
 * startElement records its local name, characters stores text under the matching field, and
 * endElement clears the name so text between elements is not stored. getStatus, getDescription and
 * getOutput return the fields, which are empty when the element is absent.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ErrorStatusHandler extends DefaultHandler {

    private String currentElement = "";

    private String errorCode = "";
    private String description = "";
    private String status = "";
    private String output = "";

    public String getOutput() {
        return output;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String value = new String(ch, start, length);
        // Names match in any letter case, and only one field is set per call.
        if (currentElement.equalsIgnoreCase("Status")) {
            status = value;
        } else if (currentElement.equalsIgnoreCase("ErrorCode")) {
            errorCode = value;
        } else if (currentElement.equalsIgnoreCase("Description")) {
            description = value;
        } else if (currentElement.equalsIgnoreCase("CHOutput")) {
            output = value;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        currentElement = localName;
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        currentElement = "";
    }
}
