// Stand-in for Minecraft's ResourceLocation: a validated namespace:path id.
package net.minecraft.resources;

public class ResourceLocation implements Comparable<ResourceLocation> {
    public static final String DEFAULT_NAMESPACE = "minecraft";
    private final String namespace, path;

    public ResourceLocation(String id) { this(split(id)); }

    public ResourceLocation(String namespace, String path) {
        // A bad id throws IllegalArgumentException in this stub, unlike Minecraft, which throws
        // its own ResourceLocationException, a RuntimeException that is not an
        // IllegalArgumentException.
        if (!validNamespace(namespace)) throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        if (!validPath(path)) throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        this.namespace = namespace;
        this.path = path;
    }

    private ResourceLocation(String[] parts) { this(parts[0], parts[1]); }

    private static String[] split(String id) {
        int colon = id.indexOf(':');
        if (colon < 0) return new String[]{DEFAULT_NAMESPACE, id};
        return new String[]{colon == 0 ? DEFAULT_NAMESPACE : id.substring(0, colon), id.substring(colon + 1)};
    }

    private static boolean validNamespace(String s) { return s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'); }
    private static boolean validPath(String s) { return s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'); }

    // Parses the id, or gives null where it is not a valid location.
    public static ResourceLocation m_135820_(String id) {
        String[] parts = split(id);
        return validNamespace(parts[0]) && validPath(parts[1]) ? new ResourceLocation(parts[0], parts[1]) : null;
    }

    public String m_135815_() { return path; }
    public String m_135827_() { return namespace; }

    @Override public boolean equals(Object o) { return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }

    @Override public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
