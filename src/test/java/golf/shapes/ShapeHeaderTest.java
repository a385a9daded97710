/*
 * Checks that EndianDataInput and ShapeHeader handle a shapefile record's mixed byte order: the
 * header's big-endian integers read right even when the input was last left in little-endian mode,
 * and little-endian reads of int, long and short keep negative values negative.
 */
package golf.shapes;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

public class ShapeHeaderTest {

    @Test
    public void readsTheBigEndianRecordHeaderThenLittleEndianContent() throws IOException {
        // A shapefile record: big-endian record number and length, then little-endian content.
        ByteBuffer record = ByteBuffer.allocate(28);
        // The 10 is the content length in 16-bit words, matching the 4 + 8 + 8 = 20 little-endian
        // bytes written next.
        record.order(ByteOrder.BIG_ENDIAN).putInt(7).putInt(10);
        record.order(ByteOrder.LITTLE_ENDIAN).putInt(5).putDouble(-81.25).putDouble(28.5);
        EndianDataInput input = new EndianDataInput(new ByteArrayInputStream(record.array()));
        input.setLittleEndian(true); // left set by the previous record's content

        ShapeHeader header = new ShapeHeader(input);
        // Bytes 00 00 00 07 read little-endian would give 117440512, so getting 7 shows
        // ShapeHeader reads big-endian whatever the flag was.
        assertEquals(7, header.getRecordCount());

        // The test sets the flag again rather than rely on the mode ShapeHeader leaves.
        input.setLittleEndian(true);
        assertEquals(5, input.readInt());
        assertEquals(-81.25, input.readDouble(), 0);
        assertEquals(28.5, input.readDouble(), 0);
    }

    @Test
    public void littleEndianReadsKeepTheSignOfNegativeValues() throws IOException {
        // The 14 bytes are int 4 + long 8 + short 2, each negative, so any lost sign extension
        // changes the value.
        ByteBuffer bytes = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN);
        bytes.putInt(-2).putLong(-3L).putShort((short) -4);
        EndianDataInput input = new EndianDataInput(new ByteArrayInputStream(bytes.array()));
        assertEquals(-2, input.readInt());
        assertEquals(-3L, input.readLong());
        assertEquals(-4, input.readShort());
    }
}
