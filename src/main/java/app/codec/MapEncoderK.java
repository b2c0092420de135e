/*
 * Supplies one shared Firebase ObjectEncoder for PayloadI values. Class initialization assigns
 * INSTANCE and then builds a single-entry map, keyed by annotation type, for field numbers 1 and
 * 2.
 */
package app.codec;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.Protobuf;

public final class MapEncoderK implements ObjectEncoder {
   public static final MapEncoderK INSTANCE;

   // Builds one annotation per field; the resulting maps are not stored.
   static {
      // Both annotations share this default integer encoding and differ only by field number.
      Protobuf.IntEncoding mode = Protobuf.IntEncoding.DEFAULT;
      INSTANCE = new MapEncoderK();
      Annotation annotation1 = new MapEntryAnnotation(1, mode);
      Map map1 = new HashMap<>();
      map1.put(annotation1.annotationType(), annotation1);
      Collections.unmodifiableMap(new HashMap<>(map1));
      MapEntryAnnotation annotation2 = new MapEntryAnnotation(2, mode);
      HashMap map2 = new HashMap<>();
      map2.put(annotation2.annotationType(), annotation2);
      Collections.unmodifiableMap(new HashMap<>(map2));
   }

   /**
    * A value that is not a PayloadI, or a context that is not an ObjectEncoderContext, fails with
    * ClassCastException here.
    */
   @Override
   public final void encode(Object value, Object context) {
      PayloadI payload = (PayloadI) value;
      ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
      throw null;
   }
}
