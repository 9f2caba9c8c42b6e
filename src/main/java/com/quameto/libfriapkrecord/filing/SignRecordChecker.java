/*
 * Maps the signing block through ApkBufferMapper and compares a fixed 17-byte slice, starting 1024
 * bytes before the block's end, against RecordNumberReader.MARKER. Every failure gives the same
 * result as a mismatch.
 */
package com.quameto.libfriapkrecord.filing;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 判断APK的签名类型
 */
public class SignRecordChecker {

    /**
     * 返回1:正式版签名(备案标识在签名块结尾前1024字节处);0:测试版签名或读不到签名块
     */
    public static int getSignType(String apkPath) {
        try {
            ByteBuffer buffer = ApkBufferMapper.mapApkBuffer(apkPath);
            // A block shorter than 1024 bytes has no such position and gives 0.
            if (buffer.capacity() >= 1024) {
                byte[] array = new byte[17];
                ((Buffer) buffer).position(buffer.capacity() - 1024);
                buffer.get(array);
                // The bytes are decoded with the platform default charset and compared ignoring
                // case.
                if (RecordNumberReader.MARKER.equalsIgnoreCase(new String(array))) {
                    return 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
