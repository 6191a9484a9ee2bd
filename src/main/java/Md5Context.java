// context with the MD5 state
final class Md5Context {
    // state (ABCD)
    int[] state;

    // processed length counter
    long count;

    // input buffer
    byte[] buffer = new byte[64];

    /**
     * Starts a fresh digest with zero bytes counted and the four state words set to the MD5
     * initial values.
     */
    public Md5Context() {
        count = 0;
        state = new int[4];
        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;
    }

    /**
     * Copies buffer, state and count from other into this instance's own arrays, so the copy can
     * be finished without changing the original.
     */
    public Md5Context(Md5Context other) {
        this();
        int index = 0;
        for (index = 0; index < this.buffer.length; index++) {
            this.buffer[index] = other.buffer[index];
        }
        for (index = 0; index < this.state.length; index++) {
            this.state[index] = other.state[index];
        }
        this.count = other.count;
    }
}
