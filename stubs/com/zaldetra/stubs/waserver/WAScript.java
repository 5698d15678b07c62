// Stand-in for the WA report server, written for LV Studio's tests and manual runs; not the real product.
package com.zaldetra.stubs.waserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instruction line of a logical-view script (the grammar of LVSDictionary.xml):
 * operation, data groups joined by AND/OR, optional paste target.
 * Also parses the VERSION and NUMFORMAT lines and writes export-definition lines as a tree.
 */
final class WAScript {

    static final List<String> OPS = Arrays.asList("COLORTEXT", "COLORTEXT_ON_STR", "COLORTEXT_ON_LINE", "FONT",
            "HIDE", "DPARAM", "TEXT", "TEXT_FILL", "FREEZE", "MOVE", "COPY", "INCLUDE", "EXCLUDE", "FILL_DOWN",
            "FILL_DOWN_SKIP", "UNIQUE", "UNIQUE_SKIP", "OVERLAY", "DEFAULTFONT");

    // ops whose dictionary entry has TextToWrite
    private static final List<String> TEXT_OPS = Arrays.asList("COLORTEXT_ON_STR", "COLORTEXT_ON_LINE", "TEXT",
            "TEXT_FILL", "INCLUDE", "EXCLUDE");

    // export-definition block styles and options, in the order of their numeric codes
    private static final List<String> STYLES = Arrays.asList("LABEL", "NUMBER", "DATE", "TIME");
    private static final List<String> JUSTIFY = Arrays.asList("RIGHT", "CENTER", "REPEAT");
    private static final List<String> NUMBERS = Arrays.asList("FIXED", "SCIENTIFIC", "CURRENCY", "COMMA", "PERCENT",
            "GENERAL", "PLUS");
    private static final List<String> DATES = Arrays.asList("DD_MMM_YY", "DD_MMM", "MMM_YY", "DATE_SHORT", "DATE_LONG");
    private static final List<String> TIMES = Arrays.asList("HH_MM_SS", "HH_MM", "TIME_SHORT", "TIME_LONG");
    private static final Pattern BLOCK = Pattern.compile("([A-Z]+)(-?\\d+)\\.\\.([A-Z]+|@)(-?\\d+)");

    /** Server default number format: NUMFORMAT keyword lower-cased -> value. */
    static final Map<String, String> DEFAULTS = new LinkedHashMap<>();

    static {
        String[] d = {"spaces", "no", "parenthesis", "no", "negative_right", "no", "negative_left", "yes",
                "negative_right_symbol", "-", "negative_left_symbol", "-", "decimal", ".", "thousand", ",",
                "precision", "3", "matchcase", "no", "apply_asa", "yes", "delete_asa_columns", "yes",
                "apply_machine_codes", "no", "delete_machine_code_columns", "yes"};
        for (int i = 0; i < d.length; i += 2) {
            DEFAULTS.put(d[i], d[i + 1]);
        }
    }

    /** One data group: a rect and what goes with it. */
    static final class Group {
        // FROM_LINE, TO_LINE, FROM_COL, TO_COL: ints as "-1" for L1, OVERLAY floats as written
        final String[] coord = new String[4];
        String text;
        String face;
        String size;
        boolean bold, italic, underline, strikethrough;
        String foreground, background;
        String freeze;
        String label, displayName, dparamType;
        String url, zorder;
        boolean stationery, force;

        int top() {
            return Integer.parseInt(coord[0]);
        }

        int bottom() {
            return Integer.parseInt(coord[1]);
        }

        int left() {
            return Integer.parseInt(coord[2]);
        }

        int right() {
            return Integer.parseInt(coord[3]);
        }
    }

    final String op;
    final List<Group> groups = new ArrayList<>();
    final List<String> operators = new ArrayList<>();   // operators.get(i) joins groups i and i+1
    String targetLine, targetCol;

    private WAScript(String op) {
        this.op = op;
    }

    /** First token of a line, upper-cased ("" for a blank line). */
    static String keyword(String line) {
        String s = line.trim();
        int sp = s.indexOf(' ');
        return (sp < 0 ? s : s.substring(0, sp)).toUpperCase();
    }

    /** VERSION 3.600 -> {3, 600}. */
    static int[] version(String line) {
        List<String> t = tokens(line, false);
        if (t.size() != 2) {
            throw new IllegalArgumentException("bad VERSION line: " + line);
        }
        String[] p = t.get(1).split("\\.", -1);
        try {
            return new int[] {Integer.parseInt(p[0]), p.length > 1 ? Integer.parseInt(p[1]) : 0};
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad VERSION line: " + line);
        }
    }

    /** NUMFORMAT KEY value ... -> the server defaults overridden by the line's values. */
    static Map<String, String> numFormat(String line) {
        Map<String, String> m = new LinkedHashMap<>(DEFAULTS);
        List<String> t = tokens(line, false);
        if ((t.size() - 1) % 2 != 0) {
            throw new IllegalArgumentException("bad NUMFORMAT line: " + line);
        }
        for (int i = 1; i < t.size(); i += 2) {
            String key = t.get(i).toLowerCase();
            if (!DEFAULTS.containsKey(key)) {
                throw new IllegalArgumentException("unknown NUMFORMAT keyword " + t.get(i));
            }
            m.put(key, t.get(i + 1));
        }
        try {
            Integer.parseInt(m.get("precision"));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad NUMFORMAT PRECISION " + m.get("precision"));
        }
        return m;
    }

    /**
     * Parses a script (VERSION, optional NUMFORMAT, instruction lines; blank lines skipped):
     * adds its instructions to cmds and returns its number format.
     */
    static Map<String, String> read(List<String> script, List<WAScript> cmds) {
        Map<String, String> fmt = DEFAULTS;
        for (String line : script) {
            String k = keyword(line);
            if (k.isEmpty()) {
                continue;
            } else if (k.equals("VERSION")) {
                version(line);
            } else if (k.equals("NUMFORMAT")) {
                fmt = numFormat(line);
            } else {
                cmds.add(parse(line));
            }
        }
        return fmt;
    }

    /** Parses one instruction line (not VERSION / NUMFORMAT). */
    static WAScript parse(String line) {
        List<String> t = tokens(line, true);
        if (t.isEmpty() || t.get(0).startsWith("\"")) {
            throw new IllegalArgumentException("no instruction in line: " + line);
        }
        WAScript c = new WAScript(t.get(0).toUpperCase());
        if (!OPS.contains(c.op)) {
            throw new IllegalArgumentException("unknown instruction " + t.get(0));
        }
        boolean floats = c.op.equals("OVERLAY");
        Group g = new Group();
        c.groups.add(g);
        for (int i = 1; i < t.size(); i++) {
            String tok = t.get(i);
            if (tok.startsWith("\"")) {
                String s = tok.substring(1);
                if (c.op.equals("DPARAM")) {
                    g.displayName = once(g.displayName, s, tok);
                } else if (floats) {
                    g.url = once(g.url, s, tok);
                } else {
                    g.text = once(g.text, s, tok);
                }
                continue;
            }
            if (c.op.equals("DPARAM") && g.label == null && i == 1) {
                g.label = tok;   // DPARAM <label> "<display name>" <type> ...
                continue;
            }
            String k = tok.toUpperCase();
            switch (k) {
                case "FROM_LINE":
                    g.coord[0] = coord(value(t, ++i, tok), floats);
                    break;
                case "TO_LINE":
                    g.coord[1] = coord(value(t, ++i, tok), floats);
                    break;
                case "FROM_COL":
                    g.coord[2] = coord(value(t, ++i, tok), floats);
                    break;
                case "TO_COL":
                    g.coord[3] = coord(value(t, ++i, tok), floats);
                    break;
                case "TO_TARGET_LINE":
                    c.targetLine = coord(value(t, ++i, tok), false);
                    break;
                case "TO_TARGET_COL":
                    c.targetCol = coord(value(t, ++i, tok), false);
                    break;
                case "FACE": {
                    String v = value(t, ++i, tok);
                    if (!v.startsWith("\"")) {
                        throw new IllegalArgumentException("FACE needs a quoted name");
                    }
                    g.face = v.substring(1);
                    break;
                }
                case "SIZE":
                    g.size = String.valueOf(integer(value(t, ++i, tok)));
                    break;
                case "STYLE":
                    for (String s : value(t, ++i, tok).toUpperCase().split(",")) {
                        if (s.equals("BOLD")) {
                            g.bold = true;
                        } else if (s.equals("ITALIC")) {
                            g.italic = true;
                        } else if (s.equals("UNDERLINE")) {
                            g.underline = true;
                        } else if (s.equals("STRIKETHROUGH")) {
                            g.strikethrough = true;
                        } else {
                            throw new IllegalArgumentException("unknown STYLE " + s);
                        }
                    }
                    break;
                case "FOREGROUND":
                    g.foreground = color(value(t, ++i, tok));
                    break;
                case "BACKGROUND":
                    g.background = color(value(t, ++i, tok));
                    break;
                case "ZORDER":
                    g.zorder = String.valueOf(integer(value(t, ++i, tok)));
                    break;
                case "STATIONERY":
                    g.stationery = true;
                    break;
                case "FORCE":
                    g.force = true;
                    break;
                case "AND":
                case "OR":
                    c.operators.add(k);
                    g = new Group();
                    c.groups.add(g);
                    break;
                case "LEFT":
                case "TOP":
                case "RIGHT":
                case "BOTTOM":
                    g.freeze = k;
                    break;
                case "STRING":
                case "NUMBER":
                    g.dparamType = k;
                    break;
                default:
                    throw new IllegalArgumentException("unexpected '" + tok + "' in " + c.op);
            }
        }
        c.check();
        return c;
    }

    /** Checks that the line has what its op needs. */
    private void check() {
        if (!operators.isEmpty() && !op.equals("FREEZE") && !op.equals("INCLUDE") && !op.equals("EXCLUDE")) {
            throw new IllegalArgumentException(op + " takes no AND/OR");
        }
        if ((op.equals("MOVE") || op.equals("COPY")) && (targetLine == null || targetCol == null)) {
            throw new IllegalArgumentException(op + " needs TO_TARGET_LINE and TO_TARGET_COL");
        }
        for (Group g : groups) {
            if (!op.equals("DEFAULTFONT")) {
                for (String v : g.coord) {
                    if (v == null) {
                        throw new IllegalArgumentException(op + " needs FROM_LINE, TO_LINE, FROM_COL and TO_COL");
                    }
                }
            }
            if (TEXT_OPS.contains(op) && g.text == null) {
                throw new IllegalArgumentException(op + " needs a quoted text");
            }
            if ((op.equals("FONT") || op.equals("DEFAULTFONT")) && (g.face == null || g.size == null)) {
                throw new IllegalArgumentException(op + " needs FACE and SIZE");
            }
            if (op.equals("FREEZE") && g.freeze == null) {
                throw new IllegalArgumentException("FREEZE needs LEFT, TOP, RIGHT or BOTTOM");
            }
            if (op.equals("DPARAM") && (g.label == null || g.displayName == null || g.dparamType == null)) {
                throw new IllegalArgumentException("DPARAM needs a label, a quoted display name and STRING or NUMBER");
            }
            if (op.equals("OVERLAY") && (g.url == null || g.zorder == null || g.zorder.equals("0"))) {
                throw new IllegalArgumentException("OVERLAY needs a quoted url and a non-zero ZORDER");
            }
        }
    }

    /** Writes the ParseLogicalView tree of this instruction (one <command>). */
    void writeTree(WAServer.Xml x) {
        x.open("command").data("type", op);
        if (targetLine != null) {
            x.open("target").data("x", targetCol).data("y", targetLine).close("target");
        }
        x.open("commandsdata");
        for (int i = 0; i < groups.size(); i++) {
            if (i > 0) {
                x.open("cmddata").data("type", "Operator").data("operator", operators.get(i - 1)).close("cmddata");
            }
            Group g = groups.get(i);
            x.open("cmddata").data("type", "Data");
            x.open("rect").data("left", g.coord[2]).data("top", g.coord[0])
                    .data("right", g.coord[3]).data("bottom", g.coord[1]).close("rect");
            if (g.text != null) {
                x.data("text", g.text);
            } else if (op.equals("COLORTEXT")) {
                x.data("text", "");   // as the editor creates it
            }
            if (g.foreground != null) {
                x.data("txtcolor", g.foreground);
            }
            if (g.background != null) {
                x.data("bkcolor", g.background);
            }
            if (g.face != null) {
                x.open("font").data("typeface", g.face).data("size", g.size)
                        .data("bold", g.bold ? "True" : "False").data("italic", g.italic ? "True" : "False")
                        .data("underline", g.underline ? "True" : "False")
                        .data("strikethrough", g.strikethrough ? "True" : "False").close("font");
            }
            if (g.freeze != null) {
                x.data("freeze", g.freeze);
            }
            if (g.dparamType != null) {
                x.open("dparam").data("type", g.dparamType).data("displayname", g.displayName).close("dparam");
            }
            if (g.url != null) {
                x.open("overlay").data("overlayurl", g.url).data("zorder", g.zorder);
                if (g.stationery) {
                    x.data("stationery", "True");
                }
                x.close("overlay");
            }
            x.close("cmddata");
        }
        x.close("commandsdata").close("command");
    }

    /** Writes <xptdefcommands> for the export-definition lines (COL, NOROW, FIRST, BLOCK). */
    static void writeXpt(List<String> lines, WAServer.Xml x) {
        WAServer.Xml cols = new WAServer.Xml(false);
        WAServer.Xml rows = new WAServer.Xml(false);
        List<String> firsts = new ArrayList<>();   // "top bottom" of the FIRST lines, in order
        List<List<String>> blocks = new ArrayList<>();
        for (String line : lines) {
            if (line.trim().isEmpty()) {
                continue;
            }
            List<String> t = tokens(line, false);
            String k = t.get(0).toUpperCase();
            if (k.equals("COL") && (t.size() == 4 || t.size() == 5 && t.get(4).equalsIgnoreCase("NO_PLAY"))) {
                letter(t.get(1));
                cols.open("column").data("indexcol", t.get(1).toUpperCase())
                        .data("offset", String.valueOf(integer(t.get(2))))
                        .data("width", String.valueOf(integer(t.get(3))))
                        .data("excluded", t.size() == 5 ? "true" : "false").close("column");
            } else if (k.equals("NOROW") && t.size() == 3) {
                rows.open("row").data("from", String.valueOf(integer(t.get(1))))
                        .data("to", String.valueOf(integer(t.get(2)))).close("row");
            } else if (k.equals("FIRST") && t.size() == 3) {
                firsts.add(integer(t.get(1)) + " " + integer(t.get(2)));
            } else if (k.equals("BLOCK") && t.size() >= 3) {
                blocks.add(t);
            } else {
                throw new IllegalArgumentException("bad export-definition line: " + line);
            }
        }
        x.open("xptdefcommands");
        x.open("columns").raw(cols).close("columns");
        x.open("rows").raw(rows).close("rows");
        x.open("blocks");
        int nextFirst = 0;
        for (List<String> t : blocks) {
            nextFirst = writeBlock(t, firsts, nextFirst, x);
        }
        x.close("blocks").close("xptdefcommands");
    }

    // BLOCK <L><top>..<R|@><bottom> <style ...>; returns the index of the next unused FIRST line
    private static int writeBlock(List<String> t, List<String> firsts, int nextFirst, WAServer.Xml x) {
        String ref = t.get(1).toUpperCase();
        Matcher m = BLOCK.matcher(ref);
        if (!m.matches()) {
            throw new IllegalArgumentException("bad BLOCK range " + t.get(1));
        }
        int left = letter(m.group(1));
        int right = m.group(3).equals("@") ? -1 : letter(m.group(3));
        String top = String.valueOf(integer(m.group(2)));
        String bottom = String.valueOf(integer(m.group(4)));
        String style = t.get(2).toUpperCase();
        if (!STYLES.contains(style)) {
            throw new IllegalArgumentException("bad BLOCK style " + t.get(2));
        }
        x.open("block");
        x.open("rect").data("left", String.valueOf(left)).data("top", top)
                .data("right", String.valueOf(right)).data("bottom", bottom).close("rect");
        x.data("style", String.valueOf(STYLES.indexOf(style)));
        boolean first = false;
        for (int i = 3; i < t.size(); i++) {
            String v = t.get(i);
            String u = v.toUpperCase();
            if (u.equals("FIRST") && (style.equals("LABEL") || style.equals("NUMBER"))) {
                first = true;
            } else if (style.equals("LABEL") && JUSTIFY.contains(u)) {
                x.data("justification", String.valueOf(4 + JUSTIFY.indexOf(u)));
            } else if (style.equals("LABEL") && u.equals("GROUPED")) {
                x.data("singlecell", "1");
            } else if (style.equals("NUMBER") && NUMBERS.contains(u)) {
                x.data("numberformat", String.valueOf(7 + NUMBERS.indexOf(u)));
            } else if (style.equals("NUMBER") && v.startsWith("\"")) {
                x.data("decimalplaces", String.valueOf(integer(v.substring(1))));
            } else if (style.equals("DATE") && DATES.contains(u)) {
                x.data("dateformat", String.valueOf(14 + DATES.indexOf(u)));
            } else if (style.equals("DATE") && v.startsWith("\"")) {
                x.data("datemask", v.substring(1));
            } else if (style.equals("TIME") && TIMES.contains(u)) {
                x.data("timeformat", String.valueOf(19 + TIMES.indexOf(u)));
            } else if (style.equals("TIME") && v.startsWith("\"")) {
                x.data("timemask", v.substring(1));
            } else {
                throw new IllegalArgumentException("bad BLOCK option " + v);
            }
        }
        // FIRST lines come in block order; DATE/TIME blocks have no FIRST keyword of their own
        boolean matches = nextFirst < firsts.size() && firsts.get(nextFirst).equals(top + " " + bottom);
        if (first || matches && (style.equals("DATE") || style.equals("TIME"))) {
            x.data("firstpage", "1");
            if (matches) {
                nextFirst++;
            }
        }
        x.close("block");
        return nextFirst;
    }

    // column letters A..Z, AA.. (LVSXptDefEncoder.int2Letter) -> 0-based index
    private static int letter(String s) {
        String u = s.toUpperCase();
        if (!u.matches("[A-Z]{1,2}")) {
            throw new IllegalArgumentException("bad column letter " + s);
        }
        return u.length() == 1 ? u.charAt(0) - 'A' : (u.charAt(0) - 'A' + 1) * 26 + (u.charAt(1) - 'A');
    }

    /**
     * Splits a line at spaces; a double-quoted string is one token returned as '"' + its content
     * (with \" and \\ unescaped when escapes is true).
     */
    static List<String> tokens(String line, boolean escapes) {
        List<String> t = new ArrayList<>();
        int i = 0;
        int n = line.length();
        while (i < n) {
            char ch = line.charAt(i);
            if (ch == ' ' || ch == '\t') {
                i++;
            } else if (ch == '"') {
                StringBuilder sb = new StringBuilder("\"");
                i++;
                while (true) {
                    if (i >= n) {
                        throw new IllegalArgumentException("unterminated string in: " + line);
                    }
                    char c = line.charAt(i);
                    if (escapes && c == '\\' && i + 1 < n && (line.charAt(i + 1) == '"' || line.charAt(i + 1) == '\\')) {
                        sb.append(line.charAt(i + 1));
                        i += 2;
                    } else if (c == '"') {
                        i++;
                        break;
                    } else {
                        sb.append(c);
                        i++;
                    }
                }
                t.add(sb.toString());
            } else {
                int j = i;
                while (j < n && line.charAt(j) != ' ' && line.charAt(j) != '\t') {
                    j++;
                }
                t.add(line.substring(i, j));
                i = j;
            }
        }
        return t;
    }

    private static String value(List<String> t, int i, String key) {
        if (i >= t.size()) {
            throw new IllegalArgumentException(key + " needs a value");
        }
        return t.get(i);
    }

    private static String once(String old, String v, String tok) {
        if (old != null) {
            throw new IllegalArgumentException("unexpected string " + tok.substring(1));
        }
        return v;
    }

    // int coordinate: n or L<n> (= -n) -> "n" / "-n"; OVERLAY float kept as written
    private static String coord(String s, boolean floats) {
        if (floats) {
            try {
                Float.parseFloat(s);
                return s;
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("bad coordinate " + s);
            }
        }
        if (s.startsWith("L") || s.startsWith("l")) {
            return String.valueOf(-integer(s.substring(1)));
        }
        return String.valueOf(integer(s));
    }

    private static int integer(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }

    private static String color(String s) {
        if (!s.matches("0[xX][0-9a-fA-F]{6}")) {
            throw new IllegalArgumentException("bad colour " + s);
        }
        return s;
    }
}
