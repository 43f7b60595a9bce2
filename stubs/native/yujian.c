/*
 * Stand-in for the game's native engine (libyujian, libyujianl, libyujianm): the real engine is not
 * rebuilt. Each native method of com.tencent.qqyujian.YujianLib logs its name and arguments through
 * android.util.Log under the tag "yujian", and does nothing else.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void say(JNIEnv *env, const char *msg) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "yujian"), (*env)->NewStringUTF(env, msg));
}

static void sayBytes(JNIEnv *env, const char *name, jbyteArray bytes) {
	char msg[1024];
	int n = snprintf(msg, sizeof msg, "%s(", name);
	if (bytes == NULL) {
		n += snprintf(msg + n, sizeof msg - n, "null");
	} else {
		jsize len = (*env)->GetArrayLength(env, bytes);
		jbyte *b = (*env)->GetByteArrayElements(env, bytes, NULL);
		for (jsize k = 0; k < len && n < (int) sizeof msg - 4; k++) {
			n += snprintf(msg + n, sizeof msg - n, "%02x", (unsigned char) b[k]);
		}
		(*env)->ReleaseByteArrayElements(env, bytes, b, JNI_ABORT);
	}
	snprintf(msg + n, sizeof msg - n, ")");
	say(env, msg);
}

#define BYTES(name) \
	JNIEXPORT void JNICALL Java_com_tencent_qqyujian_YujianLib_##name(JNIEnv *env, jobject self, jbyteArray b) { \
		sayBytes(env, #name, b); \
	}
#define NOARGS(name) \
	JNIEXPORT void JNICALL Java_com_tencent_qqyujian_YujianLib_##name(JNIEnv *env, jobject self) { \
		say(env, #name "()"); \
	}

BYTES(setVkey)
BYTES(setA8)
BYTES(setSID)
BYTES(setA2)
NOARGS(ignorAction)
NOARGS(gameEnd)
NOARGS(gamePause)
NOARGS(gameResume)
NOARGS(gameFrame)
NOARGS(textChanged)

JNIEXPORT void JNICALL Java_com_tencent_qqyujian_YujianLib_gameStartup(JNIEnv *env, jobject self, jint width, jint height, jfloat scale) {
	char msg[128];
	snprintf(msg, sizeof msg, "gameStartup(%d, %d, %g)", width, height, scale);
	say(env, msg);
}

JNIEXPORT void JNICALL Java_com_tencent_qqyujian_YujianLib_motionEvent(JNIEnv *env, jobject self, jlong timeNs, jint action,
		jfloat x, jfloat y, jfloat pressure, jfloat size, jint deviceId) {
	char msg[256];
	snprintf(msg, sizeof msg, "motionEvent(%lld, %d, %g, %g, %g, %g, %d)", (long long) timeNs, action, x, y, pressure, size, deviceId);
	say(env, msg);
}

JNIEXPORT void JNICALL Java_com_tencent_qqyujian_YujianLib_RegistComplete(JNIEnv *env, jobject self, jint uin, jstring skey) {
	char msg[512];
	const char *s = skey == NULL ? NULL : (*env)->GetStringUTFChars(env, skey, NULL);
	snprintf(msg, sizeof msg, "RegistComplete(%d, %s)", uin, s == NULL ? "null" : s);
	if (s != NULL) {
		(*env)->ReleaseStringUTFChars(env, skey, s);
	}
	say(env, msg);
}
