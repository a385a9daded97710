package app.model;

import java.util.List;

/**
 * FAQ list row: a question (header) or an answer. A header's answers sit in children while it is
 * collapsed; children is null while they are shown in the list.
 */
public class FaqItem {
    public boolean header;
    public String text;
    public List<FaqItem> children;

    public FaqItem(boolean header, String text) {
        this.header = header;
        this.text = text;
    }
}
