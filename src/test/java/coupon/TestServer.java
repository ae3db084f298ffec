package coupon;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.PreparedStatement;

import javax.swing.JTable;

import org.junit.Before;

/**
 * Starts the bundled server through its stand-in, on a data folder of the tests' own, and joins
 * the program's parts as Coupon.main and makeGUI do, without windows. Exit shuts it down at the end.
 * Each test begins on a clean default study.
 */
public abstract class TestServer {

	static boolean started;
	LinkToDatabase db;

	static synchronized void start() throws Exception {
		if (started)
			return;
		String data = new File("../target/test-data").getCanonicalPath();
		new ProcessBuilder("Database/dist/linux/bin/mysqld-opt", "--datadir=" + data, "--port", "3307").inheritIO().start().waitFor();
		for (int i = 0; new ProcessBuilder("Database/dist/linux/bin/mysqladmin", "--defaults-extra-file=Database/my.cnf", "--port", "3307", "ping")
				.start().waitFor() != 0; i++) {
			assertTrue("server answers", i < 60);
			Thread.sleep(1000);
		}
		SessionData.couponListener = new CouponListener();
		SessionData.linkToDatabase = new LinkToDatabase();
		SessionData.study = "";
		Coupon.setLocale(new String[0]);
		Coupon.setPlatform();
		assertTrue(Coupon.initDatabase());
		new TabbedPanel();
		Runtime.getRuntime().addShutdownHook(new Thread(SessionData.couponListener::closeDatabase));
		started = true;
	}

	@Before
	public void reset() throws Exception {
		start();
		db = SessionData.linkToDatabase;
		SessionData.study = "";
		Coupon.setLocale(new String[0]);
		db.resetDatabase();
		SessionData.tabbedPanel.setSelectedIndex(0);
	}

	// The cells of a table column, as the table shows them
	static String column(JTable table, int column) {
		String s = "";
		for (int i = 0; i < table.getRowCount(); i++)
			s += table.getValueAt(i, column) + " ";
		return s.trim();
	}

	// Stores a volunteer row: id, last name, first name, gender, submitted coupon, the four biometrics
	static void volunteer(String id, String last, String first, String gender, String coupon, double... bio) throws Exception {
		PreparedStatement s = SessionData.linkToDatabase.con.prepareStatement(
				"INSERT INTO volunteer" + SessionData.study + " VALUES (?,?,?,'','','1/2/24','English','30','5',?,?,'','',?,?,?,?,'')");
		s.setString(1, id);
		s.setString(2, last);
		s.setString(3, first);
		s.setString(4, coupon);
		s.setString(5, gender);
		for (int i = 0; i < 4; i++)
			s.setDouble(6 + i, bio[i]);
		s.executeUpdate();
	}

	static void coupon(String respondent, String coupon, String status) throws Exception {
		PreparedStatement s = SessionData.linkToDatabase.con.prepareStatement("INSERT INTO coupons" + SessionData.study + " VALUES (?,?,?)");
		s.setString(1, respondent);
		s.setString(2, coupon);
		s.setString(3, status);
		s.executeUpdate();
	}
}
