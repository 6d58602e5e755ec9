// Stand-in for Forge's Tags: the forge: tags the mod reads, members listed in code.
package net.minecraftforge.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class Tags {
    private Tags() {}

    public static final class Blocks {
        private Blocks() {}
        /**
         * Members are fixed here; the game loads this tag's members from data packs.
         */
        public static final TagKey<Block> GLASS_PANES = TagKey.builtin(Registries.BLOCK, "forge:glass_panes", "glass_pane",
                "white_stained_glass_pane", "orange_stained_glass_pane", "magenta_stained_glass_pane", "light_blue_stained_glass_pane",
                "yellow_stained_glass_pane", "lime_stained_glass_pane", "pink_stained_glass_pane", "gray_stained_glass_pane",
                "light_gray_stained_glass_pane", "cyan_stained_glass_pane", "purple_stained_glass_pane", "blue_stained_glass_pane",
                "brown_stained_glass_pane", "green_stained_glass_pane", "red_stained_glass_pane", "black_stained_glass_pane");
    }
}
