/*
 * Holds one decoded board: two char grids, two boolean grids, a colour table with per-colour
 * remaining counts, overall remain and error totals, a state code, an x/y offset and a char
 * position. The constructor keeps every argument as given, so a change made through a returned
 * array is seen by all holders of this object. getMap is the only derived view, turning the
 * parallel colors and colorRemains arrays into OnePiece entries keyed by colour index.
 */
package com.zalradex.crossstitch.bean;

import android.graphics.Bitmap;

import com.zalradex.crossstitch.util.BitmapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A decoded board held in memory. The arrays are handed out as they are, not copied.
 */
public class CrossStitch {
    private char[][] pieces;
    private boolean[][] fills;
    private boolean[][] errors;
    private char[][] errorPieces;
    private int[] colors;
    private int[] colorRemains;
    private int remainNum;
    private int errorNum;
    private int state;
    private int offsetX;
    private int offsetY;
    private char charPos;

    /**
     * No argument is checked here; getMap reads colors and colorRemains by the same index, so
     * colorRemains must be at least as long as colors.
     */
    public CrossStitch(char[][] pieces, boolean[][] fills, boolean[][] errors, char[][] errorPieces, int[] colors,
                       int[] colorRemains, int remainNum, int errorNum, int state, int offsetX, int offsetY, char charPos) {
        this.pieces = pieces;
        this.fills = fills;
        this.errors = errors;
        this.errorPieces = errorPieces;
        this.colors = colors;
        this.colorRemains = colorRemains;
        this.remainNum = remainNum;
        this.errorNum = errorNum;
        this.state = state;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.charPos = charPos;
    }

    public char[][] getPieces() {
        return pieces;
    }

    public boolean[][] getFills() {
        return fills;
    }

    public boolean[][] getErrors() {
        return errors;
    }

    public char[][] getErrorPieces() {
        return errorPieces;
    }

    /**
     * One OnePiece per colour index, its tile tinted from pattern.
     */
    public Map<Character, OnePiece> getMap(Bitmap pattern) {
        Map<Character, OnePiece> map = new HashMap<>(colors.length);
        // A char index doubles as the map key, so three colours give the keys (char) 0, 1 and 2,
        // each entry taking colorRemains at that same index; BitmapUtil.tintColor runs once per
        // colour on every call.
        for (char i = 0; i < colors.length; i++) {
            map.put(i, new OnePiece(i, colors[i], BitmapUtil.tintColor(pattern, colors[i]), colorRemains[i]));
        }
        return map;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public int getErrorNum() {
        return errorNum;
    }

    public int getState() {
        return state;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public char getCharPos() {
        return charPos;
    }
}
