/*
 * Keeps one report page and the list of logical-view commands being edited against it, and turns
 * each editing action into a change to that list followed by view refreshes tagged with hint bits.
 * Page text comes either from a local file URL or from page requests made through the communicator
 * factory. initializePage then rebuilds parallel per-line vectors of attributed strings and visual
 * strings, plus LVSBidi maps when bidi is on and a per-line map of background-colour segments. The
 * setters must run before initializeDocument, which creates the command list, loads page 0, parses
 * an existing script when a ruler id is set and registers the list with the undo manager. Editing
 * methods share one pattern: while re-editing, if the current command has a compatible type they
 * rewrite it in place; otherwise they insert new commands after the current one.
 */
package com.zaldetra.studio.lv.edit.main;

import com.zaldetra.studio.lv.dialogs.gotodialog.LVSGotoDialog;
import com.zaldetra.studio.lv.dialogs.messagedialog.LVSMessageDialog;
import com.zaldetra.studio.lv.dialogs.preferencesdialog.LVSPreferencesDialog;
import com.zaldetra.studio.lv.edit.ui.utils.LVSStatusBar;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUIManager;
import com.zaldetra.studio.lv.edit.ui.utils.LVSUIUtils;
import com.zaldetra.studio.lv.lvsi.bidi.LVSBidi;
import com.zaldetra.studio.lv.lvsi.commands.LVSCmdData;
import com.zaldetra.studio.lv.lvsi.commands.LVSCommand;
import com.zaldetra.studio.lv.lvsi.commands.LVSCommandFactory;
import com.zaldetra.studio.lv.lvsi.commands.LVSCommandListUndoable;
import com.zaldetra.studio.lv.lvsi.commands.LVSCommandUndoable;
import com.zaldetra.studio.lv.lvsi.commands.LVSDParamIdentifier;
import com.zaldetra.studio.lv.lvsi.commands.LVSPreferences;
import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicatorFactory;
import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;
import com.zaldetra.studio.lv.lvsi.matrix.LVSBitmapInfo;
import com.zaldetra.studio.lv.lvsi.matrix.LVSColor;
import com.zaldetra.studio.lv.lvsi.matrix.LVSFontInfo;
import com.zaldetra.studio.lv.lvsi.matrix.LVSFreezeInfo;
import com.zaldetra.studio.lv.lvsi.matrix.LVSLine;
import com.zaldetra.studio.lv.lvsi.matrix.LVSLineAttributes;
import com.zaldetra.studio.lv.lvsi.matrix.LVSMatrix;
import com.zaldetra.studio.lv.lvsi.matrix.LVSPage;
import com.zaldetra.studio.lv.lvsi.matrix.LVSPoint;
import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;
import com.zaldetra.studio.lv.lvsi.request.LVSBitmapRequest;
import com.zaldetra.studio.lv.lvsi.request.LVSCreateLogicalViewRequest;
import com.zaldetra.studio.lv.lvsi.request.LVSFontListRequest;
import com.zaldetra.studio.lv.lvsi.request.LVSPageRequest;
import com.zaldetra.studio.lv.lvsi.request.LVSParseLVScriptRequest;
import com.zaldetra.studio.lv.lvsi.request.LVSSaveLogicalViewRequest;
import com.zaldetra.studio.lv.lvsi.undo.LVSUndoManager;
import com.zaldetra.studio.lv.lvsi.xptdef.LVSXptDefinitionsUndo;
import com.zaldetra.studio.lv.misc.LVSFontCreator;
import com.zaldetra.studio.lv.res.LVSResourceManager;
import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;
import com.zaldetra.utils.languages.unicode.VisualString;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

//******************************************************************************
// Class: LVSCommandsDocument
//******************************************************************************
public class LVSCommandsDocument extends LVSDocument {

    //******************************************************************************
    // Inner class
    //******************************************************************************
    public class AttributedSegment {
        /**
         * Start of the segment as an index into the line's logical string, inclusive;
         * initializePage derives it from a narrow-character position with
         * getCharPositionFromNarrowPosition.
         */
        private int begin;
        /**
         * Exclusive end index, one past the last covered character, the same convention
         * AttributedString.addAttribute uses, so a segment can be re-applied to the line's string
         * unchanged.
         */
        private int end;
        /**
         * Text attribute key of the segment; initializePage records only TextAttribute.BACKGROUND
         * segments, so every entry it builds carries that key.
         */
        private AttributedCharacterIterator.Attribute attr;
        /**
         * Attribute value matching attr; for the BACKGROUND segments built in initializePage this
         * is the java.awt.Color used for the background of that range.
         */
        private Object value;


        /**
         * Stores the four values as given, with no check that begin is less than end or that the
         * range fits the line; initializePage is responsible for passing consistent bounds.
         */
        public AttributedSegment(int begin, int end,
                                 AttributedCharacterIterator.Attribute attr,
                                 Object value) {
            this.begin = begin;
            this.end = end;
            this.attr = attr;
            this.value = value;
        }

        /**
         * Returns the attribute key, so a painter can re-apply the segment with the same key it
         * was built with.
         */
        public AttributedCharacterIterator.Attribute getAttr() {
            return attr;
        }

        public Object getValue() {
            return value;
        }

        /**
         * Inclusive start index in logical string order, not in narrow-character columns.
         */
        public int getBegin() {
            return begin;
        }

        /**
         * Exclusive end index, so the segment length is getEnd() minus getBegin(); a segment
         * covering characters 2 to 4 returns 2 and 5.
         */
        public int getEnd() {
            return end;
        }
    }

    //******************************************************************************
    // public static constants - Used for views stuff
    //******************************************************************************
    public static final int PAGE_VIEW = 1 << 0;
    /**
     * Each view flag is a distinct bit so several views can be OR-ed into one hint for
     * updateAllViews; for example PAGE_VIEW | COMMANDS_EDITOR_VIEW is 1 | 2 = 3, and adding
     * COMMANDS_LIST_VIEW gives 7.
     */
    public static final int COMMANDS_EDITOR_VIEW = 1 << 1;
    public static final int COMMANDS_LIST_VIEW = 1 << 2;
    public static final int XPTDEF_EDITOR_VIEW = 1 << 3;

    //******************************************************************************
    // Constants
    //******************************************************************************
    public static final int BRING_TO_FRONT = 1;
    /**
     * Operation codes for doChangeOverlayOrder; its switch maps the first four to z-order calls on
     * the command data and the last two to the overlay layer, and any other value leaves the data
     * unchanged.
     */
    public static final int SEND_TO_BACK = 2;
    public static final int BRING_FOREWORD = 3;
    public static final int SEND_BACKWARD = 4;
    public static final int BRING_IN_FRONT_OF_TEXT = 5;
    public static final int SEND_BEHIND_TEXT = 6;
    /**
     * Freeze direction codes that doFreezeCommand turns into the strings LEFT, TOP, RIGHT and
     * BOTTOM; they share numeric values with the z-order codes but are only read in their own
     * switch.
     */
    public static final int FREEZE_LEFT = 1;
    public static final int FREEZE_TOP = 2;
    public static final int FREEZE_RIGHT = 3;
    public static final int FREEZE_BOTTOM = 4;
    /**
     * Equal to the number of distinct freeze directions, so one FREEZE command can hold at most
     * one entry per direction.
     */
    public final static int MAX_FREEZES_NUM = 4;
    /**
     * Result codes of doGotoPage: OK after a successful load and apply, CANCELED when the dialog
     * is dismissed, FAILED for a rejected direct argument or a failed load or apply.
     */
    public static final int GOTO_PAGE_OK = 0;
    public static final int GOTO_PAGE_CANCELED = 1;
    public static final int GOTO_PAGE_FAILED = 2;

    //******************************************************************************
    // private member variables
    //******************************************************************************
    private LVSPage lvsPage = null;
    /**
     * Total page count of the report; loadPage sets it from the page request, or to 1 for a local
     * file, and doGotoPage uses it as the upper bound for page numbers.
     */
    private long reportNumberOfPages = 0;
    /**
     * Zero-based index of the loaded page; loadPage adds one when it writes the page indicator to
     * the status bar.
     */
    private long currentPageNumber = 0;
    /**
     * Created only in initializeDocument, and most methods dereference it without a null check, so
     * initializeDocument must run before any editing or query method; the is*Allowed checks test
     * it for null.
     */
    private LVSCommandListUndoable lvsCommandList = null;
    /**
     * Either parsed from the stored script in initializeDocument or built with the default
     * arguments 100, 10 and 100 when there is no ruler id or parsing fails.
     */
    private LVSXptDefinitionsUndo lvsXptDefinitions = null;
    /**
     * One AttributedString per page line, rebuilt from scratch by initializePage; its index
     * matches docText and, when bidi is on, vBidiObjects.
     */
    private Vector attributedStrings = new Vector();
    /**
     * One VisualString per page line, padded with blanks to the page width and, under bidi,
     * converted to logical order.
     */
    private Vector docText = new Vector();
    /**
     * Width is the column count and height the line count of the current page; getPageFromFile
     * writes into it for local files and initializePage overwrites it on every rebuild.
     */
    private Dimension docSize = new Dimension(0, 0);
    /**
     * Registered with the command list in initializeDocument; undo and redo availability comes
     * from this manager.
     */
    private LVSUndoManager lvsUndoManager = new LVSUndoManager();
    /**
     * True while the current command is being re-edited; setReediting changes it only after a
     * successful apply, and most editing methods clear it after they finish.
     */
    private boolean reediting = false;
    /**
     * Static, so images are shared by every document in the same JVM, keyed by the overlay URL
     * string; getImage adds entries and no method here removes them.
     */
    private static Hashtable cache = new Hashtable();
    /**
     * Supplies the report URL and is passed to every page, script, save, font-list and bitmap
     * request, so it must be set before initializeDocument.
     */
    private LVSCommunicatorFactory communicatorFactory = null;
    /**
     * Null means the logical view has not been stored yet; initializeDocument then uses default
     * export definitions instead of parsing a script, and doCreateLogicalView sets it from the
     * returned id.
     */
    private String rulerId = null;
    private String rulerName = null;
    private String reportName = null;
    private String proxyName = null;
    private String proxyPort = null;
    /**
     * Used as the reader encoding for local report files and compared in bidiConversionIsNeeded to
     * decide whether bidi handling is on.
     */
    private String charSet = null;
    private boolean isPrivateSupported = false;
    /**
     * Starts true and is replaced by the flag passed to doCreateLogicalView once a create request
     * returns a ruler id.
     */
    private boolean isPrivate = true;
    private UnicodeConfiguration unicodeConfiguration = null;
    /**
     * Whether export definitions are sent with the script; set by doCreateLogicalView and
     * recomputed, possibly after asking the user, in doSaveLogicalView.
     */
    private boolean saveXptDef = false;
    private LVSEdit lvsEdit = null;
    private static LVSLog lvsLog = LVSLog.getInstance();
    /**
     * Set once in initializeDocument from the character set; when false, vBidiObjects stays empty
     * and the bidi index conversion methods cannot be used.
     */
    private boolean useBidi = false;
    /**
     * One LVSBidi per page line, in line order, filled only when useBidi is true, so the line
     * index used with docText also selects the bidi map.
     */
    private Vector vBidiObjects = new Vector();
    /**
     * Maps an Integer line number to a Vector of AttributedSegment; only lines with at least one
     * background-coloured range get an entry, so lookups for other lines return null.
     */
    private Hashtable mapOfLinesAttributedSegments = new Hashtable();
    /**
     * Set only by a remote page load; it stays null for local files, in which case
     * initilaizeFontLists asks for display fonts with an empty encoding and language.
     */
    private LVSPageRequest.I18NInfo reportI18NInfo = null;
    /**
     * Only used as the fallback language when the UTF-8 font list cannot be set as the menu font.
     */
    private String uiLanguage = null;
    private boolean bUseDParamDisplayName = false;
    /**
     * Fixed point size for the display font requested in initilaizeFontLists.
     */
    private final static int defaultDisplayFontSize = 8;
    private String waVersion = "";

    //******************************************************************************
    // public constructor
    //******************************************************************************
    public LVSCommandsDocument(LVSEdit lvsEdit) {
        // The LVSEdit reference gives access to the frame and status bar; the frame's hash code is
        // the key used for the per-frame resource manager and UI manager instances throughout this
        // class.
        super();
        this.lvsEdit = lvsEdit;
    }


    //******************************************************************************
    // Name: getWAVersion
    // Description: Get the Work Area Version
    // Parameters:
    // Return value: waVersion
    //******************************************************************************
    public String getWAVersion() {
        return waVersion;
    }


    //******************************************************************************
    // Name: setWAVersion
    // Description: set the Work Area Version
    // Parameters: the version to set
    // Return value:
    //******************************************************************************
    public void setWAVersion(String waVersion) {
        this.waVersion = waVersion;
    }


    //******************************************************************************
    // Name: getDisplayFontSize
    // Description: return the default display font size.
    // Parameters:
    // Return value:
    //******************************************************************************
    public int getDisplayFontSize() {
        // Always returns the constant 8, whatever display font the UI manager actually holds.
        return defaultDisplayFontSize;
    }


    //******************************************************************************
    // Name: setRulerId
    // Description: set the name of the ruler Id member
    // Parameters: rulerId name
    // Return value:
    //******************************************************************************
    public void setRulerId(String rulerId) {
        this.rulerId = rulerId;
    }


    //******************************************************************************
    // Name: setRulerName
    // Description: set the name of the ruler member
    // Parameters: rulerName name
    // Return value:
    //******************************************************************************
    public void setRulerName(String rulerName) {
        this.rulerName = rulerName;
    }


    //******************************************************************************
    // Name: setReportName
    // Description: set the name of the reportName member
    // Parameters: reportName name
    // Return value:
    //******************************************************************************
    public void setReportName(String reportName) {
        this.reportName = reportName;
    }


    //******************************************************************************
    // Name: setProxyName
    // Description: set the proxy server name
    // Parameters: proxyName address
    // Return value:
    //******************************************************************************
    public void setProxyName(String proxyName) {
        this.proxyName = proxyName;
    }


    //******************************************************************************
    // Name: setProxyPort
    // Description: set the port number for the proxy server
    // Parameters: proxyPort port number
    // Return value:
    //******************************************************************************
    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }


    //******************************************************************************
    // Name: setCharSet
    // Description: set the character set for text report
    // Parameters: charSet
    // Return value:
    //******************************************************************************
    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }


    //******************************************************************************
    // Name: setUILanguage
    // Description:
    // Parameters: uiLanguage
    // Return value:
    //******************************************************************************
    public void setUILanguage(String uiLanguage) {
        // Consulted only by initilaizeFontLists, and only when the UTF-8 font list cannot be set
        // as the menu font.
        this.uiLanguage = uiLanguage;
    }


    //******************************************************************************
    // Name: setUnicodeConfiguration
    // Description: Sets the current Unicode Configuration
    // Parameters: Current Unicode Configuration
    // Return value:
    //******************************************************************************
    public void setUnicodeConfiguration(UnicodeConfiguration unicodeConfiguration) {
        this.unicodeConfiguration = unicodeConfiguration;
    }


    //******************************************************************************
    // Name: getUnicodeConfiguration
    // Description: Gets the current Unicode Configuration
    // Parameters: none
    // Return value: the UnicodeConfiguration object
    //******************************************************************************
    public UnicodeConfiguration getUnicodeConfiguration() {
        return unicodeConfiguration;
    }


    //******************************************************************************
    // Name: setUseDParamDisplayName
    // Description: set whether to use display name for parameters
    // Parameters: true or false
    // Return value:
    //******************************************************************************
    public void setUseDParamDisplayName(boolean useDParamDisplayName) {
        bUseDParamDisplayName = useDParamDisplayName;
    }


    //******************************************************************************
    // Name: getUseDParamDisplayName
    // Description: get whether to use display name for parameters
    // Parameters: None
    // Return value: True or false
    //******************************************************************************
    public boolean getUseDParamDisplayName() {
        return bUseDParamDisplayName;
    }


    //******************************************************************************
    // Name: setCommunicatorFactory
    // Description: set the pointer of the comunicator class
    // Parameters: pointer to the comunicator
    // Return value:
    //******************************************************************************
    public void setCommunicatorFactory(LVSCommunicatorFactory communicatorFactory) {
        // Must be set before initializeDocument, because the command list, page loading and every
        // request object take this factory.
        this.communicatorFactory = communicatorFactory;
    }


    //******************************************************************************
    // Name: getRulerId
    // Description: getter for the ruler Id member
    // Parameters:
    // Return value: ruler Id name
    //******************************************************************************
    public String getRulerId() {
        return rulerId;
    }


    //******************************************************************************
    // Name: getRulerName
    // Description: getter for the ruler name member
    // Parameters:
    // Return value: ruler name
    //******************************************************************************
    public String getRulerName() {
        return rulerName;
    }


    //******************************************************************************
    // Name: getReportName
    // Description: getter for the report name name member
    // Parameters:
    // Return value: report name
    //******************************************************************************
    public String getReportName() {
        return reportName;
    }


    //******************************************************************************
    // Name: getDocStrings
    // Description:
    // Parameters:
    // Return value:
    //******************************************************************************
    public Vector getDocStrings() {
        // Returns the live vector, whose contents initializePage clears and refills, so a caller
        // holding it sees each rebuild.
        return attributedStrings;
    }


    //******************************************************************************
    // Name: getDocText
    // Description:
    // Parameters:
    // Return value:
    //******************************************************************************
    public Vector getDocText() {
        return docText;
    }


    //******************************************************************************
    // Name: getLineText
    // Description: Get the text belongs to the specified line.
    // Parameters: Line number
    // Return value: VisualString object of the line text.
    //******************************************************************************
    public VisualString getLineText(int line) {
        // The line must lie in 0 to docText.size() minus 1; elementAt throws
        // ArrayIndexOutOfBoundsException for any other value.
        return (VisualString) docText.elementAt(line);
    }


    //******************************************************************************
    // Name: getDocSize
    // Description:
    // Parameters:
    // Return value:
    //******************************************************************************
    public Dimension getDocSize() {
        // Returns the live Dimension; it changes whenever a page is rebuilt or read from a local
        // file.
        return docSize;
    }


    //******************************************************************************
    // Name: getNumberOfPages
    // Description: return the number of pages in the report
    // Parameters:
    // Return value:
    //******************************************************************************
    public long getNumberOfPages() {
        return reportNumberOfPages;
    }


    //******************************************************************************
    // Name: getCurrentPageNumber
    // Description: return the current page number
    // Parameters:
    // Return value:
    //******************************************************************************
    public long getCurrentPageNumber() {
        return currentPageNumber;
    }


    //******************************************************************************
    // Name: getExportDefinitions
    // Description: retuen the xpt Definition Object
    // Parameters:
    // Return value:
    //******************************************************************************
    public LVSXptDefinitionsUndo getExportDefinitions() {
        return lvsXptDefinitions;
    }


    //******************************************************************************
    // Name: isCommandListChanged
    // Description: check if the command list changed
    // Parameters:
    // Return value:
    //******************************************************************************
    public boolean isCommandListChanged() {
        // Reads the change flag kept by the command list; save and create reset it through
        // resetIsChangedFlag.
        return lvsCommandList.isChanged();
    }


    //******************************************************************************
    // Name: resetCommandListChangeFlag
    // Description:
    // Parameters:
    // Return value:
    //******************************************************************************
    public void resetCommandListChangeFlag() {
        lvsCommandList.resetIsChangedFlag();
    }


    //******************************************************************************
    // Name: isTextBidiConverted
    // Description:
    // Parameters:
    // Return value: Ture if bidi conversion is needed
    //******************************************************************************
    public boolean isTextBidiConverted() {
        // Reflects only the character-set test made in initializeDocument, so it is false before
        // that call.
        return useBidi;
    }


    //******************************************************************************
    // Name: isPrivateLVSupported
    // Description: Checks if To be Private locigal view is supported or not
    // Parameters:
    // Return value: True or false, support or not support
    //******************************************************************************
    public boolean isPrivateLVSupported() {
        return isPrivateSupported;
    }


    //******************************************************************************
    // Name: setPrivateLVSupported
    // Description: sets if To be Private is supported
    // Parameters: supported flag
    // Return value:
    //******************************************************************************
    public void setPrivateLVSupported(boolean isSupported) {
        this.isPrivateSupported = isSupported;
    }


    //******************************************************************************
    // Name: isPrivateLV
    // Description:
    // Parameters:
    // Return value: True if the logical view is private.
    //******************************************************************************
    public boolean isPrivateLV() {
        return isPrivate;
    }


    //******************************************************************************
    // Name: getLogicalCharacterIndex
    // Description: Converts the visual character index to the logical character index.
    // Parameters: The line number, the visual charcter index.
    // Return value: The logical index
    //******************************************************************************
    public int getLogicalCharacterIndex(int line, int index) {
        // Looks up the line's LVSBidi and indexes its visual-to-logical array; for a
        // three-character line whose map is {2, 1, 0}, visual index 0 gives logical index 2. Works
        // only when bidi is on, since vBidiObjects is otherwise empty.
        LVSBidi lvsBidi = (LVSBidi) vBidiObjects.elementAt(line);
        int[] map = lvsBidi.getVisualToLogicalMap();
        return map[index];
    }


    //******************************************************************************
    // Name: getVisualCharacterIndex
    // Description: Converts the logical character index to the visual character index.
    // Parameters: The line number, the logical character index.
    // Return value: The visual index.
    //******************************************************************************
    public int getVisualCharacterIndex(int line, int index) {
        // Inverse lookup through the logical-to-visual array of the same LVSBidi; an index outside
        // the line length throws ArrayIndexOutOfBoundsException.
        LVSBidi lvsBidi = (LVSBidi) vBidiObjects.elementAt(line);
        int[] map = lvsBidi.getLogicalToVisualMap();
        return map[index];
    }


    //******************************************************************************
    // Name: getLogicalRanges
    // Description: Converts the visual string ranges to logical string ranges.
    // Parameters: The line number, the visual string ranges.
    // Return value: The logical strings ranges.
    //******************************************************************************
    public int[] getLogicalRanges(int line, int from, int to) {
        // Delegates to LVSBidi; the returned array holds begin and end pairs, which initializePage
        // reads two values at a time, because one visual range can map to several logical ones.
        LVSBidi lvsBidi = (LVSBidi) vBidiObjects.elementAt(line);
        return lvsBidi.getLogicalRanges(from, to);
    }


    //******************************************************************************
    // Name: getVisualRanges
    // Description: Converts the logical string ranges to visual string ranges.
    // Parameters: The line number, the logical string ranges.
    // Return value: The visual strings ranges.
    //******************************************************************************
    public int[] getVisualRanges(int line, int from, int to) {
        // Same delegation in the other direction, yielding visual range pairs for a logical range
        // of the given line.
        LVSBidi lvsBidi = (LVSBidi) vBidiObjects.elementAt(line);
        return lvsBidi.getVisualRanges(from, to);
    }


    //******************************************************************************
    // Name: findOverlayByPosition
    // Description: find the overlay command at a given position
    // Parameters: the x position,
    //             the y position,
    //             out: the rectangle occupied by the overlay
    // Return value: the command index, or -1 if none was found
    //******************************************************************************
    public int findOverlayByPosition(float x, float y, LVSRectangle lvsRect) {
        // Asks the command list for the overlay command under the point and, when one is found,
        // copies its rectangle into the caller's object field by field so the caller sees the
        // result; when none is found the rectangle is left untouched and -1 is returned.
        LVSPoint pt = new LVSPoint(x, y);
        LVSRectangle rect;
        int cmdIndex = -1;
        LVSCommand lvsCommand = lvsCommandList.getOverlayCommandByPosition(pt);
        if (lvsCommand != null) {
            Vector vCmdData = lvsCommand.getCmdDataList();
            // Overlay commands keep their rectangle in the first data entry, which
            // doOverlayCommand creates as the only entry.
            LVSCmdData cmdData = (LVSCmdData) vCmdData.elementAt(0);
            rect = cmdData.getRectangle();
            lvsRect.left = rect.left;
            lvsRect.top = rect.top;
            lvsRect.right = rect.right;
            lvsRect.bottom = rect.bottom;
            // The index is looked up again from the command object so the caller can later pass it
            // to getOverlay, getOverlayZOrder or doChangeOverlayRect.
            cmdIndex = lvsCommandList.getCommandIndex(lvsCommand);
        }
        return cmdIndex;
    }


    //******************************************************************************
    // Name: getOverlays
    // Description: get a list of overlay images
    // Parameters: in behindText: true = background, false = foreground
    //             out vRectangles: original rectangles
    // Return value: list of images
    //******************************************************************************
    public Vector getOverlays(boolean behindText, Vector vRectangles) {
        // Returns the cached images for the page's overlays on one layer and fills vRectangles
        // with the matching rectangles in the same order.
        Vector vOverlays = new Vector();

        // Selects the back layer for overlays drawn behind text and the front layer otherwise.
        int type = behindText ? LVSMatrix.OVERLAY_BACK : LVSMatrix.OVERLAY_FRONT;

        // get the overlays list
        Vector vOverlaysInfos = lvsPage.getBitmaps(type);

        // find all the images in the cache and create vector.
        Enumeration e = vOverlaysInfos.elements();
        while (e.hasMoreElements()) {
            LVSBitmapInfo lvsBitmapInfo = (LVSBitmapInfo) e.nextElement();
            String url = lvsBitmapInfo.bitmapPath;
            LVSRectangle rect = lvsBitmapInfo.bitmapRect;
            // Only images already in the cache are returned; an overlay whose image has not been
            // downloaded is skipped together with its rectangle, which keeps both vectors aligned
            // index for index.
            Image img = (Image) cache.get(url);
            if (img != null) {
                vOverlays.addElement(img);
                vRectangles.addElement(rect);
            }
        }

        return vOverlays;
    }


    //******************************************************************************
    // Name: getOverlay
    // Description: get an overlay image based on a command
    // Parameters: the command index
    // Return value: the cached image, or null
    //******************************************************************************
    public Image getOverlay(int overlayCommandIndex) {
        // Returns null when the index yields no command or the overlay URL has no cached image.
        Image img = null;
        String url;

        // Get the command
        LVSCommand lvsCommand = lvsCommandList.getCommand(overlayCommandIndex);
        if (lvsCommand != null) {
            Vector vCmdData = lvsCommand.getCmdDataList();
            LVSCmdData cmdData = (LVSCmdData) vCmdData.elementAt(0);
            url = cmdData.getOverlayURL();
            img = (Image) cache.get(url);
        }
        return img;
    }


    //******************************************************************************
    // Name: getOverlayZOrder
    // Description: get the order of a specific overlay
    // Parameters:
    // Return value: the order number
    //******************************************************************************
    public int getOverlayZOrder(int overlayCommandIndex) {
        // Returns 0 when there is no command at the index; otherwise the order stored in the
        // command's first data entry.
        int zOrder = 0;

        // Get the command
        LVSCommand lvsCommand = lvsCommandList.getCommand(overlayCommandIndex);
        if (lvsCommand != null) {
            Vector vCmdData = lvsCommand.getCmdDataList();
            LVSCmdData cmdData = (LVSCmdData) vCmdData.elementAt(0);
            zOrder = cmdData.getOverlayZOrder();
        }
        return zOrder;
    }


    //******************************************************************************
    // Name: getFreezes
    // Description: get a list of freezes
    // Parameters:
    // Return value: freezeList
    //******************************************************************************
    public Vector getFreezes() {
        // Keeps only the rectangle of each freeze entry; the freeze direction is not part of the
        // result.
        Vector vRectangles = new Vector();
        Vector vFreezes = lvsPage.getFreezes();
        Enumeration e = vFreezes.elements();
        while (e.hasMoreElements()) {
            LVSFreezeInfo lvsFreezeInfo = (LVSFreezeInfo) e.nextElement();
            vRectangles.addElement(lvsFreezeInfo.rect);
        }
        return vRectangles;
    }


    //******************************************************************************
    // Name: getFullScript
    // Description: get the full commands script for logical view and xpt def
    // Parameters:
    // Return value: The full script inside a single string
    //******************************************************************************
    public String getFullScript() {
        String scriptLine;
        // Concatenates the logical-view script lines and then the export-definition lines, each
        // followed by a newline; two script lines A and B and one definition line C give
        // "A\nB\nC\n", and a null or empty vector adds nothing.
        String fullScript = "";
        // Get the lv script
        Vector vLVScript = lvsCommandList.getFullScript(true);
        if (vLVScript != null && vLVScript.size() != 0) {
            Enumeration e = vLVScript.elements();
            while (e.hasMoreElements()) {
                scriptLine = (String) e.nextElement();
                fullScript += scriptLine + "\n";
            }
        }

        // Get the xpt def script
        Vector vXptDefvScript = lvsXptDefinitions.getXptDefScript();
        if (vXptDefvScript != null && vXptDefvScript.size() != 0) {
            Enumeration e = vXptDefvScript.elements();
            while (e.hasMoreElements()) {
                scriptLine = (String) e.nextElement();
                fullScript += scriptLine + "\n";
            }
        }

        return fullScript;
    }


    //******************************************************************************
    // Name: isUndoAvailble
    // Description: check if the undo command is available
    // Parameters:
    // Return value:
    //******************************************************************************
    public boolean isUndoAvailble() {
        // Undo is reported unavailable during re-editing even when the manager holds edits, so
        // menus stay disabled until the re-edit ends.
        return (!inReediting() && lvsUndoManager.canUndo());
    }


    //******************************************************************************
    // Name: isRedoAvailble
    // Description: check if the redo command is available
    // Parameters:
    // Return value:
    //******************************************************************************
    public boolean isRedoAvailble() {
        // Same rule as undo: redo is hidden while re-editing regardless of what the undo manager
        // holds.
        return (!inReediting() && lvsUndoManager.canRedo());
    }


    //******************************************************************************
    // Name: resetUndoRedoManagment
    // Description: reset the undo buffer in the undo manager
    // Parameters:
    // Return value:
    //******************************************************************************
    public void resetUndoRedoManagment() {
        // Delegates the reset to the command list rather than to lvsUndoManager.
        lvsCommandList.resetUndo();
    }


    //******************************************************************************
    // Name: isReeditingAllowed
    // Description: check if re-editing is allowed
    // Parameters:
    // Return value:
    //******************************************************************************
    public boolean isReeditingAllowed() {
        // Re-editing needs a loaded page and a current command; an index of -1 means nothing is
        // selected, so there is nothing to re-edit.
        if (lvsPage != null && lvsCommandList != null) {
            return (lvsCommandList.getCurrentIndex() != -1) ? true : false;
        }
        return false;
    }


    //******************************************************************************
    // Name: setReediting
    // Description: set the flag reediting
    // Parameters: true or false
    // Return value:
    //******************************************************************************
    public void setReediting(boolean reedit) {
        // Returning when the flag already has the requested value avoids re-applying the list and
        // refreshing views for no change.
        if (reediting == reedit) {
            return;
        }
        // Set hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        boolean success = true;
        try {
            // Entering re-edit applies the list through applyPrevious and leaving it applies
            // through apply, so the page is redrawn from a different application of the same list
            // in each mode.
            if (reedit) {
                lvsCommandList.applyPrevious(lvsPage);
            } else {
                lvsCommandList.apply(lvsPage);
            }
        } catch (LVSException e) {
            // An LVSException is logged with its own severity and error code, while any other
            // exception falls to the next handler, which logs MEDIUM severity with the GENERAL
            // code; both show the same error dialog.
            success = false;
            String msg_args[] = new String[1];
            String msg;
            msg_args[0] = e.getMessage();
            // The resource manager is looked up per frame by the hash code string, the same key
            // pattern used for every message and font lookup in this class.
            msg = LVSResourceManager
                    .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                    .formatString("Document.failed_to_apply_lv_on_page", msg_args);
            lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "setReediting", e.severity(), e.error(), null, msg);
            LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_apply_lv_on_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
            LVSUIUtils.centerComponent(msgDlg);
            msgDlg.show();
        } catch (Exception ex) {
            success = false;
            String msg_args[] = new String[1];
            String msg;
            msg_args[0] = ex.getMessage();
            msg = LVSResourceManager
                    .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                    .formatString("Document.failed_to_apply_lv_on_page", msg_args);
            lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "setReediting", LVSSeverity.MEDIUM, LVSError.GENERAL, null, msg);
            LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_apply_lv_on_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
            LVSUIUtils.centerComponent(msgDlg);
            msgDlg.show();
        }
        // The flag changes only after a successful apply, so a failure leaves reediting as it was
        // and no view is refreshed.
        if (success) {
            initializePage();
            // The list view is not refreshed because only the page rendering and the editor change
            // when re-edit mode toggles.
            int hint = (PAGE_VIEW | COMMANDS_EDITOR_VIEW);
            updateAllViews(hint);
            reediting = reedit;
        }

        // Clear hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), null);
    }


    //******************************************************************************
    // Name: inReediting
    // Description: check the reediting flag
    // Parameters:
    // Return value: true or false
    //******************************************************************************
    public boolean inReediting() {
        return reediting;
    }


    //******************************************************************************
    // Name: doUndoCommand
    // Description: implement an undo command
    // Parameters:
    // Return value:
    //******************************************************************************
    public void doUndoCommand() {
        // Do nothing if undo command is not possible
        if (!lvsUndoManager.canUndo()) {
            // Returns before showing the wait cursor when the undo manager has nothing to undo;
            // the reediting restriction of isUndoAvailble is not applied here.
            return;
        }

        // Set hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        boolean success = true;
        // The undo runs first; the page is re-applied below only when the undo leaves the list
        // empty.
        lvsUndoManager.undo();
        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        // The page view is refreshed only when the list became empty; undoing the only command
        // gives length 0 and a hint of 2 | 4 | 1 = 7, while any other undo refreshes only the two
        // command views.
        if (lvsCommandList.getLength() == 0) {
            hint |= PAGE_VIEW;
            try {
                lvsCommandList.apply(lvsPage);
            } catch (LVSException e) {
                success = false;
                String msg_args[] = new String[1];
                String msg;
                msg_args[0] = e.getMessage();
                msg = LVSResourceManager
                        .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                        .formatString("Document.failed_to_apply_lv_on_page", msg_args);
                lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doUndoCommand", e.severity(), e.error(), null, msg);
                LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_apply_lv_on_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
                LVSUIUtils.centerComponent(msgDlg);
                msgDlg.show();
            } catch (Exception ex) {
                success = false;
                String msg_args[] = new String[1];
                String msg;
                msg_args[0] = ex.getMessage();
                msg = LVSResourceManager
                        .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                        .formatString("Document.failed_to_apply_lv_on_page", msg_args);
                lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doUndoCommand", LVSSeverity.MEDIUM, LVSError.GENERAL, null, msg);
                LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_apply_lv_on_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
                LVSUIUtils.centerComponent(msgDlg);
                msgDlg.show();
            }
            if (success) {
                initializePage();
            }
        }
        // Views are refreshed only when no apply was needed or the apply succeeded.
        if (success) {
            updateAllViews(hint);
        }

        // Clear hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), null);
    }


    //******************************************************************************
    // Name: doRedoCommand
    // Description: implement a redo command
    // Parameters:
    // Return value:
    //******************************************************************************
    public void doRedoCommand() {
        // Do nothing if redo command is not possible
        if (!lvsUndoManager.canRedo()) {
            // Mirrors doUndoCommand: returns early when the undo manager has nothing to redo,
            // without checking the reediting flag.
            return;
        }

        // Set hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        boolean success = true;
        // After the redo, the page is re-applied and PAGE_VIEW added only if the list ended up
        // empty.
        lvsUndoManager.redo();
        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        if (lvsCommandList.getLength() == 0) {
            hint |= PAGE_VIEW;
            try {
                lvsCommandList.apply(lvsPage);
            } catch (LVSException e) {
                success = false;
                String msg_args[] = new String[1];
                String msg;
                msg_args[0] = e.getMessage();
                msg = LVSResourceManager
                        .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                        .formatString("Document.failed_to_apply_lv_on_page", msg_args);
                lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doRedoCommand", e.severity(), e.error(), null, msg);
                LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_apply_lv_on_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
                LVSUIUtils.centerComponent(msgDlg);
                msgDlg.show();
            } catch (Exception ex) {
                success = false;
                String msg_args[] = new String[1];
                String msg;
                msg_args[0] = ex.getMessage();
                msg = LVSResourceManager
                        .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                        .formatString("Document.failed_to_apply_lv_on_page", msg_args);
                lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doRedoCommand", LVSSeverity.MEDIUM, LVSError.GENERAL, null, msg);
                LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_apply_lv_on_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
                LVSUIUtils.centerComponent(msgDlg);
                msgDlg.show();
            }
            if (success) {
                initializePage();
            }
        }
        if (success) {
            updateAllViews(hint);
        }

        // Clear hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), null);
    }


    //******************************************************************************
    // Name: doDeleteCurrentCommand
    // Description: implement a delete command
    // Parameters:
    // Return value:
    //******************************************************************************
    public void doDeleteCurrentCommand() {
        // Set hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Deletes the current command without confirmation; as in undo, the page is re-applied and
        // refreshed only when this empties the list.
        lvsCommandList.deleteCurrent();
        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        boolean success = true;
        if (lvsCommandList.getLength() == 0) {
            hint |= PAGE_VIEW;
            try {
                lvsCommandList.apply(lvsPage);
            } catch (LVSException e) {
                success = false;
                String msg_args[] = new String[1];
                String msg;
                msg_args[0] = e.getMessage();
                msg = LVSResourceManager
                        .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                        .formatString("Document.failed_to_apply_lv_on_page", msg_args);
                lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doDeleteCurrentCommand", e.severity(), e.error(), null, msg);
                LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_apply_lv_on_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
                LVSUIUtils.centerComponent(msgDlg);
                msgDlg.show();
            } catch (Exception ex) {
                success = false;
                String msg_args[] = new String[1];
                String msg;
                msg_args[0] = ex.getMessage();
                msg = LVSResourceManager
                        .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                        .formatString("Document.failed_to_apply_lv_on_page", msg_args);
                lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doDeleteCurrentCommand", LVSSeverity.MEDIUM, LVSError.GENERAL, null, msg);
                LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_apply_lv_on_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
                LVSUIUtils.centerComponent(msgDlg);
                msgDlg.show();
            }
            if (success) {
                initializePage();
            }
        }
        if (success) {
            updateAllViews(hint);
        }

        // Clear hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), null);
    }


    //******************************************************************************
    // Name: doDeleteToEndCommand
    // Description: delete all commands from current selected command to last one.
    // Parameters:
    // Return value:
    //******************************************************************************
    public void doDeleteToEndCommand() {
        // Deletes every command after the current one. Deleting from the last index down to
        // current plus one keeps the remaining target indexes stable; with length 5 and current 1,
        // indexes 4, 3 and 2 are deleted. A current index of -1 makes first 0, so the whole list
        // is removed.
        int index = lvsCommandList.getCurrentIndex();
        int first = index + 1;
        int last = lvsCommandList.getLength() - 1;
        if (last >= first) {
            for (int i = last; i >= first; i--) {
                lvsCommandList.delete(i);
            }
            // No wait cursor, no apply and no page refresh happen here; only the two command views
            // are updated.
            int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
            updateAllViews(hint);
        }
    }


    //******************************************************************************
    // Name: doDeleteAllCommand
    // Description: implement a delete all command
    // Parameters:
    // Return value:
    //******************************************************************************
    public void doDeleteAllCommand() {
        // Set hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // After clearing the list the page is always re-applied, since an empty list must still
        // render the page, and on success all three editing views are refreshed.
        lvsCommandList.deleteAll();
        boolean success = true;
        try {
            lvsCommandList.apply(lvsPage);
        } catch (LVSException e) {
            success = false;
            String msg_args[] = new String[1];
            String msg;
            msg_args[0] = e.getMessage();
            msg = LVSResourceManager
                    .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                    .formatString("Document.failed_to_apply_lv_on_page", msg_args);
            lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doDeleteAllCommand", e.severity(), e.error(), null, msg);
            LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_apply_lv_on_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
            LVSUIUtils.centerComponent(msgDlg);
            msgDlg.show();
        } catch (Exception ex) {
            success = false;
            String msg_args[] = new String[1];
            String msg;
            msg_args[0] = ex.getMessage();
            msg = LVSResourceManager
                    .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                    .formatString("Document.failed_to_apply_lv_on_page", msg_args);
            lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doDeleteAllCommand", LVSSeverity.MEDIUM, LVSError.GENERAL, null, msg);
            LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_apply_lv_on_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
            LVSUIUtils.centerComponent(msgDlg);
            msgDlg.show();
        }
        if (success) {
            initializePage();
            int hint = (PAGE_VIEW | COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
            updateAllViews(hint);
        }
        // Clear hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), null);
    }


    //******************************************************************************
    // Name: doChangeSelection
    // Description: implement selection change.
    // Parameters: index of command
    //             true if we are in overlay selection mode
    // Return value:
    //******************************************************************************
    public void doChangeSelection(int index, boolean isInSelectOverlaysMode) {
        // Set hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Selecting a command ends any re-edit by clearing the flag directly, without the
        // applyPrevious and apply sequence of setReediting.
        reediting = false;

        // The new current index is set before apply, so the page rendering reflects the list up to
        // the selected command as the command list applies it.
        lvsCommandList.setCurrent(index);

        boolean success = true;
        try {
            lvsCommandList.apply(lvsPage);
        } catch (LVSException e) {
            success = false;
            String msg_args[] = new String[1];
            String msg;
            msg_args[0] = e.getMessage();
            msg = LVSResourceManager
                    .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                    .formatString("Document.failed_to_apply_lv_on_page", msg_args);
            lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doChangeSelection", e.severity(), e.error(), null, msg);
            LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_apply_lv_on_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
            LVSUIUtils.centerComponent(msgDlg);
            msgDlg.show();
        } catch (Exception ex) {
            success = false;
            String msg_args[] = new String[1];
            String msg;
            msg_args[0] = ex.getMessage();
            msg = LVSResourceManager
                    .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                    .formatString("Document.failed_to_apply_lv_on_page", msg_args);
            lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doChangeSelection", LVSSeverity.MEDIUM, LVSError.GENERAL, null, msg);
            LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_apply_lv_on_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
            LVSUIUtils.centerComponent(msgDlg);
            msgDlg.show();
        }

        if (success) {
            initializePage();
            // The list view is not refreshed, since only the selection changed, not the list
            // contents.
            int hint = (PAGE_VIEW | COMMANDS_EDITOR_VIEW);
            updateAllViews(hint);
        }
        // Clear hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), null);
    }


    //******************************************************************************
    // Name: doColorCommand
    // Description: implement a color command
    // Parameters: vector of rectangles,
    //             back ground color,
    //             foreground color,
    //             condit color value,
    //             condit color type
    // Return value:
    //******************************************************************************
    public void doColorCommand(Vector vRectangles, Color bkColor, Color fgColor, String condColorValue, String condColorType) {
        // Picks the command type from the conditional value: an empty value gives COLORTEXT, a
        // type of exactly Line gives COLORTEXT_ON_LINE, and any other type string gives
        // COLORTEXT_ON_STR. condColorValue must not be null because equals is called on it.
        String commandType = null;

        // Determine command name "COLORTEXT" or "COLORTEXT_ON_STR" or "COLORTEXT_ON_LINE" for condit colors
        if (!condColorValue.equals("")) {
            if (condColorType.equals("Line")) {
                commandType = "COLORTEXT_ON_LINE";
            } else  // "String"
            {
                commandType = "COLORTEXT_ON_STR";
            }
        } else {
            commandType = "COLORTEXT";
        }

        // if reediting change the current command
        boolean changeCurrent = false;
        // While re-editing a compatible command, a single rectangle rewrites the current command
        // in place; several rectangles delete it and insert one new command per rectangle, so
        // re-editing with three rectangles replaces one command by three.
        if (reediting && isChangeCommandAllowed(commandType)) {
            if (vRectangles.size() == 1) {
                changeCurrent = true;
            } else {
                lvsCommandList.deleteCurrent();
            }
        }

        Enumeration e = vRectangles.elements();
        while (e.hasMoreElements()) {
            LVSRectangle lvsRectangle = (LVSRectangle) e.nextElement();
            LVSCommandUndoable lvsCommand = null;
            LVSCmdData cmdData = null;
            Vector vCmdData = null;
            if (changeCurrent) {
                // changeCurrent implies exactly one rectangle, so this branch runs once; setType
                // lets a COLORTEXT become COLORTEXT_ON_STR or COLORTEXT_ON_LINE, which
                // commandsAreEqual allows.
                lvsCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
                lvsCommand.setType(commandType);
                vCmdData = lvsCommand.getCmdDataList();
                cmdData = (LVSCmdData) vCmdData.elementAt(0);
            } else {
                lvsCommand = LVSCommandFactory.CreateCommand(commandType);
                cmdData = new LVSCmdData(LVSCmdData.CMD_DATA);
            }
            cmdData.setRectangle(lvsRectangle);
            // Both colours are cleared before the optional sets, so a colour left empty in the
            // dialog is removed from a re-edited command instead of keeping its old value.
            cmdData.setBkColor(null);
            cmdData.setTxtColor(null);
            // The conditional value is stored as the text even when empty, which for plain
            // COLORTEXT clears any earlier text.
            cmdData.setText(condColorValue);
            if (bkColor != null) {
                // Only the red, green and blue components are copied; the Color's alpha is not
                // carried into LVSColor.
                cmdData.setBkColor(new LVSColor(bkColor.getRed(), bkColor.getGreen(), bkColor.getBlue()));
            }
            if (fgColor != null) {
                cmdData.setTxtColor(new LVSColor(fgColor.getRed(), fgColor.getGreen(), fgColor.getBlue()));
            }

            if (changeCurrent) {
                // The data entry was changed in place inside vCmdData, and the same vector is
                // handed back through replaceCmdData.
                lvsCommand.replaceCmdData(vCmdData);
            } else {
                lvsCommand.addCmdData(cmdData);
                lvsCommandList.insertAfterCurrent(lvsCommand);
            }
        }
        // Re-edit ends after the command is written; the page view is not in the hint.
        reediting = false;
        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);
    }


    //******************************************************************************
    // Name: doFontCommand
    // Description: implement a font commmand
    // Parameters: vector of rectangles,
    //             Font Info
    // Return value:
    //******************************************************************************
    public void doFontCommand(Vector vRectangles, LVSFontInfo lvsFontInfo) {
        // Only FONT is compatible with FONT in commandsAreEqual, so no setType call is needed when
        // rewriting in place.
        String commandType = "FONT";

        // if reediting change the current command
        boolean changeCurrent = false;
        if (reediting && isChangeCommandAllowed(commandType)) {
            if (vRectangles.size() == 1) {
                changeCurrent = true;
            } else {
                lvsCommandList.deleteCurrent();
            }
        }

        Enumeration e = vRectangles.elements();
        while (e.hasMoreElements()) {
            LVSRectangle lvsRectangle = (LVSRectangle) e.nextElement();
            LVSCommandUndoable lvsCommand = null;
            LVSCmdData cmdData = null;
            Vector vCmdData = null;
            if (changeCurrent) {
                lvsCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
                vCmdData = lvsCommand.getCmdDataList();
                cmdData = (LVSCmdData) vCmdData.elementAt(0);
            } else {
                lvsCommand = LVSCommandFactory.CreateCommand(commandType);
                cmdData = new LVSCmdData(LVSCmdData.CMD_DATA);
            }

            cmdData.setRectangle(lvsRectangle);
            // The same LVSFontInfo object is stored in every command created in this call.
            cmdData.setFontInfo(lvsFontInfo);

            if (changeCurrent) {
                lvsCommand.replaceCmdData(vCmdData);
            } else {
                lvsCommand.addCmdData(cmdData);
                lvsCommandList.insertAfterCurrent(lvsCommand);
            }
        }
        reediting = false;
        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);
    }


    //******************************************************************************
    // Name: doHideCommand
    // Description: implement a Hide command
    // Parameters: vector of rectangles
    // Return value:
    //******************************************************************************
    public void doHideCommand(Vector vRectangles) {
        // HIDE data holds only the rectangle; the rest follows the same single-or-many rule as the
        // colour command.
        String commandType = "HIDE";

        // if reediting change the current command
        boolean changeCurrent = false;
        if (reediting && isChangeCommandAllowed(commandType)) {
            if (vRectangles.size() == 1) {
                changeCurrent = true;
            } else {
                lvsCommandList.deleteCurrent();
            }
        }

        Enumeration e = vRectangles.elements();
        while (e.hasMoreElements()) {
            LVSRectangle lvsRectangle = (LVSRectangle) e.nextElement();
            LVSCommandUndoable lvsCommand = null;
            LVSCmdData cmdData = null;
            Vector vCmdData = null;
            if (changeCurrent) {
                lvsCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
                vCmdData = lvsCommand.getCmdDataList();
                cmdData = (LVSCmdData) vCmdData.elementAt(0);
            } else {
                lvsCommand = LVSCommandFactory.CreateCommand(commandType);
                cmdData = new LVSCmdData(LVSCmdData.CMD_DATA);
            }

            cmdData.setRectangle(lvsRectangle);

            if (changeCurrent) {
                lvsCommand.replaceCmdData(vCmdData);
            } else {
                lvsCommand.addCmdData(cmdData);
                lvsCommandList.insertAfterCurrent(lvsCommand);
            }
        }
        reediting = false;
        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);
    }


    //******************************************************************************
    // Name: doLabelCommand
    // Description: implement a Label command
    // Parameters: vector of rectangles,
    //             sign of the DParam
    //             label
    // Return value:
    //******************************************************************************
    public void doLabelCommand(Vector vRectangles, String type, String identifier) {
        // A DPARAM command uses only the first rectangle; with several rectangles while
        // re-editing, the current command is deleted and only one new command is inserted.
        // vRectangles must hold at least one element.
        String commandType = "DPARAM";

        // if reediting change the current command
        boolean changeCurrent = false;
        if (reediting && isChangeCommandAllowed(commandType)) {
            if (vRectangles.size() == 1) {
                changeCurrent = true;
            } else {
                lvsCommandList.deleteCurrent();
            }
        }

        LVSRectangle lvsRectangle = (LVSRectangle) vRectangles.elementAt(0);
        LVSCommandUndoable lvsCommand = null;
        LVSCmdData cmdData = null;
        Vector vCmdData = null;
        if (changeCurrent) {
            lvsCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
            vCmdData = lvsCommand.getCmdDataList();
            cmdData = (LVSCmdData) vCmdData.elementAt(0);
        } else {
            lvsCommand = LVSCommandFactory.CreateCommand(commandType);
            cmdData = new LVSCmdData(LVSCmdData.CMD_DATA);
        }

        // The identifier is built with a null middle argument and carries the document's
        // display-name setting, so labels follow the flag set through setUseDParamDisplayName.
        LVSDParamIdentifier dParam = new LVSDParamIdentifier(type, null, identifier);
        dParam.setUseDisplayName(bUseDParamDisplayName);
        cmdData.setRectangle(lvsRectangle);
        cmdData.setDParam(dParam);

        if (changeCurrent) {
            lvsCommand.replaceCmdData(vCmdData);
        } else {
            lvsCommand.addCmdData(cmdData);
            lvsCommandList.insertAfterCurrent(lvsCommand);
        }

        reediting = false;
        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);
    }


    //******************************************************************************
    // Name: doTextCommand
    // Description: implement a Text command
    // Parameters: vector of rectangles,
    //             text
    //             textFill flag
    // Return value:
    //******************************************************************************
    public void doTextCommand(Vector vRectangles, String text, boolean textFill) {
        // textFill selects TEXT_FILL, otherwise TEXT; the two are interchangeable in
        // commandsAreEqual, so setType below can switch a re-edited command between them.
        String commandType = null;
        if (textFill == true) {
            commandType = "TEXT_FILL";
        } else {
            commandType = "TEXT";
        }
        // if reediting change the current command
        boolean changeCurrent = false;
        if (reediting && isChangeCommandAllowed(commandType)) {
            if (vRectangles.size() == 1) {
                changeCurrent = true;
            } else {
                lvsCommandList.deleteCurrent();
            }
        }

        // Only the first rectangle is used, so a multi-rectangle selection while re-editing
        // deletes the current command and inserts a single TEXT command.
        LVSRectangle lvsRectangle = (LVSRectangle) vRectangles.elementAt(0);
        LVSCommandUndoable lvsCommand = null;
        LVSCmdData cmdData = null;
        Vector vCmdData = null;
        if (changeCurrent) {
            lvsCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
            lvsCommand.setType(commandType);
            vCmdData = lvsCommand.getCmdDataList();
            cmdData = (LVSCmdData) vCmdData.elementAt(0);
        } else {
            lvsCommand = LVSCommandFactory.CreateCommand(commandType);
            cmdData = new LVSCmdData(LVSCmdData.CMD_DATA);
        }

        cmdData.setRectangle(lvsRectangle);
        cmdData.setText(text);

        if (changeCurrent) {
            lvsCommand.replaceCmdData(vCmdData);
        } else {
            lvsCommand.addCmdData(cmdData);
            lvsCommandList.insertAfterCurrent(lvsCommand);
        }
        reediting = false;
        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);
    }


    //******************************************************************************
    // Name: doFreezeCommand
    // Description: implement a Freeze command
    // Parameters: array of rectangles
    //             array of freezes
    //             amount of freeses
    // Return value:
    //******************************************************************************
    public void doFreezeCommand(LVSRectangle[] rects, int[] freezes, int freezesNum) {
        // A re-edited FREEZE is always rewritten in place regardless of how many freezes are
        // given, because the whole data list is rebuilt below.
        String commandType = "FREEZE";

        // if reediting change the current command
        boolean changeCurrent = false;
        if (reediting && isChangeCommandAllowed(commandType)) {
            changeCurrent = true;
        }

        LVSCommandUndoable lvsCommand = null;
        Vector vCmdData = new Vector();
        if (changeCurrent) {
            lvsCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
        } else {
            lvsCommand = LVSCommandFactory.CreateCommand(commandType);
        }

        // Builds data entries joined by AND operators: for three freezes the list is d0, AND, d1,
        // AND, d2, five entries. rects and freezes must each hold at least freezesNum elements.
        for (int i = 0; i < freezesNum; i++) {
            LVSCmdData cmdData = new LVSCmdData(LVSCmdData.CMD_DATA);
            cmdData.setRectangle(rects[i]);
            // A direction value outside the four constants leaves the entry without a freeze
            // direction.
            switch (freezes[i]) {
                case FREEZE_LEFT:
                    cmdData.setFreezeDirection("LEFT");
                    break;
                case FREEZE_TOP:
                    cmdData.setFreezeDirection("TOP");
                    break;
                case FREEZE_RIGHT:
                    cmdData.setFreezeDirection("RIGHT");
                    break;
                case FREEZE_BOTTOM:
                    cmdData.setFreezeDirection("BOTTOM");
                    break;
            }
            vCmdData.addElement(cmdData);
            if (i + 1 < freezesNum) {
                LVSCmdData cmdOp = new LVSCmdData(LVSCmdData.CMD_OPERATOR);
                cmdOp.setOperator("AND");
                vCmdData.addElement(cmdOp);
            }
        }

        // The rebuilt vector replaces the data for both new and re-edited commands, so a new
        // command receives its data here rather than through addCmdData.
        lvsCommand.replaceCmdData(vCmdData);

        if (!changeCurrent) {
            lvsCommandList.insertAfterCurrent(lvsCommand);
        }

        reediting = false;
        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);
    }


    //******************************************************************************
    // Name: doMoveCommand
    // Description: implement a Move command
    // Parameters: rectangle
    //             x ruber of the new position
    //             y ruber of the new position
    //             flag of deletion of the old place
    // Return value:
    //******************************************************************************
    public void doMoveCommand(LVSRectangle lvsRectangle, float x, float y, boolean deleteSource) {
        // deleteSource picks MOVE, otherwise COPY; with no setType call, re-editing a MOVE as a
        // COPY fails the equality check and inserts a new command instead.
        String commandType = null;
        if (deleteSource == true) {
            commandType = "MOVE";
        } else {
            commandType = "COPY";
        }

        // if reediting change the current command
        boolean changeCurrent = false;
        if (reediting && isChangeCommandAllowed(commandType)) {
            changeCurrent = true;
        }

        LVSCommandUndoable lvsCommand = null;
        LVSCmdData cmdData = null;
        Vector vCmdData = null;
        if (changeCurrent) {
            lvsCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
            vCmdData = lvsCommand.getCmdDataList();
            cmdData = (LVSCmdData) vCmdData.elementAt(0);
        } else {
            lvsCommand = LVSCommandFactory.CreateCommand(commandType);
            cmdData = new LVSCmdData(LVSCmdData.CMD_DATA);
        }

        cmdData.setRectangle(lvsRectangle);
        // The target is truncated toward zero by the int casts, so 3.7 becomes 3 and -0.5 becomes
        // 0.
        LVSPoint lvsPoint = new LVSPoint((int) x, (int) y);
        // The target point belongs to the command itself, not to a data entry, so it is replaced
        // even when the data vector is reused.
        lvsCommand.setTargetPoint(lvsPoint);

        if (changeCurrent) {
            lvsCommand.replaceCmdData(vCmdData);
        } else {
            lvsCommand.addCmdData(cmdData);
            lvsCommandList.insertAfterCurrent(lvsCommand);
        }
        reediting = false;
        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);
    }


    //******************************************************************************
    // Name: doMaskCommand
    // Description: implement a Mask command
    // Parameters: vector of rectangles
    //             user data
    // Return value:
    //******************************************************************************
    public void doMaskCommand(Vector vRectangles, Vector vUserData) {
        LVSCmdData cmdData;
        LVSCmdData cmdOp;
        LVSRectangle lvsRectangle;
        // INCLUDE is the type used for the compatibility check; INCLUDE and EXCLUDE are
        // interchangeable there, so either can be re-edited into the other.
        String commandType = "INCLUDE";
        String element = null;

        // if reediting change the current command
        boolean changeCurrent = false;
        if (reediting && isChangeCommandAllowed(commandType)) {
            changeCurrent = true;
        }

        Enumeration e = vUserData.elements();
        // The first user-data element chooses the type, so vUserData must not be empty; exactly
        // Include gives INCLUDE and any other value gives EXCLUDE.
        element = (String) e.nextElement();

        LVSCommandUndoable lvsCommand = null;
        Vector vCmdData = new Vector();
        if (element.equals("Include")) {
            commandType = "INCLUDE";
        } else {
            commandType = "EXCLUDE";
        }
        if (changeCurrent) {
            lvsCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
            lvsCommand.setType(commandType);
        } else {
            lvsCommand = LVSCommandFactory.CreateCommand(commandType);
        }
        // The remaining user data alternates between mask texts and operators
        Enumeration rectEnum = vRectangles.elements();
        // The rest of the user data alternates text and operator: Include, A, AND, B with
        // rectangles r0 and r1 yields A at r0, AND, B at r1. When texts outnumber rectangles, the
        // last rectangle is reused for the rest.
        while (e.hasMoreElements()) {
            element = (String) e.nextElement();
            cmdData = new LVSCmdData(LVSCmdData.CMD_DATA);
            cmdData.setText(element);
            if (rectEnum.hasMoreElements()) {
                lvsRectangle = (LVSRectangle) rectEnum.nextElement();
            } else {
                lvsRectangle = (LVSRectangle) vRectangles.elementAt(vRectangles.size() - 1);
            }
            cmdData.setRectangle(lvsRectangle);
            vCmdData.addElement(cmdData);
            if (e.hasMoreElements()) {
                element = (String) e.nextElement();
                cmdOp = new LVSCmdData(LVSCmdData.CMD_OPERATOR);
                cmdOp.setOperator(element);
                vCmdData.addElement(cmdOp);
            }
        }
        // The whole data list is replaced, so a re-edited mask loses every earlier text and
        // operator.
        lvsCommand.replaceCmdData(vCmdData);

        if (!changeCurrent) {
            lvsCommandList.insertAfterCurrent(lvsCommand);
        }
        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);
    }


    //******************************************************************************
    // Name: doFillDownCommand
    // Description: implement a Fill down command
    // Parameters: vector of rectangles
    //             bSkipBlankLines
    // Return value:
    //******************************************************************************
    public void doFillDownCommand(Vector vRectangles, boolean bSkipBlankLines) {
        // The skip flag picks FILL_DOWN_SKIP or FILL_DOWN; the pair is interchangeable in
        // commandsAreEqual, so setType below can switch a re-edited command.
        String commandType = bSkipBlankLines ? "FILL_DOWN_SKIP" : "FILL_DOWN";

        // if reediting change the current command
        boolean changeCurrent = false;
        if (reediting && isChangeCommandAllowed(commandType)) {
            if (vRectangles.size() == 1) {
                changeCurrent = true;
            } else {
                lvsCommandList.deleteCurrent();
            }
        }

        Enumeration e = vRectangles.elements();
        while (e.hasMoreElements()) {
            LVSRectangle lvsRectangle = (LVSRectangle) e.nextElement();
            LVSCommandUndoable lvsCommand = null;
            LVSCmdData cmdData = null;
            Vector vCmdData = null;
            if (changeCurrent) {
                lvsCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
                lvsCommand.setType(commandType);
                vCmdData = lvsCommand.getCmdDataList();
                cmdData = (LVSCmdData) vCmdData.elementAt(0);
            } else {
                lvsCommand = LVSCommandFactory.CreateCommand(commandType);
                cmdData = new LVSCmdData(LVSCmdData.CMD_DATA);
            }
            cmdData.setRectangle(lvsRectangle);
            if (changeCurrent) {
                lvsCommand.replaceCmdData(vCmdData);
            } else {
                lvsCommand.addCmdData(cmdData);
                lvsCommandList.insertAfterCurrent(lvsCommand);
            }
        }
        reediting = false;
        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);
    }


    //******************************************************************************
    // Name: doUniqueCommand
    // Description: implement a Unique command
    // Parameters: vector of rectangles
    //             bSkipBlankLines
    // Return value:
    //******************************************************************************
    public void doUniqueCommand(Vector vRectangles, boolean bSkipBlankLines) {
        // Same pattern as fill-down with the UNIQUE_SKIP and UNIQUE pair.
        String commandType = bSkipBlankLines ? "UNIQUE_SKIP" : "UNIQUE";

        // if reediting change the current command
        boolean changeCurrent = false;
        if (reediting && isChangeCommandAllowed(commandType)) {
            if (vRectangles.size() == 1) {
                changeCurrent = true;
            } else {
                lvsCommandList.deleteCurrent();
            }
        }

        Enumeration e = vRectangles.elements();
        while (e.hasMoreElements()) {
            LVSRectangle lvsRectangle = (LVSRectangle) e.nextElement();
            LVSCommandUndoable lvsCommand = null;
            LVSCmdData cmdData = null;
            Vector vCmdData = null;
            if (changeCurrent) {
                lvsCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
                lvsCommand.setType(commandType);
                vCmdData = lvsCommand.getCmdDataList();
                cmdData = (LVSCmdData) vCmdData.elementAt(0);
            } else {
                lvsCommand = LVSCommandFactory.CreateCommand(commandType);
                cmdData = new LVSCmdData(LVSCmdData.CMD_DATA);
            }
            cmdData.setRectangle(lvsRectangle);
            if (changeCurrent) {
                lvsCommand.replaceCmdData(vCmdData);
            } else {
                lvsCommand.addCmdData(cmdData);
                lvsCommandList.insertAfterCurrent(lvsCommand);
            }
        }
        reediting = false;
        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);
    }


    //******************************************************************************
    // Name: doOverlayCommand
    // Description: implement a Overlay command
    // Parameters: image URL
    //             bStationery
    //             origin point in pixels
    //             component used for font metrics and image loading
    // Return value: true or false
    //******************************************************************************
    public boolean doOverlayCommand(String szUrl, boolean bStationery, Point origin, Component cmp) {
        // The image is fetched first, from the cache or by download, so a URL that cannot be
        // loaded adds no command and returns false.
        Image img = getImage(szUrl, cmp, lvsEdit.getFrame());
        if (img == null) {
            return false;
        }

        LVSCommandUndoable lvsCommand = null;
        LVSCmdData cmdData = null;

        String commandType = "OVERLAY";
        lvsCommand = LVSCommandFactory.CreateCommand(commandType);
        cmdData = new LVSCmdData(LVSCmdData.CMD_DATA);

        // Every overlay's data shares the command list's z-order manager, so the bring and send
        // operations order it against the other overlays.
        cmdData.setZOrderManager(lvsCommandList.getZOrderManager());
        // A new overlay starts on the front layer; doChangeOverlayOrder can move it behind the
        // text later.
        cmdData.setOverlay(szUrl, LVSMatrix.OVERLAY_FRONT, bStationery);

        // Convert the pixel position and size to character cells
        FontMetrics fm = cmp.getFontMetrics(LVSUIManager.instance(Integer.toString(lvsEdit.getFrame().hashCode())).getDisplayFont());
        // Pixel values are converted to character cells using the width of X and the line height
        // of the display font. With width 8, height 16, origin (40, 32) and an 80 by 48 image, the
        // rectangle is left 5, top 2, right 15, bottom 5.
        int defFontWidth = fm.charWidth('X');
        int defFontHeight = fm.getHeight();
        int w = img.getWidth(null);
        int h = img.getHeight(null);
        float left = (float) origin.x / (float) defFontWidth;
        float top = (float) origin.y / (float) defFontHeight;
        float right = left + (float) w / (float) defFontWidth;
        float bottom = top + (float) h / (float) defFontHeight;
        cmdData.setRectangle(new LVSRectangle(left, top, right, bottom));
        lvsCommand.addCmdData(cmdData);
        // Overlays are always inserted as new commands, never rewritten in place, whatever the
        // re-edit state.
        lvsCommandList.insertAfterCurrent(lvsCommand);

        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);

        return true;
    }


    //******************************************************************************
    // Name: doChangeOverlayParams
    // Description: updtae parameters for an overlay.
    // Parameters: image URL
    //             bStationery
    //             component used for image loading
    // Return value: true or false
    //******************************************************************************
    public boolean doChangeOverlayParams(String szUrl, boolean bStationery, Component cmp) {
        // The new URL is loaded before anything changes, so a failed download leaves the current
        // overlay intact and returns false.
        Image img = getImage(szUrl, cmp, lvsEdit.getFrame());
        if (img == null) {
            return false;
        }

        // Get current overlay command and update
        LVSCommandUndoable lvsCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
        Vector vCmdData = lvsCommand.getCmdDataList();
        // The current command is assumed to be an overlay whose first data entry holds the URL;
        // the rectangle is left as it was.
        LVSCmdData cmdData = (LVSCmdData) vCmdData.elementAt(0);
        cmdData.changeOverlay(szUrl, bStationery);
        lvsCommand.replaceCmdData(vCmdData);

        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);

        return true;
    }


    //******************************************************************************
    // Name: doChangeOverlayRect
    // Description: update the new dimensions of an overlay.
    // Parameters: rectangle
    //             commandIndex
    //             overlay indication flag
    // Return value:
    //******************************************************************************
    public void doChangeOverlayRect(LVSRectangle lvsRect, int overlayCommandIndex, boolean overlaysMode) {
        // Get overlay command and update
        LVSCommandUndoable lvsCommand = (LVSCommandUndoable) lvsCommandList.getCommand(overlayCommandIndex);
        // The command is found by index, not by selection, so the caller can move an overlay other
        // than the current command.
        Vector vCmdData = lvsCommand.getCmdDataList();
        LVSCmdData cmdData = (LVSCmdData) vCmdData.elementAt(0);
        // A fresh rectangle is stored so later changes by the caller to lvsRect do not alter the
        // command.
        cmdData.setRectangle(new LVSRectangle(lvsRect.left, lvsRect.top, lvsRect.right, lvsRect.bottom));

        lvsCommand.replaceCmdData(vCmdData);

        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);
    }


    //******************************************************************************
    // Name: doChangeOverlayOrder
    // Description: update the z-order of an overlay.
    // Parameters: kind of "bring"
    //             overlay command index
    // Return value:
    //******************************************************************************
    public void doChangeOverlayOrder(int op, int overlayCommandIndex) {
        // Get overlay command and update
        LVSCommandUndoable lvsCommand = (LVSCommandUndoable) lvsCommandList.getCommand(overlayCommandIndex);
        // The z-order and layer changes go to the first data entry, which holds the overlay
        // settings.
        Vector vCmdData = lvsCommand.getCmdDataList();
        LVSCmdData cmdData = (LVSCmdData) vCmdData.elementAt(0);

        switch (op) {
            case BRING_TO_FRONT:
                cmdData.bringFront();
                break;
            case SEND_TO_BACK:
                cmdData.sendBack();
                break;
            case BRING_FOREWORD:
                cmdData.bringForward();
                break;
            case SEND_BACKWARD:
                cmdData.sendBackward();
                break;
            case BRING_IN_FRONT_OF_TEXT:
                cmdData.setOverlayType(LVSMatrix.OVERLAY_FRONT);
                break;
            case SEND_BEHIND_TEXT:
                cmdData.setOverlayType(LVSMatrix.OVERLAY_BACK);
                break;
            default:
                break;
        }

        // replaceCmdData runs even when op matched no case, so an unknown op still refreshes the
        // command views without changing the data.
        lvsCommand.replaceCmdData(vCmdData);

        int hint = (COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);
    }


    //******************************************************************************
    // Name: doStartOverlaysMode
    // Description: turn the flag to true for oveelays.
    // Parameters:
    // Return value:
    //******************************************************************************
    public void doStartOverlaysMode() {
        // Overlay mode is kept in the command list, not in this document; getOverlayMode reads it
        // back from there.
        lvsCommandList.setOverlayMode(true);
    }


    //******************************************************************************
    // Name: doStopOverlaysMode
    // Description: turn the flag to false for oveelays.
    // Parameters:
    // Return value:
    //******************************************************************************
    public void doStopOverlaysMode() {
        lvsCommandList.setOverlayMode(false);
    }


    //******************************************************************************
    // Name: getOverlayMode
    // Description: return the flag for overlays.
    // Parameters:
    // Return value: flag
    //******************************************************************************
    public boolean getOverlayMode() {
        return lvsCommandList.getOverlayMode();
    }


    //******************************************************************************
    // Name: doGotoPage
    // Description: implement a Goto page command
    // Parameters: page to go to
    // Return value: GOTO_PAGE_OK, GOTO_PAGE_CANCELED or
    //               GOTO_PAGE_FAILED
    //******************************************************************************
    public int doGotoPage(String pageToGo) {
        // An empty argument opens the Go To dialog and repeats until a valid page is entered or
        // the dialog is cancelled; a non-empty argument is validated once and fails on error.
        boolean openGoToDialog = pageToGo.equals("") ? true : false;
        boolean error = false;
        // When parsing fails, pageNum keeps its earlier value, which is 1 on the first pass, so
        // normally only the format message appears.
        int pageNum = 1;
        do {
            error = false;
            if (openGoToDialog) {
                // Get the page to go
                LVSGotoDialog lvsGotoDialog = new LVSGotoDialog(lvsEdit.getFrame());
                LVSUIUtils.centerComponent(lvsGotoDialog);
                lvsGotoDialog.setModal(true);
                lvsGotoDialog.show();
                if (lvsGotoDialog.getOption() != JOptionPane.OK_OPTION) {
                    return GOTO_PAGE_CANCELED;
                }
                pageToGo = lvsGotoDialog.getPagetoGo();
            }
            // Validate page number
            try {
                pageNum = Integer.parseInt(pageToGo, 10);
            } catch (NumberFormatException nfe) {
                error = true;
                String msg_args[] = new String[1];
                msg_args[0] = pageToGo;
                LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.invalid_number_format",
                        msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
                LVSUIUtils.centerComponent(msgDlg);
                msgDlg.show();
            }
            // Valid pages run from 1 to the report's page count; with 10 pages, 11 and 0 are
            // rejected while 10 is accepted.
            if (pageNum < 1 || pageNum > reportNumberOfPages) {
                error = true;
                String msg_args[] = new String[2];
                msg_args[0] = "1";
                msg_args[1] = Long.toString(reportNumberOfPages);
                LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.invalid_page_number",
                        msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
                LVSUIUtils.centerComponent(msgDlg);
                msgDlg.show();
            }
        } while (openGoToDialog && error);

        // Return if the given page is invalid
        if (!openGoToDialog && error) {
            // A page number given directly gets no retry and reports failure without loading
            // anything.
            return GOTO_PAGE_FAILED;
        }

        // Converts the one-based user number to the zero-based index loadPage expects.
        pageNum--;
        // Set hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Load new page
        boolean success = loadPage(pageNum);

        // Apply lv script to new page
        if (success) {
            try {
                // The command list is re-applied to the newly loaded page so it shows the edited
                // rendering, not the raw text.
                lvsCommandList.apply(lvsPage);
            } catch (LVSException e) {
                success = false;
                String msg_args[] = new String[1];
                String msg;
                msg_args[0] = e.getMessage();
                msg = LVSResourceManager
                        .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                        .formatString("Document.failed_to_apply_lv_on_page", msg_args);
                lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doGotoPage", e.severity(), e.error(), null, msg);
                LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_apply_lv_on_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
                LVSUIUtils.centerComponent(msgDlg);
                msgDlg.show();
            } catch (Exception ex) {
                success = false;
                String msg_args[] = new String[1];
                String msg;
                msg_args[0] = ex.getMessage();
                msg = LVSResourceManager
                        .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                        .formatString("Document.failed_to_apply_lv_on_page", msg_args);
                lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doGotoPage", LVSSeverity.MEDIUM, LVSError.GENERAL, null, msg);
                LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_apply_lv_on_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
                LVSUIUtils.centerComponent(msgDlg);
                msgDlg.show();
            }
        }
        if (success) {
            // Refresh views
            initializePage();
            // The export-definition editor is refreshed because the page changed; the list view is
            // not, since the commands are the same.
            int hint = (PAGE_VIEW | COMMANDS_EDITOR_VIEW | XPTDEF_EDITOR_VIEW);
            updateAllViews(hint);
        }

        // Clear hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), null);

        // A load or apply failure returns FAILED after its dialog has already been shown.
        return (success ? GOTO_PAGE_OK : GOTO_PAGE_FAILED);
    }


    //******************************************************************************
    // Name: doCreateLogicalView
    // Description: implement a Create logical view command
    // Parameters: ruler name
    //             report mask
    //             xpt def save flag
    //             isPrivateLV
    // Return value: true or false
    //******************************************************************************
    public boolean doCreateLogicalView(String rlrName, String repMask, boolean saveXptDefToo, boolean isPrivateLV) {
        boolean success = true;
        // Set hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The export-definition script is sent only when requested; otherwise null goes to the
        // request.
        Vector vXptDef = saveXptDefToo ? lvsXptDefinitions.getXptDefScript() : null;
        String rlrId = null;
        try {
            LVSCreateLogicalViewRequest lvsCreateLogicalViewRequest = new LVSCreateLogicalViewRequest(communicatorFactory);
            // The request receives the full command script and returns the new ruler id.
            rlrId = lvsCreateLogicalViewRequest.requestCreateLogicalView(rlrName, repMask, isPrivateLV, lvsCommandList.getFullScript(true), vXptDef);
        } catch (LVSException e) {
            success = false;
            String msg_args[] = new String[1];
            String msg;
            msg_args[0] = e.getMessage();
            msg = LVSResourceManager
                    .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                    .formatString("Document.failed_to_save_lv", msg_args);
            lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doCreateLogicalView", e.severity(), e.error(), null, msg);
            LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_save_lv", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
            LVSUIUtils.centerComponent(msgDlg);
            msgDlg.show();
        } catch (Exception ex) {
            success = false;
            String msg_args[] = new String[1];
            String msg;
            msg_args[0] = ex.getMessage();
            msg = LVSResourceManager
                    .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                    .formatString("Document.failed_to_save_lv", msg_args);
            lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doCreateLogicalView", LVSSeverity.MEDIUM, LVSError.GENERAL, null, msg);
            LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_save_lv", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
            LVSUIUtils.centerComponent(msgDlg);
            msgDlg.show();
        }

        // Document state changes only when no exception occurred and an id came back; a null id
        // without an exception returns false without showing a dialog.
        if (rlrId != null && success) {
            rulerName = rlrName;
            rulerId = rlrId;
            isPrivate = isPrivateLV;
            saveXptDef = saveXptDefToo;
            // Records whether the definitions are now stored, which doSaveLogicalView reads to
            // decide whether to ask the user again.
            lvsXptDefinitions.setExistInFile(saveXptDef);
            lvsXptDefinitions.resetIsChangedFlag();
            lvsCommandList.resetIsChangedFlag();
        }
        // Clear hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), null);

        return success && rlrId != null;
    }


    //******************************************************************************
    // Name: doSaveLogicalView
    // Description: implement a Save logical view command
    // Parameters:
    // Return value: true or false
    //******************************************************************************
    public boolean doSaveLogicalView() {
        // When definitions are not stored yet but have changed, the user is asked: Cancel aborts
        // before any request, Yes includes them and No saves the script alone.
        saveXptDef = lvsXptDefinitions.existInFile();
        if (!saveXptDef && (lvsXptDefinitions.isChanged())) {
            // Ask user to save export definition in the file
            LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.export_defintion_changed", null,
                    LVSMessageDialog.QUESTION_MESSAGE,
                    LVSMessageDialog.YES_NO_CANCEL_OPTION,
                    LVSMessageDialog.ALIGN_LEFT);
            LVSUIUtils.centerComponent(msgDlg);
            msgDlg.show();
            int result = msgDlg.getOption();
            if (result == LVSMessageDialog.CANCEL_OPTION) {
                return false;
            } else if (result == LVSMessageDialog.YES_OPTION) {
                saveXptDef = true;
            }
        }
        // Set hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        Vector vXptDef = saveXptDef ? lvsXptDefinitions.getXptDefScript() : null;
        boolean success = true;
        try {
            LVSSaveLogicalViewRequest lvsSaveLogicalViewRequest = new LVSSaveLogicalViewRequest(communicatorFactory);
            // The save uses the current rulerId and rulerName, so it needs a view already created
            // or loaded with an id.
            success = lvsSaveLogicalViewRequest.requestSaveLogicalView(rulerId, rulerName, lvsCommandList.getFullScript(true), vXptDef);
        } catch (LVSException e) {
            success = false;
            String msg_args[] = new String[1];
            String msg;
            msg_args[0] = e.getMessage();
            msg = LVSResourceManager
                    .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                    .formatString("Document.failed_to_save_lv", msg_args);
            lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doSaveLogicalView", e.severity(), e.error(), null, msg);
            LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_save_lv", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
            LVSUIUtils.centerComponent(msgDlg);
            msgDlg.show();
        } catch (Exception ex) {
            success = false;
            String msg_args[] = new String[1];
            String msg;
            msg_args[0] = ex.getMessage();
            msg = LVSResourceManager
                    .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                    .formatString("Document.failed_to_save_lv", msg_args);
            lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "doSaveLogicalView", LVSSeverity.MEDIUM, LVSError.GENERAL, null, msg);
            LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_save_lv", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
            LVSUIUtils.centerComponent(msgDlg);
            msgDlg.show();
        }

        // The change flags are reset only after a successful save, so a failure keeps the document
        // marked as changed.
        if (success == true) {
            lvsXptDefinitions.setExistInFile(saveXptDef);
            lvsXptDefinitions.resetIsChangedFlag();
            lvsCommandList.resetIsChangedFlag();
        }
        // Clear hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), null);

        return success;
    }


    //******************************************************************************
    // Name: doEditPreferences
    // Description: implement a Edit preferences command
    // Parameters:
    // Return value:
    //******************************************************************************
    public void doEditPreferences() {
        // The dialog is prefilled from the command list's preferences, and Cancel or close returns
        // without changing anything.
        LVSPreferences lvsPreferences = lvsCommandList.getPreferences();
        LVSPreferencesDialog lvsPreferencesDialog = new LVSPreferencesDialog(lvsEdit.getFrame(),
                lvsPreferences.getSpaces(),
                lvsPreferences.getParenthesis(),
                lvsPreferences.getNegativeLeft(),
                lvsPreferences.getNegativeRight(),
                lvsPreferences.getNegativeLeftSymbol(),
                lvsPreferences.getNegativeRightSymbol(),
                lvsPreferences.getDecimal(),
                lvsPreferences.getThousand(),
                lvsPreferences.getPrecision(),
                lvsPreferences.getMatchcase(),
                lvsPreferences.getApplyASA(),
                lvsPreferences.getDeleteASAColumn(),
                lvsPreferences.getApplyMachineCodes(),
                lvsPreferences.getDeleteMachineCodeColumn()
        );
        LVSUIUtils.centerComponent(lvsPreferencesDialog);
        lvsPreferencesDialog.show();
        if (lvsPreferencesDialog.getOption() != JOptionPane.OK_OPTION) {
            return;
        }
        lvsPreferences.setSpaces(lvsPreferencesDialog.hasSpaces());
        lvsPreferences.setParenthesis(lvsPreferencesDialog.hasParenthesis());
        lvsPreferences.setNegativeLeft(lvsPreferencesDialog.hasNegativeLeft());
        lvsPreferences.setNegativeRight(lvsPreferencesDialog.hasNegativeRight());
        lvsPreferences.setNegativeLeftSymbol(lvsPreferencesDialog.getNegativeLeftSymbol());
        lvsPreferences.setNegativeRightSymbol(lvsPreferencesDialog.getNegativeRightSymbol());
        lvsPreferences.setDecimal(lvsPreferencesDialog.getSeparatorDecimal());
        lvsPreferences.setThousand(lvsPreferencesDialog.getSeparatorThousand());
        lvsPreferences.setPrecision(lvsPreferencesDialog.getPrecision());
        lvsPreferences.setMatchcase(lvsPreferencesDialog.getMatchcase());
        lvsPreferences.setApplyASA(lvsPreferencesDialog.getApplyASA());
        lvsPreferences.setDeleteASAColumn(lvsPreferencesDialog.getDeleteASAColumn());
        lvsPreferences.setApplyMachineCodes(lvsPreferencesDialog.getApplyMachineCodes());
        lvsPreferences.setDeleteMachineCodeColumn(lvsPreferencesDialog.getDeleteMachineCodeColumn());

        // The modified object is passed back to the command list; no apply happens here, and all
        // four views are refreshed.
        lvsCommandList.setPreferences(lvsPreferences);

        // Set hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Changing preferences ends any re-edit by clearing the flag directly.
        reediting = false;
        int hint = (PAGE_VIEW | XPTDEF_EDITOR_VIEW | COMMANDS_EDITOR_VIEW | COMMANDS_LIST_VIEW);
        updateAllViews(hint);
        // Clear hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), null);
    }


    //******************************************************************************
    // Name: loadPage
    // Description: load a page of the report.
    // Parameters: page number
    // Return value:
    //******************************************************************************
    public boolean loadPage(long pageNum) {
        boolean success = true;
        // Set hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // A file URL is read as a local text file; any other URL is loaded through a page request.
        String urlString = communicatorFactory.getURLString();

        // Read the file if the report is local else communicate with the LVS Engine.
        if (urlString.startsWith("file://")) {
            // Get file name from URL
            urlString = urlString.substring("file://".length());
            // docSize is filled from raw line lengths here; initializePage later overwrites it
            // with narrow-character widths.
            Vector vStrings = getPageFromFile(urlString, charSet, docSize);
            lvsPage = new LVSPage(vStrings, unicodeConfiguration);
            // A local file always counts as one page, and the requested page number is replaced by
            // 0.
            reportNumberOfPages = 1;
            pageNum = 0;
        } else {
            try {
                LVSPageRequest pageRequest = new LVSPageRequest(communicatorFactory, unicodeConfiguration);
                // On a request failure lvsPage and the page count keep their earlier values, the
                // method returns false and the status bar is not updated.
                lvsPage = pageRequest.requestPage(pageNum);
                reportNumberOfPages = pageRequest.getNumberOfPages();
                // Encoding and language from this info later select display fonts in
                // initilaizeFontLists.
                reportI18NInfo = pageRequest.getI18NInfo();
            } catch (LVSException e) {
                success = false;
                String msg_args[] = new String[1];
                String msg;
                msg_args[0] = e.getMessage();
                msg = LVSResourceManager
                        .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                        .formatString("Document.failed_to_load_page", msg_args);
                lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "loadPage", e.severity(), e.error(), null, msg);
                LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_load_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
                LVSUIUtils.centerComponent(msgDlg);
                msgDlg.show();
            } catch (Exception ex) {
                success = false;
                String msg_args[] = new String[1];
                String msg;
                msg_args[0] = ex.getMessage();
                msg = LVSResourceManager
                        .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                        .formatString("Document.failed_to_load_page", msg_args);
                lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "loadPage", LVSSeverity.MEDIUM, LVSError.GENERAL, null, msg);
                LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_load_page", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
                LVSUIUtils.centerComponent(msgDlg);
                msgDlg.show();
            }
        }
        // Clear hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), null);

        if (success) {
            // The page number is stored only after a successful load; the status bar shows it
            // one-based with the total, so index 2 of 10 pages displays 3 and 10.
            currentPageNumber = pageNum;
            LVSStatusBar lvsStatusBar = lvsEdit.getStatusBar();
            String currentPage = Long.toString(currentPageNumber + 1);
            String totalPages = Integer.toString((int) reportNumberOfPages);
            String[] args = {currentPage, totalPages};
            String pageIndicator = LVSResourceManager
                    .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                    .formatString("Frame.page_number_indicator", args);
            lvsStatusBar.setIndicatorText(0, pageIndicator);
        }
        return success;
    }


    //******************************************************************************
    // Name: initializePage
    // Description: load a list of attributed strings into Vector.
    // Parameters:
    // Return value:
    //******************************************************************************
    public void initializePage() {
        // Rebuilds all per-line rendering data from lvsPage, so a page must be loaded first.
        int line;
        Vector text = lvsPage.getPage();

        // All four per-line structures are cleared together so their indexes stay aligned with the
        // new page's lines.
        attributedStrings.removeAllElements();
        docText.removeAllElements();
        vBidiObjects.removeAllElements();
        mapOfLinesAttributedSegments.clear();

        int columns = 0;
        // A page with a single empty line counts as empty: the text vector is cut to size 0, no
        // lines are built and docSize becomes 0 by 0.
        if (lvsPage.getNumberOfLines() == 1 && lvsPage.getLine(0).getLineText().length() == 0) {
            text.setSize(0);
        } else {
            // The longest line sets the column width used to pad every line.
            columns = lvsPage.getLongestLineLength();
        }
        docSize.setSize(columns, text.size());

        for (line = 0; line < text.size(); line++) {
            LVSLine lvsLine = lvsPage.getLine(line);
            String lineText = lvsLine.getLineText();
            VisualString visualString = new VisualString(lineText, unicodeConfiguration);
            // Padding is computed in narrow-character units so each line's display width equals
            // columns; with columns 10 and a line seven narrow characters wide, three blanks are
            // appended, and a negative difference appends none.
            int append = columns - visualString.lengthInNarrowChars();
            String blanks = new String();
            while (append-- > 0) {
                blanks += " ";
            }
            VisualString blanksAsVisualString = new VisualString(blanks, unicodeConfiguration);

            // Append the blanks to the line visual string
            visualString = visualString.concat(blanksAsVisualString);

            boolean rtl = false;

            if (useBidi) {
                // The line direction comes from the first letter: a code above 128 makes the line
                // right-to-left; a line without letters stays left-to-right. In 123 abc the first
                // letter is a, so the line is left-to-right.
                for (int i = 0; i < lineText.length(); i++) {
                    char ch = lineText.charAt(i);
                    if (Character.isLetter(ch)) {
                        rtl = (ch > 128);
                        break;
                    }
                }
                // The padded text is converted with a flag that is true for left-to-right, the
                // result replaces the visual string, and the LVSBidi is kept at the line's index
                // for later range conversion.
                LVSBidi lvsBidi = new LVSBidi(visualString.toString(), !rtl);
                visualString = new VisualString(lvsBidi.visualToLogical(), unicodeConfiguration);
                vBidiObjects.addElement(lvsBidi);
            }
            // From here lineText is the padded, possibly reordered text, so all attribute ranges
            // refer to this string.
            lineText = visualString.toString();

            docText.addElement(visualString);

            Vector vLineAttributes = lvsLine.lineAttributes;

            AttributedString as = new AttributedString(lineText);

            // Attributes are added only to non-empty lines, because AttributedString.addAttribute
            // throws IllegalArgumentException on an empty string.
            if (lineText.length() > 0) {
                // Each line first gets run direction, black foreground and the display font over
                // its whole length, so segment attributes below override only their ranges.
                as.addAttribute(TextAttribute.RUN_DIRECTION, useBidi && rtl ? TextAttribute.RUN_DIRECTION_RTL : TextAttribute.RUN_DIRECTION_LTR);
                as.addAttribute(TextAttribute.FOREGROUND, Color.black);
                as.addAttribute(TextAttribute.FONT, LVSUIManager.instance(Integer.toString(lvsEdit.getFrame().hashCode())).getDisplayFont());

                for (int i = 0; i < vLineAttributes.size(); i++) {
                    LVSLineAttributes lvsLineAttributes = (LVSLineAttributes) vLineAttributes.elementAt(i);
                    // Attribute bounds are narrow-character positions; under bidi they become one
                    // or more logical range pairs.
                    int[] ranges = {lvsLineAttributes.begin, lvsLineAttributes.end};
                    if (useBidi) {
                        LVSBidi lvsBidi = (LVSBidi) vBidiObjects.elementAt(line);
                        ranges = lvsBidi.getLogicalRanges(ranges[0], ranges[1]);
                    }
                    for (int t = 0; t < ranges.length; t += 2) {
                        int begin = visualString.getCharPositionFromNarrowPosition(ranges[t]);
                        // Narrow positions become character indexes, and one is added to the end
                        // to make it exclusive: an attribute spanning narrow positions 2 to 4 on
                        // an ASCII line covers characters 2, 3 and 4, giving begin 2 and end 5.
                        int end = visualString.getCharPositionFromNarrowPosition(ranges[t + 1]) + 1;

                        // Background colour is both set on the string and recorded as a segment,
                        // so getAttributedSegments can return the background ranges of a line.
                        if (lvsLineAttributes.bkColor != null) {
                            Color segmentColor = new Color(lvsLineAttributes.bkColor.red, lvsLineAttributes.bkColor.green, lvsLineAttributes.bkColor.blue);
                            as.addAttribute(TextAttribute.BACKGROUND, segmentColor, begin, end);
                            // The map key is an Integer with the line number, the same key
                            // getAttributedSegments builds for lookup.
                            Integer theLineKey = new Integer(line);
                            Vector vAttrSegments = (Vector) mapOfLinesAttributedSegments.get(theLineKey);
                            if (vAttrSegments == null) {
                                vAttrSegments = new Vector();
                                mapOfLinesAttributedSegments.put(theLineKey, vAttrSegments);
                            }
                            vAttrSegments.addElement(new AttributedSegment(begin, end, TextAttribute.BACKGROUND, segmentColor));
                        }
                        // Text colour is only set on the attributed string, so no segment is
                        // recorded for it.
                        if (lvsLineAttributes.txtColor != null) {
                            Color segmentColor = new Color(lvsLineAttributes.txtColor.red, lvsLineAttributes.txtColor.green, lvsLineAttributes.txtColor.blue);
                            as.addAttribute(TextAttribute.FOREGROUND, segmentColor, begin, end);
                        }
                        if (lvsLineAttributes.font != null) {
                            // Bold and italic flags are OR-ed into the style, so both set gives
                            // Font.BOLD | Font.ITALIC.
                            int fStyle = Font.PLAIN;
                            if (lvsLineAttributes.font.bold) {
                                fStyle |= Font.BOLD;
                            }
                            if (lvsLineAttributes.font.italic) {
                                fStyle |= Font.ITALIC;
                            }
                            String fontName = LVSUIManager.instance(Integer.toString(lvsEdit.getFrame().hashCode())).getDisplayFont().getFontName();
                            int fontSize = LVSUIManager.instance(Integer.toString(lvsEdit.getFrame().hashCode())).getDisplayFont().getSize();
                            // The marker name USEDEFAULTFONT keeps the display font's name and
                            // size, so only style, underline and strikethrough change.
                            if (!lvsLineAttributes.font.fontName.equals("USEDEFAULTFONT")) {
                                fontName = lvsLineAttributes.font.fontName;
                                fontSize = lvsLineAttributes.font.size;
                            }
                            Font segmentFont = LVSFontCreator.instance().createFont(fontName, fStyle, fontSize, lvsEdit.getFrame());
                            as.addAttribute(TextAttribute.FONT, segmentFont, begin, end);
                            if (lvsLineAttributes.font.underline) {
                                as.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON, begin, end);
                            }
                            if (lvsLineAttributes.font.strikethrough) {
                                as.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON, begin, end);
                            }
                        }
                    }
                }
            }
            // A string is added for every line, empty ones included, keeping the index equal to
            // the docText index.
            attributedStrings.addElement(as);
        }
    }


    //******************************************************************************
    // Name: initializeDocument
    // Description: Initialize the document.
    // Parameters:
    // Return value:
    //******************************************************************************
    public void initializeDocument() {
        // Bidi must be decided before loadPage and initializePage, because initializePage reads
        // useBidi when building each line.
        useBidi = bidiConversionIsNeeded();
        if (useBidi) {
            lvsLog.write(LVSLog.INFO, "LVSCommandsDocument", "initializeDocument", LVSSeverity.LOW, LVSError.GENERAL, null, "Bidi Conversion is needed.");
        }
        // A new command list is created before loading so the parse step below can fill it.
        lvsCommandList = new LVSCommandListUndoable(communicatorFactory, unicodeConfiguration);
        // initializePage runs only if page 0 loaded; on failure the views keep no page data.
        if (loadPage(0)) {
            initializePage();
        }
        // With no ruler id this is a new logical view, so export definitions start from the
        // default arguments and no script is parsed.
        if (rulerId == null) {
            lvsXptDefinitions = new LVSXptDefinitionsUndo(100, 10, 100, communicatorFactory); // Default values
        } else {
            boolean success = true;
            try {
                LVSParseLVScriptRequest lvsParseLVScriptRequest = new LVSParseLVScriptRequest(communicatorFactory, unicodeConfiguration);
                lvsParseLVScriptRequest.setUseDParamDisplayName(bUseDParamDisplayName);
                // The stored script is parsed by ruler id and its commands are loaded into the
                // existing list, with the export definitions taken from the same request.
                lvsParseLVScriptRequest.requestParseScript(rulerId);
                lvsParseLVScriptRequest.getCommandList(lvsCommandList);
                lvsXptDefinitions = lvsParseLVScriptRequest.getXptDefinitions();
            } catch (LVSException e) {
                success = false;
                String msg_args[] = new String[1];
                String msg;
                msg_args[0] = e.getMessage();
                msg = LVSResourceManager
                        .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                        .formatString("Document.failed_to_get_lv_script", msg_args);
                lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "initializeDocument", e.severity(), e.error(), null, msg);
                LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_get_lv_script", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
                LVSUIUtils.centerComponent(msgDlg);
                msgDlg.show();
            } catch (Exception ex) {
                success = false;
                String msg_args[] = new String[1];
                String msg;
                msg_args[0] = ex.getMessage();
                msg = LVSResourceManager
                        .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                        .formatString("Document.failed_to_get_lv_script", msg_args);
                lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "initializeDocument", LVSSeverity.MEDIUM, LVSError.GENERAL, null, msg);
                LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), "Document.failed_to_get_lv_script", msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
                LVSUIUtils.centerComponent(msgDlg);
                msgDlg.show();
            }
            // Set an empty export definitions if failed to get them
            if (success == false) {
                // On a parse failure default definitions are created, so lvsXptDefinitions is
                // never left null after this method.
                lvsXptDefinitions = new LVSXptDefinitionsUndo(100, 10, 100, communicatorFactory); // Default values
            }
        }
        // Set default font according the displayed font
        LVSFontInfo lvsFontInfo = new LVSFontInfo(LVSUIManager.instance(Integer.toString(lvsEdit.getFrame().hashCode())).getDisplayFont().getFontName(),
                LVSUIManager.instance(Integer.toString(lvsEdit.getFrame().hashCode())).getDisplayFont().getSize(),
                LVSUIManager.instance(Integer.toString(lvsEdit.getFrame().hashCode())).getDisplayFont().isBold(),
                LVSUIManager.instance(Integer.toString(lvsEdit.getFrame().hashCode())).getDisplayFont().isItalic(),
                false,        // underline
                false);    // strike through
        // The default font copies the current display font's name, size, bold and italic, with
        // underline and strikethrough off.
        lvsCommandList.setDefaultFont(lvsFontInfo);

        // Prepare for undo operations
        lvsUndoManager.addUndoableEditor(lvsCommandList);

        // Download bitmaps from the lv
        for (int i = 0; i < lvsCommandList.getLength(); i++) {
            // Each overlay image is downloaded into the cache now, so getOverlays and getOverlay
            // find it; the returned image is ignored, and a failed download shows its own error
            // dialog.
            LVSCommandUndoable lvsCommand = (LVSCommandUndoable) lvsCommandList.getCommand(i);
            if (lvsCommand.getType().equals("OVERLAY")) {
                Vector vCmdDataList = lvsCommand.getCmdDataList();
                LVSCmdData lvsCmdData = (LVSCmdData) vCmdDataList.elementAt(0);
                String url = lvsCmdData.getOverlayURL();
                getImage(url, lvsEdit.getFrame(), lvsEdit.getFrame());
            }
        }

        // Font lists are requested only in Unicode mode.
        if (unicodeConfiguration.isUnicodeMode()) {
            initilaizeFontLists();
        }
    }


    //******************************************************************************
    // Name: initilaizeFontLists
    // Description: Initialize the display and menu fonts
    // Parameters:
    // Return value:
    //******************************************************************************
    public void initilaizeFontLists() {
        // Two independent request blocks run in turn; a failure in either is logged and the other
        // still runs, and initializeUI is always called at the end.
        LVSFontListRequest fontListRequest = new LVSFontListRequest(communicatorFactory);
        String enc = "";
        String lang = "";
        // Get fonts for display: lang and encoding from report header
        try {
            // Without report I18N info, as for a local file, the request is made with an empty
            // encoding and language.
            enc = reportI18NInfo != null ? reportI18NInfo.getOrgEncoding() : "";
            lang = reportI18NInfo != null ? reportI18NInfo.getLanguage() : "";
            LVSFontListRequest.LVSFontListData lvsReportFontListData = fontListRequest.requestFontList(enc, lang);
            // The display font comes from the fixed-width list at the display size, and the edit
            // font from the variable-width list at size 12.
            LVSUIManager.instance(Integer.toString(lvsEdit.getFrame().hashCode())).setDisplayFont(lvsReportFontListData.getFixedFontList(), Font.PLAIN, getDisplayFontSize(), lvsEdit.getFrame());
            LVSUIManager.instance(Integer.toString(lvsEdit.getFrame().hashCode())).setEditFont(lvsReportFontListData.getVarFontList(), Font.PLAIN, 12);
        } catch (LVSException e) {
            String msg = "Could not get the fixed fonts list for encoding=[" + enc + "] and language=[" + lang + "]. Cause: " + e.getMessage();
            lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "initilaizeFontLists", LVSSeverity.MEDIUM, LVSError.GENERAL, null, msg);
        }
        // Get fonts for UI: unicode and UI language
        try {
            enc = "UTF-8";
            lang = "";
            LVSFontListRequest.LVSFontListData lvsUnicodeFontListData = fontListRequest.requestFontList(enc, lang);
            // setMenuFont reports whether the UTF-8 list could be used; if so the edit font is
            // also taken from that list, otherwise the menu font is retried with a list for the UI
            // language.
            if (LVSUIManager.instance(Integer.toString(lvsEdit.getFrame().hashCode())).setMenuFont(lvsUnicodeFontListData.getVarFontList(), Font.PLAIN, 12)) {
                LVSUIManager.instance(Integer.toString(lvsEdit.getFrame().hashCode())).setEditFont(lvsUnicodeFontListData.getVarFontList(), Font.PLAIN, 12);
            } else {
                LVSFontListRequest.LVSFontListData lvsUIFontListData = fontListRequest.requestFontList("", uiLanguage);
                LVSUIManager.instance(Integer.toString(lvsEdit.getFrame().hashCode())).setMenuFont(lvsUIFontListData.getVarFontList(), Font.PLAIN, 12);
            }
        } catch (LVSException e) {
            String msg = "Could not get the UI fonts list for encoding=[" + enc + "] and language=[" + lang + "]. Cause: " + e.getMessage();
            lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "initilaizeFontLists", LVSSeverity.MEDIUM, LVSError.GENERAL, null, msg);
        }

        // UI initialization runs even when both requests failed, using whatever fonts the UI
        // manager already holds.
        LVSUIManager.instance(Integer.toString(lvsEdit.getFrame().hashCode())).initializeUI(lvsEdit.getFrame());
    }


    //******************************************************************************
    // Name: getCommandsListSize
    // Description: Get the size of the commands list.
    // Parameters:
    // Return value:
    //******************************************************************************
    public int getCommandsListSize() {
        return lvsCommandList.getLength();
    }


    //******************************************************************************
    // Name: getCommandsList
    // Description: Get a list of the commands' script texts.
    // Parameters:
    // Return value:
    //******************************************************************************
    public Vector getCommandsList() {
        LVSCommandUndoable lvsCommand;
        String command;
        // Returns one script text per command in list order, so a list index matches the command
        // index used elsewhere.
        int size = lvsCommandList.getLength();
        Vector vCommands = new Vector(size);
        for (int i = 0; i < size; i++) {
            lvsCommand = (LVSCommandUndoable) lvsCommandList.getCommand(i);
            command = lvsCommand.getScriptText();
            vCommands.addElement(command);
        }
        return vCommands;
    }


    //******************************************************************************
    // Name: getCurrentCommandIndex
    // Description: Get the index of the current command.
    // Parameters:
    // Return value:
    //******************************************************************************
    public int getCurrentCommandIndex() {
        return lvsCommandList.getCurrentIndex();
    }


    //******************************************************************************
    // Name: getCurrentCommandRectangles
    // Description: Get a list of rectangles belonged to the
    //              current command.
    // Parameters:
    // Return value:
    //******************************************************************************
    public Vector getCurrentCommandRectangles() {
        // Only CMD_DATA entries contribute rectangles, so operators are skipped; a freeze with two
        // directions has three entries and yields two rectangles.
        Vector vRectangles = new Vector();
        LVSCommandUndoable lvsActiveCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
        if (lvsActiveCommand != null) {
            LVSCmdData lvsCmdData;
            Vector vCmdDataList = lvsActiveCommand.getCmdDataList();
            for (Enumeration enm = vCmdDataList.elements(); enm.hasMoreElements(); ) {
                lvsCmdData = (LVSCmdData) enm.nextElement();
                if (lvsCmdData.getType() == LVSCmdData.CMD_DATA) {
                    vRectangles.addElement(lvsCmdData.getRectangle());
                }
            }
        }
        return vRectangles;
    }


    //******************************************************************************
    // Name: getCommandRectangles
    // Description: Get a vector of rectangles belonged to the
    //              the command with the given index.
    // Parameters:
    // Return value:
    //******************************************************************************
    public Vector getCommandRectangles(int index) {
        // Unlike getCurrentCommandRectangles, entries are not filtered by type, so operator
        // entries contribute their rectangle value as well.
        Vector vRectangles = new Vector();
        LVSCommandUndoable lvsCommand = (LVSCommandUndoable) lvsCommandList.getCommand(index);
        if (lvsCommand != null) {
            LVSCmdData lvsCmdData;
            Vector vCmdDataList = lvsCommand.getCmdDataList();
            for (Enumeration enm = vCmdDataList.elements(); enm.hasMoreElements(); ) {
                lvsCmdData = (LVSCmdData) enm.nextElement();
                vRectangles.addElement(lvsCmdData.getRectangle());
            }
        }
        return vRectangles;
    }


    //******************************************************************************
    // Name: getCurrentCommandCmdDataList
    // Description: Get a list of command data belonged to the
    //              current command.
    // Parameters:
    // Return value:
    //******************************************************************************
    public Vector getCurrentCommandCmdDataList() {
        LVSCmdData lvsCmdData;
        // The result is a new vector, so adding or removing elements does not change the command,
        // though the data objects in it are the command's own.
        Vector vCmdDataList = new Vector();
        LVSCommandUndoable lvsActiveCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
        if (lvsActiveCommand != null) {
            Vector vTempCmdDataList = lvsActiveCommand.getCmdDataList();
            for (Enumeration enm = vTempCmdDataList.elements(); enm.hasMoreElements(); ) {
                lvsCmdData = (LVSCmdData) enm.nextElement();
                vCmdDataList.addElement(lvsCmdData);
            }
        }
        return vCmdDataList;
    }


    //******************************************************************************
    // Name: getCurrentCommandType
    // Description: Get the current command's type string
    // Parameters:
    // Return value:
    //******************************************************************************
    public String getCurrentCommandType() {
        // Returns an empty string when no command is current, which lets callers compare with
        // equals without a null check.
        String type = "";
        LVSCommandUndoable lvsActiveCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
        if (lvsActiveCommand != null) {
            type = lvsActiveCommand.getType();
        }
        return type;
    }


    //******************************************************************************
    // Name: commandsAreEqual
    // Description: Check if the two commands are equal. some of LV commands can
    //              be replaced by others without changing the target.
    // Parameters: command strig 1, command string 2
    // Return value: True or false.
    //******************************************************************************
    public boolean commandsAreEqual(String cmd1, String cmd2) {
        // Treats five groups as interchangeable: the three COLORTEXT forms, INCLUDE and EXCLUDE,
        // TEXT and TEXT_FILL, the two FILL_DOWN forms and the two UNIQUE forms; any other pair is
        // equal only when the strings match. TEXT and TEXT_FILL give true, MOVE and COPY give
        // false.
        if (!((cmd1.equals("COLORTEXT") || cmd1.equals("COLORTEXT_ON_STR") || cmd1.equals("COLORTEXT_ON_LINE")) && (cmd2.equals("COLORTEXT") || cmd2.equals("COLORTEXT_ON_STR") || cmd2.equals("COLORTEXT_ON_LINE"))))
        {
            if (!((cmd1.equals("INCLUDE") || cmd1.equals("EXCLUDE")) && (cmd2.equals("INCLUDE") || cmd2.equals("EXCLUDE")))) {
                if (!((cmd1.equals("TEXT") || cmd1.equals("TEXT_FILL")) && (cmd2.equals("TEXT") || cmd2.equals("TEXT_FILL")))) {
                    if (!((cmd1.equals("FILL_DOWN") || cmd1.equals("FILL_DOWN_SKIP")) && (cmd2.equals("FILL_DOWN_SKIP") || cmd2.equals("FILL_DOWN")))) {
                        if (!((cmd1.equals("UNIQUE") || cmd1.equals("UNIQUE_SKIP")) && (cmd2.equals("UNIQUE_SKIP") || cmd2.equals("UNIQUE")))) {
                            if (cmd1.equals(cmd2)) {
                                return true;
                            } else {
                                return false;
                            }
                        } else {
                            return true;
                        }
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }


    //******************************************************************************
    // Name: isChangeOverlayZOrderAllowed
    // Description: Checks if change order is allowed
    // Parameters: ---
    // Return value: True if change order is allowed.
    //******************************************************************************
    public boolean isChangeOverlayZOrderAllowed() {
        // Requires a loaded page and a command list.
        int len;
        if (lvsPage == null || lvsCommandList == null) {
            return false;
        }
        // Change overlay order is allowed only when the last
        // command is selected
        len = lvsCommandList.getLength();
        // Only the last command may be selected: with four commands the current index must be 3,
        // and an empty list or no selection returns false.
        if (len <= 0 || lvsCommandList.getCurrentIndex() != len - 1) {
            return false;
        }
        return true;
    }


    //******************************************************************************
    // Name: isChangeCommandAllowed
    // Description: Checks if change the current command to a new command
    // with the given type is allowed.
    // Parameters: command type string
    // Return value: True if change current command is allowed.
    //******************************************************************************
    private boolean isChangeCommandAllowed(String commandType) {
        // Change is allowed only if current command is from the same type
        LVSCommandUndoable lvsActiveCommand = (LVSCommandUndoable) lvsCommandList.getCurrent();
        // Rewriting in place needs a current command whose type is compatible with the new type
        // according to commandsAreEqual.
        if (lvsActiveCommand == null) {
            return false;
        }
        if (commandsAreEqual(lvsActiveCommand.getType(), commandType)) {
            return true;
        } else {
            return false;
        }
    }


    //******************************************************************************
    // Name: isAddCommandAllowed
    // Description: Checks if its allowed to add a new command in the current
    // position.
    // Parameters:
    // Return value: True if add current command is allowed.
    //******************************************************************************
    public boolean isAddCommandAllowed() {
        LVSCommandUndoable lvsCommand;
        if (lvsPage == null || lvsCommandList == null) {
            return false;
        }
        // While re-editing, a DPARAM command cannot be replaced by another kind of command.
        if (inReediting()) {
            if (getCurrentCommandType().equals("DPARAM")) {
                return false;
            }
        } else {
            // Not allowed to insert DParam command if the next command
            // is DParam command.
            if (getCurrentCommandType().equals("DPARAM")) {
                // Inserting after a DPARAM is blocked when the next command is also DPARAM, so no
                // other command splits a DPARAM run: with DPARAM, DPARAM, TEXT, current 0 is
                // refused and current 1 is allowed.
                int index = lvsCommandList.getCurrentIndex();
                if (index < lvsCommandList.getLength() - 1) {
                    lvsCommand = (LVSCommandUndoable) lvsCommandList.getCommand(index + 1);
                    if (lvsCommand.getType().equals("DPARAM")) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    //******************************************************************************
    // Name: isAddDparamCommandAllowed
    // Description: Checks if its allowed to add a new dparam command in the current
    // position. The Dparam commands must be sequential.
    // Parameters:
    // Return value: True if a dparam comand is allower in the current position.
    //******************************************************************************
    public boolean isAddDparamCommandAllowed() {
        if (lvsPage == null || lvsCommandList == null) {
            return false;
        }
        // An empty list allows a DPARAM at once.
        int size = lvsCommandList.getLength();
        if (size <= 0) {
            return true;
        }

        int from = -1;
        int to = -1;
        // If there is no Dparam commands, insert dparam is allowed
        for (int i = size - 1; i >= 0; i--) {
            LVSCommandUndoable lvsCommand = (LVSCommandUndoable) lvsCommandList.getCommand(i);
            if (lvsCommand.getType().equals("DPARAM")) {
                if (to == -1) {
                    to = i;
                }
                from = i;
            } else {
                if (to != -1) {
                    break;
                }
            }
        }
        if (to != -1) {
            // Insertion is allowed only from just before the run's start to its end, so a new
            // DPARAM joins the run; in that example current index 3 or 4 is allowed.
            if (lvsCommandList.getCurrentIndex() >= from - 1 && lvsCommandList.getCurrentIndex() <= to) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }


    //******************************************************************************
    // Name: isAddFreezeCommandAllowed
    // Description: Checks if its allowed to add a new freeze command in the current
    // Parameters:
    // Return value: True if freeze comand is allower.
    //******************************************************************************
    public boolean isAddFreezeCommandAllowed() {
        // All general insertion rules apply first, and at most one FREEZE command may exist in the
        // list.
        if (!isAddCommandAllowed()) {
            return false;
        }
        int size = lvsCommandList.getLength();
        if (size <= 0) {
            return true;
        }

        // If there is no Freeze commands, insert freeze is allowed
        if (inReediting() && getCurrentCommandType().equals("FREEZE")) {
            return true;
        }
        for (int i = 0; i < size; i++) {
            LVSCommandUndoable lvsCommand = (LVSCommandUndoable) lvsCommandList.getCommand(i);
            if (lvsCommand.getType().equals("FREEZE")) {
                return false;
            }
        }
        return true;
    }


    //******************************************************************************
    // Name: isFindAllowed
    // Description: Checks if find is allowed
    // Parameters:
    // Return value: True if find commeand allowed.
    //******************************************************************************
    public boolean isFindAllowed() {
        return (lvsPage != null && lvsCommandList != null);
    }


    //******************************************************************************
    // Name: isGoToPageAllowed
    // Description: Checks if Go to a page is allowed
    // Parameters:
    // Return value: True if Go to page is allowed
    //******************************************************************************
    public boolean isGoToPageAllowed() {
        return (lvsPage != null && lvsCommandList != null);
    }


    //******************************************************************************
    // Name: isSelectAllowed
    // Description: Checks if select command is allowed
    // Parameters:
    // Return value: True or fasle, allowed or not
    //******************************************************************************
    public boolean isSelectAllowed() {
        return (lvsPage != null && lvsCommandList != null);
    }


    //******************************************************************************
    // Name: isSaveAllowed
    // Description: Checks if sava command is allowed
    // Parameters:
    // Return value: True or fasle, allowed or not
    //******************************************************************************
    public boolean isSaveAllowed() {
        return (lvsPage != null && lvsCommandList != null);
    }


    //******************************************************************************
    // Name: isXptDefAllowed
    // Description: Checks if editing exported definitions is allowed.
    // Parameters:
    // Return value: True or fasle, allowed or not
    //******************************************************************************
    public boolean isXptDefAllowed() {
        return (lvsPage != null && lvsCommandList != null && lvsXptDefinitions != null);
    }


    //******************************************************************************
    // Name: getDParamNotAllowedLabels
    // Description: return a list of labels that can not be used in the dparam command.
    // Parameters:
    // Return value: list of labels
    //******************************************************************************
    public Vector getDParamNotAllowedLabels() {
        return lvsCommandList.getDParamDisplayNames();
    }


    //******************************************************************************
    // Name: relativeRectToAbsoluteRect
    // Description: return an absolute rectangle; negative coordinates are taken
    //              relative to the document size.
    // Parameters: rectangle, whether the rectangle is zero based
    // Return value: the absolute rectangle
    //******************************************************************************
    public LVSRectangle relativeRectToAbsoluteRect(LVSRectangle lvsRect, boolean isZeroBased) {
        // Non-negative coordinates are shifted down by one unless the rectangle is zero-based,
        // while negative ones count back from the document edge. With an 80 by 60 document and
        // rectangle 5, 2, -1, -1 not zero-based, the result is 4, 1, 79, 59.
        final float sub = isZeroBased ? 0 : 1;
        float x1 = lvsRect.left >= 0 ? lvsRect.left - sub : (float) docSize.getWidth() + lvsRect.left;
        float y1 = lvsRect.top >= 0 ? lvsRect.top - sub : (float) docSize.getHeight() + lvsRect.top;
        float x2 = lvsRect.right >= 0 ? lvsRect.right - sub : (float) docSize.getWidth() + lvsRect.right;
        float y2 = lvsRect.bottom >= 0 ? lvsRect.bottom - sub : (float) docSize.getHeight() + lvsRect.bottom;
        return new LVSRectangle(x1, y1, x2, y2);
    }


    //******************************************************************************
    // Name: getPageFromFile
    // Description:
    // Parameters:
    // Return value:
    //******************************************************************************
    private Vector getPageFromFile(String filePath, String encoding, Dimension outDim) {
        // The dimension is reset first, then width becomes the longest line's character count and
        // height the number of lines read.
        outDim.width = 0;
        outDim.height = 0;
        Vector stringVector = new Vector();
        // The file stream is closed by try-with-resources; on an IOException the error is printed
        // and the lines read so far are returned.
        try (FileInputStream fis = new FileInputStream(filePath)) {
            InputStreamReader isr = new InputStreamReader(fis, encoding);
            BufferedReader in = new BufferedReader(isr);
            String holdString;
            while ((holdString = in.readLine()) != null) {
                if (holdString.length() > outDim.width) {
                    outDim.width = holdString.length();
                }
                outDim.height++;
                stringVector.addElement(holdString);
            }
            in.close();
        } catch (IOException ioe) {
            System.err.println("Error reading text from: " + filePath + " :" + ioe.getMessage());
        }
        return stringVector;
    }


    //******************************************************************************
    // Name: getImage
    // Description:
    // Parameters:
    // Return value:
    //******************************************************************************
    private Image getImage(String szUrl, Component cmp, JFrame frame) {
        // A cached image is returned at once without a wait cursor; otherwise the image is
        // downloaded, waited for, cached on success and reported on failure.
        Image img = null;
        // Check the cache
        if (cache != null) {
            img = (Image) cache.get(szUrl);
            if (img != null) {
                return img;
            } // Image found in the cache
        }

        // Download image from URL
        // Set hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        boolean success = true;
        String cause = null;
        try {
            LVSBitmapRequest bmpRequest = new LVSBitmapRequest(communicatorFactory);
            // The proxy name and port set on the document are passed with each bitmap request.
            img = bmpRequest.requestBitmap(szUrl, proxyName, proxyPort, cmp);
        } catch (MalformedURLException muex) {
            success = false;
            cause = muex.getMessage();
        } catch (LVSException e) {
            success = false;
            cause = e.getMessage();
        } catch (Exception ex) {
            success = false;
            cause = ex.getMessage();
        }

        // MediaTracker blocks until the image data is loaded, so width and height are known when
        // doOverlayCommand converts the size to character cells.
        MediaTracker tracker = new MediaTracker(cmp);
        tracker.addImage(img, 0);
        // Block until image is ready
        try {
            tracker.waitForID(0);
            if (tracker.isErrorAny()) {
                success = false;
                // A tracker load error has no message text, so cause is cleared and the
                // unknown-cause message is shown.
                cause = null;
            }
        } catch (InterruptedException ie) {
            success = false;
            cause = ie.getMessage();
        }

        // Clear hour glass
        LVSUIUtils.setCursorToComponentTree(lvsEdit.getFrame(), null);

        // Only loaded images enter the cache, so a failed URL is requested again on the next call.
        if (success) {
            // Put the image in the cache
            cache.put(szUrl, img);
        } else {
            img = null;
            String msg_args[] = null;
            String msg = null;
            // A non-empty cause selects the message with two arguments, URL and cause; otherwise
            // the message with only the URL is used.
            if (cause != null && !cause.equals("")) {
                msg_args = new String[2];
                msg_args[0] = szUrl;
                msg_args[1] = cause;
                msg = "Document.failed_to_download_image";
            } else {
                msg_args = new String[1];
                msg_args[0] = szUrl;
                msg = "Document.failed_to_download_image_unknown_cause";
            }

            String logStr = LVSResourceManager
                    .instance(Integer.toString(lvsEdit.getFrame().hashCode()))
                    .formatString(msg, msg_args);
            // Download failures are logged with LOW severity and the URL_ERROR code before the
            // dialog is shown.
            lvsLog.write(LVSLog.ERROR, "LVSCommandsDocument", "getImage", LVSSeverity.LOW, LVSError.URL_ERROR, null, logStr);
            LVSMessageDialog msgDlg = new LVSMessageDialog(lvsEdit.getFrame(), msg, msg_args, LVSMessageDialog.ERROR_MESSAGE, LVSMessageDialog.DEFAULT_OPTION, LVSMessageDialog.ALIGN_LEFT);
            LVSUIUtils.centerComponent(msgDlg);
            msgDlg.show();
        }

        return img;
    }


    //******************************************************************************
    // Name: bidiConversionIsNeeded
    // Description: check if bidi conversion is needed.
    // Parameters:
    // Return value:
    //******************************************************************************
    private boolean bidiConversionIsNeeded() {
        // Only the exact, case-sensitive charset name 8859_8 turns bidi handling on; a null
        // charset or any other name turns it off.
        if (charSet != null && charSet.equals("8859_8")) {
            return true;
        } else {
            return false;
        }
    }


    //******************************************************************************
    // Name: getAttributedSegments
    // Description: get a list of attributed segments for a line
    // Parameters:
    // Return value:
    //******************************************************************************
    public Vector getAttributedSegments(int line) {
        // Returns null for lines with no background segment, and for every line before
        // initializePage has run.
        return (Vector) mapOfLinesAttributedSegments.get(new Integer(line));
    }
}
