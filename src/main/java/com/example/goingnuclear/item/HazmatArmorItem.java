package com.example.goingnuclear.item;

import com.example.goingnuclear.client.HazmatSuitModel;

import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** Wearable radiation protection. Each suit carries its own protection factors and movement slowdown. */
public class HazmatArmorItem extends ArmorItem {

    public enum Suit {
        /**
         * Argument order is alpha, beta, gamma, then slowdown. HAZMAT has no slowdown.
         */
        HAZMAT(0.24, 0.20, 0.025, 0.0),
        LEAD_LINED(0.25, 0.25, 0.20, 0.035);

        /** protection factors per radiation type (alpha, beta, gamma) + movement slowdown */
        public final double alpha, beta, gamma, slowdown;

        Suit(double a, double b, double g, double s) {
            alpha = a; beta = b; gamma = g; slowdown = s;
        }
    }

    private final Suit suit;

    public HazmatArmorItem(Suit suit, ArmorMaterial material, ArmorItem.Type type, Item.Properties props) {
        super(material, type, props);
        this.suit = suit;
    }

    /** Only the basic hazmat suit uses the custom body model. */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Keep in step with getArmorTexture. Other suits get neither the custom model nor these
        // textures.
        if (suit == Suit.HAZMAT) {
            consumer.accept(HazmatSuitModel.EXTENSIONS);
        }
    }

    public Suit suit() { return suit; }

    /** Per-slot worn texture for the hazmat suit: leggings and boots get their own textures. */
    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String layer) {
        // Returning null leaves other suits on the default texture of their armor material.
        if (suit != Suit.HAZMAT) return null;
        String tex = switch (slot) {
            case LEGS -> "hazmat_leggings";
            case FEET -> "hazmat_boots";
            // Helmet and chestplate share the suit texture.
            default -> "hazmat_suit";
        };
        return "goingnuclear:textures/models/armor/" + tex + ".png";
    }
}
