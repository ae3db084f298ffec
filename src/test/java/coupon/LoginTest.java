/*
 * Checks that the database starts and that the normal and super passwords are accepted or refused
 * apart from each other. Changing the normal password leaves the super one alone, and the finally
 * block sets it back.
 */
package coupon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginTest extends TestServer {

	@Test
	public void startsAndChecksPasswords() throws Exception {
		assertTrue(db.isConnected());
		assertTrue(db.authenticateNormal("password"));
		assertFalse(db.authenticateNormal("wrong"));
		assertTrue(db.authenticateSuper("password"));
		assertFalse(db.authenticateSuper("wrong"));
		try {
			assertTrue(db.setNormal("x"));
			assertTrue(db.authenticateNormal("x"));
			assertFalse(db.authenticateNormal("password"));
			assertTrue("the super password stays", db.authenticateSuper("password"));
		} finally {
			db.setNormal("password");
		}
	}
}
