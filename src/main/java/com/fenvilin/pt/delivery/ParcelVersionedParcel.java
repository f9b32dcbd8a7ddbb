/*
 * Reads and writes keyed records in an Android Parcel. startKey writes a placeholder size and the
 * type, the payload follows, and closeKey later writes the real size into that header. On reading,
 * trySeekToKey skips from record to record using those sizes until the type matches, then leaves
 * the parcel at the payload. createNested bounds a child reader to the current record. Primitive
 * reads and writes go straight to the Parcel, so within a record they must be read in the order
 * they were written.
 */
package com.fenvilin.pt.delivery;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

@LibraryRestriction(GroupName = LibraryRestriction.RestrictScope.LIBRARY)
public class ParcelVersionedParcel extends BaseParcelWriter {

    private static final boolean DEBUG = false;

    private final Parcel parcel;

    private final int startPosition;

    /**
     * Together with startPosition, this marks the region this reader scans; seeking stops once
     * readPosition reaches endPosition.
     */
    private final int endPosition;

    private final String indent;

    /**
     * Maps each opened key type to the parcel position of its size header, so closeKey can seek
     * back to it.
     */
    private final SparseIntArray keyPositions = new SparseIntArray();

    /**
     * -1 means no record has been opened, and closeKey then does nothing.
     */
    private int openKey = -1;

    /**
     * Start of the next record to inspect when seeking; it advances by each record's stored size.
     */
    private int readPosition = 0;

    private static final String TAG = "VersionedParcelParcel";

    ParcelVersionedParcel(Parcel parcel, int start, int end, String indent) {
        this.parcel = parcel;
        this.startPosition = start;
        this.endPosition = end;
        this.readPosition = this.startPosition;
        this.indent = indent;
    }

    public ParcelVersionedParcel(Parcel p) {
        // Covers the parcel from its current data position to the end of its data.
        this(p, p.dataPosition(), p.dataSize(), "");
    }


    // Fields are stored as [size][type][payload]; returns the payload position of the given type, or -1.
    private int seekToKey(int type) {
        int readType;

        while (this.readPosition < this.endPosition) {
            parcel.setDataPosition(this.readPosition);
            int size = parcel.readInt();
            readType = parcel.readInt();
            // The stored size counts the 8-byte header as well, so this lands on the next record.
            // A record at 100 with size 20 moves readPosition to 120, while its payload starts at
            // 108.
            this.readPosition += size;
            if (readType == type) {
                return parcel.dataPosition();
            }
        }
        return -1;
    }


    @Override
    public boolean trySeekToKey(int type) {
        int position = seekToKey(type);
        if (position == -1) {
            return false;
        }
        parcel.setDataPosition(position);
        return true;
    }


    @Override
    public void startKey(int type) {
        // Closing first writes the previous record's size, so records can be written one after
        // another; the last record still needs an explicit closeKey.
        closeKey();
        this.openKey = type;
        keyPositions.put(type, parcel.dataPosition());
        // Zero is a placeholder that closeKey overwrites with the record length.
        writeInt(0);
        writeInt(type);
    }

    // Writes the size of the open field back into its header.
    @Override
    public void closeKey() {
        if (this.openKey >= 0) {
            int oldUnderCare = this.keyPositions.get(this.openKey);
            int pos = parcel.dataPosition();
            parcel.setDataPosition(oldUnderCare);
            // The length runs from the header to the current position, header included, so a
            // record opened at 100 and closed at 120 gets 20.
            parcel.writeInt(pos - oldUnderCare);
            // Restoring the position lets writing continue after the record.
            parcel.setDataPosition(pos);
        }
    }

    @Override
    protected BaseParcelWriter createNested() {
        int end;
        // Before any seek, the child may scan to this reader's end. After a seek, readPosition
        // sits at the end of the record just found, which bounds the child to that record.
        if (this.readPosition == this.startPosition) {
            end = this.endPosition;
        } else {
            end = this.readPosition;
        }
        return new ParcelVersionedParcel(this.parcel, this.parcel.dataPosition(), end, indent + "  ");
    }


    @Override
    public void writeByteArray(byte[] bArr) {
        // A -1 length marks null, which readByteArray turns back into null; Parcel.writeByteArray
        // then writes its own length before the bytes.
        if (bArr != null) {
            this.parcel.writeInt(bArr.length);
            this.parcel.writeByteArray(bArr);
            return;
        }
        this.parcel.writeInt(-1);
    }


    @Override
    public void writeByteArray(byte[] b, int offset, int len) {
        if (b != null) {
            // Only len bytes from offset are written, so the prefix is len, not the array length.
            parcel.writeInt(len);
            parcel.writeByteArray(b, offset, len);
            return;
        }
        parcel.writeInt(-1);
    }

    @Override
    public void writeInt(int i) {
        parcel.writeInt(i);
    }

    @Override
    public void writeLong(long j) {
        parcel.writeLong(j);
    }

    @Override
    public void writeFloat(float f) {
        parcel.writeFloat(f);
    }

    @Override
    public void writeDouble(double d) {
        parcel.writeDouble(d);
    }

    @Override
    public void writeString(String string) {
        parcel.writeString(string);
    }

    @Override
    public void writeStrongBinder(IBinder iBinder) {
        parcel.writeStrongBinder(iBinder);
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void writeBoolean(boolean z) {
        // Booleans are stored as a full int, 1 or 0; readBoolean treats any nonzero value as true.
        parcel.writeInt(z ? 1 : 0);
    }

    @Override
    public void writeStrongInterface(IInterface iInterface) {
        parcel.writeStrongInterface(iInterface);
    }

    @Override
    public void writeBundle(Bundle bundle) {
        parcel.writeBundle(bundle);
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public long readLong() {
        return this.parcel.readLong();
    }

    @Override
    public float readFloat() {
        return this.parcel.readFloat();
    }

    @Override
    public double readDouble() {
        return this.parcel.readDouble();
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public IBinder readStrongBinder() {
        return this.parcel.readStrongBinder();
    }

    @Override
    public byte[] readByteArray() {
        byte[] bArr;
        int readInt = this.parcel.readInt();
        // Any negative length reads back as null, not only -1.
        if (readInt < 0) {
            bArr = null;
        } else {
            bArr = new byte[readInt];
            parcel.readByteArray(bArr);
        }
        return bArr;
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Uses this class's own class loader to resolve the stored Parcelable class; readBundle
        // does the same.
        return parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public Bundle readBundle() {
        return parcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }
}
