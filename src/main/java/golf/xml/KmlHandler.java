/*
 * SAX callbacks fill a CourseData2 as the reply streams by. startElement opens the object an
 * element starts (a hole, one of its targets, or a hole map placement), characters gathers text,
 * and endElement reads the gathered text into whichever open object claims it, appending finished
 * holes and placements to the course's vectors. The open objects, the text buffer, the view flag
 * and the last started tag are state shared across callbacks, and a nested parse of text-wrapped
 * KML runs on this same state.
 */
package golf.xml;

import android.content.Context;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import app.util.CourseUtils;
import app.util.PointXY;
import coursedata.Hazard;
import golf.model.CourseData2;
import map.MapTransform;
import model.HoleRecord;
import model.ShotTarget;
import util.NumberParser;

/**
 * Reads a GetCourseKML reply into a CourseData2. The reply's KML:
 * KML > CourseName, CourseInfo; HoleData (one per hole, in order) > HoleNumber, Par, Handicap,
 * Yardage, Target* > Label, Icon, Lat, Lon; TLBR (one per hole, the hole image's placement) > Hole,
 * TOP, LEFT, BOTTOM, RIGHT, RotationAngle, OrgSize "width,height", PointAdj "x,y". TLBR blocks
 * inside PuttView or GreenView belong to CourseMapHandler and are skipped. Each hole also gets a
 * hazard entry. When GetCourseKMLResult holds the KML as text, that text is parsed again with this
 * handler.
 */
public class KmlHandler extends DefaultHandler {
    private Context context;
    private CourseData2 course;
    /**
     * Cleared at every start and end tag, so it holds only the text since the latest tag, which is
     * the value of the leaf being closed.
     */
    private StringBuilder text = new StringBuilder();
    private HoleRecord currentHole = null;
    private ShotTarget currentTarget = null;
    private MapTransform currentMap = null;
    /**
     * True between a PuttView or GreenView start and end; while it is set, TLBR blocks open no map
     * here.
     */
    private boolean insideView = false;
    /**
     * Local name of the most recent start tag, used to tell whether GetCourseKMLResult had child
     * elements.
     */
    private String lastStart = "";

    public KmlHandler(Context context, CourseData2 course) {
        this.context = context;
        this.course = course;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();
        lastStart = localName;
        // Vectors are created only when null, so a second pass over the same course appends to
        // what is already there.
        if (localName.equalsIgnoreCase("KML")) {
            if (course.holes == null)
                course.holes = new Vector<HoleRecord>();
            if (course.hazards == null)
                course.hazards = new Vector<Hazard>();
            if (course.maps == null)
                course.maps = new Vector<MapTransform>();
        } else if (localName.equalsIgnoreCase("PuttView") || localName.equalsIgnoreCase("GreenView")) {
            insideView = true;
        } else if (localName.equalsIgnoreCase("HoleData") && course.holes != null) {
            currentHole = new HoleRecord();
            currentHole.courseId = NumberParser.parseInt(course.id);
        } else if (localName.equalsIgnoreCase("Target") && currentHole != null) {
            currentTarget = new ShotTarget();
            currentTarget.location = new PointXY();
        } else if (localName.equalsIgnoreCase("TLBR") && !insideView && course.maps != null) {
            currentMap = new MapTransform();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Take the value, then clear the buffer so a parent's closing tag does not see its
        // children's text.
        String value = text.toString().trim();
        text = new StringBuilder();
        if (localName.equalsIgnoreCase("GetCourseKMLResult")) {
            // Text only (no child element started inside it): the KML sent as text.
            if (lastStart.equalsIgnoreCase("GetCourseKMLResult") && value.startsWith("<"))
                CourseUtils.parseXml(value, this);
        } else if (localName.equalsIgnoreCase("PuttView") || localName.equalsIgnoreCase("GreenView")) {
            insideView = false;
        } else if (localName.equalsIgnoreCase("CourseName")) {
            course.name = value;
        } else if (localName.equalsIgnoreCase("CourseInfo")) {
            course.info = value;
        } else if (currentTarget != null) {
            if (localName.equalsIgnoreCase("Target")) {
                currentHole.targets.add(currentTarget);
                currentTarget = null;
            } else if (localName.equalsIgnoreCase("Label")) {
                currentTarget.label = value;
            } else if (localName.equalsIgnoreCase("Icon")) {
                currentTarget.icon = value;
            } else if (localName.equalsIgnoreCase("Lat")) {
                // Latitude goes to y and longitude to x.
                currentTarget.location.y = NumberParser.parseDouble(value);
            } else if (localName.equalsIgnoreCase("Lon")) {
                currentTarget.location.x = NumberParser.parseDouble(value);
            }
        } else if (currentHole != null) {
            if (localName.equalsIgnoreCase("HoleData")) {
                course.holes.add(currentHole);
                // One empty hazard per hole keeps hazards index-aligned with holes.
                course.hazards.add(new Hazard());
                currentHole = null;
            } else if (localName.equalsIgnoreCase("HoleNumber")) {
                currentHole.number = NumberParser.parseInt(value);
                // holeNum is zero-based: HoleNumber 3 gives number 3 and holeNum 2.
                currentHole.holeNum = currentHole.number - 1;
            } else if (localName.equalsIgnoreCase("Par")) {
                currentHole.par = NumberParser.parseInt(value);
            } else if (localName.equalsIgnoreCase("Handicap")) {
                currentHole.handicap = NumberParser.parseInt(value);
            } else if (localName.equalsIgnoreCase("Yardage")) {
                currentHole.yardage = NumberParser.parseInt(value);
            }
        } else if (currentMap != null) {
            if (localName.equalsIgnoreCase("TLBR")) {
                course.maps.add(currentMap);
                currentMap = null;
            } else if (localName.equalsIgnoreCase("Hole")) {
                currentMap.hole = NumberParser.parseInt(value);
            } else if (localName.equalsIgnoreCase("TOP")) {
                currentMap.top = NumberParser.parseDouble(value);
            } else if (localName.equalsIgnoreCase("LEFT")) {
                currentMap.left = NumberParser.parseDouble(value);
            } else if (localName.equalsIgnoreCase("BOTTOM")) {
                currentMap.bottom = NumberParser.parseDouble(value);
            } else if (localName.equalsIgnoreCase("RIGHT")) {
                currentMap.right = NumberParser.parseDouble(value);
            } else if (localName.equalsIgnoreCase("RotationAngle")) {
                currentMap.rotation = NumberParser.parseDouble(value);
            } else if (localName.equalsIgnoreCase("OrgSize") && value.indexOf(',') > 0) {
                currentMap.width = NumberParser.parseInt(value.substring(0, value.indexOf(',')));
                currentMap.height = NumberParser.parseInt(value.substring(value.indexOf(',') + 1));
            } else if (localName.equalsIgnoreCase("PointAdj") && value.indexOf(',') > 0) {
                // Same split as OrgSize: "15,20" gives originX 15 and originY 20.
                currentMap.originX = NumberParser.parseInt(value.substring(0, value.indexOf(',')));
                currentMap.originY = NumberParser.parseInt(value.substring(value.indexOf(',') + 1));
            }
        }
    }
}
