/*
 * Gathers a bounds string from a SAX parse. startElement records the open element's local name,
 * and characters appends text while that name is GetCourseEZGOBoundsResult, in any letter case.
 */
package golf.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Keeps the text of GetCourseEZGOBoundsResult; if the parser splits it into chunks, the chunks
 * are joined.
 */
public class CourseBoundsHandler extends DefaultHandler {

    private String currentElement = "";

    /**
     * Starts empty and is never reset, so use one handler per parse; a second parse would append
     * to the first result.
     */
    private String bounds = "";

    private void setBounds(String bounds) {
        this.bounds = bounds;
    }

    public String getBounds() {
        return bounds;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String s = new String(ch, start, length);
        if(currentElement.equalsIgnoreCase("GetCourseEZGOBoundsResult"))
            setBounds(bounds + s);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        currentElement = localName;
    }
}
