// Stand-in for Minecraft's FallingBlockEntity: a block lifted out of the level that moves with its motion and
// gravity and is set down again where it lands (or dropped as an item when it cannot be placed).
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_50069_.m_49966_();
    /** time: ticks in the air */
    public int f_31942_;
    /** dropItem: whether it becomes an item when it cannot land */
    public boolean f_31943_ = true;
    /** blockData */
    public CompoundTag f_31944_;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }

    /** fall: takes the block out of the level at pos and adds the falling entity there */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(EntityType.f_20450_, level);
        e.blockState = state;
        e.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        e.m_20334_(0, 0, 0);
        level.m_7731_(pos, state.m_60819_().m_76188_(), 3);
        level.m_7967_(e);
        return e;
    }

    /** getBlockState */
    public BlockState m_31980_() { return blockState; }

    @Override public void m_8119_() {
        if (blockState.m_60795_()) { m_146870_(); return; }
        super.m_8119_();
        f_31942_++;
        moveWithGravity(0.04, 0.98);
        Level level = m_9236_();
        if (level.f_46443_) return;
        BlockPos at = m_20183_();
        if (m_20096_()) {
            if (level.m_8055_(at).m_60795_() || level.m_8055_(at).m_60819_().m_76170_() && !level.m_8055_(at).m_60819_().m_76178_()) {
                level.m_7731_(at, blockState, 3);
            } else if (f_31943_) {
                level.m_7967_(new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), new ItemStack(blockState.m_60734_())));
            }
            m_146870_();
        } else if (f_31942_ > 600 || m_20186_() < level.m_141937_() - 64) {
            if (f_31943_ && f_31942_ > 600) level.m_7967_(new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), new ItemStack(blockState.m_60734_())));
            m_146870_();
        }
    }

    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Time", f_31942_);
        tag.m_128379_("DropItem", f_31943_);
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7981_(blockState.m_60734_());
        tag.m_128359_("Block", String.valueOf(id));
    }
    @Override protected void m_7378_(CompoundTag tag) {
        f_31942_ = tag.m_128451_("Time");
        f_31943_ = tag.m_128471_("DropItem");
        var b = net.minecraft.core.registries.BuiltInRegistries.f_256975_.m_7745_(new net.minecraft.resources.ResourceLocation(tag.m_128461_("Block")));
        if (b != null) blockState = b.m_49966_();
    }
}
