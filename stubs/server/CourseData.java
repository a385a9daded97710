/*
 * Part of the stand-in server (see StubServer): the made-up course set of courses/courses.txt and
 * everything the app downloads of a course, made from it at request time: the course XML, the KML
 * of hole data and map placements, the shape indexes, the tee, fairway and green shapefiles, the
 * per-hole green shapes zip and a plain image per hole.
 *
 * Geometry: each hole runs from its tee along its bearing for its yards to the green's centre; the
 * next hole's tee lies 40 yards to the right of that green. Each hole's image is a square, north
 * up, centred between tee and green with 50 yards to spare, placed as the app's map views read a
 * TLBR block: LEFT and RIGHT the latitudes of the image's top and bottom rows, TOP and BOTTOM the
 * longitudes of its left and right columns, no rotation.
 */
package server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class CourseData {

    /** Pixels of each side of a hole image. */
    static final int IMAGE_SIZE = 400;
    static final double GREEN_RADIUS = 15;

    static String countryCode, state, countryName, city, zip;
    static final Map<String, Course> courses = new LinkedHashMap<String, Course>();

    static final class Tee {
        String name, color;
        double share, rating, slope;
    }

    static final class Hole {
        int number, par, yards, handicap;
        double bearing, teeLat, teeLon, greenLat, greenLon;

        /** The point along yards towards the green and across yards to its right, as {lat, lon}. */
        double[] at(double along, double across) {
            double b = Math.toRadians(bearing);
            double east = (along * Math.sin(b) + across * Math.cos(b)) * 0.9144;
            double north = (along * Math.cos(b) - across * Math.sin(b)) * 0.9144;
            // Metres per degree on the WGS84 ellipsoid, which the app's distances use.
            double lat = Math.toRadians(teeLat);
            return new double[] {teeLat + north / (111132.92 - 559.82 * Math.cos(2 * lat) + 1.175 * Math.cos(4 * lat)),
                    teeLon + east / (111412.84 * Math.cos(lat) - 93.5 * Math.cos(3 * lat))};
        }

        /** The rectangle from along0 to along1 and halfWidth to each side, clockwise. */
        double[][] band(double along0, double along1, double halfWidth) {
            return new double[][] {at(along0, -halfWidth), at(along1, -halfWidth), at(along1, halfWidth),
                    at(along0, halfWidth), at(along0, -halfWidth)};
        }

        double[][] tee() {
            return band(-8, 8, 6);
        }

        double[][] fairway() {
            return band(yards * 0.35, yards - GREEN_RADIUS, 20);
        }

        /** The green, a circle around its centre, clockwise. */
        double[][] green() {
            double[][] ring = new double[17][];
            for (int i = 0; i <= 16; i++) {
                double a = Math.toRadians(i * 22.5);
                ring[i] = at(yards + GREEN_RADIUS * Math.cos(a), GREEN_RADIUS * Math.sin(a));
            }
            return ring;
        }

        /** The image placement {top, left, bottom, right}: west longitude, north latitude, east, south. */
        double[] placement() {
            double[] middle = at(yards / 2.0, 0);
            double halfLat = (yards / 2.0 + 50) * 0.9144 / 111320.0;
            double halfLon = halfLat / Math.cos(Math.toRadians(middle[0]));
            return new double[] {middle[1] - halfLon, middle[0] + halfLat, middle[1] + halfLon, middle[0] - halfLat};
        }
    }

    static final class Course {
        String id, name, facilityId, address;
        /** hasPB: 1 when the course has a playbook. */
        String playbook;
        /** 1 when the course has fly-over (elevation) data, as its details tell. */
        String flyover;
        final List<Tee> tees = new ArrayList<Tee>();
        final List<Hole> holes = new ArrayList<Hole>();
        /** For a course combined from two nines, their ids; else null. */
        String[] parts;

        int yards() {
            int yards = 0;
            for (Hole hole : holes)
                yards += hole.yards;
            return yards;
        }

        int par() {
            int par = 0;
            for (Hole hole : holes)
                par += hole.par;
            return par;
        }
    }

    static Course get(String id) {
        load();
        return courses.get(id == null ? "" : id.trim());
    }

    static synchronized void load() {
        if (!courses.isEmpty())
            return;
        try {
            Course course = null;
            for (String line : readText().split("\n")) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                String key = line.substring(0, line.indexOf(' '));
                String[] f = line.substring(key.length()).split("\\|");
                for (int i = 0; i < f.length; i++)
                    f[i] = f[i].trim();
                if (key.equals("place")) {
                    countryCode = f[0];
                    state = f[1];
                    countryName = f[2];
                    city = f[3];
                    zip = f[4];
                } else if (key.equals("course") || key.equals("combined")) {
                    course = new Course();
                    course.id = f[0];
                    course.name = f[1];
                    course.facilityId = f[2];
                    course.address = f[3];
                    course.playbook = f.length > 6 ? f[6] : "0";
                    course.flyover = f.length > 7 ? f[7] : "0";
                    courses.put(course.id, course);
                    if (key.equals("combined")) {
                        course.parts = new String[] {f[4], f[5]};
                        combine(course, courses.get(f[4]), courses.get(f[5]));
                    } else {
                        Hole start = new Hole();
                        start.greenLat = Double.parseDouble(f[4]);
                        start.greenLon = Double.parseDouble(f[5]);
                        course.holes.add(start);
                    }
                } else if (key.equals("tee")) {
                    Tee tee = new Tee();
                    tee.name = f[0];
                    tee.color = f[1];
                    tee.share = Double.parseDouble(f[2]);
                    tee.rating = Double.parseDouble(f[3]);
                    tee.slope = Double.parseDouble(f[4]);
                    course.tees.add(tee);
                } else if (key.equals("h")) {
                    addHole(course, f[0].split("\\s+"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("course data: " + e);
        }
    }

    private static String readText() throws IOException {
        InputStream in = CourseData.class.getResourceAsStream("courses/courses.txt");
        if (in == null)
            return new String(Files.readAllBytes(new File("stubs/server/courses/courses.txt").toPath()), StandardCharsets.UTF_8);
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /**
     * Adds a hole from "par yards handicap bearing", its tee placed after the hole before it; the
     * first hole's tee is the course's start, which the course line left as a placeholder hole.
     */
    private static void addHole(Course course, String[] values) {
        Hole last = course.holes.get(course.holes.size() - 1);
        boolean first = last.number == 0;
        if (first)
            course.holes.clear();
        Hole hole = new Hole();
        hole.number = course.holes.size() + 1;
        hole.par = Integer.parseInt(values[0]);
        hole.yards = Integer.parseInt(values[1]);
        hole.handicap = Integer.parseInt(values[2]);
        hole.bearing = Double.parseDouble(values[3]);
        double[] tee = first ? new double[] {last.greenLat, last.greenLon} : last.at(last.yards, 40);
        hole.teeLat = tee[0];
        hole.teeLon = tee[1];
        double[] green = hole.at(hole.yards, 0);
        hole.greenLat = green[0];
        hole.greenLon = green[1];
        course.holes.add(hole);
    }

    /** The combined course's holes are the two nines' in turn, their handicaps interleaved (odd, even). */
    private static void combine(Course course, Course front, Course back) {
        for (Course part : new Course[] {front, back}) {
            for (Hole partHole : part.holes) {
                Hole hole = new Hole();
                hole.number = course.holes.size() + 1;
                hole.par = partHole.par;
                hole.yards = partHole.yards;
                hole.handicap = partHole.handicap * 2 - (part == front ? 1 : 0);
                hole.bearing = partHole.bearing;
                hole.teeLat = partHole.teeLat;
                hole.teeLon = partHole.teeLon;
                hole.greenLat = partHole.greenLat;
                hole.greenLon = partHole.greenLon;
                course.holes.add(hole);
            }
        }
        for (int i = 0; i < front.tees.size(); i++) {
            Tee tee = new Tee();
            tee.name = front.tees.get(i).name;
            tee.color = front.tees.get(i).color;
            tee.share = front.tees.get(i).share;
            tee.rating = front.tees.get(i).rating + back.tees.get(i).rating;
            tee.slope = Math.round((front.tees.get(i).slope + back.tees.get(i).slope) / 2);
            course.tees.add(tee);
        }
    }

    static String coordinate(double value) {
        return String.format(java.util.Locale.US, "%.6f", value);
    }

    // ---------------------------------------------------------------------------------------
    // The course's files

    /** The Course element CourseXmlHandler reads: pars, handicaps, and each hole's green and tee centre. */
    static String courseXml(Course course) {
        StringBuilder par = new StringBuilder("<Par>");
        StringBuilder handicap = new StringBuilder("<Handicap>");
        StringBuilder centres = new StringBuilder();
        for (Hole hole : course.holes) {
            par.append("<name>hole_").append(hole.number).append("</name><parValue>").append(hole.par).append("</parValue>");
            handicap.append("<name>hole_").append(hole.number).append("</name><handicapValue>").append(hole.handicap)
                    .append("</handicapValue>");
            centres.append("<Hole num=\"").append(hole.number).append("\" greenLat=\"").append(coordinate(hole.greenLat))
                    .append("\" greenLon=\"").append(coordinate(hole.greenLon)).append("\" greenDepth=\"")
                    .append((int) (2 * GREEN_RADIUS)).append("\" teeLat=\"").append(coordinate(hole.teeLat))
                    .append("\" teeLon=\"").append(coordinate(hole.teeLon)).append("\"/>");
        }
        return "<Course cid=\"" + course.id + "\" name=\"" + StubServer.escape(course.name) + "\" hcount=\""
                + course.holes.size() + "\">" + par + "</Par>" + handicap + "</Handicap>" + centres + "</Course>";
    }

    /** The GetCourseKML reply's KML (KmlHandler): hole data and, when asked, the images' placements. */
    static String kml(Course course, boolean bounds) {
        StringBuilder kml = new StringBuilder("<KML><CourseName>" + StubServer.escape(course.name) + "</CourseName><CourseInfo>Par "
                + course.par() + ", " + course.yards() + " yards</CourseInfo>");
        for (Hole hole : course.holes) {
            kml.append("<HoleData><HoleNumber>").append(hole.number).append("</HoleNumber><Par>").append(hole.par)
                    .append("</Par><Handicap>").append(hole.handicap).append("</Handicap><Yardage>").append(hole.yards)
                    .append("</Yardage></HoleData>");
        }
        for (Hole hole : bounds ? course.holes : new ArrayList<Hole>()) {
            double[] p = hole.placement();
            kml.append("<TLBR><Hole>").append(hole.number).append("</Hole><TOP>").append(coordinate(p[0]))
                    .append("</TOP><LEFT>").append(coordinate(p[1])).append("</LEFT><BOTTOM>").append(coordinate(p[2]))
                    .append("</BOTTOM><RIGHT>").append(coordinate(p[3])).append("</RIGHT><RotationAngle>0</RotationAngle><OrgSize>")
                    .append(IMAGE_SIZE).append(',').append(IMAGE_SIZE).append("</OrgSize><PointAdj>0,0</PointAdj></TLBR>");
        }
        return kml.append("</KML>").toString();
    }

    /** The hole of each record of the three shapefiles (one record per hole, in order), as HoleLayoutHandler reads them. */
    static String shapeIndexes(Course course) {
        StringBuilder holes = new StringBuilder();
        for (Hole hole : course.holes)
            holes.append("<hlno>").append(hole.number).append("</hlno>");
        return "<teebox>" + holes + "</teebox><fairway>" + holes + "</fairway><green>" + holes + "</green><bunker></bunker>";
    }

    /** ShapeType 1 tee boxes, 2 fairways, 3 greens: one polygon per hole. */
    static byte[] shapefile(Course course, int shapeType) {
        List<double[][]> polygons = new ArrayList<double[][]>();
        for (Hole hole : course.holes)
            polygons.add(shapeType == 1 ? hole.tee() : shapeType == 2 ? hole.fairway() : hole.green());
        return shapefile(polygons);
    }

    /** A zip of H<n>.shp, each the green of hole n (plain shapefiles: see CourseServices). */
    static byte[] greenShapes(Course course) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Hole hole : course.holes) {
            zip.putNextEntry(new ZipEntry("H" + hole.number + ".shp"));
            List<double[][]> green = new ArrayList<double[][]>();
            green.add(hole.green());
            zip.write(shapefile(green));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** A polygon shapefile: polygons of {lat, lon} points, written as x = longitude, y = latitude. */
    static byte[] shapefile(List<double[][]> polygons) {
        int length = 100;
        for (double[][] polygon : polygons)
            length += 8 + 44 + 4 + 16 * polygon.length;
        ByteBuffer out = ByteBuffer.allocate(length);
        out.order(ByteOrder.BIG_ENDIAN).putInt(9994).put(new byte[20]).putInt(length / 2);
        out.order(ByteOrder.LITTLE_ENDIAN).putInt(1000).putInt(5);
        putBounds(out, polygons.toArray(new double[0][][]));
        out.put(new byte[32]);
        int record = 1;
        for (double[][] polygon : polygons) {
            out.order(ByteOrder.BIG_ENDIAN).putInt(record++).putInt((44 + 4 + 16 * polygon.length) / 2);
            out.order(ByteOrder.LITTLE_ENDIAN).putInt(5);
            putBounds(out, new double[][][] {polygon});
            out.putInt(1).putInt(polygon.length).putInt(0);
            for (double[] point : polygon)
                out.putDouble(point[1]).putDouble(point[0]);
        }
        return out.array();
    }

    private static void putBounds(ByteBuffer out, double[][][] polygons) {
        double minX = 180, minY = 90, maxX = -180, maxY = -90;
        for (double[][] polygon : polygons) {
            for (double[] point : polygon) {
                minX = Math.min(minX, point[1]);
                maxX = Math.max(maxX, point[1]);
                minY = Math.min(minY, point[0]);
                maxY = Math.max(maxY, point[0]);
            }
        }
        out.putDouble(minX).putDouble(minY).putDouble(maxX).putDouble(maxY);
    }

    /** The hole's image: rough, the fairway, the green and the tee drawn where its placement puts them. */
    static byte[] holeImage(Hole hole) throws IOException {
        BufferedImage image = new BufferedImage(IMAGE_SIZE, IMAGE_SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0x2F6B34));
        g.fillRect(0, 0, IMAGE_SIZE, IMAGE_SIZE);
        double[] p = hole.placement();
        fill(g, p, hole.fairway(), new Color(0x5FA84C));
        fill(g, p, hole.green(), new Color(0x9BE07F));
        fill(g, p, hole.tee(), new Color(0xF2F2F2));
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(2));
        g.draw(path(p, hole.green()));
        g.draw(path(p, hole.band(-14, 14, 12)));
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static void fill(Graphics2D g, double[] placement, double[][] polygon, Color color) {
        g.setColor(color);
        g.fill(path(placement, polygon));
    }

    private static Path2D path(double[] placement, double[][] polygon) {
        Path2D path = new Path2D.Double();
        for (int i = 0; i < polygon.length; i++) {
            double x = (polygon[i][1] - placement[0]) / (placement[2] - placement[0]) * IMAGE_SIZE;
            double y = (polygon[i][0] - placement[1]) / (placement[3] - placement[1]) * IMAGE_SIZE;
            if (i == 0)
                path.moveTo(x, y);
            else
                path.lineTo(x, y);
        }
        path.closePath();
        return path;
    }
}
