// Stand-in for Forge's FMLEnvironment: the physical side and whether this is a production run
// (set by the stand-in ModLoader; a development environment here).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {}

    public static Dist dist = Dist.DEDICATED_SERVER;
    public static boolean production = false;
}
