/*
 * Sends request parameters held in an LVSDirectory to an HTTP endpoint and parses the reply as an
 * XML LVSDirectory. getOutputString flattens the root element's children into name=value pairs.
 * getInputStream appends the permanent attributes and doclang=xml, encodes the text with the
 * configured charset, writes it as the request body and opens the response stream. doRequest wraps
 * this for POST and calls disconnect on success and on error; m_connection is overwritten by each
 * request. The string constructor leaves m_url null for subclasses to fill, and until it is set
 * the request methods return null.
 */
package com.zaldetra.studio.lv.lvsi.communicator;

import com.zaldetra.studio.lv.lvsi.directory.LVSAttribute;
import com.zaldetra.studio.lv.lvsi.directory.LVSDirectory;
import com.zaldetra.studio.lv.lvsi.directory.LVSElement;
import com.zaldetra.studio.lv.lvsi.directory.LVSXMLDirectory;
import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;
import com.zaldetra.studio.lv.lvsi.messages.LVSMessages;
import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;
import com.zaldetra.utils.languages.unicode.UnicodeConverter;
import com.zaldetra.utils.languages.urlconverter.URLConverter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class LVSCommunicator {

    public static final String LINE_SEPARATOR = "%3F%23";

    /**
     * Target of requests; set directly by the URL constructor or by a subclass after the string
     * constructor.
     */
    protected URL m_url = null;
    /**
     * Holds escaped copies made by setPermanentAttributes and stays null until that is called with
     * a non-null vector.
     */
    protected Vector m_vecPermanentAttributes = null;
    protected String m_serverURL = null;
    protected HttpURLConnection m_connection = null;
    protected String m_charSet = null;
    protected UnicodeConfiguration m_unicodeConfiguration = null;


    public LVSCommunicator(String url, UnicodeConfiguration unicodeConfiguration) {
        m_unicodeConfiguration = unicodeConfiguration;
        char[] dst = new char[1];    //last character of the url
        url.getChars(url.length() - 1, url.length(), dst, 0);

        if (dst[0] == '/') {
            m_serverURL = url.substring(0, url.length() - 1);
        } else {
            m_serverURL = new String(url);
        }
    }

    /**
     * m_serverURL stays null here, so getServerURL returns null for instances built this way.
     */
    public LVSCommunicator(URL url, UnicodeConfiguration unicodeConfiguration) {
        m_url = url;
        m_unicodeConfiguration = unicodeConfiguration;
    }


    public String getServerURL() {
        return m_serverURL;
    }

    /**
     * A null or empty charset is ignored, keeping any earlier one; getCharSet likewise reports an
     * unset value as null.
     */
    public void setCharSet(String charSet) {
        if ((charSet != null) && (charSet.length() > 0)) {
            m_charSet = new String(charSet);
        }
    }

    public String getCharSet() {
        if ((m_charSet != null) && (m_charSet.length() > 0)) {
            return new String(m_charSet);
        } else {
            return null;
        }
    }


    /**
     * Replaces the whole list with copies whose values pass through
     * URLConverter.escapeLowASCIISymbols; null input keeps the old list. An exception silently
     * stops the copying and keeps the entries made so far.
     */
    public void setPermanentAttributes(Vector attr) {
        try {
            if (attr != null) {
                m_vecPermanentAttributes = new Vector();
                Enumeration enm = attr.elements();
                LVSAttribute tmpAttr;
                while (enm.hasMoreElements()) {
                    tmpAttr = (LVSAttribute) enm.nextElement();
                    String escapeVal = URLConverter.escapeLowASCIISymbols(tmpAttr.value);
                    LVSAttribute perAttr = new LVSAttribute(tmpAttr.name, escapeVal);
                    m_vecPermanentAttributes.addElement(perAttr);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Uses an exact, case-sensitive match on name; the first match wins and its escaped value is
     * returned. Returns null when there is no list or no match, and a null name also ends in null
     * through the catch.
     */
    public String getPermanentAttribute(String name) {
        String attrValue = null;
        boolean bFind = false;

        try {
            if (m_vecPermanentAttributes != null) {
                Enumeration enm = m_vecPermanentAttributes.elements();
                LVSAttribute attr;
                while (enm.hasMoreElements() && !bFind) {
                    attr = (LVSAttribute) enm.nextElement();
                    if (attr.name.compareTo(name) == 0) {
                        attrValue = attr.value;
                        bFind = true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return attrValue;
    }

    /**
     * Gives callers an empty XML directory to fill with parameters for doRequest. A failure is
     * logged and rethrown with the same error, severity and message.
     */
    public LVSDirectory getOutputDirectory() throws LVSException {
        LVSXMLDirectory outputDir = null;

        try {
            outputDir = new LVSXMLDirectory();
        } catch (LVSException e) {
            LVSLog.getInstance().write(LVSLog.ERROR, "LVSCommunicator", "getOutputDirectory", e.severity(), e.error(), null, e.getMessage());
            throw new LVSException(e.error(), e.severity(), e.getMessage());
        }

        return outputDir;
    }

    public String getFullRequestString(LVSDirectory outputData) {

        if (m_url == null || outputData == null) {
            return null;
        }

        String outputString = getOutputString(outputData);
        return m_url.toString() + "?" + outputString;
    }

    public InputStream getInputStream(LVSDirectory outputData, String requestMethod) throws LVSException {

        if (m_url == null || outputData == null)
            return null;

        // Example: children a=1 and b=2 plus permanent attribute user=x give the body
        // "a=1&b=2&user=x&doclang=xml".
        String outputParam = getOutputString(outputData);

        try {
            if (m_vecPermanentAttributes != null) {
                Enumeration enm = m_vecPermanentAttributes.elements();
                LVSAttribute attr;
                while (enm.hasMoreElements()) {
                    attr = (LVSAttribute) enm.nextElement();
                    outputParam = outputParam + "&" + attr.name + "=" + attr.value;
                }
            }
        } catch (Exception e) {
        }

        outputParam = outputParam + "&doclang=xml";

        UnicodeConverter uConverter = new UnicodeConverter(m_unicodeConfiguration);
        uConverter.setCharSet(m_charSet);

        InputStream inputStream = null;

        try {
            byte[] outputArray = uConverter.convertFromUnicode(outputParam);
            // setDoOutput must come before getOutputStream. The body is written before
            // getInputStream, which sends the request and waits for the reply.
            m_connection = (HttpURLConnection) m_url.openConnection();
            m_connection.setRequestMethod(requestMethod);
            m_connection.setDoOutput(true);
            OutputStream output = m_connection.getOutputStream();
            output.write(outputArray);

            inputStream = m_connection.getInputStream();

        } catch (IOException ioe) {
            String ErrorMsg = LVSMessages.getInstance().getMessage("BMCCTDLV0007");
            LVSLog.getInstance().write(LVSLog.ERROR, "LVSCommunicator", "getInputStream", LVSSeverity.HIGH, LVSError.CONNECTION_ERROR, null, ioe.toString());
            throw new LVSException(LVSError.CONNECTION_ERROR, LVSSeverity.HIGH, ErrorMsg);
        } catch (Exception e) {
            String ErrorMsg = LVSMessages.getInstance().getMessage("BMCCTDLV0007");
            LVSLog.getInstance().write(LVSLog.ERROR, "LVSCommunicator", "getInputStream", LVSSeverity.HIGH, LVSError.CONNECTION_ERROR, null, e.toString());
            throw new LVSException(LVSError.CONNECTION_ERROR, LVSSeverity.HIGH, ErrorMsg);
        }


        return inputStream;

    }

    public void disconnect() {
        if (m_connection != null) {
            m_connection.disconnect();
        }
    }

    /**
     * disconnect runs after parsing on success and before rethrowing on failure, so the response
     * is read before the connection closes.
     */
    public LVSDirectory doRequest(LVSDirectory outputData) throws LVSException {
        LVSXMLDirectory inputDir = null;

        try {
            InputStream inputStream = getInputStream(outputData, "POST");
            inputDir = new LVSXMLDirectory(inputStream);
        } catch (LVSException e) {
            disconnect();
            LVSLog.getInstance().write(LVSLog.ERROR, "LVSCommunicator", "doRequest", e.severity(), e.error(), null, e.getMessage());
            throw new LVSException(e.error(), e.severity(), e.getMessage());
        }

        disconnect();

        return inputDir;
    }

    /**
     * Only the direct children of the first top-level element are read, and deeper elements are
     * ignored. Names and data are joined without escaping, and with no root the result is an empty
     * string.
     */
    protected String getOutputString(LVSDirectory outputData) {
        String strOutput = new String();
        LVSElement element;

        LVSElement root = outputData.getFirstChild(null);
        if (root != null) {
            element = outputData.getFirstChild(root);
            while (element != null) {
                strOutput = strOutput + element.getName() + "=" + element.getData();
                element = outputData.getNextSibling(element);
                if (element != null) {
                    strOutput = strOutput + "&";
                }
            }
        }
        return strOutput;
    }
}
