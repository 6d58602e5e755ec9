// Stand-in for Minecraft's chest block entity: it keeps a loot table and seed until opened (loot is
// not rolled here).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity {
    public static final BlockEntityType<ChestBlockEntity> TYPE = BuiltInRegistries.f_257049_.add(
            new ResourceLocation("minecraft", "chest"), BlockEntityType.Builder.m_155273_(ChestBlockEntity::new, Blocks.CHEST).m_58966_(null));
    private String lootTable = "";
    private long lootSeed;

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }

    public String lootTable() { return lootTable; }

    /**
     * Only the loot table and seed are read here. Minecraft's chest also loads its item list
     * whenever the tag names no loot table.
     */
    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        lootTable = tag.m_128461_("LootTable");
        lootSeed = tag.m_128454_("LootTableSeed");
    }

    @Override protected void m_183515_(CompoundTag tag) {
        if (lootTable.isEmpty()) return;
        tag.m_128359_("LootTable", lootTable);
        tag.m_128356_("LootTableSeed", lootSeed);
    }
}
