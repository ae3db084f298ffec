package coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		Process p = Runtime.getRuntime().exec(new String[] { "Database/dist/linux/bin/mysqldump", "--port", "3307", "--force",
				"--add-drop-table", "-u", "root", "-ppassword", "--databases", "coupon" });
		Thread h = SessionData.couponListener.new HandleOutput(p, file);
		h.start();
		assertEquals(0, p.waitFor());
		h.join();
		assertEquals("-- RDS Database Backup File", Files.readAllLines(file.toPath()).get(0));
		assertTrue(SessionData.couponListener.checkRestoreFile(file));
		File other = File.createTempFile("other", ".sql");
		other.deleteOnExit();
		assertFalse(SessionData.couponListener.checkRestoreFile(other));
		Files.write(other.toPath(), "select 1;\n".getBytes());
		assertFalse(SessionData.couponListener.checkRestoreFile(other));

		db.resetDatabase();
		assertFalse(db.respondentExists("1"));
		p = Runtime.getRuntime().exec(new String[] { "Database/dist/linux/bin/mysql", "--port", "3307", "--force", "-u", "root", "-ppassword" });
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
		db.sqlCommand("update study set Study = 'Default' where Study = 'Default'", out);
		assertEquals("Command Successful", bytes.toString().trim());
		bytes.reset();
		db.sqlCommand("drop table nothing_here", out);
		assertTrue(bytes.toString(), bytes.toString().contains("nothing_here"));
	}
}
