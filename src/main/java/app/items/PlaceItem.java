package app.items;

/**
 * An entry of the country/state pick lists: display name, code and type (1 country, 2 state).
 */
public class PlaceItem {
    public String name;
    public String code;
    public int type;

    public PlaceItem(String name, String code, int type) {
        this.name = name;
        this.code = code;
        this.type = type;
    }
}
