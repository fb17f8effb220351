/*
 * Java-side peer that lets managed code on the Mono runtime receive camera detector callbacks.
 * Each of the four listener methods passes its arguments unchanged to a matching native method,
 * which the runtime binds to a managed handler when the class loads. The static block therefore
 * has to run before any callback, and the constructor creates the managed counterpart.
 */
package mono.net.doo.snap.lib.detector;

public class CameraDetectorListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		net.syvodor.snap.lib.detector.CameraDetectorListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Holds one line per native method, giving the Java method name, its JNI signature, the
		// managed handler getter and the managed type with its assembly. The trailing empty string
		// only ends the concatenation.
		__md_methods = 
			"n_onBarcodeDetectionOK:(Ljava/lang/String;)V:GetOnBarcodeDetectionOK_Ljava_lang_String_Handler:Net.Doo.Snap.Lib.Detector.ICameraDetectorListenerInvoker, GalleroSDK.Android.Core\n" +
			"n_onDetectionFailed:(Lnet/syvodor/snap/lib/detector/DetectionResult;)V:GetOnDetectionFailed_Lnet_syvodor_snap_lib_detector_DetectionResult_Handler:Net.Doo.Snap.Lib.Detector.ICameraDetectorListenerInvoker, GalleroSDK.Android.Core\n" +
			"n_onDetectionOK:(Ljava/util/List;)V:GetOnDetectionOK_Ljava_util_List_Handler:Net.Doo.Snap.Lib.Detector.ICameraDetectorListenerInvoker, GalleroSDK.Android.Core\n" +
			"n_onDetectionWithError:(Lnet/syvodor/snap/lib/detector/DetectionResult;Ljava/util/List;)V:GetOnDetectionWithError_Lnet_syvodor_snap_lib_detector_DetectionResult_Ljava_util_List_Handler:Net.Doo.Snap.Lib.Detector.ICameraDetectorListenerInvoker, GalleroSDK.Android.Core\n" +
			"";
		mono.android.Runtime.register ("Net.Doo.Snap.Lib.Detector.ICameraDetectorListenerImplementor, GalleroSDK.Android.Core", CameraDetectorListenerImplementor.class, __md_methods);
	}
	
	public CameraDetectorListenerImplementor ()
	{
		super ();
		// Only an instance of exactly this class activates the managed peer here; a subclass of it
		// skips this call.
		if (getClass () == CameraDetectorListenerImplementor.class)
			mono.android.TypeManager.Activate ("Net.Doo.Snap.Lib.Detector.ICameraDetectorListenerImplementor, GalleroSDK.Android.Core", "", this, new java.lang.Object[] {  });
	}
	
	public void onBarcodeDetectionOK (java.lang.String barcode)
	{
		n_onBarcodeDetectionOK (barcode);
	}
	
	private native void n_onBarcodeDetectionOK (java.lang.String barcode);
	
	public void onDetectionFailed (net.syvodor.snap.lib.detector.DetectionResult result)
	{
		n_onDetectionFailed (result);
	}
	
	private native void n_onDetectionFailed (net.syvodor.snap.lib.detector.DetectionResult result);
	
	public void onDetectionOK (java.util.List list)
	{
		n_onDetectionOK (list);
	}
	
	private native void n_onDetectionOK (java.util.List list);
	
	public void onDetectionWithError (net.syvodor.snap.lib.detector.DetectionResult result, java.util.List list)
	{
		n_onDetectionWithError (result, list);
	}
	
	private native void n_onDetectionWithError (net.syvodor.snap.lib.detector.DetectionResult result, java.util.List list);
	
	/**
	 * Keeps objects added by the runtime reachable from this peer until monodroidClearReferences
	 * empties the list. The list is created on the first add.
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
