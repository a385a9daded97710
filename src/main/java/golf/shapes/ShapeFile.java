package golf.shapes;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A polygon shapefile (.shp) read whole from a stream: the 100-byte file header (big-endian file
 * code 9994 and file length in 16-bit words), then one record per shape, a ShapeHeader (record
 * number, content length in 16-bit words) followed by little-endian content. Each record's content
 * is read by its length, so the Z and M arrays of a PolygonZ, which Polygon does not read, are
 * skipped. A null shape (type 0) keeps its place as null, so record indexes stay those of the
 * shape index files.
 */
public class ShapeFile {

	private ArrayList<ShapeRecord> records = new ArrayList<ShapeRecord>();

	public ShapeFile(InputStream input) throws IOException, ShapeException {
		EndianDataInput fileInput = new EndianDataInput(input);
		fileInput.setLittleEndian(false);
		if (fileInput.readInt() != 9994) {
			throw new ShapeReadException("Error: Attempt to load a file that is not a shapefile.");
		}
		fileInput.readFully(new byte[20]);
		int fileLength = fileInput.readInt();
		fileInput.readFully(new byte[72]);
		// Lengths count 16-bit words; the file header is 50 words and a record header 4.
		int position = 50;
		while (position < fileLength) {
			ShapeHeader header = new ShapeHeader(fileInput);
			byte[] content = new byte[header.getContentLength() * 2];
			fileInput.readFully(content);
			position += 4 + header.getContentLength();
			CourseRecord shape = null;
			if (content.length >= 4 && (content[0] | content[1] | content[2] | content[3]) != 0) {
				shape = new Polygon(new EndianDataInput(new ByteArrayInputStream(content)));
			}
			records.add(new ShapeRecord(header, shape));
		}
	}

	/**
	 * The shapes in file order.
	 */
	public CourseRecord[] getRecords() {
		CourseRecord[] shapes = new CourseRecord[records.size()];
		for (int i = 0; i < shapes.length; i++) {
			shapes[i] = records.get(i).getShape();
		}
		return shapes;
	}
}
