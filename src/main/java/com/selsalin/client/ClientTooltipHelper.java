/*
 * Builds the staff's item tooltip on the client. The lore line is always added. After it comes
 * either a hint to hold Shift or, while Shift is held, a stats block read from the shared config.
 */
package com.selsalin.client;

import com.selsalin.config.SelsaLinConfig;

import net.fabricmc.api.Environment;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

@Environment(net.fabricmc.api.EnvType.CLIENT)
public class ClientTooltipHelper {
    public static void appendStaffTooltip(java.util.function.Consumer<Component> tooltip) {
        tooltip.accept(Component.translatable("item.selsalin.staff.lore")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        
        if (Minecraft.getInstance().hasShiftDown()) {
            SelsaLinConfig cfg = SelsaLinConfig.INSTANCE;
            tooltip.accept(Component.empty());
            tooltip.accept(Component.translatable("item.selsalin.staff.stats.header").withStyle(ChatFormatting.GOLD));
            
            // If the config is not loaded, only the blank line and the header appear under Shift.
            if (cfg != null) {
                // staffCooldown is in game ticks, and dividing by 20 ticks per second gives
                // seconds, so 50 ticks shows as "2.5".
                tooltip.accept(Component.translatable("item.selsalin.staff.stats.cooldown", String.format("%.1f", cfg.staffCooldown / 20.0f)).withStyle(ChatFormatting.GRAY));
                // The int casts truncate range and radius to whole blocks, so 12.9 shows as 12.
                tooltip.accept(Component.translatable("item.selsalin.staff.stats.range", (int)cfg.castMaxRange).withStyle(ChatFormatting.GRAY));
                tooltip.accept(Component.translatable("item.selsalin.staff.stats.damage_radius", (int)cfg.cataclysmDamageRadius).withStyle(ChatFormatting.GRAY));
                
                // Exactly one crater line is added: red when block destruction is enabled, green
                // when it is disabled.
                if (cfg.enableBlockDestruction) {
                    tooltip.accept(Component.translatable("item.selsalin.staff.stats.crater_on").withStyle(ChatFormatting.RED));
                } else {
                    tooltip.accept(Component.translatable("item.selsalin.staff.stats.crater_off").withStyle(ChatFormatting.GREEN));
                }
            }
        } else {
            tooltip.accept(Component.translatable("item.selsalin.staff.shift_prompt")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}
