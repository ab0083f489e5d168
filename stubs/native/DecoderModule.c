/*
 * Stand-in for the native barcode decoder libDecoderModule of the MeltaRa SDK (not available):
 * it finds no barcode in any frame, so DecoderModule falls back to its ZXing reader.
 * Natives of com.MeltaRa.BarcodeScanner.DecoderModule.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_MeltaRa_BarcodeScanner_DecoderModule_decode(JNIEnv *env, jclass cls,
        jbyteArray data, jint width, jint height, jint allowedTypes, jboolean focus)
{
    return -1; /* 0 would mean a barcode was found */
}

JNIEXPORT jint JNICALL Java_com_MeltaRa_BarcodeScanner_DecoderModule_getBarcodeType(JNIEnv *env, jclass cls)
{
    return 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_MeltaRa_BarcodeScanner_DecoderModule_getDecodedVal(JNIEnv *env, jclass cls)
{
    return (*env)->NewByteArray(env, 0);
}
