package com.example.goingnuclear.reactor;

import com.example.goingnuclear.compat.Caps;
import com.example.goingnuclear.desk.NozzleLinkMenu;
import com.example.goingnuclear.hazard.Condensation;
import com.example.goingnuclear.registry.ModBlockEntities;
import com.example.goingnuclear.registry.ModFluids;
import com.example.goingnuclear.registry.ModItems;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * A port in the reactor casing. Depending on its {@link ReactorPortKind} it feeds or empties one of
 * the controller's tanks, exchanging fluid with neighbouring blocks every other tick. Two link slots
 * let other code find the controller of a port holding a given pair of items.
 */
public class ReactorPortBlockEntity extends BlockEntity implements MenuProvider {

    /** Two single-item slots whose contents identify this port in {@link #linked}. */
    public final ItemStackHandler link = new ItemStackHandler(2) {
        // Each link slot holds a single item, so two ports match only on item and tags, never on
        // count.
        @Override
        public int getSlotLimit(int slot) { return 1; }

        // Any change to a link slot goes through the same call the port uses after its other state
        // changes.
        @Override
        protected void onContentsChanged(int slot) { m_6596_(); }
    };

    /** Maximum amount moved per neighbour per transfer. */
    private static final int PUSH_PER_TICK = 4_000;

    /** Empty container left behind after a filled item was poured into the port. */
    private ItemStack leftover = ItemStack.f_41583_;
    /** Loaded server-side ports, searched by {@link #linked}. */
    private static final Set<ReactorPortBlockEntity> LINKED = ConcurrentHashMap.newKeySet();
    /** Maximum distance from the queried position to a matching port. */
    private static final double LINK_RANGE = 256.0;

    /** Same item and tags (count ignored); two empty stacks match. */
    private static boolean same(ItemStack a, ItemStack b) {
        // An empty stack only matches another empty one; non-empty stacks are compared without
        // their counts.
        return a.m_41619_() ? b.m_41619_() : ItemStack.m_150942_(a, b);
    }

    /**
     * The controller of the nearest loaded port within LINK_RANGE whose link slots hold exactly
     * {@code a} and {@code b}, or null if both are empty or no such port has a live controller.
     */
    @Nullable
    public static ReactorControllerBlockEntity linked(Level level, BlockPos here, ItemStack a, ItemStack b) {
        // Two blank slots would match every unconfigured port, so that query resolves to nothing.
        if (a.m_41619_() && b.m_41619_()) return null;
        ReactorControllerBlockEntity best = null;
        // Distances are compared squared: 256 blocks is a bound of 65536.
        double bestD = LINK_RANGE * LINK_RANGE;
        for (ReactorPortBlockEntity p : LINKED) {
            // Skips ports in another level, removed ports, and ports with no controller.
            if (p.f_58857_ != level || p.m_58901_() || p.controllerPos == null) continue;
            if (!same(p.link.getStackInSlot(0), a) || !same(p.link.getStackInSlot(1), b)) continue;
            double d = p.f_58858_.m_123331_(here);
            // An equal distance still passes, so among equally near ports the one iterated last
            // wins, and set order is unspecified.
            if (d > bestD) continue;
            // The position must pass this check before its block entity is looked up.
            if (!level.m_46749_(p.controllerPos)) continue;
            if (!(level.m_7702_(p.controllerPos) instanceof ReactorControllerBlockEntity c)
                    || c.m_58901_()) continue;
            // The bound only tightens once a live controller is found, so a nearer port with a
            // dead controller never hides a farther one.
            bestD = d;
            best = c;
        }
        return best;
    }

    /** Server-side ports join the link registry when loaded. */
    @Override
    public void onLoad() {
        super.onLoad();
        // Client copies never join, so the lookup sees only server ports.
        if (f_58857_ != null && !f_58857_.f_46443_) LINKED.add(this);
    }

    @Override
    public void m_7651_() {
        // Leaves the registry before removal so a removed port is never returned.
        LINKED.remove(this);
        super.m_7651_();
    }

    /** Unloaded ports leave the registry so {@link #linked} never resolves through them. */
    @Override
    public void onChunkUnloaded() {
        LINKED.remove(this);
        super.onChunkUnloaded();
    }

    @Override
    public Component m_5446_() { return Component.m_237115_("gui.goingnuclear.nozzle_link.title"); }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        // The menu edits the live link handler, not a copy.
        return new NozzleLinkMenu(id, inv, f_58858_, link);
    }

    /**
     * Exposes the controller tank selected by this port's {@link ReactorPortKind}. Cold leg and fuel
     * ports only accept fluid; the others only give it out.
     */
    private final IFluidHandler fluids = new IFluidHandler() {
        @Nullable
        private FluidTank tank() {
            ReactorControllerBlockEntity c = controller();
            if (c == null) return null;
            return switch (kind()) {
                // The switch covers every kind; a new kind needs a case here.
                case COLD_LEG -> c.coldBuffer;
                case HOT_LEG -> c.outBuffer;
                case FUEL -> c.fuel;
                case WASTE -> c.waste;
                case RELIEF -> c.steam;
            };
        }

        private boolean fillOnly() {
            return kind() == ReactorPortKind.COLD_LEG || kind() == ReactorPortKind.FUEL;
        }

        @Override
        public int getTanks() { return 1; }

        @Override
        public FluidStack getFluidInTank(int tank) {
            FluidTank t = tank();
            return t == null ? FluidStack.EMPTY : t.getFluid();
        }

        @Override
        public int getTankCapacity(int tank) {
            FluidTank t = tank();
            return t == null ? 0 : t.getCapacity();
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            FluidTank t = tank();
            // MOX is accepted here even if the tank's own check would reject it, because fill
            // stores it as enriched uranyl nitrate.
            return t != null && fillOnly() && (t.isFluidValid(stack) || isMox(stack));
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            FluidTank t = tank();
            if (t == null || !fillOnly()) return 0;
            boolean mox = isMox(resource);
            // MOX enters the fuel tank as enriched uranyl nitrate; its enrichment and MOX fraction
            // are reported to the controller instead.
            FluidStack move = mox ? new FluidStack(ModFluids.ENRICHED_URANYL_NITRATE.get(),
                    resource.getAmount()) : resource;
            int filled = t.fill(move, action);
            // Reported only on execute, only for fuel ports, and with the amount actually filled.
            // For example, a MOX bucket reports 1000 at 4.5 with fraction 1, and plain nitrate
            // reports 4.0 with fraction 0.
            if (filled > 0 && action.execute() && kind() == ReactorPortKind.FUEL) {
                ReactorControllerBlockEntity c = controller();
                if (c != null) c.onFuelAdded(filled,
                        mox ? 4.5f : 4.0f,
                        mox ? 1f : 0f);
            }
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            FluidTank t = tank();
            // Fill-only ports never give fluid out, even to a caller that names the fluid.
            return t == null || fillOnly() ? FluidStack.EMPTY : t.drain(resource, action);
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            FluidTank t = tank();
            return t == null || fillOnly() ? FluidStack.EMPTY : t.drain(maxDrain, action);
        }
    };

    public ReactorPortBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REACTOR_PORT.get(), pos, state);
    }

    private boolean isMox(FluidStack stack) {
        // Only fuel ports treat MOX specially, so a cold leg port rejects it like any other
        // invalid fluid.
        return kind() == ReactorPortKind.FUEL
                && stack.getFluid() == ModFluids.MOX_SOLUTION.get();
    }

    /**
     * Slot 0 takes one filled bucket or bottle at a time and pours it in; slot 1 holds the
     * emptied container until it is taken out.
     */
    private final IItemHandler items = new IItemHandler() {
        @Override
        public int getSlots() { return 2; }

        @Override
        public ItemStack getStackInSlot(int slot) {
            // Slot 0 always reads empty because an accepted item is poured immediately.
            return slot == 1 ? leftover : ItemStack.f_41583_;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // While an emptied container is waiting in slot 1, no new item is taken, and the stack
            // comes back unchanged.
            if (slot != 0 || stack.m_41619_() || !leftover.m_41619_()) return stack;
            ReactorControllerBlockEntity c = controller();
            if (c == null) return stack;
            FluidStack want = FluidStack.EMPTY;
            ItemStack empty = ItemStack.f_41583_;
            Item it = stack.m_41720_();
            // A bottle pours 250 and a bucket pours 1000.
            if (kind() == ReactorPortKind.FUEL && it == ModItems.ENRICHED_URANYL_NITRATE_BOTTLE.get()) {
                want = new FluidStack(ModFluids.ENRICHED_URANYL_NITRATE.get(), 250);
                empty = new ItemStack(Items.f_42590_);
            } else if (kind() == ReactorPortKind.FUEL && it == ModItems.ENRICHED_URANYL_NITRATE_BUCKET.get()) {
                want = new FluidStack(ModFluids.ENRICHED_URANYL_NITRATE.get(), 1000);
                empty = new ItemStack(Items.f_42446_);
            } else if (kind() == ReactorPortKind.FUEL && it == ModItems.MOX_SOLUTION_BUCKET.get()) {
                want = new FluidStack(ModFluids.MOX_SOLUTION.get(), 1000);
                empty = new ItemStack(Items.f_42446_);
            } else if (kind() == ReactorPortKind.COLD_LEG && it == Items.f_42447_) {
                want = new FluidStack(Fluids.f_76193_, 1000);
                empty = new ItemStack(Items.f_42446_);
            } else if (kind() == ReactorPortKind.COLD_LEG && it == ModItems.PRIMARY_COOLANT_COLD_BUCKET.get()) {
                want = new FluidStack(ModFluids.PRIMARY_COOLANT_COLD.get(), 1000);
                empty = new ItemStack(Items.f_42446_);
            }
            // The pour is all or nothing. A 1000 bucket with only 600 of room is refused, so no
            // fluid is lost with the returned container.
            if (want.isEmpty()
                    || fluids.fill(want, IFluidHandler.FluidAction.SIMULATE) < want.getAmount()) return stack;
            if (!simulate) {
                fluids.fill(want, IFluidHandler.FluidAction.EXECUTE);
                leftover = empty;
                m_6596_();
            }
            // Exactly one item is taken from a stack; the rest is returned to the caller.
            ItemStack out = stack.m_41777_();
            out.m_41774_(1);
            return out;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // The requested amount is ignored; the single leftover container is handed out whole.
            if (slot != 1 || leftover.m_41619_()) return ItemStack.f_41583_;
            ItemStack out = leftover.m_41777_();
            if (!simulate) { leftover = ItemStack.f_41583_; m_6596_(); }
            return out;
        }

        @Override
        public int getSlotLimit(int slot) { return 1; }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Any item is reported valid for slot 0; insertItem decides what is actually poured.
            return slot == 0;
        }
    };

    @Nullable
    public IItemHandler getItemHandler() {
        // Only fuel and cold leg ports take filled containers.
        return kind() == ReactorPortKind.FUEL || kind() == ReactorPortKind.COLD_LEG ? items : null;
    }

    private boolean venting;

    public boolean isVenting() { return venting; }

    public void setVenting(boolean v) {
        // Does nothing if the value is unchanged or there is no level, so no redundant block
        // update is sent.
        if (venting == v || f_58857_ == null) return;
        venting = v;
        m_6596_();
        // Flag 2 pushes the block update to clients, which carry the new valve state.
        f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
    }

    @Nullable
    private BlockPos controllerPos;

    public void setController(@Nullable BlockPos pos) {
        this.controllerPos = pos;
        // Clearing the controller also stops venting.
        if (pos == null) setVenting(false); // a disconnected port stops venting
        m_6596_();
    }

    /** The controller at the stored position, only while it is assembled. */
    @Nullable
    private ReactorControllerBlockEntity controller() {
        if (controllerPos == null || f_58857_ == null) return null;
        // A controller that is not assembled counts as none, so the handlers report no tank, fill
        // 0 and drain nothing.
        return f_58857_.m_7702_(controllerPos) instanceof ReactorControllerBlockEntity c
                && c.isAssembled() ? c : null;
    }

    /** The port's mode from its block state; COLD_LEG if the state has no mode. */
    public ReactorPortKind kind() {
        // Falls back to COLD_LEG when the block state has no mode.
        return m_58900_().m_61138_(ReactorPortBlock.MODE) ? m_58900_().m_61143_(ReactorPortBlock.MODE) : ReactorPortKind.COLD_LEG;
    }

    /** Fluid handler offered to other blocks, by kind — null for relief ports. The tank itself is
     * looked up on each call, so a controller assembled later is picked up. */
    @Nullable
    public IFluidHandler getFluidHandler() {
        return switch (kind()) {
            // Relief ports offer no handler to others; serverTick still pushes their steam through
            // the private handler.
            case COLD_LEG, HOT_LEG, FUEL, WASTE -> fluids;
            case RELIEF -> null;
        };
    }

    /**
     * Every other tick: cold leg ports pull from neighbours into the controller; hot leg, waste and
     * relief ports push out to neighbours. Reactor blocks are never transfer partners.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, ReactorPortBlockEntity be) {
        ReactorPortKind kind = be.kind();
        // Only on even game ticks, so each neighbour moves at most 4000 every two ticks.
        if (kind == ReactorPortKind.COLD_LEG && level.m_46467_() % 2 == 0) {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.m_121945_(d);
                // Reactor blocks are skipped so ports never trade fluid with the casing or with
                // each other.
                if (level.m_8055_(n).m_60734_() instanceof ReactorPart) continue;
                // The neighbour is queried from its side facing this port.
                IFluidHandler src = Caps.fluid(level, n, d.m_122424_());
                if (src == null) continue;
                // Simulate, fill, then drain exactly what was accepted, so the source loses only
                // what the controller took.
                FluidStack offer = src.drain(PUSH_PER_TICK, IFluidHandler.FluidAction.SIMULATE);
                if (offer.isEmpty() || !be.fluids.isFluidValid(0, offer)) continue;
                int accepted = be.fluids.fill(offer, IFluidHandler.FluidAction.EXECUTE);
                if (accepted > 0) {
                    src.drain(new FluidStack(offer.getFluid(), accepted), IFluidHandler.FluidAction.EXECUTE);
                }
            }
        } else if (kind == ReactorPortKind.HOT_LEG || kind == ReactorPortKind.WASTE
                || kind == ReactorPortKind.RELIEF) {
            if (level.m_46467_() % 2 != 0) return;
            IFluidHandler own = be.fluids;
            // An empty tank skips the neighbour scan entirely.
            if (own.getFluidInTank(0).isEmpty()) return;
            for (Direction d : Direction.values()) {
                BlockPos n = pos.m_121945_(d);
                if (level.m_8055_(n).m_60734_() instanceof ReactorPart) continue;
                IFluidHandler dst = Caps.fluid(level, n, d.m_122424_());
                if (dst == null) continue;
                // Re-simulated for each neighbour because earlier pushes shrink the tank; the scan
                // stops once it is empty.
                FluidStack offer = own.drain(PUSH_PER_TICK, IFluidHandler.FluidAction.SIMULATE);
                if (offer.isEmpty()) break;
                int accepted = dst.fill(offer, IFluidHandler.FluidAction.EXECUTE);
                if (accepted > 0) {
                    own.drain(accepted, IFluidHandler.FluidAction.EXECUTE);
                    if (kind == ReactorPortKind.RELIEF) {
                        // Only the neighbour that received steam is tracked.
                        Condensation.track(level, n);
                    }
                }
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Omitted when unlinked; loading reads a missing entry as null.
        if (controllerPos != null) tag.m_128365_("Controller", NbtUtils.m_129224_(controllerPos));
        tag.m_128379_("Venting", venting);
        tag.m_128365_("Link", link.serializeNBT());
        // Written only when present; loading treats absence as empty.
        if (!leftover.m_41619_()) tag.m_128365_("Leftover", leftover.m_41739_(new CompoundTag()));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.controllerPos = tag.m_128441_("Controller")
                ? NbtUtils.m_129239_(tag.m_128469_("Controller")) : null;
        this.venting = tag.m_128471_("Venting");
        // A tag without Link leaves the current slot contents as they are.
        if (tag.m_128441_("Link")) link.deserializeNBT(tag.m_128469_("Link"));
        this.leftover = tag.m_128441_("Leftover")
                ? ItemStack.m_41712_(tag.m_128469_("Leftover")) : ItemStack.f_41583_;
    }

    @Override
    public CompoundTag m_5995_() {
        // clients only need the valve state
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("Venting", venting);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from the update tag, so clients get only Venting.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
