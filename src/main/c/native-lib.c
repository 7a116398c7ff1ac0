/*
 * native-lib: the server URLs of the app. Every native method of the tree answers one URL on the
 * content server. The server's base address is read from the environment variable
 * CONTENT_SERVER_URL (for example "http://127.0.0.1:8931"), and is the loopback default below
 * when that variable is not set. The paths after the base are the content server's layout.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define DEFAULT_SERVER_URL "http://127.0.0.1:8931"

/* Returns the base address followed by path as a new Java string. */
static jstring server_url(JNIEnv *env, const char *path) {
    const char *base = getenv("CONTENT_SERVER_URL");
    char url[1024];
    if (base == NULL || base[0] == '\0') {
        base = DEFAULT_SERVER_URL;
    }
    snprintf(url, sizeof url, "%s%s", base, path);
    return (*env)->NewStringUTF(env, url);
}

/* Mbit trending list base: the category number 1..27 is appended. */
JNIEXPORT jstring JNICALL
Java_com_cyvolio_android_mbit_MbitFragment_GetTrendingUrl(JNIEnv *env, jclass clazz) {
    return server_url(env, "/mbit/trending/");
}

/* Lyrics base: "/Get_Main_Category.php", "/Get_Category_Magical.php/<id>" and the like follow. */
JNIEXPORT jstring JNICALL
Java_com_cyvolio_android_mbit_MbitFragment_GetMainUrlLyrical(JNIEnv *env, jclass clazz) {
    return server_url(env, "/lyrics");
}

/* The more-apps JSON array. */
JNIEXPORT jstring JNICALL
Java_com_cyvolio_android_mbit_MbitMoreAppActivity_GetMoreAppUrl(JNIEnv *env, jclass clazz) {
    return server_url(env, "/moreapps/apps.json");
}

/* The Boo category list. */
JNIEXPORT jstring JNICALL
Java_com_cyvolio_android_Boo_BooFragment_MVGetCategoryUrl(JNIEnv *env, jclass clazz) {
    return server_url(env, "/boo/categories.json");
}

/* Boo template list base: a category id ("24" for the home list) is appended. */
JNIEXPORT jstring JNICALL
Java_com_cyvolio_android_Boo_BooFragment_MVSubGetCategoryUrl(JNIEnv *env, jclass clazz) {
    return server_url(env, "/boo/templates/");
}

/* Magic Effect server: "/Magi/..." paths follow. */
JNIEXPORT jstring JNICALL
Java_com_cyvolio_android_MagicEffect_lib_MEAppConst_GET_1URLSERVER(JNIEnv *env, jclass clazz) {
    return server_url(env, "");
}
