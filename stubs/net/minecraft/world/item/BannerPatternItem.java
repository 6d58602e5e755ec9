// Stand-in for Minecraft's BannerPatternItem: an item offering the banner patterns of a tag.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BannerPattern;

/**
 * Keeps a banner-pattern tag and adds one grey translated ".desc" line to the tooltip.
 */
public class BannerPatternItem extends Item {
    private final TagKey<BannerPattern> bannerPattern;

    public BannerPatternItem(TagKey<BannerPattern> pattern, Item.Properties props) { super(props); this.bannerPattern = pattern; }

    /** getBannerPattern */
    public TagKey<BannerPattern> m_220009_() { return bannerPattern; }
    /** getDisplayName: "<item description id>.desc" */
    public Component m_41113_() { return Component.m_237115_(m_5524_() + ".desc"); }

    @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(m_41113_().m_6881_().m_130940_(ChatFormatting.GRAY));
    }
}
