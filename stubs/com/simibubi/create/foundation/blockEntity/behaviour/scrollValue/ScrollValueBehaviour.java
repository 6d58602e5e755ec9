// Stand-in for Create's ScrollValueBehaviour: an integer setting on a block face within bounds, with a
// callback on change; saved with its block entity.
package com.simibubi.create.foundation.blockEntity.behaviour.scrollValue;

import java.util.function.Consumer;
import java.util.function.Function;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

public class ScrollValueBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<ScrollValueBehaviour> TYPE = new BehaviourType<>("scroll_value");

    protected final Component label;
    protected final ValueBoxTransform slotPositioning;
    protected int value, min = 0, max = 1;
    protected Consumer<Integer> callback = v -> {};
    protected Function<Integer, String> formatter = String::valueOf;

    public ScrollValueBehaviour(Component label, SmartBlockEntity be, ValueBoxTransform slot) {
        super(be);
        this.label = label;
        this.slotPositioning = slot;
    }

    public ScrollValueBehaviour between(int min, int max) { this.min = min; this.max = max; return this; }
    public ScrollValueBehaviour withCallback(Consumer<Integer> valueCallback) { this.callback = valueCallback; return this; }
    public ScrollValueBehaviour withFormatter(Function<Integer, String> formatter) { this.formatter = formatter; return this; }

    /** Sets the value clamped to the bounds; a change runs the callback and syncs the block entity. */
    public void setValue(int value) {
        value = Math.max(min, Math.min(max, value));
        if (value == this.value) return;
        this.value = value;
        callback.accept(value);
        blockEntity.m_6596_();
        blockEntity.sendData();
    }

    public int getValue() { return value; }
    public int getMin() { return min; }
    public int getMax() { return max; }
    public Component getLabel() { return label; }
    public ValueBoxTransform getSlotPositioning() { return slotPositioning; }
    public String formatValue() { return formatter.apply(value); }

    @Override public BehaviourType<?> getType() { return TYPE; }

    /**
     * In this stub, write ignores clientPacket and saves only the value, so saves and client sync
     * carry the same single ScrollValue entry; Create's own behaviour also adds a ForceScrollable
     * flag to the client packet after a change made through setValue.
     */
    @Override public void write(CompoundTag nbt, boolean clientPacket) { nbt.m_128405_("ScrollValue", value); }
    @Override public void read(CompoundTag nbt, boolean clientPacket) { value = nbt.m_128451_("ScrollValue"); }
}
