/*
 * Runs a uranium enrichment cascade in a vertical stack of kinetic centrifuge blocks, where the
 * lowest block owns all fluid state. Every block exposes a fluid handler that finds the lowest
 * block through master() and routes each call by its own position: feed enters and tails leave at
 * the bottom, and product leaves at the top. Once per second the lowest block counts the stack
 * upward and checks each counted block's speed. It then converts feed into product and tails using
 * fractions from NuclearFuel. Tank contents, stage count and last enrichment are saved, synced and
 * shown on goggles.
 */
package com.example.goingnuclear.fuelcycle;

import com.example.goingnuclear.machine.Spillable;
import com.example.goingnuclear.radiation.RadioSources;
import com.example.goingnuclear.radiation.RadioactiveSource;
import com.example.goingnuclear.reactor.NuclearFuel;
import com.example.goingnuclear.registry.ModFluids;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;

import org.jetbrains.annotations.Nullable;

/**
 * The gas centrifuge. A stacked column of centrifuge blocks, each one kinetic; the
 * bottom block is the master and holds the tanks. Up to {@link #MAX_STAGES} blocks
 * count as stages, and the column only runs while every counted stage spins at
 * |speed| ≥ {@link #MIN_SPEED}.
 * <p>
 * Once a second the bottom block feeds uranyl nitrate through the cascade. Enrichment
 * compounds with every stage; from 3 % on, the feed is split into enriched product
 * and depleted tails.
 * <p>
 * Product is drained from the TOP block, tails from the BOTTOM; feed goes in at the bottom.
 */
public class GasCentrifugeBlockEntity extends KineticBlockEntity implements RadioactiveSource, Spillable {

    /**
     * Fixed stress that each block reports from calculateStressApplied, whatever its speed.
     */
    public static final float IMPACT_PER_RPM = 8.0f;
	/**
	 * Compared against the absolute speed, so either rotation direction counts; one counted block
	 * at 100 stops the whole stack.
	 */
	public static final float MIN_SPEED = 128.0f;
    /** Per-stage separation factor. */
    public static final float ALPHA = 1.3f;
    /**
     * Blocks above the twelfth are ignored by the counting loop in tick, so they neither add
     * enrichment nor stop the column by spinning slowly.
     */
    public static final int MAX_STAGES = 12;
    /** mB of feed consumed per second. */
    private static final int FEED_PER_SECOND = 20;

    /**
     * Each tank accepts only its own fluid by identity, so filling it with any other fluid returns
     * 0; only the master's tanks are touched by the handler and by tick.
     */
    private final FluidTank feed = new FluidTank(4000,
            fs -> fs.getFluid() == ModFluids.URANYL_NITRATE.get());
    private final FluidTank product = new FluidTank(4000,
            fs -> fs.getFluid() == ModFluids.ENRICHED_URANYL_NITRATE.get());
    private final FluidTank tails = new FluidTank(4000,
            fs -> fs.getFluid() == ModFluids.DEPLETED_URANYL_NITRATE.get());

    /**
     * Updated only while the column runs, so after it stops the last computed value is still shown
     * and saved.
     */
    private float lastEnrichment;
    /**
     * Number of blocks counted upward from the bottom, capped at MAX_STAGES and refreshed every
     * cycle even when idle.
     */
    private int stages;
    private boolean running;

    /**
     * Counts the bottom block's ticks, and only every twentieth tick does work, so at 20 ticks a
     * second the cascade steps once a second; it is not saved, so the phase restarts after
     * loading.
     */
    private int timer;

    public GasCentrifugeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // ------------------------------------------------------------------ column

    private boolean isCentrifuge(BlockPos pos) {
        // False whenever there is no level, so every neighbour then reads as absent.
        return f_58857_ != null && f_58857_.m_7702_(pos) instanceof GasCentrifugeBlockEntity;
    }

    /**
     * A block with no centrifuge directly below counts as the bottom, which is why only one block
     * per stack runs the process in tick.
     */
    public boolean isBottom() {
        return !isCentrifuge(f_58858_.m_7495_());
    }

    public boolean isTop() {
        return !isCentrifuge(f_58858_.m_7494_());
    }

    /**
     * Walks straight down while the block below is a centrifuge and returns the lowest one, which
     * is the block itself in a one-block stack; it returns null only when there is no level.
     */
    @Nullable
    public GasCentrifugeBlockEntity master() {
        BlockPos pos = f_58858_;
        while (isCentrifuge(pos.m_7495_())) pos = pos.m_7495_();
        return f_58857_ != null && f_58857_.m_7702_(pos) instanceof GasCentrifugeBlockEntity m ? m : null;
    }

    /**
     * Stores the value in lastStressApplied as well as returning it.
     */
    @Override
    public float calculateStressApplied() {
        this.lastStressApplied = IMPACT_PER_RPM;
        return IMPACT_PER_RPM;
    }

    // ------------------------------------------------------------------ capability

    /**
     * Exposed wrapper — the BE's own tanks are private; machine ports go through this
     * view. Tank 0 = feed (filled at the bottom only), 1 = product (drained at the top
     * only), 2 = tails (drained at the bottom only). Every column block answers; all
     * operations delegate to the master.
     */
    public IFluidHandler handler() {
        // A fresh handler per call holds no state and looks up the master on every operation, so
        // adding or removing blocks changes routing at once; in a one-block stack that block is
        // both top and bottom.
        return new IFluidHandler() {
            @Override public int getTanks() { return 3; }
            @Override public FluidStack getFluidInTank(int tank) {
                GasCentrifugeBlockEntity m = master();
                if (m == null) return FluidStack.EMPTY;
                return tank == 0 ? m.feed.getFluid() : tank == 1 ? m.product.getFluid() : m.tails.getFluid();
            }
            @Override public int getTankCapacity(int tank) { return 4000; }
            @Override public boolean isFluidValid(int tank, FluidStack stack) {
                // Only the feed slot on the bottom block reports a fluid as valid; the product and
                // tails slots always answer false.
                return tank == 0 && isBottom() && stack.getFluid() == ModFluids.URANYL_NITRATE.get();
            }
            @Override public int fill(FluidStack resource, FluidAction action) {
                GasCentrifugeBlockEntity m = master();
                // Blocks other than the bottom refuse every fill and return 0, even for valid
                // feed.
                return m == null || !isBottom() ? 0 : m.feed.fill(resource, action);
            }
            @Override public FluidStack drain(FluidStack resource, FluidAction action) {
                GasCentrifugeBlockEntity m = master();
                if (m == null) return FluidStack.EMPTY;
                // Product is tried before tails, so in a one-block stack a request that matches
                // both rules goes to product.
                if (isTop() && m.product.isFluidValid(resource)) return m.product.drain(resource, action);
                if (isBottom() && m.tails.isFluidValid(resource)) return m.tails.drain(resource, action);
                return FluidStack.EMPTY;
            }
            @Override public FluidStack drain(int maxDrain, FluidAction action) {
                GasCentrifugeBlockEntity m = master();
                if (m == null) return FluidStack.EMPTY;
                // At the top, product is drained first; only when that yields nothing does a block
                // that is also the bottom fall back to tails, e.g. a one-block stack with empty
                // product returns tails.
                if (isTop()) {
                    FluidStack out = m.product.drain(maxDrain, action);
                    if (!out.isEmpty()) return out;
                }
                return isBottom() ? m.tails.drain(maxDrain, action) : FluidStack.EMPTY;
            }
        };
    }

    // ------------------------------------------------------------------ process

    @Override
    public void tick() {
        super.tick();
        // Only the bottom block on the server simulates; upper blocks and clients still run the
        // kinetic super.tick.
        if (f_58857_ == null || f_58857_.f_46443_ || !isBottom()) return;
        if (++timer % 20 != 0) return;

        // count the active column
        int count = 0;
        boolean fast = true;
        BlockPos pos = f_58858_;
        // Any counted block below MIN_SPEED clears fast, e.g. a stack of 5 whose third block spins
        // at 96 gives count 5 and fast false.
        while (count < MAX_STAGES && f_58857_.m_7702_(pos) instanceof GasCentrifugeBlockEntity c) {
            count++;
            fast &= Math.abs(c.getSpeed()) >= MIN_SPEED;
            pos = pos.m_7494_();
        }
        stages = count;

        // Running needs every counted block fast and some feed; the stage count is stored either
        // way.
        boolean now = fast && feed.getFluidAmount() > 0;
        if (now) {
            // cascade: ALPHA compounds per stage
            float enrichment = NuclearFuel.enrichmentAfter(count, ALPHA);
            lastEnrichment = enrichment;
            // At most 20 mB per second, so with 12 mB left, take is 12.
            int take = Math.min(FEED_PER_SECOND, feed.getFluidAmount());
            if (enrichment >= 3.0f) { // below 3 % nothing is separated
                float productFraction = NuclearFuel.productFraction(0.711f, enrichment, 0.25f);
                // Tails get whatever rounding leaves, so prod + waste always equals take, e.g.
                // take 20 with a fraction of 0.1 gives prod 2 and waste 18.
                int prod = Math.round(take * productFraction);
                int waste = take - prod;
                // Both outputs must fit before anything moves; if either is too full, the feed
                // stays untouched that second and running still reports true.
                if (product.getCapacity() - product.getFluidAmount() >= prod
                        && tails.getCapacity() - tails.getFluidAmount() >= waste) {
                    feed.drain(take, IFluidHandler.FluidAction.EXECUTE);
                    product.fill(new FluidStack(ModFluids.ENRICHED_URANYL_NITRATE.get(), prod), IFluidHandler.FluidAction.EXECUTE);
                    tails.fill(new FluidStack(ModFluids.DEPLETED_URANYL_NITRATE.get(), waste), IFluidHandler.FluidAction.EXECUTE);
                }
            } else {
                lastEnrichment = enrichment; // not enough stages yet
            }
        }
        running = now;
        // Synced and flagged every cycle, running or not, so clients follow the stage count even
        // while idle.
        sendData();
        m_6596_();
    }

    // ------------------------------------------------------------------ hazards

    @Override
    public int radioactiveVolume() {
        // Sums only this block's tanks; the handler and tick fill only the master's tanks, so the
        // stack's volume sits there.
        return feed.getFluidAmount() + product.getFluidAmount() + tails.getFluidAmount();
    }

    @Override
    public RadioSources.Emission emission() {
        // Zero volume gives NONE; otherwise the first emission value scales linearly, e.g. 100 mB
        // gives 3e7.
        int mb = radioactiveVolume();
        return mb <= 0 ? RadioSources.Emission.NONE
                : new RadioSources.Emission(mb * 3e5, 0L, 0.0, 0.1, 0.1, false);
    }

    // ------------------------------------------------------------------ tooltip

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        // Any block in the stack shows the master's numbers; with no master, only the base kinetic
        // lines appear.
        GasCentrifugeBlockEntity m = master();
        if (m == null) return true;
        tooltip.add(Component.m_237113_("    ").m_7220_(Component.m_237115_("block.goingnuclear.gas_centrifuge")));
        tooltip.add(row("fuelcycle.goingnuclear.stages", String.valueOf(m.stages), ChatFormatting.AQUA));
        // Turns green from 3 %, the same threshold at which tick starts separating.
        tooltip.add(row("fuelcycle.goingnuclear.enrichment", String.format("%.2f %%", m.lastEnrichment),
                m.lastEnrichment >= 3.0f ? ChatFormatting.GREEN : ChatFormatting.GRAY));
        tooltip.add(row("fuelcycle.goingnuclear.feed", m.feed.getFluidAmount() + " mB", ChatFormatting.YELLOW));
        tooltip.add(row("fuelcycle.goingnuclear.product", m.product.getFluidAmount() + " mB", ChatFormatting.GREEN));
        tooltip.add(row("fuelcycle.goingnuclear.tails", m.tails.getFluidAmount() + " mB", ChatFormatting.GRAY));
        return true;
    }

    /**
     * Builds an indented line made of a grey translated label, a colon and the value in the given
     * colour.
     */
    private static Component row(String key, String val, ChatFormatting color) {
        return Component.m_237113_("     ").m_7220_(Component.m_237115_(key).m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_(": ")).m_7220_(Component.m_237113_(val).m_130940_(color));
    }

    // ------------------------------------------------------------------ serialization

    @Override
    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        // These keys must match the ones in read; the same data is written for disk and for client
        // packets.
        tag.m_128379_("Running", running);
        tag.m_128350_("Enrichment", lastEnrichment);
        tag.m_128405_("Stages", stages);
        tag.m_128365_("Feed", saveTank(feed));
        tag.m_128365_("Product", saveTank(product));
        tag.m_128365_("Tails", saveTank(tails));
    }

    private static CompoundTag saveTank(FluidTank tank) {
        CompoundTag tag = new CompoundTag();
        tank.writeToNBT(tag);
        return tag;
    }

    @Override
    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        running = tag.m_128471_("Running");
        lastEnrichment = tag.m_128457_("Enrichment");
        stages = tag.m_128451_("Stages");
        // A missing key yields an empty compound, so that tank reads back empty.
        feed.readFromNBT(tag.m_128469_("Feed"));
        product.readFromNBT(tag.m_128469_("Product"));
        tails.readFromNBT(tag.m_128469_("Tails"));
    }
}
