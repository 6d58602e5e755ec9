// Stand-in for the host's rotation-axis helper: turns an angle into a quaternion about a fixed axis.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    /** +Y axis */
    Axis f_252436_ = r -> new Quaternionf().rotationAxis(r, new Vector3f(0, 1, 0));
    /** +Z axis */
    Axis f_252403_ = r -> new Quaternionf().rotationAxis(r, new Vector3f(0, 0, 1));

    /** rotation (radians) */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) { return m_252961_((float) Math.toRadians(degrees)); }
}
