/*
 * Stand-in for MicroEmulator's javax.microedition.lcdui.Gauge, placed before microemu-midp on the
 * run classpath. The emulator's own Gauge keeps a preferred size of 0, so its Alert refuses every
 * gauge as an indicator, while MIDP leaves the size unlocked (-1). This one keeps it unlocked and
 * draws a plain progress bar.
 */
package javax.microedition.lcdui;

public class Gauge extends Item {

    public static final int INDEFINITE = -1;
    public static final int CONTINUOUS_IDLE = 0;
    public static final int INCREMENTAL_IDLE = 1;
    public static final int CONTINUOUS_RUNNING = 2;
    public static final int INCREMENTAL_UPDATING = 3;

    private static final int HEIGHT = 10;

    int prefWidth = -1;
    int prefHeight = -1;
    private final boolean interactive;
    private final int maxValue;
    private int value;
    private int frame;

    public Gauge(String label, boolean interactive, int maxValue, int initialValue) {
        super(label);
        this.interactive = interactive;
        this.maxValue = maxValue;
        this.value = initialValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        repaintOwner();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public boolean isInteractive() {
        return interactive;
    }

    boolean hasIndefiniteRange() {
        return maxValue == INDEFINITE;
    }

    void updateIndefiniteFrame() {
        frame = (frame + 1) % HEIGHT;
        repaintOwner();
    }

    int getHeight() {
        return HEIGHT;
    }

    int paint(Graphics g) {
        int width = owner == null ? 100 : owner.getWidth() - 10;
        g.drawRect(0, 0, width, HEIGHT - 2);
        int done = hasIndefiniteRange() ? width * frame / HEIGHT : width * value / Math.max(1, maxValue);
        g.fillRect(0, 0, done, HEIGHT - 2);
        return HEIGHT;
    }
}
