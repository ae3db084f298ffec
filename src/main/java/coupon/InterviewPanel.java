/*
 * Builds the respondent data-entry form: localized labels in grid column 0 and input fields in
 * column 1, a referral-coupon field with an Add button, and a sortable table of the respondent's
 * coupons. Adding a coupon, by the Add button or by Enter in the referral field, goes through the
 * shared SessionData.couponListener, and a double-click on a table row deletes that coupon. The
 * boolean constructor builds an empty form and, when asked, registers it as
 * SessionData.interviewPanel. The int constructor builds an unregistered copy and fills it
 * read-only from the database through reload. clearForm empties the form, and setEditable switches
 * every input between editable and locked.
 */
package coupon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

// handles display of information; the basic data-entry GUI

public class InterviewPanel extends JPanel {

	// Data fields
	JLabel labelRespondentID, labelLastName, labelFirstName, labelMaidenName, labelBirthplace;
	JLabel labelDateOfInterview, labelLanguage, labelAge, labelGender, labelNetworkSize, labelCoupon, labelReferralCoupon, labelWristLength;
	JTextField textRespondentID, textLastName, textFirstName, textMaidenName, textBirthplace;
	JTextField textDateOfInterview, textLanguage, textAge, textNetworkSize, textCoupon, textReferralCoupon;
 	/**
 	 * Holds the two localized gender labels, Male at index 0 and Female at index 1; reload picks
 	 * the index by comparing the stored text with the Male label.
 	 */
 	JComboBox comboMaleFemale;
  JButton addCouponButton, resetButton, addToDatabaseButton;

  // Coupon table
	DefaultTableModel couponTableModel;
  /**
   * The table shows rows through a TableSorter wrapped around couponTableModel, so a row number on
   * screen can differ from the model's row number and must be mapped with sorterModel.modelIndex
   * before the model is changed.
   */
  JTable couponTable;

	// Just format the base interview panel
	public InterviewPanel(boolean main) {

		String genders[] = {SessionData.messages.getString("Male"), SessionData.messages.getString("Female")};

	  // Table model
	  String[] fields = { SessionData.messages.getString("Coupon"), SessionData.messages.getString("PaymentStatus") };
	  couponTable = new JTable();
	  // Cells cannot be edited in place, so the coupon list only changes through addRow and
	  // removeRow calls on this model.
	  couponTableModel = new DefaultTableModel(fields, 0) {
  	  public boolean isCellEditable(int rowIndex, int columnIndex) { return false; }
 		}; // end of anonymous inner class
	  TableSorter sorterModel = new TableSorter(couponTableModel);
	  couponTable.setModel(sorterModel);
	  couponTable.setToolTipText(SessionData.messages.getString("Doubleclick"));
	  sorterModel.setTableHeader(couponTable.getTableHeader());

	  // Make coupon table scrolling
	  JScrollPane couponScrollTable = new JScrollPane(couponTable);
	  couponScrollTable.setPreferredSize(new Dimension(160, 160));
	  couponScrollTable.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// Mouselistener for deleting coupons
    MouseListener mouseListener = new MouseAdapter() {
    	public void mouseClicked(MouseEvent e) {
      	if (e.getClickCount()==2) {
        	// Nothing is removed when no row is selected (index -1). The row on screen is mapped
        	// through the sorter to the model's row.
        	if (couponTable.getSelectedRow() >= 0)
          couponTableModel.removeRow(sorterModel.modelIndex(couponTable.getSelectedRow()));
        } // end of if statement
      } // end of inner class
    }; // end of anonymous inner-class
    couponTable.addMouseListener(mouseListener);

   	// Initialise
		labelRespondentID = new JLabel(SessionData.messages.getString("RespondentID")); // @ Respondent ID
		labelLastName = new JLabel(SessionData.messages.getString("LastName")); // @ Last name
		labelFirstName = new JLabel(SessionData.messages.getString("FirstName")); // @ First name
		labelMaidenName = new JLabel(SessionData.messages.getString("MothersMaidenName")); // @ Maiden name
		labelBirthplace = new JLabel(SessionData.messages.getString("Birthplace")); // @ Birthplace
		// The mm/dd/yyyy hint is appended as fixed text and is not taken from the message bundle.
		labelDateOfInterview = new JLabel(SessionData.messages.getString("DateOfInterview") + " mm/dd/yyyy"); // @ Date of interview
		labelLanguage = new JLabel(SessionData.messages.getString("InterviewLanguage")); // @ Language
		labelAge = new JLabel(SessionData.messages.getString("Age")); // @ Age
		labelGender = new JLabel(SessionData.messages.getString("Gender")); // @ Gender
		labelNetworkSize = new JLabel(SessionData.messages.getString("NetworkSize")); // @ Network size
		labelCoupon = new JLabel(SessionData.messages.getString("CouponSubmitted")); // @ Submitted coupon
		labelReferralCoupon = new JLabel(SessionData.messages.getString("CouponsGiven")); // @ Coupons given out

		textRespondentID = new JTextField(20);
		textLastName = new JTextField(20);
		textFirstName = new JTextField(20);
		textMaidenName = new JTextField(20);
		textBirthplace = new JTextField(20);
		textDateOfInterview = new JTextField(20);
		textLanguage = new JTextField(20);
		textAge = new JTextField(3);
		textNetworkSize = new JTextField(20);
		textCoupon = new JTextField(20);
		// The referral field is narrower because it shares its row with the Add button, which sits
		// in grid column 2.
		textReferralCoupon = new JTextField(10);
		textReferralCoupon.setToolTipText(SessionData.messages.getString("Doubleclick"));

		// Setup the layout
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// Setup all the buttons and hooks
		comboMaleFemale = new JComboBox(genders);
		addCouponButton = new JButton(SessionData.messages.getString("Add")); // @ Add coupon
		addCouponButton.setToolTipText(SessionData.messages.getString("Doubleclick"));
		resetButton = new JButton(SessionData.messages.getString("ResetForm")); // @ Reset form
		addToDatabaseButton = new JButton(SessionData.messages.getString("AddToDatabase")); // @ Add to Database

		// Now add all of the components
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(labelRespondentID, c);
		c.gridy++;
		add(labelLastName, c);
		c.gridy++;
		add(labelFirstName, c);
		c.gridy++;
		add(labelMaidenName, c);
		c.gridy++;
		add(labelBirthplace, c);
		c.gridy++;
		add(labelDateOfInterview, c);
		c.gridy++;
		add(labelLanguage, c);
		c.gridy++;
		add(labelAge, c);
		c.gridy++;
		add(labelGender, c);
		c.gridy++;
		add(labelNetworkSize, c);
		c.gridy++;
		add(labelCoupon, c);
    c.gridy++;
    add(labelReferralCoupon, c);

		// Fields restart at row 0 in column 1 and span columns 1 and 2, so each field lines up
		// with the label in the same row.
		c.gridy = 0;
		c.gridx = 1;
		c.gridwidth = 2;
		add(textRespondentID, c);
		textRespondentID.setText("");
    c.gridy++;
    textLastName.setText("");
		// The third argument only sets the component's position in the panel's child list; the
		// grid cell still comes from c. Because GridBagLayout copies the constraints when a
		// component is added, reusing and changing c afterwards does not move components that were
		// already added.
		add(textLastName, c, 0);
    c.gridy++;
    add(textFirstName, c, 1);
    textFirstName.setText("");
    c.gridy++;
    add(textMaidenName, c, 2);
    textMaidenName.setText("");
    c.gridy++;
    add(textBirthplace, c, 3);
    textBirthplace.setText("");
    c.gridy++;
		add(textDateOfInterview, c);
    textDateOfInterview.setText("");
		c.gridy++;
		add(textLanguage, c);
		textLanguage.setText("");
		c.fill = GridBagConstraints.NONE;
    c.gridy++;
    add(textAge, c, 4);
    textAge.setText("");
    textAge.setEditable(false);
    c.gridy++;
    add(comboMaleFemale, c, 5);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridy++;
    add(textNetworkSize, c, 6);
		textNetworkSize.setText("");
    c.gridy++;
    add(textCoupon, c, 7);
    textCoupon.setText("");
		// Width 1 leaves grid column 2 free, and the Add button is placed there in the same row,
		// row 11.
		c.gridwidth = 1;
    c.gridy++;
    add(textReferralCoupon, c, 8);

    // Enter in the referral coupon field adds the coupon
    textReferralCoupon.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {

        int key = e.getKeyCode();
        if (key == KeyEvent.VK_ENTER)
          SessionData.couponListener.addCoupon();
      } // end of anonymous inner-class
    });

		textReferralCoupon.setText("");
		c.gridx++;
		// Several buttons share one listener, and the action command is what identifies this
		// button to it.
		addCouponButton.setActionCommand("AddCoupon");
		addCouponButton.addActionListener(SessionData.couponListener);
		add(addCouponButton, c);

    // Moves back to column 1 on the next row, row 12, so the coupon table spans columns 1 and 2
    // under the referral field.
    c.gridx--;
    c.gridy++;
		c.gridwidth = 2;
    c.anchor = GridBagConstraints.WEST;
    add(couponScrollTable, c, 9);
		// The instruction label then goes into column 0 of that same row 12, centred beside the
		// coupon table.
		c.gridx = 0;
		c.gridwidth = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;

		// Add instructions for double-click
		JLabel labelDoubleClick = new JLabel(SessionData.messages.getString("Doubleclickinstruction"), new ImageIcon("Images/arrow.png"), SwingConstants.CENTER);
		labelDoubleClick.setVerticalTextPosition(SwingConstants.BOTTOM);
		labelDoubleClick.setHorizontalTextPosition(SwingConstants.CENTER);
		add(labelDoubleClick, c);

		// Outer border
 		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(SessionData.messages.getString("InterviewForm")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		// Only the main form is registered here; read-only copies built by the int constructor
		// pass false, so they never replace the shared reference.
		if (main)
	  	SessionData.interviewPanel = this;

	} // end of class constructor

	// Read-only panel showing an existing respondent
	public InterviewPanel(int respondentID) {

  	// Builds the full form first, because reload writes into the fields and the table that this
  	// constructor creates.
  	this(false);
  	reload(respondentID);

	} // end of class constructor

	// Clears the data-entry form
	public void clearForm() {

  	// Respondent ID
  	textRespondentID.setText("");
    textLastName.setText("");
		textFirstName.setText("");
		textMaidenName.setText("");
		textBirthplace.setText("");
		textDateOfInterview.setText("");
		textLanguage.setText("");
		textAge.setText("");
		textNetworkSize.setText("");
		textCoupon.setText("");
		textReferralCoupon.setText("");

		// Clear out the table
		int numRows = couponTableModel.getRowCount();
    // The row count is taken before the loop, and row 0 is removed each time because the remaining
    // rows shift up; with three rows, three removeRow(0) calls leave the table empty.
    for (int i=0; i<numRows; i++)
  		couponTableModel.removeRow(0);

	} // end of clearForm

	// Fill the panel with data from the database
	public void reload(int respondentID) {

		// getTraits must return at least 11 String entries in a fixed order: ID, last name, first
		// name, maiden name, birthplace, interview date, language, age, network size, coupon, and
		// then gender. The counter i walks them in that order, and a shorter Vector makes
		// elementAt throw ArrayIndexOutOfBoundsException.
		Vector queryResults = SessionData.linkToDatabase.getTraits(Integer.toString(respondentID));

		int i = 0;
		textRespondentID.setText((String) queryResults.elementAt(i++));
		textRespondentID.setEditable(false);
		textLastName.setText((String) queryResults.elementAt(i++));
		textLastName.setEditable(false);
		textFirstName.setText((String) queryResults.elementAt(i++));
		textFirstName.setEditable(false);
		textMaidenName.setText((String) queryResults.elementAt(i++));
		textMaidenName.setEditable(false);
		textBirthplace.setText((String) queryResults.elementAt(i++));
		textBirthplace.setEditable(false);
		textDateOfInterview.setText((String) queryResults.elementAt(i++));
		textDateOfInterview.setEditable(false);
		textLanguage.setText((String) queryResults.elementAt(i++));
		textLanguage.setEditable(false);

		textAge.setText((String) queryResults.elementAt(i++));
		textAge.setEditable(false);
		textNetworkSize.setText((String) queryResults.elementAt(i++));
		textNetworkSize.setEditable(false);
		textCoupon.setText((String) queryResults.elementAt(i++));
		textCoupon.setEditable(false);
		// The eleventh entry holds the gender text, which must not be null for the equals test
		// below.
		String gender = (String) queryResults.elementAt(i++);
		// The form stores the localized label, so the stored value is compared with it. Anything
		// else selects the second entry.
		if (gender.equals(SessionData.messages.getString("Male"))) comboMaleFemale.setSelectedIndex(0); else comboMaleFemale.setSelectedIndex(1);
		comboMaleFemale.setEnabled(false);
		// Referral-coupon entry and the coupon table are locked along with the other fields, so
		// the double-click delete has no selected row to act on.
		textReferralCoupon.setEditable(false);
		couponTable.setEnabled(false);

		// Clear out the table
		int numRows = couponTableModel.getRowCount();
    for (int l=0; l<numRows; l++)
	    couponTableModel.removeRow(0);
		// Each element of the coupon result is a String[] row, which fills the Coupon and
		// PaymentStatus columns in that order.
		queryResults = SessionData.linkToDatabase.getCoupons(respondentID);
		for (int j=0; j<queryResults.size(); j++) {
			String[] fields = (String[]) queryResults.elementAt(j);
			couponTableModel.addRow(fields);
		} // end of for statement

	} // end of reload

	// Just change whether the panel is editable
 	public void setEditable(boolean editable) {

  	// Unlike reload, this covers every field and also the gender combo and the coupon table, so
  	// setEditable(true) undoes the locking that reload applies.
  	textRespondentID.setEditable(editable);
    textLastName.setEditable(editable);
    textFirstName.setEditable(editable);
    textMaidenName.setEditable(editable);
    textBirthplace.setEditable(editable);
    textDateOfInterview.setEditable(editable);
    textLanguage.setEditable(editable);
    textAge.setEditable(editable);
    textNetworkSize.setEditable(editable);
    textCoupon.setEditable(editable);
    textReferralCoupon.setEditable(editable);
    comboMaleFemale.setEnabled(editable);
    couponTable.setEnabled(editable);

	} // end of setEditable()

} // end of class
