// Stand-in for Minecraft's Items: the vanilla items the mod names, plus a block item for every vanilla block
// registered so far, all under minecraft: ids.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluids;

public final class Items {
    private Items() {}

    /** AIR */
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    /** BUCKET */
    public static final Item f_42446_ = reg("bucket", new BucketItem(Fluids.f_76191_, new Item.Properties().m_41487_(16)));
    /** WATER_BUCKET */
    public static final Item f_42447_ = reg("water_bucket", new BucketItem(Fluids.f_76193_, new Item.Properties().m_41495_(f_42446_).m_41487_(1)));
    /** LEATHER */
    public static final Item f_42454_ = reg("leather", new Item(new Item.Properties()));
    /** GLASS_BOTTLE */
    public static final Item f_42590_ = reg("glass_bottle", new Item(new Item.Properties()));

    static {
        // Every vanilla block the stand-in has gets its block item (same id), as in the game.
        try { Class.forName("net.minecraft.world.level.block.Blocks"); } catch (ClassNotFoundException ignored) { }
        for (Block b : BuiltInRegistries.f_256975_) {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(b);
            if (id == null || !"minecraft".equals(id.m_135827_()) || "air".equals(id.m_135815_())) continue;
            if (Item.f_41373_.containsKey(b) || BuiltInRegistries.f_257033_.m_7804_(id)) continue;
            BlockItem bi = new BlockItem(b, new Item.Properties());
            bi.m_6192_(Item.f_41373_, bi);
            BuiltInRegistries.f_257033_.add(id, bi);
        }
    }

    private static Item reg(String name, Item item) {
        if (item instanceof BlockItem bi) bi.m_6192_(Item.f_41373_, item);
        return BuiltInRegistries.f_257033_.add(new ResourceLocation("minecraft", name), item);
    }
}
