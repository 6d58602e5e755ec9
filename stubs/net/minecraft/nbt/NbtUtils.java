// Stand-in for Minecraft's NbtUtils: positions and block states to and from NBT.
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {}

    /** writeBlockPos */
    public static CompoundTag m_129224_(BlockPos pos) {
        CompoundTag t = new CompoundTag();
        t.m_128405_("X", pos.m_123341_()); t.m_128405_("Y", pos.m_123342_()); t.m_128405_("Z", pos.m_123343_());
        return t;
    }
    /** readBlockPos */
    public static BlockPos m_129239_(CompoundTag t) { return new BlockPos(t.m_128451_("X"), t.m_128451_("Y"), t.m_128451_("Z")); }

    /** writeBlockState: {Name, Properties} */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Name", String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_())));
        if (!state.m_61148_().isEmpty()) {
            CompoundTag p = new CompoundTag();
            state.m_61148_().forEach((k, v) -> p.m_128359_(k.m_61708_(), name(k, v)));
            t.m_128365_("Properties", p);
        }
        return t;
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property p, Comparable v) { return p.m_6940_(v); }

    /** Stand-in for readBlockState: unknown blocks read as air, unknown values keep the default. */
    public static BlockState readBlockState(CompoundTag t) {
        // Resolves the name in the built-in block registry, whereas Minecraft's readBlockState
        // takes a block lookup as its first argument and resolves the name there.
        Block b = BuiltInRegistries.f_256975_.m_7745_(ResourceLocation.m_135820_(t.m_128461_("Name")));
        if (b == null) b = net.minecraft.world.level.block.Blocks.f_50016_;
        BlockState s = b.m_49966_();
        CompoundTag p = t.m_128469_("Properties");
        for (String k : p.m_128431_()) {
            Property<?> prop = b.m_49965_().m_61081_(k);
            if (prop != null) s = set(s, prop, p.m_128461_(k));
        }
        return s;
    }
    private static <T extends Comparable<T>> BlockState set(BlockState s, Property<T> p, String v) {
        return p.m_6215_(v).map(x -> s.m_61124_(p, x)).orElse(s);
    }
}
