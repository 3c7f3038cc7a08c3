package com.zalradex.crossstitch.bean;

import android.graphics.Bitmap;

/**
 * One colour of a pattern: its symbol index, its colour, the thread tile tinted with it, and the
 * number of its cells still to fill.
 */
public class OnePiece {
    private char word;
    private int color;
    private Bitmap bitmap;
    private int remainNum;

    public OnePiece(char word, int color, Bitmap bitmap, int remainNum) {
        this.word = word;
        this.color = color;
        this.bitmap = bitmap;
        this.remainNum = remainNum;
    }

    public char getWord() {
        return word;
    }

    public int getColor() {
        return color;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getRemainNum() {
        return remainNum;
    }

    /**
     * None of the three counter methods checks a bound. Uneven calls can take the count below zero
     * or above the colour's cell total.
     */
    public void addRemainNum() {
        remainNum++;
    }

    public void reduceRemainNum() {
        remainNum--;
    }

    /**
     * Sets the count straight to zero, whatever it was.
     */
    public void clearRemainNum() {
        remainNum = 0;
    }
}
