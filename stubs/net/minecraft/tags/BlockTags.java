// Stand-in for Minecraft's BlockTags: the vanilla block tags the mod reads, with their members
// listed in code (no vanilla data files here), plus create() for other tags read from data files.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Members are fixed in code when the class loads, unlike Minecraft, whose block tags stay empty
 * until data packs load and bind them.
 */
public final class BlockTags {
    private BlockTags() {}

    /** WOOL */
    public static final TagKey<Block> f_13089_ = TagKey.builtin(Registries.BLOCK, "wool",
            "white_wool", "orange_wool", "magenta_wool", "light_blue_wool", "yellow_wool", "lime_wool", "pink_wool", "gray_wool", "light_gray_wool", "cyan_wool", "purple_wool", "blue_wool", "brown_wool", "green_wool", "red_wool", "black_wool");
    /** PLANKS */
    public static final TagKey<Block> f_13090_ = TagKey.builtin(Registries.BLOCK, "planks",
            "oak_planks", "spruce_planks", "birch_planks", "jungle_planks", "acacia_planks", "dark_oak_planks", "mangrove_planks", "cherry_planks", "bamboo_planks", "crimson_planks", "warped_planks");
    /** WOODEN_STAIRS */
    public static final TagKey<Block> f_13096_ = TagKey.builtin(Registries.BLOCK, "wooden_stairs",
            "oak_stairs", "spruce_stairs", "birch_stairs", "jungle_stairs", "acacia_stairs", "dark_oak_stairs", "mangrove_stairs", "cherry_stairs", "bamboo_stairs", "crimson_stairs", "warped_stairs", "bamboo_mosaic_stairs");
    /** WOODEN_SLABS */
    public static final TagKey<Block> f_13097_ = TagKey.builtin(Registries.BLOCK, "wooden_slabs",
            "oak_slab", "spruce_slab", "birch_slab", "jungle_slab", "acacia_slab", "dark_oak_slab", "mangrove_slab", "cherry_slab", "bamboo_slab", "crimson_slab", "warped_slab", "bamboo_mosaic_slab");
    /** LOGS */
    public static final TagKey<Block> f_13106_ = TagKey.builtin(Registries.BLOCK, "logs",
            "oak_log", "oak_wood", "stripped_oak_log", "stripped_oak_wood", "spruce_log", "spruce_wood", "stripped_spruce_log", "stripped_spruce_wood", "birch_log", "birch_wood", "stripped_birch_log", "stripped_birch_wood", "jungle_log", "jungle_wood", "stripped_jungle_log", "stripped_jungle_wood", "acacia_log", "acacia_wood", "stripped_acacia_log", "stripped_acacia_wood", "dark_oak_log", "dark_oak_wood", "stripped_dark_oak_log", "stripped_dark_oak_wood", "mangrove_log", "mangrove_wood", "stripped_mangrove_log", "stripped_mangrove_wood", "cherry_log", "cherry_wood", "stripped_cherry_log", "stripped_cherry_wood", "crimson_stem", "warped_stem", "crimson_hyphae", "warped_hyphae", "stripped_crimson_stem", "stripped_warped_stem", "stripped_crimson_hyphae", "stripped_warped_hyphae");
    /** LEAVES */
    public static final TagKey<Block> f_13035_ = TagKey.builtin(Registries.BLOCK, "leaves",
            "oak_leaves", "spruce_leaves", "birch_leaves", "jungle_leaves", "acacia_leaves", "dark_oak_leaves", "mangrove_leaves", "cherry_leaves", "azalea_leaves", "flowering_azalea_leaves");
    /** FLOWERS */
    public static final TagKey<Block> f_13041_ = TagKey.builtin(Registries.BLOCK, "flowers",
            "dandelion", "poppy", "blue_orchid", "allium", "azure_bluet", "red_tulip", "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy", "cornflower", "lily_of_the_valley", "wither_rose", "torchflower", "sunflower", "lilac", "rose_bush", "peony", "pitcher_plant", "pink_petals", "flowering_azalea", "flowering_azalea_leaves", "cherry_leaves", "mangrove_propagule", "spore_blossom");
    /** SAPLINGS */
    public static final TagKey<Block> f_13104_ = TagKey.builtin(Registries.BLOCK, "saplings",
            "oak_sapling", "spruce_sapling", "birch_sapling", "jungle_sapling", "acacia_sapling", "dark_oak_sapling", "cherry_sapling", "mangrove_propagule", "azalea", "flowering_azalea");
    /** CROPS */
    public static final TagKey<Block> f_13073_ = TagKey.builtin(Registries.BLOCK, "crops",
            "wheat", "carrots", "potatoes", "beetroots", "melon_stem", "pumpkin_stem", "torchflower_crop", "pitcher_crop");
    /** REPLACEABLE_BY_TREES */
    public static final TagKey<Block> f_278411_ = TagKey.builtin(Registries.BLOCK, "replaceable_by_trees",
            "#minecraft:leaves", "grass", "fern", "dead_bush", "vine", "glow_lichen", "sunflower", "lilac", "rose_bush", "peony", "tall_grass", "large_fern", "hanging_roots", "pitcher_plant", "water", "seagrass", "tall_seagrass", "warped_roots", "nether_sprouts", "crimson_roots");
    /** SNOW */
    public static final TagKey<Block> f_144279_ = TagKey.builtin(Registries.BLOCK, "snow",
            "snow", "snow_block", "powder_snow");
    /** IMPERMEABLE */
    public static final TagKey<Block> f_13049_ = TagKey.builtin(Registries.BLOCK, "impermeable",
            "glass", "tinted_glass", "white_stained_glass", "orange_stained_glass", "magenta_stained_glass", "light_blue_stained_glass", "yellow_stained_glass", "lime_stained_glass", "pink_stained_glass", "gray_stained_glass", "light_gray_stained_glass", "cyan_stained_glass", "purple_stained_glass", "blue_stained_glass", "brown_stained_glass", "green_stained_glass", "red_stained_glass", "black_stained_glass");
    /** ANVIL */
    public static final TagKey<Block> f_13033_ = TagKey.builtin(Registries.BLOCK, "anvil",
            "anvil", "chipped_anvil", "damaged_anvil");
    /** DIRT */
    public static final TagKey<Block> f_144274_ = TagKey.builtin(Registries.BLOCK, "dirt",
            "dirt", "grass_block", "podzol", "coarse_dirt", "mycelium", "rooted_dirt", "moss_block", "mud", "muddy_mangrove_roots");
    /** BASE_STONE_OVERWORLD */
    public static final TagKey<Block> f_13061_ = TagKey.builtin(Registries.BLOCK, "base_stone_overworld",
            "stone", "granite", "diorite", "andesite", "tuff", "deepslate");
    /** SAND */
    public static final TagKey<Block> f_13029_ = TagKey.builtin(Registries.BLOCK, "sand",
            "sand", "red_sand", "suspicious_sand");
    /** STONE_ORE_REPLACEABLES */
    public static final TagKey<Block> f_144266_ = TagKey.builtin(Registries.BLOCK, "stone_ore_replaceables",
            "stone", "granite", "diorite", "andesite");
    /** DEEPSLATE_ORE_REPLACEABLES */
    public static final TagKey<Block> f_144267_ = TagKey.builtin(Registries.BLOCK, "deepslate_ore_replaceables",
            "deepslate", "tuff");

    public static TagKey<Block> create(ResourceLocation id) { return TagKey.m_203882_(Registries.BLOCK, id); }
}
