package com.zaldetra.studio.lv.lvsi.request;

import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicator;
import com.zaldetra.studio.lv.lvsi.communicator.LVSCommunicatorFactory;
import com.zaldetra.studio.lv.lvsi.directory.LVSDirectory;
import com.zaldetra.studio.lv.lvsi.directory.LVSElement;
import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;

import java.awt.Component;
import java.awt.Image;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches bitmap images, either directly by URL or through a server request built from an output
 * directory.
 */
public class LVSBitmapRequest {
	protected LVSCommunicatorFactory m_communicatorFactory = null;

	/**
	 * Constructs a <code>LVSBitmapRequest</code> object
	 * @param communicatorFactory	the factory of the <code>LVSCommunicator</code> which is needed to specify
	 *								the destination and to send & receive data from it
	 */
	public LVSBitmapRequest(LVSCommunicatorFactory communicatorFactory) {
		m_communicatorFactory = communicatorFactory;
	}	

	/**
	 * Turns backslashes into slashes and drops one leading slash; null passes through. Example:
	 * "\img\a.gif" becomes "img/a.gif", and "//x" becomes "/x".
	 */
	public static String normalizeURL(String szURL) {
		String szNormalURL = null;
		if (szURL != null) {
			szNormalURL = szURL.replace('\\', '/');
			if (szNormalURL.startsWith("/")) {	// drop the leading slash
				szNormalURL = szNormalURL.substring(1);
			}
		}
		return szNormalURL;
	}
	/**
	 * Request for bitmap.
	 * @param bitmapURL		the URL of the requested bitmap
	 * @return the <code>Image</code> object or null (in case of an error)
	 * @exception	MalformedURLException
	 * @exception	LVSException
	 */	
	public Image requestBitmap (String bitmapURL, String proxy, String port, Component cmp) throws MalformedURLException, LVSException {

		if (m_communicatorFactory == null) {
			return null;
		}

		LVSCommunicator communicator = null;
		
		try {
			// The communicator supplies the server URL for relative paths. A lookup failure is
			// logged and rethrown as a new LVSException.
			communicator = m_communicatorFactory.getCommunicator(LVSCommunicatorFactory.LV_COMMUNICATOR);
        	if (communicator==null) {
				return null;			
			}
		} catch (LVSException e) {
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSBitmapRequest", "requestBitmap",
						e.severity(), e.error(), null, e.getMessage());
			throw new LVSException(e.error(), e.severity(), e.getMessage());
		}

		String fullBitmapURL = null;
		String szNormalUrl = normalizeURL(bitmapURL);
		if (szNormalUrl.length() >= "http".length() &&
			szNormalUrl.substring(0, "http".length()).equalsIgnoreCase("http")) {	// it's full URL (starts with http)
			fullBitmapURL = szNormalUrl;
		} else {
			fullBitmapURL = communicator.getServerURL() + "/" + szNormalUrl;
		}

		// Only https URLs are fetched directly. Plain http URLs go through the server request.
		if (fullBitmapURL.length() >= "https".length() &&
			fullBitmapURL.substring(0, "https".length()).equalsIgnoreCase("https")) {	// it's full URL (starts with https)
			return requestBitmapUrl(fullBitmapURL, proxy, port, cmp);
		} else {
			return requestBitmapCgi(fullBitmapURL, proxy, port, cmp);
		}
	}


	/**
	 * Request for bitmap.
	 * @param bitmapURL		the URL of the requested bitmap
	 * @return the <code>Image</code> object or null (in case of an error)
	 * @exception	MalformedURLException
	 * @exception	LVSException
	 */	
	public Image requestBitmapCgi (String bitmapURL, String proxy, String port, Component cmp) throws MalformedURLException, LVSException {

		if (m_communicatorFactory == null) {
			return null;
		}

		LVSCommunicator communicator = null;
		
		LVSDirectory outputDir = null;

		try {
        	communicator = m_communicatorFactory.getCommunicator(LVSCommunicatorFactory.LV_COMMUNICATOR);
	        if (communicator==null) {
				return null;			
			}
			
			outputDir = communicator.getOutputDirectory();
		} catch (LVSException e) {
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSBitmapRequest", "requestBitmapCgi",
						e.severity(), e.error(), null, e.getMessage());
			throw new LVSException(e.error(), e.severity(), e.getMessage());
		}

		if (outputDir == null) {
			return null;
		}

		// The request holds request=getbitmap and url, plus proxy and port when given.
		LVSElement root = outputDir.createChild(null, "lv_root");
		if (root == null) {
			return null;
		}

		LVSElement child = outputDir.createChild(root, "request");
		child.setData("getbitmap");

		child = outputDir.createChild(root, "url");
		child.setData(bitmapURL);

		// Proxy and port are sent only as a pair; if either is null, neither is sent.
		if (proxy != null && port != null) {
			child = outputDir.createChild(root, "proxy");
			child.setData(proxy);
			child = outputDir.createChild(root, "port");
			child.setData(port);
		}

		// The whole request is serialized into one URL and fetched as an image.
		String fullURL = communicator.getFullRequestString(outputDir);

		URL url = null;
		try {
			url = new URL(fullURL);
		} catch (MalformedURLException e) {
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSBitmapRequest", "requestBitmapCgi",
						LVSSeverity.HIGH, LVSError.CONNECTION_ERROR, null, e.toString());
			throw e;
		}

		// Toolkit.createImage returns at once and loads the image later, so fetch errors do not
		// surface here.
		return cmp.getToolkit().createImage(url);
	}	

	/**
	 * Request for bitmap.
	 * @param bitmapURL		the URL of the requested bitmap
	 * @return the <code>Image</code> object or null (in case of an error)
	 * @exception	MalformedURLException
	 * @exception	LVSException
	 */	
	public Image requestBitmapUrl (String bitmapURL, String proxy, String port, Component cmp) throws MalformedURLException, LVSException {

		if (m_communicatorFactory == null) {
			return null;
		}

		Image image = null;
		LVSCommunicator communicator = null;
		
		try {
        	// A null communicator returns null before the image is fetched.
        	communicator = m_communicatorFactory.getCommunicator(LVSCommunicatorFactory.LV_COMMUNICATOR);
	        if (communicator==null) {
				return null;			
			}
		} catch (LVSException e) {
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSBitmapRequest", "requestBitmapUrl",
						e.severity(), e.error(), null, e.getMessage());
			throw new LVSException(e.error(), e.severity(), e.getMessage());
		}

		try {
			// Any failure here, including a malformed URL, is rethrown as a URL_ERROR
			// LVSException.
			image = cmp.getToolkit().createImage(new URL(bitmapURL)); 
		} catch (Exception e) {
			LVSLog.getInstance().write(LVSLog.ERROR, "LVSBitmapRequest", "requestBitmapUrl",
						LVSSeverity.HIGH, LVSError.URL_ERROR, null, e.toString());
			throw new LVSException(LVSError.URL_ERROR, LVSSeverity.HIGH, e.getMessage());
		}		
		
		return image;	
	}	

}
