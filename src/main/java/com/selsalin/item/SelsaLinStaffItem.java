/*
 * Defines the staff item, a single-stack epic item. On the server, using it traces a ray from the
 * player's eyes to pick a target point, spawns a SelsaLinEventEntity there with the user as
 * caster, plays the cast sound and starts a cooldown taken from the config. On the client it only
 * swings the arm and returns CONSUME; tooltip lines come from ClientTooltipHelper.
 */
package com.selsalin.item;

import com.selsalin.client.ClientTooltipHelper;
import com.selsalin.config.SelsaLinConfig;
import com.selsalin.entity.SelsaLinEventEntity;
import com.selsalin.registry.EntityRegistry;
import com.selsalin.registry.SoundRegistry;

import java.util.function.Consumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SelsaLinStaffItem extends Item {

    public SelsaLinStaffItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Builds properties carrying the registry key selsalin:staff, limited to one per stack and
     * shown with epic rarity.
     */
    public SelsaLinStaffItem() {
        this(new Item.Properties()
                .setId(ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("selsalin", "staff")))
                .stacksTo(1)
                .rarity(Rarity.EPIC));
    }

    @Override
    public InteractionResult use(Level level, Player user, InteractionHand hand) {
        // All world changes happen only on the server; the client path below spawns nothing.
        if (!level.isClientSide()) {
            SelsaLinConfig cfg = SelsaLinConfig.INSTANCE;
            Vec3 eyePos = user.getEyePosition(1.0F);
            Vec3 lookVec = user.getViewVector(1.0F);

            // Raycast to find the target position
            Vec3 traceEnd = eyePos.add(lookVec.scale(cfg.castMaxRange));
            // COLLIDER with Fluid.ANY makes the ray stop at solid collision shapes and at any
            // fluid surface, so a cast over the sea lands on the water rather than the sea floor.
            HitResult hit = level.clip(new ClipContext(eyePos, traceEnd, ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, user));

            Vec3 targetPos;
            // Any non-block result, a miss included, falls back to a fixed distance along the look
            // vector, even when that point is closer or farther than the ray's reach.
            if (hit.getType() == HitResult.Type.BLOCK) {
                targetPos = hit.getLocation();
            } else {
                targetPos = eyePos.add(lookVec.scale(cfg.fallbackCastDistance));
            }

            // Summon the Black Sun Event Entity
            SelsaLinEventEntity event = new SelsaLinEventEntity(EntityRegistry.BLACK_SUN_EVENT, level);
            // Position and caster are set before addFreshEntity, so the entity joins the level
            // already placed and linked to the user.
            event.setPos(targetPos.x, targetPos.y, targetPos.z);
            event.setCaster(user);
            level.addFreshEntity(event);

            // Cast sound
            level.playSound(null, user.getX(), user.getY(), user.getZ(),
                    SoundRegistry.BLACK_SUN_CAST, SoundSource.PLAYERS, 1.0F, 1.0F);

            // The cooldown is applied to the stack in the used hand; the default 420 ticks locks
            // the staff for 21 seconds.
            user.getCooldowns().addCooldown(user.getItemInHand(hand), cfg.staffCooldown);
            user.swing(hand, SwingAnimation.DEFAULT, true);

            return InteractionResult.SUCCESS;
        }

        user.swing(hand, SwingAnimation.DEFAULT, true);
        return InteractionResult.CONSUME;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        ClientTooltipHelper.appendStaffTooltip(tooltip);
    }
}
