package renvofen;

import static org.junit.Assert.fail;

import Util.Crypt;
import bootp.BootpService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Runs renvofen_2 as the program joins it: the service stand-in on a free loopback port, the
 * applet created, initialised and started by AppletHost. Components are reached by their field
 * names and driven on the event thread.
 */
class Harness {
	static final String PASSWORD = "secret";
	BootpService service;
	AppletHost host;
	JFrame frame;
	renvofen_2 applet;

	Harness(String... upIPs) throws Exception {
		service = new BootpService(0, PASSWORD, new File("web"), Arrays.asList(upIPs));
	}

	String serviceURL() {
		return "http://127.0.0.1:" + service.getPort() + "/";
	}

	/** Opens the applet on the stand-in and closes the registration reminder of its first poll. */
	Harness open() throws Exception {
		return open(serviceURL(), null);
	}

	Harness open(String codeBase, String db) throws Exception {
		host = new AppletHost(new URL(codeBase), db);
		frame = onEdt(() -> host.open());
		applet = host.applet;
		if (!message().startsWith("This software has not yet been registered"))
			fail("no registration reminder");
		return this;
	}

	void close() throws Exception {
		onEdt(() -> {
			if (applet != null)
				applet.stop();
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
		service.stop();
	}

	/** Has the stand-in carry out a request with the given attributes, as the applet would post it. */
	String request(String type, String password, String attributes) {
		return service.request("<request type='" + type + "' pass='" + Crypt.hashIt(0L, password)
			+ "' " + attributes + "/>");
	}

	String addTarget(String ip) {
		return request("add", PASSWORD, "ip='" + ip + "' switchPort='10.0.0.1:7' mac='AA:00:00:00:00:05'"
			+ " snmp='private' auto='0' vendMac='1' netmask='255.255.0.0' gateway='10.0.0.1'"
			+ " dns='10.0.0.2' bootfile='boot.img'");
	}

	static <T> T onEdt(Callable<T> c) throws Exception {
		Object[] result = new Object[1];
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = c.call();
			} catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw failure[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	static String text(Object owner, String name) throws Exception {
		return onEdt(() -> Harness.<JTextComponent>get(owner, name).getText());
	}

	static void type(Object owner, String name, String text) throws Exception {
		onEdt(() -> {
			Harness.<JTextComponent>get(owner, name).setText(text);
			return null;
		});
	}

	static void click(Object owner, String name) throws Exception {
		onEdt(() -> {
			Harness.<AbstractButton>get(owner, name).doClick();
			return null;
		});
	}

	/** Clicks without waiting, for a button that shows a modal message. */
	static void clickLater(Object owner, String name) throws Exception {
		AbstractButton b = get(owner, name);
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!onEdt(condition)) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	void waitForStatus(String status) throws Exception {
		waitFor("status " + status, () -> applet.getStatusText().equals(status));
	}

	void waitForRows(int rows) throws Exception {
		waitFor(rows + " rows", () -> applet.getTableModel().getRowCount() == rows);
	}

	/** Waits for a modal message, closes it and returns its text, lines joined by newlines. */
	static String message() throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		waitFor("a message", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					pane[0] = find((JDialog) w);
			return pane[0] != null;
		});
		return onEdt(() -> {
			Object m = pane[0].getMessage();
			SwingUtilities.getWindowAncestor(pane[0]).dispose();
			return m instanceof String[] ? String.join("\n", (String[]) m) : m.toString();
		});
	}

	static boolean messageShowing() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				return true;
		return false;
	}

	static JOptionPane find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JOptionPane)
				return (JOptionPane) child;
			JOptionPane found = child instanceof Container ? find((Container) child) : null;
			if (found != null)
				return found;
		}
		return null;
	}
}
