package com.zaldetra.studio.lv.edit.main;

import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;

/**
 * <code>LVSSelection</code> contains information about the selection
 * inside an overlay: the overlay rectangle, a columns range and
 * flags telling if lines/columns are counted from the end.
 * 
 */
public class LVSSelection implements Cloneable {

    /** LVSRectangle for this selection */
    private LVSRectangle lvsRectangle = null;

    /** First column of the selection */
    private int fromColumn = -1;

    /** Last column of the selection */
    private int toColumn = -1;

    /** true if lines are counted from the end */
    private boolean linesFromEnd = false;

    /** columns from end */
    private boolean colsFromEnd = false;

    /**
     * Constructor for <code>LVSSelection</code>
     * 
     * @param lvsRectangle
     */
    public LVSSelection(LVSRectangle lvsRectangle) {
        this(lvsRectangle, false, false);
    }

    /**
     * Constructor for <code>LVSSelection</code>
     * 
     * @param lvsRectangle
     * @param linesFromEnd
     * @param colsFromEnd
     */
    public LVSSelection(LVSRectangle lvsRectangle, boolean linesFromEnd, boolean colsFromEnd) {
        this.lvsRectangle = lvsRectangle;
        this.linesFromEnd = linesFromEnd;
        this.colsFromEnd = colsFromEnd;
    }

    /**
     * Returns a new LVSSelection as a clone of current LVSSelection
     * @return Object
     */
    public Object clone() {
        LVSSelection lvsSelection = null;

        try {
            lvsSelection = (LVSSelection) super.clone();
            lvsSelection.lvsRectangle = (LVSRectangle) this.lvsRectangle.clone();
            lvsSelection.fromColumn = this.fromColumn;
            lvsSelection.toColumn = this.toColumn;
            lvsSelection.linesFromEnd = this.linesFromEnd;
            lvsSelection.colsFromEnd = this.colsFromEnd;
        } catch (CloneNotSupportedException cnse) {
            lvsSelection = null;
        }

        return lvsSelection;
    }

    /**
     * Returns LVSRectangle associated with this selection
     * @return LVSRectangle
     */
    public LVSRectangle getRectangle() {
        return lvsRectangle;
    }

    /**
     * Sets LVSRectangle for this selection
     * @param lvsRectangle LVSRectangle
     */
    public void setRectangle(LVSRectangle lvsRectangle) {
        this.lvsRectangle = lvsRectangle;
    }

    /**
     * Sets <code>fromColumn</code> and <code>toColumn</code>
     * in selection
     * @param from int
     * @param to int
     */
    public void setColumnsRange(int from, int to) {
        this.fromColumn = from;
        this.toColumn = to;
    }

    /**
     * Returns <code>fromColumn</code>
     * @return
     */
    public int getFromColumn() {
        return fromColumn;
    }

    /**
     * Returns <code>toColumn</code>
     * @return
     */
    public int getToColumn() {
        return toColumn;
    }

    /**
     * sets <code>linesFromEnd</code> Flag
     * @param linesFromEnd
     */
    public void setLinesFromEndFlag(boolean linesFromEnd) {
        this.linesFromEnd = linesFromEnd;
    }

    /**
     * returns <code>linesFromEnd</code> Flag
     * @return
     */
    public boolean areLinesFromEnd() {
        return linesFromEnd;
    }

    /**
     * returns <code>colsFromEnd</code> Flag
     * @return
     */
    public boolean areColsFromEnd() {
        return colsFromEnd;
    }
}
