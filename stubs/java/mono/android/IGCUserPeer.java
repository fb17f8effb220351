// Stand-in for the Xamarin.Android runtime's mono.android.IGCUserPeer (the runtime is the host
// program that loads the binding, and can't be had here): the Java peer of a managed object, which
// keeps objects reachable for the managed side's garbage collector.
package mono.android;

public interface IGCUserPeer {
    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
