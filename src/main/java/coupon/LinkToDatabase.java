/*
 * Keeps one JDBC connection and runs the database work of a coupon-referral study tracker:
 * connecting, checking passwords, saving volunteers with their coupons and custom fields,
 * searching, paying out coupons, managing per-study tables and exporting an RDS text file. Each
 * study has its own tables, named by a base name plus a suffix, and most methods build that name
 * from SessionData.study when they are called, so they act on whichever study is selected at that
 * moment. The connection state is held in con and connectedToDatabase, and many methods return
 * early with false, null, -1 or nothing when not connected. SQL errors are shown to the user in
 * JOptionPane dialogs instead of being thrown, so callers only see a fallback return value.
 * addVolunteer saves the forms, marks the referrer's coupon Pending and calls addCustomData;
 * getMoneyOwed and payOff later price and settle those Pending coupons.
 */
package coupon;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Every method shares the one Connection held here; an instance built with the no-argument
 * constructor has con null and reports itself as not connected until connectToDatabase succeeds.
 */
public class LinkToDatabase {

    /**
     * Null until a connecting constructor or connectToDatabase gets a connection from
     * DriverManager; it is reused by every statement and is never replaced except by another
     * connectToDatabase call.
     */
    Connection con;
    /**
     * Read through isConnected; most methods check it before using con, so it must be true before
     * any method that goes through that check can reach the database.
     */
    boolean connectedToDatabase=false;

    /**
     * Leaves the object unconnected, with con null and the flag false, so connectToDatabase can be
     * called later.
     */
    public LinkToDatabase() {
    }

    /**
     * Loads the driver class by name, opens the connection from the URL alone, then brings the
     * coupon tables of the default study and of each registered study up to date.
     */
    public LinkToDatabase(String url, String driver)  {
        try {
            Class.forName (driver);
            con = DriverManager.getConnection (url);
            // The flag is set before upgradeSchema runs because upgradeSchema calls getAllStudies,
            // which returns null while the flag is still false.
            connectedToDatabase=true;
            upgradeSchema();
        }
        catch (Exception e){
            // Any exception lands here, not only a missing driver class, including one thrown
            // during the schema upgrade; in that case the flag is reset to false even though con
            // may already hold an open connection.
            JOptionPane.showMessageDialog(null, "ClassNotFoundException: ");
            JOptionPane.showMessageDialog(null, e.getMessage());
            connectedToDatabase=false;
        }
    }
    /**
     * Same steps as the two-argument constructor, but passes a user name and password to
     * DriverManager.
     */
    public LinkToDatabase(String url, String driver, String username, String password)  {
        try {
            Class.forName (driver);
            con = DriverManager.getConnection (url, username, password);
            connectedToDatabase=true;
            upgradeSchema();
        }
        catch (Exception e){
            JOptionPane.showMessageDialog(null, "ClassNotFoundException: ");
            JOptionPane.showMessageDialog(null, e.getMessage());
            connectedToDatabase=false;
        }
    }
    /**
     * Performs the same steps as the four-argument constructor on an existing instance and returns
     * the resulting connection state, so the caller can test the outcome directly instead of
     * calling isConnected.
     */
    public boolean connectToDatabase(String url, String driver, String username, String password)  {
        try {
            Class.forName (driver);
            con = DriverManager.getConnection (url, username, password);
            connectedToDatabase=true;
            upgradeSchema();
        }
        catch (Exception e){
            JOptionPane.showMessageDialog(null, e.getMessage());
            connectedToDatabase=false;
        }
        return connectedToDatabase;
    }
    // Bring the tables of old schema versions up to date
    private void upgradeSchema() {
	    // The empty suffix names the base tables; upgradeStudy also maps the study name Default to
	    // this suffix, so those base tables are upgraded here.
	    upgradeStudy(""); // Update Default Study
	    // If getAllStudies fails it returns null and the for-each loop throws, and the catch block
	    // of the connecting caller then marks the connection as failed.
	    Object[] studies = getAllStudies();
	    for(Object study: studies) { //Update each study
		upgradeStudy((String)study);
	    }
    }
    /**
     * Decrypts the first column of the first access row with DesEncrypter and compares it with the
     * given password; the result is false when not connected, when the table has no row, when the
     * passwords differ, or after a SQL error.
     */
    public boolean authenticateNormal(String password) {
        if (!isConnected())
            return false;
        ResultSet queryResult = null;
        try {
            Statement sqlQuery = con.createStatement();
            queryResult = sqlQuery.executeQuery("SELECT * FROM access");
            // Assume there is only one entry in the table
            if (queryResult.next()) {
                // Column 1 holds the normal password and column 2 the super password, the same
                // positions that setNormal and setSuper write.
                String encPassword = queryResult.getString(1);
                DesEncrypter dec = new DesEncrypter();
                if (dec.decrypt(encPassword).equals(password)) {
                    sqlQuery.close();
                    return true;
                }
                sqlQuery.close();
                return false;
            }
            sqlQuery.close();
            return false;

        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null,
                                          "SQLException in authenticateNormal: " +
                                          ex.getMessage());
        }
        return false;
    }

    /**
     * Same check as authenticateNormal, but against the second column of the access row.
     */
    public boolean authenticateSuper(String password) {
        if (!isConnected())
            return false;
        ResultSet queryResult = null;
        try {
            Statement sqlQuery = con.createStatement();
            queryResult = sqlQuery.executeQuery("SELECT * FROM access");
            // Assume there is only one entry in the table
            if (queryResult.next()) {
                String encPassword = queryResult.getString(2);
                DesEncrypter dec = new DesEncrypter();
                if (dec.decrypt(encPassword).equals(password)) {
                    sqlQuery.close();
                    return true;
                } else {
                    sqlQuery.close();
                    return false;
                }
            }
            sqlQuery.close();
            return false;

        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null,
                                          "SQLException in authenticateNormal: " +
                                          ex.getMessage());
        }
        return false;
    }

    /**
     * Encrypts the new password and writes it into column 1 of the first access row; when the
     * table is empty it returns false and creates no row, so an access row must already exist.
     */
    public boolean setNormal(String newPassword) {
        if (!isConnected())
            return false;
        ResultSet queryResult = null;
        try {
            // CONCUR_UPDATABLE is needed for updateString and updateRow to change the row in
            // place; without it the driver rejects the update.
            Statement sqlQuery = con.createStatement(ResultSet.TYPE_FORWARD_ONLY,
                ResultSet.CONCUR_UPDATABLE);
            queryResult = sqlQuery.executeQuery("SELECT * FROM access");
            // Assume there is only one entry in the table
            if (queryResult.next()) {
                DesEncrypter dec = new DesEncrypter();
                queryResult.updateString(1, dec.encrypt(newPassword));
                queryResult.updateRow();
                sqlQuery.close();
                return true;
            }
            sqlQuery.close();
            return false;

        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null,
                                          "SQLException in setNormal: " +
                                          ex.getMessage());
        }
        return false;
    }

    /**
     * Same as setNormal but writes the encrypted value into column 2; the scrollable cursor type
     * is not used for anything beyond moving to the first row.
     */
    public boolean setSuper(String newPassword) {
        if (!isConnected())
            return false;
        ResultSet queryResult = null;
        try {
            Statement sqlQuery = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_UPDATABLE);
            queryResult = sqlQuery.executeQuery("SELECT * FROM access");
            // Assume there is only one entry in the table
            if (queryResult.next()) {
                DesEncrypter dec = new DesEncrypter();
                queryResult.updateString(2, dec.encrypt(newPassword));
                queryResult.updateRow();
                sqlQuery.close();
                return true;
            }
            sqlQuery.close();
            return false;

        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null,
                                          "SQLException in setSuper: " +
                                          ex.getMessage());
        }
        return false;
    }
    public boolean isConnected() {
        return connectedToDatabase;
    }
    /**
     * Checks the interview form, replaces any stored volunteer with the same ID, inserts the
     * volunteer row and its issued coupons, marks the coupon the volunteer arrived with as
     * Pending, saves custom fields and clears both forms. It returns false when a check or an
     * insert fails; a failure in the Pending step only shows a dialog and the method still returns
     * true.
     */
    public boolean addVolunteer(){
        PreparedStatement sqlStatement;
	InterviewPanel iv;
	BiometricsDatabasePanel bio;
	// When a search-results tab is selected, the panels inside its payment view are used, so
	// saving from a found record writes the values shown there; otherwise the main interview and
	// biometrics panels from SessionData are used.
	Component selected = SessionData.tabbedPanel.getSelectedComponent();
	if ( selected instanceof SearchResultsPanel ) {
	    iv = ((SearchResultsPanel)selected).paymentPanel.split.interviewPanel;
	    bio = ((SearchResultsPanel)selected).paymentPanel.split.biometricsDatabasePanel;
	} else {
	    iv = SessionData.interviewPanel;
	    bio = SessionData.biometricsDatabasePanel;
	}
        if (!isConnected())
            return false;
        if (iv  == null || bio == null)
            JOptionPane.showMessageDialog(null, "Critical Error - panels are null");

        // Check to make sure that the respondentID, NetworkSize and dateOfInterview are properly formated
        try {
            // The ID is only checked for being an integer, and the original text is what gets
            // stored; for example "12" passes while "12a" and " 12" are rejected because parseInt
            // allows no letters or spaces.
            Integer.parseInt(iv.textRespondentID.getText());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null, "Respondent ID must be an integer");
            return false;
        }
        try {
            Integer.parseInt(iv.textNetworkSize.getText());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(null, "Network size must be an integer");
            return false;
        }
        // Check the date
        SimpleDateFormat df = new SimpleDateFormat("M/d/yy");
        try {
            df.parse(iv.textDateOfInterview.getText());
        } catch (ParseException e) {
            JOptionPane.showMessageDialog(null, "Interview Date not correctly entered: " + iv.textDateOfInterview.getText());
            return false;
        }

        // Overwrite any existing volunteer with the same ID, once the entries are valid
        deleteRespondent(iv.textRespondentID.getText());

        try {
            int i = 1;
            // Eighteen placeholders, in the column order that addStudy creates for volunteer
            // tables; the setString calls below must stay in exactly that order because the insert
            // gives no column names.
            sqlStatement = con.prepareStatement("INSERT INTO volunteer" +
                                                SessionData.study +
                                                " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            sqlStatement.setString(i++, iv.textRespondentID.getText());
            sqlStatement.setString(i++, iv.textLastName.getText());
            sqlStatement.setString(i++, iv.textFirstName.getText());
            sqlStatement.setString(i++, iv.textMaidenName.getText());
            sqlStatement.setString(i++, iv.textBirthplace.getText());
            sqlStatement.setString(i++, iv.textDateOfInterview.getText());
            sqlStatement.setString(i++, iv.textLanguage.getText());
            sqlStatement.setString(i++, iv.textAge.getText());
            sqlStatement.setString(i++, iv.textNetworkSize.getText());
            sqlStatement.setString(i++, iv.textCoupon.getText());
            sqlStatement.setString(i++, (String) iv.comboMaleFemale.
                                   getSelectedItem());

                // The ethnicity combo's selected item is stored as its text, and makeRDSFile later
                // turns it into the numeric id kept in the ethnicity table.
                sqlStatement.setString(i++, (String)bio.comboEthnicity.getSelectedItem());

            sqlStatement.setString(i++, bio.textBirthday.getText());
            // A measurement that does not parse as a double is stored as "0", so the DOUBLE
            // columns always get numeric text; for example an empty field or "12,5" becomes 0
            // while "12.5" is kept.
            try {
                Double.parseDouble(bio.textLeftWrist.getText());
                sqlStatement.setString(i++, bio.textLeftWrist.getText());
            }
            catch (NumberFormatException e){
                sqlStatement.setString(i++, "0");
            }
            try {
                Double.parseDouble(bio.textRightWrist.getText());
                sqlStatement.setString(i++, bio.textRightWrist.getText());
            }
            catch (NumberFormatException e) {
                sqlStatement.setString(i++, "0");
            }
            try {
                Double.parseDouble(bio.textLeftForearm.getText());
                sqlStatement.setString(i++, bio.textLeftForearm.getText());
            }
            catch (NumberFormatException e) {
                sqlStatement.setString(i++, "0");
            }
            try {
                Double.parseDouble(bio.textRightForearm.getText());
                sqlStatement.setString(i++, bio.textRightForearm.getText());
            }
            catch (NumberFormatException e) {
                sqlStatement.setString(i++, "0");
            }
            // Comments are the eighteenth value; the insert fails if the number of values set no
            // longer matches the number of placeholders.
            sqlStatement.setString(i++, bio.textComments.getText());

            sqlStatement.executeUpdate();
            sqlStatement.close();
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null,
                                          "SQLException in entering user data: " +
                                          ex.getMessage());
            return false;
        }

        try {
            int nc;
            // Each row of the coupon table model becomes one coupons row owned by this respondent,
            // with column 0 as the coupon code and column 1 as its status; both cells must hold
            // Strings. coupon is the primary key in tables built by addStudy, so a code already
            // held by someone else makes the insert fail, and the method returns false after the
            // volunteer row has already been written.
            for (nc = 0; nc < iv.couponTableModel.getRowCount(); nc++) {
                int i = 1;
                sqlStatement = con.prepareStatement("INSERT INTO coupons" +
                                                    SessionData.study +
                                                    " VALUES (?,?,?)");
                sqlStatement.setString(i++, iv.textRespondentID.getText());
                sqlStatement.setString(i++,
                                       (String) iv.couponTableModel.getValueAt(
                        nc, 0));
                sqlStatement.setString(i++,
                                       (String) iv.couponTableModel.getValueAt(
                        nc, 1));
                sqlStatement.executeUpdate();
                sqlStatement.close();
            }
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null,
                                          "SQLException in inserting referral coupons: " +
                                          ex.getMessage());
            return false;
        }

        try {
            ResultSet queryResult=null;
            // Looks up the coupon the volunteer brought, which is stored under the respondent who
            // issued it, so the row found belongs to the referrer.
            PreparedStatement sqlQuery = con.prepareStatement("SELECT * FROM coupons" +
                SessionData.study+" WHERE coupon=?",ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_UPDATABLE);
            try {
                sqlQuery.setString(1,iv.textCoupon.getText());
                queryResult = sqlQuery.executeQuery();
                if (queryResult.next()) { // There is already a coupon
                    // Only a coupon still marked No is moved to Pending, and getMoneyOwed later
                    // pays the referrer for it; a coupon already Pending or Yes is left unchanged
                    // and only logged, so entering the same volunteer twice does not change the
                    // status again.
                    if (queryResult.getString(3).equals("No")) {
                        System.out.println("Updating to pending: ");
                        queryResult.updateString("status", "Pending");
                        queryResult.updateRow();
                    }
                    else
                        System.out.println("The state is: "+queryResult.getString(3));
                } else {
                    JOptionPane.showMessageDialog(null, "This volunteer has no referrer, or invalid coupon has been entered");
                }
                sqlQuery.close();
            }
            catch (java.lang.NumberFormatException e) {
                JOptionPane.showMessageDialog(null, "This volunteer has no referrer, or invalid coupon has been entered");
            }
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null, "SQLException in updating to pending: " + ex.getMessage());
        }
	
        // addCustomData reads the respondent ID and the custom fields from the same panels, so it
        // must run before the forms are cleared below.
        addCustomData();
        iv.clearForm();
        bio.clearForm();
        return true;
    }
    /**
     * queryDatabase
     *
     * @param searchString String
     * @return Vector
     */
    public Vector queryDatabase(String searchString) {
        // Returns null when not connected or after a SQL error; otherwise it returns a Vector of
        // String arrays, each holding the first dataFields.length columns of one matching
        // volunteer row in table order.
        if (!isConnected())
            return null;
        try{
            String tempString;
            String fieldString = new String();
            // For an empty search the bound pattern is "%%", which LIKE matches for every non-null
            // value, so every volunteer row comes back.
            if (searchString.equals("") || searchString==null || searchString.equals("\n")) {
                // return every thing
                Statement[] sqlQuery = new Statement[1];
                Vector returnQuery = new Vector();
                fieldString = "SELECT * FROM volunteer" + SessionData.study +
                              " WHERE " + SessionData.dataFields[0] +
                              " LIKE ? ";
                // The WHERE clause already tests dataFields[0], and the loop adds one OR term per
                // field, so the query has dataFields.length + 1 placeholders, which the binding
                // loop below fills; with 18 fields, for example, it binds 19.
                for (int i = 0; i < SessionData.dataFields.length; i++) {
                    fieldString += "OR " +
                            SessionData.dataFields[i] + " LIKE ? ";
                }
                PreparedStatement allQuery = con.prepareStatement(fieldString,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                sqlQuery[0] = allQuery;
                for (int k = 1; k <= SessionData.dataFields.length + 1; k++)
                    allQuery.setString(k, "%" + searchString + "%");
                ResultSet queryResult = allQuery.executeQuery();

                String[] row;
                while (queryResult.next()) {
                    row = new String[SessionData.dataFields.length];
                    for( int i = 0; i < SessionData.dataFields.length; i++) {
                        row[i] = queryResult.getString(i + 1);
                    }
                    returnQuery.add(row);
                }
                for (int q = 0; q < sqlQuery.length; q++) {
                    sqlQuery[q].close();
                }
                return returnQuery;
            }

            // Any other input is split on whitespace and each word runs its own query, so "smith
            // 1983" returns only volunteers who match "smith" in some field and also match "1983"
            // in some field.
            StringTokenizer st = new StringTokenizer(searchString);
            ResultSet[] queries = new ResultSet[st.countTokens()];
            Statement[] sqlQuery = new Statement[st.countTokens()];

            for (int i = 0; i < queries.length; i++) {
                tempString = st.nextToken();
                String pattern;
                int params;
                // Special case male fix
                if (tempString.equals("male")) {
                    fieldString = "SELECT * FROM volunteer" + SessionData.study +
                    " WHERE " + SessionData.dataFields[10] +
                    " LIKE ? ";
                    pattern = tempString;
                    params = 1;
                } else {

                fieldString = "SELECT * FROM volunteer" + SessionData.study +
                              " WHERE " + SessionData.dataFields[0] +
                              " LIKE ? ";
                for (int j = 0; j < SessionData.dataFields.length; j++)
                    fieldString += "OR " +
                            SessionData.dataFields[j] + " LIKE ? ";
                pattern = "%" + tempString + "%";
                params = SessionData.dataFields.length + 1;
                }
                PreparedStatement tokenQuery = con.prepareStatement(fieldString,
                    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                // Each statement is kept so it can be closed after its result set has been read;
                // closing it earlier would also close the ResultSet stored in queries.
                sqlQuery[i] = tokenQuery;
                for (int k = 1; k <= params; k++)
                    tokenQuery.setString(k, pattern);
                queries[i] = tokenQuery.executeQuery();
            }

            // With a single word there is nothing to intersect, so its rows are copied out
            // directly.
            if ( queries.length == 1) {
                Vector rows = new Vector();
                String[] row;
                while (queries[0].next()) {
                    row = new String[SessionData.dataFields.length];
                    for( int j = 0; j < SessionData.dataFields.length; j++) {
                        row[j] = queries[0].getString( j + 1);
                    }
                    rows.add(row);
                }
                for (int q = 0; q < sqlQuery.length; q++) {
                    sqlQuery[q].close();
                }
                return rows;
            }
            // With several words, each result set is first copied into its own Vector, and then
            // intersect keeps the rows of the first word whose respondent ID in column 0 also
            // appears in every other word's rows.
            Vector[] iVector = new Vector[queries.length];
            // Start intersecting individual queries
            //Put each individual query in a vector
            for (int p = 0; p < queries.length; p++) {
                iVector[p] = new Vector();
                String[] row;
                while (queries[p].next()) {
                    row = new String[SessionData.dataFields.length];
                    for( int j = 0; j < SessionData.dataFields.length; j++) {
                        row[j] = queries[p].getString( j + 1);
                    }
                    iVector[p].add(row);
                }
            }
            // Closing comes only after all result sets have been read, because closing a Statement
            // also closes its ResultSet.
            for (int q = 0; q < sqlQuery.length; q++) {
                sqlQuery[q].close();
            }
            return intersect(iVector);
        }
        catch (SQLException ex) {
            JOptionPane.showMessageDialog(null,
                                          "SQLException at the queryDatabase Function: " +
                                          ex.getMessage());
	    ex.printStackTrace();
        }
        return null;
    }

    /**
     * getMoneyOwed
     *
     * @param RespondentID String
     * @return double
     */
    public double getMoneyOwed(String RespondentID) {
        // Adds the study's pay rate once for each of the respondent's coupons whose status is
        // Pending; for example statuses Pending, Yes and Pending at a rate of 5.0 give 10.0. It
        // returns -1 when not connected, and after a SQL error it returns whatever had been added
        // up by then.
        if (!isConnected())
            return -1;
        double moneyOwed = 0;
        // The rate is read once, before the loop, from the study's privileged row.
        double moneyToPay = getMoneyToPay();
        try {
            ResultSet queryResult = null;
            PreparedStatement sqlQuery = con.prepareStatement(
                    "SELECT * FROM coupons" +
                    SessionData.study + " WHERE respondentid=?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_UPDATABLE);
            sqlQuery.setString(1, RespondentID);
            queryResult = sqlQuery.executeQuery();
            while (queryResult.next()) {
                if (queryResult.getString(3).equals("Pending")) {
                    moneyOwed += moneyToPay;
                }
            }
            sqlQuery.close();
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null,
                                          "SQLException in getMoneyOwed: " +
                                          ex.getMessage());
        }
        return moneyOwed;
    }

    /**
     * Returns [coupon, status] pairs for one respondent, with each run of whitespace in the coupon
     * replaced by an underscore so the coupon stays a single token in the space-separated RDS
     * output; for example "AB 12" becomes "AB_12". The ID is an int and is written straight into
     * the SQL text; the method returns null after a SQL error.
     */
    public Vector getCoupons(int respondentID) {
        Vector coupons = new Vector();
        try {
            Statement sqlQuery = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                ResultSet.CONCUR_UPDATABLE);
            ResultSet queryResult = sqlQuery.executeQuery(
                    "SELECT * FROM coupons" +
                    SessionData.study + " WHERE respondentid='" + respondentID +
                    "'");
	    String[] row;
            while (queryResult.next()) {
		row = new String[2];
		row[0] = queryResult.getString(2).replaceAll("\\s+","_");
		row[1] = queryResult.getString(3);
                coupons.addElement(row);
            }
            sqlQuery.close();
	    return coupons;
        } 
	catch (SQLException ex) {
            JOptionPane.showMessageDialog(null, "SQLException in getCoupons: " + ex.getMessage());
        }
        return null;
    }
    
    /**
     * payOff
     *
     * @param RespondentID String
     * @return boolean - true if successful, false otherwise
     */
    public boolean payOff(String RespondentID) { //changes pending coupons of respondent to "Yes"
        // After each update the query is run again and the loop starts over from the first row of
        // the new result; rows already set to Yes fail the status test, so the loop ends once a
        // full pass finds no Pending row. It returns false only after a SQL error.
        if (!isConnected())
            return false;
        int moneyOwed = 0;
        try {
            System.out.println("Paying off: "+RespondentID);
            ResultSet queryResult = null;
            PreparedStatement sqlQuery = con.prepareStatement(
                    "SELECT * FROM coupons" +
                    SessionData.study + " WHERE respondentid=?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_UPDATABLE);
            sqlQuery.setString(1, RespondentID);
            queryResult = sqlQuery.executeQuery();
            while (queryResult.next()) {
                if (queryResult.getString(3).equals("Pending")) {
                    queryResult.updateString("status", "Yes");
                    queryResult.updateRow();
                    queryResult = sqlQuery.executeQuery();
                }
            }
            sqlQuery.close();
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null, "SQLException in payOff: " + ex.getMessage());
            return false;
        }
        return true;
    }
    
    /**
     * getTraits
     *
     * @param RespondentID String
     * @return Vector
     */
    public Vector getTraits(String RespondentID) {
        // Returns columns 1 to 18 of the respondent's volunteer row as strings, which is the full
        // column set from addStudy in table order; it returns an empty Vector when no row matches
        // or after a SQL error, and null only when not connected.
        if (!isConnected() )
            return null;
        ResultSet queryResult = null;
        Vector traits = new Vector();
        try {
            PreparedStatement sqlQuery = con.prepareStatement(
                    "SELECT * FROM volunteer" +
                    SessionData.study + " WHERE respondentid=?");
            sqlQuery.setString(1, RespondentID);
            queryResult = sqlQuery.executeQuery();
            if (queryResult.next()) {
                for (int i = 1; i < 19; i++) {
                    traits.addElement(queryResult.getString(i));
                }
            }
            sqlQuery.close();
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null, "SQLException in getTraits: " + ex.getMessage());
        }
	return traits;
    }

    /**
     * Returns seven parallel Vectors with one entry per volunteer: indexes 0 to 2 hold ID, last
     * name and first name as Strings, and indexes 3 to 6 hold the four wrist and forearm
     * measurements as Doubles, so the same position in each Vector refers to the same volunteer. A
     * NULL measurement is read by getDouble as 0.0.
     */
    public Vector[] getAllBiometrics(){
        Vector[] bio = new Vector[7];
        for(int i=0;i<7;i++)
            bio[i] = new Vector();
        // The seven Vectors are built first, but an unconnected call still returns null, while a
        // SQL error returns them holding whatever rows were read before the error.
        if (!isConnected())
            return null;
        ResultSet queryResult = null;
        try {
            Statement sqlQuery = con.createStatement();
            queryResult = sqlQuery.executeQuery(
                    "SELECT respondentid, lastname, firstname, leftwrist, rightwrist, leftforearm, rightforearm FROM volunteer"+
                    SessionData.study);
            while (queryResult.next()) {
                for (int i=0; i<3; i++){
                    bio[i].add(new String(queryResult.getString(i+1)));
                }
                for (int i=3; i<7; i++){
                    bio[i].add(new Double(queryResult.getDouble(i+1)));
                }
            }
            sqlQuery.close();
	    return bio;
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null, "SQLException getting biometrics: " + ex.getMessage());
        }
	return bio;
    }

    /**
     * Adds the item only if no equal entry exists, so entries keep the order in which they were
     * first seen; getUniqueID turns that position into the value's code.
     */
    void uniqueAddToVector(Vector vec, String item){
        for (int i=0; i<vec.size(); i++){
            if (((String)vec.elementAt(i)).equals(item))
                return;
        }
        vec.add(item);
    }

    /**
     * Returns the index of the first equal entry, or -1 if there is none; makeRDSFile calls it
     * right after uniqueAddToVector, so the value is always found there. For example the values
     * red, blue, red get the codes 0, 1, 0.
     */
    int getUniqueID(Vector vec, String item){
        for (int i=0; i<vec.size(); i++){
            if (((String)vec.elementAt(i)).equals(item))
                return i;
        }
        return -1;
    }
    /**
     * Asks for a save location, then writes a text file made of the line RDS, a header line, and
     * one space-separated line per volunteer. Each volunteer line holds ID, network size, own
     * coupon, up to maxCoupons issued coupons padded with -1, the chosen form fields and the
     * custom fields. Text values other than age become small integer codes, with ethnicity using
     * its stored id. It returns false on a cancelled dialog, when not connected, or on an error.
     */
    boolean makeRDSFile(Vector formFields, Vector customFields) {
        try {
	    // Written wherever a value is empty or missing and in unused coupon slots.
	    String missingData = "-1";
	    String extraFields = "";
            boolean firstTime = true;
            // One code table per form field and one per custom field, so codes are assigned
            // separately for each column and the same text can get different codes in different
            // columns.
            Vector[] uniqueIDs = new Vector[formFields.size()];
            for (int i=0; i<uniqueIDs.length; i++)
                uniqueIDs[i] = new Vector();
            Vector[] uniqueCustomIDs = new Vector[customFields.size()];
            for (int i=0; i<uniqueCustomIDs.length; i++)
                uniqueCustomIDs[i] = new Vector();
            String filename = File.separator + "tmp";
            JFileChooser fc = new JFileChooser();

            // The dialog's return value is not checked; only a null selected file stops the
            // export.
            fc.showSaveDialog(null);
            File file = fc.getSelectedFile();
            if (file == null){
		return false;
            }

            // The chosen file is opened, and truncated if it exists, before the connection check,
            // so an unconnected call leaves an empty file behind.
            FileWriter outf = new FileWriter (file);
            BufferedWriter outb = new BufferedWriter (outf);
            PrintWriter out = new PrintWriter (outb);


            if (!isConnected()){
                out.close();
                return false;
            }

            ResultSet queryResult = null;
	    Vector couponQuery = null;
	    String customQuery = null;
            String stringQuery = "";
            try {
                int rowcount = 0;
                String sfile = "";
                Statement sqlQuery = con.createStatement();
                // Columns 1 to 3 are always respondentid, networksize and coupon, and the form
                // fields follow from column 4, which is why their values are read with getString(i
                // + 4) below.
                stringQuery = "SELECT respondentid, networksize, coupon ";
                for (int k = 0; k < formFields.size(); k++) {
                    stringQuery += ", " + formFields.elementAt(k);
                }
                stringQuery += " FROM volunteer" + SessionData.study;
		int maxCoupons = Integer.parseInt(getMaxCoupons());
                queryResult = sqlQuery.executeQuery(stringQuery);
                int i;
                String temp;
		String newline = System.getProperty("line.separator");

                while (queryResult.next()) {
		    String resID = "";
                    // Columns 1 to 3 are handled the same way: empty becomes -1, column 1 is kept
                    // as the respondent ID for the coupon and custom lookups, and whitespace in
                    // the coupon in column 3 becomes underscores.
                    for (i=1;i<4;i++){
			temp = queryResult.getString(i);
			if (temp.equals(""))
			    temp = missingData;
			if (i == 1)
			    resID = temp;
			if (i == 3)				
			    temp = temp.replaceAll("\\s+", "_");
			sfile = sfile + temp + " ";
                    }
		    // parseInt needs a numeric respondent ID, which addVolunteer enforces when saving.
		    couponQuery = getCoupons(Integer.parseInt(resID));
		    int cq;
		    // At most maxCoupons issued coupons are written and shorter lists are padded with -1,
		    // so every line has exactly maxCoupons coupon slots; with maxCoupons 3 and coupons A
		    // and B, for example, the slots read A B -1.
		    for (cq=0;cq<couponQuery.size() && cq < maxCoupons;cq++)
			sfile = sfile + ((String[])couponQuery.elementAt(cq))[0] + " ";
		    for (int f=couponQuery.size(); f < maxCoupons; f++)
			sfile = sfile + missingData + " ";
		    for (i = 0; i < formFields.size(); i++) {
			String ff = (String) formFields.elementAt(i);
                        temp = queryResult.getString(i + 4);
                        if (temp.equals(""))
                            temp = missingData;
                        else {
                            // Each form field entry has one wrapping character at each end, which
                            // substring(1, length-1) removes before comparing; age is written
                            // unchanged, ethnicity becomes its id from getEthnicityID (-1 if the
                            // name is unknown), and any other field gets its per-column first-seen
                            // code.
                            if (! ff.substring(1,ff.length()-1).equals("age")) {
                                if ( ff.substring(1,ff.length()-1).equals("ethnicity") ) {
                                    System.out.println("Handling ethnicity");
                                    temp = Integer.toString(getEthnicityID( temp ));
                                } else {
                                    uniqueAddToVector(uniqueIDs[i], temp);
                                    temp = Integer.toString(getUniqueID(
                                       uniqueIDs[i], temp));
                                }
                            }
                                            }
                            sfile = sfile + temp + " ";
			    // Header names are collected only while the first row is processed, with spaces
			    // turned into underscores and the wrapping characters removed; when there are no
			    // rows, the header lists no extra fields.
			    if (firstTime){
				String ext = ((String)formFields.elementAt(i)).replace(' ','_');
				extraFields += ext.subSequence(1,ext.length()-1) + " "; 
                            }
                    }
                    for (i=0; i<customFields.size(); i++){
		        // A custom field with no stored value (null) or an empty value becomes -1; any
		        // other value gets a first-seen code within that field, and its header name keeps
		        // the text as given, with spaces turned into underscores.
		        customQuery = getCustomData(resID,(String)customFields.elementAt(i));
			if(customQuery != null) {
                            temp = customQuery;
                            if (temp.equals(""))
                                temp = missingData;
                            else {
                                uniqueAddToVector(uniqueCustomIDs[i], temp);
                                temp = Integer.toString(getUniqueID(uniqueCustomIDs[i],
                                    temp));
                            }
			}
			else
			    temp = missingData;
                        sfile = sfile + temp + " ";
                        if (firstTime){
                            extraFields += ((String)customFields.elementAt(i)).replace(' ','_') + " ";
                        }
                    }

                    // Rows are built up in memory with the platform line separator and written
                    // only after the loop, once the row count for the header is known.
                    sfile=sfile+newline;
                    rowcount++;
                    firstTime = false;
                }

                //Write out .RDS file
                out.println("RDS");
		// The header holds the row count, maxCoupons and the missing-data code, then maxCoupons
		// extra spaces, then the field names; for example 2 rows, 3 coupon slots and the fields
		// gender and ethnicity produce "2 3 -1 " followed by three spaces and "gender ethnicity ".
		StringBuilder header = new StringBuilder();
		header.append(rowcount);
		header.append(" ");
		header.append(maxCoupons);
		header.append(" ");
		header.append(missingData);
		header.append(" ");
		for (i=0; i<maxCoupons;i++)
		    header.append(" ");
		header.append(extraFields);
                out.print (header.toString());
                out.println();
              
                out.println(sfile);
                out.close ();
                sqlQuery.close();
                return true;
            } catch (SQLException ex) {
                System.err .println("Error invoking SQL: "+stringQuery);
                JOptionPane.showMessageDialog(null,
                                              "SQLException while making RDSAT file: " +
                                              ex.getMessage());
		ex.printStackTrace();
                out.close();
                return false;
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "IOException while making RDSAT file: "+e.getMessage());
            e.printStackTrace();
            return false;
        }
    }
    /**
     * Closes the shared connection and prints any error to standard output; connectedToDatabase is
     * left unchanged.
     */
    public void closeDatabaseConnection() {
        try{
            con.close();
    	}
        catch (SQLException ex) {
            System.out.println(ex);
        }
    }
    /**
     * Deletes the respondent's rows from the current study's volunteer, coupons and customdata
     * tables, in that order. Only coupons issued to this respondent are removed, not the coupon
     * the respondent arrived with. A SQL error stops at that step and leaves the later tables
     * untouched.
     */
    public void deleteRespondent(String respondentID) {
        if (!isConnected())
            return;
        ResultSet queryResult = null;
        try {
            PreparedStatement sqlQuery = con.prepareStatement("DELETE FROM volunteer" + SessionData.study +
                             " WHERE respondentid=?");
            sqlQuery.setString(1, respondentID);
            sqlQuery.execute();
            sqlQuery.close();
            sqlQuery = con.prepareStatement("DELETE FROM coupons" + SessionData.study + " WHERE respondentid=?");
            sqlQuery.setString(1, respondentID);
            sqlQuery.execute();
            sqlQuery.close();
            sqlQuery = con.prepareStatement("DELETE FROM customdata" + SessionData.study + " WHERE respondentid=?");
            sqlQuery.setString(1, respondentID);
            sqlQuery.execute();
            sqlQuery.close();
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null, "SQLException in deleteRespondent: " + ex.getMessage());
        }
    }
    
    /**
     * resetDatabase
     */
    public void resetDatabase() {
        // Drops the tables of every study except Default, then empties the base volunteer, coupons
        // and customdata tables, which have no suffix; privileged settings, custom field names,
        // ethnicities and the access row are kept.
        if (!isConnected())
            return;
        ResultSet queryResult = null;
        Object[] studies = getAllStudies();
        for(int i=0; i < studies.length; i++) {
            if (!((String)studies[i]).equals("Default")) {
               removeStudy((String)studies[i]);
            }
        }
        try {
            Statement sqlQuery = con.createStatement();
            sqlQuery.execute("DELETE FROM volunteer");
            sqlQuery.execute("DELETE FROM coupons");
            sqlQuery.execute("DELETE FROM customdata");
            sqlQuery.close();
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null, "SQLException in resetDatabase: " + ex.getMessage());
        }
    }
    /**
     * True when the current study's volunteer table has a row with this ID; a SQL error also
     * returns true, so callers treat an error the same as an ID that is already taken.
     */
    public boolean respondentExists(String respondentID){
        ResultSet queryResult = null;
        try{
            PreparedStatement sqlQuery = con.prepareStatement("Select * FROM volunteer" + SessionData.study + " WHERE respondentid=?");
            sqlQuery.setString(1, respondentID);
            queryResult = sqlQuery.executeQuery();
            boolean ret;
            ret=queryResult.next();
            sqlQuery.close();
            return ret;
        }
        catch (SQLException ex){
            JOptionPane.showMessageDialog(null,"SQLException in respondentExists: "+ex.getMessage());
        }
        return true;
    }
    
//  **************************************** Setting Priveleged Settings   ********************************
    Vector getCustomFields(){
        // Returns the names stored in the study's customfields table in the order the database
        // returns them, or null when not connected or after an error.
        Vector cf=new Vector();
        if (!isConnected())
            return null;
        ResultSet queryResult = null;
        try{
            Statement sqlQuery = con.createStatement();
            queryResult = sqlQuery.executeQuery("SELECT * FROM customfields" +
                                                SessionData.study);
            while (queryResult.next()) {
                cf.add(queryResult.getString(1));
            }
            sqlQuery.close();
        }
        catch (SQLException ex){
            JOptionPane.showMessageDialog(null,"SQLException in getCustomFields: "+ex.getMessage());
            return null;
        }
        return cf;
    }
      /**
       * Reads MoneyToPay from the first row of the study's privileged table; it returns -1 when
       * the table is empty or after an error, and createDefaultSettings inserts a row with a rate
       * of 0.
       */
      public double getMoneyToPay(){
        ResultSet queryResult = null;
        double ret=-1;
        try{
            Statement sqlQuery = con.createStatement();
            queryResult = sqlQuery.executeQuery("Select MoneyToPay FROM privileged" +
                                                SessionData.study);
            if (queryResult.next()) {
                ret = queryResult.getDouble(1);
            }
            sqlQuery.close();
            return ret;
        }
        catch (SQLException ex){
            JOptionPane.showMessageDialog(null,"SQLException in getMoneyToPay: "+ex.getMessage());
            return -1;
        }
    }
    /**
     * Location text from the first privileged row, or an empty string when there is no row or
     * after an error.
     */
    public String getLocation(){
        ResultSet queryResult = null;
        String ret="";
        try{
            Statement sqlQuery = con.createStatement();
            queryResult = sqlQuery.executeQuery("Select Location FROM privileged" +
                                                SessionData.study);
            if (queryResult.next()) {
                ret = queryResult.getString(1);
            }
            sqlQuery.close();
            return ret;
        }
        catch (SQLException ex){
            JOptionPane.showMessageDialog(null,"SQLException in getLocation: "+ex.getMessage());
            return "";
        }
    }
    /**
     * PayCurrency text from the first privileged row, such as "Dollar $" from
     * createDefaultSettings, or an empty string when there is no row or after an error.
     */
    public String getCurrency(){
        ResultSet queryResult = null;
        String ret="";
        try{
            Statement sqlQuery = con.createStatement();
            queryResult = sqlQuery.executeQuery("Select PayCurrency FROM privileged" +
                                                SessionData.study);
            if (queryResult.next()) {
                ret = queryResult.getString(1);
            }
            sqlQuery.close();
            return ret;
        }
        catch (SQLException ex){
            JOptionPane.showMessageDialog(null,"SQLException in getCurrency: "+ex.getMessage());
            return "";
        }
    }
    /**
     * Takes the last character of the PayCurrency text, so "Dollar $" gives '$'; '$' is also
     * returned when there is no row or after an error.
     */
    public char getCurrencySymbol(){
        ResultSet queryResult = null;
        char symbol='$';
        try{
            Statement sqlQuery = con.createStatement();
            queryResult = sqlQuery.executeQuery("Select PayCurrency FROM privileged" +
                                                SessionData.study);
            if (queryResult.next()) {
                String temp = queryResult.getString(1);
                symbol = temp.charAt(temp.length()-1);
            }
            sqlQuery.close();
        }
        catch (SQLException ex){
            JOptionPane.showMessageDialog(null,"SQLException in getCurrencySymbol: "+ex.getMessage());
        }
        return symbol;
    }
    /**
     * MaxCoupons is returned as text, 4 for a study set up by createDefaultSettings, and an empty
     * string when there is no row or after an error; makeRDSFile parses it with Integer.parseInt.
     */
    public String getMaxCoupons(){
        ResultSet queryResult = null;
        String ret="";
        try{
            Statement sqlQuery = con.createStatement();
            queryResult = sqlQuery.executeQuery("Select MaxCoupons FROM privileged" +
                                                SessionData.study);
            if (queryResult.next()) {
                ret = queryResult.getString(1);
            }
            sqlQuery.close();
            return ret;
        }
        catch (SQLException ex){
            JOptionPane.showMessageDialog(null,"SQLException in getMaxCoupons: "+ex.getMessage());
            return "";
        }
    }
    //**************** Editing Custom Fields ***************************
    public void deleteCustoms(){
        // Empties the current study's customfields table; updateCustoms calls it first so the new
        // list fully replaces the old one.
        if (!isConnected())
            return;
        ResultSet queryResult = null;

        try{
            Statement sqlQuery = con.createStatement();
            sqlQuery.execute("DELETE FROM customfields"  + SessionData.study);
            sqlQuery.close();
        }
        catch (SQLException ex){
            JOptionPane.showMessageDialog(null,"SQLException in deleteCustoms: "+ex.getMessage());
        }
    }
    /**
     * Replaces the custom field list: all names are deleted, then one row is inserted per array
     * entry in array order, and each entry must be a String. A failed insert stops the loop,
     * keeping only the entries inserted before it.
     */
    public void updateCustoms(Object[] customs){
        deleteCustoms();
        PreparedStatement sqlStatement;
        int i = 0;
        try {
            for (i = 0; i<customs.length; i++){

                sqlStatement = con.prepareStatement("INSERT INTO customfields"+ SessionData.study + " VALUES (?)");

                sqlStatement.setString(1, (String)customs[i]);

                sqlStatement.executeUpdate();
                sqlStatement.close();
            }
        }
        catch (SQLException ex){
                        JOptionPane.showMessageDialog(null,"SQLException in updating Customs: "+ex.getMessage());
        }
    }
    /**
     * Changes only the first privileged row through an updatable result set; when the table is
     * empty it shows a dialog and inserts nothing, so createDefaultSettings must already have run
     * for the study.
     */
    public void updatePrivileged(String location, String currency, double money, int max){
        try{
            ResultSet queryResult = null;
            Statement sqlQuery = con.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
                ResultSet.CONCUR_UPDATABLE);
            queryResult = sqlQuery.executeQuery("SELECT * FROM privileged" +
                                                SessionData.study);
            if (queryResult.next()) {
                queryResult.updateString("Location", location);
                queryResult.updateString("PayCurrency",currency);
                queryResult.updateDouble("MoneyToPay", money);
                queryResult.updateInt("MaxCoupons", max);
                queryResult.updateRow();
            }
            else {
                JOptionPane.showMessageDialog(null, "Nothing found");
            }
            sqlQuery.close();
        }
        catch (SQLException ex){
                        JOptionPane.showMessageDialog(null,"SQLException in updating priveleged: "+ex.getMessage());

        }
    }

    /**
     * Returns [field, value] pairs from columns 2 and 3 of the respondent's customdata rows, or an
     * empty Vector when there are none or after an error.
     */
    public Vector getCustomData(String respondentID){
        Vector rows = new Vector();
        try {
            PreparedStatement sqlQuery = con.prepareStatement(
                    "SELECT * FROM customdata" +
                    SessionData.study + " WHERE respondentid=?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_UPDATABLE);
            sqlQuery.setString(1, respondentID);
            ResultSet queryResult = sqlQuery.executeQuery();
            String[] row;
            while (queryResult.next()) {
                row = new String[2];
                row[0] = queryResult.getString(2);
                row[1] = queryResult.getString(3);
                rows.addElement(row);
            }
            sqlQuery.close();
        }
        catch (SQLException ex){
            JOptionPane.showMessageDialog(null, "SQLException in getting custom fields: " + ex.getMessage());
        }
        return rows;
    }
    /**
     * Returns the stored value of one custom field for one respondent, or null when there is no
     * such row or after an error; makeRDSFile writes -1 in place of null.
     */
    public String getCustomData(String respondentID, String field){
	String ret = null;
        try {
            PreparedStatement sqlQuery = con.prepareStatement(
                    "SELECT customvalues FROM customdata" +
                    SessionData.study + " WHERE respondentid=? AND field = ?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_UPDATABLE);
            sqlQuery.setString(1, respondentID);
            sqlQuery.setString(2, field);
            ResultSet queryResult = sqlQuery.executeQuery();
            if (queryResult.next()) {
		ret = queryResult.getString(1);
            }
            sqlQuery.close();
	    return ret;
        }
        catch (SQLException ex){
            JOptionPane.showMessageDialog(null, "SQLException in getting custom fields: " + ex.getMessage()); ex.printStackTrace();
        }
	return ret;
    }

    /**
     * Ethnicity names in the order the database returns them, since the query has no ORDER BY; an
     * error returns the names read so far.
     */
    public Vector getEthnicityData(){
        Vector ethnicities = new Vector();
        try {
            Statement sqlQuery = con.createStatement();
            ResultSet queryResult = sqlQuery.executeQuery(
                    "SELECT name FROM ethnicity" +
                    SessionData.study);
            while (queryResult.next()) {
		ethnicities.add(new String(queryResult.getString(1)));
            }
            sqlQuery.close();
        }
        catch (SQLException ex){
            JOptionPane.showMessageDialog(null, "SQLException in getting ethnicity data: " + ex.getMessage()); ex.printStackTrace();
        }
	return ethnicities;
    }

    /**
     * Returns the id stored with the given name, which updateEthnicity sets to the name's position
     * in its array; an unknown name or an error gives -1.
     */
    public int getEthnicityID(String ethnicity){
        int eid;
        try {
            PreparedStatement sqlQuery = con.prepareStatement(
                    "SELECT id FROM ethnicity" +
                    SessionData.study + " where name = ?"
                    );
            sqlQuery.setString(1, ethnicity);
            ResultSet queryResult = sqlQuery.executeQuery();
            if (queryResult.next()) {
	        eid = queryResult.getInt(1);
                sqlQuery.close();
                return eid;
            }
            sqlQuery.close();
        }
        catch (SQLException ex){
            JOptionPane.showMessageDialog(null, "SQLException in getting ethnicity ID: " + ex.getMessage()); ex.printStackTrace();
        }
	return -1;
    }

    /**
     * Empties the current study's ethnicity table; updateEthnicity calls it so each update
     * replaces the whole list.
     */
    public void deleteEthnicity(){
        if (!isConnected())
            return;
        ResultSet queryResult = null;

        try{
            Statement sqlQuery = con.createStatement();
            sqlQuery.execute("DELETE FROM ethnicity"  + SessionData.study + "");
            sqlQuery.close();
        }
        catch (SQLException ex){
            JOptionPane.showMessageDialog(null,"SQLException in deleteEthnicity: "+ex.getMessage());
        }
    }

    /**
     * Rewrites the list, giving each name its array index as id, so the first entry gets 0 and the
     * third gets 2; makeRDSFile writes these ids in the ethnicity column, so reordering the list
     * changes the exported codes.
     */
    public void updateEthnicity(Object[] ethnicity){
        deleteEthnicity();
        PreparedStatement sqlStatement;
        int i = 0;
        try {
            for (i = 0; i<ethnicity.length; i++){

                sqlStatement = con.prepareStatement("INSERT INTO ethnicity"+ SessionData.study + " VALUES (?,?)");

                sqlStatement.setString(1, (String)ethnicity[i]);
                sqlStatement.setInt(2, i);

                sqlStatement.executeUpdate();
                sqlStatement.close();
            }
        }
        catch (SQLException ex){
                        JOptionPane.showMessageDialog(null,"SQLException in updating Ethnicity: "+ex.getMessage());
        }
    }

    /**
     * Inserts one customdata row per custom label, paired with the text of the matching text field
     * and keyed by the respondent ID in the interview form, so it must run while that form still
     * holds the saved volunteer.
     */
    public void addCustomData(){
        PreparedStatement sqlStatement;
        int i = 0;

	InterviewPanel iv;
	BiometricsDatabasePanel bio;
	Component selected = SessionData.tabbedPanel.getSelectedComponent();
	if ( selected instanceof SearchResultsPanel ) {
	    iv = ((SearchResultsPanel)selected).paymentPanel.split.interviewPanel;
	    bio = ((SearchResultsPanel)selected).paymentPanel.split.biometricsDatabasePanel;
	} else {
	    iv = SessionData.interviewPanel;
	    bio = SessionData.biometricsDatabasePanel;
	}
        try {
            // The loop count comes from the main biometrics panel while labels and values are read
            // from bio, which may be a search-result panel, so both panels must have the same
            // number of custom fields.
            for (i = 0; i<SessionData.biometricsDatabasePanel.panelCustom.labelCustom.length; i++){
                sqlStatement = con.prepareStatement("INSERT INTO customdata"+ SessionData.study + " VALUES (?,?,?)");

                sqlStatement.setString(1, iv.textRespondentID.getText());
                sqlStatement.setString(2, bio.panelCustom.labelCustom[i].getText());
                sqlStatement.setString(3, bio.panelCustom.textCustom[i].getText());
                sqlStatement.executeUpdate();
                sqlStatement.close();
            }
        }
        catch (SQLException ex){
                        JOptionPane.showMessageDialog(null,"SQLException in updating Customs: "+ex.getMessage());
        }
    }
    
    /**
     * Checks in memory whether any row of the given search result has this ID in column 0; it does
     * not touch the database.
     */
    public boolean respondentExists(String respondentID, Vector query){
        String temp;
        for (int i=0; i<query.size(); i++){
            temp = ((String[]) query.elementAt(i))[0];
	    if (respondentID.equals(temp))
                return true;
        }
        return false;
    }
    
    /**
     * Keeps the rows of the first Vector whose ID also appears in every other Vector, in the first
     * Vector's order; for example ID sets {1,2,3}, {2,3} and {3,4} keep only the row for 3. The
     * array must hold at least one Vector.
     */
    public Vector intersect(Vector[] queries){
        Vector intersectQueries = new Vector();
        String currentRespondent;
        boolean add; //boolean for whether or not to add respondent
        for( int i=0; i<queries[0].size(); i++){
            currentRespondent = ((String[]) queries[0].elementAt(i))[0];
            add = true;
            for( int j=1; j<queries.length; j++){
                add = respondentExists(currentRespondent,queries[j])&&add;
            }
            if (add){
                intersectQueries.add(queries[0].elementAt(i));
            }
        }
        return intersectQueries;
    }
    /**
     * The two-list form: keeps each row of bioQuery whose ID also appears in keywordQuery, in
     * bioQuery's order.
     */
    public Vector intersect (Vector bioQuery, Vector keywordQuery){
        Vector intersectQueries = new Vector();
        String currentRespondent;
        for( int i=0; i<bioQuery.size(); i++){
            currentRespondent = ((String[]) bioQuery.elementAt(i))[0];
            if (respondentExists(currentRespondent,keywordQuery)){
                intersectQueries.add(bioQuery.elementAt(i));
            }
        }
        return intersectQueries;
    }
    //**************** Dealing with coupons ****************************

    public boolean isCouponValid(String coupon){
        // A coupon counts as valid only when no row in the study's coupons table already has that
        // code; a SQL error also reports it as invalid.
        try { //Checking to make sure there are no duplicated coupons
            PreparedStatement sqlQuery = con.prepareStatement(
                    "SELECT * FROM coupons" +
                    SessionData.study + " WHERE coupon = ?");
            sqlQuery.setString(1, coupon);
            ResultSet queryResult = sqlQuery.executeQuery();

            if (queryResult.next()) {
                sqlQuery.close();
                return false;
            }
            sqlQuery.close();
            return true;
        } catch (SQLException ex) {
                        JOptionPane.showMessageDialog(null,"SQLException in isCouponValid: "+ex.getMessage());
            ex.printStackTrace();
        }
        return false;
    }
    
    public boolean studyExists(String study){
        // Spaces become underscores, the form in which addStudy stores names, before comparing
        // with the first column of each study row; the comparison is case-sensitive.
        study = study.replace(' ','_');
	    try {
	        Statement sqlQuery = con.createStatement();
	        ResultSet queryResult = sqlQuery.executeQuery("SELECT * FROM study");
	        String temp;
	        while (queryResult.next()) {
                    temp = queryResult.getString(1);
		    if (study.equals(temp)) {
                        sqlQuery.close();
		        return true;
		    }
                }
                sqlQuery.close();
	    } catch (SQLException ex) {
		JOptionPane.showMessageDialog(null,"SQLException in respondentExists(): "+ex.getMessage());
	    }
	    return false;
    }
    /**
     * Changes the coupon column of the study's coupons table to varchar(100); the name Default, in
     * any case, maps to the empty suffix, meaning the base coupons table.
     */
    public void upgradeStudy( String study) {
	study = study.replace(' ','_');
        if("Default".equalsIgnoreCase(study)) study = "";
        PreparedStatement sqlStatement;
        try{
            sqlStatement = con.prepareStatement("alter table coupons"+study+" change coupon coupon varchar (100);");
            sqlStatement.executeUpdate();
            sqlStatement.close();
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null,"SQLException in upgrading study: "+ex.getMessage());
            ex.printStackTrace();
        }
    }
    /**
     * Registers the study name and creates its six tables, each named by a base name plus the
     * study suffix; "My Study", for example, becomes tables such as volunteerMy_Study. Each step
     * has its own try, so a failing step, such as a table that already exists, is reported and the
     * other steps still run. Settings are not inserted here; createDefaultSettings does that.
     */
    public void addStudy(String study){
        study = study.replace(' ','_');
	PreparedStatement sqlStatement;
	try{
	    sqlStatement = con.prepareStatement("INSERT INTO study VALUES (?)");
	    sqlStatement.setString(1,study);
	    sqlStatement.executeUpdate();
	    sqlStatement.close();
	} catch (SQLException ex) {
	    JOptionPane.showMessageDialog(null,"SQLException in adding study: "+ex.getMessage());
	    ex.printStackTrace();
	}
	try {
	    // The column order here must match the positional insert in addVolunteer and the
	    // positional reads in getTraits, queryDatabase and getAllBiometrics.
	    sqlStatement = con.prepareStatement(
		"CREATE TABLE volunteer"+study+"(respondentid varchar (100) ," +
		" lastname varchar (100)," +
		" firstname varchar (100) ,"+
		" maidenname varchar (100)," +
		" birthplace varchar (100)," +
		" dateofinterview varchar (100)," +
		" language varchar (100)," +
		" age varchar (100)," +
		" networksize varchar (100)," +
		" coupon varchar (100)," +
		" gender varchar (100)," +
		" ethnicity varchar (100)," +
		" birthday varchar (100)," +
		" leftwrist DOUBLE,"+
		" rightwrist DOUBLE,"+
		" leftforearm DOUBLE,"+
		" rightforearm DOUBLE,"+
		" comments varchar (100))");
	    sqlStatement.executeUpdate();
	    sqlStatement.close();
	} catch (SQLException ex) {
	    JOptionPane.showMessageDialog(null,"SQLException in adding study: "+ex.getMessage());
	    ex.printStackTrace();
	}
	try{
	    // coupon is the primary key, so each coupon code can exist only once per study; status is
	    // column 3, which getMoneyOwed, payOff and addVolunteer read by position.
	    sqlStatement = con.prepareStatement(
		"CREATE TABLE coupons"+study+" (respondentid varchar (100), "+ " "+ 
		" coupon varchar (100), "+ " "+
		" status varchar (100), "+ " "+
		" PRIMARY KEY  (coupon))"
	    );
	    sqlStatement.executeUpdate();
	    sqlStatement.close();
	} catch (SQLException ex) {
	    JOptionPane.showMessageDialog(null,"SQLException in adding study: "+ex.getMessage());
	    ex.printStackTrace();
	}
	// One row per respondent and custom field; addCustomData fills it and deleteRespondent clears
	// it by respondentid.
	try{
	    sqlStatement = con.prepareStatement(
		"CREATE TABLE customdata"+study+" (respondentid varchar (100), "+ " "+ 
		" field varchar (100), "+ " "+
		" customvalues varchar (100))"
	    );
	    sqlStatement.executeUpdate();
	    sqlStatement.close();
	} catch (SQLException ex) {
	    JOptionPane.showMessageDialog(null,"SQLException in adding study: "+ex.getMessage());
	    ex.printStackTrace();
	}
	try{
	    sqlStatement = con.prepareStatement(
		"CREATE TABLE customfields"+study+" (name varchar (100))"
	    );
	    sqlStatement.executeUpdate();
	    sqlStatement.close();
	} catch (SQLException ex) {
	    JOptionPane.showMessageDialog(null,"SQLException in adding study: "+ex.getMessage());
	    ex.printStackTrace();
	}
        try{
	    sqlStatement = con.prepareStatement(
		"CREATE TABLE ethnicity"+study+" (name varchar (100), "+ " "+ 
		" id int)"
	    );
	    sqlStatement.executeUpdate();
	    sqlStatement.close();
	} catch (SQLException ex) {
	    JOptionPane.showMessageDialog(null,"SQLException in adding study: "+ex.getMessage());
	    ex.printStackTrace();
	}

	try {
	    // Location is the primary key; the getters read only the first row, and
	    // createDefaultSettings inserts one.
	    sqlStatement = con.prepareStatement(
		"CREATE TABLE privileged"+study+" (Location varchar (100)," +
		"  MoneyToPay DOUBLE, "+ "  MaxCoupons INT, "+
		"  PayCurrency varchar (100), "+ 
		"  PRIMARY KEY  (Location))");
	    sqlStatement.executeUpdate();
	    sqlStatement.close();
	}  catch (SQLException ex) {
		 JOptionPane.showMessageDialog(null,"SQLException in adding study: "+ex.getMessage());
		 ex.printStackTrace();
	    }
	
    }
    /**
     * Inserts the single privileged row that the getters and updatePrivileged need: location "No
     * Location Defined", pay 0, four coupons and currency "Dollar $".
     */
    public void createDefaultSettings(String study){ //creates default privileged settings for a new study
        study = study.replace(' ','_');
	PreparedStatement sqlStatement;
	try {
	    sqlStatement = con.prepareStatement("INSERT INTO privileged"+study+" VALUES (?,?,?,?)");
	    sqlStatement.setString(1,"No Location Defined");
	    sqlStatement.setDouble(2,0);
	    sqlStatement.setInt(3,4);
	    sqlStatement.setString(4,"Dollar $");
	    sqlStatement.executeUpdate();
	    sqlStatement.close();
	} catch (SQLException ex) {
	    JOptionPane.showMessageDialog(null,"SQLException in creating default settings: "+ex.getMessage());
	}
    }
    /**
     * Drops the six tables of the study and removes its row from the study table; the name is used
     * as given, not converted from spaces, so callers pass the stored form, as resetDatabase does
     * with names from getAllStudies.
     */
    public void removeStudy(String study){
	PreparedStatement sqlStatement;
	    // Removing everything with that paramater
	try{
	    sqlStatement = con.prepareStatement("DROP TABLE coupons"+study);
	    sqlStatement.executeUpdate();
	    sqlStatement.close();
	} catch (SQLException ex) {
	    JOptionPane.showMessageDialog(null,"SQLException in removing study A: "+ex.getMessage());
	    ex.printStackTrace();
	}
        try{
        	    sqlStatement = con.prepareStatement("DROP TABLE customdata"+study);
        	    sqlStatement.executeUpdate();
        	    sqlStatement.close();
        } catch (SQLException ex) {
        	JOptionPane.showMessageDialog(null,"SQLException in removing study B: "+ex.getMessage());
        	ex.printStackTrace();
        }
        try{
        	    sqlStatement = con.prepareStatement("DROP TABLE customfields"+study);
        	    sqlStatement.executeUpdate();
        	    sqlStatement.close();
        	} catch (SQLException ex) {
        	    JOptionPane.showMessageDialog(null,"SQLException in removing study C: "+ex.getMessage());
        	    ex.printStackTrace();
        	}
        try{
            sqlStatement = con.prepareStatement("DROP TABLE ethnicity"+study);
            sqlStatement.executeUpdate();
            sqlStatement.close();
            } catch (SQLException ex) {
            JOptionPane.showMessageDialog(null,"SQLException in removing study D: "+ex.getMessage());
            ex.printStackTrace();
            }
        try{
            sqlStatement = con.prepareStatement("DROP TABLE privileged"+study);
	    sqlStatement.executeUpdate();
	    sqlStatement.close();
	} catch (SQLException ex) {
	    JOptionPane.showMessageDialog(null,"SQLException in removing study E: "+ex.getMessage());
	    ex.printStackTrace();
	}
	
	try{
	    sqlStatement = con.prepareStatement("DROP TABLE volunteer"+study);
	    sqlStatement.executeUpdate();
	    sqlStatement.close();
	} catch (SQLException ex) {
	    JOptionPane.showMessageDialog(null,"SQLException in removing study F: "+ex.getMessage());
	    ex.printStackTrace();
	}
	
	try{
	    sqlStatement = con.prepareStatement("DELETE from study WHERE Study = ?");
	    sqlStatement.setString(1, study);
	    sqlStatement.executeUpdate();
	    sqlStatement.close();
	} catch (SQLException ex) {
	    JOptionPane.showMessageDialog(null,"SQLException in removing study G: "+ex.getMessage());
	    ex.printStackTrace();
	}
    }
    /**
     * getAllStudies
     *
     * @return Object[]
     */
    public Object[] getAllStudies(){
        // Study names from the first column of the study table; it returns null when not connected
        // or after an error, and upgradeSchema and resetDatabase loop over the result.
        Vector studies = new Vector();
        if (!isConnected())
            return null;
        ResultSet queryResult = null;
        try{
            Statement sqlQuery = con.createStatement();
            queryResult = sqlQuery.executeQuery("SELECT * FROM study");
            while (queryResult.next()) {
                studies.add(queryResult.getString(1));
            }
            sqlQuery.close();
        }
        catch (SQLException ex) {
            JOptionPane.showMessageDialog(null,"SQLException in getAllStudies: "+ex.getMessage());
            return null;
        }
        return studies.toArray();
    }
    
    /**
     * Runs a query string and prints the result to out as a text table, with each column padded to
     * the smaller of its display size and 15 characters and longer values cut to 12 characters
     * plus "..."; a 20-character name, for example, prints as its first 12 characters followed by
     * "... ". Errors are printed to out instead of shown in a dialog.
     */
    public void sqlQuery(String query, PrintStream out){
	    if (!isConnected())
            return;
        
	ResultSet queryResult = null;
        try {
	    int maxColSize = 15;//Max printed width of a column
            Statement sqlQuery = con.createStatement();
            queryResult = sqlQuery.executeQuery(query);
            ResultSetMetaData rsmd = queryResult.getMetaData();
	    int numCols = rsmd.getColumnCount();
	    int[] longestColumns = new int[numCols];
            String header = "| ";
	    for (int i=1; i<numCols+1; i++) {
		String col = rsmd.getColumnName(i);
	        if (col.length() > maxColSize)
	            header += col.substring(0,maxColSize-3)+"... ";
		else {
		    header += "| "+col+" ";
		    for (int j=col.length();j<rsmd.getColumnDisplaySize(i) && j<maxColSize;j++)
	    	       header += " ";
		}    
            }
	    header += "|";
	    // The rule lines are as wide as the built header string, so they grow with the number and
	    // width of the columns.
	    for (int i=0; i<header.length(); i++)
	        out.print("-");
	    out.println();
            out.println(header);
	    for (int i=0; i<header.length(); i++)
	        out.print("-");
	    out.println();
            String obj;
	    while (queryResult.next()) {
		out.print("| ");
		for (int i=1; i<numCols+1; i++) {
		    Object ob = queryResult.getObject(i);
		    obj = " ";
		    if (ob != null)
		        obj = ob.toString();
		    if (obj.length() > maxColSize)
		        out.print(obj.substring(0,maxColSize-3)+"... ");
		    else {
	    	        out.print(obj);
		        for (int j=obj.length();j<rsmd.getColumnDisplaySize(i) && j<maxColSize;j++)
	    	            out.print(" ");
	                out.print(" ");
		    }
		    out.print("| ");
		}
		out.println();
                
	    }
	    for (int i=0; i<header.length(); i++)
	        out.print("-");
	    sqlQuery.close();
	} catch (SQLException ex) {
            out.println(ex.getMessage());
	}
    }
    /**
     * Executes any statement text on the shared connection and prints "Command Successful" or the
     * error message to out; it returns without output when not connected.
     */
    public void sqlCommand(String command, PrintStream out){
	    if (!isConnected())
            return;
        
	Statement stmt = null;
	try {
	    stmt = con.createStatement();
 	    stmt.execute(command);
	    out.println("Command Successful");
 	    stmt.close();
        } 
	catch (SQLException ex) {
            out.println(ex.getMessage());
        }
    }
}
