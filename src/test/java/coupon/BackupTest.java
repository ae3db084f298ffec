/*
 * Runs the bundled dump program over one stored row and lets CouponListener's HandleOutput thread
 * write the output to a file. It then checks that file's header, and checks checkRestoreFile on
 * the good file and on foreign ones. After emptying the database it feeds the file back through
 * HandleInput to the client program. A second test sends a query, a command and a failing command
 * through LinkToDatabase's console methods and checks the printed text.
 */
package coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class BackupTest extends TestServer {

	@Test
	public void backupThenRestore() throws Exception {
		volunteer("1", "Smith", "Ann", "Female", "", 1, 1, 1, 1);
		File file = File.createTempFile("backup", ".sql");
		file.deleteOnExit();
		// The commands of Backup and Restore
		String[] dump = { "Database/dist/linux/bin/mysqldump", "--defaults-extra-file=Database/my.cnf", "--port", "3307", "--force",
				"--add-drop-table", "--databases", "coupon" };
		Process p = Runtime.getRuntime().exec(dump);
		// HandleOutput is an inner class of CouponListener, so it is created on the listener
		// instance. It is joined after the process ends so that the file is complete before it is
		// read.
		Thread h = SessionData.couponListener.new HandleOutput(p, file);
		h.start();
		assertEquals(0, p.waitFor());
		h.join();
		assertEquals("-- RDS Database Backup File", Files.readAllLines(file.toPath()).get(0));
		p = Runtime.getRuntime().exec(dump);
		// A path inside a folder that does not exist cannot be opened, so the thread must record
		// an error.
		CouponListener.HandleOutput failed = SessionData.couponListener.new HandleOutput(p, new File(file.getParent(), "missing/backup.sql"));
		failed.start();
		p.waitFor();
		failed.join();
		assertNotNull("a backup that cannot be written is not reported as done", failed.error);
		assertTrue(SessionData.couponListener.checkRestoreFile(file));
		File other = File.createTempFile("other", ".sql");
		other.deleteOnExit();
		// An empty file and a file of plain SQL are both refused; only the file HandleOutput wrote
		// passes.
		assertFalse(SessionData.couponListener.checkRestoreFile(other));
		Files.write(other.toPath(), "select 1;\n".getBytes());
		assertFalse(SessionData.couponListener.checkRestoreFile(other));

		// Removing respondent 1 first means that finding it afterwards proves the restore worked.
		db.resetDatabase();
		assertFalse(db.respondentExists("1"));
		p = Runtime.getRuntime().exec(new String[] { "Database/dist/linux/bin/mysql", "--defaults-extra-file=Database/my.cnf", "--port", "3307", "--force" });
		SessionData.couponListener.new HandleInput(p, file).start();
		assertEquals(0, p.waitFor());
		assertTrue(db.respondentExists("1"));
	}

	@Test
	public void consolePrintsQueriesAndCommands() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = new PrintStream(bytes, true);
		db.sqlQuery("select * from study", out);
		assertTrue(bytes.toString(), bytes.toString().contains("| Study"));
		assertTrue(bytes.toString().contains("| Default"));
		bytes.reset();
		// An update that changes nothing still counts as a success.
		db.sqlCommand("update study set Study = 'Default' where Study = 'Default'", out);
		assertEquals("Command Successful", bytes.toString().trim());
		bytes.reset();
		db.sqlCommand("drop table nothing_here", out);
		assertTrue(bytes.toString(), bytes.toString().contains("nothing_here"));
	}
}
