// Stand-in for MTS's JSONConfigSettings: only the general join-manual setting this mod writes.
package minecrafttransportsimulator.jsondefs;

public class JSONConfigSettings {
    public General general = new General();

    public static class General {
        public ConfigEntry<Boolean> giveManualsOnJoin = new ConfigEntry<>(true);
    }

    public static class ConfigEntry<T> {
        public T value;

        public ConfigEntry(T value) { this.value = value; }
    }
}
