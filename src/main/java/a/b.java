package a;

/**
 * Entry point is implemented natively; the static initializer loads the library before any call
 * reaches it.
 */
public class b
{

	// Implemented in the load-jni native library
	public native static byte[] b( int mode , int option ,byte[] data , int type , String alkey );
	
	
	static
	{
		System.loadLibrary( "load-jni" );
	}
	
}
