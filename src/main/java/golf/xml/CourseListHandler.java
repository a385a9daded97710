/*
 * Builds course summaries from a course-list reply into a Vector that the caller passes in. Each
 * CS start tag makes a new summary and appends it at once. Each later closing tag writes its
 * buffered text into that latest summary by tag name, so the list grows as parsing runs. Text is
 * buffered between tags and replaced at every start and end tag.
 */
package golf.xml;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.logging.Logger2;
import app.util.CourseUtils;
import util.NumberParser;
import model.CourseSummary;

public class CourseListHandler extends DefaultHandler {
    private String currentElement = "";
    private String description = "";
    private StringBuilder text = new StringBuilder();
    private CourseSummary currentCourse = null;

    /**
     * These tag names are compared, in any letter case, against each closing tag's local name.
     */
    private final String tagC = "C";
    private final String tagN = "N";
    private final String tagCN = "CN";
    private final String tagS = "S";
    private final String tagCT = "CT";
    private final String tagCS = "CS";
    private final String tagHL = "HL";
    private final String tagLT = "LT";
    private final String tagLN = "LN";
    private final String tagHasPb = "hasPB";
    private final String tagGnfId = "GNFId";
    private final String tagAddr = "ADDR";
    private final String tagEv = "EV";

    /**
     * Owned by the caller; summaries are appended and never removed, so existing entries stay
     * ahead of the new ones.
     */
    private Vector<CourseSummary> courses;

    public CourseListHandler(Vector<CourseSummary> courses) {
        this.courses = courses;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) {
        String value = text.toString();
        text = new StringBuilder();
        // Every value passes through this step first, so "Hill #amp# Dale" becomes "Hill & Dale"
        // before it is stored.
        value = CourseUtils.replaceAll(value, "#amp#", "&");
        // Precondition: course field tags must come after a CS start tag, since currentCourse
        // starts null and is only set there.
        if (localName.equalsIgnoreCase(tagC)) {
            currentCourse.courseId = value;
        } else if (localName.equalsIgnoreCase(tagN)) {
            currentCourse.name = value;
        } else if (localName.equalsIgnoreCase(tagCN)) {
            currentCourse.cnName = value;
        } else if (localName.equalsIgnoreCase(tagS)) {
            currentCourse.state = value;
        } else if (localName.equalsIgnoreCase(tagCT)) {
            currentCourse.city = value;
        } else if (localName.equalsIgnoreCase(tagHL)) {
            // A blank hole count such as "  " stores 0 and logs the course's name and id instead
            // of being parsed.
            if (value != null && value.trim().length() > 0) {
                currentCourse.holeCount = NumberParser.parseInt(value);
            } else {
                currentCourse.holeCount = 0;
                Logger2.log("Course " + currentCourse.name
                        + " (" + currentCourse.courseId + ") has no hole count");
            }
        } else if (localName.equalsIgnoreCase(tagLT)) {
            currentCourse.latitude = value;
        } else if (localName.equalsIgnoreCase(tagLN)) {
            currentCourse.longitude = value;
        } else if (localName.equalsIgnoreCase("Description")) {
            description = value;
        } else if (localName.equalsIgnoreCase(tagHasPb)) {
            currentCourse.playbookFlag = NumberParser.parseInt(value);
        } else if (localName.equalsIgnoreCase(tagGnfId)) {
            currentCourse.facilityId = NumberParser.parseInt(value);
        } else if (localName.equalsIgnoreCase(tagAddr)) {
            currentCourse.address = value;
        } else if (localName.equalsIgnoreCase(tagEv)) {
            currentCourse.teeTimesFlag = NumberParser.parseInt(value);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        currentElement = localName;
        text = new StringBuilder();
        if (localName.equalsIgnoreCase(tagCS)) {
            currentCourse = new CourseSummary();
            courses.add(currentCourse);
        }

    }
}
