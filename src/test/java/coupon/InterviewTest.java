/*
 * Drives the interview form the way its buttons do, sending action commands straight to
 * CouponListener, and then checks the database. The runs are headless, so any refusal that would
 * show a message dialog surfaces as a HeadlessException, and refused relies on that to tell a
 * refusal from a save. The tests cover a full save with two referral coupons, refusals of bad or
 * duplicate entries, and the limit on referral coupons and their removal by double click.
 */
package coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

public class InterviewTest extends TestServer {

	InterviewPanel iv;

	void press(String command) {
		SessionData.couponListener.actionPerformed(new ActionEvent(this, 0, command));
	}

	// Headless, a refusal's message dialog throws, and nothing is stored
	void refused(String command) {
		assertThrows(HeadlessException.class, () -> press(command));
	}

	void fill(String id, String size, String date) {
		iv.textRespondentID.setText(id);
		iv.textLastName.setText("Smith");
		iv.textNetworkSize.setText(size);
		iv.textDateOfInterview.setText(date);
		iv.textCoupon.setText("100");
	}

	@Before
	public void setUp() throws Exception {
		// Coupon 100 is held by respondent 0 with status No. fill uses it as the submitted coupon,
		// and the last test expects it to be refused as a referral.
		coupon("0", "100", "No");
		iv = SessionData.interviewPanel;
		// Reset empties the form and the referral list, so each test starts from a blank
		// interview.
		press("Reset");
	}

	@Test
	public void addsAVolunteerWithReferralCoupons() throws Exception {
		fill("7", "12", "3/4/2024");
		// The age follows the caret, which moves with what is typed on the event thread
		SwingUtilities.invokeAndWait(() -> SessionData.biometricsDatabasePanel.textBirthday.setText("6/15/1990"));
		// Only a lower bound is checked, since the age depends on the current date.
		assertTrue(Integer.parseInt(iv.textAge.getText()) >= 36);
		SessionData.biometricsDatabasePanel.textLeftWrist.setText("16.5");
		for (String c : new String[] { "201", "202" }) {
			iv.textReferralCoupon.setText(c);
			press("AddCoupon");
		}
		assertEquals(2, iv.couponTableModel.getRowCount());
		press("AddToDatabase");

		assertTrue(db.respondentExists("7"));
		assertEquals("", iv.textRespondentID.getText());
		Vector traits = db.getTraits("7");
		assertEquals("Smith", traits.elementAt(1));
		// Element 13 of the traits holds the left wrist measure typed in the biometrics panel.
		assertEquals("16.5", traits.elementAt(13));
		Vector coupons = db.getCoupons(7);
		assertEquals("201", ((String[]) coupons.elementAt(0))[0]);
		assertEquals("No", ((String[]) coupons.elementAt(1))[1]);
		// Submitting coupon 100 turns respondent 0's coupon from No to Pending.
		assertEquals("Pending", ((String[]) db.getCoupons(0).elementAt(0))[1]);
	}

	@Test
	public void refusesBadEntries() throws Exception {
		// The form is empty after Reset, so this first save is refused too.
		refused("AddToDatabase");
		fill("x", "12", "3/4/2024");
		refused("AddToDatabase");
		fill("8", "many", "3/4/2024");
		refused("AddToDatabase");
		fill("8", "12", "someday");
		refused("AddToDatabase");
		assertFalse(db.respondentExists("8"));
		// An existing respondent 9 must not be overwritten by a new interview with the same ID.
		volunteer("9", "Old", "", "Male", "", 0, 0, 0, 0);
		fill("9", "12", "3/4/2024");
		refused("AddToDatabase");
		assertEquals("Old", db.getTraits("9").elementAt(1));
	}

	@Test
	public void limitsAndChecksReferralCoupons() throws Exception {
		// Four coupons reach the limit, so a fifth is refused and the list stays at four.
		for (int c = 301; c <= 304; c++) {
			iv.textReferralCoupon.setText("" + c);
			press("AddCoupon");
		}
		iv.textReferralCoupon.setText("305");
		refused("AddCoupon");
		assertEquals(4, iv.couponTableModel.getRowCount());
		// A double click deletes the row shown, also when the table is sorted
		TableSorter sorter = (TableSorter) iv.couponTable.getModel();
		// Sorting descending puts 304 in view row 0, so the delete must remove model row 3 rather
		// than model row 0.
		sorter.setSortingStatus(0, -1);
		iv.couponTable.setRowSelectionInterval(0, 0);
		for (MouseListener l : iv.couponTable.getMouseListeners())
			l.mouseClicked(new MouseEvent(iv.couponTable, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		assertEquals("303 302 301", column(iv.couponTable, 0));
		sorter.setSortingStatus(0, 0);
		// After Reset the list is empty again, so the refusal of 100 comes from its being given
		// out already and not from the limit.
		press("Reset");
		iv.textReferralCoupon.setText("100");
		assertThrows("a coupon already given out asks first", HeadlessException.class, () -> press("AddCoupon"));
	}
}
