package ralriLia;

import javax.microedition.lcdui.Image;

public final class ImageScaler {
    /**
     * The back button, drawn at the bottom right corner. RalriLia loads it before the canvas is
     * built.
     */
    public static Image backImage;

    /**
     * Scales by nearest neighbour to exactly width by height, keeping each pixel's alpha.
     */
    public static Image scale(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] sourcePixels = new int[sourceWidth * sourceHeight];
        source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Divide before multiplying by sourceWidth so the offset starts a whole row. With 39
            // source rows scaled to 78, y 5 reads row 5 * 39 / 78 = 2.
            int sourceRow = y * sourceHeight / height * sourceWidth;
            for (int x = 0; x < width; x++) {
                // x * sourceWidth / width stays below sourceWidth because x < width, so the index
                // never leaves the row.
                pixels[y * width + x] = sourcePixels[sourceRow + x * sourceWidth / width];
            }
        }
        // true keeps the alpha read by getRGB.
        return Image.createRGBImage(pixels, width, height, true);
    }
}
