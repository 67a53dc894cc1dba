// Stand-in for the obfuscated varint reader com.a.a.a_2 (a shrunk copy of protobuf's coded input),
// kept under the package and names MarketPacketCodec uses. It hands on to protobuf-java's
// com.google.protobuf.CodedInputStream.
package com.a.a;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * Stand-in: reads base-128 varints from a byte array through protobuf-java.
 */
public final class a_2 {

    private final CodedInputStream input;

    private a_2(CodedInputStream input) {
        this.input = input;
    }

    /** A reader over the first length bytes of buffer. */
    public static a_2 a(byte[] buffer, int length) {
        return new a_2(CodedInputStream.newInstance(buffer, 0, length));
    }

    /** Reads the next raw varint as a 64-bit value. */
    public long a() throws IOException {
        return input.readRawVarint64();
    }
}
