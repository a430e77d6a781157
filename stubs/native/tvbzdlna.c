/*
 * Stand-in for libtvbzdlna, the native UPnP stack with its MediaRenderer device (not to be had here).
 * Plain JNI: every native method of cn.rennefen.dlna.UPnP, MediaRenderer and MediaRendererDelegate.
 * Handles are distinct non-zero values (a destroyed object keeps its handle, so that none is given twice);
 * the stack keeps the devices added to it, refuses destroyed ones, and prints what it
 * announces (devices added and removed, state variables as Service.Variable=value) to standard output.
 * It calls nothing back: a controller's action enters through MediaRendererDelegate.postEventFromNative.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>

#define MAX_DEVICES 16

typedef struct {
    char name[256];
    char id[64];
    jlong delegate;
    jlong devices[MAX_DEVICES];
    int started;
    int destroyed;
} node;

static jlong new_node(void) {
    return (jlong)(intptr_t)calloc(1, sizeof(node));
}

static void free_node(jlong handle) {
    if (handle != 0) ((node *)(intptr_t)handle)->destroyed = 1;
}

static void copy_string(JNIEnv *env, jstring from, char *to, size_t size) {
    const char *chars;
    if (from == NULL) {
        to[0] = 0;
        return;
    }
    chars = (*env)->GetStringUTFChars(env, from, NULL);
    snprintf(to, size, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, from, chars);
}

JNIEXPORT jlong JNICALL Java_cn_rennefen_dlna_UPnP_native_1init(JNIEnv *env, jobject self) {
    return new_node();
}

JNIEXPORT void JNICALL Java_cn_rennefen_dlna_UPnP_native_1destory(JNIEnv *env, jobject self, jlong handle) {
    free_node(handle);
}

JNIEXPORT jboolean JNICALL Java_cn_rennefen_dlna_UPnP_native_1addDevice(JNIEnv *env, jobject self, jlong handle, jlong device) {
    node *upnp = (node *)(intptr_t)handle;
    node *dev = (node *)(intptr_t)device;
    int i;
    if (upnp == NULL || dev == NULL || dev->destroyed) return JNI_FALSE;
    for (i = 0; i < MAX_DEVICES; i++) {
        if (upnp->devices[i] == 0) {
            upnp->devices[i] = device;
            printf("UPnP: device added: %s (uuid:%s)\n", dev->name, dev->id);
            fflush(stdout);
            return JNI_TRUE;
        }
    }
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_cn_rennefen_dlna_UPnP_native_1removeDevice(JNIEnv *env, jobject self, jlong handle, jlong device) {
    node *upnp = (node *)(intptr_t)handle;
    int i;
    if (upnp == NULL) return JNI_FALSE;
    for (i = 0; i < MAX_DEVICES; i++) {
        if (device != 0 && upnp->devices[i] == device) {
            upnp->devices[i] = 0;
            printf("UPnP: device removed: %s\n", ((node *)(intptr_t)device)->name);
            fflush(stdout);
            return JNI_TRUE;
        }
    }
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_cn_rennefen_dlna_UPnP_native_1start(JNIEnv *env, jobject self, jlong handle) {
    if (handle == 0) return JNI_FALSE;
    ((node *)(intptr_t)handle)->started = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_cn_rennefen_dlna_UPnP_native_1stop(JNIEnv *env, jobject self, jlong handle) {
    if (handle == 0) return JNI_FALSE;
    ((node *)(intptr_t)handle)->started = 0;
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL Java_cn_rennefen_dlna_MediaRenderer_native_1init(JNIEnv *env, jobject self, jstring name, jstring id) {
    node *renderer = (node *)(intptr_t)new_node();
    copy_string(env, name, renderer->name, sizeof(renderer->name));
    copy_string(env, id, renderer->id, sizeof(renderer->id));
    return (jlong)(intptr_t)renderer;
}

JNIEXPORT void JNICALL Java_cn_rennefen_dlna_MediaRenderer_native_1setDelegate(JNIEnv *env, jobject self, jlong handle, jlong delegate) {
    if (handle != 0) ((node *)(intptr_t)handle)->delegate = delegate;
}

JNIEXPORT void JNICALL Java_cn_rennefen_dlna_MediaRenderer_native_1updateServiceStateVariable(JNIEnv *env, jobject self,
        jlong handle, jstring service, jstring variable, jstring value) {
    char s[64], n[64], v[1024];
    copy_string(env, service, s, sizeof(s));
    copy_string(env, variable, n, sizeof(n));
    copy_string(env, value, v, sizeof(v));
    printf("%s.%s=%s\n", s, n, v);
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_cn_rennefen_dlna_MediaRenderer_native_1destory(JNIEnv *env, jobject self, jlong handle) {
    free_node(handle);
}

JNIEXPORT jlong JNICALL Java_cn_rennefen_dlna_MediaRendererDelegate_native_1init(JNIEnv *env, jobject self, jobject ref) {
    return new_node();
}

JNIEXPORT void JNICALL Java_cn_rennefen_dlna_MediaRendererDelegate_native_1destory(JNIEnv *env, jobject self, jlong handle) {
    free_node(handle);
}
