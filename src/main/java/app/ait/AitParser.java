/*
 * Decodes AIT sections from metadata buffers into AitEntry lists. decode checks the first byte and
 * hands the whole buffer to parseAitSection, which walks the application loop and, for each
 * application, its descriptor loop. An entry is emitted only when an application has both a URL
 * base from a transport protocol descriptor and a path from a simple application location
 * descriptor; the two strings are concatenated. A section that yields no entries decodes to null.
 */
package app.ait;

import com.google.common.base.Charsets;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.SimpleMetadataDecoder;

import androidx.media3.common.Metadata;

import androidx.media3.common.util.ParsableBitArray;

public final class AitParser extends SimpleMetadataDecoder {

    private static Metadata parseAitSection(ParsableBitArray reader) {
        // The reader starts at byte 0, so these 12 bits cover the table_id byte already checked in
        // decode plus the four flag and reserved bits.
        reader.skipBits(12); // table_id, section_syntax_indicator, reserved bits
        int sectionLength = reader.readBits(12);
        // Subtracting 4 leaves out the trailing CRC. Example: after the 3-byte header, a
        // section_length of 100 gives sectionEnd = 3 + 100 - 4 = 99.
        int sectionEnd = reader.getBytePosition() + sectionLength - 4;

        reader.skipBits(44); // application_type, reserved, version_number, current_next_indicator, section_number, last_section_number
        int commonDescriptorsLength = reader.readBits(12);
        reader.skipBytes(commonDescriptorsLength);
        // The loop below is bounded by sectionEnd rather than by application_loop_length.
        reader.skipBits(16); // reserved_future_use, application_loop_length

        ArrayList<Metadata.Entry> entries = new ArrayList<>();

        while (reader.getBytePosition() < sectionEnd) {
            reader.skipBits(48); // organization_id, application_id
            int controlCode = reader.readBits(8);
            reader.skipBits(4); // reserved_future_use
            int applicationDescriptorsLength = reader.readBits(12);
            int descriptorsEnd = reader.getBytePosition() + applicationDescriptorsLength;

            // Reset for each application so one application's URL parts never combine with
            // another's.
            String fallbackUrl = null;
            String initialPath = null;

            while (reader.getBytePosition() < descriptorsEnd) {
                int descriptorTag = reader.readBits(8);
                int descriptorLength = reader.readBits(8);
                int descriptorEnd = reader.getBytePosition() + descriptorLength;

                // Transport Protocol Descriptor
                if (descriptorTag == 0x02) {
                    int protocolId = reader.readBits(16);
                    reader.skipBits(8); // transport_protocol_label

                    // Only protocol id 3 is read; for any other id fallbackUrl stays null, and the
                    // application is dropped unless another descriptor supplies it.
                    if (protocolId == 3) {
                        while (reader.getBytePosition() < descriptorEnd) {
                            int urlBase = reader.readBits(8);
                            // When several URL bases are listed, each overwrites the previous one,
                            // so the last base wins; URL extensions are skipped.
                            fallbackUrl = reader.readBytesAsString(urlBase, Charsets.US_ASCII);
                            int urlExtensionCount = reader.readBits(8);
                            for (int i = 0; i < urlExtensionCount; i++) {
                                int extensionLength = reader.readBits(8);
                                reader.skipBytes(extensionLength);
                            }
                        }
                    }
                }
                // Simple Application Location Descriptor
                else if (descriptorTag == 0x15) {
                    initialPath = reader.readBytesAsString(descriptorLength, Charsets.US_ASCII);
                }

                // Jumping to descriptorEnd keeps the reader aligned after unknown tags or partly
                // read descriptors.
                reader.setPosition(descriptorEnd * 8);
            }
            reader.setPosition(descriptorsEnd * 8);

            if (fallbackUrl != null && initialPath != null) {
                String url = fallbackUrl + initialPath;
                entries.add(new AitEntry(controlCode, url));
            }
        }

        return entries.isEmpty() ? null : new Metadata(entries);
    }

    @Override
    protected Metadata decode(MetadataInputBuffer decodeContext, ByteBuffer buffer) {
        int tableId = buffer.get() & 0xFF;
        if (tableId == 0x74) {
            // buffer.limit() bounds the reader, and parsing restarts at index 0 of the backing
            // array, not after the byte consumed by get().
            ParsableBitArray reader = new ParsableBitArray(buffer.array(), buffer.limit());
            return parseAitSection(reader);
        } else {
            return null;
        }
    }
}
