// Native core: catalogue, the user's state (sqlite in datapath), remote and book syncs over the API
// (libcurl, jansson), and the JNI glue of BookrCore and its value types. The opened book is reader.cpp.
#include "bookrcore.h"
#include <curl/curl.h>
#include <jansson.h>
#include <sqlite3.h>
#include <sys/statvfs.h>
#include <unistd.h>
#include <algorithm>
#include <atomic>
#include <condition_variable>
#include <cstdlib>
#include <deque>
#include <filesystem>
#include <functional>
#include <map>
#include <set>
#include <thread>
#include <vector>

namespace fs = std::filesystem;

struct SmallBook { int id = 0; std::string thumbpath; };
struct Book : SmallBook {
    std::string title, writer, illustrator, narrator, description, lang, downloadurl;
    std::vector<int> categories, badges;
    int uncompressed_size = 0;
};
struct Category { int id = 0; std::string title, lang, thumbpath; };
struct Language { std::string lang_code, thumbpath; };
struct Badge { int id = 0; std::string title, description, thumbpath; };
struct User { int id = 0; std::string email, token; std::vector<int> books; };
struct FAQItem { std::string title, content; };
struct BookrCore {};

// One catalogue generation; never freed, so borrowed Book/Badge pointers stay valid.
struct Catalog {
    std::map<std::string, std::map<std::string, std::string>> tr;
    std::vector<Language> langs;
    std::vector<Category> cats; // title holds the translation key
    std::set<int> highlighted, search;
    std::vector<Book> books;
    std::vector<Badge> badges;
    std::vector<FAQItem> faq;
    std::vector<std::string> images;
};

static const int kBadgeShelf = 1000;

// All state lives in one object that is never destroyed, so worker threads outlive exit safely.
struct State {
    std::mutex mu; // guards the fields below up to ctrl
    std::string data, cache, ext, base, device, serial, lang = "en";
    sqlite3 *db = nullptr;
    std::map<std::string, std::string> kv;
    std::map<std::string, std::map<int, int>> items; // fav, dl (enabled), badge, page
    User user;
    Catalog *cat = nullptr;
    std::map<int, BookCtrl *> ctrl;
    std::atomic<bool> ready{false}, rstop{false}, bstop{false};
    std::atomic<double> pc{0};
    std::atomic<int> gen{0};
    std::thread rs, bs;
    std::mutex qmu;
    std::condition_variable qcv;
    std::deque<std::pair<std::string, std::string>> q;
    bool poster = false;
    std::mutex emu;
    std::set<ErrorMessage *> errs;
};
static State &G = *new State;
typedef std::lock_guard<std::mutex> Lock;

// ---- ErrorMessage registry
void errormessage_set(ErrorMessage *err, const std::string &text) {
    Lock l(G.emu);
    if (G.errs.count(err)) err->message = text;
}
std::string errormessage_get(ErrorMessage *err) {
    Lock l(G.emu);
    return G.errs.count(err) ? err->message : "";
}

// ---- JVM and up-calls
static JavaVM *g_vm;
static jclass g_app;
static jmethodID m_dl, m_res, m_sync;

static void resolveApp(JNIEnv *e) {
    if (g_app) return;
    jclass c = e->FindClass("hu/telvirio/bookrkids/App");
    if (c) {
        m_dl = e->GetStaticMethodID(c, "downloadFile", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I");
        m_res = m_dl ? e->GetStaticMethodID(c, "downloadResult", "(I)I") : nullptr;
        m_sync = m_res ? e->GetStaticMethodID(c, "onSyncStateChanged", "(ZD)V") : nullptr;
    }
    if (e->ExceptionCheck()) e->ExceptionClear();
    if (c && m_sync) g_app = (jclass)e->NewGlobalRef(c);
}

struct Attach {
    JNIEnv *e = nullptr;
    bool det = false;
    Attach() {
        if (g_vm->GetEnv((void **)&e, JNI_VERSION_1_6) != JNI_OK) det = g_vm->AttachCurrentThreadAsDaemon((void **)&e, nullptr) == JNI_OK;
    }
    ~Attach() { if (det) g_vm->DetachCurrentThread(); }
};

static jstring J(JNIEnv *e, const std::string &s) { return e->NewStringUTF(s.c_str()); }
static std::string S(JNIEnv *e, jstring s) {
    if (!s) return "";
    const char *c = e->GetStringUTFChars(s, nullptr);
    std::string r(c ? c : "");
    if (c) e->ReleaseStringUTFChars(s, c);
    return r;
}
static bool clearEx(JNIEnv *e) {
    if (!e->ExceptionCheck()) return false;
    e->ExceptionClear();
    return true;
}

static int upDownload(JNIEnv *e, const std::string &url, const std::string &dir, const std::string &name) {
    if (!g_app) return -3;
    jstring a = J(e, url), b = J(e, dir), c = J(e, name);
    int r = e->CallStaticIntMethod(g_app, m_dl, a, b, c);
    if (clearEx(e)) r = -3;
    e->DeleteLocalRef(a), e->DeleteLocalRef(b), e->DeleteLocalRef(c);
    return r;
}
static int upResult(JNIEnv *e, int id) {
    int r = e->CallStaticIntMethod(g_app, m_res, id);
    return clearEx(e) ? -1 : r;
}
static void upSync(JNIEnv *e, bool on, double pc) {
    if (!g_app) return;
    e->CallStaticVoidMethod(g_app, m_sync, (jboolean)on, pc);
    clearEx(e);
}

// ---- HTTP
static size_t onData(char *d, size_t s, size_t n, void *u) {
    ((std::string *)u)->append(d, s * n);
    return s * n;
}
static int onProgress(void *p, curl_off_t, curl_off_t, curl_off_t, curl_off_t) {
    return p && *(std::atomic<bool> *)p ? 1 : 0;
}
// Returns the HTTP status, or -1 when the server could not be reached.
static long http(const std::string &path, const std::string *post, std::string *out, long timeout,
                 std::atomic<bool> *stop = nullptr) {
    std::string base, buf;
    {
        Lock l(G.mu);
        base = G.base;
    }
    CURL *c = curl_easy_init();
    if (!c) return -1;
    struct curl_slist *h = post ? curl_slist_append(nullptr, "Content-Type: application/json") : nullptr;
    curl_easy_setopt(c, CURLOPT_URL, (base + path).c_str());
    curl_easy_setopt(c, CURLOPT_WRITEFUNCTION, onData);
    curl_easy_setopt(c, CURLOPT_WRITEDATA, &buf);
    curl_easy_setopt(c, CURLOPT_NOSIGNAL, 1L);
    curl_easy_setopt(c, CURLOPT_CONNECTTIMEOUT, 5L);
    curl_easy_setopt(c, CURLOPT_TIMEOUT, timeout);
    curl_easy_setopt(c, CURLOPT_XFERINFOFUNCTION, onProgress);
    curl_easy_setopt(c, CURLOPT_XFERINFODATA, stop);
    curl_easy_setopt(c, CURLOPT_NOPROGRESS, 0L);
    if (post) {
        curl_easy_setopt(c, CURLOPT_HTTPHEADER, h);
        curl_easy_setopt(c, CURLOPT_POSTFIELDS, post->c_str());
    }
    long code = -1;
    if (curl_easy_perform(c) == CURLE_OK) curl_easy_getinfo(c, CURLINFO_RESPONSE_CODE, &code);
    curl_easy_cleanup(c);
    curl_slist_free_all(h);
    if (out) *out = buf;
    return code;
}
static std::string esc(const std::string &s) {
    CURL *c = curl_easy_init();
    char *r = curl_easy_escape(c, s.c_str(), (int)s.size());
    std::string out(r ? r : "");
    curl_free(r);
    curl_easy_cleanup(c);
    return out;
}

// Queued POSTs (stats, track) sent by one background thread; failed ones are dropped.
static void posterLoop() {
    for (;;) {
        std::unique_lock<std::mutex> l(G.qmu);
        G.qcv.wait(l, [] { return !G.q.empty(); });
        auto it = G.q.front();
        G.q.pop_front();
        l.unlock();
        http(it.first, &it.second, nullptr, 15);
    }
}
// The JSON text of body, which it frees.
static std::string dump(json_t *body) {
    char *s = json_dumps(body, JSON_COMPACT);
    std::string r(s ? s : "{}");
    free(s);
    json_decref(body);
    return r;
}
static void enqueue(const char *path, json_t *body) {
    std::string text = dump(body);
    Lock l(G.qmu);
    if (!G.poster) std::thread(posterLoop).detach(), G.poster = true;
    G.q.emplace_back(path, text);
    G.qcv.notify_one();
}

// ---- Storage (callers hold G.mu)
static void dbrun(const char *sql, const std::vector<std::string> &a = {}) {
    sqlite3_stmt *st;
    if (!G.db || sqlite3_prepare_v2(G.db, sql, -1, &st, nullptr) != SQLITE_OK) return;
    for (size_t i = 0; i < a.size(); i++) sqlite3_bind_text(st, (int)i + 1, a[i].c_str(), -1, SQLITE_TRANSIENT);
    sqlite3_step(st);
    sqlite3_finalize(st);
}
static void kvset(const std::string &k, const std::string &v) {
    G.kv[k] = v;
    dbrun("INSERT OR REPLACE INTO kv(k,v) VALUES(?,?)", {k, v});
}
static bool kvb(const std::string &k, bool def) {
    auto it = G.kv.find(k);
    return it == G.kv.end() ? def : it->second == "1";
}
static bool has(const char *kind, int id) { return G.items[kind].count(id) > 0; }
static void setItem(const char *kind, int id, int v = 1) {
    G.items[kind][id] = v;
    dbrun("INSERT OR REPLACE INTO items(kind,id,val) VALUES(?,?,?)", {kind, std::to_string(id), std::to_string(v)});
}
static void delItem(const char *kind, int id) {
    G.items[kind].erase(id);
    dbrun("DELETE FROM items WHERE kind=? AND id=?", {kind, std::to_string(id)});
}
static std::string epubPath(int id) { return G.ext + "/books/" + std::to_string(id) + ".epub"; }
static std::string openDir(int id) { return G.cache + "/open/" + std::to_string(id); }
static bool fileOk(const std::string &p) {
    std::error_code ec;
    return fs::is_regular_file(p, ec);
}
static bool downloaded(int id) { return id >= 0 && fileOk(epubPath(id)); }
static bool forUser(int id) { return has("dl", id) && downloaded(id); }
static const Book *findBook(Catalog *c, int id) {
    if (c)
        for (auto &b : c->books)
            if (b.id == id) return &b;
    return nullptr;
}
static const Badge *findBadge(Catalog *c, int id) {
    if (c)
        for (auto &b : c->badges)
            if (b.id == id) return &b;
    return nullptr;
}
// The user's books in the catalogue that are not yet on this device for them.
static std::vector<int> booksToSync() {
    std::vector<int> r;
    for (int id : G.user.books)
        if (findBook(G.cat, id) && !forUser(id)) r.push_back(id);
    return r;
}

// ---- Catalogue
static std::string js(json_t *o, const char *k) {
    json_t *v = json_object_get(o, k);
    return json_is_string(v) ? json_string_value(v) : "";
}
static int ji(json_t *o, const char *k) { return (int)json_integer_value(json_object_get(o, k)); }
static std::vector<int> jints(json_t *o, const char *k) {
    std::vector<int> r;
    size_t i;
    json_t *v;
    json_array_foreach(json_object_get(o, k), i, v) r.push_back((int)json_integer_value(v));
    return r;
}
static std::string thumb(const std::string &cache, const std::string &url) {
    return url.empty() ? "" : cache + "/" + url.substr(url.rfind('/') + 1);
}

static Catalog *parseCatalog(const std::string &text, const std::string &cache) {
    json_t *root = json_loads(text.c_str(), 0, nullptr), *o, *v;
    if (!json_is_object(root)) {
        json_decref(root);
        return nullptr;
    }
    Catalog *c = new Catalog;
    size_t i;
    const char *key;
    auto img = [&](const std::string &u) {
        if (!u.empty() && std::find(c->images.begin(), c->images.end(), u) == c->images.end()) c->images.push_back(u);
        return thumb(cache, u);
    };
    json_object_foreach(json_object_get(root, "translations"), key, o) {
        const char *k2;
        json_object_foreach(o, k2, v) if (json_is_string(v)) c->tr[key][k2] = json_string_value(v);
    }
    json_array_foreach(json_object_get(root, "languages"), i, o) c->langs.push_back({js(o, "lang_code"), img(js(o, "image"))});
    json_array_foreach(json_object_get(root, "categories"), i, o) {
        c->cats.push_back({ji(o, "id"), js(o, "title"), "", img(js(o, "image"))});
        if (json_is_true(json_object_get(o, "highlighted"))) c->highlighted.insert(ji(o, "id"));
        if (json_is_true(json_object_get(o, "search"))) c->search.insert(ji(o, "id"));
    }
    json_array_foreach(json_object_get(root, "books"), i, o) {
        Book b;
        b.id = ji(o, "id");
        b.thumbpath = img(js(o, "cover"));
        b.title = js(o, "title"), b.writer = js(o, "writer"), b.illustrator = js(o, "illustrator");
        b.narrator = js(o, "narrator"), b.description = js(o, "description"), b.lang = js(o, "lang");
        b.downloadurl = js(o, "downloadurl");
        b.categories = jints(o, "categories"), b.badges = jints(o, "badges");
        b.uncompressed_size = ji(o, "uncompressed_size");
        c->books.push_back(b);
    }
    json_array_foreach(json_object_get(root, "badges"), i, o) c->badges.push_back({ji(o, "id"), js(o, "title"), js(o, "description"), img(js(o, "image"))});
    json_array_foreach(json_object_get(root, "faq"), i, o) c->faq.push_back({js(o, "title"), js(o, "content")});
    json_decref(root);
    return c;
}

// Translation in lang; the bootstrap English texts apply when anyLang or lang is "en".
static std::string translate(const std::string &lang, const std::string &id, bool anyLang) {
    static const std::map<std::string, std::string> builtin = {
        {"TXT_SYNC_DATABASE", "Updating the library"}, {"MSG_TITLE_ALERT", "Attention"},
        {"ERR_SYNC", "The library could not be updated. Please check the network connection."}, {"BTN_RETRY", "Retry"}};
    if (G.cat) {
        auto l = G.cat->tr.find(lang);
        if (l != G.cat->tr.end()) {
            auto t = l->second.find(id);
            if (t != l->second.end()) return t->second;
        }
    }
    auto t = builtin.find(id);
    return (anyLang || lang == "en") && t != builtin.end() ? t->second : id;
}
static Category shownCat(const Category &c, const std::string &lang = "") {
    return {c.id, translate(G.lang, c.title, true), lang, c.thumbpath};
}

static bool bookHas(const Book &b, const Category &k) {
    return b.lang == k.lang && std::find(b.categories.begin(), b.categories.end(), k.id) != b.categories.end();
}
static bool matches(const Book &b, const std::vector<Category> &sel) {
    for (auto &k : sel)
        if (!bookHas(b, k)) return false;
    return true;
}
// Every (search category, language) pair that some book has.
static std::vector<Category> searchPairs() {
    std::vector<Category> r;
    if (!G.cat) return r;
    for (auto &c : G.cat->cats) {
        if (!G.cat->search.count(c.id)) continue;
        for (auto &l : G.cat->langs) {
            Category k = shownCat(c, l.lang_code);
            for (auto &b : G.cat->books)
                if (bookHas(b, k)) {
                    r.push_back(k);
                    break;
                }
        }
    }
    return r;
}

// ---- Downloads through App.downloadFile, polled here (never on the UI thread)
static bool fetchWait(JNIEnv *e, const std::string &url, const std::string &dir, const std::string &name, int secs,
                      const std::function<bool()> &alive) {
    std::error_code ec;
    fs::create_directories(dir, ec);
    std::string path = dir + "/" + name;
    int id = url.empty() ? -3 : upDownload(e, url, dir, name);
    if (id == -3) return false;
    for (int t = 0; t < secs * 10 && alive(); t++) {
        if (id != -1 && id != -2) {
            int r = upResult(e, id);
            if (r != 0) return r == 1 && fileOk(path);
        } else if (fileOk(path))
            return true;
        usleep(100000);
    }
    return false;
}
static bool fetchBook(JNIEnv *e, int id, int gen, const std::function<bool()> &alive) {
    std::string url, dir;
    {
        Lock l(G.mu);
        const Book *b = findBook(G.cat, id);
        if (!b) return false;
        url = b->downloadurl, dir = G.ext + "/books";
    }
    if (!fetchWait(e, url, dir, std::to_string(id) + ".epub", 600, alive)) return false;
    Lock l(G.mu);
    if (G.gen == gen) setItem("dl", id);
    return true;
}

// ---- Syncs
static void remoteSync(ErrorMessage *err, int gen) {
    Attach a;
    JNIEnv *e = a.e;
    auto alive = [gen] { return !G.rstop && G.gen == gen; };
    G.pc = 0;
    upSync(e, true, 0);
    std::string body, cache, dev, serial;
    {
        Lock l(G.mu);
        cache = G.cache, dev = G.device, serial = G.serial;
    }
    long code = http("catalog", nullptr, &body, 60, &G.rstop);
    Catalog *c = code == 200 ? parseCatalog(body, cache) : nullptr;
    if (!c) {
        if (alive()) errormessage_set(err, code < 0 ? "The server cannot be reached" : "Synchronisation failed (" + std::to_string(code) + ")");
        upSync(e, false, G.pc);
        return;
    }
    {
        Lock l(G.mu);
        if (G.gen == gen) kvset("catalog", body), G.cat = c;
    }
    std::string sr;
    if (alive() && http("serial?serial=" + esc(serial) + "&device=" + esc(dev), nullptr, &sr, 20, &G.rstop) == 200) {
        json_t *o = json_loads(sr.c_str(), 0, nullptr);
        Lock l(G.mu);
        if (G.gen == gen) kvset("serial", js(o, "status"));
        json_decref(o);
    }
    // Images: start every download, then poll them all.
    size_t total = c->images.size() + 1, done = 1;
    std::vector<int> pend;
    for (auto &u : c->images) {
        if (!alive()) break;
        int id = upDownload(e, u, cache, u.substr(u.rfind('/') + 1));
        if (id == -1 || id == -2 || id == -3) done++;
        else pend.push_back(id);
    }
    G.pc = (double)done / total;
    upSync(e, true, G.pc);
    for (int t = 0; t < 1200 && !pend.empty() && alive(); t++) {
        size_t before = pend.size();
        pend.erase(std::remove_if(pend.begin(), pend.end(), [&](int id) { return upResult(e, id) != 0; }), pend.end());
        if (pend.size() != before) {
            done += before - pend.size();
            G.pc = (double)done / total;
            upSync(e, true, G.pc);
        }
        usleep(100000);
    }
    if (alive()) G.pc = 1.0, G.ready = true;
    upSync(e, false, 1.0);
}

static void bookSync(ErrorMessage *err, int gen) {
    Attach a;
    auto alive = [gen] { return !G.bstop && G.gen == gen; };
    upSync(a.e, true, 0);
    std::vector<int> todo;
    {
        Lock l(G.mu);
        todo = booksToSync();
    }
    size_t n = 0;
    bool failed = false;
    for (int id : todo) {
        if (!alive()) break;
        if (!fetchBook(a.e, id, gen, alive)) failed = true;
        upSync(a.e, true, (double)++n / todo.size());
    }
    if (failed && alive()) errormessage_set(err, "Book download failed");
    upSync(a.e, false, 1.0);
}

static void stopJoin(std::thread &t, std::atomic<bool> &stop) {
    stop = true;
    if (t.joinable()) t.join();
    stop = false;
}

static void loadUser(const std::string &text) {
    json_t *o = json_loads(text.c_str(), 0, nullptr);
    G.user = User();
    if (o) G.user = {ji(o, "id"), js(o, "email"), js(o, "token"), jints(o, "books")};
    json_decref(o);
}

static void openDb() {
    if (G.db) sqlite3_close(G.db), G.db = nullptr;
    G.kv.clear(), G.items.clear();
    std::error_code ec;
    fs::create_directories(G.data, ec);
    if (sqlite3_open((G.data + "/bookrcore.db").c_str(), &G.db) != SQLITE_OK) return;
    dbrun("CREATE TABLE IF NOT EXISTS kv(k TEXT PRIMARY KEY, v TEXT)");
    dbrun("CREATE TABLE IF NOT EXISTS items(kind TEXT, id INTEGER, val INTEGER, PRIMARY KEY(kind,id))");
    sqlite3_stmt *st;
    if (sqlite3_prepare_v2(G.db, "SELECT k,v FROM kv", -1, &st, nullptr) == SQLITE_OK) {
        while (sqlite3_step(st) == SQLITE_ROW) G.kv[(const char *)sqlite3_column_text(st, 0)] = (const char *)sqlite3_column_text(st, 1);
        sqlite3_finalize(st);
    }
    if (sqlite3_prepare_v2(G.db, "SELECT kind,id,val FROM items", -1, &st, nullptr) == SQLITE_OK) {
        while (sqlite3_step(st) == SQLITE_ROW) G.items[(const char *)sqlite3_column_text(st, 0)][sqlite3_column_int(st, 1)] = sqlite3_column_int(st, 2);
        sqlite3_finalize(st);
    }
}

// The API base: BOOKR_API_URL when set (points the core at this machine), else the given URL.
static std::string apiBase(const std::string &given) {
    const char *env = getenv("BOOKR_API_URL");
    return env ? env : given;
}

// ---- JNI
#define JF(ret, name) extern "C" JNIEXPORT ret JNICALL Java_hu_telvirio_bookrcore_BookrCoreWrapperJNI_##name
#define CORE JNIEnv *e, jclass, jlong, jobject

extern "C" JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *) {
    g_vm = vm;
    curl_global_init(CURL_GLOBAL_ALL);
    G.base = apiBase("");
    JNIEnv *e;
    if (vm->GetEnv((void **)&e, JNI_VERSION_1_6) == JNI_OK) resolveApp(e);
    return JNI_VERSION_1_6;
}

JF(jlong, new_1BookrCore)(JNIEnv *e, jclass) {
    resolveApp(e);
    return (jlong) new BookrCore;
}

JF(void, BookrCore_1setup_1_1SWIG_10)(CORE, jstring datapath, jstring cachepath, jstring extpath, jstring, jstring, jstring deviceid,
                                      jstring, jstring, jstring, jboolean, jboolean dev, jstring serial, jstring, jstring url) {
    resolveApp(e);
    stopJoin(G.rs, G.rstop);
    stopJoin(G.bs, G.bstop);
    Lock l(G.mu);
    G.gen++;
    G.data = S(e, datapath), G.cache = S(e, cachepath), G.ext = S(e, extpath);
    G.device = S(e, deviceid), G.serial = S(e, serial);
    G.base = apiBase(S(e, url));
    openDb();
    loadUser(G.kv["user"]);
    G.lang = G.kv["lang"].empty() ? "en" : G.kv["lang"];
    G.cat = G.kv["catalog"].empty() ? nullptr : parseCatalog(G.kv["catalog"], G.cache);
    G.ready = G.cat != nullptr;
    G.pc = G.ready ? 1.0 : 0.0;
    G.ctrl.clear();
    kvset("dev", dev ? "1" : "0");
}

JF(void, BookrCore_1startRemoteSync)(CORE, jlong err, jobject) {
    stopJoin(G.rs, G.rstop);
    G.rs = std::thread(remoteSync, (ErrorMessage *)err, (int)G.gen);
}
JF(void, BookrCore_1stopRemoteSyncBlock)(CORE) { stopJoin(G.rs, G.rstop); }
JF(void, BookrCore_1startBookSync)(CORE, jlong err, jobject) {
    stopJoin(G.bs, G.bstop);
    G.bs = std::thread(bookSync, (ErrorMessage *)err, (int)G.gen);
}
JF(void, BookrCore_1stopBookSyncBlock)(CORE) { stopJoin(G.bs, G.bstop); }
JF(jboolean, BookrCore_1ready_1get)(CORE) { return G.ready; }
JF(jdouble, BookrCore_1getSyncPercentageNormal)(CORE) { return G.pc; }

JF(jint, BookrCore_1booksToSyncSum)(CORE) {
    Lock l(G.mu);
    return (jint)booksToSync().size();
}

JF(jlong, BookrCore_1getUserData)(CORE) {
    Lock l(G.mu);
    return (jlong) new User(G.user);
}

JF(void, BookrCore_1migrateDataIOS)(CORE, jint id, jstring token) {
    std::string body;
    if (http("user?id=" + std::to_string(id) + "&token=" + esc(S(e, token)), nullptr, &body, 5) != 200) return;
    json_t *o = json_loads(body.c_str(), 0, nullptr);
    if (o) {
        Lock l(G.mu);
        kvset("user", body);
        loadUser(body);
    }
    json_decref(o);
}

JF(void, BookrCore_1trackEvent_1_1SWIG_10)(CORE, jstring title, jstring value) {
    enqueue("track", json_pack("{s:s, s:s}", "title", S(e, title).c_str(), "value", S(e, value).c_str()));
}
JF(void, BookrCore_1savePageReadTime)(CORE, jint book, jint page, jint secs, jlong now) {
    {
        Lock l(G.mu);
        setItem("page", book, page);
    }
    enqueue("stats", json_pack("{s:i, s:i, s:i, s:I}", "book", book, "page", page, "seconds", secs, "time", (json_int_t)now));
}
JF(void, BookrCore_1sendBookReadTime)(CORE, jint book, jlong total) {
    enqueue("stats", json_pack("{s:i, s:I}", "book", book, "total", (json_int_t)total));
}
JF(jboolean, BookrCore_1sendReport)(CORE, jstring msg) {
    std::string dev;
    {
        Lock l(G.mu);
        dev = G.device;
    }
    std::string body = dump(json_pack("{s:s, s:s}", "device", dev.c_str(), "message", S(e, msg).c_str()));
    return http("report", &body, nullptr, 3) == 200;
}

// Translations and languages
JF(jstring, BookrCore_1getTranslation)(CORE, jstring id) {
    Lock l(G.mu);
    return J(e, translate(G.lang, S(e, id), true));
}
JF(jstring, BookrCore_1getForcedTranslation)(CORE, jstring id, jstring lang) {
    Lock l(G.mu);
    return J(e, translate(S(e, lang), S(e, id), false));
}
JF(jstring, BookrCore_1getLanguage)(CORE) {
    Lock l(G.mu);
    return J(e, G.lang);
}
JF(jstring, BookrCore_1getSetLanguage)(CORE) {
    Lock l(G.mu);
    return J(e, G.kv["lang"]);
}
JF(jboolean, BookrCore_1setLanguage)(CORE, jstring code, jboolean permanent) {
    std::string c = S(e, code);
    Lock l(G.mu);
    if (!G.cat || !G.cat->tr.count(c)) return false;
    G.lang = c;
    if (permanent) kvset("lang", c);
    return true;
}
JF(jstring, BookrCore_1getSerialActivationStatus)(CORE) {
    Lock l(G.mu);
    return J(e, G.kv["serial"]);
}

// Settings
static jboolean getSetting(const char *k, bool def) {
    Lock l(G.mu);
    return kvb(k, def);
}
static void setSetting(const char *k, bool v) {
    Lock l(G.mu);
    kvset(k, v ? "1" : "0");
}
JF(jboolean, BookrCore_1getMute)(CORE) { return getSetting("mute", false); }
JF(void, BookrCore_1setMute)(CORE, jboolean v) { setSetting("mute", v); }
JF(jboolean, BookrCore_1getUISounds)(CORE) { return getSetting("uisounds", true); }
JF(void, BookrCore_1setUISounds)(CORE, jboolean v) { setSetting("uisounds", v); }
JF(jboolean, BookrCore_1getWifiOnly)(CORE) { return getSetting("wifionly", false); }
JF(void, BookrCore_1setWifiOnly)(CORE, jboolean v) { setSetting("wifionly", v); }
JF(jboolean, BookrCore_1getContinueBook)(CORE) { return getSetting("continue", true); }
JF(void, BookrCore_1setContinueBook)(CORE, jboolean v) { setSetting("continue", v); }
JF(jboolean, BookrCore_1setDevelopment)(CORE, jboolean v) {
    setSetting("dev", v);
    return true;
}

// Categories and search
JF(jlong, BookrCore_1getHighlightedCategories)(CORE) {
    Lock l(G.mu);
    auto *r = new std::vector<Category>;
    if (!G.cat) return (jlong)r;
    for (auto &c : G.cat->cats)
        if (G.cat->highlighted.count(c.id)) r->push_back(shownCat(c));
    r->push_back({kBadgeShelf, translate(G.lang, "TXT_BADGES", true), "", ""});
    return (jlong)r;
}
JF(jlong, BookrCore_1getSearchCategories)(CORE) { return (jlong) new std::vector<Category>{Category()}; }
JF(jint, BookrCore_1get_1id_1for_1local_1category)(CORE, jstring name) {
    std::string n = S(e, name);
    return n == "kCategoryBadge" || n == "bookClickDelegate" ? kBadgeShelf : -1;
}
JF(jlong, BookrCore_1getCategoriesById)(CORE, jlong ids, jobject) {
    Lock l(G.mu);
    auto *r = new std::vector<Category>;
    if (G.cat && ids)
        for (int id : *(std::vector<int> *)ids)
            for (auto &c : G.cat->cats)
                if (c.id == id) r->push_back(shownCat(c));
    return (jlong)r;
}
JF(jlong, BookrCore_1getAllCategoriesForSearchCombinedWithLanguage)(CORE) {
    Lock l(G.mu);
    return (jlong) new std::vector<Category>(searchPairs());
}
JF(jlong, BookrCore_1getCategoriesForSearchCombinedWithLanguage)(CORE, jlong selp, jobject) {
    Lock l(G.mu);
    auto *r = new std::vector<Category>;
    std::vector<Category> sel = *(std::vector<Category> *)selp;
    for (auto &k : searchPairs()) {
        sel.push_back(k);
        for (auto &b : G.cat->books)
            if (matches(b, sel)) {
                r->push_back(k);
                break;
            }
        sel.pop_back();
    }
    return (jlong)r;
}
JF(jlong, BookrCore_1getBooksForSearchCombinedWithLanguage)(CORE, jlong selp, jobject) {
    Lock l(G.mu);
    auto *r = new std::vector<SmallBook>;
    if (G.cat)
        for (auto &b : G.cat->books)
            if (matches(b, *(std::vector<Category> *)selp)) r->push_back(b);
    return (jlong)r;
}
JF(jlong, BookrCore_1getLanguageCategoriesAsLanguages)(CORE) {
    Lock l(G.mu);
    return (jlong)(G.cat ? new std::vector<Language>(G.cat->langs) : new std::vector<Language>);
}

// Books
JF(jlong, BookrCore_1getBooks)(CORE, jint cat, jboolean, jstring lang) {
    std::string lg = S(e, lang);
    Lock l(G.mu);
    auto *r = new std::vector<SmallBook>;
    if (G.cat)
        for (auto &b : G.cat->books)
            if (std::count(b.categories.begin(), b.categories.end(), cat) && (lg.empty() || b.lang == lg)) r->push_back(b);
    return (jlong)r;
}
JF(jlong, BookrCore_1getBooksForAgeRangeID)(CORE, jint) { return (jlong) new std::vector<SmallBook>; }
JF(jlong, BookrCore_1getBook)(CORE, jint id) {
    static Book *none = [] { Book *b = new Book; b->id = -1; return b; }();
    Lock l(G.mu);
    const Book *b = findBook(G.cat, id);
    return (jlong)(b ? b : none);
}
JF(jstring, BookrCore_1getBookThumbnail_1_1SWIG_10)(CORE, jint id, jboolean checkSize) {
    Lock l(G.mu);
    const Book *b = findBook(G.cat, id);
    std::error_code ec;
    bool ok = b && (!checkSize || (fileOk(b->thumbpath) && fs::file_size(b->thumbpath, ec) > 0));
    return J(e, ok ? b->thumbpath : "");
}
JF(void, BookrCore_1favoriteBook)(CORE, jint id, jboolean on) {
    Lock l(G.mu);
    on ? setItem("fav", id) : delItem("fav", id);
}
JF(jboolean, BookrCore_1isDownloadedBookForActiveUser)(CORE, jint id) {
    Lock l(G.mu);
    return forUser(id);
}
JF(void, BookrCore_1enableDownloadedBookForActiveUser)(CORE, jint id) {
    Lock l(G.mu);
    setItem("dl", id);
}
JF(void, BookrCore_1downloadBook)(CORE, jint id, jlong errp, jobject) {
    ErrorMessage *err = (ErrorMessage *)errp;
    int gen = G.gen;
    std::thread([=] {
        Attach a;
        if (!fetchBook(a.e, id, gen, [gen] { return G.gen == gen; }) && G.gen == gen) errormessage_set(err, "Book download failed");
    }).detach();
}
JF(jlong, BookrCore_1getUsedSpace)(CORE) {
    Lock l(G.mu);
    auto *r = new std::vector<Book>;
    if (G.cat)
        for (auto &b : G.cat->books)
            if (downloaded(b.id)) r->push_back(b);
    return (jlong)r;
}
JF(jdouble, BookrCore_1getFreeSpace)(CORE) {
    struct statvfs s;
    Lock l(G.mu);
    return statvfs(G.ext.c_str(), &s) == 0 ? (double)s.f_bavail * s.f_frsize : 0.0;
}
static void deleteBook(int id) {
    std::error_code ec;
    fs::remove(epubPath(id), ec);
    fs::remove_all(openDir(id), ec);
    delItem("dl", id);
}
JF(void, BookrCore_1deleteBookFromStorage)(CORE, jint id) {
    Lock l(G.mu);
    deleteBook(id);
}
JF(void, BookrCore_1deleteAllBooksFromStorage)(CORE) {
    Lock l(G.mu);
    std::error_code ec;
    std::set<int> ids;
    for (auto &p : G.items["dl"]) ids.insert(p.first);
    for (auto &d : fs::directory_iterator(G.ext + "/books", ec))
        if (d.path().extension() == ".epub") ids.insert(atoi(d.path().stem().c_str()));
    for (int id : ids) deleteBook(id);
}

// Reading
JF(jlong, BookrCore_1openBook)(CORE, jint id, jlong errp, jobject) {
    std::string epub, dir;
    int last = 0;
    {
        Lock l(G.mu);
        epub = epubPath(id), dir = openDir(id);
        if (kvb("continue", true) && has("page", id)) last = G.items["page"][id];
    }
    BookCtrl *c = bookctrl_open(id, epub, dir, last, (ErrorMessage *)errp);
    Lock l(G.mu);
    G.ctrl[id] = c;
    return (jlong)c;
}
JF(jint, BookrCore_1checkForNewBadge)(CORE, jint id) {
    BookCtrl *c;
    {
        Lock l(G.mu);
        c = G.ctrl.count(id) ? G.ctrl[id] : nullptr;
    }
    int n = c ? bookctrl_num_pages(c) : 0;
    Lock l(G.mu);
    const Book *b = findBook(G.cat, id);
    if (!b || n <= 0 || !has("page", id) || G.items["page"][id] < n) return 0;
    for (int bid : b->badges)
        if (!has("badge", bid)) {
            setItem("badge", bid);
            return bid;
        }
    return 0;
}

// Badges
JF(jlong, BookrCore_1getBadgesForUser)(CORE) {
    Lock l(G.mu);
    auto *r = new std::vector<Badge>;
    if (G.cat)
        for (auto &b : G.cat->badges)
            if (has("badge", b.id)) r->push_back(b);
    return (jlong)r;
}
JF(jlong, BookrCore_1getBadgesById)(CORE, jlong ids, jobject) {
    Lock l(G.mu);
    auto *r = new std::vector<Badge>;
    if (ids)
        for (int id : *(std::vector<int> *)ids)
            if (const Badge *b = findBadge(G.cat, id)) r->push_back(*b);
    return (jlong)r;
}
JF(jlong, BookrCore_1getBadge)(CORE, jint id) {
    Lock l(G.mu);
    return (jlong)findBadge(G.cat, id);
}
JF(jboolean, BookrCore_1hasBadge)(CORE, jint id) {
    Lock l(G.mu);
    return has("badge", id);
}
JF(jint, BookrCore_1getBadgeCount)(CORE) {
    Lock l(G.mu);
    return (jint)G.items["badge"].size();
}
JF(jint, BookrCore_1getBadgeCountMax)(CORE) {
    Lock l(G.mu);
    return G.cat ? (jint)G.cat->badges.size() : 0;
}
JF(jlong, BookrCore_1getFAQ)(CORE) {
    Lock l(G.mu);
    return (jlong)(G.cat ? new std::vector<FAQItem>(G.cat->faq) : new std::vector<FAQItem>);
}

// ---- Value types
#define OBJ(T) JNIEnv *e, jclass, jlong p, jobject
#define STR(name, T, field) \
    JF(jstring, name)(OBJ(T)) { return J(e, ((T *)p)->field); }
STR(Book_1title_1get, Book, title)
STR(Book_1writer_1get, Book, writer)
STR(Book_1illustrator_1get, Book, illustrator)
STR(Book_1narrator_1get, Book, narrator)
STR(Book_1description_1get, Book, description)
STR(Book_1downloadurl_1get, Book, downloadurl)
STR(SmallBook_1getThumbpath, SmallBook, thumbpath)
STR(Category_1title_1get, Category, title)
STR(Category_1lang_1get, Category, lang)
STR(Category_1getThumbpath, Category, thumbpath)
STR(Language_1lang_1code_1get, Language, lang_code)
STR(Language_1getThumbpath, Language, thumbpath)
STR(Badge_1title_1get, Badge, title)
STR(Badge_1description_1get, Badge, description)
STR(Badge_1getThumbpath, Badge, thumbpath)
STR(User_1email_1get, User, email)
STR(User_1token_1get, User, token)
STR(FAQItem_1getTitle, FAQItem, title)
STR(FAQItem_1getContent, FAQItem, content)
JF(jint, Book_1uncompressed_1size_1get)(OBJ(Book)) { return ((Book *)p)->uncompressed_size; }
JF(jlong, Book_1categories_1get)(OBJ(Book)) { return (jlong) & ((Book *)p)->categories; }
JF(jlong, Book_1badges_1get)(OBJ(Book)) { return (jlong) & ((Book *)p)->badges; }
JF(jlong, Book_1SWIGUpcast)(JNIEnv *, jclass, jlong p) { return (jlong)(SmallBook *)(Book *)p; }
JF(jlong, new_1Book)(JNIEnv *, jclass) { return (jlong) new Book; }
JF(void, delete_1Book)(JNIEnv *, jclass, jlong p) { delete (Book *)p; }
JF(jboolean, Book_1isDownloaded)(OBJ(Book)) {
    Lock l(G.mu);
    return downloaded(((Book *)p)->id);
}
JF(jboolean, Book_1isFavorite)(OBJ(Book)) {
    Lock l(G.mu);
    return has("fav", ((Book *)p)->id);
}
JF(jint, SmallBook_1id_1get)(OBJ(SmallBook)) { return ((SmallBook *)p)->id; }
JF(jint, Category_1id_1get)(OBJ(Category)) { return ((Category *)p)->id; }
JF(jint, Badge_1id_1get)(OBJ(Badge)) { return ((Badge *)p)->id; }
JF(jint, User_1id_1get)(OBJ(User)) { return ((User *)p)->id; }
JF(void, delete_1User)(JNIEnv *, jclass, jlong p) { delete (User *)p; }

template <class T> static jlong vget(JNIEnv *e, jlong p, jint i) {
    auto *v = (std::vector<T> *)p;
    if (i >= 0 && i < (jint)v->size()) return (jlong) & (*v)[i];
    e->ThrowNew(e->FindClass("java/lang/IndexOutOfBoundsException"), "vector index out of range");
    return 0;
}
#define VEC(V, T)                                                                              \
    JF(jlong, V##_1size)(OBJ(V)) { return (jlong)((std::vector<T> *)p)->size(); }              \
    JF(jlong, V##_1get)(OBJ(V), jint i) { return vget<T>(e, p, i); }                           \
    JF(void, delete_1##V)(JNIEnv *, jclass, jlong p) { delete (std::vector<T> *)p; }
VEC(Categories, Category)
VEC(LanguageVector, Language)
VEC(BadgeVector, Badge)
VEC(BookVector, SmallBook)
VEC(BigBookVector, Book)
VEC(FAQItemVector, FAQItem)
JF(jlong, new_1Categories_1_1SWIG_10)(JNIEnv *, jclass) { return (jlong) new std::vector<Category>; }
JF(jlong, new_1BadgeVector_1_1SWIG_10)(JNIEnv *, jclass) { return (jlong) new std::vector<Badge>; }
JF(jlong, new_1BookVector_1_1SWIG_10)(JNIEnv *, jclass) { return (jlong) new std::vector<SmallBook>; }
JF(jlong, new_1BigBookVector_1_1SWIG_10)(JNIEnv *, jclass) { return (jlong) new std::vector<Book>; }
JF(void, Categories_1add)(OBJ(Categories), jlong c, jobject) { ((std::vector<Category> *)p)->push_back(*(Category *)c); }
JF(void, Categories_1clear)(OBJ(Categories)) { ((std::vector<Category> *)p)->clear(); }
JF(void, BadgeVector_1clear)(OBJ(BadgeVector)) { ((std::vector<Badge> *)p)->clear(); }
JF(void, BookVector_1clear)(OBJ(BookVector)) { ((std::vector<SmallBook> *)p)->clear(); }

JF(jlong, new_1ErrorMessage)(JNIEnv *, jclass) {
    ErrorMessage *m = new ErrorMessage;
    Lock l(G.emu);
    G.errs.insert(m);
    return (jlong)m;
}
JF(void, delete_1ErrorMessage)(JNIEnv *, jclass, jlong p) {
    Lock l(G.emu);
    if (G.errs.erase((ErrorMessage *)p)) delete (ErrorMessage *)p;
}
JF(void, ErrorMessage_1message_1set)(JNIEnv *e, jclass, jlong p, jobject, jstring s) { errormessage_set((ErrorMessage *)p, S(e, s)); }
JF(jstring, ErrorMessage_1message_1get)(JNIEnv *e, jclass, jlong p, jobject) { return J(e, errormessage_get((ErrorMessage *)p)); }
