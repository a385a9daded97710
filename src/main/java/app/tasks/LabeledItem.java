package app.tasks;

/** Item that provides a label and an id. */
public interface LabeledItem
{
    /** Label of this item */
    String getLabel();

    /** Id of this item */
    int getId();
}
