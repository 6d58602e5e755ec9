// Stand-in for Forge's first-person arm render event (game bus, client).
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's event is cancelable and names the arm drawn; this stub has neither.
 */
public class RenderArmEvent extends Event {
    private final PoseStack poseStack;
    private final MultiBufferSource buffers;
    private final int packedLight;
    private final AbstractClientPlayer player;

    public RenderArmEvent(PoseStack poseStack, MultiBufferSource buffers, int packedLight, AbstractClientPlayer player) {
        this.poseStack = poseStack; this.buffers = buffers; this.packedLight = packedLight; this.player = player;
    }

    public PoseStack getPoseStack() { return poseStack; }
    public MultiBufferSource getMultiBufferSource() { return buffers; }
    public int getPackedLight() { return packedLight; }
    public AbstractClientPlayer getPlayer() { return player; }
}
