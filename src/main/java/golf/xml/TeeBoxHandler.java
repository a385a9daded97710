/*
 * Collects tee boxes from tBox start tags, reading their attributes by position; getTeeBoxes sorts
 * that same list in place by rating before returning it.
 */
package golf.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import model.ScoreItem;

public class TeeBoxHandler extends DefaultHandler {
    private ArrayList<ScoreItem> teeBoxes = new ArrayList<ScoreItem>();

    public ArrayList<ScoreItem> getTeeBoxes() {
        // Highest rating first
        Collections.sort(teeBoxes, new  Comparator<ScoreItem>() {
            @Override
            public int compare(ScoreItem arg0, ScoreItem arg1) {
                return Float.valueOf(arg0.getRating()) > Float.valueOf(arg1.getRating()) ? -1
                        : (Float.valueOf(arg0.getRating()) < Float.valueOf(arg1.getRating()) ) ? 1 : 0;
            }
        } );
        return teeBoxes;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if(localName.equals("tBox")) {

            ScoreItem teeBox = new ScoreItem();

            // Attribute positions 1 to 5 give name, tee colour, yardage, rating and slope;
            // position 0 is not read, so the attribute order in the tag matters.
            teeBox.setName(attributes.getValue(1));

            teeBox.setTeeColor(attributes.getValue(2));

            teeBox.setYardage(attributes.getValue(3));

            // A missing rating or slope, for which getValue returns null, becomes "0.0" so the
            // sort can still parse it.
            if (attributes.getValue(4) != null)
                teeBox.setRating(attributes.getValue(4));
            else
                teeBox.setRating("0.0");

            if (attributes.getValue(5) != null)
                teeBox.setSlope(attributes.getValue(5));
            else
                teeBox.setSlope("0.0");



            teeBoxes.add(teeBox);
        }
    }
}
