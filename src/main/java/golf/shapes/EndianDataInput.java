/*
 * Reads primitive values from a stream in either byte order, chosen by a flag that callers set
 * before each group of reads. When the flag is false, reads go to a DataInputStream in big-endian
 * order. When it is true, multi-byte values are built from a shared 8-byte buffer in little-endian
 * order. Shape headers switch the flag to false, and point and polygon bodies switch it to true.
 * Because the buffer is shared, one instance must not be read from two threads at once.
 */
package golf.shapes;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class EndianDataInput implements DataInput {

	/**
	 * Little-endian until a caller changes it; single-byte, line and UTF reads ignore the flag.
	 */
	protected boolean littleEndian = true;
	
	// a single buffer is reused to avoid constant array creations. it can always be overwritten
	// since the data is being read right away so we don't need to keep it
	protected InputStream input;
	protected DataInputStream dataStream;
	byte[] buffer;
	
	public EndianDataInput(InputStream input){
		this.input = input;
		dataStream = new DataInputStream(input);
		buffer = new byte[8];
	}
	
	public final void setLittleEndian(boolean littleEndian){
		this.littleEndian = littleEndian;
	}
	
	public final boolean readBoolean() throws IOException {
		return dataStream.readBoolean();
	}

	public final byte readByte() throws IOException {
		return dataStream.readByte();
	}

	public final char readChar() throws IOException {
		if(!littleEndian){
			return dataStream.readChar();
		}
		
		dataStream.readFully(buffer, 0, 2);
		// Lowest-addressed byte is the low byte: bytes 0x34 0x12 give 0x1234.
		return (char)((buffer[1] & 0xff) << 8 | (buffer[0] & 0xff));
	}

	public final double readDouble() throws IOException {
		if(!littleEndian){
			return dataStream.readDouble();
		}
		
		// Reuses readLong, so the eight bytes are assembled little-endian before being read as
		// IEEE bits.
		return Double.longBitsToDouble(readLong());
	}

	public final float readFloat() throws IOException {
		if(!littleEndian){
			return dataStream.readFloat();
		}
		
		return Float.intBitsToFloat(readInt());
	}

	public final void readFully(byte[] b) throws IOException {
		dataStream.readFully(b, 0, b.length);
	}

	public final void readFully(byte[] b, int off, int len) throws IOException {
		dataStream.readFully(b, off, len);
	}

	public final int readInt() throws IOException {
		if(!littleEndian){
			return dataStream.readInt();
		}
		
		dataStream.readFully(buffer, 0, 4);
		// buffer[3] is left unmasked because its sign extension is shifted out of the int. Bytes
		// 01 00 00 80 give 0x80000001, a negative value.
		return (buffer[3] << 24) | (buffer[2] & 0xff) << 16 | (buffer[1] & 0xff) << 8 | (buffer[0] & 0xff);
	}

	public final String readLine() throws IOException {
		return dataStream.readLine();
	}

	public final long readLong() throws IOException {
		if(!littleEndian){
			return dataStream.readLong();
		}
		
		dataStream.readFully(buffer, 0, 8);
		// The top byte is cast to long before the shift; the lower seven are masked so their sign
		// bits do not spread into higher bytes.
		return (long)(buffer[7]) << 56 | (long)(buffer[6] & 0xff) << 48 | 
		(long)(buffer[5] & 0xff) << 40 | (long)(buffer[4] & 0xff) << 32 | 
		(long)(buffer[3] & 0xff) << 24 | (long)(buffer[2] & 0xff) << 16 | 
		(long)(buffer[1] & 0xff) << 8 | (long)(buffer[0] & 0xff);
	}

	public final short readShort() throws IOException {
		if(!littleEndian){
			return dataStream.readShort();
		}
		
		dataStream.readFully(buffer, 0, 2);
		return (short)((buffer[1] & 0xff) << 8 | (buffer[0] & 0xff));
	}

	public final String readUTF() throws IOException {
		return dataStream.readUTF();
	}

	public final int readUnsignedByte() throws IOException {
		return dataStream.readUnsignedByte();
	}

	public final int readUnsignedShort() throws IOException {
		if(!littleEndian){
			return dataStream.readUnsignedShort();
		}
		
		dataStream.readFully(buffer, 0, 2);
		// Masking both bytes keeps the result within 0..65535: FF FF gives 65535, where readShort
		// gives -1.
		return (buffer[1] & 0xff) << 8 | (buffer[0] & 0xff);
	}

	public final int skipBytes(int n) throws IOException {
		return dataStream.skipBytes(n);
	}
}
