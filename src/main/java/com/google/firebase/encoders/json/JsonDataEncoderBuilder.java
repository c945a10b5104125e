package com.google.firebase.encoders.json;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Holds the fallback that DefaultJsonObjectEncoder hands objects to.
 */
final class JsonDataEncoderBuilder {

  /**
   * Reached only for objects that no registered encoder handles, so it fails with their type.
   */
  static void undefinedEncode(Object o, ObjectEncoderContext ctx) {
    throw new EncodingException(
        "Couldn't find encoder for type " + o.getClass().getCanonicalName());
  }
}
