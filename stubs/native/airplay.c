/*
 * Stand-in for libairplay, the native AirPlay/RAOP server (not to be had here).
 * Plain JNI: every native method of com.quatezo.cast.airplay.RaopServer. native_start opens a TCP
 * listening socket on 127.0.0.1 at a port the system picks, native_getPort answers that port and
 * native_stop closes it. It calls nothing back: a sender's request enters through RaopServer's callbacks.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>
#include <unistd.h>

JNIEXPORT void JNICALL Java_com_quatezo_cast_airplay_RaopServer_native_1setSurface(JNIEnv *env, jobject self, jobject surface) {
}

JNIEXPORT void JNICALL Java_com_quatezo_cast_airplay_RaopServer_native_1surfaceChange(JNIEnv *env, jobject self, jint width, jint height) {
}

/* the server's handle is its socket plus one, so that it is never zero */
JNIEXPORT jlong JNICALL Java_com_quatezo_cast_airplay_RaopServer_native_1start(JNIEnv *env, jobject self, jstring name, jbyteArray mac) {
    struct sockaddr_in address = { 0 };
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) return 0;
    address.sin_family = AF_INET;
    address.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    address.sin_port = 0;
    if (bind(fd, (struct sockaddr *)&address, sizeof(address)) < 0 || listen(fd, 4) < 0) {
        close(fd);
        return 0;
    }
    return (jlong)fd + 1;
}

JNIEXPORT void JNICALL Java_com_quatezo_cast_airplay_RaopServer_native_1stop(JNIEnv *env, jobject self, jlong server) {
    if (server > 0) close((int)(server - 1));
}

JNIEXPORT jint JNICALL Java_com_quatezo_cast_airplay_RaopServer_native_1getPort(JNIEnv *env, jobject self, jlong server) {
    struct sockaddr_in address;
    socklen_t length = sizeof(address);
    if (server <= 0 || getsockname((int)(server - 1), (struct sockaddr *)&address, &length) < 0) return 0;
    return ntohs(address.sin_port);
}
