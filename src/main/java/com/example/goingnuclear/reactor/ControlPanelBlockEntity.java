/*
 * Holds a panel's alarm-channel items and menu data and relays actions to a reactor controller.
 * The controller is looked up again within 32 blocks on every tick and action rather than stored.
 * Each server tick feeds the controller and redstone state into LinkChannels and refreshes a
 * six-value array that the menu reads. Changing a frequency slot relinks that slot's channel, and
 * removal or chunk unload unregisters all links.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.desk.ControlPanelMenu;
import com.example.goingnuclear.registry.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

/** Paired control panel: does no calculations of its own, relays to the controller. */
public class ControlPanelBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Five alarm channels; the frequency handler holds two slots for each, ten in all.
     */
    public static final int CHANNELS = 5;

    /**
     * Action codes accepted by handleAction; the block itself sends ACTION_SCRAM on redstone.
     */
    public static final int ACTION_SCRAM = 10;
    public static final int ACTION_RODS_IN = 11;
    public static final int ACTION_RODS_OUT = 12;
    public static final int ACTION_RESET = 13;

    /**
     * Rod insertion change per button press, passed as +10 for RODS_IN and -10 for RODS_OUT.
     */
    private static final int STEP = 10;
    private static final double RANGE = 32.0;

    /** Two slots per alarm channel - see {@link ControlPanelMenu}. */
    public final ItemStackHandler frequency = new ItemStackHandler(CHANNELS * 2) {
        @Override
        public int getSlotLimit(int slot) {
            // Each slot holds a single item.
            return 1;
        }

        @Override
        protected void onContentsChanged(int slot) {
            ControlPanelBlockEntity.this.m_6596_();
            // Slots map to channels by integer division: slots 0 and 1 are channel 0, and slots 8
            // and 9 are channel 4.
            ControlPanelBlockEntity.this.relink(slot / 2);
        }
    };
    private final LinkChannels links = new LinkChannels(this, frequency);
    private int timer;
    private boolean redstone;
    /**
     * Menu values written in tick(): 0 assembled, 1 scrammed and 2 alarm each as 0 or 1, then 3
     * insertion, 4 flux times 1000 and 5 temperature.
     */
    private final int[] data = new int[6];
    public final ContainerData containerData = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // There is no bounds check, so an index outside 0..5 throws.
            return data[index];
        }

        @Override
        public void m_8050_(int index, int value) {
            data[index] = value;
        }

        @Override
        public int m_6499_() {
            return data.length;
        }
    };

    public ControlPanelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONTROL_PANEL.get(), pos, state);
    }

    @Nullable
    public ReactorControllerBlockEntity reactor() {
        // Null while no level is set or when no controller lies within RANGE.
        return f_58857_ == null ? null : Radiation.nearest(f_58857_, f_58858_, RANGE);
    }

    private void relink(int channel) {
        links.relink(channel);
    }

    @Override
    public void m_7651_() {
        // Links are unregistered before the entity goes away, on removal as well as on chunk
        // unload.
        links.unregisterAll();
        super.m_7651_();
    }

    @Override
    public void onChunkUnloaded() {
        links.unregisterAll();
        super.onChunkUnloaded();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ControlPanelBlockEntity be) {
        be.tick((ServerLevel) level);
    }

    private void tick(ServerLevel level) {
        timer++;
        ReactorControllerBlockEntity controller = reactor();
        // Redstone power at the panel is passed on to the link channels.
        redstone = level.m_276867_(f_58858_);

        // Called every tick, even with no controller, in which case null is passed on.
        links.tick(level, controller, redstone, timer);

        data[0] = controller != null && controller.isAssembled() ? 1 : 0;
        data[1] = controller != null && controller.isScrammed() ? 1 : 0;
        data[2] = controller != null && controller.alarm() ? 1 : 0;
        // Without a controller, insertion reads 100 and temperature AMBIENT, so the menu always
        // gets defined values.
        data[3] = controller == null ? 100 : controller.getInsertion();
        // Flux is capped at 9.999 before scaling, so 2.5 gives 2500 and 12 gives 9999.
        data[4] = controller == null ? 0 : Math.round(Math.min(9.999f, controller.flux()) * 1000f);
        data[5] = Math.round(controller == null ? ReactorControllerBlockEntity.AMBIENT : controller.getTemperature());
    }

    /** Remote controls relayed to the nearest controller. */
    public void handleAction(int action) {
        ReactorControllerBlockEntity controller = reactor();
        if (controller == null) {
            return;
        }
        // Unknown codes reach the empty default and are ignored.
        switch (action) {
            case ACTION_SCRAM -> controller.remoteScram();
            case ACTION_RODS_IN -> controller.changeInsertion(STEP);
            case ACTION_RODS_OUT -> controller.changeInsertion(-STEP);
            case ACTION_RESET -> controller.powerOn();
            default -> {
            }
        }
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.goingnuclear.control_panel");
    }

    @Override
    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        return new ControlPanelMenu(id, inv, f_58858_, frequency, containerData);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Frequency", frequency.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without Frequency leaves the handler's slots as they were.
        if (tag.m_128441_("Frequency")) {
            frequency.deserializeNBT(tag.m_128469_("Frequency"));
        }
    }
}
