/*
 * Reads a CHOutput reply holding a version code and a JSON list of images. characters buffers
 * CHOutput text, and when that element closes the version code is saved to preferences and each
 * JSON object becomes an UpsellImage in the list that getImages returns.
 */
package golf.xml;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.logging.Logger2;
import util.NumberParser;
import golf.prefs.TaldaTraPrefs;
import model.UpsellImage;

public class ImageListHandler extends DefaultHandler {
    private String currentElement = "";
    private Context context;
    private ArrayList<UpsellImage> images = new ArrayList<UpsellImage>();
    private StringBuilder buffer = new StringBuilder();

    public ImageListHandler(Context context) {
        this.context = context;
    }

    public ArrayList<UpsellImage> getImages() {
        return images;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if(currentElement.equalsIgnoreCase("CHOutput")) {
            buffer.append(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // This tests currentElement, the last element started, so it fires when CHOutput closes
        // with no child tags; clearing it stops later end tags from parsing the buffer again.
        if(currentElement.equalsIgnoreCase("CHOutput")) {
            currentElement = "";
            // Version code and a JSON array of images, separated by '|'
            String s = buffer.toString();
            buffer.setLength(0);
            // Asterisks are dropped and '|' is changed to '#' before splitting, so "12|[...]"
            // gives the parts "12" and "[...]".
            s = s.replace("*", "");
            s = s.replace("|", "#");
            String[] parts = s.split("#");
            TaldaTraPrefs.setIntPrefByKey(context, "versionCode", NumberParser.parseInt(parts[0]));

            JSONArray jsonArray = null;
            // With no second part, as with "12|", where split drops the trailing empty piece, temp
            // is empty, the JSONArray constructor throws, and the catch logs it, leaving images
            // empty.
            String temp = parts.length > 1 ? parts[1].trim() : "";
            try {
                jsonArray = new JSONArray(temp);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject ci = jsonArray.getJSONObject(i);
                    UpsellImage image = new UpsellImage();
                    image.imgId = ci.getInt("ImgId");
                    image.title = ci.getString("Title");
                    image.imageName = ci.getString("ImageName");
                    image.message = ci.getString("Message");
                    image.order = ci.getInt("Order");
                    images.add(image);

                }
            }
            catch(Exception ex) {
                // A bad entry stops the loop, and images already added stay in the list.
                Logger2.log(ex.toString());
            }

       }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        currentElement = localName;
        buffer.setLength(0);
    }
}
