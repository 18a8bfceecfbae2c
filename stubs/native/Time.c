/*
 * Host stand-in for the native side of COM.velvivia.util.Time, which the target VM provides
 * itself: on any other JVM, Time loads this library ("Time"). Time.time() is a monotonic
 * clock in nanoseconds.
 */
#include <jni.h>
#include <time.h>

JNIEXPORT jlong JNICALL Java_COM_velvivia_util_Time_time(JNIEnv *env, jclass cls)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (jlong) ts.tv_sec * 1000000000LL + ts.tv_nsec;
}
