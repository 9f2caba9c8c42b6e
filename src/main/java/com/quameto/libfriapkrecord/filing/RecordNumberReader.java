/*
 * Reads a filing record number from the file at apkPath. It takes a block found through
 * ApkBufferMapper and checks for MARKER at a fixed offset from that block's end. Both methods read
 * 51 bytes there and compare the first 17 with MARKER, ignoring case. On a match, the next 17
 * characters are formatted as three dash-joined groups; otherwise, or on any caught error, the
 * default text is kept. readRecordNumberMapped maps the file by its path, while readRecordNumber
 * opens the file itself and closes the channel and the file in finally.
 */
package com.quameto.libfriapkrecord.filing;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

public class RecordNumberReader {

    // 备案数据块开头的标识
    public static final String MARKER = "fri2020ydjwqmbaxt";

    public static String readRecordNumberMapped(String apkPath) {
        String result = "应用未备案";
        try {
            ByteBuffer apkBuffer = ApkBufferMapper.mapApkBuffer(apkPath);
            if (apkBuffer != null) {
                ByteBuffer byteBuffer = apkBuffer.slice();
                byteBuffer.order(ByteOrder.LITTLE_ENDIAN);

                ((Buffer) byteBuffer).position(byteBuffer.capacity() - 1024);
                byte[] array = new byte[51];
                byteBuffer.get(array);
                // Decoded with the platform default charset; the substring indices count chars,
                // which match bytes only for single-byte text.
                String data = new String(array);
                //获取标识
                if (MARKER.equalsIgnoreCase(data.substring(0, 17))) {
                    // Characters 17–20, 21–27 and 28–33 are joined with dashes, giving a result
                    // shaped like "AAAA-BBBBBBB-CCCCCC".
                    result = data.substring(17, 21) + "-" + data.substring(21, 28) + "-" + data.substring(28, 34);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static String readRecordNumber(String apkPath) {
        String result = "应用未备案";
        RandomAccessFile randomAccessFile = null;
        FileChannel fileChannel = null;

        try {
            randomAccessFile = new RandomAccessFile(apkPath, "r");
            fileChannel = randomAccessFile.getChannel();
            // Takes the first element of findApkBuffer's result; a RecordException from that
            // search is caught below and leaves the default.
            ByteBuffer byteBuffer = ApkBufferMapper.findApkBuffer(fileChannel).getFirst();
            if (byteBuffer != null) {
                int capacity = byteBuffer.capacity();
                // Guards the seek, because here the marker sits 4120 bytes before the block end
                // rather than 1024 as in the mapped variant; smaller blocks keep the default
                // result.
                if (capacity >= 4120) {
                    ((Buffer) byteBuffer).position(capacity - 4120);
                    byte[] array = new byte[51];
                    byteBuffer.get(array);
                    String data = new String(array);
                    if (MARKER.equalsIgnoreCase(data.substring(0, 17))) {
                        result = data.substring(17, 21) + "-" + data.substring(21, 28) + "-" + data.substring(28, 34);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (RecordException e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure closing the channel still lets the file
            // close.
            try {
                if (fileChannel != null) {
                    fileChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
