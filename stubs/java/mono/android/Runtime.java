// Stand-in for the Xamarin.Android runtime's mono.android.Runtime (the host program, not had here):
// it keeps the native methods each Java peer type registers, by the managed type's name, instead of
// binding them to managed code.
package mono.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Runtime {
    /** The registered methods (the peer's method list) by managed type name. */
    public static final Map<String, String> registered = new ConcurrentHashMap<>();

    private Runtime() {
    }

    public static void register(String managedType, Class<?> javaType, String methods) {
        registered.put(managedType, methods);
    }
}
