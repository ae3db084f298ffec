/*
 * Shows search results as a vertical split: a result table on top and an UpdatePaymentPanel for
 * one respondent below. The boolean chooses between the full respondent column set and the shorter
 * biometrics set. In biometrics mode, rows are sorted numerically through IndexCompare. Selecting
 * a row reads the respondent ID from column 0, reloads the payment panel for that ID and relabels
 * its submit button as an edit action.
 */
package coupon;

import java.util.Comparator;

import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SearchResultsPanel extends JSplitPane implements ListSelectionListener {

  /**
   * Column headers come from the message bundle, padded with a space on each side, in the same
   * order as SessionData.dataFields.
   */
  String[] dataFields = { " " + SessionData.messages.getString("RespondentID") + " ", " " + SessionData.messages.getString("LastName") + " ", " " + SessionData.messages.getString("FirstName") + " ", " " + SessionData.messages.getString("MothersMaidenName") + " ", " " + SessionData.messages.getString("Birthplace") + " ", " " + SessionData.messages.getString("DateOfInterview") + " ", " " + SessionData.messages.getString("InterviewLanguage") + " ", " " + SessionData.messages.getString("Age") + " ", " " + SessionData.messages.getString("NetworkSize") + " ", " " + SessionData.messages.getString("Coupon") + " ", " " + SessionData.messages.getString("Gender") + " ", " " + SessionData.messages.getString("Ethnicity") + " ", " " + SessionData.messages.getString("Birthday") + " ", " " + SessionData.messages.getString("LeftWrist") + " ", " " + SessionData.messages.getString("RightWrist") + " ", " " + SessionData.messages.getString("LeftForearm") + " ", " " + SessionData.messages.getString("RightForearm") + " ", " " + SessionData.messages.getString("CommentsDiscFeatures") + " " };
  /**
   * Because it is static, this is built when the class loads, so SessionData.messages must be set
   * before then.
   */
  public static String[] bioFields = { " " + SessionData.messages.getString("RespondentID") + " ", " " + SessionData.messages.getString("LastName") + " ", " " + SessionData.messages.getString("FirstName") + " ", " " + SessionData.messages.getString("DifferenceIndex") + " " };
  DataViewPanel searchTable;
  UpdatePaymentPanel paymentPanel;

	public SearchResultsPanel(boolean bio, int initialRespondentID) {

  	paymentPanel = new UpdatePaymentPanel(initialRespondentID);
  	if (bio) {
      searchTable = new DataViewPanel(bioFields, 780, 200, JTable.AUTO_RESIZE_ALL_COLUMNS);
      // Biometrics cells are compared as numbers, not as text; for example, "9.5" sorts before
      // "10.2", while text order would put "10.2" first.
      searchTable.sorterModel.setColumnComparator(Object.class, new IndexCompare());
    } // end of if statement
    else
      searchTable = new DataViewPanel(dataFields, 780, 200, JTable.AUTO_RESIZE_OFF);

    setOrientation(JSplitPane.VERTICAL_SPLIT);
    setContinuousLayout(true);
    setLeftComponent(searchTable);
    setRightComponent(paymentPanel);
    // The divider starts at 30% of the height, and the resize weight gives the top table 30% of
    // any later extra space.
    setDividerLocation(0.3);
    setResizeWeight(0.3);
 		searchTable.dataTable.getSelectionModel().addListSelectionListener(this);

	} // end of class constructor

  public void valueChanged(ListSelectionEvent e) {

    // The event also fires when the selection is cleared, which leaves the index at -1, so nothing
    // is reloaded then.
    if (searchTable.dataTable.getSelectedRow() >= 0) {
      // Column 0 must hold integer text, since parseInt throws NumberFormatException on anything
      // else.
      String respondentID = (String) searchTable.dataTable.getValueAt(searchTable.dataTable.getSelectedRow(), 0);
    	paymentPanel.reload(Integer.parseInt(respondentID));
      paymentPanel.submitPanel.addToDatabaseButton.setText(SessionData.messages.getString("EditCase")); // @ Edit case
    } // end of if

	} // end of valueChanged()

	/**
	 * Both values must be numeric strings; a non-numeric cell makes parseDouble throw
	 * NumberFormatException during sorting.
	 */
	class IndexCompare implements Comparator {

    public int compare(Object o1, Object o2) {

      double value1 = Double.parseDouble((String) o1);
      double value2 = Double.parseDouble((String) o2);
      if (value1 < value2)
        return -1;
      else if (value1 == value2)
        return 0;
      else
        return 1;

    } // end of compare

    // Never considered equal to another comparator
    public boolean equals(Object obj) { return false; }

  } // end of class

} // end of class
