package app.maps;

/**
 * Held by TaldaTraApp.mapManager.
 */
public class MapManager {
}
