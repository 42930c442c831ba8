// Shared declarations of the native core (libbookrcore.so).
// core.cpp holds the catalogue, the user's state, the syncs and the JNI glue of BookrCore;
// reader.cpp holds the opened book (BookCtrl), its local HTTP server and its narration timing.
#pragma once
#include <jni.h>
#include <mutex>
#include <string>

// Native side of hu.telvirio.bookrcore.ErrorMessage. Java owns it and may free it while a worker
// still holds the pointer, so every write goes through errormessage_set, which checks the object is
// still alive (registry in core.cpp) under one lock.
struct ErrorMessage {
    std::string message;
};
void errormessage_set(ErrorMessage *err, const std::string &text);
std::string errormessage_get(ErrorMessage *err);

// Opened book. Created by BookrCore.openBook (core.cpp) through bookctrl_open, never freed while the
// process lives (Java keeps borrowed proxies after close()).
struct BookCtrl;
// Extracts epubPath into workDir, reads the OPF spine and the media overlays, serves workDir on
// 127.0.0.1 at an ephemeral port. On failure writes err and returns a BookCtrl whose isOpened is false.
BookCtrl *bookctrl_open(int bookId, const std::string &epubPath, const std::string &workDir,
                        int lastpage, ErrorMessage *err);
int bookctrl_num_pages(BookCtrl *ctrl);
