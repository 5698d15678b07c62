// Stand-in for the WA report server, written for LV Studio's tests and manual runs; not the real product.
package com.zaldetra.stubs.waserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Applies a logical-view script to one report page (ApplyWithPage): carriage control first,
 * then each instruction in order on the page as it stands after the previous ones.
 */
final class WAApply {

    /** An attribute entry of the reply (COLOR, FONT, OVERLAY on the page; FREEZE in the report UI). */
    static final class Entry {
        final String type;
        int top, bottom, left, right;   // 0-based; FREEZE keeps negative values (from the end)
        String[] floatRect;             // OVERLAY: left, top, right, bottom as written
        final List<String[]> attrs = new ArrayList<>();

        Entry(String type, int top, int bottom, int left, int right) {
            this.type = type;
            this.top = top;
            this.bottom = bottom;
            this.left = left;
            this.right = right;
        }

        Entry attr(String name, String value) {
            attrs.add(new String[] {name, value});
            return this;
        }
    }

    private final List<String> lines;
    private final List<Entry> ui = new ArrayList<>();
    private final List<Entry> onPage = new ArrayList<>();
    private final Map<String, String> fmt;

    /**
     * @param page   the original page lines (column 1 is carriage control when ccColumns is 1)
     * @param script VERSION, optional NUMFORMAT, then instruction lines
     */
    WAApply(List<String> page, List<String> script, int ccColumns, String ccType) {
        lines = new ArrayList<>(page);
        List<WAScript> cmds = new ArrayList<>();
        fmt = WAScript.read(script, cmds);
        if (ccColumns == 1 && ("A".equals(ccType) || "M".equals(ccType))) {
            boolean asa = ccType.equals("A");
            carriageControl(asa && flag("apply_asa"), flag(asa ? "delete_asa_columns" : "delete_machine_code_columns"));
        }
        for (WAScript c : cmds) {
            apply(c);
        }
    }

    /** Writes <applycommand> with the text and both attribute lists. */
    void write(WAServer.Xml x) {
        x.open("applycommand").open("reporttext");
        List<String> out = lines.isEmpty() ? List.of("") : lines;
        for (int i = 0; i < out.size(); i++) {
            x.data("line" + i, out.get(i));
        }
        x.close("reporttext").open("logicalviewreportui");
        for (Entry e : ui) {
            writeEntry(e, x);
        }
        x.close("logicalviewreportui").open("logicalviewonpage");
        int w = width();
        for (Entry e : onPage) {
            if (e.floatRect == null) {
                // clip to the page; drop what is left of nothing
                e.top = Math.max(e.top, 0);
                e.bottom = Math.min(e.bottom, lines.size() - 1);
                e.left = Math.max(e.left, 0);
                e.right = Math.min(e.right, w - 1);
                if (e.top > e.bottom || e.left > e.right) {
                    continue;
                }
            }
            writeEntry(e, x);
        }
        x.close("logicalviewonpage").close("applycommand");
    }

    private static void writeEntry(Entry e, WAServer.Xml x) {
        x.open("command").data("type", e.type).open("rect");
        if (e.floatRect != null) {
            x.data("left", e.floatRect[0]).data("top", e.floatRect[1])
                    .data("right", e.floatRect[2]).data("bottom", e.floatRect[3]);
        } else {
            x.data("left", String.valueOf(e.left)).data("top", String.valueOf(e.top))
                    .data("right", String.valueOf(e.right)).data("bottom", String.valueOf(e.bottom));
        }
        x.close("rect").open("attributes");
        for (String[] a : e.attrs) {
            x.data(a[0], a[1]);
        }
        x.close("attributes").close("command");
    }

    // ---- carriage control ----

    private void carriageControl(boolean applyAsa, boolean delete) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            char cc = line.isEmpty() ? ' ' : line.charAt(0);
            String text = delete ? (line.isEmpty() ? "" : line.substring(1)) : line;
            if (applyAsa) {
                int skip = delete ? 0 : 1;
                if (cc == '0') {
                    out.add("");
                } else if (cc == '-') {
                    out.add("");
                    out.add("");
                } else if (cc == '+' && !out.isEmpty()) {
                    // overprint: the non-blank characters replace those of the previous line
                    StringBuilder prev = new StringBuilder(out.get(out.size() - 1));
                    for (int j = skip; j < text.length(); j++) {
                        if (text.charAt(j) != ' ') {
                            while (prev.length() <= j) {
                                prev.append(' ');
                            }
                            prev.setCharAt(j, text.charAt(j));
                        }
                    }
                    out.set(out.size() - 1, prev.toString());
                    continue;
                }
            }
            out.add(text);
        }
        lines.clear();
        lines.addAll(out);
    }

    // ---- instructions ----

    private void apply(WAScript c) {
        WAScript.Group g = c.groups.get(0);
        switch (c.op) {
            case "COLORTEXT":
                colorText(g);
                break;
            case "COLORTEXT_ON_STR":
                colorOn(g, false);
                break;
            case "COLORTEXT_ON_LINE":
                colorOn(g, true);
                break;
            case "FONT":
                font(g);
                break;
            case "HIDE":
                hide(g);
                break;
            case "TEXT":
                text(g, false);
                break;
            case "TEXT_FILL":
                text(g, true);
                break;
            case "FREEZE":
                for (WAScript.Group f : c.groups) {
                    ui.add(new Entry("FREEZE", zero(f.top()), zero(f.bottom()), zero(f.left()), zero(f.right()))
                            .attr("direction", f.freeze));
                }
                break;
            case "MOVE":
                moveCopy(c, true);
                break;
            case "COPY":
                moveCopy(c, false);
                break;
            case "INCLUDE":
                mask(c, true);
                break;
            case "EXCLUDE":
                mask(c, false);
                break;
            case "FILL_DOWN":
                fillDown(g, false);
                break;
            case "FILL_DOWN_SKIP":
                fillDown(g, true);
                break;
            case "UNIQUE":
                unique(g, false);
                break;
            case "UNIQUE_SKIP":
                unique(g, true);
                break;
            case "OVERLAY": {
                Entry e = new Entry("OVERLAY", 0, 0, 0, 0).attr("url", g.url).attr("z-order", g.zorder);
                e.floatRect = new String[] {g.coord[2], g.coord[0], g.coord[3], g.coord[1]};
                onPage.add(e);
                break;
            }
            default:
                break;   // DPARAM, DEFAULTFONT: no change
        }
    }

    private void colorText(WAScript.Group g) {
        int[] r = rect(g);
        if (r != null) {
            onPage.add(colors(new Entry("COLOR", r[0], r[1], r[2], r[3]), g));
        }
    }

    private void colorOn(WAScript.Group g, boolean wholeLine) {
        int[] r = rect(g);
        if (r == null) {
            return;
        }
        Cond cond = new Cond(g.text);
        int w = width();
        for (int i = r[0]; i <= r[1]; i++) {
            if (cond.test(field(i, r[2], r[3]).trim())) {
                onPage.add(colors(wholeLine ? new Entry("COLOR", i, i, 0, w - 1) : new Entry("COLOR", i, i, r[2], r[3]), g));
            }
        }
    }

    private static Entry colors(Entry e, WAScript.Group g) {
        if (g.foreground != null) {
            e.attr("foreground", g.foreground.toLowerCase());
        }
        if (g.background != null) {
            e.attr("background", g.background.toLowerCase());
        }
        return e;
    }

    private void font(WAScript.Group g) {
        int[] r = rect(g);
        if (r != null) {
            onPage.add(new Entry("FONT", r[0], r[1], r[2], r[3]).attr("face", g.face).attr("size", g.size)
                    .attr("bold", yes(g.bold)).attr("italic", yes(g.italic))
                    .attr("underline", yes(g.underline)).attr("strikethrough", yes(g.strikethrough)));
        }
    }

    private void hide(WAScript.Group g) {
        int[] r = rect(g);
        if (r == null) {
            return;
        }
        if (fullWidth(g)) {
            deleteLines(r[0], r[1]);
        } else if (fullHeight(g)) {
            deleteColumns(r[2], r[3]);
        } else {
            deleteChars(r);
        }
    }

    private void text(WAScript.Group g, boolean fill) {
        int n = lines.size();
        if (fullWidth(g)) {
            // whole lines before the rect's first line
            int top = Math.min(Math.max(line(g.top()), 0), n);
            int height = line(g.bottom()) - line(g.top()) + 1;
            if (height > 0) {
                insertLines(top, block(g.text, fill, width(), height));
            }
            return;
        }
        int left = Math.max(col(g.left()), 0);
        int bw = col(g.right()) - left + 1;
        if (bw <= 0) {
            return;
        }
        if (fullHeight(g)) {
            insertColumns(left, block(g.text, fill, bw, n), bw);
            return;
        }
        int[] r = rect(g);
        if (r == null) {
            return;
        }
        List<String> b = block(g.text, fill, bw, r[1] - r[0] + 1);
        for (int i = r[0]; i <= r[1]; i++) {
            lines.set(i, insertAt(lines.get(i), left, b.get(i - r[0])));
        }
    }

    // the text's block: lines split at the two characters \n, each cut or padded to the width
    private static List<String> block(String text, boolean fill, int width, int height) {
        String[] pieces = text.split("\\\\n", -1);
        List<String> b = new ArrayList<>();
        for (int k = 0; k < height; k++) {
            String s;
            if (fill) {
                String p = pieces[k % pieces.length];
                StringBuilder sb = new StringBuilder();
                while (!p.isEmpty() && sb.length() < width) {
                    sb.append(p);
                }
                s = sb.toString();
            } else {
                s = k < pieces.length ? pieces[k] : "";
            }
            b.add(fit(s, width));
        }
        return b;
    }

    private void moveCopy(WAScript c, boolean move) {
        WAScript.Group g = c.groups.get(0);
        int[] r = rect(g);
        if (r == null) {
            return;
        }
        int tl = line(Integer.parseInt(c.targetLine));
        int tc = Math.max(col(Integer.parseInt(c.targetCol)), 0);
        int h = r[1] - r[0] + 1;
        int bw = r[3] - r[2] + 1;
        if (fullWidth(g)) {
            List<String> b = new ArrayList<>(lines.subList(r[0], r[1] + 1));
            if (move) {
                deleteLines(r[0], r[1]);
                if (tl > r[1]) {
                    tl -= h;
                } else if (tl > r[0]) {
                    tl = r[0];
                }
            }
            insertLines(Math.min(Math.max(tl, 0), lines.size()), b);
            return;
        }
        List<String> b = new ArrayList<>();
        boolean fullHeight = fullHeight(g);
        for (int i = fullHeight ? 0 : r[0]; i <= (fullHeight ? lines.size() - 1 : r[1]); i++) {
            b.add(field(i, r[2], r[3]));
        }
        if (fullHeight) {
            if (move) {
                deleteColumns(r[2], r[3]);
                if (tc > r[3]) {
                    tc -= bw;
                } else if (tc > r[2]) {
                    tc = r[2];
                }
            }
            insertColumns(tc, b, bw);
            return;
        }
        if (move) {
            deleteChars(r);
            if (tl >= r[0] && tl <= r[1] && tc > r[3]) {
                tc -= bw;   // as the editor expects (LVSPageView.computeDestinationsSelection)
            }
        }
        tl = Math.max(tl, 0);
        for (int k = 0; k < b.size(); k++) {
            while (lines.size() <= tl + k) {
                lines.add("");
            }
            lines.set(tl + k, insertAt(lines.get(tl + k), tc, b.get(k)));
        }
    }

    // INCLUDE keeps / EXCLUDE drops the lines meeting the groups' expression
    private void mask(WAScript c, boolean include) {
        int n = lines.size();
        List<int[]> rects = new ArrayList<>();
        List<Cond> conds = new ArrayList<>();
        for (WAScript.Group g : c.groups) {
            rects.add(rect(g));
            conds.add(new Cond(g.text));
        }
        boolean[] drop = new boolean[n];
        for (int i = 0; i < n; i++) {
            boolean inAny = false;
            boolean result = false;
            for (int k = 0; k < rects.size(); k++) {
                int[] r = rects.get(k);
                boolean in = r != null && i >= r[0] && i <= r[1];
                inAny |= in;
                boolean met = in && conds.get(k).test(field(i, r[2], r[3]).trim());
                if (k == 0) {
                    result = met;
                } else if (c.operators.get(k - 1).equals("AND")) {
                    result = result && met;
                } else {
                    result = result || met;
                }
            }
            drop[i] = inAny && (include ? !result : result);
        }
        for (int i = n - 1; i >= 0; i--) {
            if (drop[i]) {
                deleteLines(i, i);
            }
        }
    }

    private void fillDown(WAScript.Group g, boolean skip) {
        int[] r = rect(g);
        if (r == null) {
            return;
        }
        String last = null;
        for (int i = r[0]; i <= r[1]; i++) {
            String f = field(i, r[2], r[3]);
            if (!f.trim().isEmpty()) {
                last = f;
            } else if (last != null && !(skip && lines.get(i).trim().isEmpty())) {
                setField(i, r[2], r[3], last);
            }
        }
    }

    private void unique(WAScript.Group g, boolean skip) {
        int[] r = rect(g);
        if (r == null) {
            return;
        }
        String prev = null;
        for (int i = r[0]; i <= r[1]; i++) {
            if (skip && lines.get(i).trim().isEmpty()) {
                continue;
            }
            String f = field(i, r[2], r[3]).trim();
            if (prev != null && f.equals(prev) && !f.isEmpty()) {
                setField(i, r[2], r[3], "");
            }
            prev = f;
        }
    }

    // ---- page edits that keep the attribute entries consistent ----

    private void deleteLines(int a, int b) {
        for (int i = b; i >= a; i--) {
            lines.remove(i);
        }
        shift(true, a, b, false);
    }

    private void insertLines(int p, List<String> block) {
        lines.addAll(p, block);
        shift(true, p, block.size(), true);
    }

    private void deleteColumns(int a, int b) {
        for (int i = 0; i < lines.size(); i++) {
            String s = lines.get(i);
            if (a < s.length()) {
                lines.set(i, s.substring(0, a) + s.substring(Math.min(b + 1, s.length())));
            }
        }
        shift(false, a, b, false);
    }

    private void insertColumns(int p, List<String> block, int bw) {
        for (int i = 0; i < lines.size(); i++) {
            lines.set(i, insertAt(lines.get(i), p, i < block.size() ? block.get(i) : fit("", bw)));
        }
        shift(false, p, bw, true);
    }

    // deletes the rect's characters from each of its lines (the rest shifts left)
    private void deleteChars(int[] r) {
        for (int i = r[0]; i <= r[1]; i++) {
            String s = lines.get(i);
            if (r[2] < s.length()) {
                lines.set(i, s.substring(0, r[2]) + s.substring(Math.min(r[3] + 1, s.length())));
            }
        }
    }

    // delete [a,b] or insert b lines/columns at a; FREEZE values from the end are left alone
    private void shift(boolean rows, int a, int b, boolean insert) {
        for (List<Entry> list : List.of(onPage, ui)) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Entry e = list.get(i);
                if (e.floatRect != null) {
                    continue;
                }
                int lo = rows ? e.top : e.left;
                int hi = rows ? e.bottom : e.right;
                int nlo = lo < 0 ? lo : insert ? (lo >= a ? lo + b : lo) : (lo < a ? lo : lo > b ? lo - (b - a + 1) : a);
                int nhi = hi < 0 ? hi : insert ? (hi >= a ? hi + b : hi) : (hi < a ? hi : hi > b ? hi - (b - a + 1) : a - 1);
                if (nlo >= 0 && nhi >= 0 && nlo > nhi || nhi < 0 && hi >= 0) {
                    list.remove(i);
                } else if (rows) {
                    e.top = nlo;
                    e.bottom = nhi;
                } else {
                    e.left = nlo;
                    e.right = nhi;
                }
            }
        }
    }

    // ---- coordinates and fields ----

    private int width() {
        int w = 0;
        for (String s : lines) {
            w = Math.max(w, s.length());
        }
        return w;
    }

    // 1-based, negative from the end (-1 = last) -> 0-based
    private int line(int v) {
        return v > 0 ? v - 1 : v < 0 ? lines.size() + v : 0;
    }

    private int col(int v) {
        return v > 0 ? v - 1 : v < 0 ? width() + v : 0;
    }

    private static int zero(int v) {
        return v > 0 ? v - 1 : v;
    }

    private static boolean fullWidth(WAScript.Group g) {
        return g.left() == 1 && g.right() == -1;
    }

    private static boolean fullHeight(WAScript.Group g) {
        return g.top() == 1 && g.bottom() == -1;
    }

    // {top, bottom, left, right} 0-based, lines clipped to the page; null if empty
    private int[] rect(WAScript.Group g) {
        int t = line(g.top());
        int b = line(g.bottom());
        int l = col(g.left());
        int r = col(g.right());
        if (t > b) {
            int s = t;
            t = b;
            b = s;
        }
        if (l > r) {
            int s = l;
            l = r;
            r = s;
        }
        t = Math.max(t, 0);
        b = Math.min(b, lines.size() - 1);
        l = Math.max(l, 0);
        return t > b || r < l ? null : new int[] {t, b, l, r};
    }

    // columns l..r of line i, padded with spaces
    private String field(int i, int l, int r) {
        return pad(lines.get(i), r + 1).substring(l, r + 1);
    }

    private void setField(int i, int l, int r, String v) {
        String s = pad(lines.get(i), l);
        String rest = s.length() > r + 1 ? s.substring(r + 1) : "";
        String f = fit(v, r - l + 1);
        if (rest.isEmpty()) {
            f = f.replaceAll(" +$", "");   // nothing follows: no trailing padding
        }
        lines.set(i, s.substring(0, l) + f + rest);
    }

    private static String insertAt(String s, int p, String b) {
        s = pad(s, p);
        return s.substring(0, p) + b + s.substring(p);
    }

    private static String pad(String s, int n) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < n) {
            sb.append(' ');
        }
        return sb.toString();
    }

    private static String fit(String s, int n) {
        return s.length() >= n ? s.substring(0, n) : pad(s, n);
    }

    private static String yes(boolean b) {
        return b ? "YES" : "NO";
    }

    // yes/no value of the number format; anything else means the server default
    private boolean flag(String key) {
        String v = fmt.get(key);
        if (!v.equalsIgnoreCase("yes") && !v.equalsIgnoreCase("no")) {
            v = WAScript.DEFAULTS.get(key);
        }
        return v.equalsIgnoreCase("yes");
    }

    /** A condition <op><value>: quoted value compared as a string, bare value as a number. */
    private final class Cond {
        private String op = "";
        private String str;
        private BigDecimal num;

        Cond(String text) {
            for (String o : new String[] {"<>", "<=", ">=", "=", "<", ">"}) {
                if (text.startsWith(o)) {
                    op = o;
                    break;
                }
            }
            if (text.isEmpty()) {
                return;   // no condition: every line
            }
            if (op.isEmpty()) {
                throw new IllegalArgumentException("bad condition " + text);
            }
            String v = text.substring(op.length());
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
                str = v.substring(1, v.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
            } else {
                num = number(v);
                if (num == null) {
                    str = v;   // not a number after all: compare as a string
                }
            }
        }

        boolean test(String field) {
            if (op.isEmpty()) {
                return true;
            }
            int c;
            if (str != null) {
                c = flag("matchcase") ? field.compareTo(str) : field.compareToIgnoreCase(str);
            } else {
                BigDecimal f = number(field);
                if (f == null) {
                    return false;
                }
                c = f.compareTo(num);
            }
            switch (op) {
                case "=":
                    return c == 0;
                case "<>":
                    return c != 0;
                case "<":
                    return c < 0;
                case ">":
                    return c > 0;
                case "<=":
                    return c <= 0;
                default:
                    return c >= 0;
            }
        }
    }

    // reads a number with the format's separators, negative signs and parentheses; null if it is none
    private BigDecimal number(String s) {
        s = s.trim();
        boolean neg = false;
        if (flag("parenthesis") && s.length() >= 2 && s.startsWith("(") && s.endsWith(")")) {
            neg = true;
            s = s.substring(1, s.length() - 1).trim();
        }
        String left = fmt.get("negative_left_symbol");
        String right = fmt.get("negative_right_symbol");
        if (flag("negative_left") && !left.isEmpty() && s.startsWith(left)) {
            neg = !neg;
            s = s.substring(left.length()).trim();
        } else if (flag("negative_right") && !right.isEmpty() && s.endsWith(right)) {
            neg = !neg;
            s = s.substring(0, s.length() - right.length()).trim();
        } else if (s.startsWith("+")) {
            s = s.substring(1);
        }
        String thousand = fmt.get("thousand");
        String decimal = fmt.get("decimal");
        if (!thousand.isEmpty() && !thousand.equals(decimal)) {
            s = s.replace(thousand, "");
        }
        if (flag("spaces")) {
            s = s.replace(" ", "");
        }
        if (!decimal.isEmpty() && !decimal.equals(".")) {
            if (s.contains(".")) {
                return null;
            }
            s = s.replace(decimal, ".");
        }
        if (!s.matches("\\d+(\\.\\d*)?|\\.\\d+")) {
            return null;
        }
        BigDecimal v = new BigDecimal(s).setScale(Integer.parseInt(fmt.get("precision")), RoundingMode.HALF_UP);
        return neg ? v.negate() : v;
    }
}
