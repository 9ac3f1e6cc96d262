// native-lib: the names of the POST parameters that the screens send to the backend.
#include <jni.h>

extern "C" {

JNIEXPORT jstring JNICALL
Java_com_project_masterapp_Activity_TaskDetailsAactivity_TaskInfoJNI(JNIEnv *env, jclass) {
    return env->NewStringUTF("{\"Info\":[\"contact\",\"task_id\"]}");
}

JNIEXPORT jstring JNICALL
Java_com_project_masterapp_Fragment_GroupFragment_TeamJNI(JNIEnv *env, jobject) {
    return env->NewStringUTF("contact");
}

JNIEXPORT jstring JNICALL
Java_com_project_masterapp_Fragment_HistoryFragment_HistoryJNI(JNIEnv *env, jobject) {
    return env->NewStringUTF("contact");
}

JNIEXPORT jstring JNICALL
Java_com_project_masterapp_Fragment_NotifyFragment_FragNotificationJNI(JNIEnv *env, jobject) {
    return env->NewStringUTF("api_key");
}

JNIEXPORT jstring JNICALL
Java_com_project_masterapp_Fragment_TaskFragment_Task1JNI(JNIEnv *env, jobject) {
    return env->NewStringUTF("user_id");
}

JNIEXPORT jstring JNICALL
Java_com_project_masterapp_Fragment_RequestFragment_RequestJNI(JNIEnv *env, jobject) {
    return env->NewStringUTF("{\"Wallet\":[\"api_key\",\"user_id\",\"mobile\"]}");
}

}
