/*
 * Works as a SAX handler over a Courses document, with three flags tracking where parsing is.
 * inCourses, set at the Courses start tag, gates course and Hole handling, while inPar and
 * inHandicap route name and value elements to setPar or setHandicap. holes holds the current
 * course's records, indexed from zero, and is replaced after each Course closes. The Courses start
 * tag must come first, since it creates courseStore, which the Course start tag and the Courses
 * end tag both use.
 */
package golf.xml;

import android.content.Context;
import android.database.Cursor;

import com.taldatra.app.TaldaTraApp;

import java.util.ArrayList;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.db.tables.CourseTable;
import app.db.tables.HoleDao;
import util.NumberParser;
import model.Champion;
import model.CourseData;
import model.HoleRecord;
import storage.AbstractDao;

/**
 * Stores courses and their holes from a Courses document. Course rows are added at Course start
 * tags, par and handicap go into per-hole records, and those records are saved when each Course
 * closes. A Course's Hole elements give its holes' green and tee centres (and green depth), which
 * the round's distances are measured from; they are not stored in the database.
 */
public class CourseXmlHandler extends DefaultHandler {
    private Context context = null;
    private String courseName = "";
    private String courseId = "";
    private StringBuilder text = new StringBuilder();
    private CourseTable courseStore = null;
    private int holeNumber = 0;
    private int handicapHole = 0;
    /**
     * Index i holds the record for hole i + 1, as addHoles builds them in order.
     */
    private ArrayList<HoleRecord> holes = new ArrayList<HoleRecord>();
    private boolean inCourses = false;
    private boolean inPar = false;
    private boolean inHandicap = false;

    public CourseXmlHandler(Context context) {
        this.context = context;
    }

    /** Course whose holes list also receives every course's hole records, in document order. **/
    private CourseData course = null;

    public CourseXmlHandler(Context context, CourseData course) {
        this(context);
        this.course = course;
    }

    /**
     * Appends hcount blank records with holeNum counting from 0, so hcount="18" adds records
     * numbered 0 to 17. setPar, setHandicap and Hole tags reach these records by hole number minus
     * one. Returns the count.
     */
    private int addHoles(Attributes attributes, int courseId) {
        int holeCount = NumberParser.parseInt(attributes.getValue(attributes.getIndex("hcount")));
        for(int i = 0; i < holeCount; i++) {
            HoleRecord h = new HoleRecord();
            h.courseId = courseId;
            h.holeNum = i;
            h.par = 0;
            h.handicap = 0;
            holes.add(h);
        }
        return holeCount;
    }

    /**
     * Upserts every record of the current course: rows matched by CourseID and HoleNum are
     * updated, and the rest are added, with one existence query per hole.
     */
    private void saveHoles() {
        AbstractDao store = new HoleDao(context);
        for(int i = 0; i < holes.size(); i++) {
            String sqlWhere = "CourseID=" + holes.get(i).courseId
                + " AND HoleNum=" + holes.get(i).holeNum;
            if(recordExists("Holes", "CourseID", sqlWhere)) {
                store.updateWhere(holes.get(i), sqlWhere, null);
            } else {
                store.add(holes.get(i));
            }
        }
        store.reset();
    }

    /**
     * Reads the cid and name attributes of a Course start tag; cid is parsed to an int.
     */
    private Champion readCourseInfo(Attributes attributes) {
        int nameIdx = attributes.getIndex("name");
        int idIdx = attributes.getIndex("cid");
        Champion c = new Champion();
        c.courseId = NumberParser.parseInt(attributes.getValue(idIdx));
        c.name = attributes.getValue(nameIdx);
        return c;
    }

    /**
     * Runs a SELECT built from the arguments on the app's shared database and reports whether any
     * row came back; the cursor is closed before returning.
     */
    private boolean recordExists(String table, String tableField, String whereClause) {
        String sql = "SELECT " + tableField + " FROM " + table + " WHERE " + whereClause;
        Cursor cursor = TaldaTraApp.database.rawQuery(sql, null);
        boolean recordExists = false;
        if(cursor != null) {
            cursor.moveToFirst();
            if(cursor.getCount() > 0)
                recordExists = true;
            cursor.close();
        }
        return recordExists;
    }

    private void setHandicap(int holeNumber, int handicap) {
        // Hole numbers outside 1 to the course's hole count are ignored, so a handicap for hole 19
        // on an 18-hole course changes nothing.
        if(holeNumber > 0 && holeNumber <= holes.size())
            holes.get(holeNumber - 1).handicap = handicap;
    }

    private void setPar(int holeNumber, int par) {
        if(holeNumber > 0 && holeNumber <= holes.size())
            holes.get(holeNumber - 1).par = par;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseId() {
        return courseId;
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        String value = text.toString();
        text = new StringBuilder();
        if(localName.compareToIgnoreCase("Courses") == 0) {
            courseStore.reset();
            courseStore = null;
            inCourses = false;
        } else if(localName.compareToIgnoreCase("Par") == 0) {
            inPar = false;
        } else if(localName.compareToIgnoreCase("Course") == 0) {
            // saveHoles reads holes, so it must run before the list is replaced for the next
            // course.
            saveHoles();
            if(course != null) {
                if(course.holes == null)
                    course.holes = new Vector<HoleRecord>();
                course.holes.addAll(holes);
            }
            // A new list lets the next Course's addHoles start again at index 0.
            holes = new ArrayList<HoleRecord>();
        } else if(inPar) {
            if(localName.compareToIgnoreCase("name") == 0) {
                // Hole names end with "_<number>"
                int val = NumberParser.parseInt(value.substring(value.indexOf('_') + 1));
                // A name of "Hole_7" gives 7, which the following parValue uses, so each name
                // element must come before its value; with no '_', indexOf returns -1 and the
                // whole text is parsed.
                holeNumber = val;
            } else if(localName.compareToIgnoreCase("parValue") == 0) {
                int val = NumberParser.parseInt(value);
                setPar(holeNumber, val);
            }
        } else if(inHandicap) {
            if(localName.compareToIgnoreCase("name") == 0) {
                // Handicap names follow the same suffix rule, and the number is held in
                // handicapHole for the handicapValue that follows.
                int val = NumberParser.parseInt(value.substring(value.indexOf('_') + 1));
                handicapHole = val;
            } else if(localName.compareToIgnoreCase("handicapValue") == 0) {
                int val = NumberParser.parseInt(value);
                setHandicap(handicapHole, val);
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        // The flags are set before the inCourses check, so the Courses tag itself enters that
        // block and matches neither branch.
        if(localName.compareToIgnoreCase("Courses") == 0) {
            courseStore = new CourseTable(context);
            inCourses = true;
        } else if(localName.compareToIgnoreCase("Par") == 0) {
            inPar = true;
        } else if(localName.compareToIgnoreCase("Handicap") == 0) {
            inHandicap = true;
        }

        if(inCourses) {
            if(localName.compareToIgnoreCase("Course") == 0) {
                Champion course = readCourseInfo(attributes);
                String sqlWhere = "CourseID=" + course.courseId;
                // A course that is already stored keeps its row and only new ids are added, yet
                // its hole records are still built and later upserted.
                if(!recordExists("Course", "CourseID", sqlWhere))
                    courseStore.add(course);
                addHoles(attributes, course.courseId);
            } else if(localName.compareToIgnoreCase("Hole") == 0) {
                // <Hole num greenLat greenLon greenDepth teeLat teeLon/>: the centres play measures from
                int n = NumberParser.parseInt(attributes.getValue("num"));
                // Holes are matched by num, so num="1" fills the first record; latitude goes to y
                // and longitude to x.
                if(n > 0 && n <= holes.size()) {
                    HoleRecord h = holes.get(n - 1);
                    h.green.location.y = NumberParser.parseDouble(attributes.getValue("greenLat"));
                    h.green.location.x = NumberParser.parseDouble(attributes.getValue("greenLon"));
                    h.green.depth = NumberParser.parseDouble(attributes.getValue("greenDepth"));
                    h.tee.location.y = NumberParser.parseDouble(attributes.getValue("teeLat"));
                    h.tee.location.x = NumberParser.parseDouble(attributes.getValue("teeLon"));
                }
            }
        }
    }
}
