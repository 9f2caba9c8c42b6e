/*
 * Builds small APKs in a temporary folder and checks what SignRecordTools.readNumbers reads from
 * them. Each APK is one zip entry, with an APK Signing Block spliced in just before the central
 * directory and a record string placed a chosen distance before the block's end. Where the record
 * is found, the test expects its trailing digits back in the hyphenated form 2020-1234567-000001.
 * With no block, a record at another distance or a missing file, the answer is 应用未备案.
 */
package com.quameto.libfriapkrecord.read;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SignRecordToolsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * 5000 bytes leaves room before the 20-byte block header even at back 4120: the record starts
     * at 5000 - 4120 = 880.
     */
    private String apk(int back) throws Exception {
        return apk(5000, back);
    }

    // 造APK:中央目录前插入size字节的签名块,备案记录在块结尾前back字节处;back为0时不插签名块
    private String apk(int size, int back) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(1);
        }
        ByteBuffer zip = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // ZipOutputStream writes no archive comment, so the end-of-central-directory record is the
        // last 22 bytes. Its central-directory offset field sits at 16 into that record, which is
        // end - 6.
        int end = zip.capacity(), cd = zip.getInt(end - 6);
        // For back 0 the block is empty, so the file is the plain zip with the offset unchanged.
        ByteBuffer block = ByteBuffer.allocate(back == 0 ? 0 : size).order(ByteOrder.LITTLE_ENDIAN);
        if (back > 0) {
            // The block starts with its size less these 8 bytes, then one ID-value pair of length
            // size - 40. For size 5000 the pair runs from 8 to 8 + 8 + 4960 = 4976, which is
            // exactly where the trailing size field begins at size - 24.
            block.putLong(size - 8).putLong(size - 40).putInt(0x71777777);
            block.position(size - back);
            block.put("fri2020ydjwqmbaxt20201234567000001".getBytes());
            // The block ends with the same size-less-8 value and the 16-byte magic, as the
            // signing-block format requires.
            block.putLong(size - 24, size - 8).position(size - 16);
            block.put("APK Sig Block 42".getBytes());
        }
        // The central directory moves back by the block's length, so the EOCD must point past the
        // inserted bytes or the zip would no longer open.
        zip.putInt(end - 6, cd + block.capacity());
        File file = tmp.newFile();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // The order on disk is entries, then the block, then the central directory and EOCD.
            stream.write(zip.array(), 0, cd);
            stream.write(block.array());
            stream.write(zip.array(), cd, end - cd);
        }
        return file.getPath();
    }

    @Test
    public void readNumbersTestSigned() throws Exception {
        assertEquals("2020-1234567-000001", SignRecordTools.readNumbers(apk(4120)));
    }

    @Test
    public void readNumbersFormalSigned() throws Exception {
        assertEquals("2020-1234567-000001", SignRecordTools.readNumbers(apk(1024)));
    }

    @Test
    public void readNumbersUnfiled() throws Exception {
        assertEquals("应用未备案", SignRecordTools.readNumbers(apk(0)));
        // With size 5000 and back 2000 the record sits at 3000. It is expected to be missed, since
        // only 4120 and 1024 before the end are found.
        assertEquals("应用未备案", SignRecordTools.readNumbers(apk(2000)));
        // A 4100-byte block with the record 2000 bytes before its end is likewise expected to be
        // unfiled.
        assertEquals("应用未备案", SignRecordTools.readNumbers(apk(4100, 2000)));
        // A missing file gives the same unfiled answer instead of an exception.
        assertEquals("应用未备案", SignRecordTools.readNumbers(tmp.getRoot() + "/none.apk"));
    }
}
