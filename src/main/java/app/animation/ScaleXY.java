/*
 * Mutable pair of horizontal and vertical scale factors that defaults to 1 by 1 (no scaling), can
 * be reset in place and can be compared against raw values.
 */
package app.animation;

/**
 * Pair of horizontal and vertical scale factors.
 */
public class ScaleXY {
    private float width;
    private float height;

    public ScaleXY(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public ScaleXY() {
        this(1f, 1f);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Exact float equality, so 1.0 and 0.99999 count as different.
     */
    public boolean isEqualTo(float width, float height) {
        return this.width == width && this.height == height;
    }

    @Override
    public String toString() {
        return getWidth() + "x" + getHeight();
    }
}
