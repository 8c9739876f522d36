package com.ss.android.i18n.apkinjector.impl.v2;

import com.ss.android.i18n.apkinjector.ApkInjectParam;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the channel data injected into the APK's signing block (v2 scheme): an ID-value
 * pair under CHANNEL_ID, which the signature does not cover. Null when the APK has no signing block
 * or no such pair.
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

    /**
     * Writes a copy of the source APK whose signing block carries the content under CHANNEL_ID
     * (replacing an earlier one). The block keeps its start, so the v2 signature stays valid.
     * False when the source has no signing block or anything fails; the target is then not usable.
     */
    public boolean inject(ApkInjectParam param) {
        if (param == null || param.getContent() == null) {
            return false;
        }
        try (RandomAccessFile f = new RandomAccessFile(param.getSourceApkPath(), "r")) {
            long eocdOffset = eocdOffset(f);
            if (eocdOffset < 0) {
                return false;
            }
            long cdOffset = read(f, eocdOffset + 16, 4).getInt() & 0xffffffffL;
            if (cdOffset < 32) {
                return false;
            }
            ByteBuffer footer = read(f, cdOffset - 24, 24);
            long blockSize = footer.getLong();
            if (footer.getLong() != MAGIC_LO || footer.getLong() != MAGIC_HI || blockSize < 24 || blockSize > cdOffset - 8) {
                return false;
            }
            long blockStart = cdOffset - blockSize - 8;
            // The pairs kept as they are, except an earlier channel pair.
            ByteBuffer pairs = read(f, blockStart + 8, (int) (blockSize - 24));
            ByteArrayOutputStream kept = new ByteArrayOutputStream();
            while (pairs.remaining() >= 12) {
                int start = pairs.position();
                long len = pairs.getLong();
                if (len < 4 || len > pairs.remaining()) {
                    return false;
                }
                int id = pairs.getInt();
                pairs.position(pairs.position() + (int) len - 4);
                if (id != CHANNEL_ID) {
                    kept.write(pairs.array(), start, (int) (8 + len));
                }
            }
            byte[] value = param.getContent().getBytes(StandardCharsets.UTF_8);
            ByteBuffer channel = ByteBuffer.allocate(12 + value.length).order(ByteOrder.LITTLE_ENDIAN);
            channel.putLong(4 + value.length).putInt(CHANNEL_ID).put(value);
            kept.write(channel.array());
            byte[] newPairs = kept.toByteArray();

            long newBlockSize = newPairs.length + 24;
            ByteBuffer block = ByteBuffer.allocate((int) newBlockSize + 8).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(newBlockSize).put(newPairs).putLong(newBlockSize).putLong(MAGIC_LO).putLong(MAGIC_HI);

            ByteBuffer eocd = read(f, eocdOffset, (int) (f.length() - eocdOffset));
            eocd.putInt(16, (int) (blockStart + block.capacity()));

            try (FileOutputStream out = new FileOutputStream(param.getTargetApkPath())) {
                copy(f, 0, blockStart, out);
                out.write(block.array());
                copy(f, cdOffset, eocdOffset - cdOffset, out);
                out.write(eocd.array());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static void copy(RandomAccessFile f, long offset, long length, FileOutputStream out) throws Exception {
        byte[] buf = new byte[64 * 1024];
        f.seek(offset);
        while (length > 0) {
            int n = f.read(buf, 0, (int) Math.min(buf.length, length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buf, 0, n);
            length -= n;
        }
    }

    /** Where the end-of-central-directory record starts, or -1 (no archive comment is searched past 64 KB). */
    private static long eocdOffset(RandomAccessFile f) throws Exception {
        long length = f.length();
        int tail = (int) Math.min(length, 22 + 0xffff);
        ByteBuffer buf = read(f, length - tail, tail);
        for (int i = tail - 22; i >= 0; i--) {
            if (buf.getInt(i) == 0x06054b50) {
                return length - tail + i;
            }
        }
        return -1;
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
