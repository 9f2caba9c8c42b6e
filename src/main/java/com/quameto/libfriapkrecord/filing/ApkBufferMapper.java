/*
 * Finds the APK Signing Block in three steps. It locates the ZIP end-of-central-directory record
 * in the file's tail, reads the central directory offset from it, and checks the 24-byte footer
 * that must sit just before that offset. findApkBuffer returns a heap copy of the whole block
 * together with its file offset. mapApkBuffer uses that offset and length to map the same bytes
 * read-only. All reads are little-endian, as ZIP and the block store them.
 */
package com.quameto.libfriapkrecord.filing;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;

/**
 * 从APK中找出签名块(APK Signing Block)
 */
public class ApkBufferMapper {

    // 签名块结尾的魔数
    private static final String MAGIC = "APK Sig Block 42";

    // ZIP中央目录结束记录(EOCD)的标识
    private static final int EOCD_SIG = 0x06054b50;

    /**
     * 读出签名块(从开头8字节的长度到结尾的魔数,小端)和它在文件中的偏移
     */
    public static Pair<ByteBuffer, Long> findApkBuffer(FileChannel fileChannel) throws IOException, RecordException {
        // EOCD至少22字节,后面最多跟65535字节的注释
        long fileSize = fileChannel.size();
        // Reads at most the last 22 + 65535 bytes, the largest possible EOCD with a full comment.
        // Smaller files are read whole.
        int tailSize = (int) Math.min(fileSize, 22 + 0xffff);
        ByteBuffer tail = read(fileChannel, fileSize - tailSize, tailSize);
        int eocd = tailSize - 22;
        // Scans backward from the last position where an EOCD fits. A signature is accepted only
        // when its comment-length field at offset 20 equals the number of bytes after the 22-byte
        // record, so a stray signature inside a comment is rejected.
        while (eocd >= 0 && (tail.getInt(eocd) != EOCD_SIG || (tail.getShort(eocd + 20) & 0xffff) != tailSize - 22 - eocd)) {
            eocd--;
        }
        if (eocd < 0) {
            throw new RecordException("不是ZIP文件");
        }
        // 签名块紧挨在中央目录前面,结尾是8字节长度加16字节魔数
        long centralDir = tail.getInt(eocd + 16) & 0xffffffffL;
        if (centralDir < 32 || centralDir > fileSize) {
            throw new RecordException("没有签名块");
        }
        ByteBuffer footer = read(fileChannel, centralDir - 24, 24);
        byte[] magic = new byte[16];
        ((Buffer) footer).position(8);
        footer.get(magic);
        // The footer's first 8 bytes give the block size, counted without the leading 8-byte
        // length field, so size + 8 is the block's full length.
        long size = footer.getLong(0);
        if (!MAGIC.equals(new String(magic, "US-ASCII")) || size < 24 || size + 8 > centralDir) {
            throw new RecordException("没有签名块");
        }
        // For example, a central directory at 10000 with size 4088 gives offset 10000 − 4088 − 8 =
        // 5904, and 4096 bytes are read.
        long offset = centralDir - size - 8;
        ByteBuffer block = read(fileChannel, offset, (int) (size + 8));
        // The leading length field must match the footer's copy, or the bytes found are not one
        // consistent block.
        if (block.getLong(0) != size) {
            throw new RecordException("签名块长度不一致");
        }
        return Pair.of(block, offset);
    }

    /**
     * 把签名块映射到内存
     */
    public static ByteBuffer mapApkBuffer(String apkPath) throws IOException, RecordException {
        try (RandomAccessFile file = new RandomAccessFile(apkPath, "r"); FileChannel channel = file.getChannel()) {
            Pair<ByteBuffer, Long> block = findApkBuffer(channel);
            // Maps the block at the offset found, with the length of the heap copy. The mapping
            // stays usable after the channel is closed.
            ByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, block.getSecond(), block.getFirst().capacity());
            return buffer.order(ByteOrder.LITTLE_ENDIAN);
        }
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // read may return fewer bytes than asked, so the loop continues at the position
            // already filled. A result of -1 before the buffer is full means the file ends too
            // early.
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new EOFException();
            }
        }
        ((Buffer) buffer).flip();
        return buffer;
    }
}
