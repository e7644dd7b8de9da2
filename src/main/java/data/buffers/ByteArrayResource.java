/*
 * Wraps a byte array as a Glide Resource, reports its length in bytes as the size and does nothing
 * on recycle.
 */
package data.buffers;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

public final class ByteArrayResource implements Resource<byte[]> {
    public final byte[] data;

    @Override
    public final void recycle() {
    }

    public ByteArrayResource(byte[] bArr) {
        // A null array throws here.
        Preconditions.checkNotNull(bArr);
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
        return this.data.length;
    }
}
