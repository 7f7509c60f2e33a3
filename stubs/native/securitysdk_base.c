/*
 * Stand-in for the native library "securitysdk_base" behind
 * com/tencent/securitysdk/protocol/scu/cscomm/CsCommManager (an app verification service). Like
 * a licence check it always refuses: startAuthComm, encryptRequest and decryptResponse return -1,
 * encryptBytes and decryptBytes return null, and nothing is verified, encrypted or decrypted.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_tencent_securitysdk_protocol_scu_cscomm_CsCommManager_clearAuthTicket(JNIEnv *env,
		jclass cls)
{
}

JNIEXPORT jbyteArray JNICALL Java_com_tencent_securitysdk_protocol_scu_cscomm_CsCommManager_decryptBytes(JNIEnv *env,
		jclass cls, jbyteArray data, jint type)
{
	return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_tencent_securitysdk_protocol_scu_cscomm_CsCommManager_encryptBytes(JNIEnv *env,
		jclass cls, jbyteArray data, jint type)
{
	return NULL;
}

JNIEXPORT jint JNICALL Java_com_tencent_securitysdk_protocol_scu_cscomm_CsCommManager_startAuthComm(JNIEnv *env,
		jclass cls, jobject context, jstring primaryParam, jstring secondaryParam)
{
	return -1;
}

JNIEXPORT jint JNICALL Java_com_tencent_securitysdk_protocol_scu_cscomm_CsCommManager_decryptResponse(JNIEnv *env,
		jobject thiz, jobject pkgRsp, jobject response)
{
	return -1;
}

JNIEXPORT jint JNICALL Java_com_tencent_securitysdk_protocol_scu_cscomm_CsCommManager_encryptRequest(JNIEnv *env,
		jobject thiz, jobject request, jobject pkgReq)
{
	return -1;
}

JNIEXPORT void JNICALL Java_com_tencent_securitysdk_protocol_scu_cscomm_CsCommManager_stopAuthComm(JNIEnv *env,
		jclass cls)
{
}
