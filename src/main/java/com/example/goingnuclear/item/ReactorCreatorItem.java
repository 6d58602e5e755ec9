/*
 * Keeps the chosen reactor design as a boolean Rbmk tag on the stack and passes building to
 * ReactorBuilder. Using the item in the air flips that tag on the server and reports the new
 * design on the action bar. Using it on a block starts a build one block out from the clicked
 * face, passing the design and whether the player was sneaking. The tooltip reads the same tag, so
 * it shows the design the next build will use.
 */
package com.example.goingnuclear.item;

import com.example.goingnuclear.reactor.ReactorPortBlock;
import com.example.goingnuclear.reactor.ReactorPortKind;
import com.example.goingnuclear.registry.ModBlocks;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** Admin item: use on a block to start building a reactor next to the clicked face (sneaking passes a flag to
 *  the builder); use in the air to toggle between the BWR and RBMK designs. */
public class ReactorCreatorItem extends Item {
    public ReactorCreatorItem(Properties props) { super(props); }

    private static Block create(String name) {
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("create", name));
    }

    private static BlockState with(BlockState st, String prop, String value) {
        Property<?> p = st.m_60734_().m_49965_().m_61081_(prop);
        return p == null ? st : set(st, p, value);
    }

    private static <T extends Comparable<T>> BlockState set(BlockState st, Property<T> p, String value) {
        return p.m_6215_(value).map(v -> st.m_61124_(p, v)).orElse(st);
    }

    private static BlockState nozzle(ReactorPortKind kind) {
        return ModBlocks.REACTOR_NOZZLE.get().m_49966_().m_61124_(ReactorPortBlock.MODE, kind);
    }

    public static boolean rbmk(ItemStack stack) {
        // A stack with no tag counts as BWR, and checking for a tag first means reading the flag
        // never creates one.
        return stack.m_41782_() && stack.m_41783_().m_128471_("Rbmk");
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_) {
            // Reads the current design before writing, then stores its inverse, which creates the
            // tag on first use.
            boolean next = !rbmk(stack);
            stack.m_41784_().m_128379_("Rbmk", next);
            player.m_5661_(Component.m_237110_("item.goingnuclear.reactor_creator.design",
                    Component.m_237115_(next ? "item.goingnuclear.reactor_creator.rbmk"
                            : "item.goingnuclear.reactor_creator.bwr")), true);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // The client returns success without building; only the server runs the build below.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // The origin is the block next to the clicked face: clicking the top of a block at y 64
        // starts at y 65.
        BlockPos origin = ctx.m_8083_().m_121945_(ctx.m_43719_());
        // When the context has no player, hot is false and the builder gets a null player.
        boolean hot = ctx.m_43723_() != null && ctx.m_43723_().m_6144_();
        ReactorBuilder.start((ServerLevel) level, origin,
                ctx.m_43723_() instanceof ServerPlayer sp ? sp : null, hot, rbmk(ctx.m_43722_()));
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.goingnuclear.reactor_creator.tip1").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.goingnuclear.reactor_creator.tip2").m_130940_(ChatFormatting.DARK_GRAY));
        // Shows the current Rbmk flag with the same keys as the toggle message.
        tooltip.add(Component.m_237110_("item.goingnuclear.reactor_creator.design",
                Component.m_237115_(rbmk(stack) ? "item.goingnuclear.reactor_creator.rbmk" : "item.goingnuclear.reactor_creator.bwr"))
                .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("item.goingnuclear.reactor_creator.tip3").m_130940_(ChatFormatting.DARK_GRAY));
    }

    private static void put(Level level, BlockPos origin, int x, int y, int z, BlockState state) {
        level.m_7731_(origin.m_7918_(x, y, z), state, 3);
    }
}
