/*
 * Builds the staff item and a creative tab that lists it when the class loads, but adds them to
 * the built-in item and creative tab registries only when register is called. The tab's icon and
 * its contents both point at the single staff instance held in BLACK_SUN_STAFF.
 */
package com.selsalin.registry;

import com.selsalin.item.SelsaLinStaffItem;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

public class ItemRegistry {

    public static final ResourceKey<Item> BLACK_SUN_STAFF_KEY = ResourceKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("selsalin", "staff")
    );

    /**
     * The id set here must be the same key that register passes to Registry.register, so the item
     * and its registry entry agree.
     */
    public static final Item BLACK_SUN_STAFF = new SelsaLinStaffItem(new Item.Properties()
            .setId(BLACK_SUN_STAFF_KEY)
            .stacksTo(1)
            .rarity(Rarity.EPIC));

    public static final ResourceKey<CreativeModeTab> BLACK_SUN_ITEM_GROUP_KEY = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB,
            Identifier.fromNamespaceAndPath("selsalin", "general")
    );

    public static final CreativeModeTab BLACK_SUN_ITEM_GROUP = FabricCreativeModeTab.builder()
            .icon(() -> new ItemStack(BLACK_SUN_STAFF))
            .title(Component.translatable("itemGroup.selsalin.general"))
            .displayItems((displayContext, entries) -> {
                entries.accept(BLACK_SUN_STAFF);
            })
            .build();

    public static void register() {
        Registry.register(BuiltInRegistries.ITEM, BLACK_SUN_STAFF_KEY, BLACK_SUN_STAFF);
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, BLACK_SUN_ITEM_GROUP_KEY, BLACK_SUN_ITEM_GROUP);
    }
}
