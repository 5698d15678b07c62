/*
 * Collects a server URL, access file, charset and permanent attributes, then builds a communicator
 * of the requested kind from them. setURL splits a full request URL into the server part and the
 * file name before the query. addAttributes and overwriteAttributes maintain the attribute list
 * handed to the WA kind, and getCommunicator applies the charset to either kind.
 */
package com.zaldetra.studio.lv.lvsi.communicator;

import com.zaldetra.studio.lv.lvsi.directory.LVSAttribute;
import com.zaldetra.studio.lv.lvsi.exception.LVSException;
import com.zaldetra.studio.lv.lvsi.log.LVSLog;
import com.zaldetra.utils.languages.unicode.UnicodeConfiguration;

import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

public class LVSCommunicatorFactory {

    /**
     * Type codes accepted by getCommunicator.
     */
    public static final int WA_COMMUNICATOR = 0;
    public static final int LV_COMMUNICATOR = 1;

    protected Vector vecPermanentAttributes = null;
    protected String serverURL = null;
    /**
     * Set only from a URL that contains a query part; otherwise it keeps its previous value.
     */
    protected String accessFile = null;
    protected String szCharSet = null;
    protected UnicodeConfiguration m_unicodeConfiguration = null;

    public LVSCommunicatorFactory(UnicodeConfiguration unicodeConfiguration) {

        m_unicodeConfiguration = unicodeConfiguration;
    }


    public void setURL(URL url) {
        if (url != null) {
            parseUrlString(url.toString());
        }
    }


    public void setURL(String urlString) {
        parseUrlString(urlString);
    }

    public String getURLString() {
        return serverURL;
    }

    private boolean parseUrlString(String urlDirtyString) {
        if ((urlDirtyString != null) && (urlDirtyString.length() > 0)) {
            int i = urlDirtyString.indexOf('?');
            if (i <= 0) {
                this.serverURL = new String(urlDirtyString);
                return true;
            } else {
                String szTmp = urlDirtyString.substring(0, i);
                i = szTmp.lastIndexOf('/');
                this.serverURL = szTmp.substring(0, i);
                this.accessFile = szTmp.substring(i + 1);
                return true;
            }
        } else {
            return false;
        }
    }


    public void setCharSet(String charSet) {
        if ((charSet != null) && (charSet.length() > 0)) {
            szCharSet = new String(charSet);
        }
    }

    /**
     * The list is created on the first call even when the pair is rejected. A null or empty name
     * or value is ignored, and adding a name twice gives two entries.
     */
    public void addAttributes(String name, String value) {

        if (vecPermanentAttributes == null) {
            vecPermanentAttributes = new Vector(5);
        }
        if ((name != null) &&
                (value != null) &&
                (name.length() > 0) &&
                (value.length() > 0)) {

            LVSAttribute attr = new LVSAttribute(name, value);
            vecPermanentAttributes.addElement(attr);
        }
    }

    /**
     * Changes only the first entry with that name. With no list yet or a null value, the exception
     * is caught and false is returned.
     */
    public boolean overwriteAttributes(String name, String value) {
        boolean ret = false;

        try {
            Enumeration enm = vecPermanentAttributes.elements();
            LVSAttribute attr;
            while (ret == false && enm.hasMoreElements()) {
                attr = (LVSAttribute) enm.nextElement();
                if (attr.name.equals(name)) {
                    attr.value = new String(value);
                    ret = true;
                }
            }
            return ret;
        } catch (Exception e) {
            return false;
        }
    }


    public LVSCommunicator getCommunicator(int type) throws LVSException {
        LVSCommunicator communicator = null;


        try {
            switch (type) {
                // Only the WA kind receives the permanent attributes; the LV kind overrides
                // setPermanentAttributes to ignore them.
                case WA_COMMUNICATOR:
                    communicator = new LVSWaCommunicator(serverURL, accessFile, m_unicodeConfiguration);
                    communicator.setPermanentAttributes(vecPermanentAttributes);
                    break;
                case LV_COMMUNICATOR:
                    communicator = new LVSLvCommunicator(serverURL, accessFile, m_unicodeConfiguration);
                    break;
                default:
                    break;
            }
        } catch (LVSException e) {
            LVSLog.getInstance().write(LVSLog.ERROR, "LVSCommunicatorFactory", "getCommunicator", e.severity(), e.error(), null, e.getMessage());
            throw new LVSException(e.error(), e.severity(), e.getMessage());
        }

        // The communicator's setCharSet ignores null, so without a factory charset the
        // communicator keeps none.
        communicator.setCharSet(szCharSet);
        return communicator;
    }


}
