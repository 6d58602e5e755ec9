/*
 * Declares the mod's items as static RegistryObject fields, all registered through the single
 * ITEMS deferred register, so no Item is built when the class loads; each supplier runs only when
 * Forge fires item registration. Helper methods build the suppliers for repeated shapes: plain
 * items, hazmat and lead armor, fluid buckets, block items and banner patterns. Block and fluid
 * lookups happen inside those suppliers, so they rely on those registries already being filled by
 * then. Static fields initialise in textual order, so where the register and the bucket list are
 * declared matters.
 */
package com.example.goingnuclear.registry;

import com.example.goingnuclear.item.DosimeterItem;
import com.example.goingnuclear.item.FluidBucketItem;
import com.example.goingnuclear.item.GeigerCounterItem;
import com.example.goingnuclear.item.HazmatArmorItem;
import com.example.goingnuclear.item.PurificationCoreItem;
import com.example.goingnuclear.item.RadiationMapItem;
import com.example.goingnuclear.item.RadioactiveBlockItem;
import com.example.goingnuclear.item.RadioactiveItem;
import com.example.goingnuclear.item.ReactorCreatorItem;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BannerPatternItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SmithingTemplateItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * Each name passed here becomes goingnuclear:<name>, so names must be unique across the class.
     * This field must stay first, because every later static initialiser calls ITEMS.register and
     * would find it still null.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "goingnuclear");

    /**
     * Both the Properties and the Item are created inside the supplier, so each call gets its own
     * fresh default properties at registration time.
     */
    private static RegistryObject<Item> simpleItem(String name) {
        return ITEMS.register(name, () -> new Item(new Item.Properties()));
    }

    /**
     * Here the caller builds the Properties object when the field initialises. The supplier
     * captures it, so the item receives that same instance when registration runs.
     */
    private static RegistryObject<Item> simpleItem(String name, Item.Properties p) {
        return ITEMS.register(name, () -> new Item(p));
    }

    // ─── Raw materials ───
    public static final RegistryObject<Item> RAW_URANIUM =
            ITEMS.register("raw_uranium", () -> new RadioactiveItem(new Item.Properties()));

    /**
     * Like RAW_URANIUM and YELLOWCAKE, this is built as a RadioactiveItem rather than a plain
     * Item, and has default properties.
     */
    public static final RegistryObject<Item> CRUSHED_URANIUM_ORE =
            ITEMS.register("crushed_uranium_ore", () -> new RadioactiveItem(new Item.Properties()));

    // Intermediate item of a Create sequenced assembly.
    public static final RegistryObject<Item> INCOMPLETE_YELLOWCAKE =
            ITEMS.register("incomplete_yellowcake",
                    () -> new SequencedAssemblyItem(new Item.Properties()));

    public static final RegistryObject<Item> YELLOWCAKE =
            ITEMS.register("yellowcake", () -> new RadioactiveItem(new Item.Properties()));
    /**
     * Both bottles go through the two-argument simpleItem, so they are plain Items, not
     * RadioactiveItem. They get the property chain shown here, with 16 and Items.f_42590_ as
     * arguments.
     */
    public static final RegistryObject<Item> URANYL_NITRATE_BOTTLE =
            simpleItem("uranyl_nitrate_bottle", new Item.Properties().m_41487_(16).m_41495_(Items.f_42590_));
    public static final RegistryObject<Item> ENRICHED_URANYL_NITRATE_BOTTLE =
            simpleItem("enriched_uranyl_nitrate_bottle", new Item.Properties().m_41487_(16).m_41495_(Items.f_42590_));
    public static final RegistryObject<Item> GRAPHITE = simpleItem("graphite");
    public static final RegistryObject<Item> RAW_LEAD = simpleItem("raw_lead");
    public static final RegistryObject<Item> LEAD_INGOT = simpleItem("lead_ingot");

    // ─── Tools/equipment ───
    public static final RegistryObject<Item> REACTOR_CREATOR =
            ITEMS.register("reactor_creator", () -> new ReactorCreatorItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> GEIGER_COUNTER =
            ITEMS.register("geiger_counter", () -> new GeigerCounterItem(new Item.Properties()));

    /**
     * Registered as radiation_scanner but constructed as RadiationMapItem, with 1 passed to the
     * same properties method that REACTOR_CREATOR uses.
     */
    public static final RegistryObject<Item> RADIATION_SCANNER =
            ITEMS.register("radiation_scanner",
                    () -> new RadiationMapItem(new Item.Properties().m_41487_(1)));

    /**
     * 8 goes to the same properties method that suit() feeds its computed durability into, and the
     * item is marked Rarity.EPIC.
     */
    public static final RegistryObject<Item> PURIFICATION_CORE =
            ITEMS.register("purification_core", () -> new PurificationCoreItem(
                    new Item.Properties().m_41503_(8).m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> DOSIMETER =
            ITEMS.register("dosimeter", () -> new DosimeterItem(new Item.Properties()));

    // ─── Armor ───
    // Durability is a per-slot base value multiplied by the given factor.
    private static RegistryObject<ArmorItem> suit(String name, HazmatArmorItem.Suit suit,
                                                  ArmorItem.Type type, int durabilityFactor) {
        // Any Suit other than HAZMAT gets the lead-lined material. Durability is the array entry
        // chosen by the type-derived index, times durabilityFactor. For example, index 1 selects
        // 15, giving 15 × 18 = 270 for a hazmat piece and 15 × 30 = 450 for a lead piece.
        return ITEMS.register(name, () -> new HazmatArmorItem(suit,
                suit == HazmatArmorItem.Suit.HAZMAT ? ModArmorMaterials.hazmat() : ModArmorMaterials.leadLined(),
                type, new Item.Properties()
                        .m_41503_((new int[]{13, 15, 16, 11})[type.m_266308_().m_20749_()] * durabilityFactor)));
    }

    /**
     * With factor 18, the four array entries give 234, 270, 288 and 198, in whatever slot order
     * the index yields.
     */
    public static final RegistryObject<ArmorItem> HAZMAT_HELMET =
            suit("hazmat_helmet", HazmatArmorItem.Suit.HAZMAT, ArmorItem.Type.HELMET, 18);
    public static final RegistryObject<ArmorItem> HAZMAT_CHESTPLATE =
            suit("hazmat_chestplate", HazmatArmorItem.Suit.HAZMAT, ArmorItem.Type.CHESTPLATE, 18);
    public static final RegistryObject<ArmorItem> HAZMAT_LEGGINGS =
            suit("hazmat_leggings", HazmatArmorItem.Suit.HAZMAT, ArmorItem.Type.LEGGINGS, 18);
    public static final RegistryObject<ArmorItem> HAZMAT_BOOTS =
            suit("hazmat_boots", HazmatArmorItem.Suit.HAZMAT, ArmorItem.Type.BOOTS, 18);

    /**
     * With factor 30, the same entries give 390, 450, 480 and 330, each above its hazmat
     * counterpart.
     */
    public static final RegistryObject<ArmorItem> LEAD_HELMET =
            suit("lead_helmet", HazmatArmorItem.Suit.LEAD_LINED, ArmorItem.Type.HELMET, 30);
    public static final RegistryObject<ArmorItem> LEAD_CHESTPLATE =
            suit("lead_chestplate", HazmatArmorItem.Suit.LEAD_LINED, ArmorItem.Type.CHESTPLATE, 30);
    public static final RegistryObject<ArmorItem> LEAD_LEGGINGS =
            suit("lead_leggings", HazmatArmorItem.Suit.LEAD_LINED, ArmorItem.Type.LEGGINGS, 30);
    public static final RegistryObject<ArmorItem> LEAD_BOOTS =
            suit("lead_boots", HazmatArmorItem.Suit.LEAD_LINED, ArmorItem.Type.BOOTS, 30);

    // ─── Buckets ───
    public static final List<RegistryObject<Item>> FLUID_BUCKETS = new ArrayList<>();
    /**
     * Registers <fluidName>_bucket; for example, "steam" becomes goingnuclear:steam_bucket. The
     * fluid is read through fluid.get() inside the supplier, so it is resolved at registration
     * time.
     */
    private static RegistryObject<Item> bucket(String fluidName, ModFluids.Entry fluid) {
        RegistryObject<Item> item = ITEMS.register(fluidName + "_bucket",
                () -> new FluidBucketItem(fluid.get(), new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1)));
        // The list fills in call order during static initialisation. It is declared above the
        // first bucket() call because if it were declared later, it would still be null here and
        // this add would throw.
        FLUID_BUCKETS.add(item);
        return item;
    }
    public static final RegistryObject<Item> NITRIC_ACID_BUCKET = bucket("nitric_acid", ModFluids.NITRIC_ACID);
    public static final RegistryObject<Item> URANYL_NITRATE_BUCKET = bucket("uranyl_nitrate", ModFluids.URANYL_NITRATE);
    public static final RegistryObject<Item> ENRICHED_URANYL_NITRATE_BUCKET = bucket("enriched_uranyl_nitrate", ModFluids.ENRICHED_URANYL_NITRATE);
    public static final RegistryObject<Item> DEPLETED_URANYL_NITRATE_BUCKET = bucket("depleted_uranyl_nitrate", ModFluids.DEPLETED_URANYL_NITRATE);
    public static final RegistryObject<Item> PRIMARY_COOLANT_HOT_BUCKET = bucket("primary_coolant_hot", ModFluids.PRIMARY_COOLANT_HOT);
    public static final RegistryObject<Item> PRIMARY_COOLANT_COLD_BUCKET = bucket("primary_coolant_cold", ModFluids.PRIMARY_COOLANT_COLD);
    /**
     * Registered directly instead of through bucket(), so it gets the same properties as the
     * others but is not added to FLUID_BUCKETS. Code that iterates that list will not see it.
     */
    public static final RegistryObject<Item> HOT_LIQUID_BUCKET = ITEMS.register("hot_liquid_bucket",
            () -> new FluidBucketItem(ModFluids.HOT_LIQUID.get(),
                    new Item.Properties().m_41495_(Items.f_42446_).m_41487_(1)));
    public static final RegistryObject<Item> STEAM_BUCKET = bucket("steam", ModFluids.STEAM);
    public static final RegistryObject<Item> EXHAUST_STEAM_BUCKET = bucket("exhaust_steam", ModFluids.EXHAUST_STEAM);
    public static final RegistryObject<Item> SPENT_FUEL_SOLUTION_BUCKET = bucket("spent_fuel_solution", ModFluids.SPENT_FUEL_SOLUTION);
    public static final RegistryObject<Item> PLUTONIUM_NITRATE_BUCKET = bucket("plutonium_nitrate", ModFluids.PLUTONIUM_NITRATE);
    public static final RegistryObject<Item> MOX_SOLUTION_BUCKET = bucket("mox_solution", ModFluids.MOX_SOLUTION);
    public static final RegistryObject<Item> HIGH_LEVEL_WASTE_BUCKET = bucket("high_level_waste", ModFluids.HIGH_LEVEL_WASTE);

    // ─── Block items ───
    private static RegistryObject<BlockItem> blockItem(String name, RegistryObject<? extends Block> block) {
        // block.get() is deferred into the supplier and relies on the block existing once item
        // registration runs; Forge registers blocks before items. The resulting BlockItem has
        // default properties.
        return ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Same as blockItem, but wraps the block in RadioactiveBlockItem. Only the two uranium ores
     * and vitrified waste use it.
     */
    private static RegistryObject<BlockItem> radioactiveBlockItem(String name,
                                                                   RegistryObject<? extends Block> block) {
        return ITEMS.register(name,
                () -> new RadioactiveBlockItem(block.get(), new Item.Properties()));
    }

    /**
     * In every block item entry, the registry name matches the ModBlocks field name lowercased.
     */
    public static final RegistryObject<BlockItem> URANIUM_ORE = radioactiveBlockItem("uranium_ore", ModBlocks.URANIUM_ORE);
    public static final RegistryObject<BlockItem> REACTOR_DEBRIS = blockItem("reactor_debris", ModBlocks.REACTOR_DEBRIS);
    public static final RegistryObject<BlockItem> REPROCESSING_PLANT = blockItem("reprocessing_plant", ModBlocks.REPROCESSING_PLANT);
    public static final RegistryObject<BlockItem> CONTROL_PANEL = blockItem("control_panel", ModBlocks.CONTROL_PANEL);
    public static final RegistryObject<BlockItem> HEAT_PORT = blockItem("heat_port", ModBlocks.HEAT_PORT);
    public static final RegistryObject<BlockItem> STEAM_VENT = blockItem("steam_vent", ModBlocks.STEAM_VENT);
    public static final RegistryObject<BlockItem> RADIATOR = blockItem("radiator", ModBlocks.RADIATOR);
    public static final RegistryObject<BlockItem> RBMK_FUEL_CHANNEL = blockItem("rbmk_fuel_channel", ModBlocks.RBMK_FUEL_CHANNEL);
    public static final RegistryObject<BlockItem> RBMK_ROD_CHANNEL = blockItem("rbmk_rod_channel", ModBlocks.RBMK_ROD_CHANNEL);
    public static final RegistryObject<BlockItem> RBMK_CAP = blockItem("rbmk_cap", ModBlocks.RBMK_CAP);
    public static final RegistryObject<BlockItem> RBMK_SHIELD = blockItem("rbmk_shield", ModBlocks.RBMK_SHIELD);
    public static final RegistryObject<BlockItem> RBMK_GRAPHITE = blockItem("rbmk_graphite", ModBlocks.RBMK_GRAPHITE);
    public static final RegistryObject<BlockItem> RBMK_CONSOLE = blockItem("rbmk_console", ModBlocks.RBMK_CONSOLE);
    public static final RegistryObject<BlockItem> RBMK_NOZZLE = blockItem("rbmk_nozzle", ModBlocks.RBMK_NOZZLE);
    public static final RegistryObject<BlockItem> BENTONITE = blockItem("bentonite", ModBlocks.BENTONITE);
    public static final RegistryObject<BlockItem> REPOSITORY_VAULT = blockItem("repository_vault", ModBlocks.REPOSITORY_VAULT);
    public static final RegistryObject<BlockItem> VITRIFIED_WASTE = radioactiveBlockItem("vitrified_waste", ModBlocks.VITRIFIED_WASTE);
    public static final RegistryObject<BlockItem> DEEPSLATE_URANIUM_ORE = radioactiveBlockItem("deepslate_uranium_ore", ModBlocks.DEEPSLATE_URANIUM_ORE);
    public static final RegistryObject<BlockItem> LEAD_ORE = blockItem("lead_ore", ModBlocks.LEAD_ORE);
    public static final RegistryObject<BlockItem> DEEPSLATE_LEAD_ORE = blockItem("deepslate_lead_ore", ModBlocks.DEEPSLATE_LEAD_ORE);
    public static final RegistryObject<BlockItem> LEAD_BLOCK = blockItem("lead_block", ModBlocks.LEAD_BLOCK);
    public static final RegistryObject<BlockItem> REACTOR_CASING = blockItem("reactor_casing", ModBlocks.REACTOR_CASING);
    public static final RegistryObject<BlockItem> REACTOR_GLASS = blockItem("reactor_glass", ModBlocks.REACTOR_GLASS);
    public static final RegistryObject<BlockItem> GRAPHITE_MODERATOR =
            blockItem("graphite_moderator", ModBlocks.GRAPHITE_MODERATOR);
    public static final RegistryObject<BlockItem> CONTROL_ROD =
            blockItem("control_rod", ModBlocks.CONTROL_ROD);
    public static final RegistryObject<BlockItem> FUEL_CHANNEL =
            blockItem("fuel_channel", ModBlocks.FUEL_CHANNEL);
    public static final RegistryObject<BlockItem> REACTOR_NOZZLE =
            blockItem("reactor_nozzle", ModBlocks.REACTOR_NOZZLE);
    public static final RegistryObject<BlockItem> REACTOR_CONTROLLER = blockItem("reactor_controller", ModBlocks.REACTOR_CONTROLLER);
    public static final RegistryObject<BlockItem> STEAM_TURBINE = blockItem("steam_turbine", ModBlocks.STEAM_TURBINE);
    public static final RegistryObject<BlockItem> LOW_PRESSURE_TURBINE = blockItem("low_pressure_turbine", ModBlocks.LOW_PRESSURE_TURBINE);

    // ─── Banner patterns (goingnuclear:pattern_item/* tags) ───
    public static final RegistryObject<Item> RADIATION_BANNER_PATTERN = bannerPattern("radiation");
    /**
     * These fields call bannerPattern, which is declared further down. That is allowed because
     * only field order, not method order, affects static initialisation.
     */
    public static final RegistryObject<Item> COOLING_TOWERS_BANNER_PATTERN = bannerPattern("cooling_towers");
    public static final RegistryObject<Item> ATOM_BANNER_PATTERN = bannerPattern("atom");

    // Armor trim smithing template.
    public static final RegistryObject<Item> FALLOUT_ARMOR_TRIM_SMITHING_TEMPLATE = ITEMS.register(
            "fallout_armor_trim_smithing_template",
            () -> SmithingTemplateItem.m_266172_(new ResourceLocation("goingnuclear", "fallout")));

    /**
     * Pairs a tag key goingnuclear:pattern_item/<name> with an item named <name>_banner_pattern.
     * For "atom", that is tag goingnuclear:pattern_item/atom and item
     * goingnuclear:atom_banner_pattern. The key is created eagerly and captured by the supplier,
     * and the item is Rarity.UNCOMMON with 1 passed to the same properties method used by
     * REACTOR_CREATOR.
     */
    private static RegistryObject<Item> bannerPattern(String name) {
        TagKey<BannerPattern> tag = TagKey.m_203882_(
                Registries.f_256969_,
                new ResourceLocation("goingnuclear", "pattern_item/" + name));
        return ITEMS.register(name + "_banner_pattern",
                () -> new BannerPatternItem(tag,
                        new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));
    }

    public static final RegistryObject<BlockItem> GAS_CENTRIFUGE =
            blockItem("gas_centrifuge", ModBlocks.GAS_CENTRIFUGE);
    public static final RegistryObject<BlockItem> SPENT_FUEL_POOL =
            blockItem("spent_fuel_pool", ModBlocks.SPENT_FUEL_POOL);
    public static final RegistryObject<BlockItem> DRY_CASK =
            blockItem("dry_cask", ModBlocks.DRY_CASK);

    public static final RegistryObject<BlockItem> CONTROL_DESK =
            blockItem("control_desk", ModBlocks.CONTROL_DESK);
    public static final RegistryObject<BlockItem> PHYSICS_DESK =
            blockItem("physics_desk", ModBlocks.PHYSICS_DESK);
}
