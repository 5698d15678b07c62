/*
 * A modal dialog for editing a cell block's style: a list of four cell types switches a CardLayout
 * between the matching format panels, and two check boxes carry the protected and first-page-only
 * flags. Callers first push values in through the setters, calling setCellType before
 * setAttributesMap because the latter picks the panel to fill from the stored cell type. They read
 * the getters back after okPressed. okPressed copies the check boxes and list selection into the
 * fields and replaces the attribute table with what the selected panel reports.
 */
package com.zaldetra.studio.lv.dialogs.blockstyledialog;

import com.zaldetra.studio.lv.dialogs.base2pandialog.LVSBase2PanDialog;
import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridLayout;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class LVSBlockStyleDialog extends LVSBase2PanDialog
{
	/**
	 * List index 0 to 3 stands for Label, Number, Date and Time, in that order. The same order is
	 * used in the listener, in setCellType, in fillAttributesMap and in okPressed, so the formats
	 * array must keep it.
	 */
	JList m_cellTypeList;
	JLabel m_cellTypeLbl = new JLabel();
	JCheckBox m_protectedChkBox = new JCheckBox();
	JCheckBox m_firstPageChkBox = new JCheckBox();
	/**
	 * These three fields hold committed values. They change from the UI only in okPressed, and
	 * m_cellType stays -1 until setCellType or okPressed assigns it.
	 */
	protected boolean m_protected = false;
	protected boolean m_firstPageOnly = false;
	protected int m_cellType = -1;
	JPanel m_formatPanel;
	
	/**
	 * Field initializers run after the superclass constructor returns and before the constructor
	 * body, so the panels exist before setEditPanel adds them as cards.
	 */
	LVSLabelPanel m_lblPanel = new LVSLabelPanel(getFrame());
	LVSNumberPanel m_numPanel = new LVSNumberPanel(getFrame());
	LVSDatePanel m_datePanel = new LVSDatePanel(getFrame());
	LVSTimePanel m_timePanel = new LVSTimePanel(getFrame());
	// Holds the "internal" presentation of the attributes while the dialog is open.
	protected Hashtable m_attributesTable = new Hashtable();	
	
	/**
	 * Card names; the same strings register the cards and are passed to CardLayout.show, so they
	 * must match exactly.
	 */
	static final String LABEL_TYPE = "Label";
	static final String NUMBER_TYPE = "Number";
	static final String DATE_TYPE = "Date";
	static final String TIME_TYPE = "Time";
	
	public LVSBlockStyleDialog(JFrame parent)
	{
		// Strings come from a resource manager instance keyed by the parent frame's hash code as
		// text.
		super(parent,
			  LVSResourceManager.instance(Integer.toString(
			  parent.hashCode())).getString("BlockStyleDialog.title"), true);
  		setHelpTopic("LveFormatCellsWindow");
  		// m_cellTypeList is created here, so any setter that touches it, such as setCellType, only
  		// works after the constructor has run this.
  		setEditPanel();
		setButtons();
		setDialogSize();
	} 

	private void setEditPanel()
	{
		// Creates cards
		m_formatPanel = new JPanel();
		m_formatPanel.setLayout(new CardLayout());
		m_formatPanel.add(m_lblPanel, LABEL_TYPE);
		m_formatPanel.add(m_numPanel, NUMBER_TYPE);
		m_formatPanel.add(m_datePanel,DATE_TYPE );
		m_formatPanel.add(m_timePanel,TIME_TYPE );

		// Cell Type
		String szCellType = LVSResourceManager.instance(Integer.toString(
				getFrame().hashCode())).getString("BlockStyleDialog.CellTypeLabel");
		m_cellTypeLbl.setText(szCellType);
		String[] formats = new String[4];
		formats[0] = LVSResourceManager.instance(Integer.toString(
				getFrame().hashCode())).getString("BlockStyleDialog.FormatsListLabel");
		formats[1] = LVSResourceManager.instance(Integer.toString(
				getFrame().hashCode())).getString("BlockStyleDialog.FormatsListNumber");
		formats[2] = LVSResourceManager.instance(Integer.toString(
				getFrame().hashCode())).getString("BlockStyleDialog.FormatsListDate");
		formats[3] = LVSResourceManager.instance(Integer.toString(
				getFrame().hashCode())).getString("BlockStyleDialog.FormatsListTime");
		m_cellTypeList = new JList(formats);
		ListSelectionListener itemLst = new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// With no selection, getSelectedIndex returns -1, which falls to the default
				// branch and shows the Label card.
				int index = m_cellTypeList.getSelectedIndex();
				String panelId = null;
				switch (index)
				{
					case 1:
						{
							panelId = NUMBER_TYPE;
							break;
						}
					case 2:
						{
							panelId = DATE_TYPE;
							break;
						}
					case 3:
						{
							panelId = TIME_TYPE;
							break;
						}
					// Currently, the label panel is associated with the default option (0)
					default:
						{
							panelId = LABEL_TYPE;
						}
				}
				
				CardLayout cl = (CardLayout)(m_formatPanel.getLayout());
				cl.show(m_formatPanel, panelId);
					
			}
		};
		m_cellTypeList.addListSelectionListener(itemLst);
		// Set after the listener is attached so the selection event runs it and the Label card is
		// explicitly shown.
		m_cellTypeList.setSelectedIndex(0); // Sets default value
		JPanel panelList = new JPanel();
		panelList.setLayout(new BorderLayout());
		panelList.add(m_cellTypeLbl, BorderLayout.NORTH);
		panelList.add(m_cellTypeList, BorderLayout.SOUTH);

		// Check Boxes
		String protectedLabel = LVSResourceManager.instance(Integer.toString(
				getFrame().hashCode())).getString("BlockStyleDialog.ProtectedLabel");
		m_protectedChkBox.setText(protectedLabel);
		String firstPageLabel = LVSResourceManager.instance(Integer.toString(
				getFrame().hashCode())).getString("BlockStyleDialog.FirstPageLabel");
		m_firstPageChkBox.setText(firstPageLabel);
		JPanel panelCheckBoxes = new JPanel();
		// Two rows, one column: one check box per row.
		panelCheckBoxes.setLayout(new GridLayout(2,1));
		panelCheckBoxes.add(m_protectedChkBox);
		panelCheckBoxes.add(m_firstPageChkBox);
		
		// Left Panel
		JPanel panelLeft = new JPanel();
		panelLeft.setLayout(new BorderLayout());
		panelLeft.add(panelList, BorderLayout.NORTH);
		panelLeft.add(panelCheckBoxes, BorderLayout.SOUTH);

		// Builds dialog's main panel
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setHgap(10);
		m_firstPanel.setLayout(borderLayout);
		m_firstPanel.add(panelLeft, BorderLayout.WEST);
		m_firstPanel.add(m_formatPanel, BorderLayout.EAST);
	}

	/**
	 * Creates its own new JFrame as the parent, so resources are looked up under that frame's hash
	 * code.
	 */
	public LVSBlockStyleDialog()
	{
		this(new JFrame());
	}

	public LVSBlockStyleDialog(String sTitle)
	{
		this();
		setTitle(sTitle);
	}

	public void setVisible(boolean b)
	{
		// The position is reset to 50,50 every time the dialog is shown, not only the first time.
		if(b)
	    	setLocation(50,50);
		super.setVisible(b);
	}

	/************************************************/
	/** <em>Shows the dialog with sample values</em>	*/
	/************************************************/
	public static void main(String[] args)
	{
		LVSBlockStyleDialog blockStyleDlg = new LVSBlockStyleDialog(new JFrame());
		blockStyleDlg.setProtected(true);
		// The cell type is set before the map so that setAttributesMap routes the map to the
		// number panel.
		blockStyleDlg.setCellType(LVSBlockStyleAttributes.NUMBER_TYPE);
		Hashtable attributesMap = new Hashtable();
		attributesMap.put(LVSBlockStyleAttributes.FORMAT_NUMBER,LVSBlockStyleAttributes.PERCENT);
		blockStyleDlg.setAttributesMap(attributesMap);
		blockStyleDlg.setVisible(true);
	}
	public boolean getProtected()
	{
		return m_protected;
	}

	public void setProtected(boolean bProtected)
	{
		m_protected = bProtected;
		// Only true changes the check box; passing false updates the field and leaves the check
		// box's current state as it is.
		if (bProtected)
		{
			m_protectedChkBox.setSelected(true);
		}
	}

	public boolean getFirstPageOnly()
	{
		return m_firstPageOnly;
	}

	public void setFirstPageOnly(boolean bFirstPageOnly)
	{
		m_firstPageOnly = bFirstPageOnly;
		if (bFirstPageOnly)
		{
			m_firstPageChkBox.setSelected(true);
		}
	}

	public int getCellType()
	{
		return m_cellType;
	}
	
	/**
	 * A value matching none of the four constants is still stored, but the list selection and the
	 * visible card stay as they were.
	 */
	public void setCellType(int nCellType)
	{
		m_cellType = nCellType;
		if (nCellType == LVSBlockStyleAttributes.LABEL_TYPE)
		{
			m_cellTypeList.setSelectedIndex(0);
		}
		else if (nCellType == LVSBlockStyleAttributes.NUMBER_TYPE)
		{
			m_cellTypeList.setSelectedIndex(1);
		}
		else if (nCellType == LVSBlockStyleAttributes.DATE_TYPE)
		{
			m_cellTypeList.setSelectedIndex(2);
		}
		else if (nCellType == LVSBlockStyleAttributes.TIME_TYPE)
		{
			m_cellTypeList.setSelectedIndex(3);
		}
	}

	public Hashtable getAttributesMap()
	{
		return m_attributesTable;
	}
	
	/**
	 * The panel is chosen by m_cellType, not by the list selection. With m_cellType still -1, for
	 * example, the map is stored but no panel is filled.
	 */
	public void setAttributesMap(Hashtable map)
	{
		m_attributesTable = map;
		if (m_cellType == LVSBlockStyleAttributes.LABEL_TYPE)
		{
			m_lblPanel.fillsUIFromAttributes(map);
		}
		else if (m_cellType == LVSBlockStyleAttributes.NUMBER_TYPE)
		{
			m_numPanel.fillsUIFromAttributes(map);
		}
		else if (m_cellType == LVSBlockStyleAttributes.DATE_TYPE)
		{
			m_datePanel.fillsUIFromAttributes(map);
		}
		else if (m_cellType == LVSBlockStyleAttributes.TIME_TYPE)
		{
			m_timePanel.fillsUIFromAttributes(map);
		}
	}
	
	/**
	 * The selected index is mapped to a card name exactly as the selection listener does. The
	 * stored table is then replaced by the table the matching panel builds, so values put in
	 * through setAttributesMap are not merged.
	 */
	protected void fillAttributesMap()
	{
		int index = m_cellTypeList.getSelectedIndex();
		String panelId = null;
		switch (index)
		{
			case 1:
				{
					panelId = NUMBER_TYPE;
					break;
				}
			case 2:
				{
					panelId = DATE_TYPE;
					break;
				}
			case 3:
				{
					panelId = TIME_TYPE;
					break;
				}
			// Currently, the label panel is associated with the default option (0)
			default:
				{
					panelId = LABEL_TYPE;
				}
		}

		if (panelId.equals(LABEL_TYPE))
		{
			m_attributesTable = m_lblPanel.fillsAttributesFromUI();
		}
		else if (panelId.equals(NUMBER_TYPE))
		{
			m_attributesTable = m_numPanel.fillsAttributesFromUI();
		}
		else if (panelId.equals(DATE_TYPE))
		{
			m_attributesTable = m_datePanel.fillsAttributesFromUI();
		}
		else if (panelId.equals(TIME_TYPE))
		{
			m_attributesTable = m_timePanel.fillsAttributesFromUI();
		}
	}
	
	/*****************************************************/
	/** <em>Performs tasks that are only called if</em> 	*/
	/** <em>the OK button was pressed</em>				*/
	/*****************************************************/
	public void okPressed()
	{
		// m_option is not declared here, so it is inherited; it records that the dialog ended
		// through OK.
		m_option = JOptionPane.OK_OPTION;

		m_protected = false;
		if (m_protectedChkBox.isSelected())
		{
			m_protected = true;
		}
		
		m_firstPageOnly = false;
		if (m_firstPageChkBox.isSelected())
		{
			m_firstPageOnly = true;
		}

		// An index of -1 matches no branch, so m_cellType keeps its previous value.
		int index = m_cellTypeList.getSelectedIndex();
		if (index == 0)
		{
			m_cellType = LVSBlockStyleAttributes.LABEL_TYPE;
		}
		else if (index == 1)
		{
			m_cellType = LVSBlockStyleAttributes.NUMBER_TYPE;
		}
		else if (index == 2)
		{
			m_cellType = LVSBlockStyleAttributes.DATE_TYPE;
		}
		else if (index == 3)
		{
			m_cellType = LVSBlockStyleAttributes.TIME_TYPE;
		}
		
		// Runs after the cell type is read and uses the same list selection, so the attributes
		// always come from the panel for the type just committed.
		fillAttributesMap();

		// The dialog is hidden, not disposed, so callers can still read the committed values
		// through the getters.
		setVisible(false);
	}
}
