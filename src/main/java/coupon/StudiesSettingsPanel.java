package coupon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Studies tab. The study list is on the left and the selected study's settings are on the right.
 * Selecting a study sets SessionData.study and reloads its fields; Apply writes them back.
 */
@SuppressWarnings("unchecked")
public class StudiesSettingsPanel extends JPanel implements ActionListener {

	JComboBox comboCustomEthnicity;
	// MONEY
	JComboBox	comboCurrencies;
	public JTextField textMoneyToPay;
	// SITE LOCATION
	public JTextField	textSiteLocation;
	// CUSTOM FIELDS / ETHNICITIES
	public JTextField 	textCustomEthnicity;
	// MAX COUPONS
	public JTextField	textMaxCoupons;
	// STUDIES
	DefaultListModel   customListModel;
	/**
	 * The custom and ethnicity models share one JList, and the combo chooses which one it shows.
	 * Edits to the hidden model are kept while it is not shown.
	 */
	DefaultListModel   ethnicityListModel;
	DefaultListModel   studiesListModel;
	JList customEthnicityList;
	JList studiesList;
	JButton  buttonApply;
	JButton			buttonAdd;
	JButton			buttonRemove;
	JButton			buttonAddCustomEthnicity;
	/**
	 * The chosen entry is passed as is to updatePrivileged. getAllFields can only select a stored
	 * currency that equals one of these strings exactly.
	 */
	String[] currencies = { "Dollar \u0024" , "Euro \u20ac", "Florin \u0192", "Franc \u20a3", "Generic \u00a4", "Lira \u20a4", "Peseta \u20a7",
							"Pound \u00a3", "Yen \u00a5" };

	//---------------------------------------------------
	public StudiesSettingsPanel() {
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		//---- Add Study List Panel and Study Settings Panel
		c.gridy = 0;
		c.gridx = 0;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		this.add(buildStudyListPanel(), c);
		c.gridx++;
		this.add(buildStudySettings(), c);

		// Add existing Studies to the Studies List
        Object[] studies = SessionData.linkToDatabase.getAllStudies();
        for(int i=0; i < studies.length; i++)
        	studiesListModel.addElement(studies[i]);

        // Select the first Study
        studiesList.setSelectedIndex(0);
	}

	//---------------------------------------------------
	// Create the Study Settings Panel
	JPanel buildStudySettings() {
		JPanel bss = new JPanel();
		bss.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// ----- Add Labels
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);

		// ADD LABEL 1
		JLabel labelMaxCoupons = new JLabel(SessionData.messages.getString("MaxCoupons") + ": ");
		bss.add(labelMaxCoupons, c);

		// ADD LABEL 2
		c.gridy++;
		JLabel labelMoneyToPay = new JLabel( SessionData.messages.getString("RewardPerRecruit") + ": ");
		bss.add(labelMoneyToPay, c);

		// ADD LABEL 3
		c.gridy++;
		JLabel labelSiteLocation = new JLabel(SessionData.messages.getString("SiteLocation") + ": ");
		bss.add(labelSiteLocation, c);

		// ADD EntHNICITY COMBOBOX
		c.gridy++;
		c.anchor = GridBagConstraints.NORTHWEST;
		// Add ComboBox Above List Box
		String[] choices = { "Custom Fields", "Ethnicities" };
		// These two strings are compared literally in addCustomEthnicityField and
		// customEthnicityListener. Change all three together.
		comboCustomEthnicity = new JComboBox( choices );
		comboCustomEthnicity.setSelectedItem("Custom Fields");
		bss.add(comboCustomEthnicity, c);
		comboCustomEthnicity.addActionListener( new customEthnicityListener() );

		// ADD Double Click Instruction
		c.gridy++;
		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		JLabel labelDoubleClick = new JLabel(SessionData.messages.getString("Doubleclickinstruction"), new ImageIcon( "Images/arrow.png" ), JLabel.CENTER);
		labelDoubleClick.setVerticalTextPosition(JLabel.BOTTOM);
		labelDoubleClick.setHorizontalTextPosition(JLabel.CENTER);
		bss.add(labelDoubleClick, c);


		//---------------------------------------------------//
		// ---- Add Setting Components and Panels
		//---------------------------------------------------//
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 1;
		c.gridy = 0;

		// SETTING 1: Max Coupons
		textMaxCoupons = new JTextField(3);
		bss.add(textMaxCoupons, c);

		// SETTING 2: Money Panel
		c.gridy++;
		bss.add(buildMoneyPanel(), c);

		// SETTING 3: Site Location
		c.gridy++;
		textSiteLocation = new JTextField(21);
		bss.add(textSiteLocation, c);

		// ---- Add Panel for Custom Fields and Ethnicities
		c.gridy++;
		// The field tool spans two rows, so the Apply button below moves down by two.
		c.gridheight = 2;
		bss.add(buildCustomEthnicityTool(), c);

		// ---- Build Apply Button
		c.gridy+=2;
		c.anchor = GridBagConstraints.EAST;
		c.gridheight = 1;
		// Create Apply Button
		buttonApply = new JButton(SessionData.messages.getString("Apply"));
		buttonApply.setActionCommand("Apply");
		buttonApply.addActionListener(this);
		bss.add(buttonApply, c);


		return bss;
	}

	// -----------------------------------
	// Money Panel
	JPanel buildMoneyPanel() {
		JPanel panelMoney = new JPanel();

		panelMoney.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;

		// Build currencies combo
		comboCurrencies = new JComboBox( currencies );
		comboCurrencies.setPreferredSize(new Dimension(100, comboCurrencies.getPreferredSize().height));

		panelMoney.add(comboCurrencies, c);

		textMoneyToPay = new JTextField(5);
		// Only this component gets the left inset. It puts 10 pixels between the currency combo
		// and the amount field.
		c.insets.left = 10;
		c.gridx++;
		panelMoney.add(textMoneyToPay, c);

		return panelMoney;
	}

	// -----------------------------------
	// Custom and Ethnicity Tool
	JPanel buildCustomEthnicityTool() {
		JPanel cet = new JPanel();
		cet.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridy = 0;
		c.gridx = 0;

		// Custom Field Textbox
		textCustomEthnicity = new JTextField(13);
		cet.add(textCustomEthnicity, c);
		textCustomEthnicity.setToolTipText("Double-Click on an entry to delete from list");
		// Enter adds the text exactly as the Add button does.
		textCustomEthnicity.addKeyListener( new KeyAdapter() {
			// Listen to Enter Key
			public void keyPressed( KeyEvent e ) {
				int key = e.getKeyCode();
				if ( key == KeyEvent.VK_ENTER )
					addCustomEthnicityField();
			}
		});

		// Create "Add" Button
		c.gridx++;
		buttonAddCustomEthnicity = new JButton(SessionData.messages.getString("Add"));
		// This command is distinct from the study button's "Add", because both buttons share the
		// localized label.
		buttonAddCustomEthnicity.setActionCommand("AddCustomEthnicityField");
		buttonAddCustomEthnicity.setToolTipText("Double-Click on an entry to delete from list");
		buttonAddCustomEthnicity.addActionListener(this);
		cet.add(buttonAddCustomEthnicity, c);

		// Add List for Custom Fields and Ethnicities
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		customEthnicityList = new JList();
		customListModel = new DefaultListModel();
		ethnicityListModel = new DefaultListModel();

		// Starts on the custom model to match the combo's initial "Custom Fields" choice.
		customEthnicityList.setModel(customListModel);
		customEthnicityList.setFixedCellWidth(170);
		customEthnicityList.setFixedCellHeight(15);
		customEthnicityList.setToolTipText("Double-Click on an entry to delete from list");

		// MOUSE LISTENER TO REMOVE AN ELEMENT FROM LIST
		MouseListener mouseListener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double click removes the selected entry from whichever model the list is
				// showing at that moment; with no entry selected it does nothing.
				if (e.getClickCount() == 2 && customEthnicityList.getSelectedIndex() >= 0) {
					DefaultListModel d = (DefaultListModel)customEthnicityList.getModel();
					d.removeElementAt(customEthnicityList.getSelectedIndex());
				}
			}
		};

		customEthnicityList.addMouseListener(mouseListener);

		JScrollPane customEthnicityScrollList = new JScrollPane(customEthnicityList);
		cet.add(customEthnicityScrollList, c);


		return cet;
	}

	//-----------------------------------------------------------------------------------------------
	// Studies List Panel
	JPanel buildStudyListPanel() {
		JPanel slp = new JPanel();
		slp.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// Add List of Studies
		c.gridx = 0;
		c.gridy = 0;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(5, 5, 5, 5);

		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;

		studiesList = new JList();
        studiesListModel = new DefaultListModel();
        studiesList.setModel( studiesListModel );

        studiesList.setFixedCellWidth(100);
        JScrollPane studiesScrollList = new JScrollPane( studiesList );
        // Adding elements to the model fires no selection events. The listener first runs when the
        // constructor selects index 0.
        studiesList.addListSelectionListener(new studyListListener());
        slp.add(studiesScrollList, c);


		c.weightx = 0.0;
		c.weighty = 0.0;
		c.gridy++;
		c.gridwidth = 1;
		// Add Study Button
		buttonAdd = new JButton(SessionData.messages.getString("Add"));
		buttonAdd.setActionCommand("Add");
		buttonAdd.addActionListener(this);
		slp.add(buttonAdd, c);

		// Remove Study Button
		c.gridx++;
		c.gridwidth = 1;
		buttonRemove = new JButton(SessionData.messages.getString("Remove"));
		buttonRemove.setActionCommand("Remove");
		buttonRemove.addActionListener(this);
		slp.add(buttonRemove, c);

		return slp;
	}

	//--------------------------------------------------------
	// Find all Custom Field and Ethnicity Values and Load Them
	public void getAllFields() {
		// Get all Custom Fields from Database
        Vector customFields = SessionData.linkToDatabase.getCustomFields();
        Vector ethnicityFields = SessionData.linkToDatabase.getEthnicityData();

        // Each custom field is inserted at the front, so they appear in reverse database order: a,
        // b, c shows as c, b, a. Ethnicities are appended in order.
        for(int i=0; i < customFields.size(); i++)
            customListModel.add( 0, (String)customFields.elementAt(i) );

        for(int i=0; i < ethnicityFields.size(); i++)
            ethnicityListModel.addElement( (String)ethnicityFields.elementAt(i) );

        // Update the Money Fields, with the decimal point that Apply parses in every locale
        DecimalFormat dc = new DecimalFormat("###########0.00", new DecimalFormatSymbols(Locale.US));
        textMoneyToPay.setText(dc.format(SessionData.linkToDatabase.getMoneyToPay()));
        textMaxCoupons.setText("" + SessionData.linkToDatabase.getMaxCoupons());
        textSiteLocation.setText(SessionData.linkToDatabase.getLocation());
        comboCurrencies.setSelectedItem(SessionData.linkToDatabase.getCurrency());
	}

	//--------------------------------------------------
    // Listen to events
    public void actionPerformed( ActionEvent e ) {
        if (e.getActionCommand().equals("AddCustomEthnicityField"))
        	addCustomEthnicityField();
        else if(e.getActionCommand().equals("Add"))
        	AddStudy();
        else if(e.getActionCommand().equals("Remove"))
        	RemoveStudy();
        else if(e.getActionCommand().equals("Apply"))
        	updateFields();
    }

    //--------------------------------------------------
    // Add a List Custom Field and Ethnicity
    public void addCustomEthnicityField() {
    	// Determine whether the to add field is CUSTOM or ETHNICITY
    	String item = (String)comboCustomEthnicity.getSelectedItem();

    	// The entry goes to the front of the model named by the combo, which is also the model on
    	// screen. The text is added as typed, including when empty.
    	if( item.equals("Custom Fields") )
    		customListModel.add(0, textCustomEthnicity.getText());
    	else
    		ethnicityListModel.add(0, textCustomEthnicity.getText());

    	textCustomEthnicity.setText("");
    }

    //---------------------------------------------------
    // Listener for Combo Box Custom and Ethnicity
    class customEthnicityListener implements ActionListener
    {

    	//---------------------------------------------------
    	public void actionPerformed( ActionEvent e )
    	{
    		// Determine whether the to add field is CUSTOM or ETHNICITY
    		String item = (String)comboCustomEthnicity.getSelectedItem();

    		// Change the list model of the Custom Ethnicity list
    		if( item.equals("Custom Fields") )
    			customEthnicityList.setModel(customListModel);
    		else
    			customEthnicityList.setModel(ethnicityListModel);
    	}
    }

    //---------------------------------------------------
    // Listener for Studies List
    class studyListListener implements ListSelectionListener
    {
    	//---------------------------------------------------
    	public void valueChanged(ListSelectionEvent e)
    	{
    		// Get Study that has been changed
    		String study = (String)studiesList.getSelectedValue();

    		// If study was unselected, select the first study
    		if(study == null) {
    			// The selection is never left empty. Reselecting fires this listener again, so
    			// return here to avoid loading fields twice.
    			studiesList.setSelectedIndex(0);
    			return;
    		}

    		// Handle the Default Study case
    		if(study.equals("Default"))
    			study = "";

    		// Change the Study on the SessionData
    		SessionData.study = study;

    		// Reload Custom Fields, Ethnicities, and Money Dependent on the New Study
    		customListModel.removeAllElements();
    		// Both models are emptied first because getAllFields only adds entries.
    		ethnicityListModel.removeAllElements();
    		getAllFields();

    	}
    }

    //---------------------------------------------------
    // Add  a New Study
    void AddStudy() {
    	String study = JOptionPane.showInputDialog(SessionData.messages.getString("StudyName"));

    	// Input Dialog is canceled or blank
    	if(study == null) return;
    	// A null study means the dialog was cancelled; an empty one means nothing was entered.
    	if(study.equals("")) return;

    	// Replace spaces in the study name with underscores
    	study = study.replace(' ', '_');
    	// If study doesn't exist in database, create it
    	if(!SessionData.linkToDatabase.studyExists( study ))
    	{
    		// The study row is added before its default settings are created for it.
    		SessionData.linkToDatabase.addStudy(study);
    		// Create Default Settings for the New Study
    		SessionData.linkToDatabase.createDefaultSettings(study);
    		// Add study to the list
    		studiesListModel.addElement( study );
    		// Selecting it makes it the current study and loads its own settings through studyListListener
    		studiesList.setSelectedValue( study, true );
    	}
    	else
    		JOptionPane.showMessageDialog(SessionData.mainFrame, SessionData.messages.getString("Exists"));
    }

    //---------------------------------------------------
    // Remove a  an existing study
    void RemoveStudy() {
    	String study = (String)studiesList.getSelectedValue();

    	// Only continue if YES is selected in the delete dialogue box
    	if ( JOptionPane.showConfirmDialog(null, "Are you sure you want to delete study:" + study + "?", "RDS Coupon Manager", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
    		return;

    	// Study isn't selected
    	if(study == null) {
    		JOptionPane.showMessageDialog(null, SessionData.messages.getString("Error"));
    		return;
    	}
    	// Can't delete the default study
    	if(study.equals("") || study.equals("Default")) {
    		JOptionPane.showMessageDialog(null, SessionData.messages.getString("CannotDelete"));
    		return;
    	}

    	// Remove study from database
    	if(SessionData.linkToDatabase.studyExists( study ))
    	{
    		// The session falls back to the default study. Removing the selected entry also clears
    		// the list selection, and studyListListener then selects the first entry and reloads
    		// its fields.
    		SessionData.linkToDatabase.removeStudy(study);
    		// Change to default tables
    		SessionData.study = "";
    		// Remove study from the list
    		studiesListModel.removeElement(study);
    		JOptionPane.showMessageDialog(null, SessionData.messages.getString("Deleted"));
    	}
    	else
    		JOptionPane.showMessageDialog(null, SessionData.messages.getString("DoesNotExist"));
    }

    //---------------------------------------------------
    // Upadate Option Fields
    public void updateFields() {
    	// The amounts are read first, so a wrong one stops Apply before anything is saved
    	double money;
    	int maxCoupons;
    	try {
    		money = Double.parseDouble(textMoneyToPay.getText());
    		maxCoupons = Integer.parseInt(textMaxCoupons.getText());
    	} catch (NumberFormatException ex) {
    		JOptionPane.showMessageDialog(null, SessionData.messages.getString("Error") + ": " + ex.getMessage());
    		return;
    	}
    	// Update the Tables
    	SessionData.linkToDatabase.updateCustoms(customListModel.toArray());
    	// The full contents of both models are sent, including the list not currently shown.
    	SessionData.linkToDatabase.updateEthnicity(ethnicityListModel.toArray());

    	// Add the LOCATION and MONEY Fields
    	SessionData.linkToDatabase.updatePrivileged(textSiteLocation.getText(),
    								(String)comboCurrencies.getSelectedItem(),
    								money,
    								maxCoupons);

    	// Show Changes
    	String study = SessionData.study;
    	// Mapped back to the displayed name for the confirmation message only.
    	if(study.equals("")) study = "Default";

    	JOptionPane.showMessageDialog(null, SessionData.messages.getString("Applied") + study);
    }

}
