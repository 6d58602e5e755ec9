// Stand-in for Minecraft's LivingEntity: health, attributes, armour and hand items, status effects that tick
// and act, damage (reduced by armour) and death; healing posts Forge's LivingHealEvent.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new IdentityHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    /** invulnerableTime: ticks left during which new damage only counts above the last hit */
    public int f_19802_;
    /** hurtTime */
    public int f_20916_;
    /** deathTime */
    public int f_20919_;
    private float lastHurt;
    private boolean dead;
    private DamageSource lastDamageSource;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Attribute a : Attributes.all()) attributes.put(a, new AttributeInstance(a));
        this.health = m_21233_();
    }

    // ── attributes and health ──
    /** getAttribute */
    public AttributeInstance m_21051_(Attribute a) { return attributes.get(a); }
    /** getAttributeValue */
    public double m_21133_(Attribute a) { AttributeInstance i = attributes.get(a); return i == null ? a.m_22082_() : i.m_22135_(); }
    /** getHealth */
    public float m_21223_() { return health; }
    /** setHealth */
    public void m_21153_(float h) { health = Math.max(0f, Math.min(m_21233_(), h)); }
    /** getMaxHealth */
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /** isDeadOrDying */
    public boolean m_21224_() { return health <= 0f; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0f; }

    /** heal: posts LivingHealEvent; a cancelled event heals nothing, else the event's amount is added. */
    public void m_5634_(float amount) {
        net.minecraftforge.event.entity.living.LivingHealEvent ev = new net.minecraftforge.event.entity.living.LivingHealEvent(this, amount);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(ev)) return;
        float a = ev.getAmount();
        if (a > 0 && health > 0) m_21153_(health + a);
    }

    /** hurt: armour reduces damage unless the source ignores it; recent hits only count above the last one. */
    @Override public boolean m_6469_(DamageSource source, float amount) {
        // No Forge attack, hurt or damage events are posted and no knockback is given here, unlike
        // the game.
        if (m_6673_(source) || m_9236_() == null || m_9236_().f_46443_ || m_21224_() || amount <= 0) return false;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            actuallyHurt(source, extra);
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            f_20916_ = 10;
            actuallyHurt(source, amount);
        }
        f_19864_ = true;
        if (m_21224_()) m_6667_(source);
        return true;
    }
    /** Stand-in: takes the damage after armour. */
    protected void actuallyHurt(DamageSource source, float amount) {
        // Only armour reduces damage here; the game also applies the resistance effect, protection
        // enchantments and absorption.
        if (!source.bypassesArmor()) {
            float armor = m_21230_(), tough = armorToughness();
            float f = 2.0f + tough / 4.0f;
            float eff = Math.max(0f, Math.min(20f, Math.max(armor / 5.0f, armor - amount / f)));
            amount = amount * (1.0f - eff / 25.0f);
        }
        lastDamageSource = source;
        m_21153_(health - amount);
    }
    /** Stand-in: damage of a kind (see DamageSources.byName) from the level's damage sources. */
    public boolean hurtBy(String kind, float amount) {
        return m_6469_(m_9236_().m_269111_().byName(kind), amount);
    }
    /** getLastDamageSource */
    public DamageSource m_21225_() { return lastDamageSource; }
    /** die */
    public void m_6667_(DamageSource source) {
        // No Forge death event is posted and nothing drops; the game also keeps the body for 20
        // ticks of death time before removing it, while onDeath here removes it at once.
        if (dead) return;
        dead = true;
        onDeath(source);
    }
    /** Stand-in: what dying does (non-player entities are removed). */
    protected void onDeath(DamageSource source) { m_142687_(RemovalReason.KILLED); }
    @Override protected void burnTick() { hurtBy("onFire", 1.0f); }

    // ── armour and hands ──
    /** getItemBySlot */
    public abstract ItemStack m_6844_(EquipmentSlot slot);
    /** setItemSlot */
    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);
    /** getArmorSlots */
    public Iterable<ItemStack> m_6168_() {
        return java.util.List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }
    /** getArmorValue: defence of the armour worn plus the armour attribute */
    public int m_21230_() {
        double v = m_21133_(Attributes.f_22284_);
        for (ItemStack s : m_6168_()) if (s.m_41720_() instanceof ArmorItem a) v += a.m_40404_();
        return (int) Math.floor(v);
    }
    private float armorToughness() {
        double v = m_21133_(Attributes.f_22285_);
        for (ItemStack s : m_6168_()) if (s.m_41720_() instanceof ArmorItem a) v += a.m_40405_();
        return (float) v;
    }
    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    /** getMainHandItem */
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    /** getOffhandItem */
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    /** broadcastBreakEvent(hand): the held item broke (clients would show it; nothing to do here) */
    public void m_21190_(InteractionHand hand) { }
    /** isHolding(item) */
    public boolean m_21055_(net.minecraft.world.item.Item item) { return m_21205_().m_150930_(item) || m_21206_().m_150930_(item); }

    // ── effects ──
    /** addEffect: merges with a running effect of the same kind; true if anything changed */
    public boolean m_7292_(MobEffectInstance inst) { return m_147207_(inst, null); }
    /** addEffect(inst, source) */
    public boolean m_147207_(MobEffectInstance inst, Entity source) {
        if (m_9236_() != null && m_9236_().f_46443_) return false;
        // No check stops immune mobs here, so the undead still take poison and regeneration, and
        // no Forge effect events are posted, unlike the game.
        MobEffectInstance old = activeEffects.get(inst.m_19544_());
        if (old == null) {
            MobEffectInstance copy = new MobEffectInstance(inst);
            activeEffects.put(inst.m_19544_(), copy);
            copy.m_19544_().m_6385_(this, copy.m_19564_());
            return true;
        }
        int oldAmp = old.m_19564_();
        if (!old.m_19558_(inst)) return false;
        old.m_19544_().m_6386_(this, oldAmp);
        old.m_19544_().m_6385_(this, old.m_19564_());
        return true;
    }
    /** forceAddEffect */
    public void m_147215_(MobEffectInstance inst, Entity source) {
        MobEffectInstance old = activeEffects.put(inst.m_19544_(), new MobEffectInstance(inst));
        if (old != null) old.m_19544_().m_6386_(this, old.m_19564_());
        inst.m_19544_().m_6385_(this, inst.m_19564_());
    }
    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        // The game first posts a cancellable Forge removal event; nothing can stop the removal
        // here.
        MobEffectInstance old = activeEffects.remove(effect);
        if (old == null) return false;
        effect.m_6386_(this, old.m_19564_());
        return true;
    }
    /** removeAllEffects */
    public boolean m_21219_() {
        boolean any = !activeEffects.isEmpty();
        for (MobEffect e : new java.util.ArrayList<>(activeEffects.keySet())) m_21195_(e);
        return any;
    }
    /** hasEffect */
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() { return Collections.unmodifiableCollection(activeEffects.values()); }
    /** getActiveEffectsMap */
    public Map<MobEffect, MobEffectInstance> m_21221_() { return Collections.unmodifiableMap(activeEffects); }
    /** tickEffects: each effect acts when due, counts down, and is removed when it runs out */
    protected void m_21217_() {
        if (m_9236_() != null && m_9236_().f_46443_) return;
        var it = new java.util.ArrayList<>(activeEffects.values()).iterator();
        while (it.hasNext()) {
            MobEffectInstance inst = it.next();
            if (!inst.m_19552_(this, () -> {})) {
                activeEffects.remove(inst.m_19544_());
                inst.m_19544_().m_6386_(this, inst.m_19564_());
            }
        }
    }

    /** randomTeleport: moves to (x, y, z) if the spot is free; true when moved */
    public boolean m_20984_(double x, double y, double z, boolean particles) {
        Level l = m_9236_();
        net.minecraft.core.BlockPos p = net.minecraft.core.BlockPos.m_274561_(x, y, z);
        // Unlike the game, the spot is not moved down onto ground, and only the two blocks' air
        // state is checked, not collisions or liquids.
        if (l == null || !l.m_8055_(p).m_60795_() || !l.m_8055_(p.m_7494_()).m_60795_()) return false;
        m_6021_(x, y, z);
        return true;
    }

    // ── ticking ──
    @Override public void m_8119_() {
        super.m_8119_();
        if (f_19802_ > 0) f_19802_--;
        if (f_20916_ > 0) f_20916_--;
        m_21217_();
        if (m_21224_()) {
            if (!dead && m_9236_() != null && !m_9236_().f_46443_) m_6667_(lastDamageSource != null ? lastDamageSource : m_9236_().m_269111_().generic());
            f_20919_++;
        }
    }

    // ── saving ──
    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        ListTag fx = new ListTag();
        for (MobEffectInstance i : activeEffects.values()) fx.add(i.m_19555_(new CompoundTag()));
        tag.m_128365_("ActiveEffects", fx);
    }
    @Override protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        activeEffects.clear();
        ListTag fx = tag.m_128437_("ActiveEffects", 10);
        for (int i = 0; i < fx.size(); i++) {
            MobEffectInstance inst = MobEffectInstance.m_19560_(fx.m_128728_(i));
            if (inst != null) { activeEffects.put(inst.m_19544_(), inst); inst.m_19544_().m_6385_(this, inst.m_19564_()); }
        }
    }
}
