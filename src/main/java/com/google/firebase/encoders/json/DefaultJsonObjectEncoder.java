/*
 * A single stateless encoder is shared through getInstance. Its encode method passes each input
 * object and its context to JsonDataEncoderBuilder.undefinedEncode, so the output for that object
 * is decided there.
 */
package com.google.firebase.encoders.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;

// Shared encoder instance that hands every object over to JsonDataEncoderBuilder.
final class DefaultJsonObjectEncoder implements ObjectEncoder<Object> {

    private static final DefaultJsonObjectEncoder INSTANCE = new DefaultJsonObjectEncoder();

    /**
     * The private constructor keeps INSTANCE the only object of this class.
     */
    private DefaultJsonObjectEncoder() {
    }

    public static ObjectEncoder<Object> getInstance() {
        return INSTANCE;
    }

    @Override
    public void encode(Object input, ObjectEncoderContext output) throws IOException {
        JsonDataEncoderBuilder.undefinedEncode(input, output);
    }
}
