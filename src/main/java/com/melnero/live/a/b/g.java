package com.melnero.live.a.b;

/**
 * Response that holds the body's bytes.
 */
public class g extends j {
    private final byte[] mBody;

    public g(byte[] body) {
        mBody = body;
    }

    public byte[] a() {
        return mBody;
    }
}
