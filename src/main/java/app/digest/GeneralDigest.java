/*
 * Buffers input into fixed-size blocks for a block hash and passes each full block to the
 * subclass's processBlock. digest appends a marker byte, zero padding and the message bit length,
 * processes the last block, lets populateDigest write the result, then resets for the next
 * message.
 */
package app.digest;

public abstract class GeneralDigest {
    private final int blockSize;
    private final int digestSize;
    private final byte[] buffer;
    private int bufferOffset;
    private long byteCount;
    private final int endian;

    protected GeneralDigest(int digestSize, int endian) {
        this(64, digestSize, endian);
    }

    protected GeneralDigest(int blockSize, int digestSize, int endian) {
        if (blockSize != 64 && blockSize != 128)
            throw new RuntimeException("blockSize must be 64 or 128!");

        this.blockSize = blockSize;
        this.digestSize = digestSize;
        buffer = new byte[blockSize];
        bufferOffset = 0;
        byteCount = 0L;
        this.endian = endian;
    }

    public void update(byte[] input, int offset, int length) {
        byteCount += length;

        int space;
        // Fills and processes the buffer whenever a full block is available; with 64-byte blocks,
        // 60 buffered bytes and 10 new ones, 4 complete a block and the other 6 stay buffered.
        while (length >= (space = blockSize - bufferOffset)) {
            System.arraycopy(input, offset, buffer, bufferOffset, space);
            processBlock(buffer, 0);
            length -= space;
            offset += space;
            bufferOffset = 0;
        }

        System.arraycopy(input, offset, buffer, bufferOffset, length);
        bufferOffset += length;
    }

    public byte[] digest() {
        byte[] out = new byte[digestSize];
        finish(out, 0, digestSize);
        return out;
    }

    private int finish(byte[] out, int offset, int length) {
        // update never leaves the buffer full, so this marker byte always fits: it is 1 when
        // endian is 2, otherwise 0x80.
        buffer[bufferOffset++] = (byte) (endian == 2 ? 1 : 128);
        int lengthFieldSize = blockSize == 128 ? 16 : 8;
        // padEnd is where the length field starts: with 64-byte blocks, 55 buffered bytes plus the
        // marker reach exactly 56 and still fit, while 56 bytes go past it and cost an extra
        // block.
        int padEnd = blockSize - lengthFieldSize;
        // no room left for the length field: pad out and process this block first
        if (bufferOffset > padEnd) {
            while (bufferOffset < blockSize)
                buffer[bufferOffset++] = 0;

            processBlock(buffer, 0);
            bufferOffset = 0;
        }

        while (bufferOffset < padEnd)
            buffer[bufferOffset++] = 0;

        // The length is counted in bits (3 bytes give 24); endian 1 writes it most significant
        // byte first, any other value least significant first.
        long bitCount = byteCount * 8L;
        if (blockSize == 128) {
            for (int i = 0; i < 8; ++i)
                buffer[bufferOffset++] = 0;
        }

        if (endian == 1) {
            int shift = 56;

            while (shift >= 0) {
                buffer[bufferOffset++] = (byte) ((int) (bitCount >>> shift));
                shift -= 8;
            }
        } else {
            for (int shift = 0; shift < 64; shift += 8)
                buffer[bufferOffset++] = (byte) ((int) (bitCount >>> shift));
        }

        processBlock(buffer, 0);
        populateDigest(out, offset);
        reset();
        return digestSize;
    }

    public void reset() {
        bufferOffset = 0;
        byteCount = 0L;
        resetState();
    }

    protected abstract void resetState();

    protected abstract void populateDigest(byte[] out, int offset);

    protected abstract void processBlock(byte[] block, int offset);
}
