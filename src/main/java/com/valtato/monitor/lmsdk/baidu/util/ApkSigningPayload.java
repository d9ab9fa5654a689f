package com.valtato.monitor.lmsdk.baidu.util;

import java.nio.ByteBuffer;

/**
 * 签名数据块中的一个负载：ID 与值（buffer 从 position 到 limit）
 */
class ApkSigningPayload {
    private final int id;
    private final ByteBuffer buffer;

    ApkSigningPayload(int id, ByteBuffer buffer) {
        this.id = id;
        this.buffer = buffer;
    }

    public int getId() {
        return id;
    }

    public byte[] getByteBuffer() {
        // Copies through a duplicate, so the buffer's position stays put and the call can be
        // repeated.
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return bytes;
    }

    /** 8 字节长度 + 4 字节 ID + 值 */
    public int getTotalSize() {
        return 8 + 4 + buffer.remaining();
    }
}
