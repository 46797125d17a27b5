// Stand-in for Minecraft's OptionInstance: only the members this mod calls.
package net.minecraft.client;

public final class OptionInstance<T> {
    private T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T m_231551_() { return value; }
}
