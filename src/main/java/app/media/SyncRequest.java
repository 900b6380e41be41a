/*
 * Holds a request record of 23 fields: scalars, strings, byte arrays, a repeated KeyValuePair
 * list, a repeated int list and four nested messages. It converts the record to and from protobuf
 * wire format. The size method and the write method walk the fields in ascending field number with
 * the same omission tests, each field being left out while it holds its default. Reading appends
 * to both repeated fields and reads nested messages into existing instances. Cloning duplicates
 * the entry list, the int list and the nested messages, and equals and hashCode cover every
 * declared field plus the inherited field a.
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

public final class SyncRequest extends aom implements Cloneable {
    public long timestamp = 0;
    public long sequence = 0;
    private long serial = 0;
    private String title = "";
    public int retries = 0;
    public int priority = 0;
    private boolean enabled = false;
    /**
     * Starts as the shared empty array from KeyValuePair.emptyArray, so a new instance allocates
     * nothing for it.
     */
    private KeyValuePair[] entries = KeyValuePair.emptyArray();
    private byte[] token = aou.g;
    private RequestMeta meta = null;
    public byte[] blob = aou.g;
    private String host = "";
    private String region = "";
    private RequestExtra extra = null;
    private String agent = "";
    /**
     * The size and write methods omit this field only at 180000, so a timeout of 0 is written
     * explicitly.
     */
    public long timeoutMillis = 180000;
    private PayloadMessage header = null;
    public byte[] digest = aou.g;
    private String version = "";
    /**
     * Reading field 19 accepts only 0, 1 and 2.
     */
    private int mode = 0;
    /**
     * Starts as aou.a and is filled from either the unpacked tag 160 or the packed tag 162, both
     * of which append.
     */
    private int[] codes = aou.a;
    private long nonce = 0;
    private ModeSetting settings = null;

    public SyncRequest() {
        this.a = null;
        this.b = -1;
    }

    @Override
    protected final int a() {
        int i;
        int size = super.a();
        if (this.timestamp != 0) {
            size += aol.d(1, this.timestamp);
        }
        if (this.title != null && !this.title.equals("")) {
            size += aol.b(2, this.title);
        }
        // Each non-null entry is counted through aol.b(3, e), and null slots are skipped here and
        // in the write method alike.
        if (this.entries != null && this.entries.length > 0) {
            for (KeyValuePair e : this.entries) {
                if (e != null) {
                    size += aol.b(3, e);
                }
            }
        }
        if (!Arrays.equals(this.token, aou.g)) {
            size += aol.b(4, this.token);
        }
        if (!Arrays.equals(this.blob, aou.g)) {
            size += aol.b(6, this.blob);
        }
        if (this.extra != null) {
            size += aol.b(7, this.extra);
        }
        if (this.host != null && !this.host.equals("")) {
            size += aol.b(8, this.host);
        }
        // Meta (field 9) comes after extra (field 7) and host (field 8), following field number
        // rather than declaration order.
        if (this.meta != null) {
            size += aol.b(9, this.meta);
        }
        if (this.enabled) {
            // One byte for the true value on top of aol.b(10), written only when enabled is true.
            size += aol.b(10) + 1;
        }
        if (this.retries != 0) {
            size += aol.b(11, this.retries);
        }
        if (this.priority != 0) {
            size += aol.b(12, this.priority);
        }
        if (this.region != null && !this.region.equals("")) {
            size += aol.b(13, this.region);
        }
        if (this.agent != null && !this.agent.equals("")) {
            size += aol.b(14, this.agent);
        }
        // This long is sized with aol.e, written with output.c and read with input.g(), a
        // different trio from the other long fields. All three must stay matched.
        if (this.timeoutMillis != 180000) {
            size += aol.e(15, this.timeoutMillis);
        }
        if (this.header != null) {
            size += aol.b(16, this.header);
        }
        if (this.sequence != 0) {
            size += aol.d(17, this.sequence);
        }
        if (!Arrays.equals(this.digest, aou.g)) {
            size += aol.b(18, this.digest);
        }
        if (this.mode != 0) {
            size += aol.b(19, this.mode);
        }
        if (this.codes != null && this.codes.length > 0) {
            i = 0;
            for (int element : this.codes) {
                i += aol.a(element);
            }
            // Each element also needs two bytes for its tag, since 160 (field 20 times 8, wire
            // type 0) is above 127 and takes a two-byte varint. For example, codes {1, 2} add the
            // two value sizes plus 4.
            size = (size + i) + (this.codes.length * 2);
        }
        if (this.serial != 0) {
            size += aol.d(21, this.serial);
        }
        if (this.nonce != 0) {
            size += aol.d(22, this.nonce);
        }
        if (this.settings != null) {
            size += aol.b(23, this.settings);
        }
        // Version (field 24) is last; returning early when it is null or empty leaves it out.
        if (this.version == null || this.version.equals("")) {
            return size;
        }
        return size + aol.b(24, this.version);
    }

    @Override
    public final aor a(aok input) throws IOException {
        while (true) {
            // Each tag is the field number times 8 plus the wire type. For example, 8 is field 1
            // as a varint, 130 is field 16 length-delimited, and 194 is field 24 length-delimited.
            int tag = input.a();
            switch (tag) {
                case 0:
                    return this;
                case 8:
                    this.timestamp = input.b();
                    break;
                case 18:
                    this.title = input.e();
                    break;
                case 26:
                    // Same append pattern as the chunks of PayloadMessage: fresh KeyValuePair
                    // objects go after any existing entries. input.a() consumes the tag between
                    // elements, and the last element is read without it so the outer loop sees the
                    // next tag.
                    int arrayLength = aou.a(input, 26);
                    int i = this.entries == null ? 0 : this.entries.length;
                    KeyValuePair[] newArray = new KeyValuePair[(i + arrayLength)];
                    if (i != 0) {
                        System.arraycopy(this.entries, 0, newArray, 0, i);
                    }
                    while (i < newArray.length - 1) {
                        newArray[i] = new KeyValuePair();
                        input.a(newArray[i]);
                        input.a();
                        i++;
                    }
                    newArray[i] = new KeyValuePair();
                    input.a(newArray[i]);
                    this.entries = newArray;
                    break;
                case 34:
                    this.token = input.f();
                    break;
                case 50:
                    this.blob = input.f();
                    break;
                case 58:
                    // An existing instance is reused, so a later occurrence of field 7 is read
                    // into the object built by an earlier one rather than replacing it. Meta,
                    // header and settings follow the same rule.
                    if (this.extra == null) {
                        this.extra = new RequestExtra();
                    }
                    input.a(this.extra);
                    break;
                case 66:
                    this.host = input.e();
                    break;
                case 74:
                    if (this.meta == null) {
                        this.meta = new RequestMeta();
                    }
                    input.a(this.meta);
                    break;
                case 80:
                    this.enabled = input.d();
                    break;
                case 88:
                    this.retries = input.c();
                    break;
                case 96:
                    this.priority = input.c();
                    break;
                case 106:
                    this.region = input.e();
                    break;
                case 114:
                    this.agent = input.e();
                    break;
                case 120:
                    // Read with g(), not b() as for the other long fields; the write side uses
                    // output.c to match.
                    this.timeoutMillis = input.g();
                    break;
                case 130:
                    if (this.header == null) {
                        this.header = new PayloadMessage();
                    }
                    input.a(this.header);
                    break;
                case 136:
                    this.sequence = input.b();
                    break;
                case 146:
                    this.digest = input.f();
                    break;
                case 152:
                    // The position is saved so that a value other than 0, 1 or 2 can be rewound
                    // and passed to the inherited a(input, tag). Mode then keeps its previous
                    // value.
                    int modeStart = input.m();
                    int value = input.c();
                    switch (value) {
                        case 0:
                        case 1:
                        case 2:
                            this.mode = value;
                            break;
                        default:
                            // unrecognized enum value is kept as an unknown field
                            input.e(modeStart);
                            a(input, tag);
                            break;
                    }
                    break;
                case 160:
                    // The unpacked form has one varint per tag-160 record, appended after existing
                    // codes in the same way as entries.
                    int arrayLength2 = aou.a(input, 160);
                    int i2 = this.codes == null ? 0 : this.codes.length;
                    int[] newInts = new int[(i2 + arrayLength2)];
                    if (i2 != 0) {
                        System.arraycopy(this.codes, 0, newInts, 0, i2);
                    }
                    while (i2 < newInts.length - 1) {
                        newInts[i2] = input.c();
                        input.a();
                        i2++;
                    }
                    newInts[i2] = input.c();
                    this.codes = newInts;
                    break;
                case 162:
                    // packed form of field 20
                    int limit = input.c(input.h());
                    // The packed block takes two passes. The first counts varints while input.l()
                    // stays positive, and input.e(position) rewinds to the start. The second
                    // stores exactly that many values after the existing codes, and input.d(limit)
                    // is called last. For example, 3 held codes and 4 packed values give a 7-slot
                    // array; an empty block appends nothing.
                    int position = input.m();
                    int arrayLength3 = 0;
                    while (input.l() > 0) {
                        input.c();
                        arrayLength3++;
                    }
                    input.e(position);
                    int i3 = this.codes == null ? 0 : this.codes.length;
                    int[] newInts2 = new int[(i3 + arrayLength3)];
                    if (i3 != 0) {
                        System.arraycopy(this.codes, 0, newInts2, 0, i3);
                    }
                    while (i3 < newInts2.length) {
                        newInts2[i3] = input.c();
                        i3++;
                    }
                    this.codes = newInts2;
                    input.d(limit);
                    break;
                case 168:
                    this.serial = input.b();
                    break;
                case 176:
                    this.nonce = input.b();
                    break;
                case 186:
                    if (this.settings == null) {
                        this.settings = new ModeSetting();
                    }
                    input.a(this.settings);
                    break;
                case 194:
                    this.version = input.e();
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
        // Fields are written in ascending field number with the same tests as the size method.
        // super.a(output) runs last, so whatever it writes follows the declared fields.
        if (this.timestamp != 0) {
            output.b(1, this.timestamp);
        }
        if (this.title != null && !this.title.equals("")) {
            output.a(2, this.title);
        }
        if (this.entries != null && this.entries.length > 0) {
            for (KeyValuePair e : this.entries) {
                if (e != null) {
                    output.a(3, e);
                }
            }
        }
        if (!Arrays.equals(this.token, aou.g)) {
            output.a(4, this.token);
        }
        if (!Arrays.equals(this.blob, aou.g)) {
            output.a(6, this.blob);
        }
        if (this.extra != null) {
            output.a(7, this.extra);
        }
        if (this.host != null && !this.host.equals("")) {
            output.a(8, this.host);
        }
        if (this.meta != null) {
            output.a(9, this.meta);
        }
        if (this.enabled) {
            output.a(10, this.enabled);
        }
        if (this.retries != 0) {
            output.a(11, this.retries);
        }
        if (this.priority != 0) {
            output.a(12, this.priority);
        }
        if (this.region != null && !this.region.equals("")) {
            output.a(13, this.region);
        }
        if (this.agent != null && !this.agent.equals("")) {
            output.a(14, this.agent);
        }
        if (this.timeoutMillis != 180000) {
            output.c(15, this.timeoutMillis);
        }
        if (this.header != null) {
            output.a(16, this.header);
        }
        if (this.sequence != 0) {
            output.b(17, this.sequence);
        }
        if (!Arrays.equals(this.digest, aou.g)) {
            output.a(18, this.digest);
        }
        if (this.mode != 0) {
            output.a(19, this.mode);
        }
        // One output.a(20, value) call per element, matching the per-element tag bytes the size
        // method counts, even when the codes were read from the packed tag 162.
        if (this.codes != null && this.codes.length > 0) {
            for (int fieldValue : this.codes) {
                output.a(20, fieldValue);
            }
        }
        if (this.serial != 0) {
            output.b(21, this.serial);
        }
        if (this.nonce != 0) {
            output.b(22, this.nonce);
        }
        if (this.settings != null) {
            output.a(23, this.settings);
        }
        if (this.version != null && !this.version.equals("")) {
            output.a(24, this.version);
        }
        super.a(output);
    }

    @Override
    public final aom b() throws CloneNotSupportedException {
        return (SyncRequest) clone();
    }

    @Override
    public final aor c() throws CloneNotSupportedException {
        return (SyncRequest) clone();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return deepClone();
    }

    private SyncRequest deepClone() throws CloneNotSupportedException {
        SyncRequest cloned;
        try {
            cloned = (SyncRequest) super.b();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
        int i;
        // Each non-null entry is cloned into a new array of the same length, and null slots stay
        // null. The copy's entries can then change without touching this object's.
        if (this.entries != null && this.entries.length > 0) {
            cloned.entries = new KeyValuePair[this.entries.length];
            for (i = 0; i < this.entries.length; i++) {
                if (this.entries[i] != null) {
                    cloned.entries[i] = (KeyValuePair) this.entries[i].clone();
                }
            }
        }
        // Nested messages and codes get their own copies; token, blob and digest are not
        // duplicated in this method.
        if (this.meta != null) {
            cloned.meta = (RequestMeta) this.meta.clone();
        }
        if (this.extra != null) {
            cloned.extra = (RequestExtra) this.extra.clone();
        }
        if (this.header != null) {
            cloned.header = (PayloadMessage) this.header.clone();
        }
        if (this.codes != null && this.codes.length > 0) {
            cloned.codes = (int[]) this.codes.clone();
        }
        if (this.settings != null) {
            cloned.settings = (ModeSetting) this.settings.clone();
        }
        return cloned;
    }

    @Override
    public final boolean equals(Object o) {
        boolean result = true;
        if (o == this) {
            return true;
        }
        if (!(o instanceof SyncRequest)) {
            return false;
        }
        SyncRequest other = (SyncRequest) o;
        if (this.timestamp != other.timestamp) {
            return false;
        }
        if (this.sequence != other.sequence) {
            return false;
        }
        if (this.serial != other.serial) {
            return false;
        }
        if (this.title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!this.title.equals(other.title)) {
            return false;
        }
        if (this.retries != other.retries) {
            return false;
        }
        if (this.priority != other.priority) {
            return false;
        }
        if (this.enabled != other.enabled) {
            return false;
        }
        // Both repeated fields are compared through aoq.a, and the byte arrays through
        // Arrays.equals, which compares contents.
        if (!aoq.a(this.entries, other.entries)) {
            return false;
        }
        if (!Arrays.equals(this.token, other.token)) {
            return false;
        }
        if (this.meta == null) {
            if (other.meta != null) {
                return false;
            }
        } else if (!this.meta.equals(other.meta)) {
            return false;
        }
        if (!Arrays.equals(this.blob, other.blob)) {
            return false;
        }
        if (this.host == null) {
            if (other.host != null) {
                return false;
            }
        } else if (!this.host.equals(other.host)) {
            return false;
        }
        if (this.region == null) {
            if (other.region != null) {
                return false;
            }
        } else if (!this.region.equals(other.region)) {
            return false;
        }
        if (this.extra == null) {
            if (other.extra != null) {
                return false;
            }
        } else if (!this.extra.equals(other.extra)) {
            return false;
        }
        if (this.agent == null) {
            if (other.agent != null) {
                return false;
            }
        } else if (!this.agent.equals(other.agent)) {
            return false;
        }
        if (this.timeoutMillis != other.timeoutMillis) {
            return false;
        }
        if (this.header == null) {
            if (other.header != null) {
                return false;
            }
        } else if (!this.header.equals(other.header)) {
            return false;
        }
        if (!Arrays.equals(this.digest, other.digest)) {
            return false;
        }
        if (this.version == null) {
            if (other.version != null) {
                return false;
            }
        } else if (!this.version.equals(other.version)) {
            return false;
        }
        if (this.mode != other.mode) {
            return false;
        }
        if (!aoq.a(this.codes, other.codes)) {
            return false;
        }
        if (this.nonce != other.nonce) {
            return false;
        }
        if (this.settings == null) {
            if (other.settings != null) {
                return false;
            }
        } else if (!this.settings.equals(other.settings)) {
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
        // The seed is (N + 527) for class-name hash N, and every field is folded in with a
        // multiply by 31. Longs fold as (int) (x ^ (x >>> 32)) and booleans as 1231 or 1237, the
        // values Long.hashCode and Boolean.hashCode give.
        int hashCode = ((((getClass().getName().hashCode() + 527) * 31
                + (int) (this.timestamp ^ (this.timestamp >>> 32))) * 31
                + (int) (this.sequence ^ (this.sequence >>> 32))) * 31
                + (int) (this.serial ^ (this.serial >>> 32))) * 31;
        hashCode = ((((this.title == null ? 0 : this.title.hashCode()) + hashCode) * 31 + this.retries) * 31
                + this.priority) * 31;
        hashCode = ((((this.enabled ? 1231 : 1237) + hashCode) * 31 + aoq.a(this.entries)) * 31
                + Arrays.hashCode(this.token)) * 31;
        hashCode = (((this.meta == null ? 0 : this.meta.hashCode()) + hashCode) * 31 + Arrays.hashCode(this.blob)) * 31;
        hashCode = ((this.host == null ? 0 : this.host.hashCode()) + hashCode) * 31;
        hashCode = ((this.region == null ? 0 : this.region.hashCode()) + hashCode) * 31;
        hashCode = ((this.extra == null ? 0 : this.extra.hashCode()) + hashCode) * 31;
        hashCode = (((this.agent == null ? 0 : this.agent.hashCode()) + hashCode) * 31
                + (int) (this.timeoutMillis ^ (this.timeoutMillis >>> 32))) * 31;
        hashCode = (((this.header == null ? 0 : this.header.hashCode()) + hashCode) * 31
                + Arrays.hashCode(this.digest)) * 31;
        hashCode = (((((this.version == null ? 0 : this.version.hashCode()) + hashCode) * 31 + this.mode) * 31
                + aoq.a(this.codes)) * 31 + (int) (this.nonce ^ (this.nonce >>> 32))) * 31;
        hashCode = ((this.settings == null ? 0 : this.settings.hashCode()) + hashCode) * 31;
        // The a term is left out in exactly the case equals treats a as empty, so equal objects
        // still hash the same.
        if (this.a == null || this.a.b()) {
            return hashCode;
        }
        return hashCode + this.a.hashCode();
    }
}
