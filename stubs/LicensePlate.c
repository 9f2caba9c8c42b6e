/*
 * Stand-in for the licence-plate engine, the native library "LicensePlate" that
 * com.bradero.licenseplate.PlateRecognition loads (the vendor's engine and its model files are
 * served by no registry). It recognises nothing: every recognition answers "" (no plate). Each
 * initPlateRecognizer hands out a handle of its own, valid until releasePlateRecognizer frees it.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    char unused;
} Recognizer;

JNIEXPORT jlong JNICALL Java_com_bradero_licenseplate_PlateRecognition_initPlateRecognizer(
        JNIEnv *env, jclass clazz, jstring coeff, jstring detModel, jstring detProto, jstring segModel,
        jstring segProto, jstring panoramaCharModel, jstring panoramaCharParm, jstring blueCharModel,
        jstring blueCharParm) {
    Recognizer *recognizer = calloc(1, sizeof(Recognizer));
    return (jlong) (intptr_t) recognizer;
}

JNIEXPORT jstring JNICALL Java_com_bradero_licenseplate_PlateRecognition_recognize(
        JNIEnv *env, jclass clazz, jbyteArray data, jint width, jint height, jlong handle) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_bradero_licenseplate_PlateRecognition_recognizeBmp(
        JNIEnv *env, jclass clazz, jobject bitmap, jlong handle) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void JNICALL Java_com_bradero_licenseplate_PlateRecognition_releasePlateRecognizer(
        JNIEnv *env, jclass clazz, jlong handle) {
    free((Recognizer *) (intptr_t) handle);
}
