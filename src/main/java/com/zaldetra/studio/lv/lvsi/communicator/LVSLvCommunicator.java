/*
 * Communicator whose endpoint is chosen from the access file name. A name with a dot after its
 * first character selects the executable path; any other name selects the servlet path. Either
 * path is appended to the trimmed server URL, and permanent attributes are discarded.
 */
package com.zaldetra.studio.lv.lvsi.communicator;

import com.zaldetra.studio.lv.lvsi.exception.LVSError;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.exception.LVSSeverity;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;
import com.zaldetra.studio.lv.lvsi.messages.LVSMessages;
import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class LVSLvCommunicator extends LVSCommunicator {

    public LVSLvCommunicator(String url, String accessFile, UnicodeConfiguration unicodeConfiguration) throws LVSException {
        super(url, unicodeConfiguration);

        String serverURL = null;
        // Example: "x.exe" has its dot at index 1, so the executable path is used; "lvs", or ".x"
        // with its dot at 0, picks "/lvsservlet". accessFile must be non-null.
        int index = accessFile.indexOf(".");

        if (index > 0) {    //It's a windows enviroment
            serverURL = m_serverURL + "/bmc-ctd-studio-lv-cgi.exe";
        } else {          //It's a Unix enviroment
            serverURL = m_serverURL + "/lvsservlet";
        }
        try {
            m_url = new URL(serverURL);
        } catch (MalformedURLException e) {
            m_url = null;
            String ErrorMsg = LVSMessages.getInstance().getMessage("BMCCTDLV0006");
            LVSLog.getInstance().write(LVSLog.ERROR, "LVSLvCommunicator", "LVSLvCommunicator", LVSSeverity.HIGH, LVSError.URL_ERROR, null, e.toString());
            throw new LVSException(LVSError.URL_ERROR, LVSSeverity.HIGH, ErrorMsg);
        }
    }


    public LVSLvCommunicator(URL url, UnicodeConfiguration unicodeConfiguration) {
        super(url, unicodeConfiguration);
    }

    /**
     * Left empty, so m_vecPermanentAttributes stays null and getInputStream adds no permanent
     * attributes.
     */
    @Override
    public void setPermanentAttributes(Vector attr) {

    }


}
