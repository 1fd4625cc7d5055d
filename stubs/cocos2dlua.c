/* Stand-in for the Cocos2d-x game's native library (libcocos2dlua). It answers only the two
 * natives that AppActivity declares, from the Java system properties cocos.landscape and
 * cocos.debug ("true" or not; unset is false). */
#include <jni.h>
#include <string.h>

static jboolean property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get,
                                                             (*env)->NewStringUTF(env, name));
    if (value == NULL) return JNI_FALSE;
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    jboolean result = strcmp(text, "true") == 0 ? JNI_TRUE : JNI_FALSE;
    (*env)->ReleaseStringUTFChars(env, value, text);
    return result;
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsLandScape(JNIEnv *env, jclass c) {
    return property(env, "cocos.landscape");
}

JNIEXPORT jboolean JNICALL Java_org_cocos2dx_lua_AppActivity_nativeIsDebug(JNIEnv *env, jclass c) {
    return property(env, "cocos.debug");
}
