/*
 * Stand-in for the HTTP side of the BOOTP service. The real service runs on a network device and
 * is not here; this one speaks the same protocol to renvofen_2 on 127.0.0.1 only. It keeps the
 * boot targets in memory, logs each request it handles, and serves other files (abootpd.txt)
 * from a folder. It sends no traffic to the targets: which of them are up is a setting. A
 * registration request stands in for the licence check and is always refused.
 *
 * java -cp target/classes:target/test-classes bootp.BootpService <port> <password> <folder> [up IPs, comma-separated]
 */
package bootp;

import Util.Crypt;
import Util.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BootpService implements HttpHandler {
	HttpServer server;
	File folder;
	Collection<String> upIPs;
	String passHash;
	String platformKey;
	Map<String,Map<String,String>> targets = new LinkedHashMap<String,Map<String,String>>();
	List<String> log = new ArrayList<String>();

	public BootpService(int port, String password, File folder, Collection<String> upIPs)
			throws IOException {
		this.folder = folder;
		this.upIPs = upIPs;
		passHash = Crypt.hashIt(0L, password);
		platformKey = Crypt.hashIt(0L, InetAddress.getLocalHost().getHostName())
			.substring(0, 16).toUpperCase();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
		log("service started");
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage: bootp.BootpService <port> <password> <folder> [up IPs, comma-separated]");
			System.exit(1);
		}
		BootpService s = new BootpService(Integer.parseInt(args[0]), args[1], new File(args[2]),
			args.length > 3 ? Arrays.asList(args[3].split(",")) : new ArrayList<String>());
		System.out.println("BOOTP service stand-in at http://127.0.0.1:" + s.getPort() + "/");
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
		String path = ex.getRequestURI().getPath();
		String type = "text/xml";
		byte[] body;
		if (ex.getRequestMethod().equals("POST")) {
			Document reply = XmlUtil.stringToDom("<reply/>");
			reply.getDocumentElement().setAttribute("status",
				request(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			body = bytes(reply);
		} else if (path.equals("/.y/log")) {
			body = bytes(logFrom(Integer.parseInt(ex.getRequestURI().getQuery())));
		} else if (path.equals("/.y/bootpdata.xml")) {
			Document d = XmlUtil.stringToDom("<bootpdata/>");
			for (Map<String,String> t : targets.values()) {
				Element e = child(d, "target");
				for (Map.Entry<String,String> a : t.entrySet())
					e.setAttribute(a.getKey(), a.getValue());
			}
			body = bytes(d);
		} else if (path.equals("/.y/upstatus.xml")) {
			Document d = XmlUtil.stringToDom("<upstatus/>");
			for (String ip : targets.keySet()) {
				Element e = child(d, "target");
				e.setAttribute("ip", ip);
				e.setAttribute("up", upIPs.contains(ip) ? "1" : "0");
			}
			body = bytes(d);
		} else {
			File f = new File(folder, path);
			if (!f.isFile()) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			type = "text/plain";
			body = Files.readAllBytes(f.toPath());
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** Carries out a posted request and returns its status, which is also logged. */
	public synchronized String request(String xml) {
		Document doc = XmlUtil.stringToDom(xml);
		if (doc == null)
			return log("request is not XML");
		Element req = doc.getDocumentElement();
		String type = req.getAttribute("type");
		String ip = req.getAttribute("ip");
		if (!req.getAttribute("pass").equals(passHash))
			return log(type + " refused: password incorrect");
		if (type.equals("add")) {
			Map<String,String> t = new LinkedHashMap<String,String>();
			for (String a : new String[] {"auto", "ip", "mac", "vendMac", "netmask", "gateway", "dns", "bootfile"})
				t.put(a, req.getAttribute(a));
			String[] swp = req.getAttribute("switchPort").split(":", 2);
			t.put("switch", swp[0]);
			t.put("port", swp.length > 1 ? swp[1] : "");
			t.put("community", req.getAttribute("snmp"));
			return log((targets.put(ip, t) == null ? "added " : "updated ") + ip);
		} else if (type.equals("delete")) {
			return log(targets.remove(ip) == null ? "no target with ip " + ip : "deleted " + ip);
		} else if (type.equals("passwdChg")) {
			passHash = req.getAttribute("newpass");
			return log("password changed");
		} else if (type.equals("regnChg")) {
			return log("registration refused");
		}
		return log("unknown request type " + type);
	}

	Document logFrom(int first) {
		Document d = XmlUtil.stringToDom("<logs/>");
		d.getDocumentElement().setAttribute("platformKey", platformKey);
		for (int n = Math.max(first, 0); n < log.size(); n++) {
			Element e = child(d, "log");
			e.setAttribute("n", Integer.toString(n));
			e.setAttribute("v", log.get(n));
		}
		return d;
	}

	String log(String text) {
		log.add(text);
		return text;
	}

	static Element child(Document d, String name) {
		Element e = d.createElement(name);
		d.getDocumentElement().appendChild(e);
		return e;
	}

	static byte[] bytes(Document d) {
		return XmlUtil.domToString(d).getBytes(StandardCharsets.UTF_8);
	}
}
