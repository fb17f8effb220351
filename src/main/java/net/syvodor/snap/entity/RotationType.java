package net.syvodor.snap.entity;

/**
 * Clockwise rotation of a page in quarter turns.
 */
public enum RotationType {
    ROTATION_0(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270);

    private final int degrees;

    RotationType(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }

    /**
     * The rotation a quarter turn further clockwise; ROTATION_270 turns to ROTATION_0.
     */
    public static RotationType rotateClockwise(RotationType rotation) {
        return values()[(rotation.ordinal() + 1) % values().length];
    }
}
