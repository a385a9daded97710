package golf.shapes;

import java.io.IOException;
import java.io.Serializable;

public class ShapeHeader implements Serializable{
		
	private static final long serialVersionUID = 1L;
	
	private int recordCount = -1;
	private int offset = -1;
	
	public ShapeHeader(EndianDataInput input) throws IOException{
		// Header integers are big-endian. The flag stays set until the next reader changes it.
		input.setLittleEndian(false);
		this.recordCount = input.readInt();
		this.offset = input.readInt();
	}
	
	public int getRecordCount(){
		return this.recordCount;
	}

	/**
	 * The record's content length in 16-bit words (the second header integer, kept as offset).
	 */
	public int getContentLength(){
		return this.offset;
	}

}
