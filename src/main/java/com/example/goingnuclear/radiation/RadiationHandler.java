/*
 * Turns each player's surroundings into radiation exposure and an accumulated dose. onPlayerTick
 * calls exposure, which sums gamma, beta and inhaled terms from the player's item lists, item
 * entities, nearby ores, containers and RadioactiveSource block entities, fallout and reactors,
 * mostly through pointSource and RadiationPhysics.transmission. Suit protection then reduces each
 * term, and the result is folded into DOSE_MSV with recovery and half-life decay. The values are
 * stored, sent to ServerPlayer clients, and drive sickness, blocked healing and suit slowdown.
 */
package com.example.goingnuclear.radiation;

import com.example.goingnuclear.Config;
import com.example.goingnuclear.compat.SableCompat;
import com.example.goingnuclear.item.HazmatArmorItem;
import com.example.goingnuclear.net.ModNetwork;
import com.example.goingnuclear.net.RadSyncPayload;
import com.example.goingnuclear.reactor.Radiation;
import com.example.goingnuclear.reactor.ReactorControllerBlockEntity;
import com.example.goingnuclear.world.Fallout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToDoubleFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class RadiationHandler {
    private RadiationHandler() {}

    /**
     * Beta coefficient, multiplied by scale, activity in MBq and the emission's beta value, then
     * divided by squared distance, mirroring RadiationPhysics.GAMMA_CONSTANT.
     */
    private static final double BETA_CONSTANT = 0.6e-6;

    /**
     * Coefficient for inhaled alpha; unlike the other terms it has no distance division.
     */
    private static final double ALPHA_INHALED_CONSTANT = 0.2e-6;
    private static final double CARRY_DISTANCE = 0.5;
    /**
     * A rescan covers 13 × 13 × 13 = 2197 positions.
     */
    private static final int ORE_SCAN_RADIUS = 6;

    /**
     * A fixed id lets applyLeadSlowdown remove its previous modifier before adding a new one.
     */
    private static final UUID LEAD_SLOWDOWN =
            UUID.fromString("5e6a2f0c-6d3b-4c1e-9b7a-2f4c8d1e0a71");

    /**
     * Returns zero unless a HazmatArmorItem is in the HEAD slot. With one, the result is raised to
     * at least 0.5, so suit alpha values summing to 0.1 still give 0.5, and suitSum caps it at 1.
     */
    public static double alphaProtection(Player plr) {
        if (suitOf(plr.m_6844_(EquipmentSlot.HEAD)) == null) return 0.0;
        return Math.max(0.5, suitSum(plr, s -> s.alpha));
    }
    public static double betaProtection(Player plr) { return suitSum(plr, s -> s.beta); }
    public static double gammaProtection(Player player) { return suitSum(player, s -> s.gamma); }
    public static float protection(Player plr) { return (float) ((betaProtection(plr) + gammaProtection(plr)) / 2.0); }

    public record Exposure(double gamma, double beta, double inhaled) {
        public double ambient() { return gamma + beta + inhaled; }
    }

    /**
     * Every term except the reactor term is multiplied by Config.DOSE_TIME_SCALE. Item, ore,
     * container and source terms need Config.ITEM_RADIATION, reactors need
     * Config.RADIATION_EFFECTS, and fallout needs neither.
     */
    public static Exposure exposure(Player plr) {
        Level level = plr.m_9236_();
        long now = level.m_46467_();
        double scale = Config.DOSE_TIME_SCALE.get();
        double gamma = 0, beta = 0, inhaled = 0;

        if (Config.ITEM_RADIATION.get()) {
        // Stacks in the two item lists of plr.m_150109_() count as sitting at a fixed distance of
        // 0.5 (0.25 squared), with no block shielding.
        double r2 = 0.25;
        for (List<ItemStack> list : List.of(plr.m_150109_().f_35974_, plr.m_150109_().f_35976_)) {
            for (ItemStack stk : list) {
                RadioSources.Emission emission = RadioSources.of(stk, now);
                if (emission.isNone()) continue;
                // Scales activity by stackSelfShield(n)/n, which is sqrt(n)/n for n ≥ 2, so a
                // stack of 16 gives 4/16 = 0.25. Math.max(1, n) keeps a count of 0 from dividing
                // by zero.
                double mbq = emission.activityBq() / 1e6
                        * RadiationPhysics.stackSelfShield(stk.m_41613_()) / Math.max(1, stk.m_41613_());
                gamma += RadiationPhysics.GAMMA_CONSTANT * scale * mbq * emission.gamma() / r2;
                beta += BETA_CONSTANT * scale * mbq * emission.beta() / r2;
                // Inhaled alpha is added only for dust emissions.
                if (emission.dust()) inhaled += ALPHA_INHALED_CONSTANT * scale * mbq * emission.alpha();
            }
        }
        }

        Vec3 eye = plr.m_146892_();
        if (Config.ITEM_RADIATION.get()) {
        for (ItemEntity ie : level.m_45976_(ItemEntity.class, plr.m_20191_().m_82400_(8.0))) {
            ItemStack stk = ie.m_32055_();
            RadioSources.Emission emission = RadioSources.of(stk, now);
            if (emission.isNone()) continue;
            double[] contribution = pointSource(level, emission, ie.m_20182_().m_82520_(0, 0.2, 0), eye,
                    scale * RadiationPhysics.stackSelfShield(stk.m_41613_()) / stk.m_41613_());
            gamma += contribution[0]; beta += contribution[1];
        }
        }

        if (Config.ITEM_RADIATION.get()) {
        BlockPos origin = plr.m_20183_();
        for (BlockPos pos : oreNear(level, plr, origin)) {
            RadioSources.Emission emission = RadioSources.ofState(level.m_8055_(pos));
            if (emission.isNone()) continue;
            // Ore positions come from oreNear's cache, but each state is read again, so a changed
            // block is judged by its current state.
            double[] contribution = pointSource(level, emission, Vec3.m_82512_(pos), eye, scale);
            gamma += contribution[0]; beta += contribution[1];
        }

        // Scans the player's chunk and its eight neighbours, and skips any chunk for which m_7131_
        // returns null.
        int cx = origin.m_123341_() >> 4, cz = origin.m_123343_() >> 4;
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            LevelChunk chunk =
                    level.m_7726_().m_7131_(cx + dx, cz + dz);
            if (chunk == null) continue;
            for (BlockEntity be : chunk.m_62954_().values()) {
                // A RadioactiveSource is kept out of this branch, so one that is also a Container
                // is counted once, through its own emission. Container slots count at half
                // strength within an m_123331_ of 64 (8²), while sources count up to 576 (24²).
                if (be instanceof Container box && !(be instanceof RadioactiveSource)
                        && be.m_58899_().m_123331_(origin) <= 64) {
                    Vec3 at = Vec3.m_82512_(be.m_58899_());
                    for (int i = 0; i < box.m_6643_(); i++) {
                        ItemStack stk = box.m_8020_(i);
                        RadioSources.Emission emission = stk.m_41619_() ? null : RadioSources.of(stk, now);
                        if (emission == null || emission.isNone()) continue;
                        double[] contribution = pointSource(level, emission, at, eye,
                                scale * 0.5 * RadiationPhysics.stackSelfShield(stk.m_41613_()) / stk.m_41613_());
                        gamma += contribution[0]; beta += contribution[1];
                    }
                } else if (be instanceof RadioactiveSource radioSource
                        && be.m_58899_().m_123331_(origin) <= 576) {
                    RadioSources.Emission emission = radioSource.emission();
                    if (emission.isNone()) continue;
                    double[] contribution = pointSource(level, emission, Vec3.m_82512_(be.m_58899_()), eye, scale);
                    gamma += contribution[0]; beta += contribution[1];
                }
            }
        }
        }

        // Fallout goes straight into gamma with no transmission check. It counts in full when
        // m_45527_ holds for the block above the player's position, and at 20% otherwise.
        if (level instanceof ServerLevel serverLevel
                && serverLevel.m_46472_() == Level.f_46428_) {
            double concentration = Fallout.get(serverLevel)
                    .at(plr.m_20185_(), plr.m_20189_());
            if (concentration > 0) {
                gamma += concentration * scale * (level.m_45527_(plr.m_20183_().m_7494_()) ? 1.0 : 0.2);
            }
        }

        for (ReactorControllerBlockEntity reactor :
                Config.RADIATION_EFFECTS.get() ? Radiation
                        .nearbyReactors(level, plr.m_20183_(), 64) : List.<ReactorControllerBlockEntity>of()) {
            Vec3 center = Vec3.m_82512_(reactor.m_58899_());
            Vec3 at = SableCompat.toLocal(level, reactor.m_58899_(), eye);
            // Distance is floored at 1 and transmission at 0.03, so shielding never cuts a reactor
            // below 3%. For example, getRadiation() 100 at distance 10 with transmission 0.5 adds
            // 100 × 5 / 100 × 0.5 = 2.5.
            double dist = Math.max(1.0, center.m_82554_(at));
            double trans = Math.max(0.03, RadiationPhysics.transmission(level, center, at, RadiationPhysics.RadiationType.GAMMA));
            gamma += reactor.getRadiation() * 5.0 / (dist * dist) * trans;
        }

        return new Exposure(gamma, beta, inhaled);
    }

    private record OreScan(BlockPos at, long time, List<BlockPos> found) {}
    private static final Map<UUID, OreScan> ORE_SCANS = new ConcurrentHashMap<>();

    // Cached per player; rescanned after 60 ticks or when the player moved more than 2 blocks.
    private static List<BlockPos> oreNear(Level level, Player plr, BlockPos origin) {
        long now = level.m_46467_();
        OreScan old = ORE_SCANS.get(plr.m_20148_());
        if (old != null && now - old.time() < 60 && old.at().m_123331_(origin) <= 4) return old.found();
        List<BlockPos> found = new ArrayList<>();
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-ORE_SCAN_RADIUS, -ORE_SCAN_RADIUS, -ORE_SCAN_RADIUS),
                origin.m_7918_(ORE_SCAN_RADIUS, ORE_SCAN_RADIUS, ORE_SCAN_RADIUS))) {
            if (!RadioSources.ofState(level.m_8055_(pos)).isNone()) found.add(pos.m_7949_());
        }
        ORE_SCANS.put(plr.m_20148_(), new OreScan(origin, now, found));
        return found;
    }

    /**
     * Models an inverse-square point source whose gamma and beta are shielded separately along the
     * same path. For example, with 1 MBq, emission.gamma() 1, scale 1, distance 2 and no blocks,
     * it gives 5.5e-8 / 4 = 1.375e-8.
     */
    private static double[] pointSource(Level level, RadioSources.Emission emission, Vec3 from, Vec3 to, double scale) {
        double dist = Math.max(RadiationPhysics.MIN_DISTANCE, from.m_82554_(to));
        double mbq = emission.activityBq() / 1e6;
        double tg = RadiationPhysics.transmission(level, from, to, RadiationPhysics.RadiationType.GAMMA);
        double tb = RadiationPhysics.transmission(level, from, to, RadiationPhysics.RadiationType.BETA);
        double gamma = RadiationPhysics.GAMMA_CONSTANT * scale * mbq * emission.gamma() / (dist * dist) * tg;
        double beta = BETA_CONSTANT * scale * mbq * emission.beta() / (dist * dist) * tb;
        return new double[]{gamma, beta};
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent ev) {
        if (ev.phase != TickEvent.Phase.END) return;
        Player plr = ev.player;
        // The update runs only when plr.m_9236_().f_46443_ is false and f_19797_ is a multiple of
        // 20, so each dose step covers 20 ticks.
        if (plr.m_9236_().f_46443_ || plr.f_19797_ % 20 != 0) return;
        // For these players the rates are zeroed and the method returns before any dose change,
        // recovery or effect.
        if (plr.m_7500_() || plr.m_5833_()) {
            RadiationAttachments.set(plr, RadiationAttachments.AMBIENT_USV, 0);
            RadiationAttachments.set(plr, RadiationAttachments.EFFECTIVE_USV, 0);
            return;
        }

        Exposure ex = exposure(plr);
        double effective = ex.gamma() * (1 - gammaProtection(plr))
                + ex.beta() * (1 - betaProtection(plr))
                + ex.inhaled() * (1 - alphaProtection(plr));

        float dose = RadiationAttachments.get(plr, RadiationAttachments.DOSE_MSV);

        // effective is divided by 1000 before it is added, and the fixed recovery is subtracted on
        // every call, even at zero exposure.
        dose += (float) (effective / 1000.0) - Config.DOSE_RECOVERY_MSV_PER_SECOND.get().floatValue();

        double half = Config.DOSE_HALF_LIFE_SECONDS.get();
        // The factor 0.5^(1/half) halves the dose after half calls; half = 3600 gives about
        // 0.99981 per call. A non-positive half turns decay off, and the clamp that follows stops
        // recovery from leaving a negative dose.
        if (half > 0) dose *= (float) Math.pow(0.5, 1.0 / half);
        dose = Math.max(0f, dose);

        RadiationAttachments.set(plr, RadiationAttachments.AMBIENT_USV, (float) ex.ambient());
        RadiationAttachments.set(plr, RadiationAttachments.EFFECTIVE_USV, (float) effective);
        RadiationAttachments.set(plr, RadiationAttachments.DOSE_MSV, dose);
        if (plr instanceof ServerPlayer sp) {
            ModNetwork.toPlayer(sp, new RadSyncPayload(
                    dose, RadiationAttachments.get(plr, RadiationAttachments.AMBIENT_USV),
                    (float) effective));
        }
        applySickness(plr, dose);
        applyLeadSlowdown(plr);
    }

    /**
     * The thresholds are 100, 1000, 4000 and 6000. Effects last 160 or 60 ticks and are re-added
     * every 20 ticks, so they stay while the dose remains above a threshold. The second and fourth
     * effects gain amplifier 1 at 1000 and 6000.
     */
    private static void applySickness(Player plr, float doseMsv) {
        if (doseMsv >= 100) plr.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 160, 0, false, false, true));
        if (doseMsv >= 100) plr.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, doseMsv >= 1000 ? 1 : 0, false, true, true));
        if (doseMsv >= 1000) plr.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 60, 1, false, false, true));
        if (doseMsv >= 4000) plr.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 60, doseMsv >= 6000 ? 1 : 0, false, true, true));
    }

    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        // Cancels all healing at 1000 or more, the same dose at which applySickness strengthens
        // its second effect.
        if (event.getEntity() instanceof Player player
                && RadiationAttachments.get(player, RadiationAttachments.DOSE_MSV) >= 1000) {
            event.setCanceled(true);
        }
    }

    private static void applyLeadSlowdown(Player plr) {
        AttributeInstance speed = plr.m_21051_(Attributes.f_22279_);
        if (speed == null) return;
        double slow = leadSlowdown(plr);
        // Removing first makes armor changes replace the old value rather than stack. With
        // MULTIPLY_TOTAL, an amount of -0.2 scales speed by 0.8.
        speed.m_22120_(LEAD_SLOWDOWN);
        if (slow > 0) {
            speed.m_22118_(new AttributeModifier(
                    LEAD_SLOWDOWN, "goingnuclear:lead_suit_slowdown", -slow,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    private static HazmatArmorItem.Suit suitOf(ItemStack stk) {
        return stk.m_41720_() instanceof HazmatArmorItem a ? a.suit() : null;
    }
    private static double leadSlowdown(Player plr) {
        double sum = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{ EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
            if (plr.m_6844_(slot).m_41720_() instanceof HazmatArmorItem a) sum += a.suit().slowdown;
        }
        return sum;
    }
    /**
     * The cap of 1.0 keeps 1 minus protection in onPlayerTick from going below zero.
     */
    private static double suitSum(Player plr, ToDoubleFunction<HazmatArmorItem.Suit> val) {
        double sum = 0;
        for (EquipmentSlot slot : new EquipmentSlot[]{ EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                EquipmentSlot.LEGS, EquipmentSlot.FEET }) {
            HazmatArmorItem.Suit s = suitOf(plr.m_6844_(slot));
            if (s != null) sum += val.applyAsDouble(s);
        }
        return Math.min(1.0, sum);
    }
}
