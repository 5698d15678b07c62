package com.zaldetra.studio.lv.dialogs.colordialog;

import com.zaldetra.studio.lv.dialogs.base2pandialog.LVSBase2PanDialog;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Permet de sélectionner une couleur. Deux mode permettent d'ouvrir la fenêtre,
 * en sélection de couleur de fond ou de texte. 
 */
public class LVSColorDialog extends LVSBase2PanDialog implements LVSColorChangedListener, LVSBkFgListener {

	/** Couleur de fond actuelle de l'objet graphique sélectionné */
	protected Color m_bkColor;
	/** 
	 * Couleur de texte actuelle de l'objet graphique sélectionné.
	 * Ce membre ne peut être null comme pour
	 * la couleur de fond car la fenêtre de préférence conditionnelle indique que la transparence pour 
	 * cette partie devrait toujours être null (puisque le texte doit forcément avoir une couleur et
	 * ne peut être transparent). Il n'est donc pas nécessaire de gérer un cas où la couleur de texte
	 * sélectionnée peut être nulle.
	 */
	protected Color m_fgColor;
	/**
	 * Sixteen preset colors fill the two-row grid of eight built in setEditPanel. GridLayout keeps
	 * two rows, so adding buttons widens the rows instead.
	 */
	LVSColoredButton[] arrayColoredButtons = {
			new LVSColoredButton(10,10, new Color(255,0,255), new Color(213,137,230)),
			new LVSColoredButton(10,10, new Color(0,0,255), new Color(95,100,236)),
			new LVSColoredButton(10,10, new Color(0,255,255), new Color(146,216,226)),
			new LVSColoredButton(10,10, new Color(0,255,0), new Color(146,216,164)),
			new LVSColoredButton(10,10, new Color(255,255,0), new Color(213,221,146)),
			new LVSColoredButton(10,10, new Color(255,0,0), new Color(226,100,106)),
			new LVSColoredButton(10,10, Color.lightGray, new Color(194,202,211)),
			new LVSColoredButton(10,10, new Color(128,128,128), new Color(177,186,195)),		
			new LVSColoredButton(10,10, new Color(128,0,128), new Color(183,174,204)),
			new LVSColoredButton(10,10, new Color(00,00,128), new Color(157,167,200)),	
			new LVSColoredButton(10,10, new Color(00,128,128), new Color(95,166,172)),
			new LVSColoredButton(10,10, new Color(0,128,0), new Color(193,203,218)),
			new LVSColoredButton(10,10, new Color(128,128,0), new Color(183,193,185)),
			new LVSColoredButton(10,10, new Color(128,0,0), new Color(181,166,176)),			
			new LVSColoredButton(10,10, new Color(0,0,0), new Color(95,101,107)),
			new LVSColoredButton(10,10, new Color(255,255,255), new Color(193,203,218)),
			};
	
	/** Check box de sélection de couleur transparente. */ 
	JCheckBox m_transparentChkBox = new JCheckBox();
	/** Button pour afficher le panel de conditionnement de couleur */
	JButton m_advancedButton = new JButton();
	
	/** Panel de la palette de couleur. */
	LVSPalettePanel m_colorPalette = new LVSPalettePanel();
	/** Panel de conditionnement de couleur. */
	LVSConditionnalColorPanel m_conditionnalColorPanel = new LVSConditionnalColorPanel(getFrame());
	/** Panel pour visualiser la nouvelle couleur. */
	LVSSelectionPanel m_selectionPanel = new LVSSelectionPanel(getFrame());
	/** Permet de visualiser les informations de couleur liées à la nouvelle couleur. */
	LVSColorValuePanel m_colorValuePanel = new LVSColorValuePanel(getFrame());
	/** Panel de sélection du fond ou du texte. */
	LVSBkFgPanel m_bkFgPanel = new LVSBkFgPanel(this);
	/** Panel de prévisualisation du texte et de l'objet avec le fond et le texte. */
	LVSPreviewPanel m_previewPanel = new LVSPreviewPanel(getFrame());
	
	/** Etat du dialog correspondant si l'utilisateur a cliqué sur le bouton texte ou 'fond'. */
	protected int m_dialogState = FOREGROUND_TYPE;	
	/** Permet de savoir s'il une condition de couleur contient une condition ou pas. */
	protected String m_conditionType = new String();
	/** Permet de savoir s'il y a une valeur à une condition de couleur ou pas. */	
	protected String m_conditionValue = new String();
	
	
	/** Couleur de fond initiale de l'objet graphique sélectionné. */
	private Color m_initalBkColor;	
	/** Couleur de texte initiale de l'objet graphique sélectionné. */
	private Color m_initalFgColor;

	/** Permet de savoir si une transparence de fond a été sélectionnée. */
	protected boolean m_bBkTransparent = false;	
	/** Permet de savoir si une transparence pour le texte a été sélectionnée. */
	protected boolean m_bFgTransparent = false;
	
	/** Valeur pour indiquer que l'utilisateur veut sélectionner une couleur de texte. */
	public static int FOREGROUND_TYPE = 0;
	/** Valeur pour indiquer que l'utilisateur veut sélectionner une couleur de fond. */
	public static  int BACKGROUND_TYPE = 1;
	
	/** Permet de savoir si le panel de conditionnement de la couleur est affiché. */
	boolean m_conditionnalShown = false;


	/**
	 * Constructeur. Paramétrage de l'aspect graphique de la fenêtre.
	 * 
	 * @param parent Fenêtre parent de la fenêtre qui est construite.
	 * @param bkColor Couleur de fond actuelle de l'objet graphique sélectionné (null si transparent).
	 * @param fgColor Couleur de texte actuelle de l'objet graphique sélectionné (null si transparent).
	 */
	public LVSColorDialog(JFrame parent, Color bkColor, Color fgColor) {

		// The parent's hashCode keys the resource lookup, so parent must not be null. Field
		// initializers, including the getFrame() calls, run after this super call returns.
		super(parent, LVSResourceManager.instance(Integer.toString(parent.hashCode())).getString("ColorDialog." + "title"), true);	
		
		setHelpTopic("LveColorWindow");

		// A null color means transparent. The working color falls back to white or black so the
		// preview always has something to draw, and the flag below records the transparency.
		m_initalBkColor = m_bkColor = (bkColor != null) ? (bkColor) : (Color.white);
		m_initalFgColor = m_fgColor = (fgColor != null) ? (fgColor) : (Color.black);
		
		m_bBkTransparent = (bkColor == null) ? (true) : (false);
		m_bFgTransparent = (fgColor == null) ? (true) : (false);
						
		// The panels are filled with foreground values because the dialog starts in foreground
		// mode.
		setEditPanel(m_bkColor, m_fgColor);	
		setButtons();
		setDialogSize();
		for (int i = 0; i < arrayColoredButtons.length; i++) setColorButtonListener(arrayColoredButtons[i]);

		// The single checkbox is shared by both modes, so it is set from the flag of the active
		// mode.
		if (m_dialogState == LVSColorDialog.FOREGROUND_TYPE)
			updateTransparent(m_bFgTransparent);
		else
			updateTransparent(m_bBkTransparent);
	}
	

	/**
	 * Gère la sélection d'une des couleurs de la palette couleur.
	 * Ajoute la couleur au panel de nouvelle sélection et met à
	 * jour les valeurs RGB et leur représentation en tant que chaîne
	 * de caractères.
	 * 
	 * @param coloredButton Bouton qui a été appuyé pour récupérer sa couleur.
	 */
	private void setColorButtonListener(LVSColoredButton coloredButton) {

		ActionListener colorButtonLst = new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// Picking a preset clears transparency for the active mode first, so the color is
				// applied and the checkbox is unticked.
				updateTransparent(false);			
				updateSelectionPanel(coloredButton.getColor());
				updatePreviewPanel(coloredButton.getColor());
			}
		};
		coloredButton.addActionListener(colorButtonLst);
	}
	
	/**
	 * Positionne les différents composants graphiques de la fenêtre et les configurent.
	 * 
	 * @param bkColor Couleur de fond actuelle de l'objet graphique sélectionné.
	 * @param fgColor Couleur de texte actuelle de l'objet graphique sélectionné.
	 */
	private void setEditPanel(Color bkColor, Color fgColor) {	

		//Paramètre de couleur du panel de prévisualisation
		m_previewPanel.setForegroundColor(m_initalFgColor);
		m_previewPanel.setBackgroundColor(m_initalBkColor);		
		//Layout pour le fond et texte
		BorderLayout previewBorderLayout = new BorderLayout();
		previewBorderLayout.setHgap(10);
		
		//Composant pour les informations de fond et texte
		JPanel panelBkFgPreview = new JPanel();
		panelBkFgPreview.setLayout(previewBorderLayout);
		panelBkFgPreview.add(m_bkFgPanel, BorderLayout.WEST);
		panelBkFgPreview.add(m_previewPanel, BorderLayout.CENTER);
		// The blank label only adds fixed padding on the east side of the preview row.
		panelBkFgPreview.add(new JLabel("                    "), BorderLayout.EAST);   //$NON-NLS-1$
		
		//Traitements de couleurs
		GridLayout gridColButtons = new GridLayout(2, 8);
		gridColButtons.setHgap(3);
		gridColButtons.setVgap(3);
		JPanel panelColoredButtons = new JPanel();
		panelColoredButtons.setLayout(gridColButtons);
		panelColoredButtons.setBorder(new EmptyBorder(8, 3, 6, 3));

		for (int i = 0; i < arrayColoredButtons.length; i++) {
			arrayColoredButtons[i].setPreferredSize(new Dimension(12,12));
			panelColoredButtons.add(arrayColoredButtons[i]);
		}
		
		// The selection and value panels start with the foreground color to match the initial
		// foreground mode. buttonChanged swaps them when the mode changes.
		m_selectionPanel.setCurrentColor(m_initalFgColor);
		m_selectionPanel.setNewColor(m_initalFgColor);
		//Panel comprenant le panel de selection et les couleurs pré-définies.
		BorderLayout layoutColorButtons = new BorderLayout();
		layoutColorButtons.setHgap(10);
		JPanel panelColButSelection = new JPanel();
		panelColButSelection.setLayout(layoutColorButtons);
		panelColButSelection.add(panelColoredButtons, BorderLayout.WEST);
		panelColButSelection.add(m_selectionPanel, BorderLayout.CENTER);	
		
		m_transparentChkBox.setText(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("ColorDialog." + "Transparent"));	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		m_transparentChkBox.addActionListener(new TransparentPressed());
		JPanel panelTransparent = new JPanel();
		panelTransparent.setLayout(new GridLayout(1, 1));
		panelTransparent.setBorder(new EmptyBorder(0, 5, 0, 0));
		panelTransparent.add(m_transparentChkBox);
		
		//Comprenant les couleurs sélectionnées et pré-définies puis les bouteurs de checkbox
		JPanel panelColButTransp = new JPanel();		
		panelColButTransp.setLayout(new BorderLayout());
		panelColButTransp.add(panelColButSelection, BorderLayout.NORTH);
		panelColButTransp.add(panelTransparent, BorderLayout.CENTER);
		
		m_colorValuePanel.setNewColor(m_initalFgColor);
		
		// m_conditionnalShown is false during construction, so this shows the 'Advanced' text and
		// the conditional panel below is not added. showConditionalPanel adds it on demand.
		if (m_conditionnalShown)
			m_advancedButton.setText(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("ColorDialog." + "AdvancedClose"));	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		else
			m_advancedButton.setText(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("ColorDialog." + "Advanced"));	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ActionListener advLst = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showConditionalPanel();
			}
		};
		m_advancedButton.addActionListener(advLst);
		JPanel panelColValAdvanced = new JPanel();
		panelColValAdvanced.setLayout(new BorderLayout());
		panelColValAdvanced.add(m_colorValuePanel, BorderLayout.NORTH);
		panelColValAdvanced.add(m_advancedButton, BorderLayout.SOUTH);
		
		m_colorPalette.addColorChangedListener(this);
		JPanel panelPaletteAdvanced = new JPanel();
		panelPaletteAdvanced.setLayout(new BorderLayout());
		panelPaletteAdvanced.add(m_colorPalette, BorderLayout.WEST);
		panelPaletteAdvanced.add(panelColValAdvanced, BorderLayout.CENTER);	
		
		
		//Panel effectué
		JPanel panelColorSelection = new JPanel();
		panelColorSelection.setLayout(new BorderLayout());
		panelColorSelection.add(panelBkFgPreview, BorderLayout.NORTH);
		panelColorSelection.add(panelColButTransp, BorderLayout.CENTER);
		panelColorSelection.add(panelPaletteAdvanced, BorderLayout.SOUTH);
		
		m_firstPanel.setLayout(new BorderLayout());
		m_firstPanel.add(panelColorSelection, BorderLayout.NORTH);
		if (m_conditionnalShown)
			m_firstPanel.add(m_conditionnalColorPanel, BorderLayout.SOUTH);
	}
	

	/**
	 * Affiche/masque le panel de préférence conditionnelle.
	 * 
	 * Remplace le texte du bouot du bouton avancé ('masquer' ou 'avancé').
	 */
	protected void showConditionalPanel() {
		// Each call toggles. The panel is added to or removed from the south slot, then the size
		// is recomputed and the layout revalidated so the dialog grows or shrinks with it.
		m_conditionnalShown = !m_conditionnalShown;
		if (m_conditionnalShown) {
			m_firstPanel.add(m_conditionnalColorPanel, BorderLayout.SOUTH);
			m_advancedButton.setText(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("ColorDialog." + "AdvancedClose"));	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else {
			m_firstPanel.remove(m_conditionnalColorPanel);
			m_advancedButton.setText(LVSResourceManager.instance(Integer.toString(getFrame().hashCode())).getString("ColorDialog." + "Advanced"));	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		
		setDialogSize();
		validate();
		repaint();
	}
	
	/**
	 * Redéfinition de la méthode parente. Choglement position de la fenêtre.
	 * 
	 * @param b Visible ou pas.
	 */
	public void setVisible(boolean b) {
		
		if (b) {
			// Every time it is shown, the dialog is moved to 50, 50, overriding any earlier
			// setLocation.
			setLocation(50, 50);
		}
		super.setVisible(b);
	}
	
	
	public static void main(String[] args) {
        // This is a standalone launcher. It opens the dialog with sample condition values and
        // prints the condition value once show returns.
        LVSColorDialog colorDialog = new LVSColorDialog(new JFrame(), Color.white, Color.black);
        colorDialog.setColorConditionType("strinG");
        colorDialog.setConditionValue(">=");
        colorDialog.setOpenTypeDialog(LVSColorDialog.FOREGROUND_TYPE);
        colorDialog.show();
        
        String szValue = colorDialog.getConditionValue();
        System.out.println(szValue);
	}



	/**
	 * Définit quel bouton (texte ou fond) représente l'action en cours par défaut.
	 * 
	 * @param type Peut être 'LVSColorDialog.BACKGROUND_TYPE' ou 'LVSColorDialog.FOREGROUND_TYPE'.
	 */
	public void setOpenTypeDialog(int type) {
		// This goes through the panel so that buttonChanged runs and m_dialogState, the selection
		// panels and the checkbox all follow the new mode.
		m_bkFgPanel.setCurrentSelection(type);
	}
	
	/**
	 * Retourne la couleur du texte nouvellement sélectionnée. Retourne null
	 * si la transparent est cochée.
	 * 
	 * @return Couleur du texte nouvellement sélectionnée.
	 */
	public Color getSelectedForegroundColor() {
		// The stored color stays non-null while transparent, so transparency is only seen as null
		// through this method, not through the field.
		return ((isFgTransparent()) ? (null) : (m_fgColor));
	}

	/** 
	 * Retourne la couleur du fond nouvellement sélectionnée. Retourne null
	 * si la transparent est cochée.
	 * 
	 * @return Couleur du fond nouvellement sélectionnée.
	 */
	public Color getSelectedBackgroundColor() {
		return ((isBkTransparent()) ? (null) : (m_bkColor));
	}
	
	/**
	 * Retourne l'option correspondant au bouton sur lequel l'utilisateur
	 * a appuyé ('OK' ou 'Annuler').
	 * 
	 * @return la constante correspondante à l'appui sur un bouton.
	 */
	public int getOption() {
		return m_option;
	}	

	/**
	 * Initialise le type de condition de couleur à sélectionner s'il y a lieu.
	 * 
	 * @param szConditionType Contient le type de condition, peut être vide si aucune condition.
	 */
	public void setColorConditionType(String szConditionType) {
		m_conditionType = szConditionType;
		// The type is stored as given and also pushed to the conditional panel. okPressed later
		// replaces it with what that panel holds.
		m_conditionnalColorPanel.setColorConditionType(szConditionType);
	}
	
	/**
	 * Retourne le type de la condition de couleur si elle existe, vide sinon.
	 * 
	 * @return Type de la condition de couleur ou chaîne vide sinon.
	 */
	public String getColorConditionType() {
		return m_conditionType;
	}
	
	/**
	 * Initialise la valeur de la condition à sélectionner s'il y a lieu.
	 * 
	 * @param szConditionValue Valeur de la condition.
	 */
	public void setConditionValue(String szConditionValue) {
		// An empty value is ignored and leaves the panel hidden. A non-empty value clicks the
		// advanced button, which toggles the panel, so a second non-empty call hides it again. A
		// null value throws.
		if (szConditionValue.length() != 0) {
			m_advancedButton.doClick();
			m_conditionValue = szConditionValue;
			m_conditionnalColorPanel.setConditionValue(szConditionValue);
		}
	}
	
	/**
	 * Donne la valeur de la condition de la couleur ou vide si n'existe pas.
	 * 
	 * @return Valeur de la condition ou une chaîne vide.
	 */
	public String getConditionValue() {
		return m_conditionValue;
	}	

	/**
	 * Indique si le fond est transparent.
	 * 
	 * @return vrai si le fond est transparent, faux sinon.
	 */
	public boolean isBkTransparent() {
		return m_bBkTransparent;
	}	
	
	/**
	 * Indique si le texte est transparent.
	 * 
	 * @return vrai si le texte est transparent faux sinon.
	 */
	public boolean isFgTransparent() {
		return m_bFgTransparent;
	}
	
	/**
	 * Met à jour la case à cocher de sélection de couleur 'transparent'.
	 */
	protected void updateTransparent(boolean transparentState) {
		
	//TODO Tout ceci n'existerait pas si les composants (le bouton réinitialiser, la case transparent) étaient 
	//représenter par un panel spécifique au lieu d'être générés dans une fonction qui finalement représente
	//les deux boutons (fond et texte).
		if (m_dialogState == FOREGROUND_TYPE) {
			// Only the active mode's flag is written. The other mode keeps its own transparency
			// until it becomes active.
			m_bFgTransparent = transparentState;
			m_transparentChkBox.setSelected(transparentState);
		} else {
			m_bBkTransparent = transparentState;
			m_transparentChkBox.setSelected(transparentState);
		}
	}
	
	/**
	 * Modèle d'observateur. Sélection d'une nouvelle couleur dans la palette des couleurs.
	 * Met à jour les principaux panels pour visualiser cette nouvelle couleur.
	 */
	public void ColorChanged(LVSColorChangedEvent e) {
		
		// This follows the same order as the preset buttons: transparency is cleared for the
		// active mode before the palette color is applied.
		updateTransparent(false);
		updateSelectionPanel(m_colorPalette.getSelectedColor());
		updatePreviewPanel(m_colorPalette.getSelectedColor());
	}
	

	/**
	 * Mode pattern Observer. Méthode appelée en cas de changement de bouton sélectionné (background ou foreground).
	 * Met à jour les panels de sélection et de prévisualisation.
	 */	
	public void buttonChanged() {
		
		// The panel's selection is copied straight into m_dialogState, so FOREGROUND_BTN and
		// BACKGROUND_BTN must keep the same values as FOREGROUND_TYPE and BACKGROUND_TYPE, 0 and
		// 1.
		m_dialogState = m_bkFgPanel.getCurrentSelection();
		
		if (m_dialogState == LVSColorDialog.FOREGROUND_TYPE) {
			// Current shows the color the dialog opened with and new shows the working color, so
			// switching modes never loses an unsaved choice.
			m_selectionPanel.setCurrentColor(m_initalFgColor);
			m_selectionPanel.setNewColor(m_fgColor);
			m_colorValuePanel.setNewColor(m_fgColor);
			
			m_transparentChkBox.setSelected(m_bFgTransparent);
			
		} else {
			m_selectionPanel.setCurrentColor(m_initalBkColor);
			m_selectionPanel.setNewColor(m_bkColor);
			m_colorValuePanel.setNewColor(m_bkColor);
			
			m_transparentChkBox.setSelected(m_bBkTransparent);
		}	
	}

	/**
	 * Mise à jour du panel de sélection et des valeurs RVB de
	 * la couleur.
	 * 
	 * @param c Nouvelle couleur.
	 */
	protected void updateSelectionPanel(Color c) {
		
		m_selectionPanel.setNewColor(c);
		m_colorValuePanel.setNewColor(c);		
	}		
	
	/**
	 * Mise à jour du panel de prévisualisation et de la couleur
	 * de texte ou de fond en cours.
	 * 
	 * @param c Nouvelle couleur.
	 */
	protected void updatePreviewPanel(Color c) {
		
		if (m_dialogState == FOREGROUND_TYPE) {
			// Null means transparent. The stored color becomes the default black or white, while
			// the selection panel keeps the last chosen color for when transparency is unticked.
			if (c == null) {
				m_previewPanel.setForegroundColor(Color.black);
				m_fgColor = Color.black;
			}
			else {
				m_previewPanel.setForegroundColor(c);
				m_fgColor = c;
			}
		} else {
			if (c == null) {
				m_previewPanel.setBackgroundColor(Color.white);				
				m_bkColor = Color.white;				
			}
			else {
				m_previewPanel.setBackgroundColor(c);				
				m_bkColor = c;
			}
		}			
	}
	
	
	/**
	 * Redéfinition de la méthode.
	 */
	public void okPressed() {
	
		// The condition is read from the panel and then discarded if the panel is hidden, so
		// closing the advanced section before OK clears any condition.
		m_conditionType = m_conditionnalColorPanel.getColorConditionType();
		m_conditionValue = m_conditionnalColorPanel.getConditionValue();

		if (!m_conditionnalShown) {
			m_conditionType = "";	//$NON-NLS-1$
			m_conditionValue = "";	//$NON-NLS-1$
		}
			
		setVisible(false);
		super.okPressed();
	}
		
	/**
	 * Bouteur d'activité pour la case à cocher de transparence.
	 */		
	public class TransparentPressed implements ActionListener {
		
		public void actionPerformed(ActionEvent e) {

			if (m_dialogState == FOREGROUND_TYPE) {
				m_bFgTransparent = m_transparentChkBox.isSelected();
				// Unticking restores the selection panel's new color, since updatePreviewPanel
				// overwrote m_fgColor or m_bkColor with the default when transparency was ticked.
				updatePreviewPanel((m_bFgTransparent) ? (null) : (m_selectionPanel.getNewColor()));
			} else {
				m_bBkTransparent = m_transparentChkBox.isSelected();
				updatePreviewPanel((m_bBkTransparent) ? (null) : (m_selectionPanel.getNewColor()));
			}	
		}		
	}	
}
