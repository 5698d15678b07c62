package com.zaldetra.studio.lv.dialogs.colordialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Correspond au panel de boutons Background/Foreground.
 */

public class LVSBkFgPanel extends JPanel {

	/** Constante pour savoir si l'utilisateur clique sur le bouton 'foreground'. */
	public final static int FOREGROUND_BTN = 0;
	/** Constante pour savoir si l'utilisateur clique sur le bouton 'background'. */
	public final static int BACKGROUND_BTN = 1;
	
	/**
	 * Polygone correspondant au bouton 'foreground'. On ajoute le bouteur
	 * d'événement sur l'aire du polygone.
	 */	
	protected Polygon m_foreground;
	/**
	 * Polygone correspondant au bouton 'background'. On ajoute le bouteur
	 * d'événement sur l'aire du polygone.
	 */	
	protected Polygon m_background;
	/**
	 * Variable qui indique si l'utilisateur clique sur le bouton
	 * 'foreground' ou 'background'.
	 */
	protected int m_current = FOREGROUND_BTN;
	
	//Permet d'avertir la classe appelant qu'il y a eu un changement de bouton
	protected LVSBkFgListener m_listener;
	
	/** Police à utiliser pour la lettre 'T' du bouton */
	protected final static Font fontBold = new Font("Arial", Font.BOLD, 14);
	/** Couleur de la lettre 'T' du bouton */
	protected final static Color TEXT_COLOR = new Color(69, 80, 159);

	/**
	 * Constructeur. Ajout du bouteur d'événement et panel au panel principal.
	 * 
	 * @param lst Indique à quel auditeur avertir lors d'un changement de bouton.
	 */
	public LVSBkFgPanel(LVSBkFgListener lst) {

		// The listener is called on every press and on every setCurrentSelection, so it must not
		// be null.
		m_listener = lst;
		this.setLayout(new FlowLayout(FlowLayout.CENTER));	
		this.setVisible(true);
		this.setOpaque(false);
		this.addMouseListener(new ButtonPressed());

		// The base panel is child 0. mousePressed uses getComponent(0) to translate click
		// coordinates into its space.
		LVSBkFgBasePanel panelBkFG = new LVSBkFgBasePanel();
			
		// FlowLayout honours the preferred size, so the drawing works on 39 by 39: w / 3 is 13,
		// the foreground square spans 1 to 25, and the background L shape spans 13 to 39.
		panelBkFG.setPreferredSize(new Dimension(39,39));
		this.add(panelBkFG);		
	}


	/**
	 * Panel qui contient les boutons 'fond' et 'texte'.
	 */
	class LVSBkFgBasePanel extends JPanel {
		
		/**
		 * Dessine le bouton selon si l'on clique sur le bouton background
		 * ou foreground. Ce paunel redessine sa représentation.
		 * 
		 * @param g Objet permettant de dessiner.
		 */
		private void drawBkSelectedPanel(Graphics g) {
			
			int w = getSize().width;
			int h = getSize().height;
			
			g.setColor(Color.white);
			
			// Both polygons are rebuilt on each paint, so hit testing in mousePressed follows the
			// current size. The division truncates before doubling, so w = 41 gives 26, not 27.
			m_foreground = new Polygon();
			m_foreground.addPoint(1, 1);
			m_foreground.addPoint((w / 3) * 2 - 1, 1);
			m_foreground.addPoint((w / 3) * 2 - 1, (h / 3) * 2 - 1);
			m_foreground.addPoint(1, (h / 3) * 2 - 1);
			g.fillPolygon(m_foreground);
			
			g.setColor(TEXT_COLOR);		
			g.setFont(fontBold);						
			// The letter is drawn at a fixed position sized for the 39-pixel panel and does not
			// move with w or h.
			g.drawString("T", 9, 18); //$NON-NLS-1$

			g.setColor(Color.black);
			m_background = new Polygon();
			m_background.addPoint((w / 3) * 2, (h / 3));
			m_background.addPoint(w, (h / 3));
			m_background.addPoint(w, h);
			m_background.addPoint((w / 3), h);
			m_background.addPoint((w / 3), (h / 3) * 2);
			m_background.addPoint((w / 3) * 2, (h / 3) * 2);
			g.fillPolygon(m_background);
			
			g.setColor(Color.white);
			g.drawLine(((w / 3) * 2) + 1, (h / 3) + 1, w - 2, (h / 3) + 1);
			g.drawLine(w - 2 , (h / 3) + 2, w - 2, h - 2);
			g.drawLine(w - 2, h - 2, (w / 3) + 1, h - 2);
			g.drawLine((w / 3) + 1, h - 2, (w / 3) + 1,  (h / 3) * 2 + 1);
			
			g.setColor(Color.red);
			// The red outline marks the background shape as selected, while the foreground square
			// only gets a black frame here.
			g.drawLine((w / 3) * 2, (h / 3), w - 1, (h / 3));
			g.drawLine(w - 1 , (h / 3), w - 1, h - 1);
			g.drawLine(w - 1, h - 1, (w / 3), h - 1);
			g.drawLine((w / 3), h - 1, (w / 3), (h / 3) * 2);
			
			g.setColor(Color.black);
			g.drawRect(0, 0, (w / 3) * 2, (h / 3) * 2);

		}
		
		/**
		 * Dessine le bouton selon si l'on clique sur le bouton background
		 * ou foreground. Ce paunel redessine sa représentation.
		 * 
		 * @param g Objet permettant de dessiner.
		 */
		private void drawFgSelectedPanel(Graphics g) {
			
			int w = getSize().width;
			int h = getSize().height;
			
			g.setColor(Color.white);
			
			m_foreground = new Polygon();
			m_foreground.addPoint(1, 1);
			m_foreground.addPoint((w / 3) * 2 - 1, 1);
			m_foreground.addPoint((w / 3) * 2 - 1, (h / 3) * 2 - 1);
			m_foreground.addPoint(1, (h / 3) * 2 - 1);
			g.fillPolygon(m_foreground);
			
			g.setColor(TEXT_COLOR);		
			g.setFont(fontBold);						
			g.drawString("T", 9, 18); //$NON-NLS-1$

			g.setColor(Color.black);
			m_background = new Polygon();
			m_background.addPoint((w / 3) * 2, (h / 3));
			m_background.addPoint(w, (h / 3));
			m_background.addPoint(w, h);
			m_background.addPoint((w / 3), h);
			m_background.addPoint((w / 3), (h / 3) * 2);
			m_background.addPoint((w / 3) * 2, (h / 3) * 2);
			g.fillPolygon(m_background);
			
			g.setColor(Color.white);
			g.drawLine(((w / 3) * 2) + 1, (h / 3) + 1, w - 2, (h / 3) + 1);
			g.drawLine(w - 2 , (h / 3) + 2, w - 2, h - 2);
			g.drawLine(w - 2, h - 2, (w / 3) + 1, h - 2);
			g.drawLine((w / 3) + 1, h - 2, (w / 3) + 1,  (h / 3) * 2 + 1);
			
			g.setColor(Color.red);
			// Here the red frame goes on the foreground square instead, and the background shape
			// gets no red outline.
			g.drawRect(0, 0, (w / 3) * 2, (h / 3) * 2);			

		}
		
		/**
		 * Redéfinition de la méthode. Dessine le bouton si c'est le bouton
		 * background ou foreground qui est sélectionné.
		 */
		public void paint(Graphics g) {
			
			if (m_current == FOREGROUND_BTN)
				drawFgSelectedPanel(g);
			else
				drawBkSelectedPanel(g);
		}
	}
	
	/**
	 * Adapter correspondant au bouterur d'événement pour le changement de bouton.
	 */
	public class ButtonPressed extends MouseAdapter {
					
		/** 
		 * Redéfinition de la méthode. Avertit de changer le panel de sélection et
		 * le panel preview.
		 */
		public void mousePressed(MouseEvent e) {

			// The mouse listener sits on the outer panel, so the click is shifted by the child's
			// offset to match the polygon coordinates.
			int x = e.getX() - getComponent(0).getX();
			int y = e.getY() - getComponent(0).getY();

			// Any point outside the foreground square, including the empty margin, selects
			// background.
			if (m_foreground.contains(x, y)) {
				// m_current is set before the listener runs because the listener reads it through
				// getCurrentSelection.
				m_current = FOREGROUND_BTN;
				repaint();
				m_listener.buttonChanged();
			} else {
				m_current = BACKGROUND_BTN;
				repaint();
				m_listener.buttonChanged();				
			}
		}
	}					

	
	/**
	 * Permet de savoir si le bouton sélectionné
	 * est 'foreground' ou 'background'. Retourne 'LVSBkFgPanel.FOREGROUND_BTN'
	 * pour foreground et 'LVSBkFgPanel.BACKGROUND_BTN' pour
	 * background.
	 * 
	 * @return le bouton en cours
	 */
	public int getCurrentSelection() {
		return m_current;	
	}
	
	/**
	 * Définit quel bouton est sélectionné dans le panel (foreground ou background).
	 * 
	 * @param selection 'LVSBkFgPanel.FOREGROUND_BTN' bouton foreground, 
	 * 'LVSBkFgPanel.BACKGROUND_BTN' bouton background.   
	 */
	public void setCurrentSelection(int selection) {
		// This is assigned before notifying for the same reason. The value is stored as given,
		// without checking that it is one of the two constants.
		m_current = selection;	
		m_listener.buttonChanged();
		repaint();
	}
}
