// Stand-in for Minecraft's PlayerAdvancements: the criteria a player has been granted, per advancement.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private final Map<ResourceLocation, Set<String>> granted = new LinkedHashMap<>();
    private final Map<ResourceLocation, Advancement> known = new LinkedHashMap<>();
    private final List<ResourceLocation> completedOrder = new ArrayList<>();

    /** award: grants a criterion the advancement defines; true if it was not granted before */
    public boolean m_135988_(Advancement adv, String criterion) {
        if (!adv.criteria().contains(criterion)) return false;
        known.put(adv.m_138327_(), adv);
        boolean wasDone = isDone(adv.m_138327_());
        boolean added = granted.computeIfAbsent(adv.m_138327_(), k -> new LinkedHashSet<>()).add(criterion);
        if (added && !wasDone && isDone(adv.m_138327_())) completedOrder.add(adv.m_138327_());
        return added;
    }
    /** Stand-in: whether every requirement group of the advancement has a granted criterion. */
    public boolean isDone(ResourceLocation id) {
        Advancement a = known.get(id);
        Set<String> g = granted.getOrDefault(id, Set.of());
        if (a == null || g.isEmpty()) return false;
        for (List<String> group : a.requirements()) if (group.stream().noneMatch(g::contains)) return false;
        return true;
    }
    /** Stand-in: the criteria granted for an advancement. */
    public Set<String> criteria(ResourceLocation id) { return Collections.unmodifiableSet(granted.getOrDefault(id, Set.of())); }
    /** Stand-in: completed advancements in the order they were completed. */
    public List<ResourceLocation> completed() { return List.copyOf(completedOrder); }

    /** Stand-in: saved with the player. */
    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        granted.forEach((id, cs) -> { ListTag l = new ListTag(); cs.forEach(c -> l.add(StringTag.m_129297_(c))); t.m_128365_(id.toString(), l); });
        return t;
    }
    /** Stand-in: restores what save wrote (advancements are looked up again in the manager). */
    public void load(CompoundTag t, ServerAdvancementManager manager) {
        granted.clear(); known.clear(); completedOrder.clear();
        for (String k : t.m_128431_()) {
            Advancement a = manager == null ? null : manager.m_136041_(new ResourceLocation(k));
            if (a == null) continue;
            ListTag l = t.m_128437_(k, 8);
            for (int i = 0; i < l.size(); i++) m_135988_(a, l.m_128778_(i));
        }
    }
}
