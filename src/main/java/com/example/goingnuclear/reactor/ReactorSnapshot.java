/*
 * Carries one reactor readout from server to client as a record. NONE is the readout used before
 * any controller data exists, and CODEC is its wire form. The writer and reader lambdas handle the
 * fields in declaration order, so any added, removed or reordered component must change both in
 * step. Otherwise every later value is read from the wrong bytes.
 */
package com.example.goingnuclear.reactor;

import com.example.goingnuclear.net.codec.StreamCodec;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Reactor readout sent to clients: plain data with a fixed wire layout.
 */
public record ReactorSnapshot(
		boolean linked,
		boolean assembled,
		ReactorState state,
		boolean scram,
		boolean venting,
		float temperature,
		float pressure,
		float power,
		float decayHeat,
		float xenon, float radiation,
		int insertion, int fuel, int fuelMax, int coolant, int coolantMax,
		int waste, int wasteMax,
		float kEff,
		float flux,
		float enrichment,
		float poison,
		float flow,
		float containment,
		float hydrogen,
		float fuelDamage,
		int channels,
		int rods,
		int graphite,
		boolean pump,
		boolean manualValve,
		// fixed-length block of extra readout values
		float[] ext) {

	/** Fixed length of {@link #ext} on the wire. */
	public static final int EXT = 319;

	/**
	 * Default readout: unlinked, unassembled and COLD, with insertion 100, the controller's fuel
	 * and waste capacities, coolantMax 1000, containment -1, pump on and an all-zero ext block.
	 */
	public static final ReactorSnapshot NONE = new ReactorSnapshot(
			false, false, ReactorState.COLD, false, false, ReactorControllerBlockEntity.AMBIENT, 0f, 0f, 0f,
			0f, 0f, 100, 0, ReactorControllerBlockEntity.FUEL_CAPACITY, 0,
			1000, 0, ReactorControllerBlockEntity.WASTE_CAPACITY, 0f,
			0f, 0f, 0f, 0f, -1f, 0f, 0f,
			0, 0, 0, true, false, new float[EXT]);

	public static final StreamCodec<FriendlyByteBuf, ReactorSnapshot> CODEC = StreamCodec.of(
			(buf, s) -> {
				buf.writeBoolean(s.linked);
				buf.writeBoolean(s.assembled);
				// The state travels as its ordinal and is rebuilt with ReactorState.byOrdinal, so
				// reordering ReactorState's constants changes what a sent value means.
				buf.m_130130_(s.state.ordinal());
				buf.writeBoolean(s.scram);
				buf.writeBoolean(s.venting);
				buf.writeFloat(s.temperature);
				buf.writeFloat(s.pressure);
				buf.writeFloat(s.power);
				buf.writeFloat(s.decayHeat);
				buf.writeFloat(s.xenon);
				buf.writeFloat(s.radiation);
				buf.m_130130_(s.insertion);
				buf.m_130130_(s.fuel);
				buf.m_130130_(s.fuelMax);
				buf.m_130130_(s.coolant);
				buf.m_130130_(s.coolantMax);
				buf.m_130130_(s.waste);
				buf.m_130130_(s.wasteMax);
				buf.writeFloat(s.kEff);
				buf.writeFloat(s.flux);
				buf.writeFloat(s.enrichment);
				buf.writeFloat(s.poison);
				buf.writeFloat(s.flow);
				buf.writeFloat(s.containment);
				buf.writeFloat(s.hydrogen);
				buf.writeFloat(s.fuelDamage);
				buf.m_130130_(s.channels);
				buf.m_130130_(s.rods);
				buf.m_130130_(s.graphite);
				buf.writeBoolean(s.pump);
				buf.writeBoolean(s.manualValve);
				// The loop always writes exactly EXT values, so longer arrays are cut off. A
				// 10-slot array sends its 10 values followed by 309 zeros, and a 400-slot array
				// sends only its first 319.
				for (int i = 0; i < EXT; i++) buf.writeFloat(i < s.ext.length ? s.ext[i] : 0f); // fixed length; missing slots are written as 0
			},
			buf -> new ReactorSnapshot(
					buf.readBoolean(),
					buf.readBoolean(),
					ReactorState.byOrdinal(buf.m_130242_()),
					buf.readBoolean(),
					buf.readBoolean(),
					buf.readFloat(),
					buf.readFloat(),
					buf.readFloat(),
					buf.readFloat(),
					buf.readFloat(),
					buf.readFloat(),
					buf.m_130242_(),
					buf.m_130242_(),
					buf.m_130242_(),
					buf.m_130242_(),
					buf.m_130242_(),
					buf.m_130242_(),
					buf.m_130242_(),
					buf.readFloat(),
					buf.readFloat(),
					buf.readFloat(),
					buf.readFloat(),
					buf.readFloat(),
					buf.readFloat(),
					buf.readFloat(),
					buf.readFloat(),
					buf.m_130242_(),
					buf.m_130242_(),
					buf.m_130242_(),
					buf.readBoolean(),
					buf.readBoolean(),
					fillExt(buf, new float[EXT])));

	/** Fill {@code into} from the wire in write order. */
	private static float[] fillExt(FriendlyByteBuf buf, float[] into) {
		// Reads exactly EXT floats, matching the writer's fixed count whatever the sender's array
		// length, so the stream stays aligned.
		for (int i = 0; i < EXT; i++) {
			into[i] = buf.readFloat();
		}
		return into;
	}
}
