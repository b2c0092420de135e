/*
 * Supplies one shared Firebase ObjectEncoder for RefreshTimer values. Class initialization assigns
 * INSTANCE and then builds a single-entry map for each of field numbers 1 through 4. Each map is
 * keyed by annotation type and holds a MapEntryAnnotation with the default integer encoding.
 */
package app.codec;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.Protobuf;

public final class MapEncoderI implements ObjectEncoder {
   public static final MapEncoderI INSTANCE;

   // Builds one annotation per field; the resulting maps are not stored.
   static {
      // All four annotations use this same mode, so the field number alone distinguishes them.
      Protobuf.IntEncoding mode = Protobuf.IntEncoding.DEFAULT;
      INSTANCE = new MapEncoderI();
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
      MapEntryAnnotation annotation4 = new MapEntryAnnotation(4, mode);
      HashMap map4 = new HashMap<>();
      map4.put(annotation4.annotationType(), annotation4);
      Collections.unmodifiableMap(new HashMap<>(map4));
   }

   /**
    * Casts the value to RefreshTimer and the context to ObjectEncoderContext. A value of any other
    * type fails with ClassCastException at the first cast.
    */
   @Override
   public final void encode(Object value, Object context) {
      RefreshTimer payload = (RefreshTimer) value;
      ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
      throw null;
   }
}
