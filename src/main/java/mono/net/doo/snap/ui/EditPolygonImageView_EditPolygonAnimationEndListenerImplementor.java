/*
 * Java-side peer for the polygon-editing view's animation-end listener. onAnimationEnded forwards
 * straight to a native method that the static block registers with the Mono runtime. Constructing
 * an instance of exactly this class activates its managed counterpart.
 */
package mono.net.doo.snap.ui;

public class EditPolygonImageView_EditPolygonAnimationEndListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		net.syvodor.snap.ui.EditPolygonImageView.EditPolygonAnimationEndListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Holds a single entry: the method name, the JNI signature ()V, the handler getter and the
		// managed type with its assembly.
		__md_methods = 
			"n_onAnimationEnded:()V:GetOnAnimationEndedHandler:Net.Doo.Snap.UI.EditPolygonImageView/IEditPolygonAnimationEndListenerInvoker, GalleroSDK.Android.Base\n" +
			"";
		mono.android.Runtime.register ("Net.Doo.Snap.UI.EditPolygonImageView+IEditPolygonAnimationEndListenerImplementor, GalleroSDK.Android.Base", EditPolygonImageView_EditPolygonAnimationEndListenerImplementor.class, __md_methods);
	}
	
	public EditPolygonImageView_EditPolygonAnimationEndListenerImplementor ()
	{
		super ();
		if (getClass () == EditPolygonImageView_EditPolygonAnimationEndListenerImplementor.class)
			mono.android.TypeManager.Activate ("Net.Doo.Snap.UI.EditPolygonImageView+IEditPolygonAnimationEndListenerImplementor, GalleroSDK.Android.Base", "", this, new java.lang.Object[] {  });
	}
	
	public void onAnimationEnded ()
	{
		n_onAnimationEnded ();
	}
	
	private native void n_onAnimationEnded ();
	
	/**
	 * Keeps objects added by the runtime reachable until they are cleared; the field stays null
	 * until the first add.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
