// Stand-in for Minecraft's Player: hands, item cooldowns, the swing and game mode.
package net.minecraft.world.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private boolean creative;
    public boolean swinging;
    public InteractionHand swingingArm;

    protected Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    @Override
    public float getEyeHeight() {
        // The value is fixed at the standing height, while Minecraft's player lowers its eyes when
        // crouching, swimming or sleeping.
        return 1.62F;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }

    public void swing(InteractionHand hand, SwingAnimation animation, boolean updateSelf) {
        // This only sets the flags, while in Minecraft the swing ends after its duration and is
        // shown to watching clients.
        swinging = true;
        swingingArm = hand;
    }

    public boolean isCreative() {
        return creative;
    }

    public void setCreative(boolean creative) {
        this.creative = creative;
    }
}
