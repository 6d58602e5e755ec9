package com.example.goingnuclear.reactor;

import net.minecraft.util.StringRepresentable;

/** Role of a reactor port, stored as the port block's mode. */
public enum ReactorPortKind implements StringRepresentable {
	/**
	 * Declaration order is the cycle order used by next(). The id strings are the serialized mode
	 * names, so renaming one affects saved block states.
	 */
	HOT_LEG("hot_leg"), COLD_LEG("cold_leg"), FUEL("fuel"),
	/** Gives out the controller's waste tank. */
	WASTE("waste"),
	/**
	 * Gives out the controller's steam; blocks receiving it are tracked for condensation.
	 */
	RELIEF("relief");

	private final String id;

	ReactorPortKind(String id) { this.id = id; }

	@Override
	public String m_7912_() { return id; }

	/**
	 * For example, HOT_LEG gives "reactor.goingnuclear.mode.hot_leg".
	 */
	public String langKey() { return "reactor.goingnuclear.mode." + id; }

	public ReactorPortKind next() {
		ReactorPortKind[] all = values();
		// Wraps from the last kind back to the first: RELIEF goes to HOT_LEG.
		return all[(ordinal() + 1) % all.length];
	}
}
