/*
 * Converts between Java values and the little-endian bytes of the market protocol, and between
 * bytes and text. The numeric readers mask each byte with 0xFF before shifting, so the sign bits
 * of negative bytes do not leak into higher positions. The hex and bit helpers serve logging and
 * status-byte handling.
 */
package com.quarilia.mit_atrade.commons.socket.market;

import java.math.BigDecimal;

/**
 * 行情协议的字节转换。
 * <p>
 * 协议中的多字节数值都是小端序（低字节在前）：包头的包体长度（2 字节）、功能码（2 字节，
 * 如登录 0xF001 在线路上是 01 F0）、包体中的 int32（日期时间为 Unix 秒、成交量、持仓量）、
 * int64（成交额）以及 4 字节的价格（IEEE-754 单精度浮点）。
 * 状态字节按位拆分时最高位在前：toBits(b)[0] 为最高位（bit7），toBits(b)[7] 为最低位（bit0）；
 * fromBitString 也按最高位在前解析，"00001010" 即 0x0A。
 */
public final class ByteUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ByteUtils() {
    }

    /**
     * short 转为 2 字节，小端序
     */
    public static byte[] fromShort(short value) {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }

    /**
     * 2 字节（小端序）转为 short，有符号：0x8000 以上为负数
     */
    public static short toShort(byte[] bytes) {
        // Example: {0x01, 0xF0} gives 0xF001, which as a short is -4095.
        return (short) ((bytes[0] & 0xFF) | ((bytes[1] & 0xFF) << 8));
    }

    /**
     * 4 字节（小端序）转为 int
     */
    public static int toInt(byte[] bytes) {
        return (bytes[0] & 0xFF)
                | ((bytes[1] & 0xFF) << 8)
                | ((bytes[2] & 0xFF) << 16)
                | ((bytes[3] & 0xFF) << 24);
    }

    /**
     * 8 字节（小端序）转为 long
     */
    public static long toLong(byte[] bytes) {
        long value = 0;
        // Walks from the last byte to the first, so bytes[7] ends up in the top eight bits and
        // bytes[0] in the lowest.
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * 4 字节价格（小端序 IEEE-754 单精度浮点）转为价格文本，十进制、不用科学计数法，如 "12.5"
     */
    public static String toPrice(byte[] bytes) {
        float price = Float.intBitsToFloat(toInt(bytes));
        if (Float.isNaN(price) || Float.isInfinite(price)) {
            return "0";
        }
        // NaN and infinities become "0". Going through Float.toString keeps the shortest decimal
        // form of the float, and toPlainString removes the exponent: 1.0E-4 becomes "0.00010".
        return new BigDecimal(Float.toString(price)).toPlainString();
    }

    /**
     * 一个字节拆为 8 个位（每项 0 或 1），下标 0 为最高位
     */
    public static byte[] toBits(byte b) {
        byte[] bits = new byte[8];
        for (int i = 0; i < 8; i++) {
            // The shift works on the sign-extended int, but masking with 0x01 keeps each entry 0
            // or 1, so the byte 0x80 gives 1 followed by seven 0s.
            bits[i] = (byte) ((b >> (7 - i)) & 0x01);
        }
        return bits;
    }

    /**
     * 8 位的 0/1 文本（最高位在前）转为一个字节，如 "00001010" 为 0x0A
     */
    public static byte fromBitString(String bits) {
        // Values above 127 wrap on the cast: "11111111" parses to 255 and becomes -1.
        return (byte) Integer.parseInt(bits, 2);
    }

    /**
     * 字节数组转为十六进制文本（小写，无分隔），如 {0x01, 0xF0} 为 "01f0"
     */
    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * 日志用：字节数组的十六进制文本，每字节之间一个空格，最多显示前 256 字节
     */
    public static String toDisplayString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        int shown = Math.min(bytes.length, 256);
        StringBuilder builder = new StringBuilder(shown * 3 + 16);
        for (int i = 0; i < shown; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        if (shown < bytes.length) {
            builder.append(" ...(").append(bytes.length).append(" bytes)");
        }
        return builder.toString();
    }
}
