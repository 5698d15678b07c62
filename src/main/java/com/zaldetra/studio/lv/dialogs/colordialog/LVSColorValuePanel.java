package com.zaldetra.studio.lv.dialogs.colordialog;

import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel RVB affichant la nouvelle couleur et ses composantes.
 */

public class LVSColorValuePanel extends JPanel {

	/** Nouvelle couleur sélectionnée. */
	protected Color m_newColor = Color.magenta;
	
	/** Couleur de la police du texte du panel. */
	protected final static Color TEXT_COLOR = new Color(69, 80, 159);
	
	/**
	 * Constructeur. Construit le titre le panel et la classe
	 * qui va dessiner et gérer les valeurs RVB.
	 * 
	 * @param frame Fenêtre parent permettant de récupérer les
	 * chaînes de caractères.
	 */
	public LVSColorValuePanel(JFrame frame) {
	
		this.setLayout(new BorderLayout());
		this.setVisible(true);
		this.setOpaque(false);
		
		JLabel labelColorValue = new JLabel();
		labelColorValue.setText(LVSResourceManager.instance(Integer.toString(frame.hashCode())).getString("ColorDialog." + "NewColorValue"));	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		labelColorValue.setForeground(TEXT_COLOR);
		LVSRGBPanel panelRGB = new LVSRGBPanel();
		panelRGB.setPreferredSize(new Dimension(labelColorValue.getPreferredSize().width, 70));
		
		this.add(labelColorValue, BorderLayout.NORTH);
		this.add(panelRGB, BorderLayout.SOUTH);		
	}
	
	/**
	 * Définit la couleur à représenter par le panel.
	 * 
	 * @param clNew Nouvelle couleur.
	 */
	public void setNewColor(Color clNew) {
		
		m_newColor = clNew;
		repaint();
	}	
	
	//TODO génération de valeurs automatique RGB, HSV...etc!



	/**
	 * Dessin des valeurs RGB de la nouvelle couleur.
	 */
	class LVSRGBPanel extends JPanel {
		
		/** 
		 * Redéfinition de la méthode. Dessine la chaîne représentant les
		 * valeurs des composantes de rouge, vert et bleu de la nouvelle couleur.
		 */
		public void paint(Graphics g) {
			
			g.setColor(LVSColorValuePanel.TEXT_COLOR);
						
			int red = m_newColor.getRed();
			String szRed = new String("R : " + (new Integer(red)).toString()); //$NON-NLS-1$
			
			int green = m_newColor.getGreen();		
			String szGreen = new String("G : " + (new Integer(green)).toString());   //$NON-NLS-1$
			
			int blue = m_newColor.getBlue();
			String szBlue = new String("B : " + (new Integer(blue)).toString());   //$NON-NLS-1$
			
			g.drawString(szRed, 0, 15); 
			g.drawString(szGreen, 0, 30); 
			g.drawString(szBlue, 0, 45); 
		}
	}
}
