// Stand-in for Minecraft's Advancement: an id with its criterion names and requirements (from the data file).
package net.minecraft.advancements;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final Set<String> criteria;
    private final List<List<String>> requirements;
    private final String title;

    public Advancement(ResourceLocation id, Set<String> criteria, List<List<String>> requirements, String title) {
        this.id = id; this.criteria = Set.copyOf(criteria); this.requirements = requirements; this.title = title;
    }

    /** getId */
    public ResourceLocation m_138327_() { return id; }
    /** getCriteria names */
    public Set<String> criteria() { return criteria; }
    /** getRequirements: every inner list needs at least one of its criteria */
    public List<List<String>> requirements() { return requirements; }
    /** Stand-in: the display title (translation key or text), or null without display. */
    public String title() { return title; }
    @Override public String toString() { return "Advancement[" + id + "]"; }
}
