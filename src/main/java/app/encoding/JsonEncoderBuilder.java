/*
 * Builds JSON encoders from per-class encoders registered on it. Each class maps to either an
 * object encoder or a value encoder: registering one kind removes the other, so the last
 * registration for a class wins. The constructor registers value encoders for String, Boolean and
 * Date. newEncoder returns a DataEncoder that, on each call, gives the current maps, fallback and
 * null setting to a new JsonEncoderContext, adds the object and finishes.
 */
package app.encoding;

import encoderconfig.Configurator;
import encoderconfig.EncoderConfig;
import encoders.DataEncoder;
import encoders.EncodingException;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;
import encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class JsonEncoderBuilder implements EncoderConfig<JsonEncoderBuilder> {
    /**
     * Default fallbackEncoder; it never writes anything and always throws EncodingException naming
     * the object's class.
     */
    private static final ObjectEncoder<Object> unsupportedEncoder = (obj, context) -> throwUnsupported(obj, context);
    private static final ValueEncoder<String> stringEncoder = (value, context) -> encodeString(value, context);
    private static final ValueEncoder<Boolean> booleanEncoder = (value, context) -> encodeBoolean(value, context);
    private static final DateEncoder dateEncoder = new DateEncoder();
    /**
     * Keyed by the class as registered; a class sits in at most one of the two maps.
     */
    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap();
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap();
    private ObjectEncoder<Object> fallbackEncoder = unsupportedEncoder;
    /**
     * Off by default; handed to each context created by encode.
     */
    private boolean serializeNulls = false;

    private static void throwUnsupported(Object o, ObjectEncoderContext context) {
        throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
    }

    @Override
    public <T> JsonEncoderBuilder registerEncoder(Class<T> cls, ObjectEncoder<? super T> encoder) {
        // Removing the value encoder keeps the class in one map only.
        this.objectEncoders.put(cls, encoder);
        this.valueEncoders.remove(cls);
        return this;
    }

    /**
     * Mirror of registerEncoder for value encoders.
     */
    public <T> JsonEncoderBuilder registerValueEncoder(Class<T> cls, ValueEncoder<? super T> encoder) {
        this.valueEncoders.put(cls, encoder);
        this.objectEncoders.remove(cls);
        return this;
    }

    private static void encodeString(String str, ValueEncoderContext context) throws IOException {
        context.addString(str);
    }

    private static void encodeBoolean(Boolean bool, ValueEncoderContext context) throws IOException {
        context.addBoolean(bool);
    }

    public DataEncoder newEncoder() {
        return new DataEncoder() {
            @Override
            public String encode(Object obj) {
                // Writes into an in-memory StringWriter; an IOException is swallowed and the text
                // written up to that point is returned.
                StringWriter stringWriter = new StringWriter();
                try {
                    encode(obj, stringWriter);
                } catch (IOException ignored) {
                }
                return stringWriter.toString();
            }

            @Override
            public void encode(Object obj, Writer writer) throws IOException {
                // A fresh context per call, carrying the builder's current maps, fallback and
                // serializeNulls.
                JsonEncoderContext context = new JsonEncoderContext(writer, JsonEncoderBuilder.this.objectEncoders, JsonEncoderBuilder.this.valueEncoders, JsonEncoderBuilder.this.fallbackEncoder, JsonEncoderBuilder.this.serializeNulls);
                context.add(obj, false);
                // finish is called after the single top-level value has been added.
                context.finish();
            }
        };
    }

    public JsonEncoderBuilder() {
        // Defaults; registering another encoder for these classes replaces them.
        registerValueEncoder(String.class, stringEncoder);
        registerValueEncoder(Boolean.class, booleanEncoder);
        registerValueEncoder(Date.class, dateEncoder);
    }

    public JsonEncoderBuilder configure(Configurator configurator) {
        // Lets a Configurator register its encoders on this builder, returned for chaining.
        configurator.configure(this);
        return this;
    }

    public JsonEncoderBuilder setSerializeNulls(boolean serializeNulls) {
        this.serializeNulls = serializeNulls;
        return this;
    }

    /** Writes dates as ISO-8601 strings in UTC. */
    private static final class DateEncoder implements ValueEncoder<Date> {
        /**
         * One shared SimpleDateFormat; it is not thread-safe, hence the synchronized block in
         * encode.
         */
        private static final DateFormat dateFormat;

        static {
            // T and Z are literals: epoch 0 becomes 1970-01-01T00:00:00.000Z.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            dateFormat = simpleDateFormat;
            // UTC is required because the pattern writes a literal Z rather than the real offset.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(Date date, ValueEncoderContext context) throws IOException {
            String formatted;
            synchronized (dateFormat) {
                formatted = dateFormat.format(date);
            }
            context.addString(formatted);
        }
    }
}
