package com.zalradex.quant;

/**
 * Settings of a {@link Quantizer} run: mode 3 is median cut, the only mode; maxColors caps the
 * palette; dither is the strength of error diffusion, where 0 is none and the only strength.
 */
public class QuantOptions {
    /**
     * Package-private, so Quantizer reads the fields directly; only a Build sets them.
     */
    final int mode;
    final int maxColors;
    final float dither;

    private QuantOptions(Build build) {
        mode = build.mode;
        maxColors = build.maxColors;
        dither = build.dither;
    }

    public static class Build {
        /**
         * Defaults: mode 3, 256 colours, dither 0.
         */
        private int mode = 3;
        private int maxColors = 256;
        private float dither;

        public Build setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Build setMaxColors(int maxColors) {
            this.maxColors = maxColors;
            return this;
        }

        public Build setDither(float dither) {
            this.dither = dither;
            return this;
        }

        public QuantOptions build() {
            return new QuantOptions(this);
        }
    }
}
