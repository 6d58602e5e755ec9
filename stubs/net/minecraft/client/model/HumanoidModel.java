// Stand-in for the host's humanoid (player/armour) model; the stand-in draws nothing.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends Model {
    /** crouching */
    public boolean f_102817_;

    @Override
    public void m_7695_(PoseStack ms, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {}
}
