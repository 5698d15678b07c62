/*
 * Communicator whose endpoint is the server URL joined with the access file. Through the factory
 * it receives the permanent attributes that getInputStream appends to its requests.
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

public class LVSWaCommunicator extends LVSCommunicator {

    public LVSWaCommunicator(String url, String accessFile, UnicodeConfiguration unicodeConfiguration) throws LVSException {
        super(url, unicodeConfiguration);
        try {
            m_url = new URL(m_serverURL + "/" + accessFile);
        } catch (MalformedURLException e) {
            m_url = null;
            String ErrorMsg = LVSMessages.getInstance().getMessage("BMCCTDLV0006");
            LVSLog.getInstance().write(LVSLog.ERROR, "LVSWaCommunicator", "LVSWaCommunicator", LVSSeverity.HIGH, LVSError.URL_ERROR, null, e.toString());
            throw new LVSException(LVSError.URL_ERROR, LVSSeverity.HIGH, ErrorMsg);
        }
    }


    /**
     * Uses the given endpoint as is; no server URL is kept.
     */
    public LVSWaCommunicator(URL url, UnicodeConfiguration unicodeConfiguration) {
        super(url, unicodeConfiguration);
    }


}
