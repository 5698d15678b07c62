/*
 * Builds a font dialog row with a localized preview caption on the left and a child panel that
 * paints a horizontal rule across the remaining width.
 */
package com.zaldetra.studio.lv.dialogs.fontdialog;

import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LVSSeparatorPanel extends JPanel {

	public LVSSeparatorPanel(JFrame frame) {
		setLayout(new BorderLayout());
		setVisible(true);
		JLabel labelPreview = new JLabel();
		// The resource manager is fetched using the frame's hash code as decimal text.
		labelPreview.setText(LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString("FontDialog.FontPreviewLabel"));
		LVSLinePanel linePanel = new LVSLinePanel();
		add(labelPreview, BorderLayout.WEST);
		add(linePanel, BorderLayout.CENTER);
	}

	class LVSLinePanel extends JPanel {

		public void paint(Graphics g) {
			Dimension size = getSize();
			// Rule sits at mid-height, inset 4 pixels per side; a 100x20 panel draws from (4,10)
			// to (96,10).
			g.drawLine(4, (size.height / 2), (size.width - 4), (size.height / 2));
		}
	}
}
