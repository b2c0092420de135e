package app.codec;

import java.util.Arrays;

import common.Equality;

/**
 * Value key over status and code. equals and hashCode use the same fields, so equal keys hash
 * alike.
 */
public final class ResultKey {
    public final ResultStatus status;
    public final Integer code;

    public ResultKey(androidx.appcompat.widget.m_2 builder) {
        this.status = (ResultStatus) builder.m;
        this.code = (Integer) builder.n;
    }

    @Override
    public final int hashCode() {
        // The two null slots are the same for every key, so only status and code change the hash.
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
        // 使用 Equality.equal(a, b) 是為了更安全地比較 null 值
        return Equality.equal(this.status, other.status) &&
                Equality.equal(this.code, other.code) &&
                Equality.equal(null, null) &&
                Equality.equal(null, null);
    }
}
