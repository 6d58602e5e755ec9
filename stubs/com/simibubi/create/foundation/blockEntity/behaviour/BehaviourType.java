// Stand-in for Create's BehaviourType: the key a smart block entity finds one of its behaviours by.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {
    private final String name;
    public BehaviourType(String name) { this.name = name; }
    public BehaviourType() { this(""); }
    public String getName() { return name; }
    @Override public String toString() { return "BehaviourType[" + name + "]"; }
}
