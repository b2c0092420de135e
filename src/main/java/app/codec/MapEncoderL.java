/*
 * Supplies one shared Firebase ObjectEncoder for PayloadJ values. Class initialization assigns
 * INSTANCE and then builds a single-entry map for each of field numbers 1 through 5. Each map is
 * keyed by the annotation's type and holds a MapEntryAnnotation using the default integer
 * encoding.
 */
package app.codec;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.Protobuf;

public final class MapEncoderL implements ObjectEncoder {
   public static final MapEncoderL INSTANCE;

   // Builds one annotation per field; the resulting maps are not stored.
   static {
      // All five field annotations share this one encoding mode, so the field number is the only
      // thing that differs between them.
      Protobuf.IntEncoding mode = Protobuf.IntEncoding.DEFAULT;
      INSTANCE = new MapEncoderL();
      Annotation annotation1 = new MapEntryAnnotation(1, mode);
      Map map1 = new HashMap<>();
      map1.put(annotation1.annotationType(), annotation1);
      Collections.unmodifiableMap(new HashMap<>(map1));
      Annotation annotation2 = new MapEntryAnnotation(2, mode);
      Map map2 = new HashMap<>();
      map2.put(annotation2.annotationType(), annotation2);
      Collections.unmodifiableMap(new HashMap<>(map2));
      Annotation annotation3 = new MapEntryAnnotation(3, mode);
      Map map3 = new HashMap<>();
      map3.put(annotation3.annotationType(), annotation3);
      Collections.unmodifiableMap(new HashMap<>(map3));
      Annotation annotation4 = new MapEntryAnnotation(4, mode);
      Map map4 = new HashMap<>();
      map4.put(annotation4.annotationType(), annotation4);
      Collections.unmodifiableMap(new HashMap<>(map4));
      MapEntryAnnotation annotation5 = new MapEntryAnnotation(5, mode);
      HashMap map5 = new HashMap<>();
      map5.put(annotation5.annotationType(), annotation5);
      Collections.unmodifiableMap(new HashMap<>(map5));
   }

   /**
    * Casts the value to PayloadJ and the context to ObjectEncoderContext. Passing any other value
    * type fails with ClassCastException at the first cast.
    */
   @Override
   public final void encode(Object value, Object context) {
      PayloadJ payload = (PayloadJ) value;
      ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
      throw null;
   }
}
