/*
 * Holds four measurement values and writes them to a Parcel in the SafeParcelable format, using
 * field ids 1 to 4 in declaration order. CREATOR reads instances back from a Parcel.
 */
package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class MeasurementResult extends AbstractSafeParcelable {
   public static final Parcelable.Creator<MeasurementResult> CREATOR = new MeasurementResultCreator();
   public final int count;
   public final float scaleX;
   public final float scaleY;
   public final int mode;

   public MeasurementResult(int count, float scaleX, float scaleY, int mode) {
      this.count = count;
      this.scaleX = scaleX;
      this.scaleY = scaleY;
      this.mode = mode;
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      // The start position returned here lets finishObjectHeader fill in the object's total
      // length, so the two calls must bracket every field write.
      int headerStart = SafeParcelWriter.beginObjectHeader(dest);
      // Each field header holds the field size (4) in the high half and the field id in the low half.
      dest.writeInt(262145);
      dest.writeInt(this.count);
      // For example, 262146 is 4 * 65536 + 2, which marks field 2 as four bytes long, holding
      // scaleX.
      dest.writeInt(262146);
      dest.writeFloat(this.scaleX);
      dest.writeInt(262147);
      dest.writeFloat(this.scaleY);
      dest.writeInt(262148);
      dest.writeInt(this.mode);
      SafeParcelWriter.finishObjectHeader(dest, headerStart);
   }
}
