/*
 * Stand-in for the app's native library "babytingutil", which the tree lacks. It holds the
 * natives of utils/TeaCryptUtil, utils/TeaCryptTAFUtil, player/DownloadCode,
 * ui/controller/CheckAppSignMD5Controller, utils/UninstallObverseUtil and
 * uninstallobverser/UninstallObverserService. Written from their callers.
 *
 * TEA (TeaCryptUtil, TeaCryptTAFUtil), for a server to mirror:
 * - Key: one 16-byte key for everything, the ASCII bytes of "BabyTingTeaKey16". getTeaKey and
 *   getJceTeaKey (TeaCryptUtil) and getTeaKey (TeaCryptTAFUtil) all return it.
 * - Argument order: doTeaEncrypt2/doTeadecrypt2/doTeaDecrypt2 take (key, data), as every caller
 *   passes them, whatever the declarations name their parameters. A key that is not 16 bytes, or
 *   a null argument, gives null.
 * - Cipher: TEA (Wheeler and Needham), 32 cycles, delta 0x9E3779B9, on 8-byte blocks read as two
 *   big-endian 32-bit words; the key is four big-endian words.
 * - Mode and padding: CBC. The plain text gets n bytes of value n (n = 8 - len % 8, so 1 to 8).
 *   Output = an 8-byte random IV, then the CBC blocks: C[i] = TEA(P[i] xor C[i-1]), C[0] = IV.
 *   Its length is 8 + len + n. Decryption takes a multiple of 8 of at least 16 bytes, checks the
 *   padding and returns the plain text; anything else gives null.
 *
 * DownloadCode (the player's decoding of downloaded audio; the Java decode() of old files is
 * separate): the backend stand-in serves story audio in this encoded form, and plain audio plays
 * too (the player plays unmarked files as they are).
 * - File = 24-byte header, then the content. Header = the 16 ASCII bytes "ThisIsBabyTing47",
 *   then an 8-byte nonce N, chosen at random per file.
 * - Content byte o (counted from the end of the header) is the audio byte xor K[o % 8], where K is
 *   the TEA encryption, with the key above, of the block holding N + o / 8 as a big-endian
 *   unsigned 64-bit number (mod 2^64). Encoding is the same xor, so a server encodes by writing
 *   the header and xoring the same way.
 * - requestContext(serial) makes a context (0 on failure); serial is null or the 8 bytes that
 *   releaseContext returned (the nonce), which lets decryptCenterData work without the header.
 *   decryptAudio decodes in place, in stream order from the file start: the first call must get
 *   the header and returns its length (24), later calls return 0; -1 on failure.
 *   decryptCenterData decodes in place the bytes at content offset dataId and returns 0, or -1
 *   while the context knows no nonce.
 *
 * checkMD5 can't recognise a genuine signature here: it returns 0 and no key is made, so that
 * check stays in force. The uninstall watcher starts no process: init and initNative do nothing
 * and isProcessExist answers false.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define TEA_KEY "BabyTingTeaKey16"
#define AUDIO_MARK "ThisIsBabyTing47"
#define AUDIO_HEAD_LEN 24

static uint32_t get_be32(const uint8_t *p)
{
	return ((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3];
}

static void put_be32(uint8_t *p, uint32_t v)
{
	p[0] = (uint8_t) (v >> 24);
	p[1] = (uint8_t) (v >> 16);
	p[2] = (uint8_t) (v >> 8);
	p[3] = (uint8_t) v;
}

static void tea_encrypt_block(uint8_t *block, const uint8_t *key)
{
	uint32_t v0 = get_be32(block), v1 = get_be32(block + 4), sum = 0;
	uint32_t k0 = get_be32(key), k1 = get_be32(key + 4), k2 = get_be32(key + 8), k3 = get_be32(key + 12);
	int i;
	for (i = 0; i < 32; i++) {
		sum += 0x9E3779B9u;
		v0 += ((v1 << 4) + k0) ^ (v1 + sum) ^ ((v1 >> 5) + k1);
		v1 += ((v0 << 4) + k2) ^ (v0 + sum) ^ ((v0 >> 5) + k3);
	}
	put_be32(block, v0);
	put_be32(block + 4, v1);
}

static void tea_decrypt_block(uint8_t *block, const uint8_t *key)
{
	uint32_t v0 = get_be32(block), v1 = get_be32(block + 4), sum = 0x9E3779B9u * 32;
	uint32_t k0 = get_be32(key), k1 = get_be32(key + 4), k2 = get_be32(key + 8), k3 = get_be32(key + 12);
	int i;
	for (i = 0; i < 32; i++) {
		v1 -= ((v0 << 4) + k2) ^ (v0 + sum) ^ ((v0 >> 5) + k3);
		v0 -= ((v1 << 4) + k0) ^ (v1 + sum) ^ ((v1 >> 5) + k1);
		sum -= 0x9E3779B9u;
	}
	put_be32(block, v0);
	put_be32(block + 4, v1);
}

static void fill_random(uint8_t *buf, size_t n)
{
	static int seeded = 0;
	size_t got = 0;
	FILE *f = fopen("/dev/urandom", "rb");
	if (f != NULL) {
		got = fread(buf, 1, n, f);
		fclose(f);
	}
	if (got < n && !seeded) {
		srand((unsigned) time(NULL) ^ (unsigned) (uintptr_t) buf);
		seeded = 1;
	}
	for (; got < n; got++) {
		buf[got] = (uint8_t) rand();
	}
}

static jbyteArray new_byte_array(JNIEnv *env, const uint8_t *data, jsize len)
{
	jbyteArray result = (*env)->NewByteArray(env, len);
	if (result != NULL) {
		(*env)->SetByteArrayRegion(env, result, 0, len, (const jbyte *) data);
	}
	return result;
}

/* Copies a Java key into key[16]; returns 0 when it is null or not 16 bytes long. */
static int read_key(JNIEnv *env, jbyteArray jkey, uint8_t *key)
{
	if (jkey == NULL || (*env)->GetArrayLength(env, jkey) != 16) {
		return 0;
	}
	(*env)->GetByteArrayRegion(env, jkey, 0, 16, (jbyte *) key);
	return 1;
}

static jbyteArray tea_encrypt(JNIEnv *env, jbyteArray jkey, jbyteArray jsrc)
{
	uint8_t key[16];
	uint8_t *out;
	jsize len, padded, i, j;
	jbyteArray result;
	if (!read_key(env, jkey, key) || jsrc == NULL) {
		return NULL;
	}
	len = (*env)->GetArrayLength(env, jsrc);
	padded = len + 8 - len % 8;
	out = malloc((size_t) padded + 8);
	if (out == NULL) {
		return NULL;
	}
	fill_random(out, 8);
	(*env)->GetByteArrayRegion(env, jsrc, 0, len, (jbyte *) out + 8);
	memset(out + 8 + len, padded - len, (size_t) (padded - len));
	for (i = 8; i < padded + 8; i += 8) {
		for (j = 0; j < 8; j++) {
			out[i + j] ^= out[i - 8 + j];
		}
		tea_encrypt_block(out + i, key);
	}
	result = new_byte_array(env, out, padded + 8);
	free(out);
	return result;
}

static jbyteArray tea_decrypt(JNIEnv *env, jbyteArray jkey, jbyteArray jsrc)
{
	uint8_t key[16];
	uint8_t *in, pad;
	jsize len, i, j;
	jbyteArray result = NULL;
	if (!read_key(env, jkey, key) || jsrc == NULL) {
		return NULL;
	}
	len = (*env)->GetArrayLength(env, jsrc);
	if (len < 16 || len % 8 != 0) {
		return NULL;
	}
	in = malloc((size_t) len);
	if (in == NULL) {
		return NULL;
	}
	(*env)->GetByteArrayRegion(env, jsrc, 0, len, (jbyte *) in);
	/* From the end backwards, so each block still finds the cipher block before it. */
	for (i = len - 8; i >= 8; i -= 8) {
		tea_decrypt_block(in + i, key);
		for (j = 0; j < 8; j++) {
			in[i + j] ^= in[i - 8 + j];
		}
	}
	pad = in[len - 1];
	if (pad >= 1 && pad <= 8) {
		for (j = 1; j <= pad && in[len - j] == pad; j++) {
		}
		if (j > pad) {
			result = new_byte_array(env, in + 8, len - 8 - pad);
		}
	}
	free(in);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_telsarel_babyting_utils_TeaCryptUtil_doTeaEncrypt2(JNIEnv *env, jclass cls,
		jbyteArray key, jbyteArray data)
{
	return tea_encrypt(env, key, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_telsarel_babyting_utils_TeaCryptUtil_doTeadecrypt2(JNIEnv *env, jclass cls,
		jbyteArray key, jbyteArray data)
{
	return tea_decrypt(env, key, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_telsarel_babyting_utils_TeaCryptUtil_getTeaKey(JNIEnv *env, jclass cls)
{
	return new_byte_array(env, (const uint8_t *) TEA_KEY, 16);
}

JNIEXPORT jbyteArray JNICALL Java_com_telsarel_babyting_utils_TeaCryptUtil_getJceTeaKey(JNIEnv *env, jclass cls)
{
	return new_byte_array(env, (const uint8_t *) TEA_KEY, 16);
}

JNIEXPORT jbyteArray JNICALL Java_com_telsarel_babyting_utils_TeaCryptTAFUtil_getTeaKey(JNIEnv *env, jclass cls)
{
	return new_byte_array(env, (const uint8_t *) TEA_KEY, 16);
}

/* The WeChat pay merchant id (level 1) and signing key (level 2): made-up values, billing is a stand-in. */
JNIEXPORT jstring JNICALL Java_com_telsarel_babyting_utils_TeaCryptTAFUtil_getSomeKey(JNIEnv *env, jclass cls,
		jint level)
{
	if (level == 1) {
		return (*env)->NewStringUTF(env, "0000000000");
	}
	if (level == 2) {
		return (*env)->NewStringUTF(env, "00000000000000000000000000000000");
	}
	return NULL;
}

JNIEXPORT jbyteArray JNICALL Java_com_telsarel_babyting_utils_TeaCryptTAFUtil_doTeaEncrypt2(JNIEnv *env, jclass cls,
		jbyteArray key, jbyteArray data)
{
	return tea_encrypt(env, key, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_telsarel_babyting_utils_TeaCryptTAFUtil_doTeaDecrypt2(JNIEnv *env, jclass cls,
		jbyteArray key, jbyteArray data)
{
	return tea_decrypt(env, key, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_telsarel_babyting_utils_TeaCryptTAFUtil_getRandomKey(JNIEnv *env, jclass cls,
		jint count)
{
	uint8_t *buf;
	jbyteArray result;
	if (count < 0) {
		return NULL;
	}
	buf = malloc((size_t) count + 1);
	if (buf == NULL) {
		return NULL;
	}
	fill_random(buf, (size_t) count);
	result = new_byte_array(env, buf, count);
	free(buf);
	return result;
}

/* One decoding context of DownloadCode. */
struct audio_context {
	int has_nonce;
	int head_seen;
	uint64_t nonce;
	uint64_t position;
};

/* Xors len bytes of data with the keystream from content offset pos on. */
static void audio_xor(const struct audio_context *ctx, uint8_t *data, jsize len, uint64_t pos)
{
	uint8_t block[8];
	uint64_t counter = ~(uint64_t) 0;
	jsize i;
	for (i = 0; i < len; i++, pos++) {
		if (pos / 8 != counter) {
			uint64_t n;
			counter = pos / 8;
			n = ctx->nonce + counter;
			put_be32(block, (uint32_t) (n >> 32));
			put_be32(block + 4, (uint32_t) n);
			tea_encrypt_block(block, (const uint8_t *) TEA_KEY);
		}
		data[i] ^= block[pos % 8];
	}
}

JNIEXPORT jlong JNICALL Java_com_telsarel_babyting_player_DownloadCode_requestContext(JNIEnv *env, jclass cls,
		jbyteArray serial)
{
	struct audio_context *ctx;
	uint8_t nonce[8];
	if (serial != NULL && (*env)->GetArrayLength(env, serial) != 8) {
		return 0;
	}
	ctx = calloc(1, sizeof(*ctx));
	if (ctx == NULL) {
		return 0;
	}
	if (serial != NULL) {
		(*env)->GetByteArrayRegion(env, serial, 0, 8, (jbyte *) nonce);
		ctx->nonce = ((uint64_t) get_be32(nonce) << 32) | get_be32(nonce + 4);
		ctx->has_nonce = 1;
	}
	return (jlong) (uintptr_t) ctx;
}

JNIEXPORT jbyteArray JNICALL Java_com_telsarel_babyting_player_DownloadCode_releaseContext(JNIEnv *env, jclass cls,
		jlong context)
{
	struct audio_context *ctx = (struct audio_context *) (uintptr_t) context;
	uint8_t nonce[8];
	jbyteArray result = NULL;
	if (ctx == NULL) {
		return NULL;
	}
	if (ctx->has_nonce) {
		put_be32(nonce, (uint32_t) (ctx->nonce >> 32));
		put_be32(nonce + 4, (uint32_t) ctx->nonce);
		result = new_byte_array(env, nonce, 8);
	}
	free(ctx);
	return result;
}

JNIEXPORT jint JNICALL Java_com_telsarel_babyting_player_DownloadCode_decryptCenterData(JNIEnv *env, jclass cls,
		jlong context, jbyteArray data, jint dataLength, jlong dataId)
{
	struct audio_context *ctx = (struct audio_context *) (uintptr_t) context;
	jbyte *bytes;
	jsize len;
	if (ctx == NULL || !ctx->has_nonce || data == NULL || dataId < 0) {
		return -1;
	}
	len = (*env)->GetArrayLength(env, data);
	if (dataLength < len) {
		len = dataLength < 0 ? 0 : dataLength;
	}
	bytes = (*env)->GetByteArrayElements(env, data, NULL);
	if (bytes == NULL) {
		return -1;
	}
	audio_xor(ctx, (uint8_t *) bytes, len, (uint64_t) dataId);
	(*env)->ReleaseByteArrayElements(env, data, bytes, 0);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_telsarel_babyting_player_DownloadCode_decryptAudio(JNIEnv *env, jclass cls,
		jlong context, jbyteArray data, jint dataLength)
{
	struct audio_context *ctx = (struct audio_context *) (uintptr_t) context;
	jbyte *bytes;
	uint8_t *p;
	jsize len;
	jint skip = 0;
	if (ctx == NULL || data == NULL) {
		return -1;
	}
	len = (*env)->GetArrayLength(env, data);
	if (dataLength < len) {
		len = dataLength < 0 ? 0 : dataLength;
	}
	bytes = (*env)->GetByteArrayElements(env, data, NULL);
	if (bytes == NULL) {
		return -1;
	}
	p = (uint8_t *) bytes;
	if (!ctx->head_seen) {
		if (len < AUDIO_HEAD_LEN || memcmp(p, AUDIO_MARK, 16) != 0) {
			(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
			return -1;
		}
		ctx->nonce = ((uint64_t) get_be32(p + 16) << 32) | get_be32(p + 20);
		ctx->has_nonce = 1;
		ctx->head_seen = 1;
		ctx->position = 0;
		skip = AUDIO_HEAD_LEN;
	}
	audio_xor(ctx, p + skip, len - skip, ctx->position);
	ctx->position += (uint64_t) (len - skip);
	(*env)->ReleaseByteArrayElements(env, data, bytes, 0);
	return skip;
}

JNIEXPORT jint JNICALL Java_com_telsarel_babyting_ui_controller_CheckAppSignMD5Controller_checkMD5(JNIEnv *env,
		jobject thiz, jbyteArray versionName, jbyteArray packageName, jbyteArray cert)
{
	return 0;
}

JNIEXPORT void JNICALL Java_com_telsarel_babyting_utils_UninstallObverseUtil_initNative(JNIEnv *env, jobject thiz,
		jstring userstr)
{
}

JNIEXPORT jboolean JNICALL Java_com_telsarel_babyting_utils_UninstallObverseUtil_isProcessExist(JNIEnv *env, jclass cls)
{
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_telsarel_babyting_uninstallobverser_UninstallObverserService_init(JNIEnv *env,
		jobject thiz, jstring serial, jstring url)
{
}
