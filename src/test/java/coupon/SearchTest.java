/*
 * Tests keyword and biometric search over the three volunteers stored in setUp, the results tab
 * the searches open, an edit saved from that tab, and the payment of pending coupons. Keyword
 * queries go straight to LinkToDatabase. The other searches go through CouponListener and read the
 * SearchResultsPanel that becomes the selected tab. Some checks switch the default locale or the
 * message bundle to French to show that numbers and stored values come through unchanged.
 */
package coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

public class SearchTest extends TestServer {

	/**
	 * Joins the first field of each result row, the respondent ID, with single spaces.
	 */
	String ids(Vector rows) {
		String s = "";
		for (Object row : rows)
			s += ((String[]) row)[0] + " ";
		return s.trim();
	}

	SearchResultsPanel results() {
		return (SearchResultsPanel) SessionData.tabbedPanel.getSelectedComponent();
	}

	@Before
	public void setUp() throws Exception {
		// Stores Ann Smith, Bob Smith and Bob Jones with all four measures at 1, 2 and 4 in turn;
		// the biometric test relies on these values.
		volunteer("1", "Smith", "Ann", "Female", "", 1, 1, 1, 1);
		volunteer("2", "Smith", "Bob", "Male", "", 2, 2, 2, 2);
		volunteer("3", "Jones", "Bob", "Male", "", 4, 4, 4, 4);
	}

	@Test
	public void keywordQueryIntersectsWords() {
		assertEquals("1 2 3", ids(db.queryDatabase("")));
		// Each word narrows the result: smith gives 1 and 2, bob gives 2 and 3, and only 2 has
		// both.
		assertEquals("2", ids(db.queryDatabase("smith bob")));
		assertEquals("\"male\" is the gender, not a part of Female", "2 3", ids(db.queryDatabase("male")));
		assertEquals("1", ids(db.queryDatabase("female")));
	}

	@Test
	public void resultsTabShowsTheRespondentAndSavesAnEdit() throws Exception {
		coupon("0", "500", "No");
		coupon("2", "501", "Pending");
		// Respondent 2 gets respondent 0's coupon 500 as its submitted coupon, a French gender
		// value and a birthday.
		db.sqlCommand("UPDATE volunteer SET coupon = '500', gender = 'Homme', birthday = '6/15/1990' WHERE respondentid = '2'", System.out);
		SessionData.messages = ResourceBundle.getBundle("International/MessagesBundle", Locale.FRANCE);
		SessionData.recordSearchPanel.textSearch.setText("bob");
		// Cleared so that the later check can show that loading a search result leaves the
		// new-interview form alone.
		SessionData.interviewPanel.textAge.setText("");
		// On the event thread, as the program runs it, the birthday's caret moves
		SwingUtilities.invokeAndWait(SessionData.couponListener::tryKeywordQuery);
		SearchResultsPanel srp = results();
		// 30 is the age that the volunteer helper stores in every row, so it must survive the
		// birthday being loaded.
		assertEquals("the stored age stays", "30", srp.paymentPanel.split.interviewPanel.textAge.getText());
		assertEquals("the new interview's age stays", "", SessionData.interviewPanel.textAge.getText());
		assertEquals("2 3", column(srp.searchTable.dataTable, 0));
		assertEquals("Bob", srp.paymentPanel.split.interviewPanel.textFirstName.getText());
		assertFalse(srp.paymentPanel.split.interviewPanel.textLastName.isEditable());
		// Respondent 2's coupon 501 is Pending, but the default money per coupon is 0, so nothing
		// is owed.
		assertEquals("$0.00", srp.paymentPanel.textMoney.getText());

		// On a loaded result the first save only unlocks the form for editing; a second one stores
		// the edit.
		ActionEvent save = new ActionEvent(this, 0, "AddToDatabase");
		SessionData.couponListener.actionPerformed(save);
		assertTrue("Edit case unlocks the form", srp.paymentPanel.split.interviewPanel.textLastName.isEditable());
		SwingUtilities.invokeAndWait(() -> srp.paymentPanel.split.biometricsDatabasePanel.textBirthday.setText("6/15/1990"));
		assertTrue("a typed birthday sets this case's age", Integer.parseInt(srp.paymentPanel.split.interviewPanel.textAge.getText()) >= 36);
		assertEquals("", SessionData.interviewPanel.textAge.getText());
		srp.paymentPanel.split.interviewPanel.textDateOfInterview.setText("someday");
		assertThrows(HeadlessException.class, () -> SessionData.couponListener.actionPerformed(save));
		assertTrue("a refused edit keeps the record", db.respondentExists("2"));
		// A two-digit year is accepted where the word someday was refused.
		srp.paymentPanel.split.interviewPanel.textDateOfInterview.setText("1/2/24");
		srp.paymentPanel.split.interviewPanel.textLastName.setText("Brown");
		SessionData.couponListener.actionPerformed(save);
		assertEquals("Brown", db.getTraits("2").elementAt(1));
		assertEquals("the localized gender stays", "Homme", db.getTraits("2").elementAt(10));
		assertEquals("the referral coupons stay", "501", ((String[]) db.getCoupons(2).elementAt(0))[0]);
	}

	@Test
	public void biometricSearchListsTheNearestFirst() {
		Locale locale = Locale.getDefault();
		// The differences are sorted as numbers where the decimal mark is a comma too
		Locale.setDefault(Locale.FRANCE);
		try {
			biometricSearch();
		} finally {
			Locale.setDefault(locale);
		}
	}

	void biometricSearch() {
		BiometricsSearchPanel b = SessionData.biometricsSearchPanel;
		for (javax.swing.JTextField f : new javax.swing.JTextField[] { b.textLeftWrist, b.textRightWrist, b.textLeftForearm, b.textRightForearm })
			f.setText("2");
		SessionData.couponListener.tryBioQuery();
		JTable table = results().searchTable.dataTable;
		// Query 2 in every measure: respondent 2 matches exactly, 1 is one unit off in each
		// measure and 3 is two units off.
		assertEquals("2 1 3", column(table, 0));
		assertEquals("the nearest is shown", "2", results().paymentPanel.split.interviewPanel.textRespondentID.getText());
		// Standardised: mean 7/3, deviation sqrt(7/3); 4 * (1/sd)^2 = 12/7 and 4 * (2/sd)^2 = 48/7
		assertEquals(0, Double.parseDouble((String) table.getValueAt(0, 3)), 1e-9);
		// 7/3 is the sample variance of 1, 2 and 4: the squared deviations 16/9, 1/9 and 25/9 sum
		// to 42/9, which divided by 2 gives 7/3.
		assertEquals(12.0 / 7, Double.parseDouble((String) table.getValueAt(1, 3)), 1e-9);
		assertEquals(48.0 / 7, Double.parseDouble((String) table.getValueAt(2, 3)), 1e-9);

		for (javax.swing.JTextField f : new javax.swing.JTextField[] { b.textLeftWrist, b.textRightWrist, b.textLeftForearm, b.textRightForearm })
			f.setText("4");
		// The comments field adds a keyword query for smith, so respondent 3 drops out even though
		// its measures now match exactly.
		b.textComments.setText("smith");
		SessionData.couponListener.tryBioQuery();
		assertEquals("intersected with the keyword query", "2 1", column(results().searchTable.dataTable, 0));
		// The search cleared the measures: an empty one is refused with a message
		assertThrows(HeadlessException.class, SessionData.couponListener::tryBioQuery);
	}

	@Test
	public void payOffTurnsPendingCouponsToYes() throws Exception {
		// Sets money per coupon to 10 and a euro currency; the last argument is the coupon
		// maximum, as StudiesTest reads back.
		db.updatePrivileged("Here", "Euro \u20ac", 10, 4);
		coupon("1", "601", "Pending");
		coupon("1", "602", "Pending");
		coupon("1", "603", "No");
		// Two Pending coupons at 10 each owe 20, and the coupon with status No counts for nothing.
		assertEquals(20, db.getMoneyOwed("1"), 0);
		assertEquals('\u20ac', db.getCurrencySymbol());
		assertTrue(db.payOff("1"));
		assertEquals(0, db.getMoneyOwed("1"), 0);
		Vector coupons = db.getCoupons(1);
		assertEquals("Yes", ((String[]) coupons.elementAt(0))[1]);
		assertEquals("Yes", ((String[]) coupons.elementAt(1))[1]);
		assertEquals("No", ((String[]) coupons.elementAt(2))[1]);
		// Sets the settings back to the defaults the other tests expect.
		db.updatePrivileged("No Location Defined", "Dollar $", 0, 4);
	}
}
