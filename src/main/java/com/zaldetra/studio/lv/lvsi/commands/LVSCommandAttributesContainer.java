/*
 * Gathers a command's settings as an ordered list of name/value string attributes. Rectangles,
 * points, fonts and colors are each turned into a fixed sequence of named entries. Every add
 * method only appends and nothing removes or replaces, so a repeated name is stored twice and
 * getAttribute returns the first one added.
 */
package com.zaldetra.studio.lv.lvsi.commands;

import com.zaldetra.studio.lv.lvsi.directory.LVSAttribute;
import com.zaldetra.studio.lv.lvsi.matrix.LVSColor;
import com.zaldetra.studio.lv.lvsi.matrix.LVSFontInfo;
import com.zaldetra.studio.lv.lvsi.matrix.LVSPoint;
import com.zaldetra.studio.lv.lvsi.matrix.LVSRectangle;

import java.util.Enumeration;
import java.util.Vector;

public class LVSCommandAttributesContainer {

    /**
     * Keeps insertion order, which fixes the order entries are read back and lookup precedence;
     * duplicates are allowed.
     */
    protected Vector m_vecAttributes = new Vector();

    public void addAttribute(final LVSAttribute attribute) {
        m_vecAttributes.addElement(attribute);
    }

    // whole numbers print as integers, overlay coordinates keep their fraction
    private static Number toNumber(final float value) {
        // Example: 3.0f becomes Integer 3 and prints "3", while 2.5f stays a Float and prints
        // "2.5".
        return (value == (int) value) ? (Number) new Integer((int) value) : new Float(value);
    }

    /**
     * Appends four entries in the order top, bottom, left, right, each printed through toNumber.
     */
    public void addRectToAttributes(final LVSRectangle rect) {
        String name = null;
        String value = null;
        LVSAttribute attribute = null;
        Number iTmp = null;

        name = "FromLine";
        iTmp = toNumber(rect.top);
        value = "" + iTmp;
        attribute = new LVSAttribute(name, value);
        m_vecAttributes.addElement(attribute);

        name = "ToLine";
        iTmp = toNumber(rect.bottom);
        value = "" + iTmp;
        attribute = new LVSAttribute(name, value);
        m_vecAttributes.addElement(attribute);

        name = "FromCol";
        iTmp = toNumber(rect.left);
        value = "" + iTmp;
        attribute = new LVSAttribute(name, value);
        m_vecAttributes.addElement(attribute);

        name = "ToCol";
        iTmp = toNumber(rect.right);
        value = "" + iTmp;
        attribute = new LVSAttribute(name, value);
        m_vecAttributes.addElement(attribute);
    }

    /**
     * The y coordinate is stored first as the line, then x as the column.
     */
    public void addPointToAttributes(final LVSPoint point) {
        String name = null;
        String value = null;
        LVSAttribute attribute = null;
        Number iTmp = null;

        name = "ToTargetLine";
        iTmp = toNumber(point.y);
        value = "" + iTmp;
        attribute = new LVSAttribute(name, value);
        m_vecAttributes.addElement(attribute);

        name = "ToTargetCol";
        iTmp = toNumber(point.x);
        value = "" + iTmp;
        attribute = new LVSAttribute(name, value);
        m_vecAttributes.addElement(attribute);
    }

    /**
     * Appends seven entries in a fixed order: name, size, a combined style flag, then the four
     * separate style flags.
     */
    public void addFontToAttributtes(final LVSFontInfo font) {
        String name = null;
        String value = null;
        LVSAttribute attribute = null;
        Integer iTmp = null;

        name = "FontName";
        value = font.fontName;
        // The name is wrapped in double quotes; a null fontName becomes the quoted text null by
        // string concatenation.
        value = "\"" + value + "\"";
        attribute = new LVSAttribute(name, value);
        m_vecAttributes.addElement(attribute);

        name = "FontSize";
        iTmp = new Integer(font.size);
        value = "" + iTmp;
        attribute = new LVSAttribute(name, value);
        m_vecAttributes.addElement(attribute);

        name = "FontStyle";
        // FontStyle is "true" when at least one of the four flags is set and "false" only when
        // none is.
        if (!font.bold && !font.italic && !font.strikethrough && !font.underline)
            value = "false";
        else
            value = "true";
        attribute = new LVSAttribute(name, value);
        m_vecAttributes.addElement(attribute);

        name = "Bold";
        if (font.bold)
            value = "true";
        else
            value = "false";
        attribute = new LVSAttribute(name, value);
        m_vecAttributes.addElement(attribute);

        name = "Italic";
        if (font.italic)
            value = "true";
        else
            value = "false";
        attribute = new LVSAttribute(name, value);
        m_vecAttributes.addElement(attribute);

        name = "Underline";
        if (font.underline)
            value = "true";
        else
            value = "false";
        attribute = new LVSAttribute(name, value);
        m_vecAttributes.addElement(attribute);

        name = "Strikethrough";
        if (font.strikethrough)
            value = "true";
        else
            value = "false";
        attribute = new LVSAttribute(name, value);
        m_vecAttributes.addElement(attribute);
    }

    /**
     * Calling this for both text and background adds the ColorAttributes marker once, followed by
     * a Foreground and a Background entry.
     */
    public void addColorToAttributes(final LVSColor color, final boolean forText) { // false - background, true - text color
        String name = null;
        String value = null;
        String singleColor = null;
        LVSAttribute attribute = null;
        // The scan runs to the end even after a match; it only checks whether a marker exists.
        final Enumeration enm = m_vecAttributes.elements();
        boolean bColAttr = false;
        while (enm.hasMoreElements()) {
            attribute = (LVSAttribute) enm.nextElement();
            if (attribute.name.equals("ColorAttributes")) {
                bColAttr = true;
            }
        }
        if (!bColAttr) {
            // The marker carries an empty value and sits before the first color entry added.
            attribute = new LVSAttribute("ColorAttributes", "");
            m_vecAttributes.addElement(attribute);
        }

        if (forText)
            name = "Foreground";
        else
            name = "Background";

        // Each channel is padded to two hex digits. Example: red 10, green 255, blue 0 give "0a",
        // "ff", "00", so the value is "0x0aff00".
        value = "0x";
        singleColor = Integer.toHexString(color.red);
        if (singleColor.length() == 1)
            singleColor = "0" + singleColor;
        value += singleColor;

        singleColor = Integer.toHexString(color.green);
        if (singleColor.length() == 1)
            singleColor = "0" + singleColor;
        value += singleColor;

        singleColor = Integer.toHexString(color.blue);
        if (singleColor.length() == 1)
            singleColor = "0" + singleColor;
        value += singleColor;

        attribute = new LVSAttribute(name, value);
        m_vecAttributes.addElement(attribute);
    }

    /**
     * Linear search with exact, case-sensitive matching that stops at the first hit. It returns an
     * empty string when no entry has the name, and a null name throws NullPointerException.
     */
    public String getAttribute(final String name) {
        final int nSize = m_vecAttributes.size();
        boolean bFind = false;
        String value = "";

        for (int i = 0; !bFind && i < nSize; i++) {
            final LVSAttribute attr = (LVSAttribute) m_vecAttributes.elementAt(i);
            if (name.compareTo(attr.name) == 0) {
                value = attr.value;
                bFind = true;
            }
        }
        return value;
    }

    /**
     * Returns the internal vector itself, so a caller's changes alter this container.
     */
    public Vector getAllAttributes() {
        return m_vecAttributes;
    }
}
