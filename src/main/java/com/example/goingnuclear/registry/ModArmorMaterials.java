/*
 * Two armor materials as enum constants, each holding per-slot defense values, an enchantability,
 * an equip sound, a supplier for its repair ingredient, a toughness and a knockback resistance;
 * every overridden ArmorMaterial method only returns one of these fields, and the two static
 * accessors return the constants typed as ArmorMaterial.
 */
package com.example.goingnuclear.registry;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Armor materials of the mod: hazmat and lead-lined.
 */
public enum ModArmorMaterials implements ArmorMaterial {
    /**
     * Defense values run boots, leggings, chestplate, helmet, so a hazmat chestplate reads index 2
     * and gets 4.
     */
    HAZMAT("hazmat",                 new int[]{1, 3, 4, 2}, 9, SoundEvents.f_11678_,
        () -> Ingredient.m_43929_(Items.f_42454_), 0f, 0f),
    /**Tougher, with a little knockback resistance; repaired with lead.*/
    LEAD_LINED("lead_lined",         new int[]{3, 5, 7, 3}, 5, SoundEvents.f_11677_,
        () -> Ingredient.m_43929_(ModItems.LEAD_INGOT.get()), 1f, 0.1f);
/**@formatter:off*/
    ModArmorMaterials(String name, int[] defense,
                      int enchantability, SoundEvent sound,
                      Supplier<Ingredient> repair,
                      float toughness, float knockback) {
        this.name = name;
        this.defense = defense;
        this.enchantment = enchantability;
        this.sound = sound;
        // Kept as a supplier, so the lead ingot item is looked up only when a repair ingredient is
        // asked for, not when the enum constants are initialised.
        this.repair = repair;
        this.toughness = toughness;
        this.knockback = knockback;
    }

    public static ArmorMaterial hazmat() {return HAZMAT;}
    public static ArmorMaterial leadLined() {return LEAD_LINED;}

    /**
     * Returns 0 for every slot, whatever the material.
     */
    @Override public int m_266425_(ArmorItem.Type slot) {return 0;}
    @Override public int m_7366_(ArmorItem.Type slot) {
        return switch (slot) {
            case HELMET     -> defense[3];
            case CHESTPLATE -> defense[2];
            case LEGGINGS   -> defense[1];
            case BOOTS      -> defense[0];
        };
    }
    @Override public int m_6646_()                   {return enchantment;}
    @Override public SoundEvent m_7344_()            {return sound;}
    @Override public Ingredient m_6230_() {return repair.get();}
    /**
     * Prefixes the mod namespace, so HAZMAT yields goingnuclear:hazmat.
     */
    @Override public String m_6082_()                {return "goingnuclear:" + name;}
    @Override public float m_6651_()                 {return toughness;}
    @Override public float m_6649_()                 {return knockback;}

    private final String name;
    private final int[] defense;
    private final int enchantment;
    private final SoundEvent sound;
    private final Supplier<Ingredient> repair;
    private final float toughness;
    private final float knockback;
}
