/*
 * native-lib: CopyAndDecryptMediaFile of PlayPresenterVideo. A protected track is stored XORed with
 * the bytes of the key file, repeated from its start; XORing again with the same key gives the track.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

/* Returns 0 when dest holds the decrypted copy; 1 without a key, 2 when the source can't be
 * read (nothing is written in either case), 3 when dest can't be written. */
static int copy_and_decrypt(const char *keyfile, const char *sourcefile, const char *destfile)
{
    FILE *in;
    FILE *out;
    unsigned char *key;
    unsigned char buf[8192];
    long key_length;
    size_t n, i, pos = 0;
    int failed;

    in = fopen(keyfile, "rb");
    if (in == NULL) {
        return 1;
    }
    fseek(in, 0, SEEK_END);
    key_length = ftell(in);
    rewind(in);
    key = key_length > 0 ? malloc(key_length) : NULL;
    if (key == NULL || fread(key, 1, key_length, in) != (size_t) key_length) {
        free(key);
        fclose(in);
        return 1;
    }
    fclose(in);

    in = fopen(sourcefile, "rb");
    if (in == NULL) {
        free(key);
        return 2;
    }
    out = fopen(destfile, "wb");
    if (out == NULL) {
        fclose(in);
        free(key);
        return 3;
    }
    while ((n = fread(buf, 1, sizeof buf, in)) > 0) {
        for (i = 0; i < n; i++) {
            buf[i] ^= key[pos++ % key_length];
        }
        fwrite(buf, 1, n, out);
    }
    failed = ferror(in) || ferror(out);
    fclose(in);
    if (fclose(out) != 0) {
        failed = 1;
    }
    free(key);
    return failed ? 3 : 0;
}

JNIEXPORT jint JNICALL
Java_com_beldania_repeater_player_presenter_PlayPresenterVideo_CopyAndDecryptMediaFile(
        JNIEnv *env, jobject thiz, jstring keyfile, jstring sourcefile, jstring destfile)
{
    const char *key = (*env)->GetStringUTFChars(env, keyfile, NULL);
    const char *source = (*env)->GetStringUTFChars(env, sourcefile, NULL);
    const char *dest = (*env)->GetStringUTFChars(env, destfile, NULL);
    int result = copy_and_decrypt(key, source, dest);

    (*env)->ReleaseStringUTFChars(env, keyfile, key);
    (*env)->ReleaseStringUTFChars(env, sourcefile, source);
    (*env)->ReleaseStringUTFChars(env, destfile, dest);
    return result;
}
