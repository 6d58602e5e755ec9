// Stand-in for Forge's FluidType: the physical properties of a fluid (density, viscosity,
// temperature, light) and its name; client render properties come from initializeClient.
package net.minecraftforge.fluids;

import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;

public class FluidType {
    public static final int BUCKET_VOLUME = 1000;

    public static final FluidType EMPTY = new FluidType(Properties.create().descriptionId("block.minecraft.air").density(0).viscosity(0).canDrown(false));
    public static final FluidType WATER = new FluidType(Properties.create().descriptionId("block.minecraft.water").canExtinguish(true).canSwim(true));
    public static final FluidType LAVA = new FluidType(Properties.create().descriptionId("block.minecraft.lava").density(3000).viscosity(6000).temperature(1300).lightLevel(15));

    private final String descriptionId;
    private final int lightLevel, density, temperature, viscosity;
    private final boolean canSwim, canDrown, canPushEntity, canExtinguish;
    private IClientFluidTypeExtensions renderProperties;

    public FluidType(Properties p) {
        descriptionId = p.descriptionId;
        lightLevel = p.lightLevel;
        density = p.density;
        temperature = p.temperature;
        viscosity = p.viscosity;
        canSwim = p.canSwim;
        canDrown = p.canDrown;
        canPushEntity = p.canPushEntity;
        canExtinguish = p.canExtinguish;
    }

    /** Stand-in: the type of a fluid (Forge fluids carry theirs; vanilla ones are water/lava/empty). */
    public static FluidType of(Fluid fluid) {
        if (fluid instanceof ForgeFlowingFluid f) return f.getFluidType();
        // Vanilla fluids are told apart here only by a registry path ending in water or lava, and
        // any other fluid, including an unregistered one, gets EMPTY; Forge instead takes the type
        // from the fluid itself.
        ResourceLocation id = BuiltInRegistries.f_257020_.idOf(fluid);
        String path = id == null ? "empty" : id.m_135815_();
        return path.endsWith("water") ? WATER : path.endsWith("lava") ? LAVA : EMPTY;
    }

    public String getDescriptionId() { return descriptionId; }
    public String getDescriptionId(FluidStack stack) { return descriptionId; }
    public Component getDescription() { return Component.m_237115_(descriptionId); }
    public Component getDescription(FluidStack stack) { return Component.m_237115_(getDescriptionId(stack)); }
    public int getLightLevel() { return lightLevel; }
    public int getDensity() { return density; }
    public int getTemperature() { return temperature; }
    public int getViscosity() { return viscosity; }
    public boolean canSwim() { return canSwim; }
    public boolean canDrown() { return canDrown; }
    public boolean canPushEntity() { return canPushEntity; }
    public boolean canExtinguish() { return canExtinguish; }
    public boolean isLighterThanAir() { return density <= 0; }

    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {}

    /** The client render properties given by initializeClient (the default ones when none). */
    public IClientFluidTypeExtensions getRenderPropertiesInternal() {
        // This stub runs initializeClient lazily on the first call here, on either dist; Forge
        // calls it from the FluidType constructor and only on the client.
        if (renderProperties == null) {
            IClientFluidTypeExtensions[] got = {null};
            initializeClient(e -> got[0] = e);
            renderProperties = got[0] != null ? got[0] : new IClientFluidTypeExtensions() {};
        }
        return renderProperties;
    }

    @Override public String toString() { return "FluidType[" + descriptionId + "]"; }

    public static final class Properties {
        private String descriptionId;
        private int lightLevel = 0, density = 1000, temperature = 300, viscosity = 1000;
        private boolean canSwim = true, canDrown = true, canPushEntity = true, canExtinguish = false;

        private Properties() {}

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String id) { descriptionId = id; return this; }
        public Properties lightLevel(int v) { lightLevel = v; return this; }
        public Properties density(int v) { density = v; return this; }
        public Properties temperature(int v) { temperature = v; return this; }
        public Properties viscosity(int v) { viscosity = v; return this; }
        public Properties canSwim(boolean v) { canSwim = v; return this; }
        public Properties canDrown(boolean v) { canDrown = v; return this; }
        public Properties canPushEntity(boolean v) { canPushEntity = v; return this; }
        public Properties canExtinguish(boolean v) { canExtinguish = v; return this; }
    }
}
