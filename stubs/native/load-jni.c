/* Stand-in for load-jni, the native VIP-chapter decryptor behind a.b.b. It decodes nothing: every
   call is refused with null, so a VIP chapter stays locked. */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_a_b_b(JNIEnv *env, jclass cls, jint mode, jint option,
                                        jbyteArray data, jint type, jstring alkey)
{
    return NULL;
}
