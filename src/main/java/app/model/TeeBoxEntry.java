package app.model;

/**
 * A tee box row of TeeBoxActivity: its name and the text after "=" (slope / rating).
 */
public class TeeBoxEntry {
	public String name;
	public String slop;

	public TeeBoxEntry(String name, String slop) {
		this.name = name;
		this.slop = slop;
	}
}
