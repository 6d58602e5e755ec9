// Stand-in for Minecraft's CommandSourceStack: who runs a command (entity, level, position, permission
// level) and where its success and failure lines go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    /** Permission level of an operator. */
    public static final int OP_LEVEL = 2;

    @Nullable private final Entity entity;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;
    private final Consumer<Component> sink;

    /** Stand-in constructor: lines sent through the source go to {@code sink}. */
    public CommandSourceStack(@Nullable Entity entity, ServerLevel level, Vec3 position, int permissionLevel, Consumer<Component> sink) {
        this.entity = entity;
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.sink = sink;
    }

    /** Stand-in API: the source of a player typing a command, at the player's level and position; lines go
     *  to the player's chat (sendSystemMessage). */
    public static CommandSourceStack forPlayer(ServerPlayer player, int permissionLevel) {
        return new CommandSourceStack(player, player.m_284548_(), player.m_20182_(), permissionLevel, player::m_213846_);
    }

    /** getLevel */ public ServerLevel m_81372_() { return level; }
    /** getPosition */ public Vec3 m_81371_() { return position; }
    /** getEntity */ @Nullable public Entity m_81373_() { return entity; }
    /** getPlayer: the player running the command, or null */
    @Nullable public ServerPlayer m_230896_() { return entity instanceof ServerPlayer p ? p : null; }
    /** getServer */ public net.minecraft.server.MinecraftServer m_81377_() { return level.m_7654_(); }
    /** hasPermission */ public boolean m_6761_(int level) { return permissionLevel >= level; }
    public int permissionLevel() { return permissionLevel; }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) { sink.accept(message.get()); }

    /** sendFailure: shown in red */
    public void m_81352_(Component message) { sink.accept(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED)); }
}
