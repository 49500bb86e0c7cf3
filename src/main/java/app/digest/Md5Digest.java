/*
 * Computes the 16-byte MD5 hash on top of GeneralDigest, which calls processBlock for each 64-byte
 * block and, after padding, populateDigest. The four-word state starts from fixed values in
 * resetState, is mixed by each block through four rounds of sixteen steps, and is written out
 * little-endian at the end.
 */
package app.digest;

public final class Md5Digest extends GeneralDigest {
    /**
     * state carries the chaining values from block to block; words is scratch space reused by
     * every processBlock call.
     */
    private int[] state = new int[4];
    private int[] words = new int[16];

    public Md5Digest() {
        // Digest size 16 and endian 0 make GeneralDigest pad with 0x80 and write the bit length
        // least significant byte first, on its default 64-byte blocks.
        super(16, 0);
        // The superclass constructor never sets up the state, so it is set here before any update.
        resetState();
    }

    @Override
    protected void populateDigest(byte[] out, int offset) {
        // Each state word goes out lowest byte first, so state[0] fills bytes 0 to 3 of the
        // result.
        for (int word = 0; word < 4; ++word) {
            for (int shift = 0; shift < 4; ++shift)
                out[word * 4 + shift + offset] = (byte) (state[word] >>> shift * 8);
        }
    }

    @Override
    protected void resetState() {
        state[0] = 1732584193;
        state[1] = -271733879;
        state[2] = -1732584194;
        state[3] = 271733878;
    }

    @Override
    protected void processBlock(byte[] block, int offset) {
        // read the block as sixteen little-endian words
        for (int index = 0; index < 16; ++index) {
            words[index] = block[offset] & 255
                    | (block[offset + 1] & 255) << 8
                    | (block[offset + 2] & 255) << 16
                    | (block[offset + 3] & 255) << 24;
            offset += 4;
        }

        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];
        // Round one takes the message words in order, with rotations 7, 12, 17 and 22.
        a = stepF(a, b, c, d, words[0], 7, -680876936);
        d = stepF(d, a, b, c, words[1], 12, -389564586);
        c = stepF(c, d, a, b, words[2], 17, 606105819);
        b = stepF(b, c, d, a, words[3], 22, -1044525330);
        a = stepF(a, b, c, d, words[4], 7, -176418897);
        d = stepF(d, a, b, c, words[5], 12, 1200080426);
        c = stepF(c, d, a, b, words[6], 17, -1473231341);
        b = stepF(b, c, d, a, words[7], 22, -45705983);
        a = stepF(a, b, c, d, words[8], 7, 1770035416);
        d = stepF(d, a, b, c, words[9], 12, -1958414417);
        c = stepF(c, d, a, b, words[10], 17, -42063);
        b = stepF(b, c, d, a, words[11], 22, -1990404162);
        a = stepF(a, b, c, d, words[12], 7, 1804603682);
        d = stepF(d, a, b, c, words[13], 12, -40341101);
        c = stepF(c, d, a, b, words[14], 17, -1502002290);
        b = stepF(b, c, d, a, words[15], 22, 1236535329);
        // Round two takes words 1, 6, 11, 0 and so on, stepping by 5 modulo 16, with rotations 5,
        // 9, 14 and 20.
        a = stepG(a, b, c, d, words[1], 5, -165796510);
        d = stepG(d, a, b, c, words[6], 9, -1069501632);
        c = stepG(c, d, a, b, words[11], 14, 643717713);
        b = stepG(b, c, d, a, words[0], 20, -373897302);
        a = stepG(a, b, c, d, words[5], 5, -701558691);
        d = stepG(d, a, b, c, words[10], 9, 38016083);
        c = stepG(c, d, a, b, words[15], 14, -660478335);
        b = stepG(b, c, d, a, words[4], 20, -405537848);
        a = stepG(a, b, c, d, words[9], 5, 568446438);
        d = stepG(d, a, b, c, words[14], 9, -1019803690);
        c = stepG(c, d, a, b, words[3], 14, -187363961);
        b = stepG(b, c, d, a, words[8], 20, 1163531501);
        a = stepG(a, b, c, d, words[13], 5, -1444681467);
        d = stepG(d, a, b, c, words[2], 9, -51403784);
        c = stepG(c, d, a, b, words[7], 14, 1735328473);
        b = stepG(b, c, d, a, words[12], 20, -1926607734);
        // Round three starts at word 5 and steps by 3 modulo 16, with rotations 4, 11, 16 and 23.
        a = stepH(a, b, c, d, words[5], 4, -378558);
        d = stepH(d, a, b, c, words[8], 11, -2022574463);
        c = stepH(c, d, a, b, words[11], 16, 1839030562);
        b = stepH(b, c, d, a, words[14], 23, -35309556);
        a = stepH(a, b, c, d, words[1], 4, -1530992060);
        d = stepH(d, a, b, c, words[4], 11, 1272893353);
        c = stepH(c, d, a, b, words[7], 16, -155497632);
        b = stepH(b, c, d, a, words[10], 23, -1094730640);
        a = stepH(a, b, c, d, words[13], 4, 681279174);
        d = stepH(d, a, b, c, words[0], 11, -358537222);
        c = stepH(c, d, a, b, words[3], 16, -722521979);
        b = stepH(b, c, d, a, words[6], 23, 76029189);
        a = stepH(a, b, c, d, words[9], 4, -640364487);
        d = stepH(d, a, b, c, words[12], 11, -421815835);
        c = stepH(c, d, a, b, words[15], 16, 530742520);
        b = stepH(b, c, d, a, words[2], 23, -995338651);
        // Round four starts at word 0 and steps by 7 modulo 16, with rotations 6, 10, 15 and 21.
        a = stepI(a, b, c, d, words[0], 6, -198630844);
        d = stepI(d, a, b, c, words[7], 10, 1126891415);
        c = stepI(c, d, a, b, words[14], 15, -1416354905);
        b = stepI(b, c, d, a, words[5], 21, -57434055);
        a = stepI(a, b, c, d, words[12], 6, 1700485571);
        d = stepI(d, a, b, c, words[3], 10, -1894986606);
        c = stepI(c, d, a, b, words[10], 15, -1051523);
        b = stepI(b, c, d, a, words[1], 21, -2054922799);
        a = stepI(a, b, c, d, words[8], 6, 1873313359);
        d = stepI(d, a, b, c, words[15], 10, -30611744);
        c = stepI(c, d, a, b, words[6], 15, -1560198380);
        b = stepI(b, c, d, a, words[13], 21, 1309151649);
        a = stepI(a, b, c, d, words[4], 6, -145523070);
        d = stepI(d, a, b, c, words[11], 10, -1120210379);
        c = stepI(c, d, a, b, words[2], 15, 718787259);
        b = stepI(b, c, d, a, words[9], 21, -343485551);
        // Adding the results to the state, instead of replacing it, chains each block onto the
        // ones before; int additions wrap modulo 2^32.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }

    /**
     * Each step adds the word, the constant and the round function of the other three values to a,
     * rotates, then adds b; the four step methods differ only in that function.
     */
    private static int stepF(int a, int b, int c, int d, int word, int shift, int constant) {
        a += word + constant + funcF(b, c, d);
        // Java masks int shift counts to five bits, so >>> -shift acts as >>> (32 - shift) and the
        // pair rotates left: shift 7 pairs << 7 with >>> 25.
        a = a >>> -shift | a << shift;
        return a + b;
    }

    private static int stepG(int a, int b, int c, int d, int word, int shift, int constant) {
        a += word + constant + funcG(b, c, d);
        a = a >>> -shift | a << shift;
        return a + b;
    }

    private static int stepH(int a, int b, int c, int d, int word, int shift, int constant) {
        a += word + constant + funcH(b, c, d);
        a = a >>> -shift | a << shift;
        return a + b;
    }

    private int stepI(int a, int b, int c, int d, int word, int shift, int constant) {
        a += word + constant + funcI(b, c, d);
        a = a >>> -shift | a << shift;
        return a + b;
    }

    /**
     * Works as a bitwise choice: where x has a 1 the result takes y's bit, elsewhere z's.
     */
    private static int funcF(int x, int y, int z) {
        return x & (y ^ z) ^ z;
    }

    /**
     * Where z has a 1 the result takes x's bit, elsewhere y's.
     */
    private static int funcG(int x, int y, int z) {
        return (x ^ y) & z ^ y;
    }

    private static int funcH(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private static int funcI(int x, int y, int z) {
        return (x | ~z) ^ y;
    }
}
