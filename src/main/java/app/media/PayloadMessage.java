/*
 * Holds a byte payload (field 1), a list of byte chunks (field 2), a flag (field 3) and a string
 * label (field 4), converting them to and from protobuf wire format. The size method and the write
 * method apply the same omission tests, so a field that is counted is exactly a field that is
 * written. Reading appends chunks to any already held rather than replacing them. Cloning
 * duplicates only the outer chunks array; equals and hashCode cover every field plus the inherited
 * field a.
 */
package app.media;

import java.io.IOException;
import java.util.Arrays;
import app.media.aok;
import app.media.aol;
import app.media.aom;
import app.media.aoq;
import app.media.aor;
import app.media.aou;

public final class PayloadMessage extends aom implements Cloneable {
    /**
     * aou.g is the default; a payload equal to it by Arrays.equals is left out of the size and the
     * output.
     */
    private byte[] payload = aou.g;
    private String label = "";
    private byte[][] chunks = aou.f;
    private boolean flagged = false;

    public PayloadMessage() {
        this.a = null;
        this.b = -1;
    }

    @Override
    protected final int a() {
        int size = super.a();
        if (!Arrays.equals(this.payload, aou.g)) {
            size += aol.b(1, this.payload);
        }
        // Each non-null chunk adds its own encoded size plus one for its tag, since 18 (field 2,
        // wire type 2) fits in a single varint byte. For example, two chunks and one null entry
        // add the two chunk sizes plus 2. Null entries are skipped here and in the write method
        // alike.
        if (this.chunks != null && this.chunks.length > 0) {
            int dataSize = 0;
            int count = 0;
            for (byte[] part : this.chunks) {
                if (part != null) {
                    count++;
                    dataSize += aol.b(part);
                }
            }
            size = (size + dataSize) + (count * 1);
        }
        if (this.flagged) {
            // The flag is counted only when true, adding one byte for the value on top of
            // aol.b(3).
            size += aol.b(3) + 1;
        }
        if (this.label != null && !this.label.equals("")) {
            return size + aol.b(4, this.label);
        }
        return size;
    }

    @Override
    public final aor a(aok input) throws IOException {
        while (true) {
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    this.payload = input.f();
                    break;
                case 18:
                    // New chunks are appended after existing ones. For example, with 2 held and
                    // arrayLength 3 the new array has 5 slots. Slots 0 and 1 are copied, and slots
                    // 2 and 3 are each read followed by input.a() to consume the tag between
                    // elements. Slot 4 is read without that step, so the outer loop reads the tag
                    // that follows.
                    int arrayLength = aou.a(input, 18);
                    int i = this.chunks == null ? 0 : this.chunks.length;
                    byte[][] newArray = new byte[(i + arrayLength)][];
                    if (i != 0) {
                        System.arraycopy(this.chunks, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = input.f();
                        input.a();
                        i++;
                    }
                    newArray[i] = input.f();
                    this.chunks = newArray;
                    break;
                case 24:
                    // Tag 24 is field 3 as a varint; tag 34 below is field 4, length-delimited.
                    this.flagged = input.d();
                    break;
                case 34:
                    this.label = input.e();
                    break;
                default:
                    // A true result keeps the loop reading; false returns the object as read so
                    // far.
                    if (super.a(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }

    @Override
    public final void a(aol output) throws IOException {
        if (!Arrays.equals(this.payload, aou.g)) {
            output.a(1, this.payload);
        }
        if (this.chunks != null && this.chunks.length > 0) {
            // Only non-null elements are written, matching the count taken in the size method.
            for (int i = 0; i < this.chunks.length; i++) {
                byte[] element = this.chunks[i];
                if (element != null) {
                    output.a(2, element);
                }
            }
        }
        if (this.flagged) {
            output.a(3, this.flagged);
        }
        if (this.label != null && !this.label.equals("")) {
            output.a(4, this.label);
        }
        super.a(output);
    }

    @Override
    public final aom b() throws CloneNotSupportedException {
        return (PayloadMessage) clone();
    }

    @Override
    public final aor c() throws CloneNotSupportedException {
        return (PayloadMessage) clone();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return deepClone();
    }

    private PayloadMessage deepClone() {
        PayloadMessage cloned;
        try {
            cloned = (PayloadMessage) super.b();
            if (this.chunks != null && this.chunks.length > 0) {
                // Cloning a byte[][] copies only the outer array, so the copy gets its own slots
                // but shares each chunk's bytes. The payload is not duplicated in this method.
                cloned.chunks = (byte[][]) this.chunks.clone();
            }
            return cloned;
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
        if (!(o instanceof PayloadMessage)) {
            return false;
        }
        PayloadMessage other = (PayloadMessage) o;
        if (!Arrays.equals(this.payload, other.payload)) {
            return false;
        }
        if (this.label == null) {
            if (other.label != null) {
                return false;
            }
        } else if (!this.label.equals(other.label)) {
            return false;
        }
        if (!aoq.a(this.chunks, other.chunks)) {
            return false;
        }
        if (this.flagged != other.flagged) {
            return false;
        }
        // A null a and an a whose b() is true count as one state; otherwise this.a.equals decides.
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
        // Terms are folded with a multiply by 31 in the order payload, seed, label, chunks, flag
        // and a. The flag contributes 1231 or 1237, the same values Boolean.hashCode gives.
        int hashCode = (((Arrays.hashCode(this.payload) + ((getClass().getName().hashCode() + 527) * 31)) * 31) + (this.label == null ? 0 : this.label.hashCode())) * 31;
        int result = aoq.a(this.chunks);
        result = (hashCode + result) * 31;
        if (this.flagged) {
            i = 1231;
        } else {
            i = 1237;
        }
        result = (result + i) * 31;
        // The a term is 0 in exactly the case equals treats a as empty.
        if (this.a == null || this.a.b()) {
            i = 0;
        } else {
            i = this.a.hashCode();
        }
        return result + i;
    }
}
