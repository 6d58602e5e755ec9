// Stand-in for Minecraft's Player: a living entity with an inventory, abilities, item cooldowns, the open menu
// and a message sink; ticking posts Forge's PlayerTickEvent START and END around the player's own tick.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    /** Stand-in: one chat or action-bar message a player received. */
    public record Message(Component text, boolean actionBar) {
        @Override public String toString() { return (actionBar ? "[action bar] " : "[chat] ") + text.getString(); }
    }
    /** Stand-in: called with every message any player receives (the example prints them). */
    public static volatile BiConsumer<Player, Message> messageSink = (p, m) -> {};

    /** inventory */
    public final Inventory f_36093_ = new Inventory(this);
    /** inventoryMenu: the player's own menu */
    public final InventoryMenu f_36095_;
    /** containerMenu: the open menu (the inventory menu when none is open) */
    public AbstractContainerMenu f_36096_;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final String name;
    private final List<Message> messages = new ArrayList<>();

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.f_20532_, level);
        this.name = name;
        if (uuid != null) this.f_19820_ = uuid;
        this.f_36095_ = new InventoryMenu(f_36093_, level == null || !level.f_46443_, this);
        this.f_36096_ = f_36095_;
    }
    protected Player(Level level, String name) { this(level, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8))); }

    /** getInventory */
    public Inventory m_150109_() { return f_36093_; }
    /** getAbilities */
    public Abilities m_150110_() { return abilities; }
    /** getCooldowns */
    public ItemCooldowns m_36335_() { return cooldowns; }
    /** onUpdateAbilities */
    public void m_6885_() { }
    /** isCreative */
    public boolean m_7500_() { return abilities.f_35937_; }
    @Override public boolean m_5833_() { return false; }
    /** getName */
    @Override public Component m_7755_() { return Component.m_237113_(name); }
    /** getScoreboardName */
    public String m_6302_() { return name; }
    /** isSecondaryUseActive: sneaking */
    public boolean m_36341_() { return m_6144_(); }
    @Override public boolean m_6673_(DamageSource source) { return abilities.f_35934_ || m_5833_(); }

    // ── equipment ──
    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> f_36093_.m_36056_();
            case OFFHAND -> f_36093_.f_35976_.get(0);
            default -> f_36093_.f_35975_.get(slot.m_20749_());
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack s = stack == null ? ItemStack.f_41583_ : stack;
        switch (slot) {
            case MAINHAND -> f_36093_.f_35974_.set(f_36093_.f_35977_, s);
            case OFFHAND -> f_36093_.f_35976_.set(0, s);
            default -> f_36093_.f_35975_.set(slot.m_20749_(), s);
        }
    }

    // ── messages and sounds ──
    /** displayClientMessage: chat, or the action bar when actionBar is true */
    public void m_5661_(Component message, boolean actionBar) { deliver(new Message(message, actionBar)); }
    @Override public void m_213846_(Component message) { deliver(new Message(message, false)); }
    protected void deliver(Message m) {
        synchronized (messages) { messages.add(m); }
        messageSink.accept(this, m);
    }
    /** Stand-in: every message this player has received, oldest first. */
    public List<Message> messages() { synchronized (messages) { return Collections.unmodifiableList(new ArrayList<>(messages)); } }
    /** Stand-in: forgets the received messages. */
    public void clearMessages() { synchronized (messages) { messages.clear(); } }
    /** playNotifySound: a sound only this player hears (the server player records it) */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { }

    // ── dropping ──
    /** drop(stack, includeThrowerName): throws the stack in front of the player; null if empty */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) { return m_7197_(stack, false, includeThrower); }
    /** drop(stack, dropAround, includeThrowerName) */
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrower) {
        if (stack.m_41619_()) return null;
        Level level = m_9236_();
        ItemEntity e = new ItemEntity(level, m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        e.m_32010_(40);
        Vec3 look = m_20154_();
        e.m_20256_(dropAround ? new Vec3((f_19796_.m_188500_() - 0.5) * 0.5, 0.2, (f_19796_.m_188500_() - 0.5) * 0.5) : look.m_82490_(0.3));
        if (includeThrower) e.m_32052_(m_20148_());
        if (!level.f_46443_) level.m_7967_(e);
        return e;
    }

    // ── menus ──
    /** closeContainer: the open menu is removed and the inventory menu is current again */
    public void m_6915_() {
        if (f_36096_ != f_36095_) f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    // ── looking ──
    /** Stand-in: the first block along the player's look within reach (fluids count when asked); null if none. */
    public BlockHitResult pickBlock(double reach, boolean fluids) {
        Vec3 eye = m_146892_(), look = m_20154_();
        BlockPos last = null;
        for (double d = 0; d <= reach; d += 0.05) {
            Vec3 at = eye.m_82549_(look.m_82490_(d));
            BlockPos p = BlockPos.m_274446_(at);
            if (p.equals(last)) continue;
            BlockState st = m_9236_().m_8055_(p);
            boolean hit = !st.m_60795_() && (fluids || !(st.m_60734_() instanceof net.minecraft.world.level.block.LiquidBlock));
            if (hit) {
                Direction face = last == null ? Direction.UP : Direction.m_122372_(last.m_123341_() - p.m_123341_(), last.m_123342_() - p.m_123342_(), last.m_123343_() - p.m_123343_());
                return new BlockHitResult(at, face, p, last == null);
            }
            last = p;
        }
        return null;
    }

    // ── ticking ──
    /** tick: PlayerTickEvent START, the living tick, inventory and cooldown ticks, PlayerTickEvent END */
    @Override public void m_8119_() {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        cooldowns.m_41518_();
        if (m_6084_()) f_36093_.tick();
        tickMenu();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
    /** Stand-in: closes an open menu that is no longer valid (the server player also syncs it). */
    protected void tickMenu() {
        if (f_36096_ != f_36095_ && !m_9236_().f_46443_ && !f_36096_.m_6875_(this)) m_6915_();
    }
    /** Players are not removed when they die; they drop what they carry and wait to respawn. */
    @Override protected void onDeath(DamageSource source) {
        if (m_9236_().f_46443_) return;
        m_213846_(source.m_6157_(this));
        f_36093_.m_36071_();
    }

    // ── saving ──
    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", f_36093_.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", f_36093_.f_35977_);
        CompoundTag ab = new CompoundTag();
        ab.m_128379_("invulnerable", abilities.f_35934_); ab.m_128379_("flying", abilities.f_35935_);
        ab.m_128379_("mayfly", abilities.f_35936_); ab.m_128379_("instabuild", abilities.f_35937_); ab.m_128379_("mayBuild", abilities.f_35938_);
        tag.m_128365_("abilities", ab);
    }
    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_36093_.m_36035_(tag.m_128437_("Inventory", 10));
        f_36093_.f_35977_ = tag.m_128451_("SelectedItemSlot");
        CompoundTag ab = tag.m_128469_("abilities");
        abilities.f_35934_ = ab.m_128471_("invulnerable"); abilities.f_35935_ = ab.m_128471_("flying");
        abilities.f_35936_ = ab.m_128471_("mayfly"); abilities.f_35937_ = ab.m_128471_("instabuild");
        abilities.f_35938_ = !ab.m_128441_("mayBuild") || ab.m_128471_("mayBuild");
    }
}
