/*
 * Declares the computer block and its item through two deferred registers, both under the mod
 * namespace and both named computer.
 */
package com.melsanex.block;

import com.melsanex.MelsaNexMod;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, MelsaNexMod.MOD_ID);
    public static final DeferredRegister<Item> BLOCK_ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MelsaNexMod.MOD_ID);

    public static final RegistryObject<ComputerBlock> COMPUTER = BLOCKS.register("computer",
            ComputerBlock::new);

    /**
     * The supplier calls COMPUTER.get() only when the item is created, which needs the block entry
     * to be registered by then.
     */
    public static final RegistryObject<BlockItem> COMPUTER_ITEM = BLOCK_ITEMS.register("computer",
            () -> new BlockItem(COMPUTER.get(), new Item.Properties()));
}
