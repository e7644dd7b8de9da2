package data.buffers;

import com.onesignal.f3_2;

import resource.Resource;

public final class ByteArrayResource implements Resource<byte[]> {
    public final byte[] data;

    @Override
    public final void recycle() {
    }

    public ByteArrayResource(byte[] bArr) {
        // The array is kept by reference, so later writes to it show through get().
        f3_2.m(bArr);
        this.data = bArr;
    }

    @Override
    public final Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public final byte[] get() {
        return this.data;
    }

    @Override
    public final int getSize() {
        // The reported size is the array length in bytes.
        return this.data.length;
    }
}
