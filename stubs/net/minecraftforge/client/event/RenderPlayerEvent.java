// Stand-in for Forge's player-render events (game bus, client): posted around drawing a player.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's version also hands out the player renderer.
 */
public abstract class RenderPlayerEvent extends Event {
    private final Player player;
    private final float partialTick;
    private final PoseStack poseStack;
    private final MultiBufferSource buffers;
    private final int packedLight;

    protected RenderPlayerEvent(Player player, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        this.player = player; this.partialTick = partialTick; this.poseStack = poseStack; this.buffers = buffers; this.packedLight = packedLight;
    }

    public Player getEntity() { return player; }
    public float getPartialTick() { return partialTick; }
    public PoseStack getPoseStack() { return poseStack; }
    public MultiBufferSource getMultiBufferSource() { return buffers; }
    public int getPackedLight() { return packedLight; }

    /**
     * Forge marks Pre cancelable, which skips drawing the player; this stub has no such marking.
     */
    public static class Pre extends RenderPlayerEvent {
        public Pre(Player p, float pt, PoseStack ms, MultiBufferSource b, int light) { super(p, pt, ms, b, light); }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player p, float pt, PoseStack ms, MultiBufferSource b, int light) { super(p, pt, ms, b, light); }
    }
}
