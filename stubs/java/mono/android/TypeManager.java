// Stand-in for the Xamarin.Android runtime's mono.android.TypeManager (the host program, not had
// here): it keeps the Java peers activated, by the managed type's name, instead of creating their
// managed objects.
package mono.android;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TypeManager {
    /** The activated peers by managed type name. */
    public static final Map<String, List<Object>> activated = new ConcurrentHashMap<>();

    private TypeManager() {
    }

    public static void Activate(String managedType, String signature, Object instance, Object[] arguments) {
        activated.computeIfAbsent(managedType, type -> new CopyOnWriteArrayList<>()).add(instance);
    }
}
