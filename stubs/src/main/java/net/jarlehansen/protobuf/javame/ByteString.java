// Stands in for the net.jarlehansen protobuf J2ME runtime: an immutable run of bytes.
package net.jarlehansen.protobuf.javame;

public final class ByteString {
    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFrom(byte[] bytes) {
        return new ByteString((byte[]) bytes.clone());
    }

    public byte[] toByteArray() {
        return (byte[]) bytes.clone();
    }
}
