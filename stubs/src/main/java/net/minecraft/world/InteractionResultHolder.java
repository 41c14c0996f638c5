// Stand-in for Minecraft 1.20.1: a use result with the object it leaves.
package net.minecraft.world;

/**
 * As a record, holders with equal parts are equal; Minecraft's class compares identity.
 */
public record InteractionResultHolder<T>(InteractionResult getResult, T getObject) {
    public static <T> InteractionResultHolder<T> m_19090_(T obj) { return new InteractionResultHolder<>(InteractionResult.SUCCESS, obj); }
    public static <T> InteractionResultHolder<T> m_19096_(T obj) { return new InteractionResultHolder<>(InteractionResult.CONSUME, obj); }
    public static <T> InteractionResultHolder<T> m_19098_(T obj) { return new InteractionResultHolder<>(InteractionResult.PASS, obj); }
    public static <T> InteractionResultHolder<T> m_19100_(T obj) { return new InteractionResultHolder<>(InteractionResult.FAIL, obj); }
}
