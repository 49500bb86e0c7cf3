// Stand-in for the security SDK's (com.talratia.taz) line parser: each line that holds the trigger n is handed
// to l(1, line), the others to l(0, line), until l returns false.
package com.talratia.taz.s;

import java.io.BufferedReader;
import java.io.IOException;

public abstract class k_2 {
    protected String n;
    private String text = "";

    public void l(BufferedReader reader) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            text = line;
            if (!l(n != null && line.contains(n) ? 1 : 0, line)) break;
        }
    }

    protected String e() { return text; }

    protected int l(String data) {
        String digits = data.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits.length() > 9 ? digits.substring(0, 9) : digits);
    }

    protected String l(String text, int field) {
        String[] parts = text.split(",");
        return field < parts.length ? parts[field].trim() : "";
    }

    protected abstract boolean l(int state, String data);
}
