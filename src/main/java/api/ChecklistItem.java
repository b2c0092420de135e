/*
 * Holds one checklist entry as value data: final definition fields plus the writable answer fields
 * note, status, selectedOption and value. equals and hashCode cover all sixteen fields, toString
 * prints them, and writeToParcel plus the nested creator move an item through an Android Parcel.
 * The constructor rejects null for every reference argument, which is what lets hashCode call
 * hashCode on each field directly. A Parcel is read back by position, so writeToParcel and
 * createFromParcel must list the fields in the same order.
 */
package api;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ChecklistItem implements Parcelable {
    /**
     * Android rebuilds items from a Parcel through this static field named CREATOR, which hands
     * the work to the nested creator.
     */
    public static final Creator<ChecklistItem> CREATOR = new ChecklistItemCreator();
    public final String checklistItemId;
    public final String checklistItemName;
    public final String fieldType;
    public final String description;
    public final int order;
    public final List<String> options;
    public final boolean mandatory;
    public final boolean requirePhotoPass;
    public final boolean requirePhotoFail;
    public final String itemCreatedAt;
    public final String itemUpdatedAt;
    /**
     * note, status, selectedOption and value can change after construction and are part of equals
     * and hashCode. An item edited while it is a hash key or set member therefore hashes
     * differently and is no longer found.
     */
    public String note;
    public int status;
    public final List<String> viPhotoPaths;
    public String selectedOption;
    public String value;

    public final void setValue(String value) {
        // The new value goes through Intrinsics.checkNotNullParameter before it replaces the old one.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.value = value;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so no special-content flag is set.
        return 0;
    }

    public ChecklistItem(String checklistItemId, String checklistItemName, String fieldType, String description, int order, List<String> options, boolean mandatory, boolean requirePhotoPass, boolean requirePhotoFail, String itemCreatedAt, String itemUpdatedAt, String note, int status, List<String> viPhotoPaths, String selectedOption, String value) {
        super();
        // Every reference argument goes through Intrinsics.checkNotNullParameter with its parameter name before any field is
        // set.
        Intrinsics.checkNotNullParameter(checklistItemId, "checklistItemId");
        Intrinsics.checkNotNullParameter(checklistItemName, "checklistItemName");
        Intrinsics.checkNotNullParameter(fieldType, "fieldType");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(options, "options");
        Intrinsics.checkNotNullParameter(itemCreatedAt, "itemCreatedAt");
        Intrinsics.checkNotNullParameter(itemUpdatedAt, "itemUpdatedAt");
        Intrinsics.checkNotNullParameter(note, "note");
        Intrinsics.checkNotNullParameter(viPhotoPaths, "viPhotoPaths");
        Intrinsics.checkNotNullParameter(selectedOption, "selectedOption");
        Intrinsics.checkNotNullParameter(value, "value");
        this.checklistItemId = checklistItemId;
        this.checklistItemName = checklistItemName;
        this.fieldType = fieldType;
        this.description = description;
        this.order = order;
        this.options = options;
        this.mandatory = mandatory;
        this.requirePhotoPass = requirePhotoPass;
        this.requirePhotoFail = requirePhotoFail;
        this.itemCreatedAt = itemCreatedAt;
        this.itemUpdatedAt = itemUpdatedAt;
        this.note = note;
        this.status = status;
        this.viPhotoPaths = viPhotoPaths;
        this.selectedOption = selectedOption;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChecklistItem)) {
            return false;
        }
        ChecklistItem item = (ChecklistItem) other;
        // areEqual compares with equals and treats two nulls as equal. The two lists match only
        // when they hold equal strings in the same order, and the int and boolean fields are
        // compared with ==.
        return Intrinsics.areEqual(this.checklistItemId, item.checklistItemId) && Intrinsics.areEqual(this.checklistItemName, item.checklistItemName) && Intrinsics.areEqual(this.fieldType, item.fieldType) && Intrinsics.areEqual(this.description, item.description) && this.order == item.order && Intrinsics.areEqual(this.options, item.options) && this.mandatory == item.mandatory && this.requirePhotoPass == item.requirePhotoPass && this.requirePhotoFail == item.requirePhotoFail && Intrinsics.areEqual(this.itemCreatedAt, item.itemCreatedAt) && Intrinsics.areEqual(this.itemUpdatedAt, item.itemUpdatedAt) && Intrinsics.areEqual(this.note, item.note) && this.status == item.status && Intrinsics.areEqual(this.viPhotoPaths, item.viPhotoPaths) && Intrinsics.areEqual(this.selectedOption, item.selectedOption) && Intrinsics.areEqual(this.value, item.value);
    }

    @Override
    public int hashCode() {
        // Uses the same sixteen fields as equals, so equal items hash equally. Each step
        // multiplies by 31 and adds the next field's hash, with booleans counting as 1 or 0 and
        // overflow wrapping. For example, after two steps the result is 31 * id.hashCode() +
        // name.hashCode().
        int result = this.checklistItemId.hashCode();
        result = result * 31 + this.checklistItemName.hashCode();
        result = result * 31 + this.fieldType.hashCode();
        result = result * 31 + this.description.hashCode();
        result = result * 31 + this.order;
        result = result * 31 + this.options.hashCode();
        result = result * 31 + (this.mandatory ? 1 : 0);
        result = result * 31 + (this.requirePhotoPass ? 1 : 0);
        result = result * 31 + (this.requirePhotoFail ? 1 : 0);
        result = result * 31 + this.itemCreatedAt.hashCode();
        result = result * 31 + this.itemUpdatedAt.hashCode();
        result = result * 31 + this.note.hashCode();
        result = result * 31 + this.status;
        result = result * 31 + this.viPhotoPaths.hashCode();
        result = result * 31 + this.selectedOption.hashCode();
        result = result * 31 + this.value.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Not every label matches its field name: mandatory prints as isMandatory and status as
        // checklistItemStatus, and the whole string starts with a VIChecklistItem prefix.
        return new StringBuilder("VIChecklistItem(checklistItemId=").append(this.checklistItemId).append(", checklistItemName=")
            .append(this.checklistItemName).append(", fieldType=").append(this.fieldType).append(", description=")
            .append(this.description).append(", order=").append(this.order).append(", options=").append(this.options)
            .append(", isMandatory=").append(this.mandatory)
            .append(", requirePhotoPass=").append(this.requirePhotoPass).append(", requirePhotoFail=")
            .append(this.requirePhotoFail)
            .append(", itemCreatedAt=").append(this.itemCreatedAt).append(", itemUpdatedAt=").append(this.itemUpdatedAt)
            .append(", note=")
            .append(this.note).append(", checklistItemStatus=").append(this.status).append(", viPhotoPaths=")
            .append(this.viPhotoPaths)
            .append(", selectedOption=").append(this.selectedOption).append(", value=").append(this.value).append(')')
            .toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        Intrinsics.checkNotNullParameter(out, "out");
        // The write order is the read order in ChecklistItemCreator.createFromParcel. Adding,
        // removing or moving a field needs the same change there, or every later value lands in
        // the wrong field.
        out.writeString(this.checklistItemId);
        out.writeString(this.checklistItemName);
        out.writeString(this.fieldType);
        out.writeString(this.description);
        out.writeInt(this.order);
        out.writeStringList(this.options);
        // Booleans travel as the ints 1 or 0, and the creator turns any non-zero int back into
        // true.
        out.writeInt(this.mandatory ? 1 : 0);
        out.writeInt(this.requirePhotoPass ? 1 : 0);
        out.writeInt(this.requirePhotoFail ? 1 : 0);
        out.writeString(this.itemCreatedAt);
        out.writeString(this.itemUpdatedAt);
        out.writeString(this.note);
        out.writeInt(this.status);
        out.writeStringList(this.viPhotoPaths);
        out.writeString(this.selectedOption);
        out.writeString(this.value);
    }

    public static final class ChecklistItemCreator implements Creator {
        @Override
        public ChecklistItem createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Java evaluates arguments left to right, so each read takes the next value in
            // writeToParcel's order and lines up with the constructor's parameter order. A null
            // string read here makes the constructor's check throw.
            return new ChecklistItem(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
                , parcel.readInt(), parcel.createStringArrayList(), parcel.readInt() != 0, parcel.readInt() != 0,
                parcel.readInt() != 0, parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readInt(), parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString());
        }

        @Override
        public ChecklistItem[] newArray(int size) {
            // Returns an array of the given length filled with nulls.
            return new ChecklistItem[size];
        }
    }
}
