package com.zalradex.crossstitch.bean;

/**
 * One cell operation kept for undo and redo: a fill of charPos, or a cut of the charPos that was
 * there.
 */
public class RedoUndoOpt {
    /**
     * All fields are final, so a recorded operation keeps its cell and piece once stored.
     */
    private final int row;
    private final int column;
    /**
     * True for a cut, false for a fill. charPos is the removed piece or the placed one
     * accordingly.
     */
    private final boolean cut;
    private final char charPos;

    public RedoUndoOpt(int row, int column, boolean cut, char charPos) {
        this.row = row;
        this.column = column;
        this.cut = cut;
        this.charPos = charPos;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public boolean isCut() {
        return cut;
    }

    public char getCharPos() {
        return charPos;
    }
}
