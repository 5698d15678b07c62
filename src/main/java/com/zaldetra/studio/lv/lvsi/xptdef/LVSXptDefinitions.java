package com.zaldetra.studio.lv.lvsi.xptdef;

import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicatorFactory;
import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;

import java.util.Enumeration;
import java.util.Vector;

public class LVSXptDefinitions {

    // protected ----------------------------------------------------------------------------------------

    // Columns line definitions
    protected Vector m_vecColumns = new Vector();

    // Rows line definitions
    protected Vector m_vecRows = new Vector();

    // controlled rectangles
    protected Vector m_vecControledRects = new Vector();

    protected int m_defaultNumberOfColumns = -1;
    protected int m_defaultNumberOfRows = 100;

    // default width of one column
    protected int m_defaultWidth = 10;

    // definistions are loaded from file
    protected boolean m_existInFile = false;

    // definitions are changed flag
    protected boolean m_isChanged = false;

    // communicator instance
    protected LVSCommunicatorFactory m_communicatorFactory = null;

    /**
     * Function translates Integer to Column Letter
     */
    protected String int2Letter( int num) {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        int size = letters.length();        // 26 letters
        String letter = "";

        // Only one or two letters are produced. For example, 27 gives n = 1 and then "AB". The
        // input must be 0 to 701, because from 702 on, charAt(n-1) is out of range and throws.
        int n = num / size;
        if (n > 0) {
            letter = String.valueOf(letters.charAt(n-1));
        }
        n = num % size;
        letter = letter + letters.charAt(n);

        return letter;
    }

    /**
     * Function translates Integer to Row Number
     */
    protected String int2Number( int num) {
        // Turns a zero-based index into a one-based row label, so 0 gives "1".
        return String.valueOf(num+1);
    }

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
    public LVSXptDefinitions( int columns, int width, int rows, LVSCommunicatorFactory communicatorFactory) {
        m_communicatorFactory = communicatorFactory;

        m_existInFile = false;

        m_defaultWidth = width;
        m_defaultNumberOfColumns = columns;
        m_defaultNumberOfRows = rows;
        // This must run after the defaults are set, because it builds the vectors from them.
        resetRowColumns();
        
        // The first block covers the whole matrix through -1 edges, so it follows later changes in
        // row or column count.
        LVSRectangle rectFull = new LVSRectangle(0, 0, -1, -1);
        LVSXptDefProperties properties = new LVSXptDefProperties();
        properties.style = LVSXptDefProperties.LABEL_TYPE;
        LVSXptDefData data = new LVSXptDefData( rectFull, properties);
        m_vecControledRects.addElement(data);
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
    public LVSXptDefinitions( Vector vecColumns, Vector vecRows, Vector vecBlocks, LVSCommunicatorFactory communicatorFactory) {
        m_communicatorFactory = communicatorFactory;

        m_existInFile = true;

        if (vecColumns != null) {
            // The column count comes from the file, and the columns keep their stored offsets and
            // letters. The default width stays 10.
            m_defaultNumberOfColumns = vecColumns.size();   // it is number, so it starts from 1
            m_vecColumns.clear();
            Enumeration enm = vecColumns.elements();
            while (enm.hasMoreElements()) {
                LVSXptDefRowColumnProperties prop = (LVSXptDefRowColumnProperties) enm.nextElement();
                m_vecColumns.addElement(prop.clone());
            }
        }
        // The indexes are taken to be in ascending order. Only the last one sizes the vector, so a
        // larger index earlier in the list would make get() throw. The row count is the larger of
        // the default and last + 1, for example 121 when the last excluded index is 120.
        if (vecRows != null && !vecRows.isEmpty()) {
            int rows = m_defaultNumberOfRows;
            int excludedRowNumber = vecRows.size();
            int lastExcluded  = ((Integer) vecRows.get(excludedRowNumber - 1)).intValue();
            if (m_defaultNumberOfRows <= lastExcluded) {
                rows = lastExcluded + 1;
            }
            // prepare vector of rows
            for (int i = 0; i < rows; i++) {
                 m_vecRows.addElement(new LVSXptDefRowColumnProperties( 0, 0, false, ""));
            }
            // set drop out property
            Enumeration enm = vecRows.elements();
            while (enm.hasMoreElements()) {
                int excludedRow = ((Integer) enm.nextElement()).intValue();
                LVSXptDefRowColumnProperties prop = (LVSXptDefRowColumnProperties) m_vecRows.get(excludedRow);
                prop.exclude = true;
            }

            // Rows are created with empty labels and get their numbers here, once the exclusions
            // are known.
            setRowLetters();
        } else {
            // With no exclusions, rows come from the default count of 100 and are numbered from 1.
            m_vecRows.clear();
            for (int i = 0; i < m_defaultNumberOfRows; i++) {
                String letter = int2Number( i);
                m_vecRows.addElement(new LVSXptDefRowColumnProperties( 0, 0, false, letter));
            }
        }

        // Unlike the other constructor, a null block vector leaves no blocks at all.
        m_vecControledRects.clear();
        if (vecBlocks != null) {
            Enumeration enm = vecBlocks.elements();
            while (enm.hasMoreElements()) {
                LVSXptDefData prop = (LVSXptDefData) enm.nextElement();
                m_vecControledRects.addElement(prop.clone());
            }
        }
    }

    /*
     *  Set columns to the Vector.
     */
    private void setColumns( Vector vecColumns) {
        if (vecColumns == null) {
            return;
        }
        m_vecColumns.clear();
        Enumeration enm = vecColumns.elements();
        while (enm.hasMoreElements()) {
            LVSXptDefRowColumnProperties prop = (LVSXptDefRowColumnProperties) enm.nextElement();
            m_vecColumns.addElement(prop.clone());
        }
    }
    
    /*
     *  Set rows to the Vector.
     */
    private void setRows( Vector vecRows) {
        if (vecRows == null) {
            return;
        }
        m_vecRows.clear();
        Enumeration enm = vecRows.elements();
        while (enm.hasMoreElements()) {
            LVSXptDefRowColumnProperties prop = (LVSXptDefRowColumnProperties) enm.nextElement();
            m_vecRows.addElement(prop.clone());
        }
    }
    
    /*
     *  Set the controledRects to the Vector.
     */
    private void setControledRects( Vector vecControledRects) {
        if (vecControledRects == null) {
            return;
        }
        m_vecControledRects.clear();
        Enumeration enm = vecControledRects.elements();
        while (enm.hasMoreElements()) {
            LVSXptDefData prop = (LVSXptDefData) enm.nextElement();
            m_vecControledRects.addElement(prop.clone());
        }
    }

    /*
     *  Returns copy of this definitions object.
     */
    public LVSXptDefinitions copy() {
        // The constructor's default columns, rows and full block are all replaced by the setters
        // below. The flags are copied last because the constructor resets existInFile.
        LVSXptDefinitions copyObject = new LVSXptDefinitions(m_defaultNumberOfColumns, m_defaultWidth, m_defaultNumberOfRows, m_communicatorFactory);
        copyObject.setColumns(m_vecColumns);
        copyObject.setRows(m_vecRows);
        copyObject.setControledRects(m_vecControledRects);
        copyObject.setExistInFile(m_existInFile);
        copyObject.setIsChangedFlag(m_isChanged);

        return copyObject;
    }

    /**
     *	Return TRUE if this definition model was created from corresponding definitions in configuration file.
     *  Return FALSE if there are default definitions.
     *
     *  @exception
     *				none
     */
    public boolean existInFile() {
        return m_existInFile;
    }

    /**
     *	Sets that this definition model was created from corresponding definitions in configuration file.
     *
     *  @exception
     *				none
     */
    public void setExistInFile( boolean existInFile) {
        m_existInFile = existInFile;
    }

    /**
     *	Return TRUE if this definition model was changed.
     *
     *  @exception
     *				none
     */
    public boolean isChanged() {
        return m_isChanged;
    }

    /**
     *	Reset flag that definition model was changed.
     *
     *  @exception
     *				none
     */
    public void resetIsChangedFlag() {
        m_isChanged = false;
    }

    /**
      *	Sets that this definition model was changed.
      *
      *  @exception
      *				none
      */
     public void setIsChangedFlag( boolean isChanged) {
         m_isChanged = isChanged;
     }

    /**
     * Vector of columns and rows is filled with default values.
     */
    public void resetRowColumns() {
        int offset = 0;
        
        //  create new set of columns
        m_vecColumns.clear();
        // Offsets are cumulative. With width 10 they run 0, 10, 20 and so on. A negative column
        // count yields no columns.
        for (int i=0; i < m_defaultNumberOfColumns; i++) {
            String letter = int2Letter( i);
            m_vecColumns.addElement(new LVSXptDefRowColumnProperties(offset, m_defaultWidth, false, letter));
            offset += m_defaultWidth;
        }

        //  create new set of rows
        m_vecRows.clear();
        for (int i=0; i < m_defaultNumberOfRows; i++) {
            String letter = int2Number( i);
            m_vecRows.addElement(new LVSXptDefRowColumnProperties(0, 0, false, letter));
        }
    }

    /**
     * @return current number of columns
     */
    public int getNumberOfColumns() {
        return m_vecColumns.size();
    }

    /**
     *	Sets Number of Columns in the matrix.
     *
     *  @exception
     *				none
     */
    public void setNumberOfColumns( int num, int width) {
        m_defaultWidth = width;
        // Shrinking keeps the remaining letters and widths. Neither branch sets the changed flag.
        if (num < m_vecColumns.size()) {
            m_vecColumns.setSize(num);
        } else {
           LVSXptDefRowColumnProperties prop = m_vecColumns.isEmpty() ? null : (LVSXptDefRowColumnProperties) m_vecColumns.get(m_vecColumns.size() -1);
            // New columns start where the last one ends. For example, offset 20 with width 10
            // starts at 30. Only the new columns get the new width.
            int offset = prop == null ? 0 : prop.offset + prop.width;
            int newColomns = num - m_vecColumns.size();
            for (int i=0; i < newColomns; i++) {
                m_vecColumns.addElement(new LVSXptDefRowColumnProperties(offset, width, false, ""));
                offset += width;
            }
            setColumnLetters();
        }
    }

    /**
      *	Function returns Vector (LVSXptDefRowColumnProperties) of Columns definitions of current matrix (offset, width, exclude, letter)
      *
      *  @exception
      *				none
      */
    public Vector getColumns() {
        // Callers get clone() results, not the stored elements, so editing the result does not
        // change this model.
        Vector vecColoumns = new Vector();

        Enumeration enm = m_vecColumns.elements();
        while (enm.hasMoreElements()) {
           LVSXptDefRowColumnProperties prop = (LVSXptDefRowColumnProperties) enm.nextElement();
            vecColoumns.addElement(prop.clone());
        }

        return vecColoumns;
    }

    /**
     *	Column properties setup.
     *
     *  @exception
     *				none
     *  @return      false when the column does not exist, else true
     */
    public boolean setColumnProperties( int column, int width, boolean exclude) {
        // Only the upper bound is checked. A negative index makes get() throw.
        if (column >= m_vecColumns.size()) {
             return false;
        }

       LVSXptDefRowColumnProperties prop = (LVSXptDefRowColumnProperties) m_vecColumns.get(column);
        if (prop == null) {
             return false;
        }
        int offsetChange = width - prop.width;
        boolean oldExclude = prop.exclude;

        prop.width = width;
        prop.exclude = exclude;

        // A width change shifts every later column by the difference. Widening column 2 from 10 to
        // 15 adds 5 to the offsets of columns 3 onward.
        if (offsetChange != 0) {
            for (int i = column+1; i < m_vecColumns.size(); i++) {
               LVSXptDefRowColumnProperties prop1 = (LVSXptDefRowColumnProperties) m_vecColumns.get(i);
                prop1.offset += offsetChange;
            }
        }

        if (oldExclude != exclude) {
            setColumnLetters();
        }        

        m_isChanged = true;

        return true;
    }

    /**
     * Sets Column letters
     */
    protected void setColumnLetters() {

        // An excluded column does not use up a letter. With column 1 excluded out of four, the
        // letters are A, B, B, C.
        int shift = 0;
        int size = m_vecColumns.size();
        for (int i = 0; i < size; i++) {
           LVSXptDefRowColumnProperties prop = (LVSXptDefRowColumnProperties) m_vecColumns.get(i);
            prop.setLetter( int2Letter(i-shift));
            if (prop.exclude) {
                shift++;
            }
        }

    }

    /**
     *	Function returns Number of Rows in the matrix. 
     *
     *  @exception
     *				none
     */
    public int getNumberOfRows() {
        return m_vecRows.size();
    }

    /**
     *	Sets Number of Rows in the matrix.
     *
     *  @exception
     *				none
     */
    public void setNumberOfRows( int num) {
        // An equal count returns early, so existing labels are not recomputed. Resizing does not
        // set the changed flag.
        if (num == m_vecRows.size()) {
            return;
        }
        if (num < m_vecRows.size()) {
            m_vecRows.setSize(num);
        } else {
            int newRows = num - m_vecRows.size();
            for (int i=0; i < newRows; i++) {
                m_vecRows.addElement(new LVSXptDefRowColumnProperties( 0, 0, false, ""));
            }
            setRowLetters();
        }
    }

    /**
      *	Function returns Vector (LVSXptDefRowColumnProperties) of Rows definitions of current matrix ( offset, width, exclude, letter)
      *
      *  @exception
      *				none
      */
    public Vector getRows() {
        // Returns clone() results, the same as getColumns.
        Vector vecRows = new Vector();

        Enumeration enm = m_vecRows.elements();
        while (enm.hasMoreElements()) {
           LVSXptDefRowColumnProperties prop = (LVSXptDefRowColumnProperties) enm.nextElement();
            vecRows.addElement(prop.clone());
        }

        return vecRows;
    }

    /**
     *	Row properties setup.
     *
     *  @exception
     *				none
     */
    public boolean setRowProperties( int row, boolean exclude) {
        if (row >= m_vecRows.size()) {
             return false;
        }

       // A negative row index makes get() throw, because only the upper bound is checked.
       LVSXptDefRowColumnProperties prop = (LVSXptDefRowColumnProperties) m_vecRows.get(row);
        if (prop == null) {
             return false;
        }
        boolean oldExclude = prop.exclude;
        prop.exclude = exclude;

        if (oldExclude != exclude) {
            setRowLetters();
        }
        
        m_isChanged = true;

        return true;
    }

    /**
     * Sets Row letters
     */
    protected void setRowLetters() {

        // Rows follow the same rule as columns: an excluded row shares its number with the next
        // row.
        int shift = 0;
        int size = m_vecRows.size();
        for (int i = 0; i < size; i++) {
           LVSXptDefRowColumnProperties prop = (LVSXptDefRowColumnProperties) m_vecRows.get(i);
            prop.setLetter( int2Number(i-shift));
            if (prop.exclude) {
                shift++;
            }
        }

    }

    /**
      *	Function returns properties for given set of blocks, which is situated in Vector of rectangle.
	 *	In case, that any of blocks is not inside definition model, return null.
      *
      *  @exception
      *				none
      */
    public LVSXptDefProperties getProperties( Vector rects) {
        // Null means there are no blocks, there is an empty request, a rectangle lies in no block,
        // or the blocks found differ in properties.
        if (m_vecControledRects.isEmpty() || rects.isEmpty()) {
            return null;
        }
        
        LVSXptDefProperties properties = null;
        Enumeration enm = rects.elements();
        while (enm.hasMoreElements()) {
            LVSRectangle curRect = (LVSRectangle) enm.nextElement();
            boolean found = false;
            Enumeration enumContr = m_vecControledRects.elements();
            // Only the first block that passes the test counts for each rectangle.
            while (enumContr.hasMoreElements() && !found) {
                LVSXptDefData data = (LVSXptDefData) enumContr.nextElement();
                LVSRectangle dataRectTmp = normalizeRect(data.rect);
                LVSRectangle curRectTmp  = normalizeRect(curRect);
                if (dataRectTmp.isRectInside(curRectTmp)) {
                    found= true;
                    if (properties == null) {
                        // A clone is kept, so the caller cannot alter the stored block's
                        // properties through the result.
                        properties = (LVSXptDefProperties) data.properties.clone();
                    } else {
                        if (!data.properties.equals(properties)) {
                            return null;
                        }
                    }
                }
            }
            if (!found) {
                return null;
            }
        }

        return properties;
    }

    /**
      *	Function returns Vector LVSXptDefData of blocks stored in itself
      *
      *  @exception
      *				none
      */
    public Vector getBlocksData() {
        Vector retVector = new Vector();
        
        if (m_vecControledRects.isEmpty()) {
            return retVector;
        }

        Enumeration enumContr = m_vecControledRects.elements();
        while (enumContr.hasMoreElements()) {
            LVSXptDefData data = (LVSXptDefData) enumContr.nextElement();
            // The stored blocks are cloned, as in getColumns.
            retVector.addElement(data.clone());
        }

        return retVector;
    }

    /**
      *	Function print the rectangle depending of properties, which have been set up.
      *
      *  @exception
      *				none
     * @return false in case the vector of rectangles is empty, else true
      */
    public boolean setProperties( Vector rects, LVSXptDefProperties properties) {
        // An empty request leaves the blocks and the changed flag untouched.
        if (rects.isEmpty()) {
            return false;
        }

        Enumeration enm = rects.elements();
        while (enm.hasMoreElements()) {
            
            LVSRectangle curRect = (LVSRectangle) enm.nextElement();
            LVSRectangle curRectTmp = normalizeRect(curRect);
            boolean endOfList = false;
            boolean addNewBlock = true;

            Enumeration enumContr = m_vecControledRects.elements();
            while (!endOfList && enumContr.hasMoreElements()) {
                LVSXptDefData data = (LVSXptDefData) enumContr.nextElement();
                LVSXptDefProperties curProperties = data.properties;
                LVSRectangle dataRectTmp = normalizeRect(data.rect);
                if (dataRectTmp.isRectIntersect(curRectTmp)) {
                    // An intersecting block that already carries equal properties ends the search
                    // and nothing is added. Any other intersecting block is split.
                    if ((dataRectTmp.equals(curRectTmp) || dataRectTmp.isRectInside(curRectTmp)) && curProperties.equals(properties)) {
                        endOfList = true;   // new block for these rectangles is not over writing
                        addNewBlock = false;
                    } else {
                        // need to divide old rectangle to many others
                        addNewBlock = true;
                        // divideRect gets the raw rectangles, not the normalized ones, so pieces
                        // keep any negative right or bottom taken from the old block. They go on
                        // covering up to the current matrix edge after a resize.
                        Vector newRects = divideRect( data.rect, curRect);                        
                        if (newRects != null) {
                            m_vecControledRects.removeElement(data);
                            Enumeration enumNew = newRects.elements();
                            while (enumNew.hasMoreElements()) {
                                LVSRectangle newRect = (LVSRectangle) enumNew.nextElement();
                                m_vecControledRects.addElement(new LVSXptDefData(newRect, curProperties));
                            }
                            // The vector was just changed, so scanning restarts from the first
                            // block. The new pieces are appended at the end and are scanned again.
                            enumContr = m_vecControledRects.elements();
                        }
                    }
                }
            }

            // With null properties the covered area is only cut out of existing blocks and no new
            // block is added.
            if (addNewBlock && properties != null) {
                // The new block stores the raw rectangle, so a right or bottom of -1 keeps meaning
                // the last column or row.
                m_vecControledRects.addElement(new LVSXptDefData( curRect, properties));                
            }
        }

        m_isChanged = true;

        return true;
    }

    /**
      * Function divides one rectangle corresponding to current one into other ones.
      *
      *  @exception
      *				none
      */
    protected Vector divideRect( LVSRectangle targetRect, LVSRectangle actRect) {
       LVSRectangle targetRectTmp = normalizeRect(targetRect);
       LVSRectangle actRectTmp = normalizeRect(actRect);

        if (!targetRectTmp.isRectIntersect(actRectTmp)) {
            return null;
        }

        // Coordinates are inclusive, hence the -1 and +1 edges. For example, target (0,0,9,9) cut
        // by (3,3,5,5) gives a top band (0,0,9,2), a left strip (0,3,2,5), a right strip (6,3,9,5)
        // and a bottom band (0,6,9,9).
        Vector resultList = new Vector();

        if (actRectTmp.isRectInside(targetRectTmp)) {
            // An empty result means the whole target is covered, so the caller drops the old block
            // without replacing it.
            return resultList;
        }

       // Each piece is built twice. The raw copy is stored, and the normalized copy decides
       // through isNormal whether the piece is non-empty.
       LVSRectangle rect = new LVSRectangle( targetRect.left, targetRect.top, targetRect.right, actRect.top - 1);
       LVSRectangle rectTmp = new LVSRectangle( targetRectTmp.left, targetRectTmp.top, targetRectTmp.right, actRectTmp.top - 1);
        if (rectTmp.isNormal()) {
                resultList.addElement(rect);
        }

        float top = actRect.top;
        if (top < targetRect.top) {
            top = targetRect.top;
        }
        float topTmp = actRectTmp.top;
        if (topTmp < targetRectTmp.top) {
            topTmp = targetRectTmp.top;
        }

        // If the cut runs past the target's bottom, the side strips stop at the target's own raw
        // bottom.
        float bottom = actRect.bottom;
        float bottomTmp = actRectTmp.bottom;
        if (bottomTmp > targetRectTmp.bottom) {
            bottomTmp = targetRectTmp.bottom;
            bottom = targetRect.bottom;
        }

        rect = new LVSRectangle( targetRect.left, top, actRect.left - 1, bottom);
        rectTmp  = new LVSRectangle( targetRectTmp.left, topTmp, actRectTmp.left - 1, bottomTmp);
        if (rectTmp.isNormal()) {
            resultList.addElement(rect);
        }

        rect = new LVSRectangle( actRect.right + 1, top, targetRect.right, bottom);
        rectTmp  = new LVSRectangle( actRectTmp.right + 1, topTmp, targetRectTmp.right, bottomTmp);
        if (rectTmp.isNormal()) {
            resultList.addElement(rect);
        }

        rect = new LVSRectangle( targetRect.left, actRect.bottom + 1, targetRect.right, targetRect.bottom);
        rectTmp = new LVSRectangle( targetRectTmp.left, actRectTmp.bottom + 1, targetRectTmp.right, targetRectTmp.bottom);
        if (rectTmp.isNormal()) {
            resultList.addElement(rect);
        }

        return resultList;
    }

    /**
      * Delete block defined by Rectangle
      *
      *  @exception
      *				none
	 * @return true when deleted block exists
      */
    public boolean deleteBlock( LVSRectangle rect) {
        boolean bFound = false;

        LVSRectangle rectAffect = normalizeRect(rect);
        Enumeration enm = m_vecControledRects.elements();
        while (enm.hasMoreElements()) {
            LVSXptDefData data = (LVSXptDefData) enm.nextElement();
            LVSRectangle rectToDelete = normalizeRect(data.rect);
            // A match can remove several blocks. Scanning restarts after each removal so no block
            // is skipped.
            if (rectAffect.isRectInside(rectToDelete)) {
                m_vecControledRects.removeElement(data);
                enm = m_vecControledRects.elements();
                bFound = true;
                m_isChanged = true;
            }
        }

        return bFound;
    }

    /**
      * Delete all blocks defined by Rectangle.
      *
      *  @exception
      *				none
     */
    public void deleteAllBlocks() {
        m_isChanged = true;
        // This leaves no blocks at all, not even a full-matrix one, so getProperties then returns
        // null.
        m_vecControledRects.clear();
    }

    /**
     * Returns crossx setup script for this definition model.
     */
    public Vector getXptDefScript() {
        LVSXptDefEncoder encoder = new LVSXptDefEncoder();
        
        // The live vectors are passed to the encoder, not copies.
        return encoder.encode( m_vecColumns, m_vecRows, m_vecControledRects);
    }

// protected methods --------------------------------------------------------------------------------------

    /**
     * Function returns new size of rect, where Right and Bottom are absolute coordinate
     */
     protected LVSRectangle normalizeRect( LVSRectangle rect) {
        // A negative right or bottom counts back from the current column or row count, so -1 is
        // the last index. With 10 columns, right -1 becomes 9. The result depends on sizes at call
        // time.
        float right, bottom;

        if (rect.right < 0) {
            right = m_vecColumns.size() + rect.right;
        } else {
            right = rect.right;
        }
        if (rect.bottom < 0) {
            bottom = m_vecRows.size() + rect.bottom;
        } else {
            bottom = rect.bottom;
        }

        return new LVSRectangle( rect.left, rect.top, right, bottom);
    }

}
