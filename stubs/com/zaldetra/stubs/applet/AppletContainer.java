package com.zaldetra.stubs.applet;

import com.zaldetra.studio.lv.edit.main.LVSEditApplet;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Image;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * Stand-in for the browser's Java plug-in that hosted LVSEditApplet: it hands the applet its
 * parameters, code base and document base (the directory of the Location parameter, on the report
 * server) and an applet context that passes the documents to show on to the desktop's browser.
 * Not a real applet container: only the calls the editor makes.
 *
 * Usage: AppletContainer <parameters.properties> [name=value ...]
 */
public class AppletContainer implements AppletStub, AppletContext {

    private final Properties parameters;
    private final URL base;

    public AppletContainer(Properties parameters) throws IOException {
        this.parameters = parameters;
        String location = parameters.getProperty("Location");
        base = new URL(location.substring(0, location.lastIndexOf('/', location.indexOf('?')) + 1));
    }

    /** Creates the editor's applet, hands it this container and calls init(). */
    public LVSEditApplet start() {
        LVSEditApplet applet = new LVSEditApplet();
        applet.setStub(this);
        applet.init();
        return applet;
    }

    public static void main(String[] args) throws IOException {
        Properties parameters = new Properties();
        try (InputStream in = new FileInputStream(args[0])) {
            parameters.load(in);
        }
        for (int i = 1; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            parameters.setProperty(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        new AppletContainer(parameters).start();
    }

    // AppletStub

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return base;
    }

    public URL getCodeBase() {
        return base;
    }

    public String getParameter(String name) {
        return parameters.getProperty(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(int width, int height) {
    }

    // AppletContext: the editor only shows documents

    public void showDocument(URL url) {
        showDocument(url, null);
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument " + url + " " + target);
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(url.toURI());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showStatus(String status) {
    }

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return null;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.emptyEnumeration();
    }

    public void setStream(String key, InputStream stream) {
    }

    public InputStream getStream(String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
