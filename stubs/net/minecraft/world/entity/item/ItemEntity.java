// Stand-in for Minecraft's ItemEntity: a dropped stack that falls, ages (gone after 6000 ticks) and is picked up
// by players who stand on it once its pickup delay is over.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Ages, falls and, on the server, passes its stack to nearby living non-spectator players each
 * tick; unlike Minecraft's ItemEntity it never merges with nearby dropped items.
 */
public class ItemEntity extends Entity {
    /** LIFETIME */
    public static final int f_149662_ = 6000;
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_32045_(stack);
        m_20334_(level.f_46441_.m_188500_() * 0.2 - 0.1, 0.2, level.f_46441_.m_188500_() * 0.2 - 0.1);
    }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(level, x, y, z, stack);
        m_20334_(dx, dy, dz);
    }

    /** getItem */
    public ItemStack m_32055_() { return item; }
    /** setItem */
    public void m_32045_(ItemStack stack) { item = stack == null ? ItemStack.f_41583_ : stack; }
    /** getAge */
    public int m_32059_() { return age; }
    /** setPickUpDelay */
    public void m_32010_(int ticks) { pickupDelay = ticks; }
    /** setNoPickUpDelay */
    public void m_32061_() { pickupDelay = 0; }
    /** setDefaultPickUpDelay */
    public void m_32060_() { pickupDelay = 10; }
    /** hasPickUpDelay */
    public boolean m_32063_() { return pickupDelay > 0; }
    /** setThrower */
    public void m_32052_(UUID id) { thrower = id; }
    /** setExtendedLifetime */
    public void m_32064_() { age = -6000; }

    @Override public void m_8119_() {
        if (item.m_41619_()) { m_146870_(); return; }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        moveWithGravity(0.04, 0.98);
        if (age != -32768) age++;
        Level level = m_9236_();
        if (level.f_46443_) return;
        if (age >= f_149662_) { m_146870_(); return; }
        if (pickupDelay == 0)
            for (Player p : level.m_45976_(Player.class, m_20191_().m_82377_(1.0, 0.5, 1.0))) {
                if (!p.m_6084_() || p.m_5833_()) continue;
                int before = item.m_41613_();
                p.m_150109_().m_36054_(item);
                if (item.m_41613_() < before && item.m_41619_()) { m_146870_(); return; }
            }
    }

    /**
     * Gives the stack's hover name and ignores any name set on the entity, which Minecraft would
     * return first.
     */
    @Override public net.minecraft.network.chat.Component m_7755_() { return item.m_41611_(); }

    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }
    @Override protected void m_7378_(CompoundTag tag) {
        age = tag.m_128448_("Age");
        pickupDelay = tag.m_128448_("PickupDelay");
        if (tag.m_128403_("Thrower")) thrower = tag.m_128342_("Thrower");
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (item.m_41619_()) m_146870_();
    }
}
