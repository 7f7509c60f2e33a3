/*
 * Stand-in for the cocos2d-x scene library "cocos2dcpp" (libcocos2dcpp.so, which
 * miaomiao/MiaoMiaoActivity loads with System.load from the installed resources) for the natives
 * that MiaoMiaoActivity declares. The game engine is not rebuilt: these are plain stand-ins that
 * let the Java code run; they draw, play and keep nothing.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_telsarel_babyting_miaomiao_MiaoMiaoActivity_nativeAddSearchPath(JNIEnv *env,
		jobject thiz, jstring searchPath)
{
}

JNIEXPORT void JNICALL Java_com_telsarel_babyting_miaomiao_MiaoMiaoActivity_nativeStopMiaoMiaoAction(JNIEnv *env,
		jobject thiz)
{
}

JNIEXPORT void JNICALL Java_com_telsarel_babyting_miaomiao_MiaoMiaoActivity_nativeChangeScene(JNIEnv *env,
		jobject thiz)
{
}

JNIEXPORT void JNICALL Java_com_telsarel_babyting_miaomiao_MiaoMiaoActivity_nativeInitCCData(JNIEnv *env,
		jobject thiz)
{
}

JNIEXPORT void JNICALL Java_com_telsarel_babyting_miaomiao_MiaoMiaoActivity_nativeAddDownLoadAction(JNIEnv *env,
		jobject thiz)
{
}

JNIEXPORT void JNICALL Java_com_telsarel_babyting_miaomiao_MiaoMiaoActivity_nativeCCDirectorEnd(JNIEnv *env,
		jobject thiz)
{
}
