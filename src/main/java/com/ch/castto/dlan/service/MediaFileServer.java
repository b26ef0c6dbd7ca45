/*
 * Answers each HTTP request with the local file whose absolute path is the request URI, so a
 * renderer can fetch media by URL. serve checks the file first. It then either streams the whole
 * file with 200, or, for a "bytes=" Range header, skips to the start and streams only the asked
 * span with 206. Both answers say byte ranges are accepted, which lets players send ranged
 * requests.
 */
package com.ch.castto.dlan.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves this device's files to the TV: the URL's path is the file's absolute path. A Range
 * request gets that part of the file, so players can seek in videos.
 */
class MediaFileServer extends NanoHTTPD {

    MediaFileServer(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(session.getUri());
        // Missing paths, folders and unreadable files all get the same 404.
        if (!file.isFile() || !file.canRead()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
        String mime = getMimeTypeForFile(file.getName());
        long length = file.length();
        try {
            InputStream in = new FileInputStream(file);
            String range = session.getHeaders().get("range");
            if (range != null && range.startsWith("bytes=")) {
                String[] bounds = range.substring("bytes=".length()).split("-", 2);
                // Example with a 1000-byte file: "bytes=200-" gives start 200 and end 999, and
                // "bytes=500-2000" clamps the end to 999.
                long start = bounds[0].isEmpty() ? 0 : Long.parseLong(bounds[0].trim());
                long end = bounds.length < 2 || bounds[1].trim().isEmpty() ? length - 1
                        : Math.min(Long.parseLong(bounds[1].trim()), length - 1);
                if (start > end) {
                    in.close();
                    Response response = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
                    response.addHeader("Content-Range", "bytes */" + length);
                    return response;
                }
                long skipped = 0;
                // skip may move fewer bytes than asked, so it repeats until the start is reached.
                while (skipped < start) {
                    skipped += in.skip(start - skipped);
                }
                // The length counts both ends, so 200 to 999 sends 800 bytes.
                Response response = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, in, end - start + 1);
                response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
                response.addHeader("Accept-Ranges", "bytes");
                return response;
            }
            Response response = newFixedLengthResponse(Response.Status.OK, mime, in, length);
            response.addHeader("Accept-Ranges", "bytes");
            return response;
        } catch (IOException | NumberFormatException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
        }
    }
}
