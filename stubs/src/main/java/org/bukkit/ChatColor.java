// Stand-in for the Bukkit API, written for the console host (stubs/).
package org.bukkit;

public final class ChatColor {
    private static final char COLOR_CHAR = '\u00a7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

    private ChatColor() {}

    /** Turns altColorChar + x into the colour char + x for each valid code x. */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length - 1; i++) {
            if (c[i] == altColorChar && CODES.indexOf(c[i + 1]) >= 0) c[i] = COLOR_CHAR;
        }
        return new String(c);
    }
}
