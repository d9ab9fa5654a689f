package com.valtato.monitor.lmsdk.baidu.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * APK 签名数据块负载写入。
 * 本类会修改 APK 签名数据块和 APK ZIP 元数据，因此不应在同一 APK 上并发调用本类的方法
 * 否则不能保证数据一致性
 */
public final class PayloadWriter {

    private PayloadWriter() {
    }

    /**
     * 读取签名数据块，把指定负载放入签名数据块并回写，全部操作在原文件上执行
     *
     * @param file apk 文件
     * @param id 负载 ID
     * @param value 负载值
     * @throws IOException IO 相关异常
     * @throws SignatureNotFoundException
     */
    public static void put(File file, int id, String value) throws IOException, SignatureNotFoundException {
        put(file, id, value, false);
    }

    /**
     * 读取签名数据块，把指定负载放入签名数据块并回写
     *
     * @param file apk 文件
     * @param id 负载 ID
     * @param value 负载值
     * @param useTempFile 是否需要用临时文件进行操作
     * @throws IOException IO 相关异常
     * @throws SignatureNotFoundException
     */
    public static void put(File file, int id, String value, boolean useTempFile) throws IOException,
            SignatureNotFoundException {
        // Encoded as UTF-8 with no length prefix or terminator, so a reader must take the
        // payload's full length as the string.
        byte[] bytes = value.getBytes("UTF-8");
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        // Byte order has no effect on bytes copied with put(byte[]). It matters only for later
        // multi-byte reads or writes on this buffer.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(bytes, 0, bytes.length);
        ((Buffer) buffer).flip();

        // flip() resets position to 0 and limit to the byte count, so the whole value is what gets
        // written.
        put(file, id, buffer, useTempFile);
    }

    /**
     * 读取签名数据块，把指定负载放入签名数据块并回写，全部操作在原文件上执行
     *
     * @param file apk 文件
     * @param id 负载 ID
     * @param value 负载值
     * @throws IOException IO 相关异常
     * @throws SignatureNotFoundException
     */
    public static void put(File file, int id, ByteBuffer value) throws IOException, SignatureNotFoundException {
        put(file, id, value, false);
    }

    /**
     * 读取签名数据块，把指定负载放入签名数据块并回写
     *
     * @param file apk 文件
     * @param id 负载 ID
     * @param value 负载值
     * @param useTempFile 是否需要用临时文件进行操作
     * @throws IOException IO 相关异常
     * @throws SignatureNotFoundException
     */
    public static void put(File file, int id, ByteBuffer value, boolean useTempFile) throws IOException,
            SignatureNotFoundException {
        // Wraps the single ID/value in a map so every put path goes through putAll.
        Map<Integer, ByteBuffer> map = new HashMap<>();
        map.put(id, value);

        putAll(file, map, useTempFile);
    }

    /**
     * 读取签名数据块，把一组指定负载放入签名数据块并回写，全部操作在原文件上执行
     *
     * @param file apk 文件
     * @param idValues 负载 ID 与值的映射
     * @throws IOException IO 相关异常
     * @throws SignatureNotFoundException
     */
    public static void putAll(File file, Map<Integer, ByteBuffer> idValues) throws IOException,
            SignatureNotFoundException {
        putAll(file, idValues, false);
    }

    /**
     * 读取签名数据块，把一组指定负载放入签名数据块并回写
     *
     * @param file apk 文件
     * @param idValues 负载 ID 与值的映射
     * @param useTempFile 是否需要用临时文件进行操作
     * @throws IOException IO 相关异常
     * @throws SignatureNotFoundException
     */
    public static void putAll(File file, final Map<Integer, ByteBuffer> idValues, boolean useTempFile)
            throws IOException, SignatureNotFoundException {
        handleApkSigningBlock(file, new ApkSigningBlockHandler() {
            @Override
            public ApkSigningBlock handle(Map<Integer, ByteBuffer> map) {
                // A null or empty map leaves the payloads as read, but the block is still
                // rewritten and its padding recomputed.
                if ((idValues != null) && !idValues.isEmpty()) {
                    // A value already stored under the same ID is replaced, not duplicated.
                    map.putAll(idValues);
                }

                // The block is rebuilt from scratch, so every payload to keep, including the v2
                // block, must come from the map.
                ApkSigningBlock block = new ApkSigningBlock();
                for (Map.Entry<Integer, ByteBuffer> entry : map.entrySet()) {
                    block.addPayload(new ApkSigningPayload(entry.getKey(), entry.getValue()));
                }

                return block;
            }
        }, useTempFile);
    }

    /**
     * 读取签名数据块，移除指定负载并回写，全部操作在原文件上执行
     *
     * @param file apk 文件
     * @param id 负载 ID
     * @throws IOException IO 相关异常
     * @throws SignatureNotFoundException
     */
    public static void remove(File file, int id) throws IOException, SignatureNotFoundException {
        remove(file, id, false);
    }

    /**
     * 读取签名数据块，移除指定负载并回写
     *
     * @param file apk 文件
     * @param id 负载 ID
     * @param useTempFile 是否需要用临时文件进行操作
     * @throws IOException IO 相关异常
     * @throws SignatureNotFoundException
     */
    public static void remove(File file, final int id, boolean useTempFile) throws IOException,
            SignatureNotFoundException {
        handleApkSigningBlock(file, new ApkSigningBlockHandler() {
            @Override
            public ApkSigningBlock handle(Map<Integer, ByteBuffer> map) {
                // Removing an ID that is absent leaves the payloads unchanged, but the file is
                // still rewritten.
                ApkSigningBlock block = new ApkSigningBlock();
                for (Map.Entry<Integer, ByteBuffer> entry : map.entrySet()) {
                    if (entry.getKey() != id) {
                        block.addPayload(new ApkSigningPayload(entry.getKey(), entry.getValue()));
                    }
                }

                return block;
            }
        }, useTempFile);
    }

    /**
     * 读取签名数据块，通过 {@link ApkSigningBlockHandler} 对映射进行一些操作后，再回写
     *
     * @param file apk 文件
     * @param handler 回调
     * @param useTempFile 是否需要用临时文件进行操作
     * @throws IOException IO 相关异常
     * @throws SignatureNotFoundException
     */
    static void handleApkSigningBlock(File file, ApkSigningBlockHandler handler, boolean useTempFile)
            throws IOException, SignatureNotFoundException {
        RandomAccessFile raf = null;
        FileChannel channel = null;
        try {
            // Opened read-write for the in-place rewrite, so a read-only APK fails here before
            // anything is read.
            raf = new RandomAccessFile(file, "rw");
            channel = raf.getChannel();

            // The comment length is used twice: here to find the central directory, and later to
            // locate the offset field in the end-of-central-directory record.
            long commentLength = ApkUtil.getCommentLength(channel);
            long centralDirStartOffset = ApkUtil.findCentralDirStartOffset(channel, commentLength);

            Pair<ByteBuffer, Long> pair = ApkUtil.findApkSigningBlock(channel, centralDirStartOffset);
            ByteBuffer signingBlock = pair.getFirst();
            long apkSigningBlockOffset = pair.getSecond();
            // The padding entry is dropped from this map before the handler sees it, so handlers
            // never copy the old padding. A new one is sized after the handler returns.
            Map<Integer, ByteBuffer> idValues = ApkUtil.findIdValues(signingBlock);
            // 1896449818：APK Signature Scheme v2 块 ID
            if (idValues.get(1896449818) == null) {
                // Thrown before any write, so the file is left unchanged.
                throw new IOException("No APK Signature Scheme v2 block in APK Signing Block");
            }

            // 1114793335：填充块 ID
            boolean oldPadding = ((idValues.remove(1114793335) != null));

            // 通过处理器获得需要写入的签名区
            ApkSigningBlock block = handler.handle(idValues);

            // 如果旧签名区有填充区，则计算新签名区的填充区
            if (oldPadding) {
                // 计算签名区大小
                int payloadSize = 0;
                // Sum of the kept payloads as reported by getTotalSize, before any new padding
                // entry is added.
                Iterator<ApkSigningPayload> iterator = block.getPayloads().iterator();
                while (iterator.hasNext()) {
                    payloadSize += iterator.next().getTotalSize();
                }

                // 估算元数据大小
                int size = 8 + payloadSize + 8 + 16;
                // 8 and 8 are the two block-size fields and 16 is the magic. The padding entry's
                // own 8-byte length and 4-byte ID take 12 more, hence 4096 - 12. Example: payloads
                // of 1000 give size 1032 and padding 3052, so 1032 + 12 + 3052 = 4096.
                if ((size % 4096) != 0) {
                    // 按 4096 字节对齐
                    int padding = (4096 - 12) - (size % 4096);
                    // This happens when size % 4096 is above 4084. Example: 4090 gives -6, then
                    // 4090 after adding 4096, so the total is 4090 + 12 + 4090 = 8192.
                    if (padding < 0) {
                        // 填充必须为非负数
                        padding += 4096;
                    }

                    // 填充区内容全部为 0
                    ByteBuffer buffer = ByteBuffer.allocate(padding);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);

                    // Padding uses the same ID that was removed above. When size is already a
                    // multiple of 4096, no padding entry is written at all.
                    block.addPayload(new ApkSigningPayload(1114793335, buffer));
                }
            }

            // 开始回写
            if ((apkSigningBlockOffset == 0) || centralDirStartOffset == 0) {
                // A zero offset means nothing is written. The file keeps its original bytes and is
                // still closed by the finally block.
                return;
            }

            byte[] centralDir = null;
            File tempFile = null;
            // Everything from the central directory to the end of the file, including the
            // end-of-central-directory record, is saved first. A new block of a different size
            // would otherwise overwrite it.
            raf.seek(centralDirStartOffset);
            if (useTempFile) {
                // The temp file sits beside the APK under a random name, so that directory must be
                // writable. It is deleted after the copy back.
                tempFile = new File(file.getParent(), UUID.randomUUID().toString());
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(tempFile);
                    byte[] b = new byte[1024];
                    int len;
                    while ((len = raf.read(b)) > 0) {
                        fos.write(b, 0, len);
                    }
                } finally {
                    if (fos != null) {
                        fos.close();
                    }
                }
            } else {
                // The whole tail is held in memory and its length is cast to int, so it must fit
                // in one array.
                centralDir = new byte[(int) (channel.size() - centralDirStartOffset)];
                raf.read(centralDir);
            }

            // The channel shares its position with raf, so the new block is written through raf
            // starting at the old block's offset.
            channel.position(apkSigningBlockOffset);
            long newSize = block.writeApkSigningBlock(raf);

            if (useTempFile) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(tempFile);
                    byte[] b = new byte[1024];
                    int len;
                    while ((len = fis.read(b)) > 0) {
                        raf.write(b, 0, len);
                    }
                } finally {
                    if (fis != null) {
                        fis.close();
                    }
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                }
            } else {
                // The saved central directory now follows directly after the new block, wherever
                // that block ends.
                raf.write(centralDir);
            }
            // Truncation drops leftover bytes when the new block is shorter than the old one.
            raf.setLength(raf.getFilePointer());

            // 按实际写入的偏移更新 EOCD 中的中央目录偏移
            raf.seek(channel.size() - commentLength - 6);
            // The end-of-central-directory record ends with a 4-byte central-directory offset, a
            // 2-byte comment length and the comment. The offset field therefore starts 6 +
            // commentLength bytes before the end of the file.
            ByteBuffer buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // This reduces to apkSigningBlockOffset + newSize + 8, which treats newSize as the
            // length after the leading 8-byte size field. Example: offset 1000, old directory
            // start 5096, newSize 8184 gives 9192. Only the low 32 bits are stored.
            buffer.putInt((int)(newSize + centralDirStartOffset + 8 - (centralDirStartOffset - apkSigningBlockOffset)));
            ((Buffer) buffer).flip();
            raf.write(buffer.array());
        } finally {
            // Closing either the channel or raf closes the shared file, and closing it a second
            // time has no effect.
            if (channel != null) {
                channel.close();
            }

            if (raf != null) {
                raf.close();
            }
        }
    }

    /**
     * 根据读取到的原始 APK 签名数据块描述，通过本类对其作出相应操作，
     * 把操作后的数据描述返回并按此进行写入操作
     */
    interface ApkSigningBlockHandler {
        /**
         * 返回已被处理的签名数据块描述
         *
         * @param map APK 签名数据块描述映射（ID->ByteBuffer）
         * @return 已被处理的签名数据块描述
         */
        ApkSigningBlock handle(Map<Integer, ByteBuffer> map);
    }
}
