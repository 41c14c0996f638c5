// Stand-in for Minecraft 1.20.1: a namespaced id (m_135815_ is its path), "minecraft" when no namespace is given.
package net.minecraft.resources;

public record ResourceLocation(String getNamespace, String m_135815_) {
    public ResourceLocation(String id) {
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft", id.substring(id.indexOf(':') + 1));
    }

    @Override public String toString() { return getNamespace + ":" + m_135815_; }
}
