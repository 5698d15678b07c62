/*
 * Paints a white preview area with a sample string taken from resources. The string is centred
 * horizontally, with its baseline at mid-height, in the font last set. Underline and strikethrough
 * are drawn as separate lines across the string's measured width. Each setter stores its value and
 * repaints.
 */
package com.zaldetra.studio.lv.dialogs.fontdialog;

import com.zaldetra.studio.lv.misc.LVSFontCreator;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class LVSFontPreviewPanel extends JPanel {
	protected boolean m_bUnderline = false;
	protected boolean m_bStrikeThrough = false;
	protected Font m_font = new Font("Arial", Font.PLAIN, 8);
	private JFrame frame = null;

	public LVSFontPreviewPanel(JFrame frame) {
		this.frame = frame;
	}

	public void setSampleFont(Font f) {
		m_font = f;
		repaint();
	}

	public void setUnderline(boolean bUnderline) {
		m_bUnderline = bUnderline;
		repaint();
	}

	public void setStrikeThrough(boolean bStrikeThrough) {
		m_bStrikeThrough = bStrikeThrough;
		repaint();
	}

	public void paint(Graphics g) {
		// The sample text is fetched again on each paint, using the frame's hash code as the
		// resource key.
		String SAMPLE_STR = LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString("FontDialog.FontSampleStr");
		int w = getSize().width;
		int h = getSize().height;
		g.setColor(Color.white);
		g.fillRect(0, 0, w, h);
		// Only the name, style and size of m_font are used; LVSFontCreator builds the font that is
		// actually drawn.
		Font f = LVSFontCreator.instance().createFont(m_font.getName(), m_font.getStyle(), m_font.getSize(), frame);
		g.setFont(f);
		FontMetrics fm = g.getFontMetrics();
		int strWidth = fm.stringWidth(SAMPLE_STR);
		int heightFont = fm.getAscent();
		int descent = fm.getDescent();
		g.setColor(Color.black);
		g.drawString(SAMPLE_STR, w / 2 - strWidth / 2, h / 2);
		if (m_bUnderline) {
			// The underline sits one pixel below the baseline; with w = 300 and strWidth = 100 it
			// runs from x 100 to 200.
			g.drawLine(w / 2 - strWidth / 2, h / 2 + 1, w / 2 + strWidth / 2, h / 2 + 1);
		}
		if (m_bStrikeThrough) {
			// The strike line sits at baseline minus half the ascent plus the descent: with h =
			// 90, ascent 20 and descent 5 it is at y = 45 - 10 + 5 = 40.
			g.drawLine(w / 2 - strWidth / 2, h / 2 - heightFont / 2 + descent, w / 2 + strWidth / 2, h / 2 - heightFont / 2 + descent);
		}
	}
}
