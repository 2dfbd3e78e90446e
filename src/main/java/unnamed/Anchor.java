/*
 * A point where a pipe joins an image gadget: the side of the gadget it is on and its place as a
 * fraction of the image's width and height.
 */
package unnamed;

public class Anchor {

    /**
     * The sides of a gadget, in clockwise order.
     */
    public static enum AnchorSide {
        TOP, RIGHT, BOTTOM, LEFT;

        /**
         * The side this one comes to when the gadget turns clockwise by the angle (a multiple of
         * 90 degrees).
         */
        public AnchorSide rotate(int degrees) {
            int steps = Math.floorMod(degrees / 90, 4);
            return values()[(ordinal() + steps) % 4];
        }
    }

    private final AnchorSide side;
    private final double fractionX;
    private final double fractionY;

    public Anchor(AnchorSide side, double fractionX, double fractionY) {
        this.side = side;
        this.fractionX = fractionX;
        this.fractionY = fractionY;
    }
}
