/*
 * Holds per-type encoder maps and a fallback encoder, which are gathered through the nested
 * Builder and handed to a new f_2 for each object written. Builder copies its maps at build time,
 * so later registrations on the same builder do not reach an encoder that is already built.
 * encodeToBytes runs encode against an in-memory stream.
 */
package encoding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import encoding.f_2;

public class DataEncoder {
    private final Map<Class<?>, nc.d_2<?>> objectEncoders;
    private final Map<Class<?>, nc.f_2<?>> valueEncoders;
    private final nc.d_2<Object> fallbackEncoder;
    DataEncoder(
             Map<Class<?>, nc.d_2<?>> objectEncoders,
             Map<Class<?>, nc.f_2<?>> valueEncoders,
             nc.d_2<Object> fallbackEncoder) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static  Builder builder() {
        return new Builder();
    }

    public void encode( Object obj, OutputStream out) throws IOException {
        // A new f_2 is created on every call with the target stream and the three encoders, then
        // given the object through p.
        new f_2(out, objectEncoders, valueEncoders, fallbackEncoder).p(obj);
    }

    /**
     * Any IOException is swallowed, so whatever bytes were written before a failure are returned,
     * possibly none.
     */
    public byte[] encodeToBytes( Object obj) {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        try {
            encode(obj, bytesOut);
        } catch (IOException e) {
            // This shouldn't be possible as it's writting to memory.
        }
        return bytesOut.toByteArray();
    }

    public static final class Builder implements oc.b_2<Builder> {
        /**
         * Stays as the fallback unless the field is changed; it throws nc.b_2 naming the object's
         * canonical class name, so an unregistered type fails instead of writing nothing.
         */
        private static final nc.d_2<Object> defaultEncoder =
                (obj, encoder) -> {
                    throw new nc.b_2(
                            "Couldn't find encoder for type "
                                    + obj.getClass().getCanonicalName());
                };

        private final Map<Class<?>, nc.d_2<?>> objectEncoders = new HashMap<Class<?>, nc.d_2<?>>();
        private final Map<Class<?>, nc.f_2<?>> valueEncoders = new HashMap<Class<?>, nc.f_2<?>>();
        private nc.d_2<Object> fallbackEncoder = defaultEncoder;

         public DataEncoder build() {
            return new DataEncoder(
                    new HashMap<Class<?>, nc.d_2<?>>(objectEncoders),
                    new HashMap<Class<?>, nc.f_2<?>>(valueEncoders),
                    fallbackEncoder);
        }
         public Builder configure( oc.a_2 configurator) {
            configurator.a(this);
            return this;
        }

        @Override
         public <U>
                Builder a(Class<U> clazz,  nc.d_2<? super U> encoder) {
            objectEncoders.put(clazz, encoder);
            valueEncoders.remove(clazz);
            return this;
        }
    }
}
