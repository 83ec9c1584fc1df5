/*
 * Stand-in for the speech engine libioi-asr.so behind ai.brivovia.offline.asr.JNIInterface (the real
 * engine can't be had). It finds voiced stretches from the energy of 20 ms frames of 16 kHz mono PCM and
 * returns each as a sentence with its start/end ms and a text computed from its audio (level, peak,
 * zero-crossing rate). Its settings come from the asset model.jet. Built by the Maven build with gcc.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAGIC "IOI-ASR-STANDIN v1"
#define RATE 16000

static int frame_ms = 20, min_speech_ms = 100, min_silence_ms = 300, ready = 0;
static double threshold_db = -40.0;

static short *frame_buf;
static int frame_len, frame_fill;
static long frames_done;
static int in_voice, run_frames, silent_frames, seg_start_frame, seg_count;
static double seg_energy, seg_peak; static long seg_samples, seg_zc;

typedef struct { int start, end; char text[128]; } seg_t;
static seg_t *done; static int done_n, done_cap;

JNIEXPORT jint JNICALL Java_ai_brivovia_offline_asr_JNIInterface_JniInit(JNIEnv *env, jclass cls, jobject fdobj, jlong offset) {
    jclass fdc = (*env)->GetObjectClass(env, fdobj);
    jfieldID fid = (*env)->GetFieldID(env, fdc, "fd", "I");
    if (!fid) { (*env)->ExceptionClear(env); return -1; }
    int fd = (*env)->GetIntField(env, fdobj, fid);
    char buf[512];
    ssize_t n = pread(fd, buf, sizeof(buf) - 1, (off_t) offset);
    if (n < (ssize_t) strlen(MAGIC)) return -2;
    buf[n] = 0;
    if (strncmp(buf, MAGIC, strlen(MAGIC)) != 0) return -3;
    /* the model says its own end: a line "end" */
    char *end = strstr(buf, "\nend");
    if (end) *end = 0;
    for (char *line = strtok(buf, "\n"); line; line = strtok(NULL, "\n")) {
        sscanf(line, "frame_ms=%d", &frame_ms);
        sscanf(line, "threshold_db=%lf", &threshold_db);
        sscanf(line, "min_speech_ms=%d", &min_speech_ms);
        sscanf(line, "min_silence_ms=%d", &min_silence_ms);
    }
    if (frame_ms <= 0) return -4;
    frame_len = RATE * frame_ms / 1000;
    free(frame_buf);
    frame_buf = malloc(sizeof(short) * frame_len);
    ready = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_ai_brivovia_offline_asr_JNIInterface_JniStart(JNIEnv *env, jclass cls) {
    if (!ready) return -1;
    frame_fill = 0; frames_done = 0; in_voice = 0; run_frames = 0; silent_frames = 0; seg_count = 0; done_n = 0;
    return 0;
}

static void close_segment(int end_frame) {
    if (done_n == done_cap) { done_cap = done_cap ? done_cap * 2 : 8; done = realloc(done, sizeof(seg_t) * done_cap); }
    seg_t *s = &done[done_n++];
    s->start = seg_start_frame * frame_ms;
    s->end = end_frame * frame_ms;
    double rms = seg_samples ? sqrt(seg_energy / seg_samples) : 0;
    double level = rms > 0 ? 20 * log10(rms / 32768.0) : -99;
    double peak = seg_peak > 0 ? 20 * log10(seg_peak / 32768.0) : -99;
    seg_count++;
    snprintf(s->text, sizeof(s->text), "voice %d: %.2f s, level %.1f dBFS, peak %.1f dBFS, zcr %.3f",
             seg_count, (s->end - s->start) / 1000.0, level, peak, seg_samples ? (double) seg_zc / seg_samples : 0);
    in_voice = 0; silent_frames = 0; run_frames = 0;
}

static void frame(void) {
    double e = 0, pk = 0; long zc = 0;
    for (int i = 0; i < frame_len; i++) {
        double v = frame_buf[i];
        e += v * v;
        if (fabs(v) > pk) pk = fabs(v);
        if (i && ((frame_buf[i] >= 0) != (frame_buf[i - 1] >= 0))) zc++;
    }
    double rms = sqrt(e / frame_len);
    int loud = rms > 0 && 20 * log10(rms / 32768.0) > threshold_db;
    int need_speech = (min_speech_ms + frame_ms - 1) / frame_ms, need_silence = (min_silence_ms + frame_ms - 1) / frame_ms;
    if (!in_voice) {
        if (loud) {
            if (run_frames == 0) { seg_start_frame = (int) frames_done; seg_energy = 0; seg_peak = 0; seg_samples = 0; seg_zc = 0; }
            run_frames++;
            seg_energy += e; seg_samples += frame_len; seg_zc += zc; if (pk > seg_peak) seg_peak = pk;
            if (run_frames >= need_speech) in_voice = 1;
        } else run_frames = 0;
    } else {
        seg_energy += e; seg_samples += frame_len; seg_zc += zc; if (pk > seg_peak) seg_peak = pk;
        if (loud) silent_frames = 0;
        else if (++silent_frames >= need_silence) close_segment((int) frames_done + 1 - silent_frames);
    }
    frames_done++;
}

JNIEXPORT jint JNICALL Java_ai_brivovia_offline_asr_JNIInterface_JniPutData(JNIEnv *env, jclass cls, jshortArray data, jint len, jboolean last) {
    if (!ready) return -1;
    if (len > 0) {
        if (len > (*env)->GetArrayLength(env, data)) return -2;
        jshort *s = (*env)->GetShortArrayElements(env, data, NULL);
        for (int i = 0; i < len; i++) {
            frame_buf[frame_fill++] = s[i];
            if (frame_fill == frame_len) { frame(); frame_fill = 0; }
        }
        (*env)->ReleaseShortArrayElements(env, data, s, JNI_ABORT);
    }
    if (last) {
        if (in_voice) close_segment((int) frames_done - silent_frames);
        run_frames = 0;
    }
    return 0;
}

static jobject new_result(JNIEnv *env, const char *text, int start, int end) {
    jclass c = (*env)->FindClass(env, "ai/brivovia/offline/asr/AsrResult");
    jmethodID m = (*env)->GetMethodID(env, c, "<init>", "(Ljava/lang/String;II)V");
    return (*env)->NewObject(env, c, m, (*env)->NewStringUTF(env, text), start, end);
}

JNIEXPORT jobject JNICALL Java_ai_brivovia_offline_asr_JNIInterface_JniGetResult(JNIEnv *env, jclass cls) {
    if (!ready) return NULL;
    jclass rc = (*env)->FindClass(env, "ai/brivovia/offline/asr/AsrResult");
    jobjectArray arr = (*env)->NewObjectArray(env, done_n, rc, NULL);
    for (int i = 0; i < done_n; i++) (*env)->SetObjectArrayElement(env, arr, i, new_result(env, done[i].text, done[i].start, done[i].end));
    done_n = 0;
    jobject cur = in_voice ? new_result(env, "...", seg_start_frame * frame_ms, -1) : new_result(env, "", -1, -1);
    jclass jc = (*env)->FindClass(env, "ai/brivovia/offline/asr/JNIAsrResult");
    jmethodID m = (*env)->GetMethodID(env, jc, "<init>", "([Lai/brivovia/offline/asr/AsrResult;Lai/brivovia/offline/asr/AsrResult;)V");
    return (*env)->NewObject(env, jc, m, arr, cur);
}

JNIEXPORT void JNICALL Java_ai_brivovia_offline_asr_JNIInterface_JniDestroy(JNIEnv *env, jclass cls) {
    free(frame_buf); frame_buf = NULL; free(done); done = NULL; done_n = done_cap = 0; ready = 0;
}

JNIEXPORT jstring JNICALL Java_ai_brivovia_offline_asr_JNIInterface_JniGetExecInfo(JNIEnv *env, jclass cls) {
    char buf[96];
    snprintf(buf, sizeof(buf), "frames %ld, segments %d", frames_done, seg_count);
    return (*env)->NewStringUTF(env, buf);
}
