// Stand-in for Minecraft's Mob: a living entity with equipment slots that moves by its motion (no AI here).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    @Override public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }

    @Override public void m_8119_() {
        super.m_8119_();
        if (m_6084_()) moveWithGravity(0.08, 0.91);
    }
}
