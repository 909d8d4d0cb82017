/*
 * plugin_phone: the plug-in's constants, read by PluginTools.getConstant.
 * IU and ITU are the payment server's addresses and MK the MD5 key. They are build
 * settings (pom.xml: standin.port, plugin.md5.key) that point at the local stand-in server.
 */
#include <jni.h>
#include <string.h>

#ifndef STANDIN_PORT
#define STANDIN_PORT 18866
#endif
#ifndef PLUGIN_MD5_KEY
#define PLUGIN_MD5_KEY "standin-md5-key"
#endif
#define STR_(x) #x
#define STR(x) STR_(x)
#define SERVER_URL "http://127.0.0.1:" STR(STANDIN_PORT) "/plugin"

JNIEXPORT jstring JNICALL
Java_com_bramelio_plugin_utils_PluginTools_getConstant(JNIEnv *env, jclass cls, jstring name)
{
	const char *key = (*env)->GetStringUTFChars(env, name, NULL);
	const char *value = NULL;
	if (strcmp(key, "IU") == 0 || strcmp(key, "ITU") == 0) {
		value = SERVER_URL;
	} else if (strcmp(key, "MK") == 0) {
		value = PLUGIN_MD5_KEY;
	}
	(*env)->ReleaseStringUTFChars(env, name, key);
	return value == NULL ? NULL : (*env)->NewStringUTF(env, value);
}
