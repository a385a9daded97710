/*
 * Reads a reply's Status and CHOutput element text during SAX parsing. A Status of Success, in any
 * letter case, marks success, and the CHOutput text is kept for getOutput. startElement records
 * which element is open, endElement clears it, and characters acts only on the element so
 * recorded.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChOutputHandler extends DefaultHandler {

    private String currentElement = "";
    private String output = "";
    private boolean successful = false;

    public String getOutput() {
        return output;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String text = new String(ch, start, length);
        if(currentElement.equalsIgnoreCase("Status")) {
            if(text.equalsIgnoreCase("Success"))
                successful = true;
        }
        if(currentElement.equalsIgnoreCase("CHOutput")) {
            output = text;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        currentElement = localName;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Clearing the name stops whitespace between a closing tag and the next start tag from
        // replacing output.
        currentElement = "";
    }
}
