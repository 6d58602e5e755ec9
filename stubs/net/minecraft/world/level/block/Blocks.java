// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the stand-in use, registered with
// minecraft: ids when this class loads.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;

public class Blocks {
    private static <T extends Block> T reg(String name, T b) { return BuiltInRegistries.f_256975_.add(new ResourceLocation("minecraft", name), b); }
    private static Properties p(float hardness, float resistance, SoundType sound) { return Properties.m_284310_().m_60913_(hardness, resistance).m_60918_(sound); }
    private static Properties stone() { return p(1.5f, 6f, SoundType.f_56742_).m_60999_(); }
    private static Properties plant() { return p(0f, 0f, SoundType.f_56740_).m_60910_().m_280170_().m_278166_(PushReaction.DESTROY); }
    /**
     * Every block passed here becomes a plain Block, so entries that vanilla builds from their own
     * classes act only on their properties. Gravel does not fall, fire neither spreads nor burns
     * out, and ice does not melt. The grass block does not spread, and grass, fern and dead bush
     * have no survival check on the block below. Tall grass and large fern have no upper half. The
     * wall, lantern, cauldron, moss carpet and lightning rod have no shape or connection logic of
     * their own.
     */
    private static Block simple(String name, Properties p) { return reg(name, new Block(p)); }
    private static Block copper(String name, WeatheringCopper.WeatherState age) {
        return reg(name, new WeatheringCopperFullBlock(age, p(3f, 6f, SoundType.f_56743_).m_60999_()));
    }

    /** AIR */ public static final Block f_50016_ = reg("air", new AirBlock(Properties.m_284310_().m_60996_().m_60910_().m_280170_().m_60993_()));
    /** STONE */ public static final Block f_50069_ = simple("stone", stone());
    /** ANDESITE */ public static final Block f_50334_ = simple("andesite", stone());
    /** POLISHED_ANDESITE */ public static final Block f_50387_ = simple("polished_andesite", stone());
    /** GRASS_BLOCK */ public static final Block f_50440_ = simple("grass_block", p(0.6f, 0.6f, SoundType.f_56740_));
    /** DIRT */ public static final Block f_50493_ = simple("dirt", p(0.5f, 0.5f, SoundType.f_56739_));
    /** COARSE_DIRT */ public static final Block f_50546_ = simple("coarse_dirt", p(0.5f, 0.5f, SoundType.f_56739_));
    /** PODZOL */ public static final Block f_50599_ = simple("podzol", p(0.5f, 0.5f, SoundType.f_56739_));
    /** COBBLESTONE */ public static final Block f_50652_ = simple("cobblestone", p(2f, 6f, SoundType.f_56742_).m_60999_());
    /** MOSSY_COBBLESTONE */ public static final Block f_50079_ = simple("mossy_cobblestone", p(2f, 6f, SoundType.f_56742_).m_60999_());
    /** BEDROCK */ public static final Block f_50752_ = simple("bedrock", p(-1f, 3600000f, SoundType.f_56742_).m_60993_());
    /** WATER */ public static final LiquidBlock f_49990_ = reg("water", new LiquidBlock(() -> Fluids.f_76193_, Properties.m_284310_().m_60910_().m_60978_(100f).m_280170_().m_278788_().m_60993_().m_278166_(PushReaction.DESTROY)));
    /** LAVA */ public static final LiquidBlock f_49991_ = reg("lava", new LiquidBlock(() -> Fluids.f_76195_, Properties.m_284310_().m_60910_().m_60978_(100f).m_280170_().m_278788_().m_60993_().m_60953_(s -> 15).m_278166_(PushReaction.DESTROY)));
    /** GRAVEL */ public static final Block f_49994_ = simple("gravel", p(0.6f, 0.6f, SoundType.f_56739_));
    /** OAK_LOG */ public static final Block f_49999_ = reg("oak_log", new RotatedPillarBlock(p(2f, 2f, SoundType.f_56736_)));
    /** OAK_LEAVES */ public static final Block f_50050_ = reg("oak_leaves", new LeavesBlock(p(0.2f, 0.2f, SoundType.f_56740_).m_60955_().m_60977_()));
    /** COBWEB */ public static final Block f_50033_ = simple("cobweb", p(4f, 4f, SoundType.f_56745_).m_60910_());
    /** GRASS */ public static final Block f_50034_ = simple("grass", plant());
    /** FERN */ public static final Block f_50035_ = simple("fern", plant());
    /** DEAD_BUSH */ public static final Block f_50036_ = simple("dead_bush", plant());
    /** TALL_GRASS */ public static final Block f_50359_ = simple("tall_grass", plant());
    /** LARGE_FERN */ public static final Block f_50360_ = simple("large_fern", plant());
    /** IRON_BLOCK */ public static final Block f_50075_ = simple("iron_block", p(5f, 6f, SoundType.f_56743_).m_60999_());
    /** BOOKSHELF */ public static final Block f_50078_ = simple("bookshelf", p(1.5f, 1.5f, SoundType.f_56736_));
    /** OBSIDIAN */ public static final Block f_50080_ = simple("obsidian", p(50f, 1200f, SoundType.f_56742_).m_60999_());
    /** FIRE */ public static final Block f_50083_ = simple("fire", Properties.m_284310_().m_60910_().m_60966_().m_280170_().m_60953_(s -> 15).m_60993_().m_278166_(PushReaction.DESTROY));
    /** ICE */ public static final Block f_50126_ = simple("ice", p(0.5f, 0.5f, SoundType.f_56744_).m_60911_(0.98f).m_60955_());
    /** SNOW_BLOCK */ public static final Block f_50127_ = simple("snow_block", p(0.2f, 0.2f, SoundType.f_56745_));
    /** PACKED_ICE */ public static final Block f_50354_ = simple("packed_ice", p(0.5f, 0.5f, SoundType.f_56744_).m_60911_(0.98f));
    /** BLUE_ICE */ public static final Block f_50568_ = simple("blue_ice", p(2.8f, 2.8f, SoundType.f_56744_).m_60911_(0.989f));
    /** IRON_BARS */ public static final Block f_50183_ = reg("iron_bars", new IronBarsBlock(p(5f, 6f, SoundType.f_56743_).m_60999_().m_60955_()));
    /** GLASS_PANE */ public static final Block f_50185_ = reg("glass_pane", new IronBarsBlock(p(0.3f, 0.3f, SoundType.f_56744_).m_60955_()));
    /** VINE */ public static final Block f_50191_ = reg("vine", new VineBlock(plant().m_60978_(0.2f).m_60977_()));
    /** NETHER_BRICKS */ public static final Block f_50197_ = simple("nether_bricks", p(2f, 6f, SoundType.f_56742_).m_60999_());
    /** CRACKED_NETHER_BRICKS */ public static final Block f_50713_ = simple("cracked_nether_bricks", p(2f, 6f, SoundType.f_56742_).m_60999_());
    /** STONE_BRICKS */ public static final Block f_50222_ = simple("stone_bricks", stone());
    /** MOSSY_STONE_BRICKS */ public static final Block f_50223_ = simple("mossy_stone_bricks", stone());
    /** CRACKED_STONE_BRICKS */ public static final Block f_50224_ = simple("cracked_stone_bricks", stone());
    /** CAULDRON */ public static final Block f_50256_ = simple("cauldron", p(2f, 2f, SoundType.f_56742_).m_60999_().m_60955_());
    /** END_STONE */ public static final Block f_50259_ = simple("end_stone", p(3f, 9f, SoundType.f_56742_).m_60999_());
    /** REDSTONE_BLOCK */ public static final Block f_50330_ = reg("redstone_block", new PoweredBlock(p(5f, 6f, SoundType.f_56743_).m_60999_().m_60924_((s, l, q) -> false)));
    /** SMOOTH_STONE */ public static final Block f_50470_ = simple("smooth_stone", p(2f, 6f, SoundType.f_56742_).m_60999_());
    /** YELLOW_CONCRETE */ public static final Block f_50494_ = simple("yellow_concrete", p(1.8f, 1.8f, SoundType.f_56742_).m_60999_());
    /** GRAY_CONCRETE */ public static final Block f_50497_ = simple("gray_concrete", p(1.8f, 1.8f, SoundType.f_56742_).m_60999_());
    /** LIGHT_GRAY_CONCRETE */ public static final Block f_50498_ = simple("light_gray_concrete", p(1.8f, 1.8f, SoundType.f_56742_).m_60999_());
    /** RED_CONCRETE */ public static final Block f_50504_ = simple("red_concrete", p(1.8f, 1.8f, SoundType.f_56742_).m_60999_());
    /** BLACK_CONCRETE */ public static final Block f_50505_ = simple("black_concrete", p(1.8f, 1.8f, SoundType.f_56742_).m_60999_());
    /** WHITE_CONCRETE */ public static final Block f_50542_ = simple("white_concrete", p(1.8f, 1.8f, SoundType.f_56742_).m_60999_());
    /** LANTERN */ public static final Block f_50602_ = simple("lantern", p(3.5f, 3.5f, SoundType.f_56743_).m_60953_(s -> 15).m_60955_());
    /** ANDESITE_WALL */ public static final Block f_50609_ = simple("andesite_wall", stone().m_60955_());
    /** NETHERITE_BLOCK */ public static final Block f_50721_ = simple("netherite_block", p(50f, 1200f, SoundType.f_56725_).m_60999_());
    /** CRYING_OBSIDIAN */ public static final Block f_50723_ = simple("crying_obsidian", p(50f, 1200f, SoundType.f_56742_).m_60999_().m_60953_(s -> 10));
    /** POLISHED_BLACKSTONE_BRICKS */ public static final Block f_50735_ = simple("polished_blackstone_bricks", p(1.5f, 6f, SoundType.f_56742_).m_60999_());
    /** CRACKED_POLISHED_BLACKSTONE_BRICKS */ public static final Block f_50736_ = simple("cracked_polished_blackstone_bricks", p(1.5f, 6f, SoundType.f_56742_).m_60999_());
    /** AMETHYST_CLUSTER */ public static final Block f_152492_ = reg("amethyst_cluster", new AmethystClusterBlock(7, 3, p(1.5f, 1.5f, SoundType.f_56744_).m_60955_().m_60953_(s -> 5)));
    /** TUFF */ public static final Block f_152496_ = simple("tuff", p(1.5f, 6f, SoundType.f_154677_).m_60999_());
    /** OXIDIZED_COPPER .. COPPER_BLOCK */
    public static final Block f_152501_ = copper("oxidized_copper", WeatheringCopper.WeatherState.OXIDIZED),
            f_152502_ = copper("weathered_copper", WeatheringCopper.WeatherState.WEATHERED),
            f_152503_ = copper("exposed_copper", WeatheringCopper.WeatherState.EXPOSED),
            f_152504_ = copper("copper_block", WeatheringCopper.WeatherState.UNAFFECTED);
    /** OXIDIZED_CUT_COPPER .. CUT_COPPER */
    public static final Block f_152507_ = copper("oxidized_cut_copper", WeatheringCopper.WeatherState.OXIDIZED),
            f_152508_ = copper("weathered_cut_copper", WeatheringCopper.WeatherState.WEATHERED),
            f_152509_ = copper("exposed_cut_copper", WeatheringCopper.WeatherState.EXPOSED),
            f_152510_ = copper("cut_copper", WeatheringCopper.WeatherState.UNAFFECTED);
    /** MOSS_CARPET */ public static final Block f_152543_ = simple("moss_carpet", p(0.1f, 0.1f, SoundType.f_56740_).m_60955_());
    /** MOSS_BLOCK */ public static final Block f_152544_ = simple("moss_block", p(0.1f, 0.1f, SoundType.f_56740_));
    /** POLISHED_DEEPSLATE */ public static final Block f_152555_ = simple("polished_deepslate", p(3.5f, 6f, SoundType.f_154677_).m_60999_());
    /** DEEPSLATE_TILES */ public static final Block f_152559_ = simple("deepslate_tiles", p(3.5f, 6f, SoundType.f_154677_).m_60999_());
    /** LIGHTNING_ROD */ public static final Block f_152587_ = simple("lightning_rod", p(3f, 6f, SoundType.f_56743_).m_60999_().m_60955_());
    /** DEEPSLATE_BRICKS */ public static final Block f_152589_ = simple("deepslate_bricks", p(3.5f, 6f, SoundType.f_154677_).m_60999_());
    /** CRACKED_DEEPSLATE_BRICKS */ public static final Block f_152594_ = simple("cracked_deepslate_bricks", p(3.5f, 6f, SoundType.f_154677_).m_60999_());
    /** CRACKED_DEEPSLATE_TILES */ public static final Block f_152595_ = simple("cracked_deepslate_tiles", p(3.5f, 6f, SoundType.f_154677_).m_60999_());
    /** MUD */ public static final Block f_220864_ = simple("mud", p(0.5f, 0.5f, SoundType.f_222470_));
    /** CHEST */ public static final Block CHEST = reg("chest", new ChestBlock(p(2.5f, 2.5f, SoundType.f_56736_)));

    static {
        // Vanilla keeps this weathering chain inside WeatheringCopper as a fixed lookup, but here
        // Blocks fills it while it loads. The chain runs copper_block to exposed to weathered to
        // oxidized, the same for cut copper, with no entry after either oxidized form.
        WeatheringCopper.NEXT.put(f_152504_, f_152503_); WeatheringCopper.NEXT.put(f_152503_, f_152502_); WeatheringCopper.NEXT.put(f_152502_, f_152501_);
        WeatheringCopper.NEXT.put(f_152510_, f_152509_); WeatheringCopper.NEXT.put(f_152509_, f_152508_); WeatheringCopper.NEXT.put(f_152508_, f_152507_);
    }
}
