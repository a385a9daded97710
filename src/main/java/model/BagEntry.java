package model;

import data.BagItem;

/**
 * Row of a bag list, wrapping the bag item it shows.
 */
public class BagEntry {
    public BagItem item;

    public BagEntry(BagItem item) {
        this.item = item;
    }
}
