package com.zalradex.quant;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Colour reduction by median cut.
 */
public class Quantizer {

    /**
     * Returns a new ARGB_8888 bitmap of the same size with at most options' maxColors opaque
     * colours, each pixel taking its nearest palette colour, without dithering. A picture with no
     * more colours than that keeps them exactly. The input is left untouched.
     */
    public static Bitmap fromBitmap(Context context, Bitmap bitmap, QuantOptions options) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        Map<Integer, Integer> counts = new HashMap<>();
        for (int i = 0; i < pixels.length; i++) {
            // Alpha is forced to 255 before counting, so colours that differ only in alpha merge
            // and the result is opaque.
            pixels[i] |= 0xFF000000;
            Integer count = counts.get(pixels[i]);
            counts.put(pixels[i], count == null ? 1 : count + 1);
        }
        // With no more distinct colours than allowed, the pixels are kept as they are.
        if (counts.size() > options.maxColors) {
            int[] palette = medianCut(counts, options.maxColors);
            // Mapped once per distinct colour rather than per pixel; every pixel's colour is a
            // key, so the lookup below always finds it.
            Map<Integer, Integer> nearest = new HashMap<>();
            for (Integer color : counts.keySet()) {
                nearest.put(color, nearest(palette, color));
            }
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = nearest.get(pixels[i]);
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Splits the colour space into at most maxColors boxes, each time cutting the box whose widest
     * channel range times pixel count is largest at the pixel median of that channel, and returns
     * each box's pixel-weighted mean colour.
     */
    private static int[] medianCut(Map<Integer, Integer> counts, int maxColors) {
        int[] colors = new int[counts.size()];
        int[] weights = new int[counts.size()];
        int n = 0;
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            colors[n] = entry.getKey();
            weights[n++] = entry.getValue();
        }
        // A box is a range [start, end) of colors.
        List<int[]> boxes = new ArrayList<>();
        boxes.add(new int[]{0, colors.length});
        // Each pass adds one box, so the palette never has more than maxColors entries.
        while (boxes.size() < maxColors) {
            int[] best = null;
            int bestShift = 0;
            long bestScore = 0;
            for (int[] box : boxes) {
                long pixels = 0;
                for (int i = box[0]; i < box[1]; i++) {
                    pixels += weights[i];
                }
                // Shifts 0, 8 and 16 pick blue, green and red; alpha, all 255 here, is never
                // chosen.
                for (int shift = 0; shift <= 16; shift += 8) {
                    int min = 255, max = 0;
                    for (int i = box[0]; i < box[1]; i++) {
                        int c = colors[i] >> shift & 0xFF;
                        min = Math.min(min, c);
                        max = Math.max(max, c);
                    }
                    // The score is computed in long: a box of 100 pixels whose red runs from 40 to
                    // 80 scores 4000. A one-colour box has range 0 and is never chosen.
                    if ((max - min) * pixels > bestScore) {
                        bestScore = (max - min) * pixels;
                        best = box;
                        bestShift = shift;
                    }
                }
            }
            // Reached only when no box holds two colours, so none can be split.
            if (best == null) {
                break;
            }
            // Sort the box by the chosen channel: the channel goes above the index in one long.
            long[] keys = new long[best[1] - best[0]];
            for (int i = 0; i < keys.length; i++) {
                // Indexes stay below 2^31, so the (int) cast of the low 32 bits returns them;
                // equal channel values keep index order.
                keys[i] = (long) (colors[best[0] + i] >> bestShift & 0xFF) << 32 | (best[0] + i);
            }
            Arrays.sort(keys);
            int[] sortedColors = new int[keys.length];
            int[] sortedWeights = new int[keys.length];
            long total = 0;
            for (int i = 0; i < keys.length; i++) {
                sortedColors[i] = colors[(int) keys[i]];
                sortedWeights[i] = weights[(int) keys[i]];
                total += sortedWeights[i];
            }
            // Writes the sorted run back in place, so each box stays a contiguous range of colors.
            System.arraycopy(sortedColors, 0, colors, best[0], keys.length);
            System.arraycopy(sortedWeights, 0, weights, best[0], keys.length);
            // Cut after the colour that reaches half the pixels, leaving at least one on each side.
            int cut = best[0];
            long seen = 0;
            // The limit best[1] - 2 keeps the new box non-empty. With weights 5, 3, 2 (total 10),
            // 5 * 2 is not below 10, so the cut falls after the first colour, giving boxes {5} and
            // {3, 2}.
            while (cut < best[1] - 2 && (seen += weights[cut]) * 2 < total) {
                cut++;
            }
            boxes.add(new int[]{cut + 1, best[1]});
            // The chosen box shrinks in place to the lower part; the upper part is the box just
            // added.
            best[1] = cut + 1;
        }

        int[] palette = new int[boxes.size()];
        for (int b = 0; b < palette.length; b++) {
            long r = 0, g = 0, bl = 0, pixels = 0;
            for (int i = boxes.get(b)[0]; i < boxes.get(b)[1]; i++) {
                r += (long) (colors[i] >> 16 & 0xFF) * weights[i];
                g += (long) (colors[i] >> 8 & 0xFF) * weights[i];
                bl += (long) (colors[i] & 0xFF) * weights[i];
                pixels += weights[i];
            }
            // Every box holds at least one colour of at least one pixel, so pixels is never 0; the
            // means are truncated.
            palette[b] = 0xFF000000 | (int) (r / pixels) << 16 | (int) (g / pixels) << 8 | (int) (bl / pixels);
        }
        return palette;
    }

    private static int nearest(int[] palette, int color) {
        int best = palette[0];
        int bestDistance = Integer.MAX_VALUE;
        for (int p : palette) {
            int dr = (p >> 16 & 0xFF) - (color >> 16 & 0xFF);
            int dg = (p >> 8 & 0xFF) - (color >> 8 & 0xFF);
            int db = (p & 0xFF) - (color & 0xFF);
            // Squared RGB distance, at most 3 * 255 * 255 = 195075, so it fits an int; on a tie
            // the earlier palette entry wins.
            int distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        return best;
    }
}
