/*
 * Bootstraps the mod. The constructor attaches the deferred registers and the creative tab to the
 * mod bus. It adds the pack and tab-content listeners, sets up the network channel and hooks
 * capability registration. It also subscribes the game-time handlers for radiation, hazards,
 * waste, reactor building and fallout, registers two debug commands and loads the common config.
 * Registers and mod-bus listeners act during loading, while Forge-bus handlers run during play.
 * registerCapabilities is not called from the constructor; it runs only when the mod bus delivers
 * RegisterCapabilitiesEvent.
 */
package com.example.goingnuclear;

import com.example.goingnuclear.compat.Caps;
import com.example.goingnuclear.fuelcycle.LooseWaste;
import com.example.goingnuclear.hazard.Condensation;
import com.example.goingnuclear.hazard.ReactorExplosion;
import com.example.goingnuclear.hazard.ResonanceCascade;
import com.example.goingnuclear.item.ReactorBuilder;
import com.example.goingnuclear.machine.SteamTurbineBlockEntity;
import com.example.goingnuclear.machine.TurbinePartBlock;
import com.example.goingnuclear.net.ModNetwork;
import com.example.goingnuclear.radiation.RadiationHandler;
import com.example.goingnuclear.reactor.ArgusCommand;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModBlocks;
import com.example.goingnuclear.registry.ModItems;
import com.example.goingnuclear.registry.ModMenus;
import com.example.goingnuclear.registry.ModSounds;
import com.example.goingnuclear.world.Fallout;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * The annotation value must equal MODID so the loader can match this class to the mod's metadata.
 */
@Mod(GoingNuclear.MODID)
public class GoingNuclear {

    /**
     * Shared namespace for the registers, the tab background texture, the classic pack id and the
     * mod lookup in addClassicPack, so changing it renames all of them at once.
     */
    public static final String MODID = "goingnuclear";

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, MODID);

    /**
     * The tab is built from the builder only when TABS registers it. The translatable key
     * itemGroup.goingnuclear is passed in. The icon is a supplier, so the geiger counter item is
     * resolved after registration rather than while this field initialises. The contents are
     * written by TabSections.fill into the output it receives.
     */
    public static final RegistryObject<CreativeModeTab> MAIN_TAB = TABS.register("main", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.goingnuclear"))
            .m_257737_(() -> ModItems.GEIGER_COUNTER.get().m_7968_())
            .withBackgroundLocation(new ResourceLocation(MODID,
                    "textures/gui/container/creative_inventory/tab_goingnuclear.png"))
            .m_257501_((params, out) -> TabSections.fill(out))
            .m_257652_());

    /** Offers the mod's bundled "classic" resource pack as a built-in client pack. */
    private static void addClassicPack(net.minecraftforge.event.AddPackFindersEvent ev) {
        // Only the client-resources finder gets the pack, so server data pack discovery returns
        // without adding anything.
        if (ev.getPackType() != net.minecraft.server.packs.PackType.CLIENT_RESOURCES) return;
        // The folder resourcepacks/classic is resolved inside the mod's own file, which is found
        // through the mod list by MODID.
        java.nio.file.Path path = net.minecraftforge.fml.ModList.get()
                .getModFileById(MODID).getFile().findResource("resourcepacks/classic");
        // The pack id becomes goingnuclear_classic. It is placed at the TOP position and its
        // resources are read by PathPackResources from the path above.
        var pack = net.minecraft.server.packs.repository.Pack.m_245429_(MODID + "_classic",
                Component.m_237115_("pack.goingnuclear.classic"), false,
                id -> new net.minecraft.server.packs.PathPackResources(id, path, true),
                net.minecraft.server.packs.PackType.CLIENT_RESOURCES,
                net.minecraft.server.packs.repository.Pack.Position.TOP,
                net.minecraft.server.packs.repository.PackSource.f_10528_);
        // The factory can return null, and then no repository source is added.
        if (pack != null) ev.addRepositorySource(c -> c.accept(pack));
    }

    /** Banner patterns and the fallout trim smithing template into a vanilla tab. */
    private static void addToVanillaTabs(net.minecraftforge.event.BuildCreativeModeTabContentsEvent ev) {
        // Only the tab whose key matches this one constant receives the three banner patterns and
        // the trim template; events for every other tab pass through untouched.
        if (ev.getTabKey() == net.minecraft.world.item.CreativeModeTabs.f_256968_) {
            ev.m_246326_(ModItems.RADIATION_BANNER_PATTERN.get());
            ev.m_246326_(ModItems.COOLING_TOWERS_BANNER_PATTERN.get());
            ev.m_246326_(ModItems.ATOM_BANNER_PATTERN.get());
            ev.m_246326_(ModItems.FALLOUT_ARMOR_TRIM_SMITHING_TEMPLATE.get());
        }
    }

    public GoingNuclear() {
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // ModPartials.init runs only on the physical client and before any register is attached.
        if (net.minecraftforge.fml.loading.FMLEnvironment.dist == net.minecraftforge.api.distmarker.Dist.CLIENT)
            com.example.goingnuclear.client.ModPartials.init();

        // A DeferredRegister must be attached to the mod bus during construction, or its entries
        // are never registered.
        ModBlocks.BLOCKS.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        com.example.goingnuclear.registry.ModFluids.FLUID_TYPES.register(modBus);
        com.example.goingnuclear.registry.ModFluids.FLUIDS.register(modBus);
        com.example.goingnuclear.registry.ModFeatures.FEATURES.register(modBus);
        com.example.goingnuclear.registry.ModStructures.TYPES.register(modBus);
        com.example.goingnuclear.registry.ModStructures.PIECES.register(modBus);
        ModMenus.MENUS.register(modBus);
        com.example.goingnuclear.registry.ModArt.PAINTINGS.register(modBus);
        com.example.goingnuclear.registry.ModArt.BANNERS.register(modBus);
        // RadiationAttachments.onClone goes on the Forge game bus, not the mod bus.
        MinecraftForge.EVENT_BUS.addListener(com.example.goingnuclear.radiation.RadiationAttachments::onClone);
        TABS.register(modBus);
        modBus.addListener(GoingNuclear::addToVanillaTabs);
        modBus.addListener(GoingNuclear::addClassicPack);

        ModNetwork.register();

        // Capability wiring waits for this event rather than running here, so the registry objects
        // it reads are looked up later.
        modBus.addListener((net.minecraftforge.event.RegisterCapabilitiesEvent e) -> registerCapabilities());

        // As a generic listener, Caps.attach receives only generic events whose type parameter is
        // BlockEntity.
        MinecraftForge.EVENT_BUS.addGenericListener(net.minecraft.world.level.block.entity.BlockEntity.class,
                Caps::attach);
        // These handlers live on the game bus, so they fire during play on ticks, heals, chunk
        // loads and placements rather than at load time.
        MinecraftForge.EVENT_BUS.addListener(RadiationHandler::onPlayerTick);
        MinecraftForge.EVENT_BUS.addListener(RadiationHandler::onHeal);
        MinecraftForge.EVENT_BUS.addListener(Condensation::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(Condensation::onChunkLoad);
        MinecraftForge.EVENT_BUS.addListener(Condensation::onPlace);
        MinecraftForge.EVENT_BUS.addListener(ReactorExplosion::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(ResonanceCascade::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(LooseWaste::onLevelTick);
        MinecraftForge.EVENT_BUS.addListener(ReactorBuilder::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(Fallout::onLevelTick);
        MinecraftForge.EVENT_BUS.addListener(ArgusCommand::onServerTick);
        // Commands are re-registered on the dispatcher each time this event fires, together with
        // the two debug commands below, both gated by the source's m_6761_ check at 2.
        MinecraftForge.EVENT_BUS.addListener((net.minecraftforge.event.RegisterCommandsEvent e) -> {
            ArgusCommand.register(e.getDispatcher());
            // Debug: build a radioactive cavern around your position.
            e.getDispatcher().register(net.minecraft.commands.Commands.m_82127_("nuclearcavern")
                    .requires(src -> src.m_6761_(2))
                    .executes(ctx -> {
                        var src = ctx.getSource();
                        // snap to the chunk grid
                        net.minecraft.core.BlockPos p = net.minecraft.core.BlockPos.m_274446_(src.m_81371_());
                        // Shifting right then left by 4 clears the low four bits, snapping x and z
                        // down to a multiple of 16 while y stays. For example, x = 37 becomes 32,
                        // and x = -5 becomes -16 because the shift rounds toward negative
                        // infinity.
                        net.minecraft.core.BlockPos cell = new net.minecraft.core.BlockPos(
                                (p.m_123341_() >> 4) << 4, p.m_123342_(), (p.m_123343_() >> 4) << 4);
                        // Generation uses the source's level and that level's f_46441_ field, and
                        // reports whether a cavern was placed.
                        boolean ok = com.example.goingnuclear.world.RadioactiveCavernFeature.generate(
                                src.m_81372_(), cell, src.m_81372_().f_46441_);
                        src.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                ok ? "Radioactive cavern created around you" : "No cavern could be made here"), true);
                        // The result is 1 when a cavern was made and 0 otherwise, matching the
                        // message just sent.
                        return ok ? 1 : 0;
                    }));
            // Debug: release fallout at your position.
            e.getDispatcher().register(net.minecraft.commands.Commands.m_82127_("nuclearfallout")
                    .requires(src -> src.m_6761_(2))
                    .executes(ctx -> {
                        var src = ctx.getSource();
                        // Fallout state is fetched per level through Fallout.get and released at
                        // the source's block position with the fixed argument 2500.0.
                        Fallout.get(src.m_81372_()).release(net.minecraft.core.BlockPos.m_274446_(src.m_81371_()), 2500.0);
                        src.m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                "Fallout released at your position"), true);
                        return 1;
                    }));
        });

        // Config.SPEC is registered as the COMMON config.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /** Item, fluid and energy capabilities of the mod's blocks and block entities. */
    private static void registerCapabilities() {
        // The reactor port returns the same item handler and the same fluid handler for every
        // side.
        Caps.blockEntity(ForgeCapabilities.ITEM_HANDLER,
                ModBlockEntities.REACTOR_PORT.get(),
                (be, side) -> be.getItemHandler());
        Caps.blockEntity(ForgeCapabilities.FLUID_HANDLER,
                ModBlockEntities.REACTOR_PORT.get(),
                (be, side) -> be.getFluidHandler());
        // Turbine parts have no fluid block entity of their own, so the handler is resolved at
        // block level from level, position, state and side by TurbinePartBlock.fluidHandler.
        Caps.block(ForgeCapabilities.FLUID_HANDLER,
                (lvl, pos, st, be, side) -> TurbinePartBlock.fluidHandler(lvl, pos, st, side),
                ModBlocks.TURBINE_PART.get());

        Caps.blockEntity(ForgeCapabilities.FLUID_HANDLER,
                ModBlockEntities.STEAM_TURBINE.get(),
                (be, side) -> be.getHandler(side));
        // Energy is offered only while the turbine reports electric(); otherwise the provider
        // returns null.
        Caps.blockEntity(ForgeCapabilities.ENERGY,
                ModBlockEntities.STEAM_TURBINE.get(),
                (be, side) -> be.electric() ? be.energy() : null);
        // Energy asked of any turbine part is redirected to the master position from
        // TurbinePartBlock.master. The part therefore shares the master turbine's storage, and
        // null is returned if no electric SteamTurbineBlockEntity sits there.
        Caps.block(ForgeCapabilities.ENERGY, (lvl, pos, st, be, side) -> {
            net.minecraft.core.BlockPos masterPos = TurbinePartBlock.master(st, pos);
            return lvl.m_7702_(masterPos) instanceof SteamTurbineBlockEntity t && t.electric()
                    ? t.energy() : null;
        }, ModBlocks.TURBINE_PART.get());

        // The centrifuge, reprocessing plant and radiator ignore the side and return one handler
        // for all faces.
        Caps.blockEntity(ForgeCapabilities.FLUID_HANDLER,
                ModBlockEntities.GAS_CENTRIFUGE.get(),
                (be, side) -> be.handler());
        Caps.blockEntity(ForgeCapabilities.FLUID_HANDLER,
                ModBlockEntities.REPROCESSING_PLANT.get(),
                (be, side) -> be.handler());
        Caps.blockEntity(ForgeCapabilities.FLUID_HANDLER,
                ModBlockEntities.RADIATOR.get(),
                (be, side) -> be.handler());
        // the steam vent's fluid handler depends on the side
        Caps.blockEntity(ForgeCapabilities.FLUID_HANDLER,
                ModBlockEntities.STEAM_VENT.get(),
                (be, side) -> be.handler(side));
        // The spent fuel pool also ignores the side.
        Caps.blockEntity(ForgeCapabilities.FLUID_HANDLER,
                ModBlockEntities.SPENT_FUEL_POOL.get(),
                (be, side) -> be.getHandler());
    }
}
