/*
 * Builds fonts scaled from points to screen pixels and caches them in a map keyed
 * "name;style;size". Each size is derived from a cached one-point base font of the same name and
 * style, then given a static transform that scales by screen DPI over 72. A frame whose resource
 * manager reports Korean gets a plain, unscaled, uncached Font instead.
 */
package com.zaldetra.studio.lv.misc;

import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public final class LVSFontCreator {
    // singleton mechanism
    private static LVSFontCreator fontCreator = null;
    
    public static synchronized LVSFontCreator instance() {
        if (fontCreator == null)
            fontCreator = new LVSFontCreator();
        return fontCreator;
    }
    
    /**
     * Synchronized because fontsCache is a plain HashMap shared by all callers.
     */
    public synchronized Font createFont(String name, int style, int size, JFrame frame) {
        if (frame != null && LVSResourceManager.instance(Integer.toString(frame.hashCode())).getLocale().getLanguage().equals("ko")) {
                return new Font(name, style, size);
        }
        
        String fontHash = name+";"+Integer.toString(style)+";"+Integer.toString(size);
        String onePointFontHash = name+";"+Integer.toString(style)+";"+Integer.toString(1);
        Font fontRes = (Font)fontsCache.get(fontHash);
        if (fontRes != null)
            return fontRes;
      
        Font onePointFontRes = (Font)fontsCache.get(onePointFontHash);
        if (onePointFontRes == null) {
            onePointFontRes = new Font(name, style, 1);
            fontsCache.put(onePointFontHash, onePointFontRes);
        }
        // At 96 DPI the factor is 96/72 = 1.333, so a 12-point request renders about 16 pixels
        // high.
        fontRes = onePointFontRes.deriveFont(style, size);
        
        fontRes = fontRes.deriveFont(at);
        fontsCache.put(fontHash, fontRes);
        return fontRes;
    }

    private static double getScreenResFactor() {
        int screenRes = 
            Toolkit.getDefaultToolkit().getScreenResolution();
        return screenRes/72.;
    }

    private static AffineTransform createTheTransform() {
        double factor = getScreenResFactor();
        AffineTransform at = new AffineTransform();
        at.setToScale(factor, factor);
        return at;
    }
    
    private Map fontsCache = new HashMap();
    /**
     * Computed once at class load, so later resolution changes are not picked up.
     */
    private static final AffineTransform at = createTheTransform();
}
