/*
 * Turns a panel holding an image label into a two-state toggle. A mouse press flips m_bPressed and
 * swaps between the pressed and normal icons. While the panel is unpressed, hovering shows the
 * rollover icon. setPressed and setUnpressed change the state from code without any mouse event.
 */
package com.zaldetra.studio.lv.dialogs.fontdialog;

import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LVSImagePanel extends JPanel {

	protected ImageIcon m_pressedIcon;
	protected ImageIcon m_notPressedIcon;
	protected ImageIcon m_rollOverIcon;
	/**
	 * Starts unpressed, matching the normal icon the label is created with.
	 */
	boolean m_bPressed = false;
	protected JLabel m_imageLbl;

	public LVSImagePanel(String szPressedIconPath, String szNotPressedIconPath, String szRollOverIconPath, JFrame frame) {
		setLayout(new BorderLayout());
		setVisible(true);
		// The state flips on mousePressed, so it is already updated when a mouseClicked handler on
		// the same panel runs.
		addMouseListener(new ImagePressed());
		m_pressedIcon = LVSResourceManager.instance(Integer.toString(frame.hashCode())).createImageIcon(szPressedIconPath, "save icon");
		m_notPressedIcon = LVSResourceManager.instance(Integer.toString(frame.hashCode())).createImageIcon(szNotPressedIconPath, "save icon");
		m_rollOverIcon = LVSResourceManager.instance(Integer.toString(frame.hashCode())).createImageIcon(szRollOverIconPath, "roll over icon");
		m_imageLbl = new JLabel(m_notPressedIcon);
		add(m_imageLbl, BorderLayout.CENTER);
	}

	public class ImagePressed extends MouseAdapter {

		public void mousePressed(MouseEvent e) {
			// A press on a pressed toggle releases it and shows the normal icon, not the rollover
			// one, even though the pointer is still over the panel.
			if (m_bPressed) {
				m_bPressed = false;
				m_imageLbl.setIcon(m_notPressedIcon);
			} else {
				m_bPressed = true;
				m_imageLbl.setIcon(m_pressedIcon);
			}

		}

		public void mouseEntered(MouseEvent e) {
			// A pressed toggle keeps its icon on hover; an unpressed one shows the rollover icon
			// until mouseExited restores the normal icon.
			if (m_bPressed == false) {
				m_imageLbl.setIcon(m_rollOverIcon);
			}
		}

		public void mouseExited(MouseEvent e) {
			if (m_bPressed == false) {
				m_imageLbl.setIcon(m_notPressedIcon);
			}
		}
	}

	public boolean isPressed() {
		return m_bPressed;
	}

	public void setPressed() {
		m_bPressed = true;
		m_imageLbl.setIcon(m_pressedIcon);
	}

	public void setUnpressed() {
		m_bPressed = false;
		m_imageLbl.setIcon(m_notPressedIcon);
	}
}
