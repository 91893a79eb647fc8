// Stand-in for Minecraft's ValueInput: where an entity reads its saved values back.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    int getIntOr(String key, int fallback);

    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    boolean getBooleanOr(String key, boolean fallback);

    Optional<Long> getLong(String key);

    Optional<String> getString(String key);
}
