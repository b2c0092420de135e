/*
 * Builds a Protobuf annotation value at run time, giving a field tag and int encoding to the
 * encoder without reflection on a declared annotation. equals, hashCode and toString follow the
 * rules of java.lang.annotation.Annotation, so it compares equal to a real @Protobuf with the same
 * members.
 */
package app.codec;

import com.google.firebase.encoders.proto.Protobuf;

import java.lang.annotation.Annotation;

/**
 * The Protobuf field annotation of one encoded field: its tag and its int encoding.
 */
public final class MapEntryAnnotation implements Protobuf {
   public final int tag;
   public final Protobuf.IntEncoding intEncoding;

   public MapEntryAnnotation(int tag, Protobuf.IntEncoding intEncoding) {
      this.tag = tag;
      this.intEncoding = intEncoding;
   }

   @Override
   public Class<? extends Annotation> annotationType() {
      return Protobuf.class;
   }

   @Override
   public int tag() {
      return tag;
   }

   @Override
   public Protobuf.IntEncoding intEncoding() {
      return intEncoding;
   }

   @Override
   public boolean equals(Object o) {
      // Accepts any Protobuf implementation, not only this class, so the comparison also works
      // against an annotation read by reflection.
      if (!(o instanceof Protobuf)) {
         return false;
      }
      Protobuf other = (Protobuf) o;
      // intEncoding must not be null, or equals and hashCode throw NullPointerException.
      return tag == other.tag() && intEncoding.equals(other.intEncoding());
   }

   // The hash an annotation must have: the sum of (127 * member name hash) ^ member value hash.
   @Override
   public int hashCode() {
      return ((127 * "tag".hashCode()) ^ tag) + ((127 * "intEncoding".hashCode()) ^ intEncoding.hashCode());
   }

   @Override
   public String toString() {
      return "@com.google.firebase.encoders.proto.Protobuf(tag=" + tag + ", intEncoding=" + intEncoding + ")";
   }
}
