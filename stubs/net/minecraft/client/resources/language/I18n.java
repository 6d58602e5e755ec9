// Stand-in for the host's client translation lookup: reads the same language data as Language.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public class I18n {
    /** exists */
    public static boolean m_118936_(String key) { return Language.m_128107_().m_6722_(key); }
    /** get: the translation formatted with the arguments (the key itself when missing) */
    public static String m_118938_(String key, Object... args) {
        String s = Language.m_128107_().m_118919_(key);
        try { return args.length == 0 ? s : String.format(s, args); }
        catch (java.util.IllegalFormatException e) { return "Format error: " + s; }
    }
}
