/*
 * Loads the native library once, when the class initialises, and exposes its native entry points
 * through static wrappers. Each wrapper passes its arguments on unchanged. If the native method
 * cannot be linked, it logs the error and returns a fallback instead of throwing: -1 for the int
 * calls, null for getResult, and nothing for destroy.
 */
package ai.brivovia.offline.asr;

import static logging.Logger.error;

import java.io.FileDescriptor;

class JNIInterface {

    static {
        // A load failure is only logged, so the class still initialises. Later native calls then
        // fail with UnsatisfiedLinkError, which the wrappers catch.
        try {
            System.loadLibrary("ioi-asr");
        } catch (UnsatisfiedLinkError e) {
            error("JNIInterface", "Could not load native library: " + e, e);
        }
    }

    private static native int JniInit(FileDescriptor fileDescriptor, long startOffset);
    private static native int JniPutData(short[] data, int len, boolean endOfInput);
    private static native void JniDestroy();
    private static native JNIAsrResult JniGetResult();
    private static native int JniStart();
    private static native String JniGetExecInfo();

    // wrappers around the native calls that log a missing native library
    public static int init(FileDescriptor fileDescriptor, long startOffset){
        try {
            return JniInit(fileDescriptor, startOffset);
        } catch(UnsatisfiedLinkError e){
            error("JNIInterface", "Failed to JniInit: " + e, e);
            return -1;
        }
    }

    public static int putData(short[] data, int len, boolean endOfInput){
        try {
            return JniPutData(data, len, endOfInput);
        } catch(UnsatisfiedLinkError e){
            error("JNIInterface", "Failed to JniPutData: " + e, e);
            return -1;
        }
    }

    public static void destroy(){
        try {
            JniDestroy();
        } catch(UnsatisfiedLinkError e){
            error("JNIInterface", "Failed to JniDestroy: " + e, e);
        }
    }

    /**
     * Callers must check for null, which is returned when the native method is unavailable.
     */
    public static JNIAsrResult getResult(){
        try {
            return JniGetResult();
        } catch(UnsatisfiedLinkError e){
            error("JNIInterface", "Failed to JniGetResult: " + e, e);
            return null;
        }
    }

    public static int start(){
        try {
            return JniStart();
        } catch(UnsatisfiedLinkError e){
            error("JNIInterface", "Failed to JniStart: " + e, e);
            return -1;
        }
    }

}
