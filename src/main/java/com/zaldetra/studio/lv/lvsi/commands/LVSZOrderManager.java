/*
 * Keeps the stacking order of overlays in two lists, one for overlays behind the content and one
 * for overlays in front, and maps a list position to a signed z-order. Front overlays count up
 * from +1 at the list head, so the tail is the topmost; back overlays count down from -1 at the
 * list head, so the tail is the deepest. Each move method first calls updateOverlayType so the
 * overlay's type matches the list that really holds it, then shifts it only within that list.
 * getState and setState copy both lists out and back in so an undo step can restore an earlier
 * order.
 */
package com.zaldetra.studio.lv.lvsi.commands;

import com.zaldetra.studio.lv.lvsi.matrix.LVSMatrix;
import com.zaldetra.studio.lv.lvsi.undo.LVSState;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class LVSZOrderManager {

    /**
     * Index 0 holds the back overlay nearest the content (z-order -1); later entries lie further
     * behind. In the front list the last entry is the topmost.
     */
    protected LinkedList m_listBackOverlaysZOrder = null;
    protected LinkedList m_listFrontOverlaysZOrder = null;
    /**
     * Keys under which getState stores, and setState reads, the two list copies in an LVSState.
     */
    protected final static String nameBackOverlays = "BackOverlays";
    protected final static String nameFrontOverlays = "FrontOverlays";

    LVSZOrderManager() {
        m_listBackOverlaysZOrder = new LinkedList();
        m_listFrontOverlaysZOrder = new LinkedList();
    }

    /**
     * A new back overlay goes to the head (z-order -1, just behind the content) and a new front
     * overlay to the tail (topmost). A type that is neither is not stored, yet true is still
     * returned; false comes only for null.
     */
    boolean addToZOrder(LVSOverlayInfo overlayInfo) {

        if (overlayInfo == null) {
            return false;
        }

        if (overlayInfo.overlayType == LVSMatrix.OVERLAY_BACK) {
            m_listBackOverlaysZOrder.addFirst(overlayInfo);
        }
        if (overlayInfo.overlayType == LVSMatrix.OVERLAY_FRONT) {
            m_listFrontOverlaysZOrder.add(overlayInfo);
        }
        return true;
    }

    boolean insertOverlay(LVSOverlayInfo overlayInfo) {

        // 0 is what getOverlayZOrder returns for an overlay in neither list, so it carries no
        // position and is refused. zOrder is read at once, so overlayInfo must not be null here.
        if (overlayInfo.zOrder == 0) {
            return false;
        }

        // The back list is kept in descending zOrder: the new entry goes before the first one with
        // a smaller zOrder. Example: inserting -2 into [-1, -3]: at i=0, -2 > -1 fails; at i=1, -2
        // > -3 holds, so it lands at index 1, giving [-1, -2, -3].
        if (overlayInfo.overlayType == LVSMatrix.OVERLAY_BACK) {
            LVSOverlayInfo info;
            boolean bRet = false;
            // The bRet test ends the loop right after an insert. Without it, the next pass would
            // meet the shifted element that just compared smaller and insert the same overlay
            // again.
            for (int i = 0; (bRet == false) && (i < m_listBackOverlaysZOrder.size());
                    i++) {
                info = (LVSOverlayInfo) m_listBackOverlaysZOrder.get(i);
                if (overlayInfo.zOrder > info.zOrder) {
                    m_listBackOverlaysZOrder.add(i, overlayInfo);
                    bRet = true;
                }
            }
            // No smaller zOrder was found, or the list is empty, so the overlay becomes the
            // deepest entry.
            if (bRet == false) {
                m_listBackOverlaysZOrder.add(overlayInfo);
            }
        }

        // The front list is kept in ascending zOrder. Example: inserting 2 into [1, 3] stops at
        // i=1 before 3, giving [1, 2, 3]; with no larger zOrder the overlay is appended as
        // topmost.
        if (overlayInfo.overlayType == LVSMatrix.OVERLAY_FRONT) {
            LVSOverlayInfo info;
            boolean bRet = false;
            for (int i = 0; (bRet == false) && (i < m_listFrontOverlaysZOrder.size());
                    i++) {
                info = (LVSOverlayInfo) m_listFrontOverlaysZOrder.get(i);
                if (overlayInfo.zOrder < info.zOrder) {
                    m_listFrontOverlaysZOrder.add(i, overlayInfo);
                    bRet = true;
                }
            }
            if (bRet == false) {
                m_listFrontOverlaysZOrder.add(overlayInfo);
            }
        }
        return true;
    }

    /**
     * type must be one of the two overlay constants. An overlay already in the requested list
     * returns true with no change. Entering the back list puts it at the head (-1); entering the
     * front list puts it at the tail (topmost).
     */
    boolean changeOverlayType(LVSOverlayInfo overlayInfo, int type) {
        if ((type != LVSMatrix.OVERLAY_BACK) && (type != LVSMatrix.OVERLAY_FRONT)) {
            return false;
        }

        if (overlayInfo == null) {
            return false;
        }

        // The type is synced from list membership first, so a stale overlayType field cannot
        // wrongly skip or force the move below.
        updateOverlayType(overlayInfo);
        if (overlayInfo.overlayType == type) {
            return true;
        }

        // overlayType now holds the target, so only one of the two blocks below runs. Each looks
        // for the entry in the opposite list and returns false if it is not there.
        overlayInfo.overlayType = type;
        if (overlayInfo.overlayType == LVSMatrix.OVERLAY_BACK) {
            int index = m_listFrontOverlaysZOrder.indexOf(overlayInfo);
            if (index <= -1) return false;
            m_listFrontOverlaysZOrder.remove(index);
            m_listBackOverlaysZOrder.addFirst(overlayInfo);
        }

        if (overlayInfo.overlayType == LVSMatrix.OVERLAY_FRONT) {
            int index = m_listBackOverlaysZOrder.indexOf(overlayInfo);
            if (index <= -1) return false;
            m_listBackOverlaysZOrder.remove(index);
            m_listFrontOverlaysZOrder.add(overlayInfo);
        }
        return true;
    }

    /**
     * The front list is checked first. An overlay in neither list keeps whatever type it had, and
     * the callers' later indexOf then yields -1.
     */
    protected void updateOverlayType(LVSOverlayInfo overlayInfo) {
        if (m_listFrontOverlaysZOrder.indexOf(overlayInfo) > -1) {
            overlayInfo.overlayType = LVSMatrix.OVERLAY_FRONT;
        } else {
            if (m_listBackOverlaysZOrder.indexOf(overlayInfo) > -1) {
                overlayInfo.overlayType = LVSMatrix.OVERLAY_BACK;
            }
        }
    }

    // Front overlays get positive positions (1-based), back overlays negative ones
    int getOverlayZOrder(LVSOverlayInfo overlayInfo) {
        // Also writes the found type back into overlayInfo. Example: index 2 of the front list
        // gives 3; index 0 of the back list gives -1; null or absent gives 0.
        if (overlayInfo == null) {
            return 0;
        }

        int zOrder = m_listFrontOverlaysZOrder.indexOf(overlayInfo);
        if (zOrder > -1) {
            overlayInfo.overlayType = LVSMatrix.OVERLAY_FRONT;
            return (zOrder + 1);
        } else {
            zOrder = m_listBackOverlaysZOrder.indexOf(overlayInfo);
            if (zOrder > -1) {
                overlayInfo.overlayType = LVSMatrix.OVERLAY_BACK;
                return (-1) * (zOrder + 1);
            }
        }
        return 0;
    }

    /**
     * Moves one step closer to the viewer within the overlay's own list, so a back overlay at -1
     * never crosses into the front list. Returns false when null, absent or already at that end.
     */
    boolean bringForward(LVSOverlayInfo overlayInfo) {

        if (overlayInfo == null) {
            return false;
        }

        updateOverlayType(overlayInfo);
        if (overlayInfo.overlayType == LVSMatrix.OVERLAY_BACK) {
            int index = m_listBackOverlaysZOrder.indexOf(overlayInfo);
            // In the back list, forward means toward the head; index 0 is already at -1 and -1
            // means absent, so both are refused. Example: index 2 (z -3) is removed and put back
            // at index 1 (z -2).
            if (index <= 0) return false;
            m_listBackOverlaysZOrder.remove(index);
            // When index-1 is 0, addFirst is the same as add(0, ...), so both branches place the
            // overlay at index-1.
            if ((index - 1) > 0) {
                m_listBackOverlaysZOrder.add((index - 1), overlayInfo);
            } else {
                m_listBackOverlaysZOrder.addFirst(overlayInfo);
            }
        }
        if (overlayInfo.overlayType == LVSMatrix.OVERLAY_FRONT) {
            int index = m_listFrontOverlaysZOrder.indexOf(overlayInfo);
            if (index <= -1) return false;
            // The tail is already topmost. Removal shortens the list by one, so the branch below
            // appends when index+1 equals the new size. Example: size 4, index 2: after removal
            // the size is 3, 2 < 2 fails, so the overlay is appended at index 3.
            if (index >= (m_listFrontOverlaysZOrder.size() - 1)) return false;
            m_listFrontOverlaysZOrder.remove(index);
            if (index < (m_listFrontOverlaysZOrder.size() - 1)) {
                m_listFrontOverlaysZOrder.add(index + 1, overlayInfo);
            } else {
                m_listFrontOverlaysZOrder.add(overlayInfo);
            }
        }
        return true;
    }

    /**
     * Mirror of bringForward: one step away from the viewer. Back overlays move toward the tail
     * and front overlays toward the head; returns false at the far end.
     */
    public boolean sendBackward(LVSOverlayInfo overlayInfo) {

        if (overlayInfo == null) {
            return false;
        }

        updateOverlayType(overlayInfo);
        if (overlayInfo.overlayType == LVSMatrix.OVERLAY_BACK) {
            int index = m_listBackOverlaysZOrder.indexOf(overlayInfo);
            if (index <= -1) return false;
            // The tail of the back list is the deepest position. Example: size 3, index 1: after
            // removal the size is 2, 1 < 1 fails, so the overlay is appended at index 2 (z -3).
            if (index >= (m_listBackOverlaysZOrder.size() - 1)) return false;
            m_listBackOverlaysZOrder.remove(index);
            if (index < (m_listBackOverlaysZOrder.size() - 1)) {
                m_listBackOverlaysZOrder.add(index + 1, overlayInfo);
            } else {
                m_listBackOverlaysZOrder.add(overlayInfo);
            }
        }
        if (overlayInfo.overlayType == LVSMatrix.OVERLAY_FRONT) {
            int index = m_listFrontOverlaysZOrder.indexOf(overlayInfo);
            // The front head (+1) is the lowest front position, so index 0 is refused; any other
            // index moves to index-1.
            if (index <= 0) return false;
            m_listFrontOverlaysZOrder.remove(index);
            if ((index - 1) > 0) {
                m_listFrontOverlaysZOrder.add(index - 1, overlayInfo);
            } else {
                m_listFrontOverlaysZOrder.addFirst(overlayInfo);
            }
        }
        return true;
    }

    /**
     * Moves the overlay to the viewer's end of its own list: the head of the back list (-1) or the
     * tail of the front list. Returns false when null or absent.
     */
    boolean bringFront(LVSOverlayInfo overlayInfo) {

        if (overlayInfo == null) {
            return false;
        }

        updateOverlayType(overlayInfo);
        if (overlayInfo.overlayType == LVSMatrix.OVERLAY_BACK) {
            int index = m_listBackOverlaysZOrder.indexOf(overlayInfo);
            if (index <= -1) return false;
            m_listBackOverlaysZOrder.remove(index);
            m_listBackOverlaysZOrder.addFirst(overlayInfo);
        }
        if (overlayInfo.overlayType == LVSMatrix.OVERLAY_FRONT) {
            int index = m_listFrontOverlaysZOrder.indexOf(overlayInfo);
            if (index <= -1) return false;
            m_listFrontOverlaysZOrder.remove(index);
            m_listFrontOverlaysZOrder.add(overlayInfo);
        }
        return true;
    }

    /**
     * Moves the overlay to the far end of its own list: the tail of the back list (deepest) or the
     * head of the front list (+1).
     */
    public boolean sendBack(LVSOverlayInfo overlayInfo) {

        if (overlayInfo == null) {
            return false;
        }

        updateOverlayType(overlayInfo);

        if (overlayInfo.overlayType == LVSMatrix.OVERLAY_BACK) {
            int index = m_listBackOverlaysZOrder.indexOf(overlayInfo);
            if (index <= -1) return false;
            m_listBackOverlaysZOrder.remove(index);
            m_listBackOverlaysZOrder.add(overlayInfo);
        }
        if (overlayInfo.overlayType == LVSMatrix.OVERLAY_FRONT) {
            int index = m_listFrontOverlaysZOrder.indexOf(overlayInfo);
            if (index <= -1) return false;
            m_listFrontOverlaysZOrder.remove(index);
            m_listFrontOverlaysZOrder.addFirst(overlayInfo);
        }
        return true;
    }

    /**
     * Removes the overlay from whichever list holds it. A null or absent overlay leaves both lists
     * untouched, and nothing reports that.
     */
    void deleteOverlayFromZOrderList(LVSOverlayInfo overlayInfo) {

        updateOverlayType(overlayInfo);

        if (overlayInfo != null) {
            if (overlayInfo.overlayType == LVSMatrix.OVERLAY_BACK) {
                int index = m_listBackOverlaysZOrder.indexOf(overlayInfo);
                if (index > -1) {
                    m_listBackOverlaysZOrder.remove(index);
                }
            }
            if (overlayInfo.overlayType == LVSMatrix.OVERLAY_FRONT) {
                int index = m_listFrontOverlaysZOrder.indexOf(overlayInfo);
                if (index > -1) {
                    m_listFrontOverlaysZOrder.remove(index);
                }
            }
        }
    }

    /**
     * Each list is emptied by removing its tail until LinkedList throws NoSuchElementException on
     * the empty list.
     */
    void deleteAll() {
        while (true) {
            try {
                m_listBackOverlaysZOrder.removeLast();
            } catch (NoSuchElementException e) {
                break;
            }
        }
        while (true) {
            try {
                m_listFrontOverlaysZOrder.removeLast();
            } catch (NoSuchElementException e) {
                break;
            }
        }
    }

    /**
     * LinkedList.clone is shallow: later moves do not change the snapshot's order, but the overlay
     * objects are shared, so field writes such as overlayType show through.
     */
    LVSState getState() {
        LVSState state = new LVSState();

        LinkedList listBackOverlays = (LinkedList) m_listBackOverlaysZOrder.clone();
        state.set(nameBackOverlays, listBackOverlays);

        LinkedList listFrontOverlays = (LinkedList) m_listFrontOverlaysZOrder.clone();
        state.set(nameFrontOverlays, listFrontOverlays);
        return state;
    }

    /**
     * Each stored list is copied into the existing one instead of being adopted, so the snapshot
     * stays unchanged and can be restored again. A key missing from the state leaves that list as
     * it is; a null state does nothing.
     */
    void setState(LVSState state) {
        if (state != null) {
            Object obj = state.get(nameBackOverlays);
            if (obj != null) {
                LinkedList listTmp = (LinkedList) obj;
                m_listBackOverlaysZOrder.clear();
                ListIterator iter = listTmp.listIterator(0);
                LVSOverlayInfo info;
                while (iter.hasNext()) {
                    info = (LVSOverlayInfo) iter.next();
                    m_listBackOverlaysZOrder.add(info);
                }
            }

            obj = state.get(nameFrontOverlays);
            if (obj != null) {
                LinkedList listTmp = (LinkedList) obj;
                m_listFrontOverlaysZOrder.clear();
                ListIterator iter = listTmp.listIterator(0);
                LVSOverlayInfo info;
                while (iter.hasNext()) {
                    info = (LVSOverlayInfo) iter.next();
                    m_listFrontOverlaysZOrder.add(info);
                }
            }
        }
    }
}
