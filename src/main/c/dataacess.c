/*
 * Native side of DataAccess.GetDataById: the content of entry `id` is line `id` of the file
 * content.txt in the folder `path` (UTF-8, the entry's own line breaks stored as tabs).
 * An id with no line gives an empty array.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT jbyteArray JNICALL Java_vn_com_elnetec_fvedict_DataAccess_GetDataById(JNIEnv *env, jobject self, jint id, jstring path) {
    const char *dir = (*env)->GetStringUTFChars(env, path, NULL);
    char name[4096];
    snprintf(name, sizeof name, "%s/content.txt", dir);
    (*env)->ReleaseStringUTFChars(env, path, dir);

    char *line = NULL;
    size_t cap = 0;
    ssize_t len = -1;
    FILE *f = fopen(name, "rb");
    if (f != NULL) {
        for (jint n = 1; n <= id && (len = getline(&line, &cap, f)) >= 0; n++) {
        }
        fclose(f);
    }
    if (id < 1 || len < 0) {
        len = 0;
    } else if (len > 0 && line[len - 1] == '\n') {
        len--;
    }
    jbyteArray out = (*env)->NewByteArray(env, (jsize) len);
    if (len > 0) {
        (*env)->SetByteArrayRegion(env, out, 0, (jsize) len, (const jbyte *) line);
    }
    free(line);
    return out;
}
