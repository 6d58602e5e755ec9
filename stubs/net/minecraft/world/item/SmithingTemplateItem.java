// Stand-in for Minecraft's SmithingTemplateItem: a smithing template; armour trim templates name their trim pattern.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class SmithingTemplateItem extends Item {
    private final Component upgradeDescription;
    private final ResourceLocation trimPattern;

    public SmithingTemplateItem(Component upgradeDescription, ResourceLocation trimPattern, Item.Properties props) {
        super(props);
        this.upgradeDescription = upgradeDescription;
        this.trimPattern = trimPattern;
    }

    /** createArmorTrimTemplate(patternId) */
    public static SmithingTemplateItem m_266172_(ResourceLocation pattern) {
        return new SmithingTemplateItem(
                Component.m_237115_("trim_pattern." + pattern.m_135827_() + "." + pattern.m_135815_()).m_130940_(ChatFormatting.GRAY),
                pattern, new Item.Properties());
    }

    /** Stand-in: the trim pattern id, or null for an upgrade template. */
    public ResourceLocation trimPattern() { return trimPattern; }

    /**
     * The tooltip here gets only the template title and the upgrade description, while Minecraft's
     * smithing template also adds its applies-to and ingredients lines.
     */
    @Override public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("item.minecraft.smithing_template").m_130940_(ChatFormatting.GRAY));
        tooltip.add(upgradeDescription);
    }
}
