// Stand-in for Create's wrench: used on a wrenchable block it calls onWrenched (onSneakWrenched when sneaking).
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;

public class WrenchItem extends Item {
    public WrenchItem(Item.Properties properties) { super(properties); }

    /** useOn */
    @Override public InteractionResult m_6225_(UseOnContext context) {
        // Unlike Create's wrench, which falls back to the plain item use when there is no player
        // or the player may not build, this one skips the build check and treats a missing player
        // as not sneaking.
        BlockState state = context.m_43725_().m_8055_(context.m_8083_());
        if (!(state.m_60734_() instanceof IWrenchable wrenchable)) return super.m_6225_(context);
        boolean sneaking = context.m_43723_() != null && context.m_43723_().m_6144_();
        return sneaking ? wrenchable.onSneakWrenched(state, context) : wrenchable.onWrenched(state, context);
    }
}
