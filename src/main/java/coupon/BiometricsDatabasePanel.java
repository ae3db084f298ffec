package coupon;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * The biometrics database panel. It shows the birthday, ethnicity,
 * biometric measurements, custom traits and comments of a respondent,
 * either for entering new data or, read-only, for an existing respondent.
 */
public class BiometricsDatabasePanel extends JPanel {

  //
  // INSTANCE VARIABLES
  //

  /** TEXT FIELD FOR STORING LEFT_WRIST INFORMATION */
  JTextField textLeftWrist;

  /** TEXT FIELD FOR STORING RIGHT_WRIST INFORMATION */
  JTextField textRightWrist;

  /** TEXT FIELD FOR STORING LEFT_FOREARM INFORMATION */
  JTextField textLeftForearm;

  /** TEXT FIELD FOR STORING RIGHT_FOREARM INFORMATION */
  JTextField textRightForearm;

  /** BIRTHDAY TEXTFIELD - USED TO CALCULATE AGE */
  JTextField textBirthday;

  /** TEXT AREA FOR STORING COMMENT INFORMATION */
  JTextArea textComments;

  /** COMBO BOX FOR SORTING ORDER, DEPENDS ON OTHER WIDGETS INPUT */
  JComboBox comboSortBy;

  /** COMBO BOX FOR SORTING ORDER, DEPENDS ON OTHER WIDGETS INPUT */
  JComboBox comboOrderBy;

  /** COMBO BOX FOR STORING ETHNICITY INFORMATION */
  JComboBox comboEthnicity;

  /** AN ADAPTABLE PANEL FOR STORING USER-DEFINED TRAIT INFORMATION */
  CustomPanel panelCustom;

  //
  // CONSTRUCTOR
  //

  /**
   * Main database panel constructor.
   *
   * @param poMainForm WHETHER THIS IS THE MAIN FORM (ONLY MATTERS FOR SESSION DATA)
   */
  public BiometricsDatabasePanel(boolean poMainForm) {
    setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    JLabel labelLeftWrist;
    JLabel labelRightWrist;
    JLabel labelLeftForearm;
    JLabel labelRightForearm;
    JLabel labelEthnicity;
    JLabel labelBirthday;
    JLabel labelComments;
    JLabel labelCustom;
    JScrollPane textScrollPane;

    //
    // DEFINE LABELS
    //

    labelLeftWrist = new JLabel(SessionData.messages.getString("LeftWrist"));
    labelRightWrist = new JLabel(SessionData.messages.getString("RightWrist"));
    labelLeftForearm = new JLabel(SessionData.messages.getString("LeftForearm"));
    labelRightForearm = new JLabel(SessionData.messages.getString("RightForearm"));
    labelEthnicity = new JLabel(SessionData.messages.getString("Ethnicity"));
    labelBirthday = new JLabel(SessionData.messages.getString("Birthday") + ": mm/dd/yyyy");
    labelComments = new JLabel(SessionData.messages.getString("CommentsDiscFeatures"));
    labelCustom = new JLabel(SessionData.messages.getString("Customized"));

    //
    // DEFINE CUSTOM TRAITS PANEL
    //

    panelCustom = new CustomPanel();

    //
    // DEFINE TEXT FIELDS
    //

    textLeftWrist = new JTextField(15);
    textRightWrist = new JTextField(15);
    textLeftForearm = new JTextField(15);
    textRightForearm = new JTextField(15);
    textBirthday = new JTextField(25);

    //
    // TEXT AREA DEFINITION
    //

    textComments = new JTextArea(10, 0);
    textComments.setBorder(BorderFactory.createLoweredBevelBorder());
    textScrollPane = new JScrollPane(textComments);

    //
    // BEGIN ADDING VARIABLES TO THE FIELD
    //

    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(0, 0, 2, 0);
    add(labelBirthday, c);
    c.gridx++;
    // Every caret move in the editable field, including each keystroke, recalculates the age, so
    // the age field also changes while a date is only partly typed.
    textBirthday.addCaretListener(new MyCaretListener());
    add(textBirthday, c);
    c.gridy++;
    c.gridx = 0;
    add(labelEthnicity, c);
    c.gridx++;
    // Items are read from the database once here; refresh replaces them later.
    comboEthnicity = new JComboBox(SessionData.linkToDatabase.getEthnicityData());
    add(comboEthnicity, c);
    JPanel biometricPanel = new JPanel();
    biometricPanel.setLayout(new GridBagLayout());
    GridBagConstraints d = new GridBagConstraints();
    d.anchor = GridBagConstraints.CENTER;
    d.weightx = 1.0;
    d.weighty = 1.0;
    d.gridx = 0;
    d.gridy = 0;
    biometricPanel.add(labelLeftWrist, d);
    d.gridy++;
    biometricPanel.add(textLeftWrist, d);
    d.gridy++;
    biometricPanel.add(labelRightWrist, d);
    d.gridy++;
    biometricPanel.add(textRightWrist, d);
    d.gridx++;
    d.gridy = 0;
    biometricPanel.add(labelLeftForearm, d);
    d.gridy++;
    biometricPanel.add(textLeftForearm, d);
    d.gridy++;
    biometricPanel.add(labelRightForearm, d);
    d.gridy++;
    biometricPanel.add(textRightForearm, d);
    c.gridy++;
    c.gridx = 0;
    // The biometric sub-panel spans the rest of the row and stretches horizontally.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(biometricPanel, c);
    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 2;
    add(labelCustom, c);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridy++;
    JScrollPane panelCustomScroll = new JScrollPane(panelCustom);
    // A fixed preferred size makes the scroll pane, not the form, absorb a long list of custom
    // traits.
    panelCustomScroll.setPreferredSize(new Dimension(200, 160));
    add(panelCustomScroll, c);

    c.gridy++;
    c.gridx = 0;
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.CENTER;
    add(labelComments, c);
    c.gridy++;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(textScrollPane, c);

    //
    // Set up the titled border
    //
    setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(
            SessionData.messages.getString("Biometrics") +
                " / " +
                SessionData.messages.getString("CommentsDiscFeatures")),
        BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    //
    // Export this panel to session data, if instructed
    //
    if (poMainForm) {
      // Only the main form registers itself, so read-only panels built for a respondent never
      // replace it in session data.
      SessionData.biometricsDatabasePanel = this;
    }
  }

  /**
   * Builds a non-main panel and fills in all the relevant fields on the form
   * for the given respondent.
   *
   * @param poRespondentID ID TO RELOAD DATA
   */
  public BiometricsDatabasePanel(int poRespondentID) {
    // Built as a non-main form so it is not exported, then filled and locked.
    this(false);
    reload(poRespondentID);
  }

  /**
   * Clears the form of all information.
   */
  public void clearForm() {
    // Only text is cleared; the ethnicity selection and the editable state stay as they were.
    textLeftWrist.setText("");
    textRightWrist.setText("");
    textLeftForearm.setText("");
    textRightForearm.setText("");
    textBirthday.setText("");
    textComments.setText("");

    //
    // CLEAN CUSTOM INFORMATION
    //

    for (int j = 0; j < panelCustom.textCustom.length; j++) {
      panelCustom.textCustom[j].setText("");
    }
  }

  /**
   * Calculate the age of the respondent based on the birthday field and
   * write it into the age field of the interview panel.
   */
  public void calculateAge() {
    //
    // Parse birthday using SimpleDateFormat
    //

    SimpleDateFormat df = new SimpleDateFormat("M/d/yy");
    // Pattern "M/d/yy" also accepts the four-digit year the label asks for: more than two digits
    // are taken literally, while two digits are placed in a window around today. Parsing is
    // lenient, so "13/1/1990" rolls over to January 1991.
    Date birth;
    int age = 0;
    try {
      birth = df.parse(textBirthday.getText());

      Calendar today = Calendar.getInstance();
      // Date counts years from 1900 and months from 0, the same month base Calendar uses.
      Calendar dateOfBirth = new GregorianCalendar(birth.getYear() + 1900, birth.getMonth(), birth.getDate());

      // Example: born 6/15/1990, today 3/1/2024. The years differ by 34, the birthday in 2024 is
      // 6/15/2024, and today is before it, so the age is 33. On the birthday itself today is not
      // before that midnight, so the full year counts.
      age = today.get(Calendar.YEAR) - dateOfBirth.get(Calendar.YEAR);
      dateOfBirth.add(Calendar.YEAR, age);
      if (today.before(dateOfBirth)) {
        age -= 1;
      }

      // Writes into the interview panel beside this form in its split pane.
      ((SplitInsertionQueryPanel) getParent()).interviewPanel.textAge.setText("" + age);
    } catch (ParseException e) {
      //
      // Incomplete or invalid date; leave the age field unchanged
      //
    }
  }

  //
  // INNER CLASS
  //

  /**
   * Whenever the caret in the editable birthday field moves, we calculate the age of
   * the subject and immediately update the age field.
   */
  protected class MyCaretListener extends JLabel implements CaretListener {

    public void caretUpdate(CaretEvent e) {
      // Only a birthday being typed counts; a reloaded one keeps the stored age.
      if (textBirthday.isEditable())
        calculateAge();
    }
  }

  /**
   * Reloads the data of a respondent into this form and makes it read-only.
   *
   * @param poRespondentID WHO TO RELOAD
   */
  public void reload(int poRespondentID) {
    //
    // GET DATA FROM THE DATABASE
    // --> We use getTraits for everything here
    //

    Vector queryResults = SessionData.linkToDatabase.getTraits(Integer.toString(poRespondentID));

    //
    // UPDATE MISC DATA
    //   -> Trait data starts at 11

    int i = 11;

    // Fields 11 to 17 of the trait row hold, in order, ethnicity, birthday, left wrist, right
    // wrist, left forearm, right forearm and comments; the reads below must keep that order.
    comboEthnicity.setSelectedItem(
        (String) queryResults.elementAt(i++));
    comboEthnicity.setEnabled(false);

    textBirthday.setEditable(false);
    textBirthday.setText((String)
        queryResults.elementAt(i++)
    );

    //
    // BIOMETRICS
    //

    textLeftWrist.setText((String)
        queryResults.elementAt(i++)
    );
    textLeftWrist.setEditable(false);

    textRightWrist.setText((String)
        queryResults.elementAt(i++)
    );
    textRightWrist.setEditable(false);

    textLeftForearm.setText((String)
        queryResults.elementAt(i++)
    );
    textLeftForearm.setEditable(false);

    textRightForearm.setText((String)
        queryResults.elementAt(i++)
    );
    textRightForearm.setEditable(false);

    textComments.setText
        ((String) queryResults.elementAt(i++));
    textComments.setEditable(false);

    //
    // NOW GET ALL THE CUSTOM DATA
    //

    queryResults = SessionData.linkToDatabase.getCustomData(Integer.toString(poRespondentID));

    //
    // RESET ALL FIELDS ON THIS VIRTUAL FORM AND MAKE THEM UN-EDITABLE
    //

    for (int j = 0; j < panelCustom.textCustom.length; j++) {
      // Every custom field is blanked first, so traits without a stored value show empty.
      panelCustom.textCustom[j].setText("");
      panelCustom.textCustom[j].setEditable(false);
    }

    //
    // NOW STEP THROUGH EVERY CELL FOR THE CUSTOM INFORMATION
    //
    for (int k = 0; k < queryResults.size(); k++) {
      //
      // GET THE ENTRY
      //

      String[] row = (String[]) queryResults.elementAt(k);
      // Each row is a label and value pair. A label with no matching field is skipped, and only
      // the first field with that label is filled.
      String field = row[0];

      //
      // FIND THE CUSTOM FIELD WITH THIS LABEL
      //

      for (int j = 0; j < panelCustom.textCustom.length; j++) {
        // Exact, case-sensitive match against the visible label text.
        if (field.equals(panelCustom.labelCustom[j].getText())) {
          panelCustom.textCustom[j].setText(row[1]);
          break;
        }
      }
    }
  }

  /**
   * Sets all of the widgets and textfields on this page as either editable or non_editable.
   *
   * @param poState STATE TO SET THE WIDGETS IN
   */
  public void setEditable(boolean poState) {
    // For the combo box, enabling is what allows or blocks a new selection; its setEditable would
    // only govern typed entries.
    comboEthnicity.setEnabled(poState);
    textBirthday.setEditable(poState);
    textLeftWrist.setEditable(poState);
    textRightWrist.setEditable(poState);
    textLeftForearm.setEditable(poState);
    textRightForearm.setEditable(poState);
    textComments.setEditable(poState);

    for (int j = 0; j < panelCustom.textCustom.length; j++) {
      panelCustom.textCustom[j].setEditable(poState);
    }
  }

  /**
   * Refreshes the ethnicity choices and the custom traits panel from the
   * database, e.g. after a new database is loaded or custom traits change.
   */
  public void refresh() {
    // The old items are removed before the model is replaced by one built from the current
    // database list.
    comboEthnicity.removeAllItems();
    comboEthnicity.setModel(new DefaultComboBoxModel(SessionData.linkToDatabase.getEthnicityData()));

    panelCustom.refresh();
  }
}
