package app.parser;

import java.util.Vector;

import golf.xml.HoleLayoutHandler;

/**
 * Reads a course's shapes.xml, the GetShapeSpatialIndexes answer (teebox, fairway, green and
 * bunker sections of hlno hole numbers), with HoleLayoutHandler. The three lists go to ShapeStore,
 * which indexes the teebox, fairway and green shape files by them.
 */
public class ShapesXmlHandler extends HoleLayoutHandler {

    /** The teebox hole numbers: the tee shapes are the third shape file next to greens and fairways. */
    public Vector<Integer> getHazards() {
        return getTeeboxes();
    }
}
