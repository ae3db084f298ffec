/*
 * Builds a Swing panel for one respondent: a scrollable SplitInsertionQueryPanel on top, and below
 * it a row with a SubmitPanel, a read-only owed amount and a pay-off button. The amount comes from
 * SessionData.linkToDatabase and is shown with the currency symbol and two decimals. reload
 * refreshes both the amount and the split panel, and the button sends the "PayOff" command to
 * SessionData.couponListener.
 */
package coupon;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

public class UpdatePaymentPanel extends JPanel{

  JButton payButton;
  JLabel labelMoneyOwed = new JLabel(SessionData.messages.getString("MoneyOwed"));
  JTextField textMoney;
  String respondentID;
  int rid;
  SplitInsertionQueryPanel split;
  SubmitPanel submitPanel;
  /**
   * Always two decimals and at least one integer digit, so 5 shows as "5.00" and 0.5 as "0.50".
   */
  DecimalFormat dc = new DecimalFormat("###########0.00");



  public UpdatePaymentPanel(int respondentID){

    // Prefix and amount are joined, so 12.5 owed with symbol "$" reads "$12.50"; 5 is the column
    // width.
    textMoney = new JTextField(SessionData.linkToDatabase.getCurrencySymbol()+dc.format(SessionData.linkToDatabase.getMoneyOwed(Integer.toString(respondentID))),5);
    textMoney.setEditable(false);

    payButton = new JButton(SessionData.messages.getString("PayOff"));

    this.respondentID = Integer.toString(respondentID);
    rid = respondentID;


    setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    //Add to retrieved query panel
    split = new SplitInsertionQueryPanel(respondentID);
    JScrollPane splitScroll = new JScrollPane(split);
    splitScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    splitScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    submitPanel = new SubmitPanel(true);

    c.gridy = 0;
    c.gridx = 0;
    // REMAINDER spans the scroll pane across the whole row, and weighty 1 against .1 below gives
    // it most of the height.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    add(splitScroll, c);

    c.gridwidth = 1;
    c.weighty = .1;
    c.weightx = 1;
    c.gridy++;
    add(submitPanel, c);
    c.gridx++;
    add(labelMoneyOwed, c);
    c.gridx++;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(textMoney, c);
    c.gridx++;
    c.fill = GridBagConstraints.NONE;
    payButton.addActionListener(SessionData.couponListener);
    payButton.setActionCommand("PayOff");
    add(payButton, c);

    // Each construction replaces the session's reference with this newest panel.
    SessionData.updatePaymentPanel = this;

  }
  /**
   * Works from the argument alone; the stored respondentID and rid fields keep the constructor's
   * value.
   */
  public void reload(int respondentID){
    textMoney.setText(SessionData.linkToDatabase.getCurrencySymbol()+ dc.format(SessionData.linkToDatabase.getMoneyOwed(Integer.toString(respondentID))));
    split.reload(respondentID);
  }

  /**
   * Each call returns a new combo box offering Yes, No and Pending in that order.
   */
  JComboBox makePaymentComboBox(){
    String [] status = {"Yes", "No", "Pending"};
    JComboBox combo = new JComboBox(status);
    return combo;
  }

}
