/*
 * Value object pairing a status with an integer code, taken from a Builder whose untyped fields
 * are cast during construction. Equality and hash code both depend on these two fields.
 */
package app.codec;

import java.util.Arrays;

import com.google.android.gms.common.internal.Objects;

public final class ResultKey {
    public final ResultStatus status;
    public final Integer code;

    public ResultKey(Builder builder) {
        // A builder field of the wrong type throws ClassCastException here, while null passes
        // through unchanged.
        this.status = (ResultStatus) builder.status;
        this.code = (Integer) builder.code;
    }

    /**
     * Collects the status and code of a ResultKey.
     */
    public static final class Builder {
        public Object status;
        public Object code;
    }

    @Override
    public final int hashCode() {
        // Equal keys always produce equal hashes, because both trailing slots are the constant
        // null.
        return Arrays.hashCode(new Object[]{this.status, this.code, null, null});
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ResultKey)) {
            return false;
        }
        ResultKey other = (ResultKey) o;
        // 使用 Objects.equal(a, b) 是為了更安全地比較 null 值
        return Objects.equal(this.status, other.status) &&
                Objects.equal(this.code, other.code) &&
                Objects.equal(null, null) &&
                Objects.equal(null, null);
    }
}
