/*
 * Runs a Swing applet that edits a table of IP address assignments and sends add, delete,
 * password-change and registration requests as XML documents posted to the ".y/" path under
 * codeBase. Form buttons and menu items call the send methods, which validate fields, build a
 * one-element request document carrying authSeed and Crypt hashes of a password, and pass it to
 * commonSendPost. submitPostRequest runs each POST on its own thread and reports through a
 * PostCallback that updates statusText on the event thread. updateLog takes a log document from
 * its caller, appends its records to the Log View list, refreshes the licence text and returns the
 * next record number. The table, form fields, status line and dialogs are state shared by all
 * these paths.
 */
package renvofen;

import Util.Crypt;
import Util.PostCallback;
import Util.XmlUtil;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DefaultListModel;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class renvofen_2 extends JApplet  {

	/**
	 * Holds the Animator runnable created in start(); stop() only drops this reference and does
	 * not interrupt the thread.
	 */
	Runnable daemon = null;
	/**
	 * Base URL for every POST; init sets it from getCodeBase and replaces it with the d_b
	 * parameter when that parses as a URL.
	 */
	URL codeBase = null;

	/**
	 * Lines shown by the About menu item; index 4 is a placeholder that setVersionLicense
	 * overwrites.
	 */
	private String[] aboutContent = { 
		"AutoIP Auto BOOTP Service",
		"Copyright (c) 2004 Example Systems Inc.", 
		"All rights reserved.", 
		"",
		"(version) (license)",
		"",
		"This technology is protected by pending U.S.",
		"and foreign patents and may not be used without",
		"valid licence"};

	private String exitContent = 
		"Simply close browser page to exit";

	/**
	 * Replaces the placeholder at index 4 of aboutContent; updateLog calls it on each update, so
	 * the About box shows the latest licence level.
	 */
	public void setVersionLicense(String v)
	{
		aboutContent[4] = v;
	}
	
	/**
	 * The three internal frames are created once in the constructor and reused; the handlers only
	 * reposition and show them.
	 */
	LoginDialog ld;
	PasswdChgDialog pwd;
	EnterSerialDialog esd;

	/**
	 * Password hashed into the auth and pass attributes by the add, delete and password-change
	 * builders; doLogout resets it to empty, and sendPasswdChgRequest treats empty as not logged
	 * in.
	 */
	String passwdString = "";
	/**
	 * Written in hex as each request's seed attribute and mixed into the auth hash; nothing in
	 * this class assigns it after initialization.
	 */
	long authSeed = 0;
	/**
	 * platformKey attribute from the last updateLog call, handed to the registration dialog when
	 * it is opened.
	 */
	String platformKey = "";
	/**
	 * Limits showRegistrationDialog's message box to one appearance per applet instance.
	 */
	boolean dialogAlreadyShown = false;

	/**
	 * One more than the highest log record number parsed by updateLog, which returns it to its
	 * caller.
	 */
	int nextLogRec = 0;

	/** Creates the applet form and its dialogs */
	public renvofen_2() {
		// initComponents must run first because the dialogs are added to dpane, which it creates.
		initComponents();
		ld = new LoginDialog(this);
		// MODAL_LAYER keeps each dialog above the main panel, which sits in DEFAULT_LAYER.
		dpane.add(ld,JDesktopPane.MODAL_LAYER);
		pwd = new PasswdChgDialog(this);
		dpane.add(pwd,JDesktopPane.MODAL_LAYER);
		esd = new EnterSerialDialog(this);
		dpane.add(esd,JDesktopPane.MODAL_LAYER);
	}

    public void init() {

		// A present and well-formed d_b value overrides the applet code base; a malformed one is
		// printed and the code base is kept.
		String db = getParameter("d_b");
		codeBase = getCodeBase();
		System.out.println("codeBase = " + codeBase.toString());
		
		if (db != null) {
			try {
				codeBase = new URL(db);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		
		System.out.println("codeBase = " + codeBase.toString());

		ListSelectionModel rsm = jTable1.getSelectionModel();
		// Selecting a row copies it into the edit form, then clears the selection; the clear fires
		// another event with row -1, which extractDataFromRow skips, and it lets the same row be
		// picked again.
		rsm.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent ev) {
				if (ev.getValueIsAdjusting())
					return;
				int row = jTable1.getSelectedRow();
				extractDataFromRow(row);
				jTable1.clearSelection();
			}
		});

		// updateLog casts this model to DefaultListModel, so it must be installed before any log
		// update.
		logList.setModel(new DefaultListModel());

		// Initial unregistered notice; setCopyrightText replaces these lines once updateLog sees a
		// licence.
		copyrightLine1.setText("Copyright (c) 2004 Example Systems Inc.");
		copyrightLine2.setText("All rights reserved");
		copyrightLine3.setText("");
		copyrightLine4.setText("This program is UNREGISTERED and may not be");
		copyrightLine5.setText("used for any purpose other than 30 day");
		copyrightLine6.setText("evaluation without entering registration code");
		copyrightLine7.setText("obtained from Example Systems Inc.");
		copyrightLine8.setText("See \"Enter Registration Code\" under Help menu");
	}

	/**
	 * Column indexes must match the header order in initComponents: columns 0 and 4 hold Booleans
	 * and the rest Strings. Row -1 means no selection and is skipped.
	 */
	void extractDataFromRow(int row) {
		if (row < 0)
			return;
		auto.setSelected(((Boolean)(jTable1.getModel().getValueAt(row, 0))).booleanValue());
		ipText.setText((String)(jTable1.getModel().getValueAt(row, 1)));
		switchPortText.setText((String)(jTable1.getModel().getValueAt(row, 2)));
		macText.setText((String)(jTable1.getModel().getValueAt(row, 3)));
		vendMacBox.setSelected(((Boolean)(jTable1.getModel().getValueAt(row, 4))).booleanValue());
		// column 5 (Status) is not copied into the form
		netmaskText.setText((String)(jTable1.getModel().getValueAt(row, 6)));
		gatewayText.setText((String)(jTable1.getModel().getValueAt(row, 7)));
		snmpText.setText((String)(jTable1.getModel().getValueAt(row, 8)));
		dnsText.setText((String)(jTable1.getModel().getValueAt(row, 9)));
		bootFileText.setText((String)(jTable1.getModel().getValueAt(row, 10)));
	}

    /**
     * Each start launches a fresh thread running a new Animator built with this applet.
     */
    public void start() {
		daemon = new Animator(this);
		new Thread(daemon).start();
	}

    public void stop() {
		daemon = null;
	}

	public void setStatusText(String s) {
		statusText.setText(s);
	}

	public String getStatusText() {
		return statusText.getText();
	}

	/**
	 * The cast holds because initComponents installs a DefaultTableModel subclass.
	 */
	public DefaultTableModel getTableModel() {
		return (DefaultTableModel) jTable1.getModel();
	}

	public JList getLogList() {
		return logList;
	}

	/**
	 * Posts a request document and reports the outcome on the status line. Only the type attribute
	 * is logged before sending.
	 */
	void commonSendPost(Document doc) {
		// request attributes carry credential hashes, so only the type is printed
		System.out.println("sending: "
				+ (doc != null ? doc.getDocumentElement().getAttribute("type") : "null") + " request");

		// The worker thread calls setData before run, so run sees both fields; run then uses
		// invokeAndWait so statusText changes only on the event thread.
		PostCallback callback = new PostCallback() {
			String data;
			String status;
			public void run() {
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							if (data != null) {
								statusText.setText("scanner status=" + status);
								System.out.println("received:\n" + data);
							} else
								statusText.setText("bad response - check server running");
						} });
				} catch (InterruptedException ie) {
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Parses the reply: status falls back to "(bad XML response)" when parsing yields null
			// and to "(no status)" when the root lacks a status attribute. run chooses its message
			// by data, not status.
			public void setData(String data) {
				this.data = data;
				Document doc = XmlUtil.stringToDom(data);
				status = "(bad XML response)";
				if (doc != null) {
					Element root = doc.getDocumentElement();
					status = root.getAttribute("status");
					if (status.equals(""))
						status = "(no status)";

				}
			}
		};
		// The target is the ".y/" path formed by XmlUtil.URLString from codeBase.
		submitPostRequest(XmlUtil.URLString(codeBase, ".y/"), 
				XmlUtil.domToString(doc), callback);
	}

	/**
	 * Requires the stored password to be set and matched, and the new password typed twice alike;
	 * on failure a message is written and nothing is sent.
	 */
	void sendPasswdChgRequest(String oldPass, String newPass1, String newPass2) {
		if (passwdString.equals("")
				|| !oldPass.equals(passwdString)) {
			statusText.setText("old password incorrect. Please login (again)");
			return;
		}
		if (!newPass1.equals(newPass2)) {
			statusText.setText("new passwords do not match");
			return;
		}
		statusText.setText("parameters seem OK");
		// The request authenticates with passwdString's hashes and carries only newPass1, hashed
		// with a 0 seed.
		Document doc = buildPasswdChgRequest(newPass1);
		commonSendPost(doc);
	}
	
	/**
	 * Sends without local checks; the hashes use the password typed in the dialog, not
	 * passwdString.
	 */
	void sendSerialRequest(String password,String serial) {
		statusText.setText("parameters seem OK");
		Document doc = buildSerialRequest(serial,password);
		commonSendPost(doc);
	}

	/**
	 * Deletion is keyed on the IP field alone; the other form fields are not read.
	 */
	void sendDeleteRequest() {
		String ip = ipText.getText().trim();
		statusText.setText("verifying parameters");
		if (!validIP(ip)) {
			statusText.setText("please check IP value");
		} else {
			statusText.setText("parameters seem OK");
			Document doc = buildDeleteRequest();
			commonSendPost(doc);
		}
	}

	void sendUpdateRequest() {
		// Replace blanks with some value
		if (switchPortText.getText().trim().length() == 0)
			switchPortText.setText("0.0.0.0:0");    
		if (macText.getText().trim().length() == 0)
			macText.setText("00:00:00:00:00:00");
		if (netmaskText.getText().trim().length() == 0)
			netmaskText.setText("255.255.255.0");
		if (gatewayText.getText().trim().length() == 0)
			gatewayText.setText("0.0.0.0");
		if (snmpText.getText().trim().length() == 0)
			snmpText.setText("public");

		String ip = ipText.getText().trim();
		String switchPort = switchPortText.getText().trim();
		String mac = macText.getText().trim().toLowerCase();
		String netmask = netmaskText.getText().trim();
		String gateway = gatewayText.getText().trim();
		// DNS may be blank; community and boot file are not checked at all.
		String dns = dnsText.getText().trim();
		statusText.setText("verifying parameters");
		// Checks run in this order and the first failing one sets the status message; nothing is
		// sent unless every check passes.
		if (!validIP(ip)) {
			statusText.setText("please check IP value");
		} else if (!validIP(netmask)) {
			statusText.setText("please check netmask value");
		} else if (!validIP(gateway)) {
			statusText.setText("please check gateway value");
		} else if (!validSwitchPort(switchPort)) {
			statusText.setText("please check Switch:Port value");
		} else if (!validMAC(mac)) {
			statusText.setText("please check mac value");
		} else if (mac.equals("00:00:00:00:00:00") && !auto.isSelected()) {
			statusText.setText("must have nonzero MAC if not Auto BootP");
		} else if ((dns.length() > 0) && !validIP(dns)) {
			statusText.setText("please check DNS server value");
		} else {
			statusText.setText("parameters seem OK");
			Document doc = buildAddRequest();
			commonSendPost(doc);
		}
	}

	static boolean validIP(String s) {
		Pattern p = Pattern.compile("\\d+\\.\\d+\\.\\d+\\.\\d+");
		Matcher m = p.matcher(s);
		if (!m.matches())
			return false;
		Pattern d = Pattern.compile("\\.");
		// The pattern already guarantees exactly four parts, so f[0] to f[3] exist.
		String f[] = d.split(s);
		for (int i = 0; i < 4; i++) {
			int fd;
			try {
				fd = Integer.parseInt(f[i]);
			} catch (NumberFormatException nfe) {
				return false;
			}
			if (fd > 255)
				return false;
		}
		return true;
	}

	static boolean validSwitchPort(String s) {
		Pattern p = Pattern.compile(":");
		String f[] = p.split(s);
		if (f.length != 2)
			return false;
		Pattern p2 = Pattern.compile("\\d+");
		Matcher m = p2.matcher(f[1]);
		if (!m.matches())
			return false;
		return validIP(f[0]);
	}

	/**
	 * Matches six colon-separated pairs of lowercase hex digits: "00:1a:2b:3c:4d:5e" passes while
	 * "00:1A:2B:3C:4D:5E" fails, so callers lowercase first.
	 */
	static boolean validMAC(String s) {
		Pattern p = Pattern.compile("[0-9a-f][0-9a-f]:[0-9a-f][0-9a-f]:[0-9a-f][0-9a-f]:"
				+ "[0-9a-f][0-9a-f]:[0-9a-f][0-9a-f]:[0-9a-f][0-9a-f]");
		Matcher m = p.matcher(s);

		return m.matches();
	}

	/**
	 * Each builder makes a fresh document with one request element: seed is authSeed in hex, auth
	 * is Crypt.hashIt over authSeed and the password, and pass is the same hash with seed 0. A
	 * ParserConfigurationException is printed and null is returned.
	 */
	Document buildPasswdChgRequest(String newPass) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			Element req = doc.createElement("request");
			req.setAttribute("type", "passwdChg");
			req.setAttribute("seed", Long.toHexString(authSeed));
			req.setAttribute("auth", Crypt.hashIt(authSeed,passwdString));
			req.setAttribute("pass", Crypt.hashIt(0L,passwdString));
			req.setAttribute("newpass", Crypt.hashIt(0L,newPass));
			doc.appendChild(req);
			return doc;
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			return null;
		}
	}


	/**
	 * Same layout as the other builders, but hashed with the password typed in the registration
	 * dialog; the serial is sent as entered.
	 */
	Document buildSerialRequest(String serial, String pw) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			Element req = doc.createElement("request");
			req.setAttribute("type", "regnChg");
			req.setAttribute("seed", Long.toHexString(authSeed));
			req.setAttribute("auth", Crypt.hashIt(authSeed,pw));
			req.setAttribute("pass", Crypt.hashIt(0L,pw));
			req.setAttribute("registration", serial);
			doc.appendChild(req);
			return doc;
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the IP field directly, so it sends the same trimmed text sendDeleteRequest validated.
	 */
	Document buildDeleteRequest() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			Element req = doc.createElement("request");
			req.setAttribute("type", "delete");
			req.setAttribute("seed", Long.toHexString(authSeed));
			req.setAttribute("auth", Crypt.hashIt(authSeed,passwdString));
			req.setAttribute("pass", Crypt.hashIt(0L,passwdString));
			req.setAttribute("ip", ipText.getText().trim());
			doc.appendChild(req);
			return doc;
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			return null;
		}
	}

	/**
	 * Rereads every form field at build time; mac is lowercased as in validation, and each check
	 * box becomes "1" or "0".
	 */
	Document buildAddRequest() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			Element req = doc.createElement("request");
			req.setAttribute("type", "add");
			req.setAttribute("seed", Long.toHexString(authSeed));
			req.setAttribute("auth", Crypt.hashIt(authSeed,passwdString));
			req.setAttribute("pass", Crypt.hashIt(0L,passwdString));
			req.setAttribute("ip", ipText.getText().trim());
			req.setAttribute("netmask", netmaskText.getText().trim());
			req.setAttribute("gateway", gatewayText.getText().trim());
			req.setAttribute("switchPort", switchPortText.getText().trim());
			req.setAttribute("mac", macText.getText().trim().toLowerCase());
			req.setAttribute("snmp", snmpText.getText().trim());
			req.setAttribute("auto", auto.isSelected() ? "1" : "0" );
			req.setAttribute("dns", dnsText.getText().trim());
			req.setAttribute("bootfile", bootFileText.getText().trim());
			req.setAttribute("vendMac", vendMacBox.isSelected() ? "1" : "0" );
			doc.appendChild(req);
			return doc;
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			return null;
		}
	}

	/**
	 * Starts one new thread per call, so the caller, such as a button handler on the event thread,
	 * does not wait for the network.
	 */
	static void submitPostRequest(String urlStr, String data
			, PostCallback callback) {
		class PostDetail implements Runnable {
			String urlStr;
			String data;
			PostCallback callback;
			PostDetail(String urlStr, String data, PostCallback callback) {
				this.urlStr = urlStr;
				this.data = data;
				this.callback = callback;
			}
			public void run() {
				OutputStreamWriter wr = null;
				BufferedReader br = null;
				try {
					URL url = new URL(urlStr);
					URLConnection conn = url.openConnection();
					// Output must be enabled before getOutputStream; the body is flushed and
					// closed before the response is read.
					conn.setDoOutput(true);
					OutputStream os = conn.getOutputStream();
					wr = new OutputStreamWriter(os);
					wr.write(data);
					wr.flush();
					wr.close();
					conn.connect();

					br = new BufferedReader(
							new InputStreamReader(conn.getInputStream())); 
					StringBuffer results = new StringBuffer();
					String oneline;
					// Lines are joined with no separator, so the callback receives the reply as
					// one line of text.
					while (null != (oneline=br.readLine())) {
						results.append(oneline);
					}
					br.close();
					callback.setData(new String(results));
					callback.run();
				} catch (IOException ce) {
					callback.setData(null);
					callback.run();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closing an already closed reader or writer has no effect, so this matters
					// only when an exception came earlier.
					try {
						if (wr != null) wr.close();
						if (br != null) br.close();
					} catch (IOException ioe) {
					}
				}
			}
		}
		PostDetail pd = new PostDetail(urlStr, data, callback);
		new Thread(pd).start();
	}

	/**
	 * Builds the widget tree: dpane fills the content pane and holds panel, which shows the tabbed
	 * Monitor and Log views in the center and the scrollable edit form on the east side.
	 */
	private void initComponents() {
        dpane = new JDesktopPane();
        panel = new JPanel();
        jTabbedPane1 = new JTabbedPane();
        jPanel2 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jTable1 = new JTable();
        jPanel3 = new JPanel();
        jScrollPane3 = new JScrollPane();
        logList = new JList<>();
        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        auto = new JCheckBox();
        ipText = new JTextField();
        switchPortText = new JTextField();
        macText = new JTextField();
        netmaskText = new JTextField();
        gatewayText = new JTextField();
        snmpText = new JTextField();
        addEditButton = new JButton();
        deleteButton = new JButton();
        statusText = new JTextField();
        logoutButton = new JButton();
        loginButton = new JButton();
        dnsText = new JTextField();
        bootFileText = new JTextField();
        vendMacBox = new JCheckBox();
        jPanel4 = new JPanel();
        copyrightLine1 = new JLabel();
        copyrightLine2 = new JLabel();
        copyrightLine3 = new JLabel();
        copyrightLine4 = new JLabel();
        copyrightLine5 = new JLabel();
        copyrightLine6 = new JLabel();
        copyrightLine7 = new JLabel();
        copyrightLine8 = new JLabel();
        jMenuBar1 = new JMenuBar();
        fileMenu = new JMenu();
        fileExitItem = new JMenuItem();
        helpMenu = new JMenu();
        helpUserItem = new JMenuItem();
        passChgItem = new JMenuItem();
        enterRegnItem = new JMenuItem();
        jSeparator1 = new JSeparator();
        helpAboutItem = new JMenuItem();

        // JDesktopPane does not lay out its children, so panel is resized to match it on every
        // resize.
        dpane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                resizePanel(evt);
            }
        });

        panel.setLayout(new BorderLayout());

        jPanel2.setLayout(new BorderLayout());

        // Eleven columns; extractDataFromRow reads them by index, so reordering here must be
        // mirrored there.
        jTable1.setModel(new DefaultTableModel(
        		new Object [][] {},
            new String [] {
                "Auto", "IP Address", "Switch:Port", "MAC", "V.MAC", "Status", "NetMask", "Gateway", "Community", "DNS", "Boot File"
            }
        ) {
            // types and canEdit need one entry per column; no cell is editable in place, so
            // changes go through the form.
            Class[] types = {Boolean.class, String.class, String.class, String.class, Boolean.class, String.class, String.class, String.class, String.class, String.class, String.class};
            boolean[] canEdit = {false, false, false, false, false, false, false, false, false, false, false};

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // Columns keep their widths and the scroll pane scrolls horizontally instead of squeezing
        // them.
        jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        jScrollPane2.setViewportView(jTable1);

        jPanel2.add(jScrollPane2, BorderLayout.CENTER);

        jTabbedPane1.addTab("Monitor View", jPanel2);

        jPanel3.setLayout(new BorderLayout());

        jScrollPane3.setViewportView(logList);

        jPanel3.add(jScrollPane3, BorderLayout.CENTER);

        jTabbedPane1.addTab("Log View", null, jPanel3, "null");

        panel.add(jTabbedPane1, BorderLayout.CENTER);

        jScrollPane1.setMinimumSize(new Dimension(300, 200));
        jScrollPane1.setPreferredSize(new Dimension(300, 200));
        // jPanel1 uses absolute positions; its preferred size of 290 by 535 exceeds the 300 by 200
        // scroll pane, which lets the form scroll.
        jPanel1.setLayout(null);

        jPanel1.setFocusCycleRoot(true);
        jPanel1.setMinimumSize(new Dimension(290, 535));
        jPanel1.setPreferredSize(new Dimension(290, 535));
        jLabel1.setText("IP Address");
        jPanel1.add(jLabel1);
        jLabel1.setBounds(10, 190, 80, 15);

        jLabel2.setText("Switch : Port");
        jPanel1.add(jLabel2);
        jLabel2.setBounds(10, 220, 80, 15);

        jLabel3.setText("MAC Address");
        jPanel1.add(jLabel3);
        jLabel3.setBounds(10, 250, 80, 15);

        jLabel4.setText("NetMask");
        jPanel1.add(jLabel4);
        jLabel4.setBounds(10, 280, 80, 16);

        jLabel5.setText("Gateway");
        jPanel1.add(jLabel5);
        jLabel5.setBounds(10, 310, 80, 15);

        jLabel6.setText("Community");
        jPanel1.add(jLabel6);
        jLabel6.setBounds(10, 340, 80, 15);

        jLabel8.setText("DNS Server");
        jPanel1.add(jLabel8);
        jLabel8.setBounds(10, 370, 80, 15);

        jLabel9.setText("Boot File");
        jPanel1.add(jLabel9);
        jLabel9.setBounds(10, 400, 80, 15);

        auto.setSelected(true);
        auto.setText("Auto Bootp");
        jPanel1.add(auto);
        auto.setBounds(10, 160, 100, 23);

        jPanel1.add(ipText);
        ipText.setBounds(110, 190, 160, 21);

        jPanel1.add(switchPortText);
        switchPortText.setBounds(110, 220, 160, 21);

        jPanel1.add(macText);
        macText.setBounds(110, 250, 160, 21);

        jPanel1.add(netmaskText);
        netmaskText.setBounds(110, 280, 160, 21);

        jPanel1.add(gatewayText);
        gatewayText.setBounds(110, 310, 160, 21);

        jPanel1.add(snmpText);
        snmpText.setBounds(110, 340, 160, 21);

        addEditButton.setText("Add / Edit");
        addEditButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                addEditButtonActionPerformed(evt);
            }
        });

        jPanel1.add(addEditButton);
        addEditButton.setBounds(30, 430, 90, 25);

        deleteButton.setText("Delete");
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        jPanel1.add(deleteButton);
        deleteButton.setBounds(175, 430, 90, 25);

        statusText.setEditable(false);
        jPanel1.add(statusText);
        statusText.setBounds(20, 470, 250, 21);

        logoutButton.setText("Logout");
        logoutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                doLogout(evt);
            }
        });

        jPanel1.add(logoutButton);
        logoutButton.setBounds(177, 500, 90, 24);

        loginButton.setText("Login");
        loginButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showLoginDialog(evt);
            }
        });

        jPanel1.add(loginButton);
        loginButton.setBounds(40, 500, 80, 25);

        jPanel1.add(dnsText);
        dnsText.setBounds(110, 370, 160, 21);

        jPanel1.add(bootFileText);
        bootFileText.setBounds(110, 400, 160, 21);

        vendMacBox.setText("Lock to Vendor MAC");
        vendMacBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                vendMacBoxActionPerformed(evt);
            }
        });

        jPanel1.add(vendMacBox);
        vendMacBox.setBounds(120, 160, 150, 23);

        jPanel4.setLayout(new GridLayout(8,1));
        jPanel4.setBackground(new Color(255, 255, 255));
        jPanel4.setMinimumSize(new Dimension(280, 150));
        jPanel4.setPreferredSize(new Dimension(280, 150));
        copyrightLine1.setFont(new Font("Arial", 0, 12));
        jPanel4.add(copyrightLine1);

        copyrightLine2.setFont(new Font("Arial", 0, 12));
        jPanel4.add(copyrightLine2);

        copyrightLine3.setFont(new Font("Arial", 0, 12));
        jPanel4.add(copyrightLine3);

        copyrightLine4.setFont(new Font("Arial", 0, 12));
        jPanel4.add(copyrightLine4);

        copyrightLine5.setFont(new Font("Arial", 0, 12));
        jPanel4.add(copyrightLine5);

        copyrightLine6.setFont(new Font("Arial", 0, 12));
        jPanel4.add(copyrightLine6);

        copyrightLine7.setFont(new Font("Arial", 0, 12));
        jPanel4.add(copyrightLine7);

        copyrightLine8.setFont(new Font("Arial", 0, 12));
        jPanel4.add(copyrightLine8);

        jPanel1.add(jPanel4);
        jPanel4.setBounds(0, 0, 300, 150);

        jScrollPane1.setViewportView(jPanel1);

        panel.add(jScrollPane1, BorderLayout.EAST);

        // These bounds are replaced by resizePanel once dpane gets a size.
        panel.setBounds(0, 0, -1, -1);
        dpane.add(panel, JLayeredPane.DEFAULT_LAYER);

        getContentPane().add(dpane, BorderLayout.CENTER);

        fileMenu.setText("File");
        fileExitItem.setText("Exit");
        fileExitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fileExitItemActionPerformed(evt);
            }
        });

        fileMenu.add(fileExitItem);

        jMenuBar1.add(fileMenu);

        helpMenu.setText("Help");
        helpUserItem.setText("Program Help");
        helpUserItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                helpUserItemActionPerformed(evt);
            }
        });

        helpMenu.add(helpUserItem);

        passChgItem.setText("Change Password");
        passChgItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                passChgItemActionPerformed(evt);
            }
        });

        helpMenu.add(passChgItem);

        enterRegnItem.setText("Enter Registration Code");
        enterRegnItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                enterRegnItemActionPerformed(evt);
            }
        });

        helpMenu.add(enterRegnItem);

        helpMenu.add(jSeparator1);

        helpAboutItem.setText("About");
        helpAboutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                helpAboutItemActionPerformed(evt);
            }
        });

        helpMenu.add(helpAboutItem);

        jMenuBar1.add(helpMenu);

        setJMenuBar(jMenuBar1);

    }

	/**
	 * Left empty: the check box state is read only when a request is built.
	 */
	private void vendMacBoxActionPerformed(ActionEvent evt) {
	}

	/**
	 * Centers the dialog in dpane: with dpane 800 wide and the dialog 300 wide, x is (800 - 300) /
	 * 2 = 250. The platform key from the last log update is passed before showing.
	 */
	private void enterRegnItemActionPerformed(ActionEvent evt) {
		esd.setLocation(
				(int)((dpane.getSize().getWidth() 
						- esd.getSize().getWidth())/ 2), 
				(int)((dpane.getSize().getHeight() 
						- esd.getSize().getHeight()) / 2));
		dpane.moveToFront(esd);
		esd.setPlatformKey(platformKey);
		esd.setVisible(true);
	}

	/**
	 * Clears the stored password; later add and delete requests carry hashes of the empty string,
	 * and password changes are refused until it is set again.
	 */
	private void doLogout(ActionEvent evt) {
		passwdString = "";
		statusText.setText("logout successful");
	}

	/**
	 * Centered in dpane the same way as the registration dialog.
	 */
	private void passChgItemActionPerformed(ActionEvent evt) {
		pwd.setLocation(
			(int)((dpane.getSize().getWidth() 
				- pwd.getSize().getWidth())/ 2), 
			(int)((dpane.getSize().getHeight() 
				- pwd.getSize().getHeight()) / 2));
		dpane.moveToFront(pwd);
		pwd.setVisible(true);
	}


	private void showLoginDialog(ActionEvent evt) {
		ld.setLocation(
			(int)((dpane.getSize().getWidth() 
				- ld.getSize().getWidth())/ 2), 
			(int)((dpane.getSize().getHeight() 
				- ld.getSize().getHeight()) / 2));
		dpane.moveToFront(ld);
		ld.setVisible(true);
	}

	private void resizePanel(ComponentEvent evt) {
		panel.setSize(dpane.getSize());
		panel.validate();
	}

	/**
	 * Only shows a message; the applet keeps running.
	 */
	private void fileExitItemActionPerformed(ActionEvent evt) {
		JOptionPane.showMessageDialog(this,exitContent);
	}

	/**
	 * Uses getCodeBase, not the d_b override, so the help text comes from the applet's own base.
	 */
	private void helpUserItemActionPerformed(ActionEvent evt) {
		AppletContext ac = getAppletContext();
		URL url = getCodeBase();
		try {
			ac.showDocument(new URL(url + "abootpd.txt")
					, "_blank");
		} catch (MalformedURLException e) {
			showStatus("URL not found");
		}
	}

	private void helpAboutItemActionPerformed(ActionEvent evt) {
		JOptionPane.showMessageDialog(this,aboutContent);
	}

	private void deleteButtonActionPerformed(ActionEvent evt) {
		sendDeleteRequest();
	}

	private void addEditButtonActionPerformed(ActionEvent evt) {
		sendUpdateRequest();
	}

	/**
	 * Changing the labels may move the form's scroll position, so the old view position is
	 * captured first and restored through invokeLater, queued behind pending event-thread work.
	 */
	public void setCopyrightText(String s) {
		final Point oldViewPos = jScrollPane1.getViewport().getViewPosition();
		copyrightLine1.setText("Copyright (c) 2004 Example Systems Inc.");
		copyrightLine2.setText("All rights reserved");
		copyrightLine3.setText("");
		copyrightLine4.setText(s);
		copyrightLine5.setText("");
		copyrightLine6.setText("");
		copyrightLine7.setText("");
		copyrightLine8.setText("");
		try {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					jScrollPane1.getViewport().setViewPosition(oldViewPos);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * autoScroll is decided before rows are added: if the list is empty or its last visible row is
	 * the final one, the view follows new records; otherwise the user's position is kept. A null
	 * document returns 0 and changes nothing.
	 */
	int updateLog(Document logDoc) {
		try {
			int numRows = getLogList().getModel().getSize();
			boolean autoScroll = true;
			int lastVisibleIndex = getLogList().getLastVisibleIndex();
			if ((numRows > 0) && ((lastVisibleIndex+1) < numRows))
				autoScroll = false;
			
			if (logDoc == null)
				return 0;
	
			Element root = logDoc.getDocumentElement();
			platformKey = root.getAttribute("platformKey");
			String licStr = root.getAttribute("lic");
			// An empty lic attribute keeps the unregistered notice and raises the one-time
			// registration message; otherwise the count is shown as its base-2 logarithm to two
			// decimals.
			if (licStr.equals("")) {
				licStr = "(UNLICENSED)";
				showRegistrationDialog();
			} else {
				int licCount = 0;
				try {
					licCount = Integer.parseInt(licStr);
				} catch (NumberFormatException nfe) {
					licCount = 0;
				}
				// Example: lic="1024" gives 10.0; lic="3" gives log2 3 = 1.58496, so
				// round(158.496) = 158 and 158 / 100.0 = 1.58.
				double licenseLevel = 
					Math.round(100*Math.log(licCount)/Math.log(2)) / 100.0;
				licStr = Double.toString(licenseLevel);
				setCopyrightText("Version V1.3.53 10/6/16 "
						+ " licence level: " + licStr);
			}
			// Runs in both branches, so the About box reads (UNLICENSED) when no licence came
			// back.
			setVersionLicense("Version V1.3.53 10/6/16 "
						+ " licence level: " + licStr);

			NodeList nl = root.getElementsByTagName("log");
			DefaultListModel logModel = (DefaultListModel) getLogList().getModel();
	
			// Captured before trimming so it can be shifted down along with removed rows.
			int firstIndex = getLogList().getFirstVisibleIndex();
	
			boolean scrollBack = false;
			// Each log element supplies its text in v and its record number in n; nextLogRec ends
			// one past the last parsable n, and a bad n is printed and skipped.
			for (int i = 0; i<nl.getLength(); i++) {
				Element r = (Element)nl.item(i);
				String logRec = r.getAttribute("v");
				logModel.addElement(logRec);
	
				String logRecNum = r.getAttribute("n");
				try {
					int n = Integer.parseInt(logRecNum);
					nextLogRec = n+1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	
			// Keeps at most 1000 entries by dropping the oldest. Each removal shifts the rows up
			// by one, so firstIndex is decremented to stay on the same record; e.g. 1003 rows
			// trims 3 and a first visible index of 10 becomes 7.
			while (logModel.getSize() > 1000) {
				logModel.removeElementAt(0);
				scrollBack = true;
				if (firstIndex > 0)
					firstIndex--;
			}
	
			// In following mode the view jumps to the newest row; otherwise it moves only when
			// trimming shifted the rows.
			if (autoScroll) {
				numRows = getLogList().getModel().getSize();
				getLogList().ensureIndexIsVisible(numRows-1);
			} else if (scrollBack)
				getLogList().ensureIndexIsVisible(firstIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nextLogRec;
	}

	/**
	 * updateLog calls this whenever lic is empty; the flag limits the modal message to one
	 * showing.
	 */
	void showRegistrationDialog() {
		if (dialogAlreadyShown)
			return;
		JOptionPane.showMessageDialog(this,"This software has not yet been"
			+" registered\nPlease contact Example Systems Inc and provide the"
			+" Platform Key.\nThen enter the Registration Key you will be"
			+" provided by email\nSee \"Enter Registration Code\""
			+" under the Help menu"
			+"\n\n(Please note that you could also receive this message "
			+ "if the\nAutoIP Ping Daemon service is not running, or if the Intravue\nServer is not running and AutoIP is licensed using the Intravue\nproduct key)");
		dialogAlreadyShown = true;
	}
        private JButton addEditButton;
        private JCheckBox auto;
        private JTextField bootFileText;
        private JLabel copyrightLine1;
        private JLabel copyrightLine2;
        private JLabel copyrightLine3;
        private JLabel copyrightLine4;
        private JLabel copyrightLine5;
        private JLabel copyrightLine6;
        private JLabel copyrightLine7;
        private JLabel copyrightLine8;
        private JButton deleteButton;
        private JTextField dnsText;
        private JDesktopPane dpane;
        private JMenuItem enterRegnItem;
        private JMenuItem fileExitItem;
        private JMenu fileMenu;
        private JTextField gatewayText;
        private JMenuItem helpAboutItem;
        private JMenu helpMenu;
        private JMenuItem helpUserItem;
        private JTextField ipText;
        private JLabel jLabel1;
        private JLabel jLabel2;
        private JLabel jLabel3;
        private JLabel jLabel4;
        private JLabel jLabel5;
        private JLabel jLabel6;
        private JLabel jLabel8;
        private JLabel jLabel9;
        private JMenuBar jMenuBar1;
        private JPanel jPanel1;
        private JPanel jPanel2;
        private JPanel jPanel3;
        private JPanel jPanel4;
        private JScrollPane jScrollPane1;
        private JScrollPane jScrollPane2;
        private JScrollPane jScrollPane3;
        private JSeparator jSeparator1;
        private JTabbedPane jTabbedPane1;
        private JTable jTable1;
        /**
         * Its model is the DefaultListModel set in init, which updateLog appends to and trims.
         */
        private JList logList;
        private JButton loginButton;
        private JButton logoutButton;
        private JTextField macText;
        private JTextField netmaskText;
        private JPanel panel;
        private JMenuItem passChgItem;
        private JTextField snmpText;
        /**
         * Read-only status line written by every validation and request path and by the POST
         * callback.
         */
        private JTextField statusText;
        private JTextField switchPortText;
        private JCheckBox vendMacBox;

}
