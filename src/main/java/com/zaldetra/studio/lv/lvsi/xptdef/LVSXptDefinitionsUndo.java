package com.zaldetra.studio.lv.lvsi.xptdef;

import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicatorFactory;
import com.zaldetra.studio.lv.lvsi.undo.LVSState;
import com.zaldetra.studio.lv.lvsi.undo.LVSUndoList;

import java.util.Vector;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

/**
 * XptDefinition Undo/Redo
 */
public class LVSXptDefinitionsUndo extends LVSXptDefinitions implements UndoableEdit {

    // protected ----------------------------------------------------------------------------------------

    protected LVSUndoList undoList = new LVSUndoList();

    protected static final String nameXptDefColumns = "XptDefColumns";
    protected static final String nameXptDefRows = "XptDefRows";
    protected static final String nameXptDefControledRects = "XptDefControledRects";

    // constructors -------------------------------------------------------------------------------------------

    /**
     *	New crosspoint definition constructor.
     *
     *	@param 	columns
     *				active number of columns the crosspoint matrix works with
     *  @param  width
     *				width of one column
     *	@param 	rows
     *				active number of rows the crosspoint matrix works with
     */
    public LVSXptDefinitionsUndo( int columns, int width, int rows, LVSCommunicatorFactory communicatorFactory) {
        super( columns, width, rows, communicatorFactory);
    }

    /**
     *	New crosspoint definitions constructor from existing definitions.
     *
     *	@param 	vecColumns
     *				Vector of LVSXptDefRowColumnProperties - columns definition
     *	@param 	vecRows
     *				Vector of Integer - indexes of excluded rows
     *  @param 	vecBlocks
     *				Vector of LVSXptDefData - controled regions definition
     */
    public LVSXptDefinitionsUndo( Vector vecColumns, Vector vecRows, Vector vecBlocks, LVSCommunicatorFactory communicatorFactory) {
        super( vecColumns, vecRows, vecBlocks, communicatorFactory);
    }

    // public  ----------------------------------------------------------------------------------

    /**
     *	Column properties setup.
     *
     *  @exception
     *				none
     *  @return      false when the column does not exist, else true
     */
    public boolean setColumnProperties( int column, int width, boolean exclude) {

        setBeginState();

        if (!super.setColumnProperties( column, width, exclude)) {
            return false;
        }

        LVSState state = getState();
        undoList.add(state);

        return true;
    }

    /**
     *	Row properties setup.
     *
     *  @exception
     *				none
     */
    public boolean setRowProperties( int row, boolean exclude) {

        setBeginState();

        if (!super.setRowProperties( row, exclude)) {
             return false;
        }

        LVSState state = getState();
        undoList.add(state);

        return true;
    }

    /**
      *	Function print the rectangle depending of properties, which have been set up.
      *
      *  @exception
      *				none
     * @return false in case the vector of rectangles is empty, else true
      */
    public boolean setProperties( Vector rects, LVSXptDefProperties properties) {

        setBeginState();

        if (!super.setProperties( rects, properties)) {
             return false;
        }

        LVSState state = getState();
        undoList.add(state);

        return true;
    }

    /**
     * Save state of XptDefinitions to the stateList
     * Save first state, when beginning is not set yet
     */
    protected void setBeginState() {

        if (!undoList.hasBeginState()) {
            LVSState state = getState();
            undoList.setBeginState( state);
        }

    }

    /**
     * Returns state holding a set of objects deep cloned from this protocol.
     */
    protected LVSState getState() {

        LVSState state = new LVSState();
        state.set( nameXptDefColumns, this.getColumns());
        state.set( nameXptDefRows, this.getRows());
        state.set( nameXptDefControledRects, this.getBlocksData());

        return state;
    }

    /**
     * Updates this protocol to reflect the state holded
     */
    protected void setState( LVSState state) {

        if (state != null) {

            Object obj;

            obj = state.get( nameXptDefColumns);
            if (obj != null) {
                m_vecColumns = (Vector) obj;
            }

            obj = state.get( nameXptDefRows);
            if (obj != null) {
                m_vecRows = (Vector) obj;
            }

            obj = state.get( nameXptDefControledRects);
            if (obj != null) {
                m_vecControledRects = (Vector) obj;
            }

        }

    }

    // implementation of UndoableEdit -------------------------------------------------------------------------

    public void undo() throws CannotUndoException {
        LVSState state = undoList.undo();
        if (state != null) {
            setState(state);
        } else {
            throw new CannotUndoException();
        }
    }

    public boolean canUndo() {
        return (undoList.canUndo());
    }

    public void redo() throws CannotRedoException {
        LVSState state = undoList.redo();
        if (state != null) {
            setState(state);
        } else {
            throw new CannotRedoException();
        }
    }

    public boolean canRedo() {
        return (undoList.canRedo());
    }

    public void die() {
    }

    /**
     * add this edit to another edit
     */
    public boolean addEdit( UndoableEdit anEdit) {
        return false;
    }

    /**
     * replace another edit to this one
     */
    public boolean replaceEdit( UndoableEdit anEdit) {
        return false;
    }

    public boolean isSignificant() {
        return true;
    }

    public String getPresentationName() {
        return "XptDef";
    }

    public String getUndoPresentationName() {
        return "XptDef Undo";
    }

    public String getRedoPresentationName() {
        return "XptDef Redo";
    }

}
