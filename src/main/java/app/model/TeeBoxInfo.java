package app.model;

/**
 * Front and back distances of a tee box, kept as strings in the current unit
 * (CourseUtils.convertToMeters / convertToYards convert them in place).
 */
public class TeeBoxInfo {
    public String frontDistance;
    public String backDistance;
}
