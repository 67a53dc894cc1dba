/*
 * Inflates zlib-wrapped payloads into a byte array, reading through a 4 KB buffer until the stream
 * reports that it is finished. Truncated or malformed input yields an empty array instead of an
 * exception, so callers get the same result as for an empty payload.
 */
package com.quarilia.mit_atrade.commons.socket.market;

import com.quarilia.mit_atrade.commons.base.log.AppLog;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 行情包体解压：状态字节的压缩位为 1 时，包体是 zlib 格式（RFC 1950，带 2 字节头和 Adler-32 校验）
 * 的 deflate 数据。
 */
public final class CompressionUtils {

    private static final String LOG_TAG = AppLog.makeTag(CompressionUtils.class);

    private CompressionUtils() {
    }

    /**
     * 解压 zlib 数据；数据不完整或格式错误时返回空数组
     */
    public static byte[] decompress(byte[] data) {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length * 4));
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // A zero count while the inflater still wants input or a preset dictionary means
                // it cannot go on, and the loop would otherwise never end.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    // 数据提前结束
                    AppLog.warn(LOG_TAG, "压缩数据不完整，已解出：" + out.size() + "字节");
                    return new byte[0];
                }
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (DataFormatException e) {
            AppLog.warn(LOG_TAG, "解压缩数据发生异常：" + e.getMessage());
            return new byte[0];
        } finally {
            // Releases the inflater's native memory on every path, including the early returns.
            inflater.end();
        }
    }
}
