/*
 * Gathers attribute pairs from every start tag into one map, keyed by attribute local name and
 * logged as it goes. On the GetProfilesResult closing tag, it passes that element's text and this
 * same handler to CourseUtils.parseXml. getProfile looks a key up after parsing.
 */
package golf.xml;

import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.logging.Logger2;
import app.util.CourseUtils;

public class ProfilesHandler extends DefaultHandler {
    private String currentElement = "";
    private StringBuilder text = new StringBuilder();
    /**
     * Insertion-ordered map; a key seen again takes the later value but keeps its first position.
     */
    private LinkedHashMap<String, String> profiles = new LinkedHashMap<String, String>();

    private void handleElement(String localName, String value) {
        if("GetProfilesResult".equalsIgnoreCase(localName)) {
            CourseUtils.parseXml(value, this);
        }
    }

    public String getProfile(String key) {
        String val = profiles.get(key);
        // A missing key gives "" rather than null, so callers need no null check.
        return val == null ? "" : val;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        if(text != null) {
            String textVal = text.toString();
            text = new StringBuilder();
            handleElement(localName, textVal);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        currentElement = localName;
        text = new StringBuilder();
        int len = attributes.getLength();
        for(int i = 0; i < len; i++) {
            profiles.put(attributes.getLocalName(i), attributes.getValue(i));
            Logger2.log(attributes.getLocalName(i) + "=" + attributes.getValue(i));
        }
    }
}
