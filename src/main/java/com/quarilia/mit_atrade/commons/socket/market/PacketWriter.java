/*
 * Growable byte buffer for building market packets. Bytes, arrays and UTF-8 text are appended in
 * call order, and toByteArray returns everything written so far without resetting the buffer.
 */
package com.quarilia.mit_atrade.commons.socket.market;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 行情协议数据包的字节缓冲：按顺序写入单个字节、字节数组和 UTF-8 文本，最后取出整包字节。
 * 包头、包体由 MarketPacketCodec 按协议顺序写入；文本字段之间的 0x01 分隔符由调用方自行写入。
 */
public final class PacketWriter {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public PacketWriter() {
    }

    /**
     * 写入一个字节
     */
    public void write(byte b) {
        buffer.write(b);
    }

    /**
     * 写入一个字节数组（null 不写）
     */
    public void write(byte[] bytes) {
        // A null array is skipped rather than failing.
        if (bytes != null) {
            buffer.write(bytes, 0, bytes.length);
        }
    }

    /**
     * 已写入的全部字节
     */
    public byte[] toByteArray() {
        return buffer.toByteArray();
    }

    /**
     * 追加字节数组
     */
    public static void append(PacketWriter writer, byte[] bytes) {
        writer.write(bytes);
    }

    /**
     * 追加文本，按 UTF-8 编码，不带结束符
     */
    public static void append(PacketWriter writer, String text) throws UnsupportedEncodingException {
        // Text is written as UTF-8 bytes with no length prefix or terminator, so marking field
        // boundaries is left to the caller.
        writer.write(text.getBytes("UTF-8"));
    }

    /**
     * 连接两个字节数组
     */
    public static byte[] concat(byte[] first, byte[] second) {
        // Example: {1} and {2, 3} give {1, 2, 3}.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
