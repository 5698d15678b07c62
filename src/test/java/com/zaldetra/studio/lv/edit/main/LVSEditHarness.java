package com.zaldetra.studio.lv.edit.main;

import com.zaldetra.studio.lv.edit.ui.utils.LVSUIManager;
import com.zaldetra.stubs.waserver.WAServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Starts the editor as LVSEdit.main does and drives it as a user would:
 * menu items, buttons and modal dialogs, each on the event thread.
 */
final class LVSEditHarness {

    /**
     * Static helpers only, never instantiated.
     */
    private LVSEditHarness() {
    }

    /** The 20 arguments of LVSEdit.main, each wrapped in one enclosing character. */
    static String[] args(String url, String charSet, String rulerId, String rulerName) {
        // Positional: index 4 is rulerId, 6 rulerName, 9 charSet, 15 url; the rest are fixed
        // sample values.
        String[] args = {"", "S-1", "R-1", "F-1", rulerId, "Bank Report", rulerName, "", "",
                charSet, "Monospaced", "Dialog", "Dialog", "help", "english", url, "", "no", "true", "9.0.20"};
        for (int i = 0; i < args.length; i++) {
            // An empty value becomes "[]", still present as an argument; "8859_1" becomes
            // "[8859_1]".
            args[i] = "[" + args[i] + "]";
        }
        return args;
    }

    /** The stand-in report server with the sample report, on a free loopback port. */
    static WAServer server() throws Exception {
        // Port 0 lets the server take a free port, read back with getPort.
        return new WAServer(0, new File("stubs/sample/report.txt"), "FB", new File("stubs/sample/images"));
    }

    /** The sample's applet parameters, with the Location of the server. */
    static Properties appletParameters(WAServer server) throws Exception {
        Properties parameters = new Properties();
        try (FileInputStream in = new FileInputStream("stubs/sample/applet.properties")) {
            parameters.load(in);
        }
        // Overrides the Location from the file so the applet talks to this server's port.
        parameters.setProperty("Location", "http://127.0.0.1:" + server.getPort() + "/wa/lvs?applet");
        return parameters;
    }

    /** LVSEdit.main against the server in Unicode mode; rulerId empty for a new logical view. */
    static LVSEdit start(WAServer server, String rulerId) throws Exception {
        return start(server, rulerId, "UTF-8");
    }

    /** LVSEdit.main against the server with this CharSet: UTF-8 for Unicode mode, else e.g. 8859_1 or none. */
    static LVSEdit start(WAServer server, String rulerId, String charSet) throws Exception {
        return start(args("http://127.0.0.1:" + server.getPort() + "/wa/lvs?test", charSet, rulerId, "My View"));
    }

    /** Runs LVSEdit.main and returns the editor of the frame it opened. */
    static LVSEdit start(String[] args) throws Exception {
        return start(() -> LVSEdit.main(args));
    }

    /** Runs a launcher of the editor and returns the editor of the frame it opened. */
    static LVSEdit start(Runnable launcher) throws Exception {
        // A copy of the windows open before, so the editor's new frame can be told apart.
        List<Window> before = new ArrayList<Window>(List.of(Window.getWindows()));
        // Runs on the calling thread; the frame must already be showing when it returns, since
        // there is no wait here.
        launcher.run();
        for (Window w : Window.getWindows()) {
            if (!before.contains(w) && w instanceof JFrame && w.isShowing()) {
                // The editor is the first component of the frame's content pane.
                return (LVSEdit) ((JFrame) w).getContentPane().getComponent(0);
            }
        }
        throw new AssertionError("no editor window");
    }

    /**
     * Runs call on the event thread and waits; it must not be called from the event thread, where
     * invokeAndWait throws an Error. An Exception from call is rethrown as it is; an Error such as
     * AssertionError comes back wrapped by invokeAndWait in InvocationTargetException.
     */
    static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    /** The page as the page view shows it, trailing blanks removed. */
    static List<String> page(LVSEdit edit) throws Exception {
        return onEdt(() -> {
            List<String> lines = new ArrayList<String>();
            int n = edit.lvsCommandsDocument.getDocText().size();
            for (int i = 0; i < n; i++) {
                // Trailing blanks are cut so expected lines need no padding.
                lines.add(edit.lvsCommandsDocument.getLineText(i).toString().replaceAll("\\s+$", ""));
            }
            return lines;
        });
    }

    /** The instruction list's script lines. */
    static List<String> instructions(LVSEdit edit) throws Exception {
        return onEdt(() -> new ArrayList<String>(edit.lvsCommandsDocument.getCommandsList()));
    }

    /** An attribute of the text the page view shows at a 0-based line and column. */
    static Object attribute(LVSEdit edit, int line, int col, AttributedCharacterIterator.Attribute key)
            throws Exception {
        return onEdt(() -> {
            // One AttributedString per line; setIndex needs a column within that line's length, or
            // it throws IllegalArgumentException.
            AttributedCharacterIterator it = ((java.text.AttributedString)
                    edit.lvsCommandsDocument.getDocStrings().elementAt(line)).getIterator();
            it.setIndex(col);
            return it.getAttribute(key);
        });
    }

    static LVSPageView pageView(LVSEdit edit) {
        // The first page view under the editor panel, searched depth-first.
        return find(edit.lvsCommandsEditor.getEditorPanel(), LVSPageView.class, null);
    }

    /** The metrics of the editor's display font on a component: the size of its character cells. */
    static FontMetrics metrics(LVSEdit edit, Component component) {
        // The UI manager is keyed by the frame's hashCode as text; the same key reaches the same
        // display font.
        return component.getFontMetrics(LVSUIManager.instance(
                Integer.toString(edit.getFrame().hashCode())).getDisplayFont());
    }

    /** A component as it paints itself. */
    static BufferedImage image(Component component) throws Exception {
        return onEdt(() -> {
            BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setClip(0, 0, component.getWidth(), component.getHeight());
            component.paint(g);
            g.dispose();
            return image;
        });
    }

    /** Presses the left button at one pixel of a component, drags to another and releases there. */
    static void dragPixels(Component component, float x1, float y1, float x2, float y2, int modifiers)
            throws Exception {
        // The left button is always held, whatever modifiers are added.
        int mods = InputEvent.BUTTON1_DOWN_MASK | modifiers;
        onEdt(() -> {
            // One timestamp and a single drag step: press, one move to the end, release there.
            long now = System.currentTimeMillis();
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, now, mods, (int) x1, (int) y1,
                    1, false, MouseEvent.BUTTON1));
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_DRAGGED, now, mods, (int) x2, (int) y2,
                    1, false, MouseEvent.BUTTON1));
            component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_RELEASED, now, mods, (int) x2, (int) y2,
                    1, false, MouseEvent.BUTTON1));
            return null;
        });
    }

    /** Drags with the left button from one 1-based cell (column, line) to another, with extra modifiers. */
    static void drag(LVSEdit edit, int col1, int line1, int col2, int line2, int modifiers) throws Exception {
        LVSPageView view = pageView(edit);
        FontMetrics fm = metrics(edit, view);
        float w = fm.charWidth('X');
        // A character cell is one character wide and one line (ascent + descent + leading) high.
        float h = fm.getAscent() + fm.getDescent() + fm.getLeading();
        // Aims at cell centres: with cells 8 pixels wide, column 10 lands at x = (10 - 0.5) * 8 =
        // 76.
        dragPixels(view, (int) ((col1 - 0.5f) * w), (int) ((line1 - 0.5f) * h), (int) ((col2 - 0.5f) * w),
                (int) ((line2 - 0.5f) * h), modifiers);
    }

    /** Marks the area from (left, top) to (right, bottom), 1-based and inclusive, as a new mark. */
    static void mark(LVSEdit edit, int left, int top, int right, int bottom) throws Exception {
        drag(edit, left, top, right, bottom, 0);
    }

    /** Insert > Text with this text on the marked area. */
    static void insertText(LVSEdit edit, String text) throws Exception {
        menu(edit, "Insert", "Text...");
        Dialog dialog = dialog("Insert Text");
        type(find(dialog, JTextArea.class, null), text);
        click(dialog, "OK");
    }

    /** Types a text into a field as a user does: the text, then a key release. */
    static void type(JTextComponent field, String text) throws Exception {
        onEdt(() -> {
            // setText fires no key event; the key release afterwards gives key listeners the new
            // text, as typing would.
            field.setText(text);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    /** The menu item with these labels, from the menu bar down. */
    static JMenuItem menuItem(LVSEdit edit, String... labels) throws Exception {
        return onEdt(() -> {
            Component c = null;
            Component[] level = edit.m_menuBar.getComponents();
            for (String label : labels) {
                // Reset for each label; if several items share a label, the last one wins.
                c = null;
                for (Component e : level) {
                    if (e instanceof JMenuItem && label.equals(((JMenuItem) e).getText())) {
                        c = e;
                    }
                }
                if (c == null) {
                    throw new AssertionError("no menu item " + label);
                }
                if (c instanceof JMenu) {
                    level = ((JMenu) c).getMenuComponents();
                }
            }
            return (JMenuItem) c;
        });
    }

    /** Clicks a menu item by its labels, from the menu bar down, without waiting for a dialog it opens. */
    static void menu(LVSEdit edit, String... labels) throws Exception {
        JMenuItem item = menuItem(edit, labels);
        // invokeLater so a modal dialog the click opens does not block this thread; the empty
        // invokeAndWait then returns once the events queued before it, the click included, are
        // dispatched.
        SwingUtilities.invokeLater(() -> item.doClick(0));
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Whether the menu item with these labels, from the menu bar down, can be clicked. */
    static boolean enabled(LVSEdit edit, String... labels) throws Exception {
        JMenuItem item = menuItem(edit, labels);
        return onEdt(() -> item.isEnabled());
    }

    /** Clicks the item with this text of the showing popup menu, which then closes. */
    static void clickPopupItem(String text) throws Exception {
        JMenuItem item = onEdt(() -> {
            for (Window w : Window.getWindows()) {
                for (JPopupMenu popup : all(w, JPopupMenu.class)) {
                    // The first showing popup menu of any window.
                    if (popup.isShowing()) {
                        return find(popup, JMenuItem.class, text);
                    }
                }
            }
            throw new AssertionError("no popup menu");
        });
        click(item.getParent(), text);
        onEdt(() -> {
            // Clears the menu selection and hides the popup, so the next popup starts afresh.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            item.getParent().setVisible(false);
            return null;
        });
    }

    /** The toolbar button with this action command. */
    static AbstractButton toolbarButton(LVSEdit edit, String command) {
        // Reads the toolbar off the event thread without changing it.
        for (Component c : edit.m_toolBar.getComponents()) {
            if (c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand())) {
                return (AbstractButton) c;
            }
        }
        throw new AssertionError("no toolbar button " + command);
    }

    /** Clicks the toolbar button with this action command. */
    static void toolbar(LVSEdit edit, String command) throws Exception {
        AbstractButton button = toolbarButton(edit, command);
        onEdt(() -> {
            button.doClick(0);
            return null;
        });
    }

    /** Presses and releases a key on a component, without waiting for a dialog it opens. */
    static void key(Component component, int code, int modifiers) throws Exception {
        // invokeLater for the same reason as in menu: a modal dialog opened by the key must not
        // block this thread.
        SwingUtilities.invokeLater(() -> {
            long now = System.currentTimeMillis();
            component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_PRESSED, now, modifiers, code,
                    KeyEvent.CHAR_UNDEFINED));
            component.dispatchEvent(new KeyEvent(component, KeyEvent.KEY_RELEASED, now, modifiers, code,
                    KeyEvent.CHAR_UNDEFINED));
        });
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Waits for a showing dialog with this title. */
    static Dialog dialog(String title) throws Exception {
        // 200 tries, 50 ms apart: about ten seconds before giving up.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    return (Dialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** The first component of this type under the container that has the text, or any when text is null. */
    static <T extends Component> T find(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            // Depth-first, in component order; text is only compared on buttons, so another type
            // matches only with null text.
            if (type.isInstance(c) && (text == null
                    || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every component of this type under the container, in order. */
    static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            // A match is still searched inside, so nested components of the type are listed too.
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    /** The texts of the labels under the container that have one, in order: the lines of a message box. */
    static List<String> labels(Container root) throws Exception {
        return onEdt(() -> {
            List<String> lines = new ArrayList<String>();
            for (JLabel label : all(root, JLabel.class)) {
                // Labels without text are skipped, so only the message's lines remain.
                if (label.getText() != null && !label.getText().isEmpty()) {
                    lines.add(label.getText());
                }
            }
            return lines;
        });
    }

    /** The lines of the editor's message box, after answering it with this button. */
    static List<String> answer(String button) throws Exception {
        Dialog message = dialog("Logical View Editor");
        // Read before answering, since the answer closes the box.
        List<String> lines = labels(message);
        click(message, button);
        return lines;
    }

    /** Clicks the button with this text in the dialog and waits until the click is handled. */
    static void click(Container root, String text) throws Exception {
        AbstractButton button = find(root, AbstractButton.class, text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        // Same pattern as menu: clicked later, then waited on, so a modal dialog it opens cannot
        // hang the test.
        SwingUtilities.invokeLater(() -> button.doClick(0));
        SwingUtilities.invokeAndWait(() -> { });
    }

    static void close(LVSEdit edit) throws Exception {
        onEdt(() -> {
            // Disposing the frame on the event thread ends this editor.
            edit.getFrame().dispose();
            return null;
        });
    }
}
