/*
 * Writes objects as JSON through one Android JsonWriter. encodeValue picks the output by runtime
 * type, in this order: null, Number, array, Collection, Map, a registered object encoder, a
 * registered value encoder, Enum, and finally the fallback encoder. Custom encoders write back
 * through this same context's add, inline and nested methods. nested returns a child context that
 * shares the writer, and parent holds that child while it is pending. Before writing anything
 * else, the parent calls endPendingObject, which closes the child's object and disables the child.
 * flush must run at the end so that a nested object still pending is closed.
 */
package com.google.firebase.encoders.json;

import android.util.Base64;
import android.util.JsonWriter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

final class JsonEncodingContext implements ObjectEncoderContext, ValueEncoderContext {
  private JsonEncodingContext parent = null;
  /**
   * The context that created this one sets this to false once it writes again. After that, every
   * write through this context throws IllegalStateException instead of corrupting the shared
   * writer.
   */
  private boolean open = true;

  private final JsonWriter writer;
  private final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
  private final Map<Class<?>, ValueEncoder<?>> valueEncoders;
  private final ObjectEncoder<Object> fallbackEncoder;
  /**
   * When true, an object field or map value that is null is left out, name included. When false,
   * it is written as a JSON null.
   */
  private final boolean ignoreNullValues;

  /**
   * The encoder maps are stored as passed, so nested contexts and this one all see the same
   * registrations.
   */
  JsonEncodingContext(
      @NonNull Writer writer,
      @NonNull Map<Class<?>, ObjectEncoder<?>> objectEncoders,
      @NonNull Map<Class<?>, ValueEncoder<?>> valueEncoders,
      ObjectEncoder<Object> fallbackEncoder,
      boolean ignoreNullValues) {
    this.writer = new JsonWriter(writer);
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
    this.ignoreNullValues = ignoreNullValues;
  }

  /**
   * A nested context writes through the same JsonWriter and encoders as the context it came from.
   */
  private JsonEncodingContext(@NonNull JsonEncodingContext other) {
    this.writer = other.writer;
    this.objectEncoders = other.objectEncoders;
    this.valueEncoders = other.valueEncoders;
    this.fallbackEncoder = other.fallbackEncoder;
    this.ignoreNullValues = other.ignoreNullValues;
  }

  /**
   * Closes the pending nested objects from the innermost outward. Example: A.nested("x") gives B,
   * and B.nested("y") gives C. A later A.add first recurses into B, which closes "y" and disables
   * C, and then A closes "x" and disables B. This matches JsonWriter's stack order.
   */
  private void endPendingObject() throws IOException {
    // The open check comes first, so a disabled context fails before it touches the writer.
    if (!open) {
      throw new IllegalStateException(
          "Parent context used since this context was created. Cannot use this context anymore.");
    }
    if (parent != null) {
      parent.endPendingObject();
      parent.open = false;
      parent = null;
      writer.endObject();
    }
  }

  private JsonEncodingContext appendInlineField(@NonNull String name, @Nullable Object value)
      throws IOException, EncodingException {
    // A null value returns before the name is written, so the field is absent from the output.
    if (value == null) return this;
    endPendingObject();
    writer.name(name);

    return encodeValue(value, /* inline= */ false);
  }

  @NonNull
  @Override
  public ObjectEncoderContext add(@NonNull String name, int value) throws IOException {
    return addIntField(name, value);
  }

  @NonNull
  @Override
  public ObjectEncoderContext add(@NonNull String name, long value) throws IOException {
    return addLongField(name, value);
  }

  @NonNull
  @Override
  public ObjectEncoderContext add(@NonNull String name, @Nullable Object value) throws IOException {
    return addObjectField(name, value);
  }

  @NonNull
  @Override
  public ObjectEncoderContext add(@NonNull String name, boolean value) throws IOException {
    return addBooleanField(name, value);
  }

  @NonNull
  @Override
  public ValueEncoderContext add(@Nullable String value) throws IOException {
    return addStringValue(value);
  }

  @NonNull
  @Override
  public ValueEncoderContext add(boolean value) throws IOException {
    return addBooleanValue(value);
  }

  /**
   * The double field is written directly rather than through a named add* helper. It follows the
   * same steps: close the pending object, write the name, then write the value.
   */
  @NonNull
  @Override
  public ObjectEncoderContext add(@NonNull String name, double value) throws IOException {
    endPendingObject();
    writer.name(name);
    return addDoubleValue(value);
  }

  @NonNull
  @Override
  public ObjectEncoderContext add(@NonNull FieldDescriptor field, @Nullable Object value)
      throws IOException {
    // Only the descriptor's name is used; every FieldDescriptor overload reduces to the matching
    // String-named one.
    return add(field.getName(), value);
  }

  @NonNull
  @Override
  public ObjectEncoderContext add(@NonNull FieldDescriptor field, float value) throws IOException {
    endPendingObject();
    writer.name(field.getName());
    return addFloatValue(value);
  }

  @NonNull
  @Override
  public ObjectEncoderContext add(@NonNull FieldDescriptor field, double value) throws IOException {
    return add(field.getName(), value);
  }

  @NonNull
  @Override
  public ObjectEncoderContext add(@NonNull FieldDescriptor field, int value) throws IOException {
    return add(field.getName(), value);
  }

  @NonNull
  @Override
  public ObjectEncoderContext add(@NonNull FieldDescriptor field, long value) throws IOException {
    return add(field.getName(), value);
  }

  @NonNull
  @Override
  public ObjectEncoderContext add(@NonNull FieldDescriptor field, boolean value)
      throws IOException {
    return add(field.getName(), value);
  }

  /**
   * Writes the value's fields into the current object without braces of its own. encodeValue
   * rejects scalar values here with an EncodingException.
   */
  @NonNull
  @Override
  public ObjectEncoderContext inline(@Nullable Object value) throws IOException {
    return encodeValue(value, /* inline= */ true);
  }

  @NonNull
  @Override
  public ObjectEncoderContext nested(@NonNull String name) throws IOException {
    // Any earlier pending sibling is closed first, so the new name is not written inside it.
    endPendingObject();
    // The field named parent holds the pending nested context: endPendingObject closes its object
    // and shuts it before this context writes again.
    parent = new JsonEncodingContext(this);
    writer.name(name);
    writer.beginObject();
    // The caller writes the nested fields through the returned child. The object stays open until
    // this context writes again or flush runs.
    return parent;
  }

  @NonNull
  @Override
  public ObjectEncoderContext nested(@NonNull FieldDescriptor field) throws IOException {
    return nested(field.getName());
  }

  @NonNull
  @Override
  public ValueEncoderContext add(float value) throws IOException {
    return addFloatValue(value);
  }

  @NonNull
  @Override
  public ValueEncoderContext add(double value) throws IOException {
    return addDoubleValue(value);
  }

  @NonNull
  @Override
  public ValueEncoderContext add(int value) throws IOException {
    return addIntValue(value);
  }

  @NonNull
  @Override
  public ValueEncoderContext add(long value) throws IOException {
    return addLongValue(value);
  }

  @NonNull
  @Override
  public ValueEncoderContext add(@Nullable byte[] bytes) throws IOException {
    return addBytesValue(bytes);
  }

  @NonNull
  public JsonEncodingContext addObjectField(@NonNull String name, @Nullable Object value)
      throws IOException {
    // This choice decides whether a null value disappears or becomes a JSON null.
    if (ignoreNullValues) {
      return appendInlineField(name, value);
    }
    return addNullableField(name, value);
  }

  private JsonEncodingContext addNullableField(@NonNull String name, @Nullable Object value)
      throws IOException, EncodingException {
    endPendingObject();
    writer.name(name);
    if (value == null) {
      writer.nullValue();
      return this;
    }
    return encodeValue(value, /* inline= */ false);
  }

  @NonNull
  public JsonEncodingContext addIntField(@NonNull String name, int value) throws IOException {
    endPendingObject();
    writer.name(name);
    return addIntValue(value);
  }

  @NonNull
  public JsonEncodingContext addLongField(@NonNull String name, long value) throws IOException {
    endPendingObject();
    writer.name(name);
    return addLongValue(value);
  }

  @NonNull
  public JsonEncodingContext addBooleanField(@NonNull String name, boolean value)
      throws IOException {
    endPendingObject();
    writer.name(name);
    return addBooleanValue(value);
  }

  @NonNull
  public JsonEncodingContext addStringValue(@Nullable String value) throws IOException {
    endPendingObject();
    writer.value(value);
    return this;
  }

  @NonNull
  public JsonEncodingContext addIntValue(int value) throws IOException {
    endPendingObject();
    writer.value(value);
    return this;
  }

  @NonNull
  public JsonEncodingContext addLongValue(long value) throws IOException {
    endPendingObject();
    writer.value(value);
    return this;
  }

  @NonNull
  public JsonEncodingContext addBooleanValue(boolean value) throws IOException {
    endPendingObject();
    writer.value(value);
    return this;
  }

  @NonNull
  public JsonEncodingContext addDoubleValue(double value) throws IOException {
    endPendingObject();
    writer.value(value);
    return this;
  }

  @NonNull
  public JsonEncodingContext addFloatValue(float value) throws IOException {
    endPendingObject();
    // Boxed as a Number, the float is written in its own shortest form, not widened to double.
    writer.value(Float.valueOf(value));
    return this;
  }

  /**
   * NO_WRAP keeps the Base64 text on one line. For example, bytes {1, 2, 3} are written as the
   * string "AQID".
   */
  @NonNull
  public JsonEncodingContext addBytesValue(@Nullable byte[] bytes) throws IOException {
    endPendingObject();
    if (bytes == null) {
      writer.nullValue();
    } else {
      writer.value(Base64.encodeToString(bytes, Base64.NO_WRAP));
    }
    return this;
  }

  @NonNull
  JsonEncodingContext encodeValue(@Nullable Object obj, boolean inline) throws IOException {
    // isScalar lists null, arrays, collections, Date, Enum and Number. These produce values rather
    // than fields, so they cannot be merged into an enclosing object.
    if (inline && isScalar(obj)) {
      throw new EncodingException(
          String.format("%s cannot be encoded inline", obj == null ? null : obj.getClass()));
    }

    // Null
    if (obj == null) {
      writer.nullValue();
      return this;
    }

    // Number
    if (obj instanceof Number) {
      // Any boxed number, such as Integer, Long or Double, is written as a JSON number.
      writer.value((Number) obj);
      return this;
    }

    // Array
    if (obj.getClass().isArray()) {
      // A byte array becomes a single Base64 string, not a JSON array of numbers.
      if (obj instanceof byte[]) {
        return addBytesValue((byte[]) obj);
      }
      writer.beginArray();
      // Each primitive array type needs its own typed loop, because a primitive array cannot be
      // cast to Object[].
      if (obj instanceof int[]) {
        for (int i : (int[]) obj) {
          writer.value(i);
        }
      } else if (obj instanceof long[]) {
        for (long l : (long[]) obj) {
          addLongValue(l);
        }
      } else if (obj instanceof double[]) {
        for (double d : (double[]) obj) {
          writer.value(d);
        }
      } else if (obj instanceof boolean[]) {
        for (boolean b : (boolean[]) obj) {
          writer.value(b);
        }
      } else if (obj instanceof Number[]) {
        for (Number n : (Number[]) obj) {
          encodeValue(n, false);
        }
      } else {
        for (Object o : (Object[]) obj) {
          encodeValue(o, false);
        }
      }
      writer.endArray();
      return this;
    }

    // Collection
    if (obj instanceof Collection) {
      // A Collection becomes a JSON array in its iteration order. Elements are encoded
      // recursively, so a nested collection becomes a nested array.
      writer.beginArray();
      for (Object o : (Collection<?>) obj) {
        encodeValue(o, false);
      }
      writer.endArray();
      return this;
    }

    // Map
    if (obj instanceof Map) {
      // A Map becomes a JSON object. Each entry goes through addObjectField, so null values follow
      // ignoreNullValues.
      writer.beginObject();
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) obj).entrySet()) {
        Object key = entry.getKey();
        try {
          // A key that is not a String fails this cast. The resulting ClassCastException is
          // rethrown as an EncodingException naming the key and its class.
          addObjectField((String) key, entry.getValue());
        } catch (ClassCastException exception) {
          throw new EncodingException(
              String.format(
                  "Only String keys are currently supported in maps, got %s of type %s instead.",
                  key, key.getClass()),
              exception);
        }
      }
      writer.endObject();
      return this;
    }

    // Custom objects
    @SuppressWarnings("unchecked")
    ObjectEncoder<Object> objectEncoder = (ObjectEncoder<Object>) objectEncoders.get(obj.getClass());
    // Encoders are looked up by the exact runtime class, so a subclass of a registered type does
    // not match. An object encoder wins over a value encoder registered for the same class.
    if (objectEncoder != null) {
      return encodeWith(objectEncoder, obj, inline);
    }

    // Custom values
    @SuppressWarnings("unchecked")
    ValueEncoder<Object> valueEncoder = (ValueEncoder<Object>) valueEncoders.get(obj.getClass());
    if (valueEncoder != null) {
      // A value encoder writes one value through this context's ValueEncoderContext methods rather
      // than opening an object.
      valueEncoder.encode(obj, this);
      return this;
    }

    // Enums
    if (obj instanceof Enum<?>) {
      // An enum with no registered encoder is written as its constant name, so a constant RED
      // becomes the string "RED".
      return addStringValue(((Enum<?>) obj).name());
    }

    // Unknown object types
    return encodeWith(fallbackEncoder, obj, inline);
  }

  /**
   * When inline is false, the encoder's fields are wrapped in a new object. When true, they are
   * written straight into the object that is already open. Types matched by no branch of
   * encodeValue reach this method with fallbackEncoder.
   */
  JsonEncodingContext encodeWith(ObjectEncoder<Object> encoder, Object obj, boolean inline)
      throws IOException {
    if (!inline) {
      writer.beginObject();
    }
    encoder.encode(obj, this);
    if (!inline) {
      // A nested object the encoder left open is closed before this object.
      endPendingObject();
      writer.endObject();
    }
    return this;
  }

  /**
   * Date counts as scalar only for the inline check. encodeValue has no Date branch, so a Date is
   * written by a registered encoder or by the fallback encoder.
   */
  private boolean isScalar(Object obj) {
    return obj == null
        || obj.getClass().isArray()
        || obj instanceof Collection
        || obj instanceof Date
        || obj instanceof Enum
        || obj instanceof Number;
  }

  /**
   * Must run once writing is done. Otherwise a nested object still pending keeps its brace open,
   * and buffered output may stay in the writer.
   */
  void flush() throws IOException {
    endPendingObject();
    writer.flush();
  }
}
