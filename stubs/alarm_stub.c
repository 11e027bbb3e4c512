/*
 * Stand-in for the panel's native alarm library (libalarm.so), which is a device library that
 * can't be had off the panel. It implements every native method of
 * com.belvalix.alarm.api.jni.AlarmJNI, worked out from its Java callers: ALARM_COMMON_DATA
 * structs, alarm handlers that keep alarm input entities with their arming status, a ring
 * volume and one registered callback, and callback directors that call back into Java through
 * AlarmJNI's SwigDirector_ methods. The panel's inputs (a sensor firing, the doorbell pressed)
 * come from the native methods of com.belvalix.alarm.stubs.PanelInputs and reach every live
 * handler. One mutex guards the state: finalizers call the delete_ methods from another thread.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    int nHomeMode, nId, nZoneId;
    char *place, *type, *szTime;
    int defence_delay, alarm_delay, status, trigger, notify_delay;
    int bSendMsg, bSendCall, bAlarmSiren, nStation;
    char *szDoorbellRing;
    int ring_volume, ring_time;
} ALARM_COMMON_DATA;

/* An alarm input entity, kept under the key (nId, nHomeMode). */
typedef struct Entry {
    struct Entry *next;
    ALARM_COMMON_DATA data;
    int armingStatus;
} Entry;

/* The native side of an IAlarmCallBack: a global reference to its Java object. */
typedef struct {
    jobject obj;
    int weak;
} Director;

typedef struct Handler {
    struct Handler *next;
    Entry *entries;
    Entry *last; /* the entry stored last, NULL once it is dropped */
    Director *cb;
    int ringVolume;
} Handler;

enum { MODE_OFF = 0, MODE_HOME = 1, MODE_NIGHT = 2, MODE_LEAVING = 3 };
enum { CB_TRIGGER, CB_PLAY_RING, CB_STOP_RING, CB_DOORBELL, CB_CALL, CB_MESSAGE, CB_COUNT };

static pthread_mutex_t lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;
static Handler *handlers; /* every live handler */
static jclass jniClass;
static jmethodID directors[CB_COUNT];

#define LOCK() pthread_mutex_lock(&lock)
#define UNLOCK() pthread_mutex_unlock(&lock)
#define FN(name) JNICALL Java_com_belvalix_alarm_api_jni_AlarmJNI_##name
#define DATA(p) ((ALARM_COMMON_DATA *) (intptr_t) (p))
#define HANDLER(p) ((Handler *) (intptr_t) (p))
#define DIRECTOR(p) ((Director *) (intptr_t) (p))

static char *copyString(const char *s) {
    return s ? strdup(s) : NULL;
}

static void freeData(ALARM_COMMON_DATA *d) {
    free(d->place);
    free(d->type);
    free(d->szTime);
    free(d->szDoorbellRing);
}

static void copyData(ALARM_COMMON_DATA *to, const ALARM_COMMON_DATA *from) {
    *to = *from;
    to->place = copyString(from->place);
    to->type = copyString(from->type);
    to->szTime = copyString(from->szTime);
    to->szDoorbellRing = copyString(from->szDoorbellRing);
}

static ALARM_COMMON_DATA *newData(const ALARM_COMMON_DATA *from) {
    ALARM_COMMON_DATA *d = calloc(1, sizeof *d);
    if (from) {
        copyData(d, from);
    }
    return d;
}

static Entry *findEntry(Handler *h, int channelId, int mode) {
    Entry *e;
    for (e = h->entries; e; e = e->next) {
        if (e->data.nId == channelId && e->data.nHomeMode == mode) {
            return e;
        }
    }
    return NULL;
}

/* Drops the entries of channelId, or all when all is set; returns how many were dropped. */
static int dropEntries(Handler *h, int channelId, int all) {
    Entry **link = &h->entries;
    int dropped = 0;
    while (*link) {
        Entry *e = *link;
        if (all || e->data.nId == channelId) {
            *link = e->next;
            if (h->last == e) {
                h->last = NULL;
            }
            freeData(&e->data);
            free(e);
            dropped++;
        } else {
            link = &e->next;
        }
    }
    return dropped;
}

/* A local reference to the Java object of h's callback, NULL when none or collected. */
static jobject callbackOf(JNIEnv *env, Handler *h) {
    return (h->cb && h->cb->obj) ? (*env)->NewLocalRef(env, h->cb->obj) : NULL;
}

/* Calls AlarmJNI.SwigDirector_IAlarmCallBack_<which>(callback, ...); -1 when it throws. */
static int callBack(JNIEnv *env, int which, ...) {
    va_list args;
    int ret;
    va_start(args, which);
    ret = (*env)->CallStaticIntMethodV(env, jniClass, directors[which], args);
    va_end(args);
    return (*env)->ExceptionCheck(env) ? -1 : ret;
}

static void dropReference(JNIEnv *env, jobject obj, int weak) {
    if (obj && weak) {
        (*env)->DeleteWeakGlobalRef(env, obj);
    } else if (obj) {
        (*env)->DeleteGlobalRef(env, obj);
    }
}

static void setReference(JNIEnv *env, Director *d, jobject obj, int weak) {
    jobject old = d->obj;
    int oldWeak = d->weak;
    d->obj = weak ? (*env)->NewWeakGlobalRef(env, obj) : (*env)->NewGlobalRef(env, obj);
    d->weak = weak;
    dropReference(env, old, oldWeak);
}

/* ---- module ---- */

JNIEXPORT void FN(swig_1module_1init)(JNIEnv *env, jclass cls) {
    static const char *names[CB_COUNT] = {
        "SwigDirector_IAlarmCallBack_triggerKeyEvent", "SwigDirector_IAlarmCallBack_playRing",
        "SwigDirector_IAlarmCallBack_stopRing", "SwigDirector_IAlarmCallBack_openDoorbellDlg",
        "SwigDirector_IAlarmCallBack_makeCall", "SwigDirector_IAlarmCallBack_sendMessage"};
    static const char *signatures[CB_COUNT] = {
        "(Lcom/belvalix/alarm/api/jni/IAlarmCallBack;J)I",
        "(Lcom/belvalix/alarm/api/jni/IAlarmCallBack;ILjava/lang/String;)I",
        "(Lcom/belvalix/alarm/api/jni/IAlarmCallBack;)I",
        "(Lcom/belvalix/alarm/api/jni/IAlarmCallBack;I)I",
        "(Lcom/belvalix/alarm/api/jni/IAlarmCallBack;I)I",
        "(Lcom/belvalix/alarm/api/jni/IAlarmCallBack;I)I"};
    int i;
    jniClass = (*env)->NewGlobalRef(env, cls);
    for (i = 0; i < CB_COUNT; i++) {
        directors[i] = (*env)->GetStaticMethodID(env, cls, names[i], signatures[i]);
        if (!directors[i]) {
            return;
        }
    }
}

JNIEXPORT jint FN(MODE_1OFF_1get)(JNIEnv *env, jclass cls) { return MODE_OFF; }
JNIEXPORT jint FN(MODE_1HOME_1get)(JNIEnv *env, jclass cls) { return MODE_HOME; }
JNIEXPORT jint FN(MODE_1NIGHT_1get)(JNIEnv *env, jclass cls) { return MODE_NIGHT; }
JNIEXPORT jint FN(MODE_1LEAVING_1get)(JNIEnv *env, jclass cls) { return MODE_LEAVING; }

/* ---- ALARM_COMMON_DATA ---- */

JNIEXPORT jlong FN(new_1ALARM_1COMMON_1DATA)(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) newData(NULL);
}

JNIEXPORT void FN(delete_1ALARM_1COMMON_1DATA)(JNIEnv *env, jclass cls, jlong p) {
    LOCK();
    if (p) {
        freeData(DATA(p));
        free(DATA(p));
    }
    UNLOCK();
}

#define INT_FIELD(jname, field)                                                                   \
    JNIEXPORT jint FN(ALARM_1COMMON_1DATA_1##jname##_1get)(JNIEnv *env, jclass cls, jlong p,      \
                                                           jobject o) {                           \
        return p ? DATA(p)->field : 0;                                                            \
    }                                                                                             \
    JNIEXPORT void FN(ALARM_1COMMON_1DATA_1##jname##_1set)(JNIEnv *env, jclass cls, jlong p,      \
                                                           jobject o, jint value) {               \
        if (p) {                                                                                  \
            DATA(p)->field = value;                                                               \
        }                                                                                         \
    }

#define STRING_FIELD(jname, field)                                                                \
    JNIEXPORT jstring FN(ALARM_1COMMON_1DATA_1##jname##_1get)(JNIEnv *env, jclass cls, jlong p,   \
                                                              jobject o) {                        \
        jstring s;                                                                                \
        LOCK();                                                                                   \
        s = (p && DATA(p)->field) ? (*env)->NewStringUTF(env, DATA(p)->field) : NULL;             \
        UNLOCK();                                                                                 \
        return s;                                                                                 \
    }                                                                                             \
    JNIEXPORT void FN(ALARM_1COMMON_1DATA_1##jname##_1set)(JNIEnv *env, jclass cls, jlong p,      \
                                                           jobject o, jstring value) {            \
        const char *chars;                                                                        \
        if (!p) {                                                                                 \
            return;                                                                               \
        }                                                                                         \
        chars = value ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;                       \
        LOCK();                                                                                   \
        free(DATA(p)->field);                                                                     \
        DATA(p)->field = copyString(chars);                                                       \
        UNLOCK();                                                                                 \
        if (chars) {                                                                              \
            (*env)->ReleaseStringUTFChars(env, value, chars);                                     \
        }                                                                                         \
    }

INT_FIELD(nHomeMode, nHomeMode)
INT_FIELD(nId, nId)
INT_FIELD(nZoneId, nZoneId)
STRING_FIELD(place, place)
STRING_FIELD(type, type)
STRING_FIELD(szTime, szTime)
INT_FIELD(defence_1delay, defence_delay)
INT_FIELD(alarm_1delay, alarm_delay)
INT_FIELD(status, status)
INT_FIELD(trigger, trigger)
INT_FIELD(notify_1delay, notify_delay)
INT_FIELD(bSendMsg, bSendMsg)
INT_FIELD(bSendCall, bSendCall)
INT_FIELD(bAlarmSiren, bAlarmSiren)
INT_FIELD(nStation, nStation)
STRING_FIELD(szDoorbellRing, szDoorbellRing)
INT_FIELD(ring_1volume, ring_volume)
INT_FIELD(ring_1time, ring_time)

/* ---- AlarmHandlerWrap ---- */

JNIEXPORT jlong FN(new_1AlarmHandlerWrap)(JNIEnv *env, jclass cls) {
    Handler *h = calloc(1, sizeof *h);
    LOCK();
    h->next = handlers;
    handlers = h;
    UNLOCK();
    return (jlong) (intptr_t) h;
}

JNIEXPORT void FN(delete_1AlarmHandlerWrap)(JNIEnv *env, jclass cls, jlong p) {
    Handler **link;
    LOCK();
    for (link = &handlers; *link; link = &(*link)->next) {
        if (*link == HANDLER(p)) {
            *link = HANDLER(p)->next;
            dropEntries(HANDLER(p), 0, 1);
            free(HANDLER(p));
            break;
        }
    }
    UNLOCK();
}

JNIEXPORT jint FN(AlarmHandlerWrap_1jniInit)(JNIEnv *env, jclass cls, jlong p, jobject o) {
    return 0;
}

JNIEXPORT jint FN(AlarmHandlerWrap_1jniDeInit)(JNIEnv *env, jclass cls, jlong p, jobject o) {
    return 0;
}

JNIEXPORT jint FN(AlarmHandlerWrap_1registerCB)(JNIEnv *env, jclass cls, jlong p, jobject o,
                                                jlong cb, jobject cbObject) {
    if (!cb) {
        return -1;
    }
    LOCK();
    HANDLER(p)->cb = DIRECTOR(cb);
    UNLOCK();
    return 0;
}

JNIEXPORT jint FN(AlarmHandlerWrap_1unRegisterCB)(JNIEnv *env, jclass cls, jlong p, jobject o) {
    LOCK();
    HANDLER(p)->cb = NULL;
    UNLOCK();
    return 0;
}

JNIEXPORT jint FN(AlarmHandlerWrap_1setAlarmTriggerData)(JNIEnv *env, jclass cls, jlong p,
                                                         jobject o, jlong data, jobject dataObject,
                                                         jint armingStatus) {
    Entry *e;
    if (!data) {
        return -1;
    }
    LOCK();
    e = findEntry(HANDLER(p), DATA(data)->nId, DATA(data)->nHomeMode);
    if (e) {
        freeData(&e->data);
    } else {
        e = calloc(1, sizeof *e);
        e->next = HANDLER(p)->entries;
        HANDLER(p)->entries = e;
    }
    copyData(&e->data, DATA(data));
    e->armingStatus = armingStatus;
    HANDLER(p)->last = e;
    UNLOCK();
    return 0;
}

JNIEXPORT jlong FN(AlarmHandlerWrap_1getAlarm)(JNIEnv *env, jclass cls, jlong p, jobject o,
                                               jint channelId, jint mode) {
    Entry *e;
    ALARM_COMMON_DATA *d;
    LOCK();
    e = findEntry(HANDLER(p), channelId, mode);
    d = newData(e ? &e->data : NULL);
    UNLOCK();
    return (jlong) (intptr_t) d;
}

JNIEXPORT jint FN(AlarmHandlerWrap_1getAmringStatus)(JNIEnv *env, jclass cls, jlong p, jobject o,
                                                     jint channelId, jint mode) {
    Entry *e;
    int status;
    LOCK();
    e = findEntry(HANDLER(p), channelId, mode);
    status = e ? e->armingStatus : -1;
    UNLOCK();
    return status;
}

JNIEXPORT jint FN(AlarmHandlerWrap_1deleteAlarm)(JNIEnv *env, jclass cls, jlong p, jobject o,
                                                 jint channelId) {
    int dropped;
    LOCK();
    dropped = dropEntries(HANDLER(p), channelId, 0);
    UNLOCK();
    return dropped ? 0 : -1;
}

JNIEXPORT jint FN(AlarmHandlerWrap_1clearAllAlarms)(JNIEnv *env, jclass cls, jlong p, jobject o) {
    LOCK();
    dropEntries(HANDLER(p), 0, 1);
    UNLOCK();
    return 0;
}

JNIEXPORT jstring FN(AlarmHandlerWrap_1getAlarmPassword)(JNIEnv *env, jclass cls, jlong p,
                                                         jobject o) {
    const char *password = getenv("ALARM_PASSWORD");
    return password ? (*env)->NewStringUTF(env, password) : NULL;
}

JNIEXPORT jint FN(AlarmHandlerWrap_1setRingVolume)(JNIEnv *env, jclass cls, jlong p, jobject o,
                                                   jint volume) {
    LOCK();
    HANDLER(p)->ringVolume = volume;
    UNLOCK();
    return 0;
}

JNIEXPORT jint FN(AlarmHandlerWrap_1playRingTone)(JNIEnv *env, jclass cls, jlong p, jobject o) {
    jobject obj;
    int ret = -1;
    LOCK();
    obj = callbackOf(env, HANDLER(p));
    if (obj) {
        Entry *last = HANDLER(p)->last;
        jstring ring = (*env)->NewStringUTF(
            env, (last && last->data.szDoorbellRing) ? last->data.szDoorbellRing : "");
        ret = callBack(env, CB_PLAY_RING, obj, HANDLER(p)->ringVolume, ring);
        (*env)->DeleteLocalRef(env, ring);
        (*env)->DeleteLocalRef(env, obj);
    }
    UNLOCK();
    return ret;
}

JNIEXPORT jint FN(AlarmHandlerWrap_1clearDoorBellAlarm)(JNIEnv *env, jclass cls, jlong p,
                                                        jobject o) {
    jobject obj;
    int ret = -1;
    LOCK();
    obj = callbackOf(env, HANDLER(p));
    if (obj) {
        ret = callBack(env, CB_STOP_RING, obj);
        (*env)->DeleteLocalRef(env, obj);
    }
    UNLOCK();
    return ret;
}

/* ---- IAlarmCallBack ---- */

JNIEXPORT jlong FN(new_1IAlarmCallBack)(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) calloc(1, sizeof(Director));
}

JNIEXPORT void FN(delete_1IAlarmCallBack)(JNIEnv *env, jclass cls, jlong p) {
    Handler *h;
    LOCK();
    for (h = handlers; h; h = h->next) {
        if (h->cb == DIRECTOR(p)) {
            h->cb = NULL;
        }
    }
    dropReference(env, DIRECTOR(p)->obj, DIRECTOR(p)->weak);
    free(DIRECTOR(p));
    UNLOCK();
}

JNIEXPORT void FN(IAlarmCallBack_1director_1connect)(JNIEnv *env, jclass cls, jobject obj,
                                                     jlong p, jboolean memOwn, jboolean weak) {
    LOCK();
    setReference(env, DIRECTOR(p), obj, weak);
    UNLOCK();
}

JNIEXPORT void FN(IAlarmCallBack_1change_1ownership)(JNIEnv *env, jclass cls, jobject obj, jlong p,
                                                     jboolean takeOrRelease) {
    LOCK();
    setReference(env, DIRECTOR(p), obj, takeOrRelease);
    UNLOCK();
}

/* The base bodies: an event that no override takes is accepted and does nothing. */
#define BASE_BODY(name, ...)                                                                      \
    JNIEXPORT jint FN(IAlarmCallBack_1##name)(JNIEnv *env, jclass cls, jlong p, jobject o,        \
                                              ##__VA_ARGS__) {                                    \
        return 0;                                                                                 \
    }                                                                                             \
    JNIEXPORT jint FN(IAlarmCallBack_1##name##SwigExplicitIAlarmCallBack)(                        \
        JNIEnv *env, jclass cls, jlong p, jobject o, ##__VA_ARGS__) {                             \
        return 0;                                                                                 \
    }

BASE_BODY(triggerKeyEvent, jlong data, jobject dataObject)
BASE_BODY(playRing, jint ringMode, jstring file)
BASE_BODY(stopRing)
BASE_BODY(openDoorbellDlg, jint zoneId)
BASE_BODY(makeCall, jint zoneId)
BASE_BODY(sendMessage, jint zoneId)

/* ---- the panel's inputs: com.belvalix.alarm.stubs.PanelInputs ---- */

/*
 * A sensor on channelId fires while the panel is in mode. Each handler with an armed entry
 * (channelId, mode) and a callback gets triggerKeyEvent with a lent copy of the entry, then
 * makeCall and sendMessage as its flags say. 0 when it fired, -1 when nothing fired.
 */
JNIEXPORT jint JNICALL Java_com_belvalix_alarm_stubs_PanelInputs_fireSensor(JNIEnv *env,
                                                                            jclass cls,
                                                                            jint channelId,
                                                                            jint mode) {
    Handler *h;
    int ret = -1;
    LOCK();
    for (h = handlers; h && !(*env)->ExceptionCheck(env); h = h->next) {
        Entry *e = findEntry(h, channelId, mode);
        jobject obj = (e && e->armingStatus) ? callbackOf(env, h) : NULL;
        if (obj) {
            ALARM_COMMON_DATA *lent = newData(&e->data);
            callBack(env, CB_TRIGGER, obj, (jlong) (intptr_t) lent);
            if (lent->bSendCall && !(*env)->ExceptionCheck(env)) {
                callBack(env, CB_CALL, obj, lent->nZoneId);
            }
            if (lent->bSendMsg && !(*env)->ExceptionCheck(env)) {
                callBack(env, CB_MESSAGE, obj, lent->nZoneId);
            }
            freeData(lent);
            free(lent);
            (*env)->DeleteLocalRef(env, obj);
            ret = 0;
        }
    }
    UNLOCK();
    return ret;
}

/* The doorbell of zoneId is pressed: each handler's callback gets openDoorbellDlg(zoneId). */
JNIEXPORT jint JNICALL Java_com_belvalix_alarm_stubs_PanelInputs_pressDoorbell(JNIEnv *env,
                                                                               jclass cls,
                                                                               jint zoneId) {
    Handler *h;
    int ret = -1;
    LOCK();
    for (h = handlers; h && !(*env)->ExceptionCheck(env); h = h->next) {
        jobject obj = callbackOf(env, h);
        if (obj) {
            ret = callBack(env, CB_DOORBELL, obj, zoneId);
            (*env)->DeleteLocalRef(env, obj);
        }
    }
    UNLOCK();
    return ret;
}
