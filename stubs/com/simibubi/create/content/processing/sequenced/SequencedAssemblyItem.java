// Stand-in for Create's SequencedAssemblyItem: the intermediate item of a sequenced assembly.
package com.simibubi.create.content.processing.sequenced;

import net.minecraft.world.item.Item;

public class SequencedAssemblyItem extends Item {
    public SequencedAssemblyItem(Item.Properties properties) { super(properties); }
}
