/*
 * Stand-in for the vehicle interface's (VDI's) protocol library "main", the native library that
 * com.yx.corelib.core.ProtocolJNI loads with System.loadLibrary("main"). The VDI and the vehicle
 * behind it are a device that cannot be had: this library plays one vehicle with one ECU, so that
 * the diagnosis code runs. It reaches that vehicle only through the VDI on the app's link (the device
 * stubs/standin/vdi/Vdi.java plays on Bluetooth and USB): a call the VDI does not answer reaches no
 * vehicle. It answers every call the way the Java callers read the answer:
 *
 *  - answers to callInterface/readDeviceInfo go into ByteArray.byteArray in the frame that
 *    com.yx.corelib.model.ProtocolData parses: byte 0 success (1 ok, 2 timeout, 0 failed), byte 1
 *    jump flag, byte 2 tip flag, bytes 3-6 total length (big-endian), bytes 7-8 jump length, bytes
 *    9-10 tip length, then the body: ID/value records, each a 2-byte big-endian length and UTF-8
 *    text (IdValueParser);
 *  - inputs come as the callers build them: a little-endian 32-bit count, then per parameter a
 *    little-endian 32-bit length (counting the trailing NUL) and the NUL-terminated text;
 *  - where the real library talks to the VDI it calls back DataService.send(byte[], int) and
 *    DataService.recv(int, int) on the object registered by registerCallBack, so the link code
 *    runs; the vehicle's answer itself is computed here once the VDI has answered. The VDI's
 *    identity (readDeviceInfo) is what the VDI answers to its identity queries.
 *
 * The ECU holds DTCs (clearing empties them; the faults still present in the vehicle are found
 * again at the next activation), live data computed from a clock, its identification, actuators
 * switched by the actuation test and the PWM output set by setPWMParmer. The vehicle is driven in
 * a cycle (drive_phase), so the speed and the pedal change with time. The system self-scan (VIN,
 * body-computer configuration, fault counts per ECU address) and the CAN-bus analysis see the
 * same vehicle: the engine ECU at 7E0 is its only ECU.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>
#include <unistd.h>
#include <dirent.h>

/* ---------------------------------------------------------------- state */

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;

static jobject g_ds;                 /* DataService given to registerCallBack */
static jobject g_devinfo_ds;         /* DataService given to registerDeviceInfoCallBack */
static char g_proto_path[1024];      /* protocol file prepared by LoadSoFileUtil.load */
static char g_devinfo_path[1024];    /* device information file prepared by loadVdi */

static int g_running;                /* a routine runs on the VDI (data stream, actuation, PWM) */
static int g_session_active;         /* between an activation and quit_system */
static int g_config_tables;          /* protocol configuration tables accepted */
static int g_vci_configs;            /* VCI parameter sets accepted */
static char g_system_num[64];        /* get_system_num */
static char g_protocol_type[64];     /* from the VCI parameters */
static char g_baud_rate[64];
static int g_pwm_type;               /* setPWMParmer: type,value */
static double g_pwm_value;
static char g_analog[128];           /* setAnalogParmer */
static unsigned g_seed_counter;
static int g_fan_on;                 /* actuator 1: cooling fan relay */
static int g_mil_on;                 /* actuator 2: malfunction indicator lamp */
static struct timespec g_t0;
#define VIN "ZZZ1234567ABC0001"
static int g_t0_set;

struct dtc {
    const char *code;
    int still_present; /* fault still in the vehicle: found again when the ECU restarts */
    int stored;        /* in the ECU's fault memory now */
};

static struct dtc g_dtcs[] = {
    {"P0117", 1, 1}, /* coolant temperature sensor circuit low */
    {"P0562", 0, 1}, /* system voltage low (history) */
    {"U0100", 1, 1}, /* lost communication */
    {"P1A00", 1, 1}, /* a maker's code that the system's DTC library does not describe */
};
#define DTC_COUNT ((int)(sizeof(g_dtcs) / sizeof(g_dtcs[0])))

/* The freeze frame each DTC recorded when it was set: engine speed, coolant, supply voltage, speed. */
static const char *g_frames[DTC_COUNT][4] = {
    {"812", "-38.0", "13.82", "0"},
    {"2150", "86.5", "10.41", "64"},
    {"775", "84.0", "13.95", "0"},
    {"1480", "91.5", "14.02", "38"},
};

static double now_seconds(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    if (!g_t0_set) {
        g_t0 = ts;
        g_t0_set = 1;
    }
    return (double)(ts.tv_sec - g_t0.tv_sec) + (double)(ts.tv_nsec - g_t0.tv_nsec) / 1e9;
}

/* ---------------------------------------------------------------- buffers */

typedef struct {
    unsigned char *p;
    size_t len, cap;
} buf_t;

static void buf_put(buf_t *b, const void *d, size_t n)
{
    if (b->len + n > b->cap) {
        size_t cap = b->cap ? b->cap * 2 : 256;
        while (cap < b->len + n)
            cap *= 2;
        b->p = realloc(b->p, cap);
        b->cap = cap;
    }
    memcpy(b->p + b->len, d, n);
    b->len += n;
}

static void buf_u8(buf_t *b, unsigned v)
{
    unsigned char c = (unsigned char)v;
    buf_put(b, &c, 1);
}

static void buf_u16be(buf_t *b, unsigned v)
{
    buf_u8(b, (v >> 8) & 0xFF);
    buf_u8(b, v & 0xFF);
}

/* One ID/value record of the body. */
static void body_pair(buf_t *body, const char *id, const char *value)
{
    size_t n = strlen(id);
    buf_u16be(body, (unsigned)n);
    buf_put(body, id, n);
    n = strlen(value);
    buf_u16be(body, (unsigned)n);
    buf_put(body, value, n);
}

static void body_pairf(buf_t *body, const char *id, const char *fmt, ...)
{
    char v[256];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(v, sizeof(v), fmt, ap);
    va_end(ap);
    body_pair(body, id, v);
}

/* One text with its 2-byte big-endian length. */
static void text_record(buf_t *body, const char *text)
{
    size_t n = strlen(text);
    buf_u16be(body, (unsigned)n);
    buf_put(body, text, n);
}

/* Wraps a body into the frame ProtocolData parses (no jump, no tip). */
static void make_frame(buf_t *out, int success, const buf_t *body)
{
    size_t total = 11 + (body ? body->len : 0);
    buf_u8(out, success);
    buf_u8(out, 0); /* jump flag */
    buf_u8(out, 0); /* tip flag */
    buf_u8(out, (total >> 24) & 0xFF);
    buf_u8(out, (total >> 16) & 0xFF);
    buf_u8(out, (total >> 8) & 0xFF);
    buf_u8(out, total & 0xFF);
    buf_u16be(out, 0); /* jump descriptor length */
    buf_u16be(out, 0); /* tip descriptor length */
    if (body && body->len)
        buf_put(out, body->p, body->len);
}

/* ---------------------------------------------------------------- inputs */

typedef struct {
    char *s; /* NUL-terminated copy */
    int len;
} param_t;

#define MAX_PARAMS 64

static unsigned le32(const unsigned char *p)
{
    return (unsigned)p[0] | ((unsigned)p[1] << 8) | ((unsigned)p[2] << 16) | ((unsigned)p[3] << 24);
}

/* Count, then length-prefixed NUL-terminated texts. Returns the number of parameters read. */
static int parse_params(const unsigned char *in, int n, param_t *out, int max)
{
    if (!in || n < 4)
        return 0;
    unsigned count = le32(in);
    int pos = 4, k = 0;
    while ((unsigned)k < count && k < max && pos + 4 <= n) {
        unsigned len = le32(in + pos);
        pos += 4;
        if (len > (unsigned)(n - pos))
            break;
        int l = (int)len;
        if (l > 0 && in[pos + l - 1] == 0)
            l--;
        out[k].s = malloc((size_t)l + 1);
        memcpy(out[k].s, in + pos, (size_t)l);
        out[k].s[l] = 0;
        out[k].len = (int)strlen(out[k].s);
        k++;
        pos += (int)len;
    }
    return k;
}

static void free_params(param_t *p, int n)
{
    for (int i = 0; i < n; i++)
        free(p[i].s);
}

static int hexval(const char *s, int n, int *out)
{
    int v = 0;
    for (int i = 0; i < n; i++) {
        char c = s[i];
        int d;
        if (c >= '0' && c <= '9')
            d = c - '0';
        else if (c >= 'A' && c <= 'F')
            d = c - 'A' + 10;
        else if (c >= 'a' && c <= 'f')
            d = c - 'a' + 10;
        else
            return 0;
        v = v * 16 + d;
    }
    *out = v;
    return 1;
}

/* Reads one "%04X"-length-prefixed field at *pos; returns 0 if it does not fit. */
static int read_field(const char *s, int len, int *pos, int *fstart, int *flen)
{
    int l;
    if (*pos + 4 > len || !hexval(s + *pos, 4, &l) || *pos + 4 + l > len)
        return 0;
    *fstart = *pos + 4;
    *flen = l;
    *pos += 4 + l;
    return 1;
}

/*
 * The data-stream request as CallProtocolStep builds it: "LLLL0xNNNN" (the item count), then per
 * item a length-prefixed decimal ID followed by either nothing or the six length-prefixed fields
 * of XmlModelRegistry.encodeStreamParam. Both forms are tried for each item.
 */
static int parse_ds_items(const char *s, int len, int pos, int left, int *ids, int n)
{
    if (left == 0)
        return pos == len;
    int fs, fl;
    if (!read_field(s, len, &pos, &fs, &fl) || fl == 0 || fl > 9)
        return 0;
    int id = 0;
    for (int i = 0; i < fl; i++) {
        if (s[fs + i] < '0' || s[fs + i] > '9')
            return 0;
        id = id * 10 + (s[fs + i] - '0');
    }
    ids[n] = id;
    int q = pos, ok = 1;
    for (int k = 0; k < 6 && ok; k++)
        ok = read_field(s, len, &q, &fs, &fl);
    if (ok && parse_ds_items(s, len, q, left - 1, ids, n + 1))
        return 1;
    return parse_ds_items(s, len, pos, left - 1, ids, n + 1);
}

static int parse_ds_request(const char *s, int *ids, int max)
{
    int len = (int)strlen(s), pos = 0, fs, fl, count;
    if (!read_field(s, len, &pos, &fs, &fl) || fl < 3 || s[fs] != '0' || (s[fs + 1] != 'x' && s[fs + 1] != 'X'))
        return -1;
    if (!hexval(s + fs + 2, fl - 2, &count) || count > max)
        return -1;
    if (!parse_ds_items(s, len, pos, count, ids, 0))
        return -1;
    return count;
}

/* ---------------------------------------------------------------- the link to the VDI */

/* How long the VDI may take to answer, in ms. */
#define VDI_ANSWER_MS 1000

/*
 * Sends one request frame to the VDI through DataService.send and waits for its acknowledgement
 * through DataService.recv (A0, length, command, data, byte sum - the frame the service itself
 * uses for the voltage request). Returns the number of bytes the VDI answered: 0 none, -1 no link.
 */
static int link_exchange(JNIEnv *env, jobject ds, unsigned cmd, const char *payload)
{
    if (!ds)
        return -1;
    int plen = payload ? (int)strlen(payload) : 0;
    if (plen > 2000)
        plen = 2000;
    int flen = plen + 5;
    unsigned char *frame = malloc((size_t)flen);
    frame[0] = 0xA0;
    frame[1] = (unsigned char)((flen >> 8) & 0xFF);
    frame[2] = (unsigned char)(flen & 0xFF);
    frame[3] = (unsigned char)cmd;
    if (plen)
        memcpy(frame + 4, payload, (size_t)plen);
    unsigned sum = 0;
    for (int i = 0; i < flen - 1; i++)
        sum += frame[i];
    frame[flen - 1] = (unsigned char)(sum & 0xFF);

    int got = -1;
    /* called with g_lock held: released while Java runs, the service kept by a local ref */
    ds = (*env)->NewLocalRef(env, ds);
    pthread_mutex_unlock(&g_lock);
    jclass cls = (*env)->GetObjectClass(env, ds);
    jmethodID send = (*env)->GetMethodID(env, cls, "send", "([BI)I");
    jmethodID recv = send ? (*env)->GetMethodID(env, cls, "recv", "(II)[B") : NULL;
    if (send && recv) {
        jbyteArray arr = (*env)->NewByteArray(env, flen);
        (*env)->SetByteArrayRegion(env, arr, 0, flen, (const jbyte *)frame);
        (*env)->CallIntMethod(env, ds, send, arr, flen);
        (*env)->DeleteLocalRef(env, arr);
        if (!(*env)->ExceptionCheck(env)) {
            jbyteArray ans = (jbyteArray)(*env)->CallObjectMethod(env, ds, recv, 5, VDI_ANSWER_MS);
            if (!(*env)->ExceptionCheck(env)) {
                got = ans ? (*env)->GetArrayLength(env, ans) : 0;
                if (ans)
                    (*env)->DeleteLocalRef(env, ans);
            }
        }
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, ds);
    free(frame);
    pthread_mutex_lock(&g_lock);
    return got;
}

/* Up to n bytes the VDI sent, from the pool DataService.recvAll reads (whole frames); how many came. */
static int recv_all(JNIEnv *env, jobject ds, jmethodID recv, unsigned char *dst, int n)
{
    jbyteArray a = (jbyteArray)(*env)->CallObjectMethod(env, ds, recv, n, VDI_ANSWER_MS);
    int got = a && !(*env)->ExceptionCheck(env) ? (*env)->GetArrayLength(env, a) : 0;
    if (got > n)
        got = n;
    if (got > 0)
        (*env)->GetByteArrayRegion(env, a, 0, got, (jbyte *)dst);
    if (a)
        (*env)->DeleteLocalRef(env, a);
    return got;
}

/*
 * Asks the VDI one item of its identity with the query of the app's link code (CommandData: C4 00 05 <item>
 * <sum>; model 01, serial 02, hardware 03, boot 05, application 06, chip id 07) and reads its answer: the ack
 * 00 00 05 00 05, then C4 <length> <item> <state> <text> <sum>; other frames between are skipped. Returns 1 with
 * the text, 0 when the VDI did not answer. Called with g_lock held, like link_exchange.
 */
static int vdi_identity(JNIEnv *env, jobject ds, int item, char *text, size_t cap)
{
    unsigned char f[1024] = {0xC4, 0x00, 0x05, (unsigned char)item, (unsigned char)(0xC9 + item)};
    int got = 0;
    if (!ds)
        return 0;
    ds = (*env)->NewLocalRef(env, ds);
    pthread_mutex_unlock(&g_lock);
    jclass cls = (*env)->GetObjectClass(env, ds);
    jmethodID send = (*env)->GetMethodID(env, cls, "send", "([BI)I");
    jmethodID recv = send ? (*env)->GetMethodID(env, cls, "recvAll", "(II)[B") : NULL;
    if (recv) {
        jbyteArray arr = (*env)->NewByteArray(env, 5);
        (*env)->SetByteArrayRegion(env, arr, 0, 5, (const jbyte *)f);
        (*env)->CallIntMethod(env, ds, send, arr, 5);
        (*env)->DeleteLocalRef(env, arr);
        for (int k = 0; k < 4 && !got && !(*env)->ExceptionCheck(env); k++) {
            int len = recv_all(env, ds, recv, f, 3) == 3 ? f[1] << 8 | f[2] : 0;
            if (len < 5 || len > (int)sizeof(f) || recv_all(env, ds, recv, f + 3, len - 3) != len - 3)
                break;
            if (f[0] == 0xC4 && f[3] == item && len >= 6) {
                snprintf(text, cap, "%.*s", len - 6, (const char *)f + 5);
                got = 1;
            }
        }
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, ds);
    pthread_mutex_lock(&g_lock);
    return got;
}

/*
 * The ECU's calibration (power optimisation), as 16-bit words in the order of its layout on the calibration file
 * service: speed limit, idle speed; torque limit breakpoints (rpm) and limits (Nm); DTC enable states and DTC numbers.
 */
static unsigned short g_cal[] = {90, 750, 1000, 1500, 2000, 2500, 300, 350, 400, 380, 1, 1, 0, 117, 562, 100};
#define CAL_WORDS ((int)(sizeof(g_cal) / sizeof(g_cal[0])))

/* Hands a file to DataService.sendDecryptData (the calibration file service of the app); its answer, 0 when done. */
static int decrypt_exchange(JNIEnv *env, jobject ds, const char *path)
{
    if (!ds)
        return -1;
    int got = -1, n = (int)strlen(path);
    ds = (*env)->NewLocalRef(env, ds);
    pthread_mutex_unlock(&g_lock);
    jclass cls = (*env)->GetObjectClass(env, ds);
    jmethodID send = (*env)->GetMethodID(env, cls, "sendDecryptData", "([BII)I");
    if (send) {
        jbyteArray arr = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, arr, 0, n, (const jbyte *)path);
        got = (*env)->CallIntMethod(env, ds, send, arr, n, n);
        (*env)->DeleteLocalRef(env, arr);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
        got = -1;
    }
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, ds);
    pthread_mutex_lock(&g_lock);
    return got;
}

/* ---------------------------------------------------------------- JNI helpers */

static void set_result(JNIEnv *env, jobject holder, const buf_t *frame)
{
    if (!holder)
        return;
    jclass cls = (*env)->GetObjectClass(env, holder);
    jfieldID fid = (*env)->GetFieldID(env, cls, "byteArray", "[B");
    if (!fid) {
        (*env)->ExceptionClear(env);
        return;
    }
    jbyteArray arr = (*env)->NewByteArray(env, (jsize)frame->len);
    (*env)->SetByteArrayRegion(env, arr, 0, (jsize)frame->len, (const jbyte *)frame->p);
    (*env)->SetObjectField(env, holder, fid, arr);
    (*env)->DeleteLocalRef(env, arr);
    (*env)->DeleteLocalRef(env, cls);
}

static unsigned char *copy_bytes(JNIEnv *env, jbyteArray a, int *n)
{
    *n = a ? (*env)->GetArrayLength(env, a) : 0;
    unsigned char *p = malloc((size_t)*n + 1);
    if (*n)
        (*env)->GetByteArrayRegion(env, a, 0, *n, (jbyte *)p);
    p[*n] = 0;
    return p;
}

static void copy_string(JNIEnv *env, jstring s, char *dst, size_t cap)
{
    dst[0] = 0;
    if (!s)
        return;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    if (c) {
        snprintf(dst, cap, "%s", c);
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
}

static void set_ref(JNIEnv *env, jobject *slot, jobject obj)
{
    if (*slot)
        (*env)->DeleteGlobalRef(env, *slot);
    *slot = obj ? (*env)->NewGlobalRef(env, obj) : NULL;
}

/* ---------------------------------------------------------------- the vehicle */

/*
 * The drive the tester makes, every 6 s: 2 s standing, then the pedal to 100 % while the speed
 * rises 60 km/h a second to 120 km/h, then the pedal released while it coasts back to a stand.
 */
#define DRIVE_CYCLE 6.0

static double drive_phase(double t)
{
    return fmod(t, DRIVE_CYCLE);
}

static double drive_speed(double t)
{
    double p = drive_phase(t);
    if (p < 2.0)
        return 0.0;
    return p < 4.0 ? (p - 2.0) * 60.0 : (DRIVE_CYCLE - p) * 60.0;
}

static double drive_pedal(double t)
{
    double p = drive_phase(t);
    return p >= 2.0 && p < 4.0 ? 100.0 : 0.0;
}

/* One live value of the ECU, computed from the time since the engine started. */
static int stream_value(int id, double t, char *out, size_t cap)
{
    switch (id) {
    case 1: /* engine speed, rpm: idle with a small hunt, raised while the fan loads the engine */
        snprintf(out, cap, "%.0f", 760.0 + 35.0 * sin(t / 1.7) + (g_fan_on ? 60.0 : 0.0));
        return 1;
    case 2: /* coolant temperature, degC: warming up towards 88 */
        snprintf(out, cap, "%.1f", 88.0 - 68.0 * exp(-t / 240.0) - (g_fan_on ? 3.0 : 0.0));
        return 1;
    case 3: /* supply voltage, V */
        snprintf(out, cap, "%.2f", 13.9 + 0.15 * sin(t / 4.0) - (g_fan_on ? 0.4 : 0.0));
        return 1;
    case 4: /* vehicle speed, km/h */
        snprintf(out, cap, "%.0f", drive_speed(t));
        return 1;
    case 5: /* intake air temperature, degC */
        snprintf(out, cap, "%.1f", 24.0 + 6.0 * (1.0 - exp(-t / 600.0)) + 0.5 * sin(t / 30.0));
        return 1;
    case 6: /* accelerator pedal position, % */
        snprintf(out, cap, "%.1f", drive_pedal(t));
        return 1;
    case 7: /* cooling fan relay */
        snprintf(out, cap, "%s", g_fan_on ? "STR_ON" : "STR_OFF");
        return 1;
    case 8: /* PWM output set by setPWMParmer: duty in % (type 0) or frequency in Hz */
        snprintf(out, cap, "%.1f", g_pwm_value);
        return 1;
    case 9: /* malfunction indicator lamp */
        snprintf(out, cap, "%s", g_mil_on ? "STR_ON" : "STR_OFF");
        return 1;
    }
    return 0;
}

/* The faults still in the vehicle are found again when the ECU session starts. */
static void ecu_restart(void)
{
    for (int i = 0; i < DTC_COUNT; i++)
        if (g_dtcs[i].still_present)
            g_dtcs[i].stored = 1;
    g_session_active = 1;
    g_running = 0;
}

/* ---------------------------------------------------------------- VDI firmware update */

/*
 * App_Upgrade of the device-update protocol file (DeviceUpdate/libDeviceUpdate.so): the parameter
 * is the DeviceUpdate/ folder that UpgradeVdiActivity unpacked the firmware package into. The
 * application image <folder>/<name>/VDIAPP_.BIN is sent to the VDI (0x30 size and sum, 0x31 the
 * image in hex pieces, 0x32 end) and the VDI checks it before it takes it: bytes 0-3 the image
 * size (big-endian), the last 4 bytes the 32-bit byte sum of all before them (big-endian), and at
 * 1084 the 20-byte version field that FileUtil.readVersionFromFile reads (each byte stored as
 * ~c + 2). A taken image is the VDI's application from then on (the VDI reports its version).
 * The answer is a tip (flag 3) with one button and one note, as JudgeTipJumpStep shows it.
 */
static void make_tip_frame(buf_t *out, int success, const char *button, const char *key, const char *value)
{
    buf_t body = {0};
    buf_u8(&body, 1);          /* one button: no jump label, its text */
    text_record(&body, "");
    text_record(&body, button);
    text_record(&body, key);   /* the note: key, value */
    text_record(&body, value);
    size_t total = 11 + body.len;
    buf_u8(out, success);
    buf_u8(out, 0);            /* jump flag */
    buf_u8(out, 3);            /* tip flag: buttons and notes */
    buf_u8(out, (total >> 24) & 0xFF);
    buf_u8(out, (total >> 16) & 0xFF);
    buf_u8(out, (total >> 8) & 0xFF);
    buf_u8(out, total & 0xFF);
    buf_u16be(out, 0);
    buf_u16be(out, 0);
    buf_put(out, body.p, body.len);
    free(body.p);
}

static unsigned be32(const unsigned char *p)
{
    return ((unsigned)p[0] << 24) | ((unsigned)p[1] << 16) | ((unsigned)p[2] << 8) | (unsigned)p[3];
}

/* Reads the first <dir>/<name>/VDIAPP_.BIN; returns its bytes (*n its size) or NULL. */
static unsigned char *read_vdi_image(const char *dir, long *n)
{
    DIR *d = opendir(dir);
    struct dirent *e;
    unsigned char *img = NULL;
    if (!d)
        return NULL;
    while (!img && (e = readdir(d)) != NULL) {
        char path[2048];
        if (e->d_name[0] == '.')
            continue;
        snprintf(path, sizeof(path), "%s/%s/VDIAPP_.BIN", dir, e->d_name);
        FILE *f = fopen(path, "rb");
        if (!f)
            continue;
        fseek(f, 0, SEEK_END);
        *n = ftell(f);
        fseek(f, 0, SEEK_SET);
        if (*n > 0 && *n <= 16L * 1024 * 1024) {
            img = malloc((size_t)*n);
            if (fread(img, 1, (size_t)*n, f) != (size_t)*n) {
                free(img);
                img = NULL;
            }
        }
        fclose(f);
    }
    closedir(d);
    return img;
}

static int vdi_upgrade(JNIEnv *env, const param_t *pr, int np, buf_t *out)
{
    long n = 0;
    unsigned char *img = np > 0 ? read_vdi_image(pr[0].s, &n) : NULL;
    if (!img) {
        make_tip_frame(out, 0, "STR_OK", "", "STR_VDI_NO_IMAGE");
        return -1;
    }
    unsigned sum = 0;
    for (long i = 0; i + 4 < n; i++)
        sum += img[i];
    char req[1100];
    snprintf(req, sizeof(req), "VDIAPP,%ld,%u", n, sum);
    if (link_exchange(env, g_ds, 0x30, req) <= 0) { /* no VDI answers: the link failed (a timeout) */
        free(img);
        make_frame(out, 2, NULL);
        return -1;
    }
    for (long off = 0; off < n; off += 512) {
        int k = 0;
        for (long i = off; i < n && i < off + 512; i++)
            k += snprintf(req + k, sizeof(req) - (size_t)k, "%02X", img[i]);
        link_exchange(env, g_ds, 0x31, req);
    }
    link_exchange(env, g_ds, 0x32, "END");
    /* the VDI's own check of what it received */
    int ok = n >= 1108 && be32(img) == (unsigned)n && be32(img + n - 4) == sum;
    if (ok) {
        char v[21];
        for (int i = 0; i < 20; i++)
            v[i] = (char)~(img[1084 + i] - 2);
        v[20] = 0;
        for (int i = 19; i >= 0 && (v[i] == ' ' || v[i] == 0); i--)
            v[i] = 0;
        make_tip_frame(out, 1, "STR_OK", v, "STR_VDI_UPGRADE_OK");
    } else {
        make_tip_frame(out, 0, "STR_OK", "", "STR_VDI_IMAGE_REFUSED");
    }
    free(img);
    return ok ? 0 : -1;
}

/*
 * A routine running on the VDI reports its results itself: a frame handed to
 * DataService.updateUI(type, frame, length), which the test screens read in updateRealTimeInfo
 * (2 ID/value records, 6 a wave). Called with g_lock held, like link_exchange.
 */
static void push_frame(JNIEnv *env, int type, const buf_t *body)
{
    buf_t frame = {0};
    make_frame(&frame, 1, body);
    jobject ds = g_ds ? (*env)->NewLocalRef(env, g_ds) : NULL;
    if (ds) {
        pthread_mutex_unlock(&g_lock);
        jclass cls = (*env)->GetObjectClass(env, ds);
        jmethodID update = (*env)->GetMethodID(env, cls, "updateUI", "(I[BI)I");
        if (update) {
            jbyteArray arr = (*env)->NewByteArray(env, (jsize)frame.len);
            (*env)->SetByteArrayRegion(env, arr, 0, (jsize)frame.len, (const jbyte *)frame.p);
            (*env)->CallIntMethod(env, ds, update, type, arr, (jint)frame.len);
            (*env)->DeleteLocalRef(env, arr);
        }
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionDescribe(env);
            (*env)->ExceptionClear(env);
        }
        (*env)->DeleteLocalRef(env, cls);
        (*env)->DeleteLocalRef(env, ds);
        pthread_mutex_lock(&g_lock);
    }
    free(frame.p);
}

/* The live values of the streams 1-9, as a sensor/valve test or the PWM output reports them. */
static void push_streams(JNIEnv *env)
{
    buf_t body = {0};
    char v[256], id[16];
    double t = now_seconds();
    for (int i = 1; i <= 9; i++) {
        snprintf(id, sizeof(id), "%d", i);
        if (stream_value(i, t, v, sizeof(v)))
            body_pair(&body, id, v);
    }
    push_frame(env, 2, &body);
    free(body.p);
}

/*
 * The simulated sensor signals of setAnalogParmer ("state,speed,channel,voltage") as the VDI
 * samples them back (ParseProtocolDataToWave): voltage in 1/100 V (16 bits), crank and cam signal
 * types, the byte counts of the crank (from byte 14) and cam (from byte 64) bit streams. The crank
 * wheel has 60-2 teeth, the cam one pulse per two turns; a higher speed packs more teeth in a frame.
 */
static void push_wave(JNIEnv *env, double speed, double volts)
{
    unsigned char w[64 + 16];
    int teeth = speed > 0 ? (int)(speed / 100.0) + 8 : 0;
    memset(w, 0, sizeof(w));
    w[0] = (unsigned char)(((int)(volts * 100.0 + 0.5) >> 8) & 0xFF);
    w[1] = (unsigned char)((int)(volts * 100.0 + 0.5) & 0xFF);
    w[2] = 1;
    w[3] = 1;
    w[11] = 50;
    w[13] = 16;
    for (int bit = 0; bit < 50 * 8; bit++) {
        int tooth = bit / 2; /* one tooth: a high and a low sample */
        if (teeth && (tooth * teeth / 25) % 60 < 58 && bit % 2 == 0)
            w[14 + bit / 8] |= (unsigned char)(0x80 >> (bit % 8));
    }
    if (teeth)
        w[64] = 0xF0; /* cam: one pulse */
    buf_t body = {0};
    buf_put(&body, w, sizeof(w));
    push_frame(env, 6, &body);
    free(body.p);
}

/* ---------------------------------------------------------------- callInterface */

static int call_function(JNIEnv *env, const char *fn, const param_t *pr, int np, buf_t *out)
{
    buf_t body = {0};
    int success = 1, rc = 0;
    char v[256];

    if (!strcasecmp(fn, "stopCallProtocol")) {
        /* answers whether a routine was running */
        body_pairf(&body, "1", "%d", g_running);
        g_running = 0;
    } else if (!strcasecmp(fn, "cancelWaitDlg")) {
        body_pairf(&body, "1", "%d", g_running);
        g_running = 0;
    } else if (!strcasecmp(fn, "setPWMParmer")) {
        /* "type,value": type 0 duty cycle in %, other types a frequency in Hz */
        if (np < 1 || !strchr(pr[0].s, ',')) {
            success = 0;
            rc = -1;
        } else {
            if (link_exchange(env, g_ds, 0x41, pr[0].s) <= 0)
                goto no_vdi;
            g_pwm_type = atoi(pr[0].s);
            g_pwm_value = atof(strchr(pr[0].s, ',') + 1);
            if (g_pwm_type == 0 && g_pwm_value > 100.0)
                g_pwm_value = 100.0;
            if (g_pwm_value < 0)
                g_pwm_value = 0;
            g_running = 1;
            push_streams(env);
            body_pairf(&body, "type", "%d", g_pwm_type);
            body_pairf(&body, "value", "%g", g_pwm_value);
        }
    } else if (!strcasecmp(fn, "setAnalogParmer")) {
        if (np < 1) {
            success = 0;
            rc = -1;
        } else {
            if (link_exchange(env, g_ds, 0x42, pr[0].s) <= 0)
                goto no_vdi;
            snprintf(g_analog, sizeof(g_analog), "%s", pr[0].s);
            const char *f3 = strchr(pr[0].s, ',');
            const char *f4 = f3 ? strchr(f3 + 1, ',') : NULL;
            f4 = f4 ? strchr(f4 + 1, ',') : NULL;
            push_wave(env, f3 ? atof(f3 + 1) : 0, f4 ? atof(f4 + 1) : 0);
            body_pair(&body, "value", g_analog);
        }
    } else if (!strncasecmp(fn, "get_voltage_baud_function", 25)) {
        /*
         * Pin scan of the diagnostic socket (ProtocolPinHelper.parseVoltageData): status, A0,
         * length, 09 0D, then 13 triples pin/low/high of raw = V * 4095 / 36.3, and at byte 47
         * the CAN pairs found (receive pin, send pin, 1 = 250 kbit/s).
         */
        static const int pins[13] = {1, 2, 3, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        double t = now_seconds();
        unsigned char f[54];
        memset(f, 0, sizeof(f));
        f[0] = link_exchange(env, g_ds, 0x09, NULL) > 0; /* 0 failed: no VDI answered */
        f[1] = 0xA0;
        f[2] = 0;
        f[3] = sizeof(f) - 1;
        f[4] = 0x09;
        f[5] = 0x0D;
        for (int i = 0; i < 13; i++) {
            double volts = 0.0;
            if (pins[i] == 6 || pins[i] == 14)
                volts = 2.5 + 0.05 * sin(t * 3.0 + i); /* CAN high / low, recessive */
            else if (pins[i] == 7)
                volts = 12.1 + 0.1 * sin(t); /* K line idle high */
            int raw = (int)(volts * 4095.0 / (3.3 * 11.0) + 0.5);
            f[6 + i * 3] = (unsigned char)pins[i];
            f[7 + i * 3] = (unsigned char)(raw & 0xFF);
            f[8 + i * 3] = (unsigned char)((raw >> 8) & 0xFF);
        }
        f[47] = 1;
        f[48] = 6;
        f[49] = 14;
        f[50] = 1;
        buf_put(out, f, sizeof(f));
        free(body.p);
        return 0;
    } else if (!strcasecmp(fn, "get_seed")) {
        /* Security access: the ECU's seed, fresh on every request (11 bytes are used). */
        unsigned x = (unsigned)(now_seconds() * 1000.0) ^ (0x9E3779B9u * ++g_seed_counter);
        unsigned char seed[16];
        for (int i = 0; i < 16; i++) {
            x = x * 1103515245u + 12345u;
            seed[i] = (unsigned char)((x >> 16) | 1);
        }
        if (link_exchange(env, g_ds, 0x27, "01") <= 0)
            memset(seed, 0, sizeof(seed)); /* no seed: get_seed failed */
        buf_put(out, seed, sizeof(seed));
        free(body.p);
        return 0;
    } else if (!strcasecmp(fn, "get_seed_ex")) {
        unsigned x = (unsigned)(now_seconds() * 1000.0) ^ (0x85EBCA6Bu * ++g_seed_counter);
        unsigned char seed[10];
        seed[0] = 0;
        seed[1] = 8;
        for (int i = 2; i < 10; i++) {
            x = x * 1103515245u + 12345u;
            seed[i] = (unsigned char)(x >> 16);
        }
        if (link_exchange(env, g_ds, 0x27, "03") <= 0)
            seed[1] = 0; /* no seed */
        buf_put(out, seed, sizeof(seed));
        free(body.p);
        return 0;
    } else if (!g_proto_path[0]) {
        /* Vehicle functions need the system's protocol file registered first. */
        success = 0;
        rc = -1;
    } else if (!strcasecmp(fn, "ecu_activate")) {
        /* Needs the VCI parameters (pins, protocol, baud rate) to reach the ECU. */
        int ans = link_exchange(env, g_ds, 0x10, g_protocol_type);
        if (ans <= 0)
            goto no_vdi;
        if (g_vci_configs == 0) {
            success = 2;
            rc = -1;
        } else {
            ecu_restart();
            body_pair(&body, "1", "true");
            body_pair(&body, "2", g_protocol_type);
            body_pair(&body, "3", g_baud_rate);
            body_pairf(&body, "4", "%d", ans);
            body_pair(&body, "5", g_system_num);
            body_pairf(&body, "6", "%d", g_config_tables);
        }
    } else if (!strcasecmp(fn, "sensor_test")) {
        /* Sensor/valve test routine started: the VDI measures and reports the live values. */
        if (link_exchange(env, g_ds, 0x31, "01") <= 0)
            goto no_vdi;
        g_running = 1;
        push_streams(env);
        body_pair(&body, "1", "true");
    } else if (!strcasecmp(fn, "idle_link")) {
        /* Keeps the ECU session open (tester present). */
        if (link_exchange(env, g_ds, 0x3E, NULL) <= 0)
            goto no_vdi;
        body_pair(&body, "1", g_session_active ? "true" : "false");
    } else if (!strcasecmp(fn, "quit_system")) {
        if (link_exchange(env, g_ds, 0x20, NULL) <= 0)
            goto no_vdi;
        g_session_active = 0;
        body_pair(&body, "1", "true");
    } else if (!strcasecmp(fn, "ecu_reset")) {
        /* ECU hard reset: the session starts again and finds the faults still present. */
        if (link_exchange(env, g_ds, 0x11, "01") <= 0)
            goto no_vdi;
        ecu_restart();
        body_pair(&body, "1", "true");
    } else if (!strcasecmp(fn, "read_Car_CFG")) {
        /* Self-scan: the systems the body computer's configuration says this vehicle lacks. */
        if (link_exchange(env, g_ds, 0x22, "F1A0") <= 0)
            goto no_vdi;
        text_record(&body, "ABS_ECU");
    } else if (!strcasecmp(fn, "read_VIN")) {
        if (link_exchange(env, g_ds, 0x09, "02") <= 0)
            goto no_vdi;
        text_record(&body, VIN);
    } else if (!strcasecmp(fn, "read_dtc_number")) {
        /* Self-scan of one ECU: parameter its address. Only the engine ECU (7E0) answers, with
         * the number of stored faults as a 2-byte count; a new session finds the present ones. */
        if (link_exchange(env, g_ds, 0x19, np > 0 ? pr[0].s : NULL) <= 0)
            goto no_vdi;
        if (g_vci_configs == 0 || np < 1 || strcasecmp(pr[0].s, "7E0") != 0) {
            success = 2;
            rc = -1;
        } else {
            int n = 0;
            ecu_restart();
            for (int i = 0; i < DTC_COUNT; i++)
                if (g_dtcs[i].stored)
                    n++;
            buf_u16be(&body, 2);
            buf_u16be(&body, (unsigned)n);
        }
    } else if (!strcasecmp(fn, "Car_CLDTC")) {
        /* Self-scan clear: parameters name the systems ("ID,ID"); the engine's faults are
         * cleared, "END" when all named were cleared, else the systems that did not answer. */
        buf_t failed = {0};
        if (link_exchange(env, g_ds, 0x14, NULL) <= 0)
            goto no_vdi;
        for (int i = 0; i < np; i++) {
            char *save = NULL;
            for (char *id = strtok_r(pr[i].s, ",", &save); id; id = strtok_r(NULL, ",", &save)) {
                if (!strcmp(id, "ENGINE_ECU")) {
                    for (int k = 0; k < DTC_COUNT; k++)
                        g_dtcs[k].stored = 0;
                } else if (*id) {
                    text_record(&failed, id);
                }
            }
        }
        if (failed.len)
            buf_put(&body, failed.p, failed.len);
        else
            text_record(&body, "END");
        free(failed.p);
    } else if (!strcasecmp(fn, "process_fliter_CAN_data")) {
        /*
         * CAN-bus analysis (CanDisturbParser): result text ID; the modules heard on the bus, each
         * with its faults (code, status, times); then the disturbances found, "frame ID,count,
         * text ID". Listens at the configured baud rate.
         */
        if (link_exchange(env, g_ds, 0x30, np > 0 ? pr[0].s : NULL) <= 0)
            goto no_vdi;
        if (g_vci_configs == 0) {
            success = 2;
            rc = -1;
        } else {
            int n = 0;
            for (int i = 0; i < DTC_COUNT; i++)
                if (g_dtcs[i].stored)
                    n++;
            text_record(&body, n ? "STR_CAN_RESULT_FAULTS" : "STR_CAN_RESULT_OK");
            buf_u16be(&body, 2);
            text_record(&body, "STR_MODULE_ENGINE");
            buf_u16be(&body, (unsigned)n);
            for (int i = 0; i < DTC_COUNT; i++) {
                if (g_dtcs[i].stored) {
                    text_record(&body, g_dtcs[i].code);
                    text_record(&body, g_dtcs[i].still_present ? "STR_DTC_CURRENT" : "STR_DTC_HISTORY");
                    text_record(&body, "1");
                }
            }
            text_record(&body, "STR_MODULE_INSTRUMENT");
            buf_u16be(&body, 0);
            buf_u16be(&body, 1);
            text_record(&body, "0x7E8,3,STR_DISTURB_ERROR_FRAMES");
        }
    } else if (!strcasecmp(fn, "read_dtc")) {
        if (link_exchange(env, g_ds, 0x19, NULL) <= 0)
            goto no_vdi;
        for (int i = 0; i < DTC_COUNT; i++)
            if (g_dtcs[i].stored)
                body_pair(&body, g_dtcs[i].code, g_dtcs[i].still_present ? "STR_DTC_CURRENT" : "STR_DTC_HISTORY");
    } else if (!strcasecmp(fn, "read_freeze_frame")) {
        /* Parameter: the row of the stored DTC in the read_dtc answer, counted from 0. */
        int row = np > 0 && pr[0].s[0] ? atoi(pr[0].s) : -1, k = -1;
        for (int i = 0; i < DTC_COUNT && row >= 0; i++)
            if (g_dtcs[i].stored && row-- == 0)
                k = i;
        if (k < 0) {
            success = 0;
            rc = -1;
        } else {
            if (link_exchange(env, g_ds, 0x19, "04") <= 0)
                goto no_vdi;
            for (int i = 0; i < 4; i++) {
                char id[16];
                snprintf(id, sizeof(id), "%d", i + 1);
                body_pair(&body, id, g_frames[k][i]);
            }
        }
    } else if (!strcasecmp(fn, "clear_dtc")) {
        int n = 0;
        if (link_exchange(env, g_ds, 0x14, NULL) <= 0)
            goto no_vdi;
        for (int i = 0; i < DTC_COUNT; i++) {
            if (g_dtcs[i].stored)
                n++;
            g_dtcs[i].stored = 0;
        }
        body_pairf(&body, "1", "%d", n);
    } else if (!strcasecmp(fn, "read_data_stream")) {
        int ids[256], n = -1;
        for (int i = 0; i < np && n < 0; i++)
            n = parse_ds_request(pr[i].s, ids, 256);
        if (n < 0) {
            success = 0;
            rc = -1;
        } else {
            double t = now_seconds();
            if (link_exchange(env, g_ds, 0x22, NULL) <= 0)
                goto no_vdi;
            g_running = 1;
            for (int i = 0; i < n; i++) {
                char id[16];
                snprintf(id, sizeof(id), "%d", ids[i]);
                if (stream_value(ids[i], t, v, sizeof(v)))
                    body_pair(&body, id, v);
            }
        }
    } else if (!strcasecmp(fn, "read_stream_list")) {
        /* The live values the ECU supports, each a length-prefixed ID (ProtocolStrings). */
        double t = now_seconds();
        if (link_exchange(env, g_ds, 0x22, "F1") <= 0)
            goto no_vdi;
        for (int id = 1; id < 100; id++) {
            char sid[16];
            if (stream_value(id, t, v, sizeof(v))) {
                snprintf(sid, sizeof(sid), "%d", id);
                buf_u16be(&body, (unsigned)strlen(sid));
                buf_put(&body, sid, strlen(sid));
            }
        }
    } else if (!strcasecmp(fn, "read_ecu_info")) {
        double t = now_seconds();
        if (link_exchange(env, g_ds, 0x1A, NULL) <= 0)
            goto no_vdi;
        body_pair(&body, "1", VIN);                         /* VIN */
        body_pair(&body, "2", "ECU-0001-A");                /* part number */
        body_pair(&body, "3", "SW 1.02.03");                /* software version */
        body_pair(&body, "4", "HW 2.0");                    /* hardware version */
        body_pair(&body, "5", "CAL-0001");                  /* calibration ID */
        body_pairf(&body, "6", "%02d:%02d:%02d",            /* operating time this session */
                   (int)(t / 3600), (int)(t / 60) % 60, (int)t % 60);
        body_pairf(&body, "7", "%s %s", g_protocol_type, g_baud_rate); /* communication */
    } else if (!strcasecmp(fn, "actuation_test")) {
        /* Parameters: actuator (1 cooling fan, 2 indicator lamp) and command (1 on, 0 off). */
        int comp = np > 0 ? atoi(pr[0].s) : 0;
        int on = np > 1 ? atoi(pr[1].s) != 0 : 0;
        if (comp != 1 && comp != 2) {
            success = 0;
            rc = -1;
        } else {
            char req[32];
            snprintf(req, sizeof(req), "%d,%d", comp, on);
            if (link_exchange(env, g_ds, 0x2F, req) <= 0)
                goto no_vdi;
            g_running = 1;
            if (comp == 1)
                g_fan_on = on;
            else
                g_mil_on = on;
            body_pairf(&body, "1", "%d", comp);
            body_pair(&body, "2", on ? "STR_ON" : "STR_OFF");
        }
    } else if (!strcasecmp(fn, "App_Upgrade") && strstr(g_proto_path, "libDeviceUpdate.so")) {
        free(body.p);
        return vdi_upgrade(env, pr, np, out);
    } else if (!strcasecmp(fn, "read_po_file") || !strcasecmp(fn, "flash_po_file")) {
        /* read: the calibration read out into <folder>/ENGINE_ECU.bin and handed to the calibration file service;
         * flash: an image of the same size written into the ECU. Parameter: the folder, or the image. */
        char path[1200];
        unsigned char img[2 * CAL_WORDS];
        int read = !strcasecmp(fn, "read_po_file");
        if (link_exchange(env, g_ds, read ? 0x23 : 0x3D, NULL) <= 0) /* the ECU's memory read or written */
            goto no_vdi;
        snprintf(path, sizeof(path), read ? "%sENGINE_ECU.bin" : "%s", np > 0 ? pr[0].s : "");
        FILE *fp = fopen(path, read ? "wb" : "rb");
        if (read && fp) {
            for (int i = 0; i < CAL_WORDS; i++) {
                img[2 * i] = (unsigned char)(g_cal[i] >> 8);
                img[2 * i + 1] = (unsigned char)(g_cal[i] & 0xFF);
            }
            success = fwrite(img, 1, sizeof(img), fp) == sizeof(img);
            fclose(fp);
            success = success && decrypt_exchange(env, g_ds, path) == 0;
        } else if (fp) {
            success = fread(img, 1, sizeof(img), fp) == sizeof(img) && fgetc(fp) == EOF;
            fclose(fp);
            for (int i = 0; success && i < CAL_WORDS; i++)
                g_cal[i] = (unsigned short)((img[2 * i] << 8) | img[2 * i + 1]);
        } else {
            success = 0;
        }
        if (!success)
            rc = -1;
        body_pair(&body, "1", success ? "true" : "false");
    } else if (!strcasecmp(fn, "write_po_file")) {
        /* The edited layout (the app's get_pofile_from_ui file) to the calibration file service, for its image. */
        success = np > 0 && decrypt_exchange(env, g_ds, pr[0].s) == 0;
        if (!success)
            rc = -1;
        body_pair(&body, "1", success ? "true" : "false");
    } else {
        /* Not a function of this vehicle's protocol file. */
        success = 0;
        rc = -1;
    }
    make_frame(out, success, &body);
    free(body.p);
    return rc;
no_vdi:
    /* No VDI answered on the link: the vehicle was not reached, the call timed out. */
    free(body.p);
    make_frame(out, 2, NULL);
    return -1;
}

/* ---------------------------------------------------------------- JNI entry points */

JNIEXPORT jint JNICALL Java_com_yx_corelib_core_ProtocolJNI_callInterface(JNIEnv *env, jclass cls, jstring function,
                                                                           jbyteArray callInfo, jobject response)
{
    char fn[256];
    int n, np, rc;
    param_t pr[MAX_PARAMS];
    buf_t out = {0};
    (void)cls;
    copy_string(env, function, fn, sizeof(fn));
    unsigned char *in = copy_bytes(env, callInfo, &n);
    np = parse_params(in, n, pr, MAX_PARAMS);
    pthread_mutex_lock(&g_lock);
    rc = call_function(env, fn, pr, np, &out);
    pthread_mutex_unlock(&g_lock);
    set_result(env, response, &out);
    free_params(pr, np);
    free(in);
    free(out.p);
    return rc;
}

/*
 * Device information of the VDI (GetInfo_ALL): the rows MainSetVciInfoActivity reads by position
 * - 0 product model, 1 serial number, 2 hardware version, 3 boot version, 4 software version,
 * 5 application version, 6 chip ID - each ID a key of DeviceInformation/StrTable.txt, each value
 * what the VDI on the link answers to its identity query. The software version is the boot
 * loader's (MainSetVciInfoActivity keeps row 4 as the VDI's XBOOT, which the app's link code reads
 * with the boot query). A VDI that does not answer: a timeout.
 */
JNIEXPORT jint JNICALL Java_com_yx_corelib_core_ProtocolJNI_readDeviceInfo(JNIEnv *env, jclass cls, jstring function,
                                                                            jbyteArray configFile, jobject startFlag)
{
    char fn[256];
    buf_t body = {0}, out = {0};
    int rc = 0, success = 1;
    (void)cls;
    (void)configFile;
    copy_string(env, function, fn, sizeof(fn));
    pthread_mutex_lock(&g_lock);
    if (!g_devinfo_path[0] || strcasecmp(fn, "GetInfo_ALL") != 0) {
        success = 0;
        rc = -1;
    } else {
        static const char *keys[7] = {"STR_PRODUCT_MODEL", "STR_SERIAL_NUMBER", "STR_HARDWARE_VERSION",
                                      "STR_BOOT_VERSION", "STR_SOFTWARE_VERSION", "STR_APP_VERSION", "STR_CHIP_ID"};
        static const int items[7] = {1, 2, 3, 5, 5, 6, 7};
        char text[256];
        for (int i = 0; i < 7 && success == 1; i++) {
            if (vdi_identity(env, g_devinfo_ds, items[i], text, sizeof(text)))
                body_pair(&body, keys[i], text);
            else
                success = 2;
        }
        if (success != 1) {
            body.len = 0;
            rc = -1;
        }
    }
    pthread_mutex_unlock(&g_lock);
    make_frame(&out, success, &body);
    set_result(env, startFlag, &out);
    free(body.p);
    free(out.p);
    return rc;
}

/*
 * Protocol configuration from VCICfg.xml (ProtocolConfigSender). "get_setting_VCI_cfg" carries a
 * count of length-prefixed strings; the other commands one frame of count 1, payload length and
 * payload of "%04X"-prefixed fields. Type 0 is a VCI parameter set (id, template number,
 * communication type, ..., ECU baud rate, ...), "get_system_num" the system number. Returns 0 when the
 * configuration is accepted.
 */
JNIEXPORT jint JNICALL Java_com_yx_corelib_core_ProtocolJNI_initProtocolConfig(JNIEnv *env, jclass cls, jstring command,
                                                                                jint chanId, jbyteArray configFile)
{
    char cmd[128];
    int n, rc = -1;
    (void)cls;
    copy_string(env, command, cmd, sizeof(cmd));
    unsigned char *in = copy_bytes(env, configFile, &n);
    pthread_mutex_lock(&g_lock);
    if (!strcmp(cmd, "get_setting_VCI_cfg")) {
        /* strings are not NUL-terminated here: length, text */
        unsigned count = n >= 4 ? le32(in) : 0;
        int pos = 4, k = 0;
        while ((unsigned)k < count && pos + 4 <= n) {
            unsigned len = le32(in + pos);
            if (len > (unsigned)(n - pos - 4))
                break;
            pos += 4 + (int)len;
            k++;
        }
        if (count > 0 && (unsigned)k == count) {
            g_config_tables++;
            rc = 0;
        }
    } else if (n >= 8 && le32(in) == 1 && le32(in + 4) <= (unsigned)(n - 8)) {
        const char *s = (const char *)in + 8;
        int len = (int)le32(in + 4), pos = 0, fs, fl, fields = 0;
        char f[10][64];
        memset(f, 0, sizeof(f));
        while (pos < len && read_field(s, len, &pos, &fs, &fl)) {
            if (fields < 10)
                snprintf(f[fields], sizeof(f[fields]), "%.*s", fl, s + fs);
            fields++;
        }
        if (pos == len && fields > 0) {
            rc = 0;
            g_config_tables++;
            if (!strcmp(cmd, "get_system_num")) {
                snprintf(g_system_num, sizeof(g_system_num), "%s", f[0]);
            } else if (chanId == 0) {
                /* VCI parameters (ProtocolConfigSender.sendVciParams): id, template number, communication
                 * type, voltage, level, logic, receive pin, send pin, CAN frame mode, ECU baud rate, ... */
                g_vci_configs++;
                snprintf(g_protocol_type, sizeof(g_protocol_type), "%s", f[2]);
                snprintf(g_baud_rate, sizeof(g_baud_rate), "%s", f[9]);
            }
        }
    }
    pthread_mutex_unlock(&g_lock);
    free(in);
    return rc;
}

/* The DataService to talk through and the system's protocol file, which must exist. */
JNIEXPORT jint JNICALL Java_com_yx_corelib_core_ProtocolJNI_registerCallBack(JNIEnv *env, jclass cls, jobject ds,
                                                                              jstring libpath)
{
    char path[1024];
    int rc = -1;
    (void)cls;
    copy_string(env, libpath, path, sizeof(path));
    pthread_mutex_lock(&g_lock);
    if (ds && path[0] && access(path, R_OK) == 0) {
        set_ref(env, &g_ds, ds);
        snprintf(g_proto_path, sizeof(g_proto_path), "%s", path);
        /* a new protocol file starts with no configuration */
        g_config_tables = 0;
        g_vci_configs = 0;
        g_protocol_type[0] = 0;
        g_baud_rate[0] = 0;
        g_running = 0;
        rc = 0;
    }
    pthread_mutex_unlock(&g_lock);
    return rc;
}

JNIEXPORT jint JNICALL Java_com_yx_corelib_core_ProtocolJNI_registerDeviceInfoCallBack(JNIEnv *env, jclass cls,
                                                                                        jobject ds, jstring libpath)
{
    char path[1024];
    int rc = -1;
    (void)cls;
    copy_string(env, libpath, path, sizeof(path));
    pthread_mutex_lock(&g_lock);
    if (ds && path[0] && access(path, R_OK) == 0) {
        set_ref(env, &g_devinfo_ds, ds);
        snprintf(g_devinfo_path, sizeof(g_devinfo_path), "%s", path);
        rc = 0;
    }
    pthread_mutex_unlock(&g_lock);
    return rc;
}

/* A new DataService is starting: the callbacks of the old one are dropped. */
JNIEXPORT void JNICALL Java_com_yx_corelib_core_ProtocolJNI_destroyCallBack(JNIEnv *env, jclass cls)
{
    (void)cls;
    pthread_mutex_lock(&g_lock);
    set_ref(env, &g_ds, NULL);
    set_ref(env, &g_devinfo_ds, NULL);
    g_proto_path[0] = 0;
    g_devinfo_path[0] = 0;
    g_session_active = 0;
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_yx_corelib_core_ProtocolJNI_unRegister(JNIEnv *env, jclass cls)
{
    (void)cls;
    pthread_mutex_lock(&g_lock);
    set_ref(env, &g_ds, NULL);
    g_proto_path[0] = 0;
    g_session_active = 0;
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT void JNICALL Java_com_yx_corelib_core_ProtocolJNI_unRegisterDeviceInfo(JNIEnv *env, jclass cls)
{
    (void)cls;
    pthread_mutex_lock(&g_lock);
    set_ref(env, &g_devinfo_ds, NULL);
    g_devinfo_path[0] = 0;
    pthread_mutex_unlock(&g_lock);
}

/* The USB channel is closed: anything running on it stops. */
JNIEXPORT void JNICALL Java_com_yx_corelib_core_ProtocolJNI_close(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
    pthread_mutex_lock(&g_lock);
    g_running = 0;
    pthread_mutex_unlock(&g_lock);
}

/* Resets the buffers shared with the protocol file at libPath; 0 when that file is readable. */
JNIEXPORT jint JNICALL Java_com_yx_corelib_core_ProtocolJNI_callInitPublicBuffer(JNIEnv *env, jclass cls,
                                                                                  jstring libPath)
{
    char path[1024];
    int rc = -1;
    (void)cls;
    copy_string(env, libPath, path, sizeof(path));
    pthread_mutex_lock(&g_lock);
    if (path[0] && access(path, R_OK) == 0) {
        g_running = 0;
        g_pwm_type = 0;
        g_pwm_value = 0;
        g_analog[0] = 0;
        rc = 0;
    }
    pthread_mutex_unlock(&g_lock);
    return rc;
}
