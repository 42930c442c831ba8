// The opened book: extracts the epub, reads its spine and media overlays, serves the folder on
// 127.0.0.1 for the WebView and MediaPlayer, and answers the narration timing (BookCtrl, audioTiming).
#include "bookrcore.h"
#include <microhttpd.h>
#include <minizip/unzip.h>
#include <arpa/inet.h>
#include <fcntl.h>
#include <sys/stat.h>
#include <unistd.h>
#include <cstdlib>
#include <cstring>
#include <filesystem>
#include <fstream>
#include <map>
#include <sstream>
#include <vector>

#if MHD_VERSION < 0x00097002
typedef int MHD_Result;
#endif

namespace fs = std::filesystem;

struct audioTiming {
    std::string url;
    std::string textid;
    double clipEnd = 0;
};

struct Clip {
    std::string text;   // SMIL text src relative to the page, with its "#id"
    std::string audio;  // audio path relative to the book folder
    double begin = 0, end = 0;
};

struct Page {
    std::string path;   // relative to the book folder
    std::vector<Clip> clips;
};

struct BookCtrl {
    std::mutex lock;
    int book_id = 0;
    int lastpage = 0;
    bool opened = false;
    std::string root;
    std::string base;   // http://127.0.0.1:PORT/
    std::vector<Page> pages;
    MHD_Daemon *daemon = nullptr;
};

namespace {

struct Tag {
    std::string name;   // local name, "/name" for a closing tag
    std::string text;   // the whole tag, '<' to '>'
};

// All tags of an XML text in order; namespace prefixes are dropped from the names.
std::vector<Tag> xml_tags(const std::string &xml) {
    std::vector<Tag> tags;
    size_t p = 0;
    while ((p = xml.find('<', p)) != std::string::npos) {
        if (xml.compare(p, 4, "<!--") == 0) {
            p = xml.find("-->", p);
            if (p == std::string::npos) break;
            continue;
        }
        size_t e = xml.find('>', p);
        if (e == std::string::npos) break;
        std::string text = xml.substr(p, e - p + 1);
        p = e + 1;
        if (text[1] == '?' || text[1] == '!') continue;
        size_t s = text[1] == '/' ? 2 : 1, n = s;
        while (n < text.size() && !strchr(" \t\r\n/>", text[n])) n++;
        std::string name = text.substr(s, n - s);
        size_t colon = name.find(':');
        if (colon != std::string::npos) name = name.substr(colon + 1);
        tags.push_back({(s == 2 ? "/" : "") + name, text});
    }
    return tags;
}

std::string xml_attr(const std::string &tag, const std::string &name) {
    size_t p = 0;
    while ((p = tag.find(name, p)) != std::string::npos) {
        size_t q = p + name.size();
        bool start = p > 0 && strchr(" \t\r\n", tag[p - 1]);
        while (q < tag.size() && strchr(" \t\r\n", tag[q])) q++;
        if (start && q < tag.size() && tag[q] == '=') {
            q++;
            while (q < tag.size() && strchr(" \t\r\n", tag[q])) q++;
            if (q < tag.size() && (tag[q] == '"' || tag[q] == '\'')) {
                size_t e = tag.find(tag[q], q + 1);
                if (e != std::string::npos) return tag.substr(q + 1, e - q - 1);
            }
        }
        p++;
    }
    return "";
}

bool read_file(const std::string &path, std::string &out) {
    std::ifstream f(path, std::ios::binary);
    if (!f) return false;
    std::stringstream ss;
    ss << f.rdbuf();
    out = ss.str();
    return true;
}

std::string url_decode(const std::string &s) {
    std::string out;
    for (size_t i = 0; i < s.size(); i++) {
        if (s[i] == '%' && i + 2 < s.size()) {
            out += (char) strtol(s.substr(i + 1, 2).c_str(), nullptr, 16);
            i += 2;
        } else {
            out += s[i];
        }
    }
    return out;
}

std::string url_encode(const std::string &s) {
    static const char hex[] = "0123456789ABCDEF";
    std::string out;
    for (unsigned char c : s) {
        if (isalnum(c) || strchr("-._~/", c)) out += (char) c;
        else { out += '%'; out += hex[c >> 4]; out += hex[c & 15]; }
    }
    return out;
}

std::string dir_of(const std::string &path) {
    size_t p = path.rfind('/');
    return p == std::string::npos ? "" : path.substr(0, p + 1);
}

// Joins a relative path to a folder and removes "." and "..".
std::string resolve(const std::string &dir, const std::string &rel) {
    std::string path = rel.size() && rel[0] == '/' ? rel.substr(1) : dir + rel;
    std::vector<std::string> parts;
    std::stringstream ss(path);
    std::string part;
    while (std::getline(ss, part, '/')) {
        if (part == "..") { if (!parts.empty()) parts.pop_back(); }
        else if (!part.empty() && part != ".") parts.push_back(part);
    }
    std::string out;
    for (const std::string &p : parts) out += (out.empty() ? "" : "/") + p;
    return out;
}

// SMIL clock values: "1.5s", "1500ms", "2min", "1h", "00:00:01.500", "0:01.5", "1.5".
double clock_value(const std::string &v) {
    if (v.find(':') != std::string::npos) {
        double t = 0;
        std::stringstream ss(v);
        std::string part;
        while (std::getline(ss, part, ':')) t = t * 60 + atof(part.c_str());
        return t;
    }
    char *end = nullptr;
    double t = strtod(v.c_str(), &end);
    std::string unit = end ? std::string(end) : "";
    if (unit == "ms") return t / 1000;
    if (unit == "min") return t * 60;
    if (unit == "h") return t * 3600;
    return t;
}

bool extract(const std::string &epub, const std::string &dir) {
    unzFile zip = unzOpen64(epub.c_str());
    if (!zip) return false;
    bool ok = unzGoToFirstFile(zip) == UNZ_OK;
    std::vector<char> buf(65536);
    while (ok) {
        char name[1024];
        unz_file_info64 info;
        if (unzGetCurrentFileInfo64(zip, &info, name, sizeof(name), nullptr, 0, nullptr, 0) != UNZ_OK) {
            ok = false;
            break;
        }
        std::string rel = resolve("", name);
        bool isDir = name[0] && name[strlen(name) - 1] == '/';
        if (!rel.empty() && !isDir) {
            std::string out = dir + "/" + rel;
            std::error_code ec;
            fs::create_directories(dir_of(out), ec);
            std::ofstream f(out, std::ios::binary);
            if (!f || unzOpenCurrentFile(zip) != UNZ_OK) { ok = false; break; }
            int n;
            while ((n = unzReadCurrentFile(zip, buf.data(), buf.size())) > 0) f.write(buf.data(), n);
            if (unzCloseCurrentFile(zip) != UNZ_OK || n < 0 || !f) { ok = false; break; }
        }
        int r = unzGoToNextFile(zip);
        if (r == UNZ_END_OF_LIST_OF_FILE) break;
        ok = r == UNZ_OK;
    }
    unzClose(zip);
    return ok;
}

// Reads one media overlay; text references become relative to the page's folder.
std::vector<Clip> read_smil(const std::string &root, const std::string &smilPath, const std::string &pagePath) {
    std::vector<Clip> clips;
    std::string xml;
    if (!read_file(root + "/" + smilPath, xml)) return clips;
    std::string smilDir = dir_of(smilPath), pageDir = dir_of(pagePath);
    Clip clip;
    bool hasAudio = false;
    for (const Tag &t : xml_tags(xml)) {
        if (t.name == "par") {
            clip = Clip();
            hasAudio = false;
        } else if (t.name == "text") {
            std::string src = xml_attr(t.text, "src");
            size_t hash = src.find('#');
            std::string frag = hash == std::string::npos ? "" : src.substr(hash);
            std::string path = resolve(smilDir, url_decode(src.substr(0, hash)));
            if (!pageDir.empty() && path.compare(0, pageDir.size(), pageDir) == 0) path = path.substr(pageDir.size());
            clip.text = path + frag;
        } else if (t.name == "audio") {
            clip.audio = resolve(smilDir, url_decode(xml_attr(t.text, "src")));
            clip.begin = clock_value(xml_attr(t.text, "clipBegin"));
            clip.end = clock_value(xml_attr(t.text, "clipEnd"));
            hasAudio = true;
        } else if (t.name == "/par" && hasAudio) {
            clips.push_back(clip);
        }
    }
    return clips;
}

bool read_book(BookCtrl *ctrl) {
    std::string xml;
    if (!read_file(ctrl->root + "/META-INF/container.xml", xml)) return false;
    std::string opfPath;
    for (const Tag &t : xml_tags(xml))
        if (t.name == "rootfile") { opfPath = resolve("", url_decode(xml_attr(t.text, "full-path"))); break; }
    if (opfPath.empty() || !read_file(ctrl->root + "/" + opfPath, xml)) return false;
    std::string opfDir = dir_of(opfPath);
    std::map<std::string, std::pair<std::string, std::string>> items;  // id -> (path, overlay id)
    std::vector<std::string> spine;
    for (const Tag &t : xml_tags(xml)) {
        if (t.name == "item") {
            std::string href = xml_attr(t.text, "href");
            items[xml_attr(t.text, "id")] = {resolve(opfDir, url_decode(href.substr(0, href.find('#')))),
                                             xml_attr(t.text, "media-overlay")};
        } else if (t.name == "itemref") {
            spine.push_back(xml_attr(t.text, "idref"));
        }
    }
    for (const std::string &id : spine) {
        auto it = items.find(id);
        if (it == items.end()) continue;
        Page page;
        page.path = it->second.first;
        auto smil = items.find(it->second.second);
        if (!it->second.second.empty() && smil != items.end())
            page.clips = read_smil(ctrl->root, smil->second.first, page.path);
        ctrl->pages.push_back(page);
    }
    return !ctrl->pages.empty();
}

const char *content_type(const std::string &path) {
    static const std::map<std::string, const char *> types = {
        {"xhtml", "application/xhtml+xml"}, {"html", "text/html"}, {"htm", "text/html"},
        {"css", "text/css"}, {"js", "application/javascript"}, {"json", "application/json"},
        {"png", "image/png"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"gif", "image/gif"},
        {"svg", "image/svg+xml"}, {"webp", "image/webp"}, {"mp3", "audio/mpeg"}, {"wav", "audio/wav"},
        {"ogg", "audio/ogg"}, {"m4a", "audio/mp4"}, {"mp4", "video/mp4"}, {"smil", "application/smil+xml"},
        {"xml", "application/xml"}, {"opf", "application/oebps-package+xml"}, {"ncx", "application/x-dtbncx+xml"},
        {"ttf", "font/ttf"}, {"otf", "font/otf"}, {"woff", "font/woff"}, {"woff2", "font/woff2"},
        {"txt", "text/plain"}};
    size_t dot = path.rfind('.');
    std::string ext = dot == std::string::npos ? "" : path.substr(dot + 1);
    for (char &c : ext) c = (char) tolower(c);
    auto it = types.find(ext);
    return it == types.end() ? "application/octet-stream" : it->second;
}

MHD_Result serve(void *cls, MHD_Connection *conn, const char *url, const char *method, const char *,
                 const char *, size_t *, void **) {
    const std::string &root = *(const std::string *) cls;
    if (strcmp(method, "GET") != 0 && strcmp(method, "HEAD") != 0) return MHD_NO;
    std::string path = root + "/" + resolve("", url);
    MHD_Response *resp = nullptr;
    unsigned int status = MHD_HTTP_OK;
    int fd = open(path.c_str(), O_RDONLY);
    struct stat st;
    if (fd >= 0 && fstat(fd, &st) == 0 && S_ISREG(st.st_mode)) {
        resp = MHD_create_response_from_fd((uint64_t) st.st_size, fd);
        MHD_add_response_header(resp, MHD_HTTP_HEADER_CONTENT_TYPE, content_type(path));
    } else {
        if (fd >= 0) close(fd);
        static const char msg[] = "Not found";
        resp = MHD_create_response_from_buffer(sizeof(msg) - 1, (void *) msg, MHD_RESPMEM_PERSISTENT);
        status = MHD_HTTP_NOT_FOUND;
    }
    MHD_Result r = MHD_queue_response(conn, status, resp);
    MHD_destroy_response(resp);
    return r;
}

}  // namespace

BookCtrl *bookctrl_open(int bookId, const std::string &epubPath, const std::string &workDir,
                        int lastpage, ErrorMessage *err) {
    BookCtrl *ctrl = new BookCtrl();
    ctrl->book_id = bookId;
    ctrl->lastpage = lastpage;
    ctrl->root = workDir;
    std::error_code ec;
    fs::remove_all(workDir, ec);
    fs::create_directories(workDir, ec);
    if (!extract(epubPath, workDir) || !read_book(ctrl)) {
        ctrl->pages.clear();
        errormessage_set(err, "The book could not be opened.");
        return ctrl;
    }
    sockaddr_in addr{};
    addr.sin_family = AF_INET;
    addr.sin_port = 0;
    addr.sin_addr.s_addr = htonl(INADDR_LOOPBACK);
    ctrl->daemon = MHD_start_daemon(MHD_USE_THREAD_PER_CONNECTION | MHD_USE_INTERNAL_POLLING_THREAD, 0,
                                    nullptr, nullptr, &serve, &ctrl->root,
                                    MHD_OPTION_SOCK_ADDR, (sockaddr *) &addr, MHD_OPTION_END);
    const MHD_DaemonInfo *info = ctrl->daemon ? MHD_get_daemon_info(ctrl->daemon, MHD_DAEMON_INFO_BIND_PORT) : nullptr;
    if (!info || info->port == 0) {
        if (ctrl->daemon) MHD_stop_daemon(ctrl->daemon);
        ctrl->daemon = nullptr;
        ctrl->pages.clear();
        errormessage_set(err, "The book could not be opened.");
        return ctrl;
    }
    ctrl->base = "http://127.0.0.1:" + std::to_string(info->port) + "/";
    ctrl->opened = true;
    return ctrl;
}

int bookctrl_num_pages(BookCtrl *ctrl) {
    std::lock_guard<std::mutex> g(ctrl->lock);
    return (int) ctrl->pages.size();
}

#define JNI(type, name) JNIEXPORT type JNICALL Java_hu_telvirio_bookrcore_BookrCoreWrapperJNI_##name
#define CTRL ((BookCtrl *) (intptr_t) jctrl)
#define TIMING ((audioTiming *) (intptr_t) jtiming)

extern "C" {

JNI(jint, BookCtrl_1book_1id_1get)(JNIEnv *, jclass, jlong jctrl, jobject) {
    std::lock_guard<std::mutex> g(CTRL->lock);
    return CTRL->book_id;
}

JNI(void, BookCtrl_1lastpage_1set)(JNIEnv *, jclass, jlong jctrl, jobject, jint value) {
    std::lock_guard<std::mutex> g(CTRL->lock);
    CTRL->lastpage = value;
}

JNI(jint, BookCtrl_1lastpage_1get)(JNIEnv *, jclass, jlong jctrl, jobject) {
    std::lock_guard<std::mutex> g(CTRL->lock);
    return CTRL->lastpage;
}

JNI(void, BookCtrl_1close)(JNIEnv *, jclass, jlong jctrl, jobject) {
    MHD_Daemon *d;
    {
        std::lock_guard<std::mutex> g(CTRL->lock);
        d = CTRL->daemon;
        CTRL->daemon = nullptr;
        CTRL->opened = false;
    }
    if (d) MHD_stop_daemon(d);
}

JNI(jstring, BookCtrl_1getPageUrl)(JNIEnv *env, jclass, jlong jctrl, jobject, jint ndx) {
    std::string url;
    {
        std::lock_guard<std::mutex> g(CTRL->lock);
        if (ndx >= 0 && ndx < (int) CTRL->pages.size()) url = CTRL->base + url_encode(CTRL->pages[ndx].path);
    }
    return env->NewStringUTF(url.c_str());
}

JNI(jint, BookCtrl_1getNumPages)(JNIEnv *, jclass, jlong jctrl, jobject) {
    return bookctrl_num_pages(CTRL);
}

JNI(jboolean, BookCtrl_1isOpened)(JNIEnv *, jclass, jlong jctrl, jobject) {
    std::lock_guard<std::mutex> g(CTRL->lock);
    return CTRL->opened ? JNI_TRUE : JNI_FALSE;
}

// The clip active at t; with none active, the page's audio (its first clip's) and an empty textid.
JNI(jlong, BookCtrl_1timingForPage)(JNIEnv *, jclass, jlong jctrl, jobject, jint page, jdouble t) {
    audioTiming *timing = new audioTiming();
    std::lock_guard<std::mutex> g(CTRL->lock);
    if (page >= 0 && page < (int) CTRL->pages.size() && !CTRL->pages[page].clips.empty()) {
        const std::vector<Clip> &clips = CTRL->pages[page].clips;
        timing->url = CTRL->base + url_encode(clips[0].audio);
        for (const Clip &c : clips) {
            if (c.begin <= t && t < c.end) {
                timing->url = CTRL->base + url_encode(c.audio);
                timing->textid = c.text;
                timing->clipEnd = c.end;
                break;
            }
        }
    }
    return (jlong) (intptr_t) timing;
}

JNI(jstring, audioTiming_1url_1get)(JNIEnv *env, jclass, jlong jtiming, jobject) {
    return env->NewStringUTF(TIMING->url.c_str());
}

JNI(jstring, audioTiming_1textid_1get)(JNIEnv *env, jclass, jlong jtiming, jobject) {
    return env->NewStringUTF(TIMING->textid.c_str());
}

JNI(void, delete_1audioTiming)(JNIEnv *, jclass, jlong jtiming) {
    delete TIMING;
}

}  // extern "C"
