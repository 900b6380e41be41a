/*
 * Holds two enum-like int fields, kind (field 1, default -1) and mode (field 2, default 0), and
 * converts them to and from protobuf wire format. Each is left out of the size and the output
 * while it holds its default. Reading accepts kind values -1 through 17 and mode values 0 through
 * 16 or 100. Any other number is not stored; the stream is rewound so the inherited a(input, tag)
 * reads it instead. Equals and hashCode compare both ints plus the inherited field a.
 */
package app.media;

import java.io.IOException;
import app.media.aok;
import app.media.aol;
import app.media.aom;
import app.media.aor;

public final class ModeSetting extends aom implements Cloneable {
    /**
     * The default is -1, not 0, so a kind of 0 is written out and only -1 is omitted.
     */
    private int kind = -1;
    private int mode = 0;

    public ModeSetting() {
        this.a = null;
        this.b = -1;
    }

    @Override
    protected final int a() {
        int size = super.a();
        if (this.kind != -1) {
            size += aol.b(1, this.kind);
        }
        if (this.mode != 0) {
            return size + aol.b(2, this.mode);
        }
        return size;
    }

    @Override
    public final aor a(aok input) throws IOException {
        while (true) {
            // Tags 8 and 16 are fields 1 and 2 with wire type 0 (varint); a tag of 0 ends the
            // loop.
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    // The position is saved before the value is read so a rejected value can be
                    // re-read from its start. For example, a kind of 18 leaves kind unchanged and
                    // rewinds to here.
                    int position = input.m();
                    int value = input.c();
                    switch (value) {
                        case -1:
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                            this.kind = value;
                            break;
                        default:
                            // unrecognized enum value is kept as an unknown field
                            input.e(position);
                            a(input, tag);
                            break;
                    }
                    break;
                case 16:
                    int position2 = input.m();
                    int value2 = input.c();
                    switch (value2) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 100:
                            this.mode = value2;
                            break;
                        default:
                            // Same rewind and hand-over as for field 1. For example, a mode of 17
                            // or 99 is not stored, while 100 is.
                            input.e(position2);
                            a(input, tag);
                            break;
                    }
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
        if (this.kind != -1) {
            output.a(1, this.kind);
        }
        if (this.mode != 0) {
            output.a(2, this.mode);
        }
        super.a(output);
    }

    @Override
    public final aom b() throws CloneNotSupportedException {
        return (ModeSetting) clone();
    }

    @Override
    public final aor c() throws CloneNotSupportedException {
        return (ModeSetting) clone();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return deepClone();
    }

    private ModeSetting deepClone() {
        try {
            // Both fields are ints, so nothing beyond the result of super.b() needs copying here.
            return (ModeSetting) super.b();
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
        if (!(o instanceof ModeSetting)) {
            return false;
        }
        ModeSetting other = (ModeSetting) o;
        if (this.kind != other.kind) {
            return false;
        }
        if (this.mode != other.mode) {
            return false;
        }
        // A null a and an a whose b() is true count as one state; only when this.a holds something
        // else is its equals consulted.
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
        // With kind -1 and mode 0 this is ((N + 527) * 31 - 1) * 31 * 31 for class-name hash N.
        // The a term that follows is 0 whenever equals treats a as empty, keeping equal objects'
        // hashes the same.
        int hashCode = (((((getClass().getName().hashCode() + 527) * 31) + this.kind) * 31) + this.mode) * 31;
        int unknownFieldsHash = (this.a == null || this.a.b()) ? 0 : this.a.hashCode();
        return hashCode + unknownFieldsHash;
    }
}
