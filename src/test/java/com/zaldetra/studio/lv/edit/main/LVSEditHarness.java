package com.zaldetra.studio.lv.edit.main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Starts the editor as LVSEdit.main does and drives it as a user would:
 * menu items, buttons and modal dialogs, each on the event thread.
 */
final class LVSEditHarness {

    private LVSEditHarness() {
    }

    /** The 20 arguments of LVSEdit.main, each wrapped in one enclosing character. */
    static String[] args(String url, String charSet, String rulerId, String rulerName) {
        String[] args = {"", "S-1", "R-1", "F-1", rulerId, "Bank Report", rulerName, "", "",
                charSet, "Monospaced", "Dialog", "Dialog", "help", "english", url, "", "no", "true", "9.0.20"};
        for (int i = 0; i < args.length; i++) {
            args[i] = "[" + args[i] + "]";
        }
        return args;
    }

    /** Runs LVSEdit.main and returns the editor of the frame it opened. */
    static LVSEdit start(String[] args) throws Exception {
        return start(() -> LVSEdit.main(args));
    }

    /** Runs a launcher of the editor and returns the editor of the frame it opened. */
    static LVSEdit start(Runnable launcher) throws Exception {
        List<Window> before = new ArrayList<Window>(List.of(Window.getWindows()));
        launcher.run();
        for (Window w : Window.getWindows()) {
            if (!before.contains(w) && w instanceof JFrame && w.isShowing()) {
                return (LVSEdit) ((JFrame) w).getContentPane().getComponent(0);
            }
        }
        throw new AssertionError("no editor window");
    }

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
                lines.add(edit.lvsCommandsDocument.getLineText(i).toString().replaceAll("\\s+$", ""));
            }
            return lines;
        });
    }

    /** Clicks a menu item by its labels, from the menu bar down, without waiting for a dialog it opens. */
    static void menu(LVSEdit edit, String... labels) throws Exception {
        AbstractButton item = onEdt(() -> {
            Component c = null;
            Component[] level = edit.m_menuBar.getComponents();
            for (String label : labels) {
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
            return (AbstractButton) c;
        });
        SwingUtilities.invokeLater(() -> item.doClick(0));
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Waits for a showing dialog with this title. */
    static Dialog dialog(String title) throws Exception {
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

    /** Clicks the button with this text in the dialog and waits until the click is handled. */
    static void click(Container root, String text) throws Exception {
        AbstractButton button = find(root, AbstractButton.class, text);
        if (button == null) {
            throw new AssertionError("no button " + text);
        }
        SwingUtilities.invokeLater(() -> button.doClick(0));
        SwingUtilities.invokeAndWait(() -> { });
    }

    static void close(LVSEdit edit) throws Exception {
        onEdt(() -> {
            edit.getFrame().dispose();
            return null;
        });
    }
}
