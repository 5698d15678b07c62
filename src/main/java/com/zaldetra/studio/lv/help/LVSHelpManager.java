package com.zaldetra.studio.lv.help;

import com.zaldetra.studio.lv.res.LVSResourceManager;

import java.applet.AppletContext;
import java.awt.Desktop;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JFrame;

/**
 * The purpose of LVSHelpManager is to facilitate showing help for the
 * LVS applet. This class will maintain information about the target URL of the
 * LVS, the place of the help files relative to the URL, and the AppletContext
 * in which the LVS is running. Then, once requests are made, the LVSHelpManager
 * will launch help according to the relative path from the target URL,
 * the help context and the help topic.
 * 
 */
public class LVSHelpManager {
	private static LVSHelpManager instance = null;
	private AppletContext appletContext = null;
	private String baseURL = null;
	private String helpDir = null;
	private boolean showHelp = true;
	private static final String helpContext = "webaccess";

	/**
	 * C'tor - To create a Singleton instance of LVSHelpManager
	 * @param newAppletContext
	 *            - the AppletContext running the LVS
	 * @param newBaseURL
	 *            - the target URL of the LVS
	 * @param newHelpDir
	 *            - the relative path to the help direcory
	 * @param newShowHelp
	 *            - do not show help if false
	 */
	private LVSHelpManager(AppletContext newAppletContext, String newBaseURL,
			String newHelpDir, boolean newShowHelp) {
		appletContext = newAppletContext;
		if (newBaseURL != null) {
			int lastSlash = newBaseURL.lastIndexOf('/');
			baseURL = newBaseURL.substring(0, lastSlash);
		}
		helpDir = newHelpDir;
		showHelp = newShowHelp;
	}

	/**
	 * To create the Singleton instance of the LVSHelpManager and return it
	 * to the caller. The creation of the instance must take place before the
	 * first call to either instance() method. Only the instance returned by 
	 * a call to this method is guaranteed to be usable in showHelp.
	 * 
	 * @param newAppletContext
	 *            - the AppletContext running the LVS
	 * @param newBaseURL
	 *            - the target URL of the LVS
	 * @param newHelpDir
	 *            - the relative path to the help directory
	 * @param newShowHelp
	 *            - do not show help if false
	 * @return the LVSHelpManager instance
	 */
	public static LVSHelpManager instance(AppletContext newAppletContext,
			String newBaseURL, String newHelpDir, boolean newShowHelp) {
		instance = new LVSHelpManager(newAppletContext, newBaseURL, newHelpDir, newShowHelp);
		return instance;
	}
	/**
	 * To get the Singleton instance of the LVSHelpManager. If this method is used before 
	 * the instance(d,d,d) method, the help manager will not be usable in the showHelp method.
	 * 
	 * @return the LVSHelpManager instance
	 */
	public static LVSHelpManager instance() {
		if (instance == null) {
			// this instance will not be usable in showHelp
			instance = new LVSHelpManager(null, null, null, false);
		}
		return instance;
	}
	
	/**
	 * To show the help page for the given topic in the browser
	 * 
	 * @param helpID
	 *            - the help topic
	 * @param lvsFrame
	 *            - The JFrame of the show
	 */
	public void showHelp(String helpID, javax.swing.JFrame lvsFrame) {
		if (showHelp) {
			URL url = null;
			String qs = null;
			try {
			    qs = baseURL + "/" + helpDir + "/" + "wwhelp.htm?context="
						+ helpContext + "&topic=" + helpID;
				url = new URL(qs);
			} catch (java.net.MalformedURLException e) {
				System.out.println("failed to create URL object for "+ qs);
				return;
			}
			String title = LVSResourceManager.instance(Integer.toString(lvsFrame.hashCode())).getString("HelpWindow.title");
			if (appletContext != null) {
				appletContext.showDocument(url, title);
			} else {
				// running as application
		        if (Desktop.isDesktopSupported()) {
					try {
						Desktop desktop = Desktop.getDesktop();
						desktop.browse(new URI(qs));
					} catch (IOException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
		        }
			}
		}
	}
	
	/**
	 * To find out if help-ability is enabled.
	 * 
	 * @return true if help-ability is enabled
	 */
	public boolean showHelp() {
		return showHelp;
	}

}
