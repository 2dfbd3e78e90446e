/*
 * Stand-in for the borgpc USB driver library this machine lacks (not part of the program). It plays
 * one USB device per driver index with a loopback buffer: what is written (way 0) is read back
 * (way 1). The build compiles it to target/libborgpc.so.
 */
#include <jni.h>
#include <string.h>

#define DEVICES 4
#define BUFFER_SIZE 65536

static int initialised;
static int opened[DEVICES];
static jbyte buffer[DEVICES][BUFFER_SIZE];
static jint length[DEVICES];

/* Returns the number of devices and sets errorType[0] to 0. */
JNIEXPORT jint JNICALL Java_com_renlalio_core_comm_AdcUsbWinWrapper_usbIf_1init(JNIEnv *env, jclass cls, jintArray errorType)
{
	jint none = 0;

	if (errorType != NULL && (*env)->GetArrayLength(env, errorType) > 0)
		(*env)->SetIntArrayRegion(env, errorType, 0, 1, &none);
	initialised = 1;
	return DEVICES;
}

/* 0 when the device is opened, -1 before init or for an unknown index. */
JNIEXPORT jint JNICALL Java_com_renlalio_core_comm_AdcUsbWinWrapper_usbIf_1open(JNIEnv *env, jclass cls, jint driverIndex)
{
	if (!initialised || driverIndex < 0 || driverIndex >= DEVICES)
		return -1;
	opened[driverIndex] = 1;
	length[driverIndex] = 0;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_renlalio_core_comm_AdcUsbWinWrapper_usbIf_1close(JNIEnv *env, jclass cls, jint driverIndex)
{
	if (driverIndex < 0 || driverIndex >= DEVICES || !opened[driverIndex])
		return -1;
	opened[driverIndex] = 0;
	return 0;
}

/*
 * Way 0 writes size bytes of v to the device, way 1 reads what it holds into v. Returns the number
 * of bytes moved, or -1 when the device is not open. Nothing waits, so the timeout is not needed.
 */
JNIEXPORT jint JNICALL Java_com_renlalio_core_comm_AdcUsbWinWrapper_usbIf_1io(JNIEnv *env, jclass cls, jint driverIndex, jint way, jint WorP,
		jbyteArray v, jint size, jint timeout)
{
	jint n;

	if (driverIndex < 0 || driverIndex >= DEVICES || !opened[driverIndex] || v == NULL)
		return -1;
	n = size < (*env)->GetArrayLength(env, v) ? size : (*env)->GetArrayLength(env, v);
	if (way == 0) {
		n = n < BUFFER_SIZE ? n : BUFFER_SIZE;
		(*env)->GetByteArrayRegion(env, v, 0, n, buffer[driverIndex]);
		length[driverIndex] = n;
	} else {
		n = n < length[driverIndex] ? n : length[driverIndex];
		(*env)->SetByteArrayRegion(env, v, 0, n, buffer[driverIndex]);
		length[driverIndex] = 0;
	}
	return n;
}
