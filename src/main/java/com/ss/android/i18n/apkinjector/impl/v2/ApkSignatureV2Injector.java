package com.ss.android.i18n.apkinjector.impl.v2;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the channel data injected into the APK's signing block (v2 scheme): an ID-value pair under
 * CHANNEL_ID, which the signature does not cover. Null when the APK has no signing block or no
 * such pair.
 */
public class ApkSignatureV2Injector {
    static final int CHANNEL_ID = 0x6368616e;
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    public String readChannelData(String apkPath) {
        try (RandomAccessFile f = new RandomAccessFile(apkPath, "r")) {
            long cdOffset = centralDirectoryOffset(f);
            if (cdOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(f, cdOffset - 24, 24);
            long blockSize = footer.getLong();
            if (footer.getLong() != MAGIC_LO || footer.getLong() != MAGIC_HI || blockSize < 24 || blockSize > cdOffset - 8) {
                return null;
            }
            ByteBuffer pairs = read(f, cdOffset - blockSize - 8 + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long len = pairs.getLong();
                if (len < 4 || len > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) len - 4];
                pairs.get(value);
                if (id == CHANNEL_ID) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            // not an APK, or not readable: no channel data
        }
        return null;
    }

    /** From the end-of-central-directory record (no archive comment is searched past 64 KB). */
    private static long centralDirectoryOffset(RandomAccessFile f) throws Exception {
        long length = f.length();
        int tail = (int) Math.min(length, 22 + 0xffff);
        ByteBuffer buf = read(f, length - tail, tail);
        for (int i = tail - 22; i >= 0; i--) {
            if (buf.getInt(i) == 0x06054b50) {
                return buf.getInt(i + 16) & 0xffffffffL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile f, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        f.seek(offset);
        f.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
