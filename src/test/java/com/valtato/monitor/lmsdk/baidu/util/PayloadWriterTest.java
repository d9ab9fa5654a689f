package com.valtato.monitor.lmsdk.baidu.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.valtato.monitor.lmsdk.Distribute;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * PayloadWriter on an APK with a v2 signing block (made here), and Distribute reading the channel
 * id it wrote from the installed APK.
 */
@RunWith(RobolectricTestRunner.class)
public class PayloadWriterTest {
    private static final int V2_ID = 0x7109871a;
    private static final int PADDING_ID = 0x42726577;
    private static final byte[] V2 = {1, 2, 3, 4, 5};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void putThenRemoveKeepsTheApkItsV2BlockAndAlignment() throws Exception {
        File apk = tmp.newFile("app.apk");
        Files.write(apk.toPath(), signed(zip()));
        // Distribute reads the installed APK from sourceDir, so it is pointed at this file.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();

        PayloadWriter.put(apk, Distribute.TT_CHANNEL_ID, "头条-123");
        assertEquals("头条-123", Distribute.getInstance().getTTChannelId());
        // put writes only the id it is given, so the other channel id stays empty.
        assertEquals("", Distribute.getInstance().getKs_channelId());
        assertArrayEquals(V2, bytes(payloads(apk).get(V2_ID)));
        // The entry still reads back, so the zip's offsets stayed valid after the write.
        assertEquals("dex", entry(apk));

        PayloadWriter.remove(apk, Distribute.TT_CHANNEL_ID);
        assertEquals("", Distribute.getInstance().getTTChannelId());
        assertNull(payloads(apk).get(Distribute.TT_CHANNEL_ID));
        assertArrayEquals(V2, bytes(payloads(apk).get(V2_ID)));
        assertEquals("dex", entry(apk));
    }

    @Test(expected = SignatureNotFoundException.class)
    public void aZipWithoutSigningBlockIsRefused() throws Exception {
        File zip = tmp.newFile("plain.zip");
        Files.write(zip.toPath(), zip());
        PayloadWriter.put(zip, Distribute.TT_CHANNEL_ID, "头条-123");
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes(UTF_8));
        }
        return out.toByteArray();
    }

    /** The zip with a 4096-byte signing block (v2 entry and padding) before its central directory. */
    private static byte[] signed(byte[] zip) {
        // The end-of-central-directory record ends with the directory offset (4 bytes) and the
        // comment length (2), so with no comment the offset is at length - 6.
        int centralDir = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(zip.length - 6);
        // 4096 minus the block's leading size (8), the v2 pair (12 + 5 = 17), the padding pair's
        // header (12) and the footer (8-byte size plus 16-byte magic = 24): 4035.
        int padding = 4096 - 8 - (12 + V2.length) - 12 - 24;
        ByteBuffer block = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
        // Each pair's 8-byte length counts its 4-byte id and its value; the block size excludes
        // its own first 8 bytes.
        block.putLong(4096 - 8).putLong(4 + V2.length).putInt(V2_ID).put(V2).putLong(4 + padding).putInt(PADDING_ID);
        // The padding value is left as the zeros allocate gives.
        block.position(block.position() + padding);
        block.putLong(4096 - 8).put("APK Sig Block 42".getBytes(UTF_8));
        ByteBuffer apk = ByteBuffer.allocate(zip.length + 4096).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes directly before the central directory, where a signing block is looked
        // for.
        apk.put(zip, 0, centralDir).put(block.array()).put(zip, centralDir, zip.length - centralDir);
        // The directory moved 4096 bytes later; without this the EOCD would point into the block.
        apk.putInt(apk.capacity() - 6, centralDir + 4096);
        return apk.array();
    }

    /** The payloads; the block stays a multiple of 4096 bytes, as its padding entry says. */
    private static Map<Integer, ByteBuffer> payloads(File apk) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            FileChannel channel = file.getChannel();
            long centralDir = ApkUtil.findCentralDirStartOffset(channel, ApkUtil.getCommentLength(channel));
            ByteBuffer block = ApkUtil.findApkSigningBlock(channel, centralDir).getFirst();
            assertEquals(0, block.capacity() % 4096);
            return ApkUtil.findIdValues(block);
        }
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        // duplicate leaves the buffer's position alone, so the same map value can be read again.
        buffer.duplicate().get(bytes);
        return bytes;
    }

    private static String entry(File apk) throws Exception {
        try (ZipFile zip = new ZipFile(apk)) {
            return new Scanner(zip.getInputStream(zip.getEntry("classes.dex")), "UTF-8").next();
        }
    }
}
