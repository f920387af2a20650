package renvofen;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Does the part of the browser's Java plug-in that hosted renvofen_2, and no more: it gives the
 * applet its code base and its d_b parameter, calls init then start, shows it in a window and
 * opens the documents that the applet asks for. Closing the window calls stop then destroy.
 */
public class AppletHost implements AppletStub, AppletContext {
	URL codeBase;
	String dbParam;
	boolean active = false;
	renvofen_2 applet;

	AppletHost(URL codeBase, String dbParam) {
		this.codeBase = codeBase;
		this.dbParam = dbParam;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java -jar target/renvofen.jar <code base URL,"
					+ " e.g. http://127.0.0.1:8080/> [d_b URL]");
			System.exit(1);
		}
		final AppletHost host = new AppletHost(new URL(args[0]), args.length > 1 ? args[1] : null);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				host.open().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			}
		});
	}

	/** Creates the applet, calls init then start, and shows it in a window. */
	JFrame open() {
		applet = new renvofen_2();
		applet.setStub(this);
		JFrame frame = new JFrame("renvofen");
		frame.getContentPane().add(applet);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				active = false;
				applet.stop();
				applet.destroy();
			}
		});
		applet.init();
		active = true;
		applet.start();
		frame.setSize(1000, 640);
		frame.setVisible(true);
		return frame;
	}

	public boolean isActive() {
		return active;
	}

	public URL getDocumentBase() {
		return codeBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return name.equals("d_b") ? dbParam : null;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	/** Opens the document read-only in a new window, whatever the target. */
	public void showDocument(URL url, String target) {
		try {
			JEditorPane page = new JEditorPane(url);
			page.setEditable(false);
			JFrame window = new JFrame(url.toString());
			window.getContentPane().add(new JScrollPane(page));
			window.setSize(640, 480);
			window.setVisible(true);
		} catch (IOException e) {
			showStatus("cannot open " + url + ": " + e);
		}
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	public void showDocument(URL url) {
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return null;
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return null;
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return null;
	}
}
