// Stand-in for Forge's client item extension: armour model and custom item rendering hooks.
package net.minecraftforge.client.extensions.common;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface IClientItemExtensions {
    IClientItemExtensions DEFAULT = new IClientItemExtensions() {};

    /** the model worn in the slot (the default armour model unless replaced) */
    default HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> original) {
        return original;
    }

    /** the extensions an item hands out from initializeClient (DEFAULT when none) */
    static IClientItemExtensions of(Item item) {
        synchronized (Cache.MAP) {
            return Cache.MAP.computeIfAbsent(item, i -> {
                IClientItemExtensions[] got = {DEFAULT};
                i.initializeClient(e -> got[0] = e);
                return got[0];
            });
        }
    }

    final class Cache { static final Map<Item, IClientItemExtensions> MAP = new WeakHashMap<>(); private Cache() {} }
}
