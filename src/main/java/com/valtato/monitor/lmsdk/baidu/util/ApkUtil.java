package com.valtato.monitor.lmsdk.baidu.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在 APK（ZIP）中找中央目录、签名数据块及其中的负载
 */
public final class ApkUtil {
    /** "APK Sig Block 42" 的两个小端 long */
    static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;
    static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;

    private ApkUtil() {
    }

    /** ZIP 末尾注释的长度：从后往前找中央目录结束记录 */
    public static long getCommentLength(FileChannel channel) throws IOException {
        long size = channel.size();
        if (size < EOCD_MIN_SIZE) {
            throw new IOException("APK too small for ZIP End of Central Directory (EOCD) record");
        }
        // The comment is at most 0xffff bytes and cannot reach back past the start of the file.
        int maxCommentLength = (int) Math.min(size - EOCD_MIN_SIZE, 0xffff);
        // Scans from the shortest comment upward, so an APK with no comment is found on the first
        // read.
        for (int commentLength = 0; commentLength <= maxCommentLength; commentLength++) {
            long eocd = size - EOCD_MIN_SIZE - commentLength;
            ByteBuffer record = read(channel, eocd, EOCD_MIN_SIZE);
            // Offset 20 is the record's comment-length field. Requiring it to match the scanned
            // length rejects signature bytes that happen to sit inside a comment.
            if (record.getInt(0) == EOCD_SIGNATURE && (record.getShort(20) & 0xffff) == commentLength) {
                return commentLength;
            }
        }
        throw new IOException("ZIP End of Central Directory (EOCD) record not found");
    }

    /** 中央目录的起始偏移，在 EOCD 末尾 6 字节之前 */
    public static long findCentralDirStartOffset(FileChannel channel, long commentLength) throws IOException {
        // Reads EOCD bytes 16 to 19 as unsigned. The 6 is the 4-byte offset field plus the 2-byte
        // comment-length field that follows it.
        return read(channel, channel.size() - commentLength - 6, 4).getInt(0) & 0xffffffffL;
    }

    /** 中央目录前的签名数据块（整块）与它的偏移 */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel channel, long centralDirOffset)
            throws IOException, SignatureNotFoundException {
        // 32 is the smallest possible block: the 8-byte leading size plus the 24-byte footer.
        if (centralDirOffset < 32) {
            throw new SignatureNotFoundException("APK too small for APK Signing Block. ZIP Central Directory offset: " + centralDirOffset);
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
            throw new SignatureNotFoundException("No APK Signing Block before ZIP Central Directory");
        }
        long sizeInFooter = footer.getLong(0);
        // The size must at least cover the footer and, with the leading 8 bytes added, still fit
        // in one int-sized buffer.
        if (sizeInFooter < 24 || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        // The block ends at the central directory, and its size field excludes the leading 8
        // bytes. Example: a directory at 1000 with size 46 puts the block at 946.
        long offset = centralDirOffset - sizeInFooter - 8;
        if (offset < 0) {
            throw new SignatureNotFoundException("APK Signing Block offset out of range: " + offset);
        }
        ByteBuffer block = read(channel, offset, (int) sizeInFooter + 8);
        if (block.getLong(0) != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes in header and footer do not match");
        }
        return new Pair<>(block, offset);
    }

    /** 签名数据块中的负载：ID 到值，按块中顺序，可修改 */
    public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block) throws SignatureNotFoundException {
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        // Entries lie between the 8-byte leading size and the 24-byte footer.
        int end = block.capacity() - 24;
        int position = 8;
        while (position < end) {
            if (end - position < 8) {
                throw new SignatureNotFoundException("Insufficient data to read size of APK Signing Block entry");
            }
            long length = block.getLong(position);
            // Each length must cover at least the id and stay inside the entry area, which also
            // keeps the int casts below in range.
            if (length < 4 || length > end - position - 8) {
                throw new SignatureNotFoundException("APK Signing Block entry size out of range: " + length);
            }
            int id = block.getInt(position + 8);
            // Values share the block's array, and a repeated id keeps the last value.
            ByteBuffer value = ByteBuffer.wrap(block.array(), position + 12, (int) length - 4).slice();
            idValues.put(id, value.order(ByteOrder.LITTLE_ENDIAN));
            position += 8 + (int) length;
        }
        return idValues;
    }

    private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // A positional read leaves the channel's own position untouched. The loop is needed
            // because a read may return fewer bytes than asked.
            if (channel.read(buffer, position + buffer.position()) < 0) {
                throw new IOException("Unexpected end of APK");
            }
        }
        buffer.flip();
        return buffer;
    }
}
