package app.model;

/**
 * An entry of the tee-time search list: its id ("Header", "Footer", "google" for a place
 * prediction, or a facility id) and the text shown for it.
 */
public class AutocompleteItem {
    private String id;
    private String name;

    public AutocompleteItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
