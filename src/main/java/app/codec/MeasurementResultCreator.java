/*
 * Rebuilds a MeasurementResult from a safe-parcel. It first reads the object header to find where
 * the object ends, then reads one field header at a time and dispatches on the field id: 1 count,
 * 2 scaleX, 3 scaleY, 4 mode. Unknown ids are skipped. After checking that reading stopped at the
 * end, it calls the constructor in that order.
 */
package app.codec;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a MeasurementResult back from the fields that MeasurementResult.writeToParcel writes. A
 * field that is missing keeps the value 0.
 */
public final class MeasurementResultCreator implements Parcelable.Creator<MeasurementResult> {

    @Override
    public MeasurementResult createFromParcel(Parcel source) {
        // Returns the parcel position where this object's data ends, so the loop below reads only
        // this object's fields.
        int end = SafeParcelReader.validateObjectHeader(source);
        int count = 0;
        float scaleX = 0f;
        float scaleY = 0f;
        int mode = 0;
        // Fields may arrive in any order or more than once; the last value read for an id wins.
        while (source.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(source);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    count = SafeParcelReader.readInt(source, header);
                    break;
                case 2:
                    scaleX = SafeParcelReader.readFloat(source, header);
                    break;
                case 3:
                    scaleY = SafeParcelReader.readFloat(source, header);
                    break;
                case 4:
                    mode = SafeParcelReader.readInt(source, header);
                    break;
                default:
                    // Skipping by the header's size lets a parcel with extra fields still be read.
                    SafeParcelReader.skipUnknownField(source, header);
                    break;
            }
        }
        // Checks that reading finished exactly at end, so a field that read too far is reported
        // instead of misaligning whatever follows in the parcel.
        SafeParcelReader.ensureAtEnd(source, end);
        return new MeasurementResult(count, scaleX, scaleY, mode);
    }

    @Override
    public MeasurementResult[] newArray(int size) {
        return new MeasurementResult[size];
    }
}
