/*
 * Stand-in for the native library "kpsound" behind hardware/common/utils/KPSound (the voice
 * changer that hardware/accents/AccentsManage feeds while recording). A plain stand-in: it changes
 * no tempo, pitch or rate; the samples put in come back out unchanged from receiveSamples, which
 * returns an empty array once everything has been taken. One buffer for the process, used from
 * one thread as AccentsManage does.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static jshort *buffer = NULL;
static jsize buffered = 0;
static jsize capacity = 0;
static jint channels = 1;

JNIEXPORT void JNICALL Java_com_telsarel_babyting_hardware_common_utils_KPSound_setSampleRate(JNIEnv *env,
		jobject thiz, jint sampleRate)
{
}

JNIEXPORT void JNICALL Java_com_telsarel_babyting_hardware_common_utils_KPSound_setChannels(JNIEnv *env,
		jobject thiz, jint nChannels)
{
	channels = nChannels > 0 ? nChannels : 1;
}

JNIEXPORT void JNICALL Java_com_telsarel_babyting_hardware_common_utils_KPSound_setTempoChange(JNIEnv *env,
		jobject thiz, jfloat newTempo)
{
}

JNIEXPORT void JNICALL Java_com_telsarel_babyting_hardware_common_utils_KPSound_setPitchSemiTones(JNIEnv *env,
		jobject thiz, jint newPitch)
{
}

JNIEXPORT void JNICALL Java_com_telsarel_babyting_hardware_common_utils_KPSound_setRateChange(JNIEnv *env,
		jobject thiz, jfloat newRate)
{
}

/* numSamples counts samples per channel, so numSamples * channels values are taken. */
JNIEXPORT void JNICALL Java_com_telsarel_babyting_hardware_common_utils_KPSound_putSamples(JNIEnv *env,
		jobject thiz, jshortArray samples, jint numSamples)
{
	jsize count;
	if (samples == NULL || numSamples <= 0) {
		return;
	}
	count = (*env)->GetArrayLength(env, samples);
	if ((jlong) numSamples * channels < count) {
		count = numSamples * channels;
	}
	if (buffered + count > capacity) {
		jshort *grown = realloc(buffer, sizeof(jshort) * (size_t) (buffered + count));
		if (grown == NULL) {
			return;
		}
		buffer = grown;
		capacity = buffered + count;
	}
	(*env)->GetShortArrayRegion(env, samples, 0, count, buffer + buffered);
	buffered += count;
}

JNIEXPORT jshortArray JNICALL Java_com_telsarel_babyting_hardware_common_utils_KPSound_receiveSamples(JNIEnv *env,
		jobject thiz)
{
	jshortArray result = (*env)->NewShortArray(env, buffered);
	if (result != NULL) {
		(*env)->SetShortArrayRegion(env, result, 0, buffered, buffer);
		buffered = 0;
	}
	return result;
}
