/*
 * Draws a side-scrolling backdrop of three layers, each made of two copies of one scaled image
 * that take turns covering the screen. After building with a canvas, init sets the per-layer
 * speeds and loadImages loads the copies. Each frame, the three scroll methods shift the offsets,
 * then draw paints base, layer 1 and layer 2 in that order. The static readRecord reads raw bytes
 * from the device record store and shares no state with the rest.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import ralriLia.GameCanvas;
import ralriLia.ImageScaler;

public class BackgroundLayer {

    /**
     * Pixels moved per scroll step for each layer, set by init; a larger value makes the layer
     * move faster.
     */
    public int layer1Speed;
    public int layer2Speed;
    public int baseSpeed;
    private GameCanvas game;

    /**
     * X offsets of the two copies of each layer; all start at 0 and only the scroll methods change
     * them.
     */
    private int baseOffsetA;
    private int baseOffsetB;
    private int layer2OffsetA;
    private int layer2OffsetB;
    private int layer1OffsetA;
    private int layer1OffsetB;

    private Image layer1ImageB;
    private Image layer1ImageA;
    private Image layer2ImageB;
    private Image layer2ImageA;
    private Image baseImageB;
    private Image baseImageA;

    public BackgroundLayer(GameCanvas game) {
        this.game = game;
    }

    public final void init() {
        // Layer 1 speed follows screen width, e.g. 240 / 60 = 4 pixels per step, while the other
        // two speeds are fixed.
        this.layer1Speed = this.game.screenWidth / 60;
        this.layer2Speed = 8;
        this.baseSpeed = 3;
    }

    public final void loadImages() {
        Image baseImg = null;
        Image layer1Img = null;
        Image layer2Img = null;

        try {
            final int sw = this.game.screenWidth;
            final int sh = this.game.screenHeight;

            // Each image is loaded and scaled twice so the A and B copies are separate objects; if
            // any load throws, the fields not yet assigned stay null.
            baseImg = Image.createImage("/res/items/backgrounds/base.png");
            baseImg = ImageScaler.scale(baseImg, sw, sh);
            this.baseImageA = baseImg;
            baseImg = Image.createImage("/res/items/backgrounds/base.png");
            baseImg = ImageScaler.scale(baseImg, sw, sh);
            this.baseImageB = baseImg;

            layer1Img = Image.createImage("/res/items/backgrounds/BG1layer1.png");
            layer1Img = ImageScaler.scale(layer1Img, sw, sh);
            this.layer1ImageA = layer1Img;
            layer1Img = Image.createImage("/res/items/backgrounds/BG1layer1.png");
            layer1Img = ImageScaler.scale(layer1Img, sw, sh);
            this.layer1ImageB = layer1Img;

            layer2Img = Image.createImage("/res/items/backgrounds/BG1layer2.png");
            layer2Img = ImageScaler.scale(layer2Img, sw, sh);
            this.layer2ImageA = layer2Img;
            layer2Img = Image.createImage("/res/items/backgrounds/BG1layer2.png");
            layer2Img = ImageScaler.scale(layer2Img, sw, sh);
            this.layer2ImageB = layer2Img;
        } catch (Exception e) {
            System.out.println("Exce background " + e);
        }
        
       
        
    }

    public final void draw(Graphics g) {
        // Anchor 0 places each copy by its top-left corner, and each later layer is painted over
        // the earlier ones.
        g.drawImage(this.baseImageA, this.baseOffsetA, 0, 0);
        g.drawImage(this.baseImageB, this.baseOffsetB, 0, 0);

        g.drawImage(this.layer1ImageA, this.layer1OffsetA, 0, 0);
        g.drawImage(this.layer1ImageB, this.layer1OffsetB, 0, 0);

        g.drawImage(this.layer2ImageA, this.layer2OffsetA, 0, 0);
        g.drawImage(this.layer2ImageB, this.layer2OffsetB, 0, 0);
    }

    public final void scrollBase() {
        this.baseOffsetA -= this.baseSpeed;
        this.baseOffsetB -= this.baseSpeed;

        // Once B passes the left edge, A is put one screen width to its right, and once A passes,
        // B is put to A's right, so the pair leapfrogs. With width 240 and speed 3, both start at
        // 0 and the first step gives B = -3 and A = 237; at the step where A goes below 0 (A =
        // -3), B jumps to 237.
        if (this.baseOffsetB < 0) {
            this.baseOffsetA = this.baseOffsetB + this.game.getWidth();
        }

        if (this.baseOffsetA < 0) {
            this.baseOffsetB = this.baseOffsetA + this.game.getWidth();
        }
    }

    public final void scrollLayer2() {
        this.layer2OffsetA -= this.layer2Speed;
        this.layer2OffsetB -= this.layer2Speed;

        if (this.layer2OffsetB < 0) {
            this.layer2OffsetA = this.layer2OffsetB + this.game.getWidth();
        }

        if (this.layer2OffsetA < 0) {
            this.layer2OffsetB = this.layer2OffsetA + this.game.getWidth();
        }
    }

    public final void scrollLayer1() {
        this.layer1OffsetA -= this.layer1Speed;
        this.layer1OffsetB -= this.layer1Speed;

        if (this.layer1OffsetB < 0) {
            this.layer1OffsetA = this.layer1OffsetB + this.game.getWidth();
        }

        if (this.layer1OffsetA < 0) {
            this.layer1OffsetB = this.layer1OffsetA + this.game.getWidth();
        }
    }

	/**
	 * Leaves game null, so init, loadImages and the scroll methods need the other constructor.
	 */
	public BackgroundLayer() {
	}

	/**
	 * Reads the first record of the named record store, or null if there is none.
	 */
	public static byte[] readRecord(String recordName) {
        RecordStore recordStore = null;
        byte recordData[] = null;

        try {
            // Passing true creates the store if it does not exist, so a missing store becomes an
            // empty store and the method returns null.
            recordStore = RecordStore.openRecordStore(recordName, true);

            if (recordStore.getNumRecords() > 0) {
                // The enumeration has no filter or comparator, so "first" is whichever record it
                // yields first, not a particular record id.
                RecordEnumeration re = recordStore.enumerateRecords(null, null, false);

                try {
                    if (re.hasNextElement()) {
                        recordData = re.nextRecord();
                    }
                } finally {
                    re.destroy();
                }
            }
        } catch (RecordStoreException rse) {
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (RecordStoreException e) {}
            }
        }

        return recordData;
    }

}
