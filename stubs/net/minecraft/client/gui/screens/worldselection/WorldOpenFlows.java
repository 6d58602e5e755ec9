// Stand-in for the host's world-open path: makes or loads a single-player world (a flat world under
// <gameDir>/saves/<levelId>), starts its server with one player and joins the client to it.
package net.minecraft.client.gui.screens.worldselection;

import java.io.File;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class WorldOpenFlows {
    /** stand-in: the name of the player the client plays as */
    public static String playerName = "Dev";
    private final Minecraft mc;

    public WorldOpenFlows(Minecraft mc) { this.mc = mc; }

    /** loadLevel: opens the world saved under saves/<levelId>, making it when absent; lastScreen comes back if that fails */
    public void m_233133_(Screen lastScreen, String levelId) {
        try {
            File dir = new File(new File(mc.f_91069_, "saves"), levelId);
            MinecraftServer server = MinecraftServer.flat(dir, levelId.hashCode());
            ServerLevel level = server.m_129783_();
            ServerPlayer player = ServerPlayer.join(server, level, playerName, 0.5, 64, 0.5);
            server.m_6846_().m_11224_(player);
            mc.joinWorld(server, player);
        } catch (RuntimeException e) {
            org.slf4j.LoggerFactory.getLogger(WorldOpenFlows.class).error("Failed to load level {}", levelId, e);
            mc.m_91152_(lastScreen);
        }
    }
}
