/*
 * Replacement server (see ReplacementServer): the pictures, audio, video and the update package
 * that the data points at, made on request: a solid picture whose colour follows its name (and its
 * size too, when the name ends in _WxH), a second of silence, or a few bytes of a package.
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {

    /** A picture named like name_640x2400.png has that size; any other is 64×64. */
    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.(png|jpg)$");

    private Media() {
    }

    static ReplacementServer.Answer answer(String path) {
        Matcher size = SIZE.matcher(path);
        if (size.find()) return new ReplacementServer.Answer(200, "image/png", png(path, Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2))));
        if (path.endsWith(".png") || path.endsWith(".jpg")) return new ReplacementServer.Answer(200, "image/png", png(path, 64, 64));
        if (path.endsWith(".mp3") || path.endsWith(".mp4")) return new ReplacementServer.Answer(200, "audio/wav", silence());
        if (path.endsWith(".apk")) return new ReplacementServer.Answer(200, "application/vnd.android.package-archive", "PK".getBytes(StandardCharsets.ISO_8859_1));
        return null;
    }

    static byte[] png(String name, int width, int height) {
        int hash = name.hashCode();
        byte r = (byte) (128 + (hash & 0x7f)), g = (byte) (128 + ((hash >> 8) & 0x7f)), b = (byte) (128 + ((hash >> 16) & 0x7f));
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[raw.size() + 64];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 2, 0, 0, 0}).array());
        byte[] idat = new byte[length];
        System.arraycopy(buffer, 0, idat, 0, length);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /** One second of 8 kHz mono 8-bit silence as a WAV file. */
    static byte[] silence() {
        int samples = 8000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.ISO_8859_1)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.ISO_8859_1));
        wav.put("fmt ".getBytes(StandardCharsets.ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes(StandardCharsets.ISO_8859_1)).putInt(samples);
        for (int i = 0; i < samples; i++) wav.put((byte) 128);
        return wav.array();
    }
}
