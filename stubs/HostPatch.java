/*
 * Mends one fault of the phone host, MicroEmulator 2.0.4; it is no part of the game.
 *
 * The host's Sprite.collidesWith(other, true) finds a frame's place in the image as
 * (frame % rows, frame / rows) where the column count belongs: (frame % cols, frame / cols). For
 * the game's sprites, whose frames stand side by side in one row, every frame but the first then
 * lies outside the image and the pixel test throws IllegalArgumentException ("Specified area
 * exceeds bounds of image") out of the canvas's paint, which freezes the game (a rider in a pit
 * never finishes falling). This program copies the host jar and, in that one method, changes the
 * four field reads of rows into reads of cols; nothing else in the jar changes.
 *
 * Run: java stubs/HostPatch.java HOST_JAR PATCHED_JAR (the build runs it: see pom.xml).
 */
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class HostPatch {

    private static final String SPRITE = "javax/microedition/lcdui/game/Sprite.class";
    /** Constant pool entries of the host's Sprite class: 8 is the field cols, 9 the field rows. */
    private static final byte COLS = 8;
    private static final byte ROWS = 9;
    /**
     * getfield rows, irem: a frame's column; getfield rows, idiv: its row. Each stands twice in
     * the class, both times in collidesWithPixelLevel (once for this sprite, once for the other);
     * paint reads cols there as it should.
     */
    private static final byte[] COLUMN = {(byte) 0xb4, 0, ROWS, 0x70};
    private static final byte[] ROW = {(byte) 0xb4, 0, ROWS, 0x6c};

    public static void main(String[] args) throws IOException {
        Files.createDirectories(Paths.get(args[1]).toAbsolutePath().getParent());
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                byte[] data = read(in);
                if (entry.getName().equals(SPRITE)) {
                    replaceTwice(data, COLUMN);
                    replaceTwice(data, ROW);
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(data);
                out.closeEntry();
            }
        }
    }

    private static void replaceTwice(byte[] data, byte[] pattern) {
        int found = 0;
        for (int i = 0; i + pattern.length <= data.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                data[i + 2] = COLS;
                found++;
            }
        }
        if (found != 2) {
            throw new IllegalStateException(found + " places found in " + SPRITE + ", not 2: is the host 2.0.4?");
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0;) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
