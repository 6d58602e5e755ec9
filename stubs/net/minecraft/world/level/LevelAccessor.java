// Stand-in for Minecraft's LevelAccessor: a readable and writable world view with ticks, sounds and entities.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public interface LevelAccessor extends LevelReader {
    /** setBlock */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
    /** removeBlock */
    boolean m_7471_(BlockPos pos, boolean moving);
    /** destroyBlock(pos, drop, entity, limit) */
    boolean m_7740_(BlockPos pos, boolean drop, Entity entity, int limit);
    /** destroyBlock(pos, drop) */
    default boolean m_46961_(BlockPos pos, boolean drop) { return m_7740_(pos, drop, null, 512); }
    /** destroyBlock(pos, drop, entity) */
    default boolean m_46953_(BlockPos pos, boolean drop, Entity entity) { return m_7740_(pos, drop, entity, 512); }
    /** scheduleTick(pos, block, delay) */
    void m_186460_(BlockPos pos, Block block, int delay);
    /** playSound(except, pos, sound, source, volume, pitch) */
    void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    /** addParticle */
    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);
    /** levelEvent(player, type, pos, data) */
    void m_5898_(Player player, int type, BlockPos pos, int data);
    /** levelEvent(type, pos, data) */
    default void m_46796_(int type, BlockPos pos, int data) { m_5898_(null, type, pos, data); }
    /** getServer */
    MinecraftServer m_7654_();
    /** getRandom */
    RandomSource m_213780_();
    /** addFreshEntity */
    boolean m_7967_(Entity entity);
    /** getEntitiesOfClass(class, box, filter) */
    <T extends Entity> List<T> m_6443_(Class<T> clazz, AABB box, Predicate<? super T> filter);
    /** getEntitiesOfClass(class, box) */
    default <T extends Entity> List<T> m_45976_(Class<T> clazz, AABB box) { return m_6443_(clazz, box, e -> true); }
    /** getEntities(except, box, filter) */
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter);
    /** players */
    List<? extends Player> m_6907_();
}
