package map;

/**
 * Display options handed to HoleMapView's constructor.
 */
public class ViewConfig {
}
