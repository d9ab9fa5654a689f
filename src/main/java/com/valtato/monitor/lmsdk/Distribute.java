package com.valtato.monitor.lmsdk;

import com.valtato.monitor.lmsdk.baidu.util.ApkUtil;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import fusion.lm.means.proxy.FusionCommonSdk;

/**
 * The ad networks' channel ids of this package (toutiao, GDT, kuaishou), sent with every request
 * as channel_parameters when meta lm_module_collect_name names that network's collector. They
 * are payloads of the installed APK's signing block, written there by PayloadWriter under these ids.
 */
public class Distribute {
    /**
     * Ids the payloads are stored under in the signing block. Reading and writing must use the
     * same values.
     */
    public static final int TT_CHANNEL_ID = 0x6c6d7474;
    public static final int GDT_CHANNEL_ID = 0x6c6d6764;
    public static final int KS_CHANNEL_ID = 0x6c6d6b73;
    private static final Distribute instance = new Distribute();

    public static Distribute getInstance() {
        return instance;
    }

    public String getTTChannelId() {
        return payload(TT_CHANNEL_ID);
    }

    public String getGDTChannelId() {
        return payload(GDT_CHANNEL_ID);
    }

    public String getKs_channelId() {
        return payload(KS_CHANNEL_ID);
    }

    /** The payload as UTF-8, or "" when the APK has none under this id. */
    private String payload(int id) {
        // Reads the installed base APK itself.
        try (RandomAccessFile apk = new RandomAccessFile(FusionCommonSdk.getInstance().getContext().getApplicationInfo().sourceDir, "r")) {
            FileChannel channel = apk.getChannel();
            // The EOCD comment length locates the central directory, and the signing block ends
            // where that directory starts.
            long centralDir = ApkUtil.findCentralDirStartOffset(channel, ApkUtil.getCommentLength(channel));
            ByteBuffer value = ApkUtil.findIdValues(ApkUtil.findApkSigningBlock(channel, centralDir).getFirst()).get(id);
            // The value shares the block's backing array, so arrayOffset and position are added to
            // read only its bytes.
            return value == null ? "" : new String(value.array(), value.arrayOffset() + value.position(), value.remaining(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
