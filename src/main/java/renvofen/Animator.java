/*
 * Polls a server in the background and mirrors its reports into the host window. While host.daemon
 * refers to this object, each cycle fetches three XML documents under host.codeBase: a log feed
 * starting at nextLogRec, a list of boot targets, and a list of up states. It then updates the
 * host on the Swing event thread. Boot targets become one table row each, keyed by ip, and the
 * matching up value fills column 5 of that row. localReadRemoteXml turns any fetch or parse
 * failure into null, and a null document makes the table empty and sets the status text to "no
 * reports available from scanner".
 */
package renvofen;

import Util.XmlUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class Animator implements Runnable {
    renvofen_2 host;
    /**
     * Sent as the query string of the next log request and replaced by whatever host.updateLog
     * returns after each poll; it starts at 0.
     */
    int nextLogRec = 0;


    Animator (renvofen_2 host) {
	this.host = host;
    }

    public void run() {
	// Setting host.daemon to anything else stops the loop at the next check, which comes after the
	// current cycle's sleep.
	while (host.daemon == this) {
	    try {
		// For example, nextLogRec 42 gives ".y/log?42".
		String req = ".y/log?"+nextLogRec;
		final Document logDoc = localReadRemoteXml(XmlUtil.URLString(host.codeBase,req));
		final Document bootpdataDoc = localReadRemoteXml(XmlUtil.URLString(host.codeBase,".y/bootpdata.xml"));
		final Document upstatusDoc = localReadRemoteXml(XmlUtil.URLString(host.codeBase,".y/upstatus.xml"));

		// invokeAndWait blocks until the update finishes, so nextLogRec is set before the next
		// cycle builds its log request.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			    nextLogRec = host.updateLog(logDoc);
			    String    noReportsText = "no reports available from scanner";
                            Vector<Vector<String>>    tv = null;

			    if (bootpdataDoc == null || upstatusDoc == null) {
				host.setStatusText(noReportsText);
				tv = new Vector<Vector<String>>();
			    } else {
				// Clears the status only if it still shows the no-reports message, so any other
				// status text is kept.
				if (noReportsText.equals(
					host.getStatusText())) {
				    host.setStatusText("");
				}
				tv =new Vector<Vector<String>>();
				NodeList bootNodes =  bootpdataDoc.
				    getDocumentElement().getElementsByTagName("target");
				Hashtable<String,Vector<String>> ht = new Hashtable<String,Vector<String>>();
				for(int i = 0; i < bootNodes.getLength(); i++) {
				    Element el = (Element) bootNodes.item(i);
				    // Row layout: 0 auto, 1 ip, 2 switch:port (for example "sw1" and "3" give
				    // "sw1:3"), 3 lowercased mac, 4 vendMac, 5 up state (starts as "unknown"), 6
				    // netmask, 7 gateway, 8 community, 9 dns, 10 bootfile.
				    Vector<String> r = new Vector<String>();
				    r.add(el.getAttribute("auto"));
				    r.add(el.getAttribute("ip"));
				    String sw = el.getAttribute("switch");
				    String port = el.getAttribute("port");
				    String swp = sw+":"+port;
				    r.add(swp);
				    r.add(el.getAttribute("mac").toLowerCase());
				    r.add(el.getAttribute("vendMac"));
				    r.add("unknown");
				    r.add(el.getAttribute("netmask"));
				    r.add(el.getAttribute("gateway"));
				    r.add(el.getAttribute("community"));
				    r.add(el.getAttribute("dns"));
				    r.add(el.getAttribute("bootfile"));
				    tv.add(r);
				    // With a duplicate ip both rows stay in tv, but the map keeps only the later
				    // row, so only that row gets its up state.
				    ht.put(el.getAttribute("ip"),r);
				}
				NodeList upNodes =  upstatusDoc.
				    getDocumentElement().getElementsByTagName("target");
				for(int upIndex = 0; upIndex < upNodes.getLength(); upIndex++) {
				    Element el = (Element) upNodes.item(upIndex);
				    String ip = el.getAttribute("ip");
				    // An up entry whose ip is not in the boot list is ignored, and a row with no
				    // up entry keeps "unknown".
				    Vector<String> r = ht.get(ip);
				    String val = el.getAttribute("up");
				    if (r != null) {
					r.setElementAt(val,5);
				    }
				}

			    }
			    // Only the first colCount values of each 11-value row are copied, so the model
			    // must have at most 11 columns.
			    int colCount = host.getTableModel().getColumnCount();
			    host.getTableModel().setRowCount(tv.size());
			    for (int i = 0; i < tv.size(); i++) {
				Vector r = tv.elementAt(i);
				for (int j=0; j < colCount; j++) {
				    Object val = r.elementAt(j);
				    // columns 0 and 4 are shown as check boxes
				    if (j == 0 || j == 4) {
					// Any value other than "0" becomes true, including "" from a missing
					// attribute; "1" gives true and "0" gives false.
					val = new Boolean(!val.equals("0"));
				    }
				    host.getTableModel().setValueAt(val,i,j);
				}
			    }
			}
		    });
	    } catch (Exception e) {
		// A failure here skips this cycle's update, and polling goes on.
		e.printStackTrace();
	    }
	    try{
		// Two seconds between polls; an interrupt only cuts the wait short.
		Thread.sleep(2000);
	    } catch (InterruptedException ie) {
	    }
	}
	System.out.println("daemon closing");
    }




    /**
     * Opens the URL with caching off, reads it line by line and parses the text with
     * XmlUtil.stringToDom. On any exception it prints the trace and returns null, and the reader
     * is closed in every case.
     */
    Document localReadRemoteXml(String urlTxt) { 
	System.out.println("localReadRemoteXml 2");
        BufferedReader reader = null;
        try {
            URL url = new URL(urlTxt);
            URLConnection con = url.openConnection();
            con.setUseCaches(false);
            con.connect();
            reader = new BufferedReader(
                new InputStreamReader(con.getInputStream()));
            StringBuffer sBuf = new StringBuffer();
            String line;
            // Lines are joined without separators, so "<a>\n<b/>" is parsed as "<a><b/>" and any
            // newlines inside text are lost.
            while (null != (line = reader.readLine())) {
                 sBuf.append(line);
            }
            con.getInputStream().close();
            System.out.println("doc="+sBuf.toString());
            return XmlUtil.stringToDom(sBuf.toString());
        } catch (Exception e) {     
            e.printStackTrace();
        } finally {
            try { if (reader != null) reader.close(); } catch (Exception e) { }
        }
        return null;
    }

}
