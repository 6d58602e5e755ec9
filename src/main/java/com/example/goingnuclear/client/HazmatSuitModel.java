package com.example.goingnuclear.client;

import com.example.goingnuclear.GoingNuclear;
import com.example.goingnuclear.item.HazmatArmorItem;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** The hazmat suit's body model: one loose suit drawn over the player in place of the armour model. */
public final class HazmatSuitModel {
    private HazmatSuitModel() {}

    private static final HumanoidModel<LivingEntity> MODEL = new HumanoidModel<>();
    private static final ResourceLocation TEXTURE =
            new ResourceLocation(GoingNuclear.MODID, "textures/models/armor/hazmat_suit.png");

    /** Handed out by the hazmat suit's items: every slot wears the suit model. */
    public static final IClientItemExtensions EXTENSIONS = new IClientItemExtensions() {
        @Override
        public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack,
                EquipmentSlot slot, HumanoidModel<?> original) {
            return MODEL;
        }
    };

    private static boolean wearsSuit(Player player) {
        return player.m_6844_(EquipmentSlot.CHEST).m_41720_() instanceof HazmatArmorItem a
                && a.suit() == HazmatArmorItem.Suit.HAZMAT;
    }

    /** The suit follows the player's crouch when the armour layer draws it. */
    public static void onRenderPlayer(RenderPlayerEvent.Pre ev) {
        if (wearsSuit(ev.getEntity())) MODEL.f_102817_ = ev.getEntity().m_6047_();
    }

    /** First-person arms carry no armour layer, so the suit's sleeve is drawn over the arm. */
    public static void onRenderArm(RenderArmEvent ev) {
        if (!wearsSuit(ev.getPlayer())) return;
        MODEL.m_7695_(ev.getPoseStack(), ev.getMultiBufferSource().m_6299_(RenderType.m_110431_(TEXTURE)),
                ev.getPackedLight(), 0, 1f, 1f, 1f, 1f);
    }
}
