package coupon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Search panel for the biometrics data. It lays out the same labels and
 * fields as the BiometricsDatabasePanel, plus a search criteria area and a
 * button whose "BioQuery" action is handled by the coupon listener.
 */
public class BiometricsSearchPanel extends JPanel {

  //
  // INSTANCE FIELDS
  //

  /** STORE LEFT WRIST TEXT */
  JTextField textLeftWrist;

  /** STORE RIGHT WRIST TEXT */
  JTextField textRightWrist;

  /** STORE LEFT FOREARM TEXT */
  JTextField textLeftForearm;

  /** STORE RIGHT FOREARM TEXT */
  JTextField textRightForearm;

  /** STORE COMMENT TEXT */
  JTextArea textComments;

  /** CUSTOM QUERY COMBOBOX */
  JComboBox comboCustom;

  /** COMBO BOX FOR SORTING ORDER, DEPENDS ON OTHER WIDGETS INPUT */
  JComboBox comboSortBy;

  /** COMBO BOX FOR SORTING ORDER, DEPENDS ON OTHER WIDGETS INPUT */
  JComboBox comboOrderBy;

  /** JBUTTON TO SUBMIT THIS QUERY TO THE LISTENER */
  JButton submitQuery;

  //
  // CONSTRUCTOR
  //

  /**
   * Creates the main search window.
   */
  public BiometricsSearchPanel() {
    setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    JLabel labelLeftWrist;
    JLabel labelRightWrist;
    JLabel labelLeftForearm;
    JLabel labelRightForearm;
    JLabel labelComments;
    JScrollPane textScrollPane;
    String[] dataFields;

    //
    // SET UP THE SELECT BY AND ORDER BY FIELD NAMES
    //

    dataFields = new String[4];

    dataFields[0] = SessionData.messages.getString("RespondentID");
    dataFields[1] = SessionData.messages.getString("LastName");
    dataFields[2] = SessionData.messages.getString("FirstName");
    dataFields[3] = SessionData.messages.getString("DifferenceIndex");

    //
    // DEFINE LABELS
    //

    labelLeftWrist = new JLabel(SessionData.messages.getString("LeftWrist"));
    labelRightWrist = new JLabel(SessionData.messages.getString("RightWrist"));
    labelLeftForearm = new JLabel(SessionData.messages.getString("LeftForearm"));
    labelRightForearm = new JLabel(SessionData.messages.getString("RightForearm"));
    labelComments = new JLabel(SessionData.messages.getString("SearchCriteria"));

    //
    // DEFINE TEXT FIELDS
    //

    textLeftWrist = new JTextField(15);
    textRightWrist = new JTextField(15);
    textLeftForearm = new JTextField(15);
    textRightForearm = new JTextField(15);

    //
    // TEXT AREA DEFINITION
    //

    textComments = new JTextArea(10, 0);
    textComments.setBorder(BorderFactory.createLoweredBevelBorder());
    textScrollPane = new JScrollPane(textComments);

    //
    // DEFINE QUERY BUTTON
    //

    submitQuery = new JButton(SessionData.messages.getString("Search"));
    // The listener recognises this button by the command "BioQuery", so the string must match on
    // both sides.
    submitQuery.setActionCommand("BioQuery");
    submitQuery.addActionListener(SessionData.couponListener);

    //
    // BEGIN ADDING VARIABLES TO THE FIELD
    //

    //
    // First column - component 0
    //

    c.weightx = 1.0;
    // Ordinary rows get weight 0.1 and the criteria row 0.6, so that row takes most of the extra
    // height; GridBagLayout uses the largest weight in each row.
    c.weighty = 0.1;
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.NONE;
    // Two columns: wrists on the left, forearms on the right, each as a label above its field in
    // rows 0 to 3.
    add(labelLeftWrist, c);

    //
    // moving down
    //

    c.gridy++;
    add(textLeftWrist, c);
    c.gridy++;
    add(labelRightWrist, c);
    c.gridy++;
    add(textRightWrist, c);

    //
    // Second column - component 1
    //

    c.gridy = 0;
    c.gridx = 1;
    add(labelLeftForearm, c);
    c.gridy++;
    add(textLeftForearm, c);
    c.gridy++;
    add(labelRightForearm, c);
    c.gridy++;
    add(textRightForearm, c);

    //
    // Skip to next row - component 2
    //

    c.gridy++;
    c.gridx = 0;
    // The criteria label, text area and button span both columns.
    c.gridwidth = 2;
    c.anchor = GridBagConstraints.CENTER;
    add(labelComments, c);

    //
    // Component 3 (search criteria text)
    //

    c.gridy++;
    // Only the criteria text area fills in both directions; the fields keep their preferred size.
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 0.6;
    add(textScrollPane, c);

    //
    // Search button on the last row
    //

    c.weighty = 0.1;
    // Weight and fill are reset so the button keeps its natural size.
    c.fill = GridBagConstraints.NONE;
    c.gridy++;
    add(submitQuery, c);

    //
    // Set up the titled border
    //
    setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(
            SessionData.messages.getString("Search") +
                " " +
                SessionData.messages.getString("Biometrics") +
                " / " +
                SessionData.messages.getString("CommentsDiscFeatures")),
        BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    //
    // Export this panel to session data
    //
    SessionData.biometricsSearchPanel = this;
  }
}
