/*
 * Drives renvofen_2 end to end through Harness: each test starts a BootpService on a free loopback
 * port, opens the applet through AppletHost with its registration reminder already dismissed, then
 * changes state either by posting straight to the service with Harness.request or by typing and
 * clicking applet fields on the event thread. Data reaches the table, log list and status line
 * later, so tests wait for them with Harness polls that fail after ten seconds rather than reading
 * them at once.
 */
package renvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static renvofen.Harness.click;
import static renvofen.Harness.clickLater;
import static renvofen.Harness.get;
import static renvofen.Harness.message;
import static renvofen.Harness.onEdt;
import static renvofen.Harness.text;
import static renvofen.Harness.type;
import static renvofen.Harness.waitFor;

import bootp.BootpService;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

/** One test for each job in shared/JOBS.md, in its order. */
public class JobsTest {
	/**
	 * Set by every test; close relies on it to dispose all windows and stop the service so the
	 * next test starts with no dialogs and a free port.
	 */
	Harness h;

	@After
	public void close() throws Exception {
		h.close();
	}

	@Test
	public void startGivesCodeBaseAndDbThenClosingStops() throws Exception {
		h = new Harness();
		// the code base has no service; d_b points the polls at the stand-in
		h.open("http://127.0.0.1:1/", h.serviceURL());
		// The applet's codeBase field takes the d_b URL, while getCodeBase still answers the
		// host's code base, so the two differ whenever d_b is given.
		assertEquals(h.serviceURL(), h.applet.codeBase.toString());
		assertEquals("http://127.0.0.1:1/", h.applet.getCodeBase().toString());
		assertTrue(h.frame.isShowing() && h.host.isActive());
		// Dispatched on the event thread so AppletHost's closing listener runs at once: active
		// goes false, then stop and destroy run. Harness never sets EXIT_ON_CLOSE, so the JVM
		// keeps running.
		onEdt(() -> {
			h.frame.dispatchEvent(new WindowEvent(h.frame, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		assertNull(h.applet.daemon);
		assertFalse(h.host.isActive());
	}

	@Test
	public void monitorViewFillsTableAndReportsServiceDown() throws Exception {
		h = new Harness("10.0.0.5").open();
		h.addTarget("10.0.0.5");
		h.addTarget("10.0.0.6");
		h.waitForRows(2);
		assertEquals(Arrays.asList(false, "10.0.0.5", "10.0.0.1:7", "aa:00:00:00:00:05", true, "1",
				"255.255.0.0", "10.0.0.1", "private", "10.0.0.2", "boot.img"),
			onEdt(() -> h.applet.getTableModel().getDataVector().get(0)));
		assertEquals("0", onEdt(() -> h.applet.getTableModel().getValueAt(1, 5)));

		// Read before stop so the new service can bind the same port that the applet keeps
		// polling.
		int port = h.service.getPort();
		h.service.stop();
		h.waitForStatus("no reports available from scanner");
		h.waitForRows(0);
		// Assigned to h.service so close stops this server, not the one already stopped; it starts
		// with no targets, so only the status is checked.
		h.service = new BootpService(port, Harness.PASSWORD, new File("web"), Arrays.asList());
		h.waitForStatus("");
	}

	@Test
	public void logViewAppendsNewRecordsAndRemindsOnce() throws Exception {
		h = new Harness().open();
		h.addTarget("10.0.0.5");
		h.request("delete", Harness.PASSWORD, "ip='10.0.0.5'");
		DefaultListModel<?> log = onEdt(() -> (DefaultListModel<?>) h.applet.getLogList().getModel());
		// The three records are the constructor's "service started" plus one log entry for each
		// request.
		waitFor("3 log records", () -> log.getSize() == 3);
		assertEquals("[service started, added 10.0.0.5, deleted 10.0.0.5]", onEdt(() -> log.toString()));
		// After 2.5 s the count must still be 3, so later polls must not add the same records
		// again, and no second registration reminder may be showing.
		Thread.sleep(2500);
		assertEquals(3, (int) onEdt(() -> log.getSize()));
		assertFalse(onEdt(() -> Harness.messageShowing()));
	}

	@Test
	public void selectingRowFillsForm() throws Exception {
		h = new Harness().open();
		h.addTarget("10.0.0.5");
		h.waitForRows(1);
		JTable table = get(h.applet, "jTable1");
		onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			return null;
		});
		assertEquals("10.0.0.5 10.0.0.1:7 aa:00:00:00:00:05 255.255.0.0 10.0.0.1 private 10.0.0.2 boot.img",
			String.join(" ", text(h.applet, "ipText"), text(h.applet, "switchPortText"),
				text(h.applet, "macText"), text(h.applet, "netmaskText"), text(h.applet, "gatewayText"),
				text(h.applet, "snmpText"), text(h.applet, "dnsText"), text(h.applet, "bootFileText")));
		// auto='0' leaves the box clear and vendMac='1' ticks it, just as in the table row.
		assertFalse(Harness.<JCheckBox>get(h.applet, "auto").isSelected());
		assertTrue(Harness.<JCheckBox>get(h.applet, "vendMacBox").isSelected());
	}

	@Test
	public void addEditPostsAddAndShowsReply() throws Exception {
		h = new Harness().open();
		// Set directly to skip the login dialog; the add succeeds only if the applet sends the
		// same hash that Harness.request makes from this password.
		h.applet.passwdString = Harness.PASSWORD;
		type(h.applet, "ipText", "10.0.0.7");
		type(h.applet, "macText", "AA:BB:CC:DD:EE:0F");
		type(h.applet, "dnsText", "10.0.0.2");
		click(h.applet, "addEditButton");
		h.waitForStatus("scanner status=added 10.0.0.7");
		h.waitForRows(1);
		assertEquals(Arrays.asList(true, "10.0.0.7", "0.0.0.0:0", "aa:bb:cc:dd:ee:0f", false, "0",
				"255.255.255.0", "0.0.0.0", "public", "10.0.0.2", ""),
			onEdt(() -> h.applet.getTableModel().getDataVector().get(0)));
	}

	@Test
	public void deletePostsDelete() throws Exception {
		h = new Harness().open();
		h.addTarget("10.0.0.5");
		h.waitForRows(1);
		h.applet.passwdString = Harness.PASSWORD;
		// Only the IP is typed: the service deletes by ip alone.
		type(h.applet, "ipText", "10.0.0.5");
		click(h.applet, "deleteButton");
		h.waitForStatus("scanner status=deleted 10.0.0.5");
		h.waitForRows(0);
	}

	@Test
	public void loginStoresPasswordAndLogoutClearsIt() throws Exception {
		h = new Harness().open();
		click(h.applet, "loginButton");
		assertTrue(h.applet.ld.isVisible());
		type(h.applet.ld, "passwdText", "pw1");
		click(h.applet.ld, "okButton");
		// The typed password is kept as plain text, and the dialog closes on OK.
		assertEquals("pw1", h.applet.passwdString);
		assertEquals("new password entered", h.applet.getStatusText());
		assertFalse(h.applet.ld.isVisible());
		click(h.applet, "logoutButton");
		assertEquals("", h.applet.passwdString);
		assertEquals("logout successful", h.applet.getStatusText());
	}

	@Test
	public void changePasswordPostsNewPassword() throws Exception {
		h = new Harness().open();
		h.applet.passwdString = Harness.PASSWORD;
		click(h.applet, "passChgItem");
		assertTrue(h.applet.pwd.isVisible());
		type(h.applet.pwd, "oldPassText", Harness.PASSWORD);
		type(h.applet.pwd, "newPass1Text", "next");
		type(h.applet.pwd, "newPass2Text", "next");
		click(h.applet.pwd, "okButton");
		h.waitForStatus("scanner status=password changed");
		// The service stores the posted newpass as its hash, so a delete hashed from "next" passes
		// the password check and gets "no target" back, not "delete refused: password incorrect".
		assertEquals("no target with ip 10.0.0.9", h.request("delete", "next", "ip='10.0.0.9'"));
	}

	@Test
	public void registrationShowsPlatformKeyAndIsRefused() throws Exception {
		h = new Harness().open();
		click(h.applet, "enterRegnItem");
		assertTrue(h.applet.esd.isVisible());
		String key = text(h.applet.esd, "platformKeyText");
		// The service makes this key from the first 16 hex digits of a hash of its host name,
		// upper-cased, and sends it on every log reply.
		assertEquals(16, key.length());
		assertEquals(h.applet.platformKey, key);
		type(h.applet.esd, "password", Harness.PASSWORD);
		type(h.applet.esd, "serialText", "1234-5678");
		click(h.applet.esd, "okButton");
		h.waitForStatus("scanner status=registration refused");
	}

	@Test
	public void programHelpOpensHelpFileFromCodeBase() throws Exception {
		h = new Harness().open();
		click(h.applet, "helpUserItem");
		// get() throws when no showing frame has the title code base + abootpd.txt, which fails
		// the test.
		Frame help = onEdt(() -> Arrays.stream(Frame.getFrames())
			.filter(f -> f.isShowing() && f.getTitle().equals(h.serviceURL() + "abootpd.txt"))
			.findFirst().get());
		// Follows the layout that AppletHost.showDocument builds: a scroll pane holding a
		// read-only editor pane.
		JEditorPane page = (JEditorPane) ((JScrollPane) ((JFrame) help).getContentPane()
			.getComponent(0)).getViewport().getView();
		assertTrue(onEdt(() -> page.getText()).startsWith("AutoIP Auto BOOTP Service - Program Help"));
	}

	@Test
	public void aboutShowsVersionAndLicence() throws Exception {
		h = new Harness().open();
		// clickLater, not click: the modal message would otherwise block invokeAndWait. message()
		// waits for the dialog and closes it.
		clickLater(h.applet, "helpAboutItem");
		String about = message();
		assertTrue(about, about.startsWith("AutoIP Auto BOOTP Service\n"));
		// The service sends no lic attribute, so the expected licence level is the unlicensed
		// text.
		assertTrue(about, about.contains("\nVersion V1.3.53 10/6/16  licence level: (UNLICENSED)\n"));
	}

	@Test
	public void exitShowsHowToLeave() throws Exception {
		h = new Harness().open();
		clickLater(h.applet, "fileExitItem");
		assertEquals("Simply close browser page to exit", message());
	}
}
