// Stand-in for Minecraft's EntityType: a kind of entity with its factory, size and id; creates and spawns entities.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** create */
        T m_20721_(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width, height;
    private final boolean fireImmune;
    private String id;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune) {
        this.factory = factory; this.category = category; this.width = width; this.height = height; this.fireImmune = fireImmune;
    }

    /** PLAYER (players are not made by the type's factory) */
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ = reg("player", new EntityType<>((t, l) -> null, MobCategory.MISC, 0.6f, 1.8f, false));
    /** ITEM */
    public static final EntityType<ItemEntity> f_20461_ = reg("item", new EntityType<>(ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f, false));
    /** FALLING_BLOCK */
    public static final EntityType<FallingBlockEntity> f_20450_ = reg("falling_block", new EntityType<>(FallingBlockEntity::new, MobCategory.MISC, 0.98f, 0.98f, false));
    /** LIGHTNING_BOLT */
    public static final EntityType<LightningBolt> f_20465_ = reg("lightning_bolt", new EntityType<>(LightningBolt::new, MobCategory.MISC, 0f, 0f, true));
    /** AREA_EFFECT_CLOUD */
    public static final EntityType<AreaEffectCloud> f_20476_ = reg("area_effect_cloud", new EntityType<>(AreaEffectCloud::new, MobCategory.MISC, 6f, 0.5f, true));
    // The three hostile kinds the mod spawns from a rift; here plain mobs with their own ids.
    public static final EntityType<Mob> f_20567_ = reg("mob_20567", new EntityType<>(Mob::new, MobCategory.MONSTER, 0.4f, 0.3f, false));
    public static final EntityType<Mob> f_20566_ = reg("mob_20566", new EntityType<>(Mob::new, MobCategory.MONSTER, 0.6f, 1.95f, false));
    public static final EntityType<Mob> f_20491_ = reg("mob_20491", new EntityType<>(Mob::new, MobCategory.MONSTER, 0.6f, 2.9f, false));

    private static <T extends Entity> EntityType<T> reg(String name, EntityType<T> type) {
        type.id = "minecraft:" + name;
        return BuiltInRegistries.ENTITY_TYPE.add(new ResourceLocation("minecraft", name), type);
    }

    /** create: a new entity of this type in the level (not yet added) */
    public T m_20615_(Level level) { return factory.m_20721_(this, level); }

    /** spawn: creates the entity on top of pos and adds it to the level; null if it could not be made or added. */
    public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        T e = m_20615_(level);
        if (e == null) return null;
        e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360f, 0f);
        return level.m_7967_(e) ? e : null;
    }

    /** Stand-in: rebuilds a saved entity (tag from Entity.m_20086_) in the level; null for unknown or factory-less types. */
    public static Entity loadEntity(CompoundTag tag, Level level) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.m_6612_(new ResourceLocation(tag.m_128461_("id"))).orElse(null);
        if (type == null) return null;
        Entity e = type.m_20615_(level);
        if (e != null) e.m_20258_(tag);
        return e;
    }

    /** getCategory */
    public MobCategory m_20674_() { return category; }
    /** getDescriptionId */
    public String m_20675_() { return "entity." + idString().replace(':', '.'); }
    /** getWidth */
    public float m_20678_() { return width; }
    /** getHeight */
    public float m_20679_() { return height; }
    public float width() { return width; }
    public float height() { return height; }
    public boolean fireImmune() { return fireImmune; }
    /** Stand-in: the registry id as text. */
    public String idString() {
        if (id != null) return id;
        ResourceLocation rl = BuiltInRegistries.ENTITY_TYPE.idOf(this);
        return rl == null ? "unregistered" : rl.toString();
    }
    @Override public String toString() { return idString(); }
}
