/*
 * Dispatches Swing action commands from menus and buttons to handlers that open frames, save
 * interview entries, run keyword and biometric searches, manage studies, and back up, restore or
 * shut down the database through external client programs. Handlers share static state in
 * SessionData: the tabbed panel, the current study name, the database link and the message bundle.
 * After a study changes, closeAllSearches and then refreshSettings keep the tabs, status bar and
 * title in step. Settings, NewStudy, Trash, Backup, Restore and Console first call checkPassword.
 * Backup and restore hand the dump file to a helper thread while the event thread waits for the
 * process.
 */
package coupon;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.table.DefaultTableModel;

/**
 * This class processes events from GUI components.
 */
public class CouponListener implements ActionListener{

 /**
  * Each command is tested by its own if block, not else-if, so a command that matches nothing does
  * nothing; several branches return early after a failed password check or a cancelled dialog.
  */
 public void actionPerformed (ActionEvent e) {


  // Connect

  if (e.getActionCommand().equals("Connect")) {

	// Packing before setVisible sizes the login frame to its components; the Login command later
	// goes to tryLogin.
	LoginFrame loginFrame = new LoginFrame();
	loginFrame.pack();
	loginFrame.setVisible(true);

  }

  if (e.getActionCommand().equals("Settings")) {

   // Settings needs the superuser password; a cancel or a wrong password returns before the frame
   // is built.
   if (!checkPassword())
	 return;

   new SettingsFrame();

  }

  if (e.getActionCommand().equals("Export")) {

   new ExportFrame();

  }


  if (e.getActionCommand().equals("Login")) {

	tryLogin();

  }

  // Add to the database
  if (e.getActionCommand().equals("AddToDatabase")) {


   // AddToDatabase acts on whichever tab is selected: a search-result tab edits a found
   // respondent, any other tab uses the main entry form.
   Component selected = SessionData.tabbedPanel.getSelectedComponent();

   if (selected instanceof SearchResultsPanel) {

     // While the respondent id field is read-only, the first press unlocks the form and relabels
     // the button; the next press saves, once the id is not empty.
     if (!((SearchResultsPanel)selected).paymentPanel.split.interviewPanel.textRespondentID.isEditable()) {
       ((SearchResultsPanel)selected).paymentPanel.split.setEditable(true);
       ((SearchResultsPanel)selected).paymentPanel.submitPanel.addToDatabaseButton.setText(SessionData.messages.getString("SaveChanges"));
     } else if (((SearchResultsPanel)selected).paymentPanel.split.interviewPanel.textRespondentID.getText().equals("")) {
			JOptionPane.showMessageDialog(SessionData.tabbedPanel, SessionData.messages.getString("YoumustenterRespondentID"));
     } else {
        // Unlike the main form, no respondentExists check runs before saving from a search tab.
        SessionData.linkToDatabase.addVolunteer();
     }

   } else {

		// On the main form an empty id is rejected first, then an id already in the database,
		// before addVolunteer runs.
		if (SessionData.interviewPanel.textRespondentID.getText().equals("")) {

			JOptionPane.showMessageDialog(SessionData.tabbedPanel, SessionData.messages.getString("YoumustenterRespondentID"));

		} else { // Good, validate data and add to database

			if (SessionData.linkToDatabase.respondentExists(SessionData.interviewPanel.textRespondentID.getText())) {

				JOptionPane.showMessageDialog(SessionData.tabbedPanel, SessionData.messages.getString("RespondentIDExists"));

			} else  {
				SessionData.linkToDatabase.addVolunteer();
			}

	  }


   }
  }

  if (e.getActionCommand().equals("KeywordQuery")) {

	tryKeywordQuery();

  }

  if (e.getActionCommand().equals("BioQuery")) {

	tryBioQuery();

  }

  if (e.getActionCommand().equals("Reset")) {

     // Reset clears and unlocks the form of the selected search tab, or otherwise clears both
     // panels of the main entry form.
     Component selected = SessionData.tabbedPanel.getSelectedComponent();

   if (selected instanceof SearchResultsPanel) {

     SplitInsertionQueryPanel siqp = ((SearchResultsPanel)selected).paymentPanel.split;
     siqp.clearForm();
     siqp.setEditable(true);

   } else {

	SessionData.biometricsDatabasePanel.clearForm();
	SessionData.interviewPanel.clearForm();

   }
  }

  if (e.getActionCommand().equals("AddCoupon")) {

     addCoupon();

  }

  if (e.getActionCommand().equals("PayOff")) {

   // The cast needs a search-result tab to be selected; the respondent id comes from that tab's
   // form.
   SearchResultsPanel srp = (SearchResultsPanel)SessionData.tabbedPanel.getSelectedComponent();
   String rid = srp.paymentPanel.split.interviewPanel.textRespondentID.getText();

   if(JOptionPane.showConfirmDialog(null, SessionData.messages.getString("SureToPayOff"), "Coupon Manager", JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION) {
		   // The respondent is redisplayed only when payOff reports success.
		   if(SessionData.linkToDatabase.payOff(rid)==true) {
			   // reload takes the id as an int, so the id field must hold only digits here.
			   srp.paymentPanel.reload(Integer.parseInt(rid));
		   }
	  }
  }


  // Create a new study

  if (e.getActionCommand().equals("NewStudy")) {

	if (!checkPassword())
	  return;

	// A null answer means the dialog was cancelled.
	String study = JOptionPane.showInputDialog(SessionData.messages.getString("StudyName"));

	if (study == null)
	  return;

	// Add the study


	if (!SessionData.linkToDatabase.studyExists(study)) {

		SessionData.linkToDatabase.addStudy(study);
		SessionData.linkToDatabase.createDefaultSettings(study);
		// Only the stored current name has spaces replaced, e.g. "My Study" becomes "My_Study";
		// addStudy and createDefaultSettings get the name as typed.
		SessionData.study = study.replace(' ', '_');

		// Close all existing Search Results tabs
		closeAllSearches();
		// Search tabs belong to the old study, so they are closed before the status bar,
		// biometrics panel and title are refreshed.
		refreshSettings();

	} else
				JOptionPane.showMessageDialog(SessionData.mainFrame, SessionData.messages.getString("Exists"));
  }

  // Switch
  if (e.getActionCommand().equals("Switch")) {

	Object [] possibilities = SessionData.linkToDatabase.getAllStudies();
	// The current study is preselected; a null result means the dialog was cancelled.
	Object study = JOptionPane.showInputDialog(null, "Switch to:", "RDS Coupon Manager", JOptionPane.INFORMATION_MESSAGE, null, possibilities, SessionData.study);

	if (study == null)
	  return;

		 String s = (String)study;

		 if (SessionData.linkToDatabase.studyExists(s)) {

	   	  // "Default" maps to the empty study name, which refreshSettings shows as "Default"
	   	  // again.
	   	  if (s.equals("Default"))
				SessionData.study = "";
			else
				SessionData.study = s;

			// Close all existing Search Results tabs
			closeAllSearches();
			refreshSettings();

	  } else
   	  		JOptionPane.showMessageDialog(SessionData.mainFrame, SessionData.messages.getString("DoesNotExist"));


  }

  // Trash
  if (e.getActionCommand().equals("Trash")) {

	if (!checkPassword())
	  return;

	if (JOptionPane.showConfirmDialog(null, "Are you sure you want to trash study:" + SessionData.study + "?", "RDS Coupon Manager", JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
	  return;

	if (SessionData.study == null)
	  JOptionPane.showMessageDialog(SessionData.mainFrame, SessionData.messages.getString("Error"));

	// The empty name is the default study, which cannot be deleted.
	if (SessionData.study.equals("")) {
		JOptionPane.showMessageDialog(SessionData.mainFrame, SessionData.messages.getString("CannotDelete"));
		return;
	}

	// After removal the current study falls back to the default, and refreshSettings shows it.
	if (SessionData.linkToDatabase.studyExists(SessionData.study)) {

		closeAllSearches();
	    SessionData.linkToDatabase.removeStudy(SessionData.study);
	    SessionData.study = "";
		refreshSettings();
      JOptionPane.showMessageDialog(SessionData.mainFrame, SessionData.messages.getString("Deleted"));

	} else
	  JOptionPane.showMessageDialog(SessionData.mainFrame, SessionData.messages.getString("DoesNotExist"));



  }

  if (e.getActionCommand().equals("Videos")) {

	Runtime run = Runtime.getRuntime();

		 try {

		   // The relative path resolves against the working directory; a launch failure shows
		   // VideoError with the exception text.
		   run.exec(new String[] {"Training Videos/Coupon_Manager_v10.exe"});

		 } catch (Exception ex) {
		   JOptionPane.showMessageDialog(SessionData.mainFrame, SessionData.messages.getString("VideoError") + ex.getMessage());
		   ex.printStackTrace();
		 }





  }


  // Exit

  if (e.getActionCommand().equals("Exit")) {

	// The connection is closed and the server stopped before the JVM exits.
	closeDatabase();

	System.exit(0);

  }


  // Backup
  if (e.getActionCommand().equals("Backup")) {



   if (!checkPassword())
	 return;


   JFileChooser fc = new JFileChooser();
   // The dialog's return value is ignored; only a null selection stops the backup.
   fc.showSaveDialog(null);
   File file = fc.getSelectedFile();

   if (file==null)
	 return;

   Runtime run = Runtime.getRuntime();

   // Passing an array to exec keeps each argument intact, with no splitting on spaces. Because of
   // --databases, the dump carries its own create and use statements, so the restore command needs
   // no database name. The account comes from the option file, which must be the first option.
   String [] sqlDump = new String [8];

   sqlDump[0] = "Database/dist/" + SessionData.platform + "/bin/mysqldump";
   sqlDump[1] = "--defaults-extra-file=" + SessionData.clientOptions;
   sqlDump[2] = "--port";
   sqlDump[3] = Integer.toString(SessionData.port);
   sqlDump[4] = "--force";
   sqlDump[5] = "--add-drop-table";
   sqlDump[6] = "--databases";
   // Only the coupon database is dumped.
   sqlDump[7] = "coupon";

	try {

	  Process p = run.exec(sqlDump);

	  // The helper thread drains the dump's standard output into the file while this thread waits,
	  // so the process does not stall on a full output pipe.
	  HandleOutput h = new HandleOutput(p, file);
	  h.start();

	  // waitFor returns the dump's exit code; 0 counts as success.
	  int wf = p.waitFor();

	  // The copy must have ended, and without an error, before the backup is reported
	  h.join();
	  if (h.error != null)
		throw h.error;

	  if (wf == 0) {

		  JOptionPane.showMessageDialog(null, SessionData.messages.getString("Successful"));

	  } else {


		// A nonzero exit code is shown after the message, e.g. "Error: 2".
		JOptionPane.showMessageDialog(null, SessionData.messages.getString("Error") + ": " + wf);

	}


	} catch (Exception ex) {
	  JOptionPane.showMessageDialog(SessionData.mainFrame, SessionData.messages.getString("BackupError") + ex.getMessage());
	  ex.printStackTrace();
	}

  }

  // Restore

  if (e.getActionCommand().equals("Restore")) {

	if (!checkPassword())
	  return;

	JFileChooser fc = new JFileChooser();
	fc.showOpenDialog(null);
	File file = fc.getSelectedFile();

  	if (file == null)
 	 return;

  	if (!file.exists())
 	 return;

   // Only files whose first line is the marker written by HandleOutput pass this check.
   if (!checkRestoreFile(file))
	return;

	if(JOptionPane.showConfirmDialog(null, SessionData.messages.getString("SureToResetDatabase"), "Coupon Manager", JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION)
	   return;

	// Reset the database
	SessionData.linkToDatabase.resetDatabase();


   // The client gets no database name; the dump's own create and use statements select it.
   String [] sql = new String [5];

   sql[0] = "Database/dist/" + SessionData.platform + "/bin/mysql";
   sql[1] = "--defaults-extra-file=" + SessionData.clientOptions;
   sql[2] = "--port";
   sql[3] = Integer.toString(SessionData.port);
   sql[4] = "--force";

    Runtime run = Runtime.getRuntime();

	try {

	  Process p = run.exec(sql);

	  // HandleInput feeds the file into the client's standard input and closes it when done, which
	  // ends the client's input.
	  HandleInput h = new HandleInput(p, file);
	  h.start();

	  int wf = p.waitFor();

	  if (wf == 0)
		 JOptionPane.showMessageDialog(null, SessionData.messages.getString("Successful"));
	  else
		JOptionPane.showMessageDialog(null, SessionData.messages.getString("Error") + ": " + wf);


	  // Settings are reloaded whatever the exit code, since the database was reset either way.
	  refreshSettings();

	} catch (Exception ex) {
	  JOptionPane.showMessageDialog(SessionData.mainFrame, SessionData.messages.getString("BackupError") + ex.getMessage());
	  ex.printStackTrace();
	}


  }


  // Console
  if (e.getActionCommand().equals("Console")) {

	if (!checkPassword())
	  return;

	// Console panel
	Component [] cmps = SessionData.tabbedPanel.getComponents();

	// An existing console tab is reselected, so this handler never opens a second one.
	for (int i=0; i<cmps.length; i++) {

  		if (cmps[i] instanceof ConsolePanel) {
	 	 SessionData.tabbedPanel.setSelectedComponent(cmps[i]);
	 	 return;
  		}

	}

	ConsolePanel cp = new ConsolePanel();
	SessionData.tabbedPanel.add(SessionData.messages.getString("Console"), cp);
	SessionData.tabbedPanel.setSelectedComponent(cp);

  }


 }

 public void closeAllSearches() {

	// The component array is a snapshot, so removing tabs inside the loop does not shift the
	// indexes being walked.
	Component [] list = SessionData.tabbedPanel.getComponents();

	for (int i =0; i < list.length; i++) {

	  if (list[i] instanceof SearchResultsPanel) {

		SessionData.tabbedPanel.remove(list[i]);

	  }

	}
 }


 /**
  * This method clears the given data table model.
  */
 public void clearDataTable(DefaultTableModel dataModel) {

  // The count is read once and row 0 removed that many times, since each removal moves the rest
  // up; 3 rows means three removals of row 0.
  int numRows = dataModel.getRowCount();

  for (int i=0; i<numRows; i++)
	dataModel.removeRow(0);

 }

 /**
  * Computes the mean of an array of doubles.
  */
 public double mean(double[] data) {

  double sum = 0;
  // Dividing by a double makes an empty array give 0.0/0.0, which is NaN.
  double len = data.length;

  for (int i=0; i<data.length; i++)
	sum += data[i];

  return sum/len;

 }


 /**
  * Computes the sample standard deviation using a running update of the mean.
  */
 public double standardDeviation(double [] data) {
  // Welford's update: for {2,4,6}, avg goes 2, 3, 4 while sum adds (4-2)(4-3)=2 and (6-3)(6-4)=6,
  // so the result is sqrt(8/2)=2.
  double avg, newavg;
  double sum = 0;
  int n = data.length;

  // The divisor is n-1, so fewer than two values yield NaN.
  if (n<2)
	return Double.NaN;

  avg = data[0];
  sum = 0;

 for (int i=1; i<data.length; i++) {

   newavg = avg + (data[i]-avg)/(i+1);
   sum += (data[i] - avg)*(data[i] - newavg);
   avg = newavg;
 }

 return Math.sqrt(sum/(n-1));
 }


 /*
  * Prints out an array.
  */

 public void printArray(double [] data) {

  System.out.println("Printing array");

  for (int i=0; i<data.length; i++)
	System.out.println(data[i]);
 }

 /*
  * Computes the sum of all the elements in an array.
  */

 public double sumArray(double [] data) {

  // Used by tryBioQuery to add the four squared differences into one distance.
  double sum = 0;

  for (int i=0; i<data.length; i++)
	sum += data[i];

  return sum;

 }

  public void addCoupon() {

  InterviewPanel panel;

  // The coupon goes to the form of the selected search tab, or else to the main interview form.
  Component selected = SessionData.tabbedPanel.getSelectedComponent();

  if (selected instanceof SearchResultsPanel)
	panel = ((SearchResultsPanel)selected).paymentPanel.split.interviewPanel;
  else
	panel = SessionData.interviewPanel;

  // An empty referral field makes the method do nothing.
  if (!panel.textReferralCoupon.getText().equals("")) {

   try {

   // A coupon that isCouponValid rejects is added only if the user confirms; No returns and keeps
   // the typed text.
   if (!SessionData.linkToDatabase.isCouponValid(panel.textReferralCoupon.getText())) {

	 if (JOptionPane.showConfirmDialog(null, SessionData.messages.getString("SureToAddCoupon"), "Coupon Manager", JOptionPane.YES_NO_OPTION)==JOptionPane.NO_OPTION)
	   return;
	}

   String[] fields = new String[2];

   fields[0] = panel.textReferralCoupon.getText();
   // A new coupon row is stored with "No" in its second column.
   fields[1] = "No";

   // The limit from getMaxCoupons arrives as a string and is parsed per call; at the limit the row
   // is refused but the field is still cleared.
   if (panel.couponTableModel.getRowCount() < Integer.parseInt(SessionData.linkToDatabase.getMaxCoupons()) )
	  panel.couponTableModel.addRow(fields);
	else
	    JOptionPane.showMessageDialog(SessionData.mainFrame, SessionData.messages.getString("LimitExceeded"));

	panel.textReferralCoupon.setText("");

   } catch ( NumberFormatException e ) {
	// A NumberFormatException from the block shows this message and clears the field.
	JOptionPane.showMessageDialog(SessionData.mainFrame, "Coupon must be an integer" );
	panel.textReferralCoupon.setText("");
  }

  }

 }


 public void tryLogin() {

 // On success the login frame is disposed and its static reference nulled before the main
 // interface is built.
 if (!SessionData.linkToDatabase.authenticateNormal(SessionData.loginFrame.textPassword.getText())) {

	  JOptionPane.showMessageDialog(SessionData.loginFrame, SessionData.messages.getString("Incorrect"));

 } else {

	  // Get rid of old login frame
	  SessionData.loginFrame.dispose();
	  SessionData.loginFrame = null;

	  // Build the main interface
	  SessionData.coupon.makeGUI();

 }

}

 public void tryKeywordQuery() {

  String [] row = new String[22];


  // A missing connection is only printed to the console; the query still runs.
  if (!SessionData.linkToDatabase.isConnected())
	System.out.println("Not connected!");

  // Query database
  Vector queryResults = SessionData.linkToDatabase.queryDatabase(SessionData.recordSearchPanel.textSearch.getText());

  // With no hits the search text is cleared and no tab is opened.
  if (queryResults.size()==0) {

	JOptionPane.showMessageDialog(SessionData.queryViewPanel, SessionData.messages.getString("NoHits"));
	SessionData.recordSearchPanel.textSearch.setText("");
	return;
  }

  // The panel gets the first hit's column 0 as an int, the id it starts on.
  SearchResultsPanel srp = new SearchResultsPanel(false, Integer.parseInt(((String [])queryResults.elementAt(0))[0])  );


  // Copy results to data model
  DefaultTableModel dataModel = srp.searchTable.dataModel;

  // Clear data table
  clearDataTable(dataModel);

  for (int i=0; i<queryResults.size(); i++) {
	dataModel.addRow((String[])queryResults.elementAt(i));
  }

  // Add tab panel
  SessionData.tabbedPanel.add(SessionData.messages.getString("KeywordSearch") + ": " + SessionData.recordSearchPanel.textSearch.getText(),srp, true);

  // The first row is selected so the panel opens on a record; the tab title used the search text
  // before it is cleared below.
  srp.searchTable.dataTable.addRowSelectionInterval(0, 0);

  // Clear form
  SessionData.recordSearchPanel.textSearch.setText("");

 } //tryKeywordquery



 /**
  * Vectors 0 to 2 of getAllBiometrics hold the string columns shown in results and 3 to 6 the four
  * measures. Each measure and the typed query are turned into z-scores, and each record's squared
  * Euclidean distance to the query is its score. Example: mean 10, deviation 2, stored 14 gives
  * z=2, query 12 gives z=1, adding (1-2)^2=1.
  */
 public void tryBioQuery() {

  Vector [] biometrics = SessionData.linkToDatabase.getAllBiometrics();

  // Check for empty biometrics
  if (biometrics[3].size()==0) {
	// Only vector 3 is checked for emptiness.
	JOptionPane.showMessageDialog(SessionData.queryViewPanel, SessionData.messages.getString("NoData"));
	return;
  }

  // Copy biometrics data

  double [] leftwrist = new double [biometrics[3].size()];
  double [] rightwrist = new double [biometrics[4].size()];
  double [] leftarm = new double [biometrics[5].size()];
  double [] rightarm = new double [biometrics[6].size()];

  for (int i=0; i<leftwrist.length; i++) {
	Double d = (Double)biometrics[3].elementAt(i);
	leftwrist[i] = d.doubleValue();
  }

  for (int i=0; i<rightwrist.length; i++) {
	Double d = (Double)biometrics[4].elementAt(i);
	rightwrist[i] = d.doubleValue();
  }

  for (int i=0; i<leftarm.length; i++) {
	Double d = (Double)biometrics[5].elementAt(i);
	leftarm[i] = d.doubleValue();
  }

  for (int i=0; i<rightarm.length; i++) {
	Double d = (Double)biometrics[6].elementAt(i);
	rightarm[i] = d.doubleValue();
  }

  // Compute means and standard deviations for each biometric measure
  double [] means = new double[4];
  double [] stddev = new double[4];
  means[0] = mean(leftwrist);
  means[1] = mean(rightwrist);
  means[2] = mean(leftarm);
  means[3] = mean(rightarm);
  // With one record standardDeviation returns NaN and with a constant measure it returns 0, so the
  // z-scores and distances become NaN or infinite.
  stddev[0] = standardDeviation(leftwrist);
  stddev[1] = standardDeviation(rightwrist);
  stddev[2] = standardDeviation(leftarm);
  stddev[3] = standardDeviation(rightarm);

  // Standardize leftwrist, rightwrist, leftarm, rightarm
  for (int i=0; i<leftwrist.length; i++) {
	leftwrist[i] -= means[0];
	leftwrist[i] /= stddev[0];
  }

  for (int i=0; i<rightwrist.length; i++) {
	rightwrist[i] -= means[1];
	rightwrist[i] /= stddev[1];
  }

  for (int i=0; i<leftarm.length; i++) {
	leftarm[i] -= means[2];
	leftarm[i] /= stddev[2];
  }

  for (int i=0; i<rightarm.length; i++) {
	rightarm[i] -= means[3];
	rightarm[i] /= stddev[3];
  }

  // Calculate differences between search datapoint and all database datapoints
  // use Biometrics search panel

  BiometricsSearchPanel bioSearch = SessionData.biometricsSearchPanel;
  double tleftwrist, trightwrist, tleftarm, trightarm;

  // Standardize second datapoint; an empty or non-numeric measure stops the search with a message
  try {
  // Each typed measure is standardized with the database's mean and deviation so it is comparable
  // with the stored z-scores.
  tleftwrist = Double.parseDouble(bioSearch.textLeftWrist.getText());
  tleftwrist -= means[0];
  tleftwrist /= stddev[0];

  trightwrist = Double.parseDouble(bioSearch.textRightWrist.getText());
  trightwrist -= means[1];
  trightwrist /= stddev[1];

  tleftarm = Double.parseDouble(bioSearch.textLeftForearm.getText());
  tleftarm -= means[2];
  tleftarm /= stddev[2];

  trightarm = Double.parseDouble(bioSearch.textRightForearm.getText());
  trightarm -= means[3];
  trightarm /= stddev[3];
  } catch (NumberFormatException ex) {
	JOptionPane.showMessageDialog(SessionData.queryViewPanel, SessionData.messages.getString("Error") + ": " + ex.getMessage());
	return;
  }


  // Subtract the second datapoint from the first datapoint.
  double [] differenceIndex = new double [leftarm.length];
  double [] difference = new double[4];


  for (int i=0; i<differenceIndex.length; i++) {

   // Calculate sq. Euclidean distance
   difference[0] = tleftwrist - leftwrist[i];
   difference[1] = trightwrist - rightwrist[i];
   difference[2] = tleftarm - leftarm[i];
   difference[3] = trightarm - rightarm[i];

   // Now square them
   for (int j=0; j<difference.length; j++)
		difference[j] *= difference[j];

   // Now sum them and place them in the differencevector
   differenceIndex[i] = sumArray(difference);

  }

  String [] row;

  Vector rowVector = new Vector();
  // No grouping, at least one integer digit and up to 20 fraction digits. For example 12.0 prints
  // as "12" and 0.5 as "0.5", with the decimal point that the results' sorting parses in every locale.
  DecimalFormat dc = new DecimalFormat("###########0.####################", new DecimalFormatSymbols(Locale.US));

  for (int i=0; i<differenceIndex.length; i++) {

   // First three biometrics columns plus the computed difference
   row = new String[4];

   // Each result row holds the three string columns plus the distance as text in column 3.
   row[0] = (String)biometrics[0].elementAt(i);
   row[1] = (String)biometrics[1].elementAt(i);
   row[2] = (String)biometrics[2].elementAt(i);
   row[3] = dc.format(differenceIndex[i]);

   rowVector.add(row);
  }

  // intersect with k-search row Vector
  Vector finalSearch;

  if (!bioSearch.textComments.getText().equals("")) {

   // The comments text runs as a keyword query, and intersect combines its hits with the distance
   // rows.
   Vector kQuery = SessionData.linkToDatabase.queryDatabase(bioSearch.textComments.getText());
   finalSearch = SessionData.linkToDatabase.intersect(rowVector, kQuery);

  } else
	finalSearch = rowVector;

  if (finalSearch.size()==0) {

	JOptionPane.showMessageDialog(SessionData.queryViewPanel, SessionData.messages.getString("NoHits"));
	return;

  }

  // The first remaining row's column 0 is parsed as the id the panel starts on.
  SearchResultsPanel srp = new SearchResultsPanel(true, Integer.parseInt(((String [])finalSearch.elementAt(0))[0])  );

  // Copy results to data model
  DefaultTableModel dataModel = srp.searchTable.dataModel;

  // Clear data table
  clearDataTable(dataModel);

  // Write contents of finalSearch to table
  for (int i=0; i<finalSearch.size(); i++) {
	dataModel.addRow((String[])finalSearch.elementAt(i));
  }

  String caption;
  if (dataModel.getRowCount() != 0 ) {

   caption = SessionData.messages.getString("BiometricSearch") + ": " + "[" + bioSearch.textLeftWrist.getText() + "," + bioSearch.textRightWrist.getText() + "," + bioSearch.textLeftForearm.getText() + "," + bioSearch.textRightForearm.getText() + "]";

   if (!SessionData.biometricsSearchPanel.textComments.getText().equals(""))
	caption += ", " + SessionData.biometricsSearchPanel.textComments.getText();

   SessionData.tabbedPanel.add(caption, srp, true);
   // Ascending order puts the nearest records first; this relies on column 3 holding plain
   // decimals from the US-symbol format above.
   srp.searchTable.sorterModel.setSortingStatus(3, TableSorter.ASCENDING); // Sort increasing difference (column 3)
   srp.searchTable.dataTable.addRowSelectionInterval(0, 0);

 } else {
 
  JOptionPane.showMessageDialog(SessionData.queryViewPanel, SessionData.messages.getString("NoHits"));
 
 }

 // The inputs are cleared only on this path; the early returns for no data, bad numbers or no hits
 // leave them for editing.
 SessionData.biometricsSearchPanel.textComments.setText("");
 SessionData.biometricsSearchPanel.textLeftWrist.setText("");
 SessionData.biometricsSearchPanel.textRightWrist.setText("");
 SessionData.biometricsSearchPanel.textLeftForearm.setText("");
 SessionData.biometricsSearchPanel.textRightForearm.setText("");



 }

 public void refreshSettings() {

	SessionData.coupon.statusBarPanel.updateStatus(SessionData.study);
	SessionData.biometricsDatabasePanel.refresh();

	String s = SessionData.study;

	// The empty study name is shown to the user as "Default".
	if (s.equals(""))
	  s = "Default";

	SessionData.mainFrame.setTitle(SessionData.messages.getString("RDSCouponManagerVer10") + " " + SessionData.linkToDatabase.getLocation() + ", " + SessionData.messages.getString("CurrentStudy") + s);


  }

  public boolean checkPassword() {

	// Check password
	JPasswordField pwd = new JPasswordField();
	Object [] message = {SessionData.messages.getString("Pleaseenterthepassword"), pwd};
	// The dialog is built by hand so the password field can sit inside the message.
	JOptionPane oPane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
	JDialog dialog = oPane.createDialog(SessionData.mainFrame, "Password Protected");

	pwd.requestFocus();

	// The dialog from createDialog is modal, so this call blocks until it closes.
	dialog.show();
	// Closing the dialog without choosing leaves no Integer value
	Object value = oPane.getValue();
	if (!(value instanceof Integer))
		return false;
	int res = ((Integer)value).intValue();

	// Cancel falls through to false.
	if (res == JOptionPane.OK_OPTION) {

		String pass = new String(pwd.getPassword());

		// authenticateSuper checks the superuser password, unlike tryLogin's authenticateNormal.
		if (!SessionData.linkToDatabase.authenticateSuper(pass)) {
			JOptionPane.showMessageDialog(SessionData.mainFrame, SessionData.messages.getString("Incorrect"));
			return false;
		} else
			return true;

	}

	return false;
  }

  public void closeDatabase() {

	// The connection is closed before the server shutdown command is issued.
	SessionData.linkToDatabase.closeDatabaseConnection();

	// Runtime.exec(String) splits this command on whitespace, so neither the platform name, the
	// option file nor the port may contain a space.
	String shutdown = "Database/dist/" + SessionData.platform + "/bin/mysqladmin "
		  + "--defaults-extra-file=" + SessionData.clientOptions
		  + " --port "
		  + SessionData.port
		  + " shutdown";

	Runtime run = Runtime.getRuntime();

	try {

	  // The shutdown process is started but not waited for, so Exit goes on to System.exit right
	  // away.
	  run.exec(shutdown);

	} catch (Exception ex) {
	  JOptionPane.showMessageDialog(SessionData.mainFrame, ex.getMessage());
	  ex.printStackTrace();
	}

  }

  public boolean checkRestoreFile(File file) {


	   BufferedReader buffer;
	  try {

	   buffer = new BufferedReader(new FileReader(file));
	   // Only the first line is read and compared with the marker.
	   String s = buffer.readLine();
	   buffer.close();

	   if (!s.equals("-- RDS Database Backup File"))
			return false;
	   else
			return true;

   } catch (Exception e) {
	 // An empty file makes readLine return null, and the exception from equals lands here, so it
	 // is rejected too.
	 return false;
   }



  }

  /**
   * Copies a process's standard output into a file line by line, for Backup.
   */
  class HandleOutput extends Thread {

	 Process p;
	 File file;
	 // Set when the copy fails, so Backup reports it instead of success
	 Exception error;

	 public HandleOutput(Process p, File file) {
	   this.p = p;
	   this.file = file;
	 }

	 public void run() {



	   // Both streams are closed on every path; closing the reader also ends a dump left unread
	   try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		 BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {

		 // The dump's first line is read and dropped; the marker takes its place, so even an empty
		 // dump yields a file holding the marker line.
		 String head = reader.readLine(); // skip first line

		 // Replace the first line with the backup file marker
		 head = "-- RDS Database Backup File";

		 while (head != null) {
		   // newLine writes the platform line separator, so line endings follow the host system.
		   writer.write(head);
		   writer.newLine();
		   head = reader.readLine();
		 }

	   } catch (Exception e ) {
		 error = e;
	   }


	 }
   }

   /**
    * Copies a file line by line into a process's standard input, for Restore.
    */
   class HandleInput extends Thread {

	 Process p;
	 File file;

	 public HandleInput(Process p, File file) {
	   this.p = p;
	   this.file = file;
	 }

	 public void run() {



	   try {

		 // Any exception ends the copy without a report; Restore then judges only by the exit
		 // code.
		 BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(p.getOutputStream()));
		 BufferedReader reader = new BufferedReader(new FileReader(file));

		 String line = reader.readLine();

		 // Feed the backup file to the mysql process
		 while (line != null) {

		   writer.write(line);
		   writer.newLine();
		   line = reader.readLine();

		 }

		 reader.close();
		 // Closing the writer closes the process's standard input, which marks the end of the
		 // data.
		 writer.close();


	   } catch (Exception e ) {
	   }


	 }
   }

}
