package com.zaldetra.studio.lv.lvsi.communicator;

import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;
import com.zaldetra.studio.lv.lvsi.messages.LVSMessages;
import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;

import java.net.MalformedURLException;
import java.net.URL;

public class LVSWaCommunicator extends LVSCommunicator {

    public LVSWaCommunicator(String url, String accessFile, UnicodeConfiguration unicodeConfiguration) throws LVSException {
        super(url, unicodeConfiguration);
        try {
            String serverURL = null;
            serverURL = m_serverURL + "/" + accessFile;
            m_url = new URL(serverURL);
        } catch (MalformedURLException e) {
            m_url = null;
            String ErrorMsg = LVSMessages.getInstance().getMessage("BMCCTDLV0006");
            LVSLog.getInstance().write(1, "LVSWaCommunicator", "LVSWaCommunicator", 1, -6, null, e.toString());
            throw new LVSException(-6, 1, ErrorMsg);
        }
    }


    public LVSWaCommunicator(URL url, UnicodeConfiguration unicodeConfiguration) {
        super(url, unicodeConfiguration);
    }


}
