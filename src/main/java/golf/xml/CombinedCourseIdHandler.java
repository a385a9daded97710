/*
 * Collects one result value from a SAX parse. startElement notes the open element and empties the
 * id when GetCombinedCourseIDResult opens, characters appends only while that element is open, and
 * endElement clears the note. getCombinedCourseId is read after parsing and returns the empty
 * string if the element never appeared or had no text.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Keeps the text of GetCombinedCourseIDResult as a string; if the parser splits it, the chunks
 * are joined.
 */
public class CombinedCourseIdHandler extends DefaultHandler {
    private String currentElement = "";

    private String combinedCourseId = "";

    private void setCombinedCourseId(String combinedCourseId) {
        this.combinedCourseId = combinedCourseId;
    }

    public String getCombinedCourseId() {
        return combinedCourseId;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String s = new String(ch, start, length);
        if(currentElement.equalsIgnoreCase("GetCombinedCourseIDResult"))
            setCombinedCourseId(combinedCourseId + s);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        currentElement = localName;
        // Emptying here keeps a second result element from joining onto the first one's text.
        if(currentElement.equalsIgnoreCase("GetCombinedCourseIDResult"))
            setCombinedCourseId("");

    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Clearing the name keeps whitespace after the closing tag from being appended to the id.
        currentElement = "";
    }
}
