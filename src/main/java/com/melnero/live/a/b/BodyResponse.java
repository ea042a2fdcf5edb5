package com.melnero.live.a.b;

/**
 * Response that holds the body's bytes.
 */
public class BodyResponse extends Response {
    private final byte[] mBody;

    /**
     * Keeps the given array itself; no copy is made.
     */
    public BodyResponse(byte[] body) {
        mBody = body;
    }

    public byte[] getBody() {
        return mBody;
    }
}
