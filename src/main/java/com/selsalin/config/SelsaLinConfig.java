/*
 * Holds the tunable settings for the staff cast, damage, crater, atmosphere and client visuals as
 * public fields with defaults, each shown with a tooltip in the config screen. register must run
 * before anything reads INSTANCE, which stays null until then; the staff item and the mixins read
 * the fields on each use.
 */
package com.selsalin.config;

import me.shedaniel.autoconfig.AutoConfig;
import me.shedaniel.autoconfig.ConfigData;
import me.shedaniel.autoconfig.annotation.Config;
import me.shedaniel.autoconfig.annotation.ConfigEntry;
import me.shedaniel.autoconfig.serializer.GsonConfigSerializer;

/**
 * Saved and loaded through AutoConfig with the Gson serializer under the name "selsalin"; code
 * reads the fields straight from INSTANCE.
 */
@Config(name = "selsalin")
public class SelsaLinConfig implements ConfigData {

    // -------------------------------------------------------------------------
    // ITEM
    // -------------------------------------------------------------------------
    @ConfigEntry.Gui.Tooltip
    public int staffCooldown = 420; // Ticks (21 seconds)
    /**
     * The staff traces from the player's eye position along the look vector for this many blocks
     * and stops at the first block collider or fluid.
     */
    @ConfigEntry.Gui.Tooltip
    public double castMaxRange = 128.0; // Raycast max distance
    /**
     * Measured from the eyes along the look vector, so with the defaults a cast at open sky places
     * the event 40 blocks away in mid-air rather than at the 128-block ray end.
     */
    @ConfigEntry.Gui.Tooltip
    public double fallbackCastDistance = 40.0; // Distance if no block is hit
    @ConfigEntry.Gui.Tooltip
    public float castSoundVolume = 32.0f; // Volume for the cast sound

    // -------------------------------------------------------------------------
    // CATACLYSM DAMAGE
    // -------------------------------------------------------------------------
    @ConfigEntry.Gui.Tooltip
    public boolean enableCataclysmDamage = true;
    @ConfigEntry.Gui.Tooltip
    public double cataclysmDamageRadius = 150.0; // Radius around target
    @ConfigEntry.Gui.Tooltip
    public float cataclysmDamageAmount = 1_000_000.0f;

    // -------------------------------------------------------------------------
    // CORE BEAM DAMAGE
    // -------------------------------------------------------------------------
    @ConfigEntry.Gui.Tooltip
    public double beamDamageRadius = 32.0;
    @ConfigEntry.Gui.Tooltip
    public float beamDamageAmount = 100_000.0f;

    // -------------------------------------------------------------------------
    // DESTRUCTION MECHANICS
    // -------------------------------------------------------------------------
    @ConfigEntry.Gui.Tooltip
    public boolean casterImmunity = true;
    @ConfigEntry.Gui.Tooltip
    public boolean igniteTargets = true;
    @ConfigEntry.Gui.Tooltip
    public int igniteDurationSeconds = 3;
    @ConfigEntry.Gui.Tooltip
    public float knockbackMultiplier = 1.0f;
    @ConfigEntry.Gui.Tooltip
    public boolean killEnderDragonDirectly = true;

    // -------------------------------------------------------------------------
    // BLOCK DESTRUCTION
    // -------------------------------------------------------------------------
    @ConfigEntry.Gui.Tooltip
    public boolean enableBlockDestruction = true;
    @ConfigEntry.Gui.Tooltip
    public int craterMaxRadius = 19;
    @ConfigEntry.Gui.Tooltip
    public int craterBedrockBuffer = 3;
    @ConfigEntry.Gui.Tooltip
    public boolean scatterRimFire = true;

    // -------------------------------------------------------------------------
    // VISUAL EFFECTS (CLIENT)
    // -------------------------------------------------------------------------
    @ConfigEntry.Gui.Tooltip
    public int visualRadius = 150; // Radius for client-side visual effects

    // -------------------------------------------------------------------------
    // DYNAMIC ATMOSPHERE
    // -------------------------------------------------------------------------
    @ConfigEntry.Gui.Tooltip
    public boolean enableTimeShift = true;
    @ConfigEntry.Gui.Tooltip
    public boolean enableAtmosphericLightning = true;
    /**
     * Checked by both the Options and SoundEngine weather mixins; when false, neither changes
     * weather volume.
     */
    @ConfigEntry.Gui.Tooltip
    public boolean enableWeatherDucking = true;
    /**
     * The Options mixin holds weather volume at this factor from tick 30 to 680 and clamps the
     * factor to 0..1, so 0.05 leaves one twentieth of the normal volume and values outside that
     * range act as 0 or 1.
     */
    @ConfigEntry.Gui.Tooltip
    public float duckedWeatherVolume = 0.05f; // Minimum weather volume during event

    /**
     * Chooses between two looks for the convergence effect; the field below selects one,
     * defaulting to SHOCKWAVE_RINGS.
     */
    public enum ConvergenceVfxStyle {
        SHOCKWAVE_RINGS,
        VERTICAL_RAILS
    }

    @ConfigEntry.Gui.Tooltip
    public ConvergenceVfxStyle convergenceVfxStyle = ConvergenceVfxStyle.SHOCKWAVE_RINGS;

    /**
     * Not final: null before register, then the holder's config object, which every reader shares.
     */
    public static SelsaLinConfig INSTANCE;

    /**
     * Registers the class with AutoConfig and caches the resulting config object so callers can
     * read fields without going through the holder.
     */
    public static void register() {
        AutoConfig.register(SelsaLinConfig.class, GsonConfigSerializer::new);
        INSTANCE = AutoConfig.getConfigHolder(SelsaLinConfig.class).getConfig();
    }
}
