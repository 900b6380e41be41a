/*
 * Holds one string key (field 1) and one string value (field 2) and converts them to and from
 * protobuf wire format. The size method and the write method both skip a null or empty string, and
 * reading either field's tag overwrites the current string. Equals and hashCode cover both strings
 * plus the inherited field a; a null a and an a whose b() returns true count as the same state.
 */
package app.media;

import java.io.IOException;
import app.media.aok;
import app.media.aol;
import app.media.aom;
import app.media.aoq;
import app.media.aor;

public final class KeyValuePair extends aom implements Cloneable {
    /**
     * Built lazily by emptyArray, and volatile so that the unlocked first check sees a fully
     * published array.
     */
    private static volatile KeyValuePair[] cachedEmpty;
    private String key = "";
    private String value = "";

    public KeyValuePair() {
        this.a = null;
        this.b = -1;
    }

    /**
     * Returns one shared zero-length array, created under the aoq.b lock with a second null check
     * so concurrent first callers still end up with a single instance; an array with no slots has
     * nothing to change, so every caller can share it.
     */
    public static KeyValuePair[] emptyArray() {
        if (cachedEmpty == null) {
            synchronized (aoq.b) {
                if (cachedEmpty == null) {
                    cachedEmpty = new KeyValuePair[0];
                }
            }
        }
        return cachedEmpty;
    }

    @Override
    protected final int a() {
        int size = super.a();
        if (this.key != null && !this.key.equals("")) {
            size += aol.b(1, this.key);
        }
        if (this.value != null && !this.value.equals("")) {
            return size + aol.b(2, this.value);
        }
        return size;
    }

    @Override
    public final aor a(aok input) throws IOException {
        while (true) {
            // Each tag is the field number times 8 plus the wire type: 10 is field 1 and 18 is
            // field 2, both length-delimited.
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.key = input.e();
                    break;
                case 18:
                    this.value = input.e();
                    break;
                default:
                    // A true result from the inherited a(input, tag) keeps the loop reading; false
                    // returns the object as read so far.
                    if (super.a(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    @Override
    public final void a(aol output) throws IOException {
        if (this.key != null && !this.key.equals("")) {
            output.a(1, this.key);
        }
        if (this.value != null && !this.value.equals("")) {
            output.a(2, this.value);
        }
        super.a(output);
    }

    @Override
    public final aom b() throws CloneNotSupportedException {
        return (KeyValuePair) clone();
    }

    @Override
    public final aor c() throws CloneNotSupportedException {
        return (KeyValuePair) clone();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return cloneSelf();
    }

    private KeyValuePair cloneSelf() {
        try {
            return (KeyValuePair) super.b();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = true;
        if (o == this) {
            return true;
        }
        if (!(o instanceof KeyValuePair)) {
            return false;
        }
        KeyValuePair other = (KeyValuePair) o;
        if (this.key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!this.key.equals(other.key)) {
            return false;
        }
        if (this.value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!this.value.equals(other.value)) {
            return false;
        }
        // When this.a is null or its b() is true, the objects match only if other.a is also null
        // or reports b() as true; otherwise the comparison is delegated to this.a.equals.
        if (this.a == null || this.a.b()) {
            if (other.a != null && !other.a.b()) {
                result = false;
            }
            return result;
        }
        result = this.a.equals(other.a);
        return result;
    }

    @Override
    public final int hashCode() {
        int i;
        // The seed is the class-name hash N plus 527, and each part is folded in with a multiply
        // by 31. With null key, value and a this gives (N + 527) * 29791. The a term is 0 in
        // exactly the case equals treats a as empty, so equal objects hash alike.
        int hashCode = (((getClass().getName().hashCode() + 527) * 31) + (this.key == null ? 0 : this.key.hashCode())) * 31;
        if (this.value == null) {
            i = 0;
        } else {
            i = this.value.hashCode();
        }
        i = (hashCode + i) * 31;
        if (this.a == null || this.a.b()) {
            hashCode = 0;
        } else {
            hashCode = this.a.hashCode();
        }
        return i + hashCode;
    }
}
