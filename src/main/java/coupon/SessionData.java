/*
 * Holds the program's shared objects as static fields: the database link, the shared action
 * listener, the message bundle, frames and panels. Panel constructors store themselves here, and
 * other classes reach them through these fields. messages must be loaded before any panel or
 * SearchResultsPanel is created, because their constructors and field initializers read labels
 * from it.
 */
package coupon;

import java.util.ResourceBundle;

import javax.swing.JFrame;

// Holds the program's shared globals

public class SessionData {

	// Global session variables
 	public static Coupon coupon;
 	public static LinkToDatabase linkToDatabase;
  public static InterviewPanel interviewPanel;
  public static BiometricsDatabasePanel biometricsDatabasePanel;
  public static BiometricsSearchPanel biometricsSearchPanel;
  public static SubmitPanel submitPanel;
 	public static RecordSearchPanel recordSearchPanel;
 	public static DataViewPanel queryViewPanel, bioViewPanel;
 	public static CouponListener couponListener;
 	public static LoginFrame loginFrame;
 	public static UpdatePaymentPanel updatePaymentPanel;
 	public static TabbedPanel tabbedPanel;
 	public static String study;
 	public static JFrame mainFrame;
 	public static ResourceBundle messages;
 	public static String platform = "";
 	public static int port;
 	/** The option file holding the database account, for the connection and the database tools */
 	public static String clientOptions = "Database/my.cnf";

  /**
   * Database column names, padded with spaces, in the same 18-entry order as the localized headers
   * in SearchResultsPanel.dataFields.
   */
  public static String[] dataFields = {
		" respondentid ", " lastname ", " firstname ", " maidenname ", " birthplace ", " dateofinterview ", " language ", " age ", " networksize ", " coupon ", " gender ", " ethnicity ", " birthday ", " leftwrist ", " rightwrist ", " leftforearm ", " rightforearm ", " comments " };
	/**
	 * These four names line up one for one with the headers in SearchResultsPanel.bioFields.
	 */
	public static String[] bioFields = { " respondentid ", " lastname ", " firstname ", " difference index " };

} // end of class SessionData
