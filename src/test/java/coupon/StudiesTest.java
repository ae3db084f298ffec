/*
 * Tests study management and the settings screen against the database. A study named with a space
 * is stored under a name with an underscore. SessionData.study picks which study's tables the
 * queries and the test helpers use, so the rows of one study stay out of another. The settings
 * tests write through updatePrivileged, updateCustoms and updateEthnicity, read each value back
 * and restore the defaults in finally.
 */
package coupon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.HeadlessException;
import java.util.Locale;

import org.junit.Test;

public class StudiesTest extends TestServer {

	@Test
	public void newStudySwitchAndTrash() throws Exception {
		assertFalse(db.studyExists("Pilot Two"));
		db.addStudy("Pilot Two");
		db.createDefaultSettings("Pilot Two");
		assertTrue(db.studyExists("Pilot Two"));
		// Pilot Two is listed as Pilot_Two, and the later calls use that form.
		assertArrayEquals(new Object[] { "Default", "Pilot_Two" }, db.getAllStudies());

		// The test helpers append this name to the table names, so the volunteer below lands in
		// this study's table.
		SessionData.study = "Pilot_Two";
		assertEquals("4", db.getMaxCoupons());
		assertEquals("No Location Defined", db.getLocation());
		volunteer("1", "Smith", "Ann", "Female", "", 1, 1, 1, 1);
		assertEquals(1, db.queryDatabase("").size());
		// The empty name selects the default study's tables again.
		SessionData.study = "";
		assertEquals("the studies keep apart", 0, db.queryDatabase("").size());

		db.removeStudy("Pilot_Two");
		assertFalse(db.studyExists("Pilot_Two"));
		assertArrayEquals(new Object[] { "Default" }, db.getAllStudies());
	}

	@Test
	public void settingsApplyIsReadBack() {
		try {
			db.updatePrivileged("Clinic 3", "Pound \u00a3", 12.5, 2);
			db.updateCustoms(new Object[] { "Tattoo", "Scar" });
			db.updateEthnicity(new Object[] { "Asian", "Other" });
			assertEquals("Clinic 3", db.getLocation());
			assertEquals("Pound \u00a3", db.getCurrency());
			assertEquals(12.5, db.getMoneyToPay(), 0);
			assertEquals("2", db.getMaxCoupons());
			assertEquals("[Tattoo, Scar]", db.getCustomFields().toString());
			assertEquals("[Asian, Other]", db.getEthnicityData().toString());
			// The ID is the value's position in the list given to updateEthnicity, counted from 0.
			assertEquals(1, db.getEthnicityID("Other"));
		} finally {
			db.updatePrivileged("No Location Defined", "Dollar $", 0, 4);
			db.updateCustoms(new Object[0]);
			db.updateEthnicity(new Object[0]);
		}
	}

	@Test
	public void applyReadsTheAmountsBeforeSaving() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		try {
			StudiesSettingsPanel panel = new StudiesSettingsPanel();
			panel.customListModel.addElement("Tattoo");
			// Headless, the message dialog throws
			assertThrows("applied where the decimal mark is a comma", HeadlessException.class, panel::updateFields);
			// The custom field was saved, so the dialog that threw came after saving and was no
			// refusal.
			assertEquals("[Tattoo]", db.getCustomFields().toString());
			panel.customListModel.addElement("Scar");
			// A maximum that is not a number must stop updateFields before anything is written, so
			// Scar is not added.
			panel.textMaxCoupons.setText("many");
			assertThrows("refused", HeadlessException.class, panel::updateFields);
			assertEquals("nothing saved", "[Tattoo]", db.getCustomFields().toString());
		} finally {
			Locale.setDefault(locale);
			db.updateCustoms(new Object[0]);
		}
	}
}
