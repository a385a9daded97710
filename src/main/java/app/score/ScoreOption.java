package app.score;

/**
 * One choice in a scorecard stat picker: the text shown, the value it stands for, and whether it
 * is the current one (selected 1).
 */
public class ScoreOption {
    private String label;
    private int value;
    private int selected;

    public String getLabel() {
        return label;
    }

    public String label() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public int value() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
