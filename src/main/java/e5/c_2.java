package e5;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

// Glide bitmap transformation with rounded corners: radius and margin in pixels.
public final class c_2 extends RoundedCornersTransformation {
    public c_2(int radius, int margin) {
        super(radius, margin);
    }
}
