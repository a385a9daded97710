package golf.model;

import java.util.Vector;

import coursedata.Hazard;
import map.MapTransform;
import model.HoleRecord;

/**
 * A course as parsed from the course KML (KmlHandler, CourseMapHandler): its holes, one hazard
 * entry and one map placement per hole, and the putt and green view placements.
 */
public class CourseData2 {
    public String id;
    public String name;
    public String info;
    public Vector<HoleRecord> holes;
    public Vector<Hazard> hazards;
    public Vector<MapTransform> maps;
    public Vector<MapTransform> puttViews;
    public Vector<MapTransform> greenViews;
}
