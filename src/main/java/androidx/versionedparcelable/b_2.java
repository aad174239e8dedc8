/*
 * Serializes versioned fields into one Android Parcel, framing each field as a size int and an id
 * int before its payload. Writers open each field with u, which back-patches the previous field's
 * size through a. Readers seek a field with l, which hops from header to header up to g, then call
 * the matching typed read.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

class b_2 extends a_2 {
    /**
     * Maps each field id to the position of that field's size placeholder, which a reads when
     * patching.
     */
    private final SparseIntArray d = new SparseIntArray();
    private final Parcel e;
    private final int f;
    private final int g;
    private final String h;
    /**
     * Id of the field being written; it stays -1 until u first runs, so a does nothing before
     * then.
     */
    private int i = -1;
    private int j = 0;
    private int k = -1;
    
     b_2( Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new a.e.a_2<String, Method>(),
                new a.e.a_2<String, Method>(),
                new a.e.a_2<String, Class>());
    }

    private b_2(Parcel parcel, int offset, int end, String prefix,
                                  a.e.a_2<String, Method> readCache, a.e.a_2<String, Method> writeCache,
                                  a.e.a_2<String, Class> parcelizerCache) {
        super(readCache, writeCache, parcelizerCache);
        e = parcel;
        f = offset;
        g = end;
        j = f;
        h = prefix;
    }

    @Override
    protected a_2 b() {
        // The child ends where the field found by l ends (j), or at g if nothing was scanned yet;
        // the prefix gains two spaces.
        return new b_2(e, e.dataPosition(),
                j == f ? g : j, h + "  ",
                a, b_4, c);
    }

    @Override
    public void B(int value) {
        e.writeInt(value);
    }

    @Override
    public void a() {
        // With the header at 100 and the position at 120, this stores 20, the size including the
        // 8-byte header, then moves back to 120.
        if (i >= 0) {
            int position = d.get(i);
            int length = e.dataPosition();
            e.setDataPosition(position);
            e.writeInt(length - position);
            e.setDataPosition(length);
        }
    }

    @Override
    public void D(Parcelable parcelable) {
        e.writeParcelable(parcelable, 0);
    }

    @Override
    public boolean f() {
        return e.readInt() != 0;
    }

    @Override
    public void F(String str) {
        e.writeString(str);
    }

    @Override
    public byte[] h() {
        int length = e.readInt();
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        e.readByteArray(bytes);
        return bytes;
    }

    @Override
    protected CharSequence j() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e);
    }

    @Override
    public boolean l(int key) {
        while (j < g) {
            if (k == key) {
                return true;
            }
            // Compares decimal strings, not numbers: key 9 against k 10 keeps scanning because
            // "10" sorts before "9", and the starting k of -1 never stops a non-negative key.
            if (String.valueOf(k).compareTo(String.valueOf(key)) > 0) {
                return false;
            }
            // For a header at 100 with size 12 and id 3, the parcel moves to 108 (the payload), k
            // becomes 3 and j becomes 112.
            e.setDataPosition(j);
            int size = e.readInt();
            k = e.readInt();
            j += size;
        }
        return k == key;
    }

    @Override
    public int m() {
        return e.readInt();
    }

    @Override
    public <T extends Parcelable> T o() {
        return e.readParcelable(b_2.class.getClassLoader());
    }

    @Override
    public String q() {
        return e.readString();
    }

    @Override
    public void u(int fieldId) {
        a();
        i = fieldId;
        d.put(i, e.dataPosition());
        e.writeInt(0);
        e.writeInt(i);
    }

    @Override
    public void v(boolean val) {
        e.writeInt(val ? 1 : 0);
    }

    @Override
    public void x(byte[] bytes) {
        if (bytes != null) {
            e.writeInt(bytes.length);
            e.writeByteArray(bytes);
        } else {
            // -1 marks null, which h reads back as null.
            e.writeInt(-1);
        }
    }

    @Override
    protected void z(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, e, 0);
    }
}
