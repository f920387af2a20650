package renvofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static renvofen.Harness.click;
import static renvofen.Harness.get;
import static renvofen.Harness.onEdt;
import static renvofen.Harness.text;
import static renvofen.Harness.type;

import Util.XmlUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The rules that the jobs rest on, on an applet that its host has initialised but not started. */
public class RulesTest {
	renvofen_2 applet;

	@Before
	public void init() throws Exception {
		applet = onEdt(() -> {
			renvofen_2 a = new renvofen_2();
			a.setStub(new AppletHost(new URL("http://127.0.0.1:1/"), null));
			a.init();
			return a;
		});
	}

	@After
	public void close() throws Exception {
		onEdt(() -> {
			applet.destroy();
			return null;
		});
	}

	@Test
	public void validatorsRejectEachMalformedPart() {
		// An IP needs exactly four dotted numbers from 0 to 255: 256 in the last part, only three
		// parts, or a non-number each fail.
		assertTrue(renvofen_2.validIP("10.0.0.255"));
		assertFalse(renvofen_2.validIP("10.0.0.256"));
		assertFalse(renvofen_2.validIP("10.0.0"));
		assertFalse(renvofen_2.validIP("10.0.0.x"));
		assertTrue(renvofen_2.validSwitchPort("10.0.0.1:24"));
		assertFalse(renvofen_2.validSwitchPort("10.0.0.1"));
		// A switch port is a valid IP, one colon, then a number; a second colon or a bad IP part
		// fails.
		assertFalse(renvofen_2.validSwitchPort("10.0.0.1:2:4"));
		assertFalse(renvofen_2.validSwitchPort("10.0.0.1:x"));
		assertFalse(renvofen_2.validSwitchPort("10.0.0.999:24"));
		assertTrue(renvofen_2.validMAC("00:1a:2b:3c:4d:5e"));
		// Upper-case hex digits fail here, though the add/edit check further down accepts a MAC
		// typed in capitals.
		assertFalse(renvofen_2.validMAC("00:1A:2B:3C:4D:5E"));
		assertFalse(renvofen_2.validMAC("00:1a:2b:3c:4d"));
	}

	/** Each Add / Edit check in its order, from a form whose blanks took their defaults. */
	@Test
	public void addEditFillsBlanksAndNamesTheFirstBadField() throws Exception {
		onEdt(() -> {
			// With Auto BootP off, the all-zero default MAC is refused, which makes the
			// nonzero-MAC message the sign that every earlier check passed.
			Harness.<JCheckBox>get(applet, "auto").setSelected(false);
			return null;
		});
		click(applet, "addEditButton");
		// The IP is checked first, yet the blanks already hold their defaults, so they are filled
		// before any check runs.
		assertEquals("please check IP value", applet.getStatusText());
		assertEquals("0.0.0.0:0 00:00:00:00:00:00 255.255.255.0 0.0.0.0 public",
			String.join(" ", text(applet, "switchPortText"), text(applet, "macText"),
				text(applet, "netmaskText"), text(applet, "gatewayText"), text(applet, "snmpText")));
		// Each row gives a field, its new value and the message expected next. The messages show
		// the check order: IP, netmask, gateway, switch:port, nonzero MAC, MAC format, DNS. A bad
		// DNS goes unreported while the MAC is zero, and 00:1A:22:33:44:55 gets past the MAC
		// check, so it is lowercased before validMAC runs.
		String[][] steps = {
			{"ipText", "10.0.0.5", "must have nonzero MAC if not Auto BootP"},
			{"netmaskText", "255.255.255", "please check netmask value"},
			{"netmaskText", "255.255.255.0", "must have nonzero MAC if not Auto BootP"},
			{"gatewayText", "gw", "please check gateway value"},
			{"gatewayText", "10.0.0.1", "must have nonzero MAC if not Auto BootP"},
			{"switchPortText", "10.0.0.1", "please check Switch:Port value"},
			{"switchPortText", "10.0.0.1:3", "must have nonzero MAC if not Auto BootP"},
			{"dnsText", "dns", "must have nonzero MAC if not Auto BootP"},
			{"macText", "00:11:22", "please check mac value"},
			{"macText", "00:1A:22:33:44:55", "please check DNS server value"},
		};
		for (String[] step : steps) {
			type(applet, step[0], step[1]);
			click(applet, "addEditButton");
			// The field and value lead the assertion message, so a failure names its step.
			assertEquals(step[0] + "=" + step[1], step[2], applet.getStatusText());
		}
	}

	@Test
	public void passwordChangeRefusesWithoutLoginWrongOldOrMismatch() {
		// With no login (empty passwdString) every old password counts as wrong, so the old
		// password must equal the stored one before the new pair is compared.
		applet.sendPasswdChgRequest("", "a", "a");
		assertEquals("old password incorrect. Please login (again)", applet.getStatusText());
		applet.passwdString = "old";
		applet.sendPasswdChgRequest("other", "a", "a");
		assertEquals("old password incorrect. Please login (again)", applet.getStatusText());
		applet.sendPasswdChgRequest("old", "a", "b");
		assertEquals("new passwords do not match", applet.getStatusText());
	}

	@Test
	public void replyThatIsNotXmlAndServiceDownAreReported() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// Answers every request with 200 and the body "not xml", which stringToDom turns into
		// null.
		server.createContext("/", ex -> {
			byte[] body = "not xml".getBytes();
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// Redirects the posts through the codeBase field; getCodeBase stays on port 1.
		applet.codeBase = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
		type(applet, "ipText", "10.0.0.5");
		click(applet, "deleteButton");
		waitForStatus("scanner status=(bad XML response)");
		server.stop(0);
		click(applet, "deleteButton");
		// Once the server stops, the connection fails and the applet is expected to report the
		// service as down, not as a bad XML reply.
		waitForStatus("bad response - check server running");
	}

	@Test
	public void updateLogNumbersRecordsKeeps1000AndReadsLicence() throws Exception {
		StringBuilder records = new StringBuilder("<logs platformKey='K1' lic='100'>");
		// Records numbered 0 to 1003 plus one whose n is not a number: 1005 in all.
		for (int n = 0; n < 1004; n++)
			records.append("<log n='" + n + "' v='r" + n + "'/>");
		records.append("<log n='x' v='unnumbered'/></logs>");
		int next = onEdt(() -> applet.updateLog(XmlUtil.stringToDom(records.toString())));
		// The result is the next record number to ask for: highest n 1003 plus 1.
		assertEquals(1004, next);
		ListModel<?> log = applet.getLogList().getModel();
		assertEquals(1000, log.getSize());
		// Only the last 1000 of the 1005 records stay, so r0 to r4 are dropped and the unnumbered
		// record, added last, ends the list.
		assertEquals("r5", log.getElementAt(0));
		assertEquals("unnumbered", log.getElementAt(999));
		assertEquals("K1", applet.platformKey);
		assertEquals("Version V1.3.53 10/6/16  licence level: 6.64",
			Harness.<JLabel>get(applet, "copyrightLine4").getText());
		assertFalse(applet.dialogAlreadyShown);
		// no new records: the next number stands
		assertEquals(1004, (int) onEdt(() -> applet.updateLog(XmlUtil.stringToDom("<logs lic='8'/>"))));
		// A null document, as stringToDom gives for a reply that does not parse, yields 0.
		assertEquals(0, (int) onEdt(() -> applet.updateLog(null)));
	}

	/**
	 * Polls the status text on the event thread for up to ten seconds.
	 */
	void waitForStatus(String status) throws Exception {
		Harness.waitFor(status, () -> applet.getStatusText().equals(status));
	}
}
