/* Stand-in for NeoForge's @Mod: marks the class the mod loader constructs for a mod id. */
package net.neoforged.fml.common;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    String value();
}
