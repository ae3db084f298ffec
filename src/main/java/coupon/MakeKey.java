/*
 * Standalone entry point that runs the database tools once from the command line: it encrypts a
 * fixed string with DesEncrypter and discards the result, connects through the JDBC-ODBC bridge
 * driver, and then checks two fixed passwords with authenticateNormal, printing a line for each
 * one accepted. A failed connection only shows a dialog, and the password checks still run
 * afterwards.
 */
package coupon;

import javax.swing.JOptionPane;

public class MakeKey {

  public static void main(String[] args) {

    try {
      DesEncrypter des = new DesEncrypter();
      des.encrypt("password");

      LinkToDatabase linkToDatabase = new LinkToDatabase();
      if (!linkToDatabase.connectToDatabase("jdbc:odbc:Coupon", "sun.jdbc.odbc.JdbcOdbcDriver", "admin", "password"))
    	  JOptionPane.showMessageDialog(null, "ConnectError");

      if (linkToDatabase.authenticateNormal("password"))
    	  System.out.println("it worked");
      if (linkToDatabase.authenticateNormal("smashword"))
    	  System.out.println("it didn't work");

    } // end of try
    catch (Exception e) {

      System.out.println("Exception: " + e.getMessage());
      e.printStackTrace();

    } // end of catch

	} // end of main

} // end of class MakeKey
