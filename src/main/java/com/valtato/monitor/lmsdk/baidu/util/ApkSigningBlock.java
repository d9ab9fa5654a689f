package com.valtato.monitor.lmsdk.baidu.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * APK 签名数据块：size、负载（长度、ID、值）、size、魔数 "APK Sig Block 42"，小端
 */
class ApkSigningBlock {
    private final List<ApkSigningPayload> payloads = new ArrayList<>();

    public void addPayload(ApkSigningPayload payload) {
        payloads.add(payload);
    }

    public List<ApkSigningPayload> getPayloads() {
        return payloads;
    }

    /**
     * 在文件当前位置写入整个签名数据块
     *
     * @return 块的 size 字段，即不含开头 8 字节的长度
     */
    public long writeApkSigningBlock(RandomAccessFile raf) throws IOException {
        // 24 is the trailing size field (8) plus the 16-byte magic. The leading size field is not
        // counted. Example: one payload with a 10-byte value gives 24 + 22 = 46, and 54 bytes are
        // written.
        long size = 24;
        for (ApkSigningPayload payload : payloads) {
            size += payload.getTotalSize();
        }
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size);
        for (ApkSigningPayload payload : payloads) {
            byte[] value = payload.getByteBuffer();
            // The entry length covers the 4-byte id plus the value, not the length field itself.
            block.putLong(4 + value.length);
            block.putInt(payload.getId());
            block.put(value);
        }
        block.putLong(size);
        block.putLong(ApkUtil.APK_SIG_BLOCK_MAGIC_LO);
        block.putLong(ApkUtil.APK_SIG_BLOCK_MAGIC_HI);
        raf.write(block.array());
        return size;
    }
}
