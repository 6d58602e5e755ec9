package com.example.goingnuclear.client;

import com.example.goingnuclear.Config;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;

/**
 * Asks CurseForge (via cfwidget) whether a newer Going Nuclear for 1.20.1 exists, then shows
 * {@link UpdateScreen} once the player is in game with no screen open — unless that version was skipped.
 */
public final class UpdateChecker {
    /** -Dgoingnuclear.updateApi= points the check at another file list */
    private static final String API = System.getProperty("goingnuclear.updateApi",
        "https://api.cfwidget.com/minecraft/mc-mods/going-nuclear");
    private static final String PAGE = "https://www.curseforge.com/minecraft/mc-mods/going-nuclear/files";
    /** goingnuclear-0.1.4+mc1.20.1.jar → 0.1.4 */
    private static final Pattern VER = Pattern.compile("goingnuclear-([0-9][0-9a-z.\\-]*?)(?:\\+mc[0-9.]+)?\\.jar", Pattern.CASE_INSENSITIVE);
    private static final String MC = "1.20.1";

    // written from the fetch thread, read by the client thread
    private static volatile String latest, url;
    private static volatile boolean started;
    private static boolean shown;

    private UpdateChecker() {}

    /**
     * Called on every client tick. The started flag keeps it to one fetch per session. While
     * updates are disabled, started stays false, so the config is read again on each call.
     */
    public static void start() {
        if (started || !Config.CHECK_UPDATES.get()) return;
        started = true;
        Thread t = new Thread(UpdateChecker::fetch, "GoingNuclear update check");
        // Daemon, so a slow request never keeps the game process alive on exit.
        t.setDaemon(true);
        t.start();
    }

    private static void fetch() {
        try {
            HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
            HttpRequest req = HttpRequest.newBuilder(URI.create(API)).timeout(Duration.ofSeconds(8))
                .header("User-Agent", "GoingNuclear")
                .build();
            HttpResponse<String> res = http.send(req, HttpResponse.BodyHandlers.ofString());
            // Any other status leaves latest null, so no popup appears.
            if (res.statusCode() != 200) return;

            // A body that isn't an object or has no "files" array throws and ends in the catch
            // below.
            JsonObject root = JsonParser.parseString(res.body()).getAsJsonObject();
            String best = null, bestUrl = PAGE;
            for (JsonElement el : root.getAsJsonArray("files")) {
                JsonObject f = el.getAsJsonObject();
                // only files built for this exact MC version
                if (!f.has("versions") || !f.get("versions").toString().contains(MC)) continue;
                // version is read from the display name, falling back to the file name
                String v = version(f.has("display") ? f.get("display").getAsString() : "");
                if (v == null && f.has("name")) v = version(f.get("name").getAsString());
                if (v == null) continue;
                // Strictly greater, so on equal versions the first file's URL is kept.
                if (best == null || compare(v, best) > 0) {
                    best = v;
                    bestUrl = f.has("url") ? f.get("url").getAsString() : PAGE;
                }
            }

            // -Dgoingnuclear.testVersion= overrides the installed version
            String test = System.getProperty("goingnuclear.testVersion", "");
            // Falls back to "0" when the container is missing, so any parsed remote version counts
            // as newer.
            String mine = !test.isEmpty() ? test
                : ModList.get().getModContainerById("goingnuclear")
                    .map(c -> c.getModInfo().getVersion().toString()).orElse("0");
            // url is written before latest, so a reader that sees latest non-null also sees this
            // url.
            if (best != null && compare(best, mine) > 0) { url = bestUrl; latest = best; }
        } catch (Exception ignored) {
            // offline / parse error — an update check must never matter
        }
    }

    /**
     * find() lets the pattern match anywhere in the string. A name without ".jar" yields null.
     */
    static String version(String name) {
        Matcher m = VER.matcher(name);
        return m.find() ? m.group(1) : null;
    }

    /** Numeric-aware compare: "0.1.10" > "0.1.9". */
    static int compare(String a, String b) {
        // Splits on non-digit runs and drops letters, so "1.0-beta2" gives [1, 0, 2] and beats
        // "1.0". Missing or empty parts count as 0, so "1.0" equals "1". A digit run past int
        // range throws NumberFormatException.
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /** Shows the popup once a newer version is known and the player is in game with no screen open. */
    public static void onClientTick(TickEvent.ClientTickEvent ev) {
        // Ticks fire in both phases; acting only on END keeps this to once per tick.
        if (ev.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        start();
        // wait for the fetch result, an in-game player and no open screen
        if (shown || latest == null || mc.f_91074_ == null || mc.f_91080_ != null) return;
        // Set before the skip check, so the popup is considered at most once per session even when
        // skipped.
        shown = true;
        // already skipped this version — don't nag. (a *newer* version still pops, since the flag
        // stores a specific version, not a boolean.)
        if (latest.equals(Config.SKIPPED_UPDATE.get())) return;
        mc.m_91152_(new UpdateScreen(latest, url));
    }
}
