// Stand-in for Minecraft's Entity: something in a level with a position, motion, id, fire and persistent data; ticks.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);
        private final boolean destroy;
        RemovalReason(boolean destroy) { this.destroy = destroy; }
        /** shouldDestroy */
        public boolean m_146965_() { return destroy; }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.incrementAndGet();
    protected UUID f_19820_ = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    protected final RandomSource f_19796_;
    /** tickCount */
    public int f_19797_;
    /** hurtMarked: motion changed and must be sent to clients */
    public boolean f_19864_;
    /** onGround */
    protected boolean f_19861_;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    protected float width = 0.6f, height = 1.8f;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19796_ = RandomSource.m_216327_();
        if (type != null) { width = type.width(); height = type.height(); }
    }

    // ── identity ──
    /** getType */
    public EntityType<?> m_6095_() { return type; }
    /** getId */
    public int m_19879_() { return id; }
    /** setId */
    public void m_20234_(int id) { this.id = id; }
    /** getUUID */
    public UUID m_20148_() { return f_19820_; }
    /** setUUID */
    public void m_20084_(UUID uuid) { this.f_19820_ = uuid; }
    /** getStringUUID */
    public String m_20149_() { return f_19820_.toString(); }
    /** getName */
    public Component m_7755_() { return Component.m_237115_(type == null ? "entity.unknown" : type.m_20675_()); }
    /** getDisplayName */
    public Component m_5446_() { return m_7755_(); }
    /** getRandom */
    public RandomSource m_217043_() { return f_19796_; }

    // ── level ──
    /** level() */
    public Level m_9236_() { return level; }
    /** setLevel */
    public void m_284535_(Level level) { this.level = level; }

    // ── position and motion ──
    /** getX */
    public double m_20185_() { return x; }
    /** getY */
    public double m_20186_() { return y; }
    /** getZ */
    public double m_20189_() { return z; }
    /** getEyeY */
    public double m_20188_() { return y + m_20192_(); }
    /** getEyeHeight */
    public float m_20192_() { return height * 0.85f; }
    /** getBbWidth */
    public float m_20205_() { return width; }
    /** getBbHeight */
    public float m_20206_() { return height; }
    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    /** getOnPos: the block under the entity */
    public BlockPos m_20097_() { return BlockPos.m_274561_(x, y - 0.2, z); }
    /** getBlockX */
    public int m_146903_() { return (int) Math.floor(x); }
    /** getBlockY */
    public int m_146904_() { return (int) Math.floor(y); }
    /** getBlockZ */
    public int m_146907_() { return (int) Math.floor(z); }
    /** setPos */
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    /** setPos(Vec3) */
    public void m_146884_(Vec3 v) { m_6034_(v.f_82479_, v.f_82480_, v.f_82481_); }
    /** moveTo */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { m_6034_(x, y, z); this.yRot = yRot; this.xRot = xRot; }
    /** moveTo(x, y, z) */
    public void m_6027_(double x, double y, double z) { m_6034_(x, y, z); }
    /** moveTo(BlockPos, yRot, xRot): onto the bottom centre of the block */
    public void m_20035_(BlockPos p, float yRot, float xRot) { m_7678_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5, yRot, xRot); }
    /** teleportTo */
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    /** getYRot */
    public float m_146908_() { return yRot; }
    /** setYRot */
    public void m_146922_(float r) { yRot = r; }
    /** getXRot */
    public float m_146909_() { return xRot; }
    /** setXRot */
    public void m_146926_(float r) { xRot = r; }
    /** getLookAngle */
    public Vec3 m_20154_() {
        double p = Math.toRadians(xRot), yw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yw) * Math.cos(p), -Math.sin(p), Math.cos(yw) * Math.cos(p));
    }
    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }
    /** setDeltaMovement */
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    /** setDeltaMovement(x, y, z) */
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    /** push */
    public void m_5997_(double x, double y, double z) { deltaMovement = deltaMovement.m_82520_(x, y, z); f_19864_ = true; }
    /** onGround */
    public boolean m_20096_() { return f_19861_; }
    /** isNoGravity */
    public boolean m_20068_() { return noGravity; }
    /** setNoGravity */
    public void m_20242_(boolean b) { noGravity = b; }
    /** getBoundingBox */
    public AABB m_20191_() { double h = width / 2; return new AABB(x - h, y, z - h, x + h, y + height, z + h); }
    /** distanceToSqr(x, y, z) */
    public double m_20275_(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }
    /** distanceToSqr(Vec3) */
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }
    /** distanceToSqr(Entity) */
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    /** distanceTo(Entity) */
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    /** isInWater: the block at the entity's feet holds water */
    public boolean m_20069_() {
        // Only the block at the feet counts here; the game instead tracks whether the bounding box
        // touches water as the entity moves.
        return level != null && level.m_6425_(m_20183_()).m_205070_(net.minecraft.tags.FluidTags.f_13131_);
    }

    /** Stand-in: moves by the delta movement with gravity, stopping on the first non-air block below. */
    protected void moveWithGravity(double gravity, double drag) {
        if (!noGravity) deltaMovement = deltaMovement.m_82520_(0, -gravity, 0);
        double nx = x + deltaMovement.f_82479_, ny = y + deltaMovement.f_82480_, nz = z + deltaMovement.f_82481_;
        f_19861_ = false;
        // Only a fall onto a block is handled: there is no horizontal or upward collision as in
        // the game's move, so the entity passes through walls and ceilings.
        if (level != null && deltaMovement.f_82480_ < 0) {
            BlockPos below = BlockPos.m_274561_(nx, ny, nz);
            if (!level.m_8055_(below).m_60795_()) {
                ny = below.m_123342_() + 1.0;
                deltaMovement = new Vec3(deltaMovement.f_82479_ * 0.5, 0, deltaMovement.f_82481_ * 0.5);
                f_19861_ = true;
            }
        }
        m_6034_(nx, ny, nz);
        deltaMovement = deltaMovement.m_82490_(drag);
    }

    /** getDirection: horizontal facing from the yaw */
    public net.minecraft.core.Direction m_6350_() { return net.minecraft.core.Direction.m_122364_(yRot); }
    /** isShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }
    /** setShiftKeyDown */
    public void m_20260_(boolean b) { shiftKeyDown = b; }
    /** isCrouching */
    public boolean m_6047_() { return shiftKeyDown; }

    /** playSound: heard by everyone near this entity (the level records it) */
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
        // Always uses the neutral source and ignores silence, while the game uses the entity's own
        // sound source and plays nothing for a silent entity.
        if (level != null) level.m_6263_(null, x, y, z, sound, net.minecraft.sounds.SoundSource.NEUTRAL, volume, pitch);
    }
    /** sendSystemMessage: plain entities ignore messages */
    public void m_213846_(Component message) { }

    // ── fire ──
    /** setSecondsOnFire */
    public void m_20254_(int seconds) { int t = seconds * 20; if (remainingFireTicks < t) remainingFireTicks = t; }
    /** setRemainingFireTicks */
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }
    /** getRemainingFireTicks */
    public int m_20094_() { return remainingFireTicks; }
    /** clearFire */
    public void m_20095_() { remainingFireTicks = 0; }
    /** isOnFire */
    public boolean m_6060_() { return remainingFireTicks > 0; }
    /** fireImmune */
    public boolean m_5825_() { return type != null && type.fireImmune(); }

    // ── damage and removal ──
    /** hurt: plain entities are destroyed by any damage. */
    public boolean m_6469_(DamageSource source, float amount) { if (m_6673_(source)) return false; m_6074_(); return true; }
    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource source) { return false; }
    /** kill */
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }
    /** discard */
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    /** remove */
    public void m_142687_(RemovalReason reason) { if (removalReason == null) removalReason = reason; }
    /** isRemoved */
    public boolean m_213877_() { return removalReason != null; }
    /** getRemovalReason */
    public RemovalReason m_146911_() { return removalReason; }
    /** isAlive */
    public boolean m_6084_() { return removalReason == null; }
    /** isSpectator */
    public boolean m_5833_() { return false; }

    // ── ticking ──
    /** tick */
    public void m_8119_() { m_6075_(); }
    /** baseTick: counts ticks and burns. */
    public void m_6075_() {
        f_19797_++;
        if (level != null && !m_213877_()) checkInsideBlocks();
        // Water never puts out the fire here, as it does in the game.
        if (remainingFireTicks > 0) {
            if (m_5825_()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            else {
                if (remainingFireTicks % 20 == 0 && level != null && !level.f_46443_) burnTick();
                remainingFireTicks--;
            }
        }
        // The floor is fixed at -128 here and the entity is killed; the game uses the level's
        // bottom minus 64 and discards a plain entity, while living ones take damage instead.
        if (y < -128) m_6074_();
    }
    /** Stand-in (the game does this as an entity moves): each block its box overlaps is told it is inside. */
    protected void checkInsideBlocks() {
        AABB b = m_20191_();
        BlockPos from = BlockPos.m_274561_(b.f_82288_ + 1e-7, b.f_82289_ + 1e-7, b.f_82290_ + 1e-7);
        BlockPos to = BlockPos.m_274561_(b.f_82291_ - 1e-7, b.f_82292_ - 1e-7, b.f_82293_ - 1e-7);
        for (BlockPos p : BlockPos.m_121940_(from, to)) {
            if (m_213877_()) return;
            net.minecraft.world.level.block.state.BlockState s = level.m_8055_(p);
            s.m_60734_().m_7892_(s, level, p.m_7949_(), this);
        }
    }
    /** Stand-in: what a burning tick does (living entities take fire damage). */
    protected void burnTick() { }

    // ── persistent data and saving ──
    /** Forge: data kept with the entity across saves (and across death for players, by the mod). */
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Saves far fewer keys than the game's entity, with no air, fall distance, on-ground flag
        // or tags.
        ListTag pos = new ListTag();
        pos.add(DoubleTag.m_128500_(x)); pos.add(DoubleTag.m_128500_(y)); pos.add(DoubleTag.m_128500_(z));
        tag.m_128365_("Pos", pos);
        ListTag motion = new ListTag();
        motion.add(DoubleTag.m_128500_(deltaMovement.f_82479_)); motion.add(DoubleTag.m_128500_(deltaMovement.f_82480_)); motion.add(DoubleTag.m_128500_(deltaMovement.f_82481_));
        tag.m_128365_("Motion", motion);
        // Rotation is saved as two named floats here, while the game stores one Rotation list, so
        // these tags do not match the game's format.
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", f_19820_);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }
    /** saveAsPassenger-like: with the type id, for storing in a level. */
    public boolean m_20086_(CompoundTag tag) {
        if (type == null || m_213877_()) return false;
        tag.m_128359_("id", type.idString());
        m_20240_(tag);
        return true;
    }
    /** load */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        ListTag motion = tag.m_128437_("Motion", 6);
        if (motion.size() == 3) m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        yRot = tag.m_128457_("YRot");
        xRot = tag.m_128457_("XRot");
        remainingFireTicks = tag.m_128448_("Fire");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }
    /** addAdditionalSaveData */
    protected void m_7380_(CompoundTag tag) { }
    /** readAdditionalSaveData */
    protected void m_7378_(CompoundTag tag) { }

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + m_7755_().getString() + " id=" + id + String.format(" at %.2f, %.2f, %.2f]", x, y, z);
    }
}
