// Stand-in for Minecraft's ArmorItem: wearable armour of a material for one slot; using it puts it on
// (swapping with what was worn).
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    public enum Type {
        HELMET(EquipmentSlot.HEAD, "helmet"), CHESTPLATE(EquipmentSlot.CHEST, "chestplate"),
        LEGGINGS(EquipmentSlot.LEGS, "leggings"), BOOTS(EquipmentSlot.FEET, "boots");

        private final EquipmentSlot slot;
        private final String name;
        Type(EquipmentSlot slot, String name) { this.slot = slot; this.name = name; }
        /** getSlot */
        public EquipmentSlot m_266308_() { return slot; }
        /** getName */
        public String m_266355_() { return name; }
    }

    protected final ArmorMaterial f_40350_;
    protected final Type f_265916_;
    private final int defense;
    private final float toughness;
    protected final float f_40352_;

    public ArmorItem(ArmorMaterial material, Type type, Item.Properties props) {
        super(props.m_41499_(material.m_266425_(type)));
        this.f_40350_ = material;
        this.f_265916_ = type;
        this.defense = material.m_7366_(type);
        this.toughness = material.m_6651_();
        this.f_40352_ = material.m_6649_();
    }

    /** getType */
    public Type m_266204_() { return f_265916_; }
    /** getEquipmentSlot */
    public EquipmentSlot m_40402_() { return f_265916_.m_266308_(); }
    @Override public EquipmentSlot getEquipmentSlot(ItemStack stack) { return m_40402_(); }
    /** getMaterial */
    public ArmorMaterial m_40401_() { return f_40350_; }
    /** getDefense */
    public int m_40404_() { return defense; }
    /** getToughness */
    public float m_40405_() { return toughness; }
    /** getEnchantmentValue */
    public int m_6473_() { return f_40350_.m_6646_(); }

    /** use: equips the stack, handing back what was worn in that slot */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        EquipmentSlot slot = m_40402_();
        ItemStack worn = player.m_6844_(slot);
        // A worn piece with Curse of Binding is still swapped off; Minecraft refuses the swap in
        // that case.
        if (ItemStack.m_41728_(held, worn)) return InteractionResultHolder.m_19100_(held);
        if (!level.f_46443_) level.m_5594_(null, player.m_20183_(), f_40350_.m_7344_(), net.minecraft.sounds.SoundSource.PLAYERS, 1f, 1f);
        player.m_8061_(slot, held.m_41777_());
        // In creative the held stack is returned even when armour was worn; Minecraft hands back
        // the worn piece.
        ItemStack back = player.m_150110_().f_35937_ ? held : worn.m_41777_();
        if (!player.m_150110_().f_35937_) held.m_41764_(0);
        return InteractionResultHolder.m_19092_(back.m_41619_() ? ItemStack.f_41583_ : back, level.f_46443_);
    }
}
