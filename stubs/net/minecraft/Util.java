// Stand-in for Minecraft's Util: the millisecond clock and the platform (opening a link is recorded
// and printed, not handed to a browser).
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Util {
    private Util() {}

    /** getMillis: monotonic milliseconds */
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }


    /** getPlatform */
    public static OS m_137581_() { return OS.CURRENT; }

    public enum OS {
        CURRENT;

        /** Stand-in: every link opened, in order. */
        public static final List<String> OPENED = new CopyOnWriteArrayList<>();

        /** openUri(String) */
        public void m_137646_(String uri) {
            OPENED.add(uri);
            System.out.println("[open link] " + uri);
        }
    }
}
