#!/usr/bin/env python3
"""Stand-in for the handbook's CMS web API, which can't be had here: a small working replacement.

Serves on 127.0.0.1 at the port given (python3 stubs/cms_server.py PORT) the endpoints the app
posts to under rugby_handbook/api/, answering from cms_data.json beside this file:
  next_version.php  (last_date, last_time, app_id): the rows of that app_id edited after that
                    date and time, and the image and PDF files it holds for that app_id, as
                    host:port/path; the files themselves are served on GET from files/;
  fetch_news.php, fetch_events.php  (app_id): that app_id's news and events;
  get_access.php    the access-code (licence and expiry) check: it always refuses (user_type 0).
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
API = "/rugby_handbook/api/"
with open(os.path.join(HERE, "cms_data.json"), encoding="utf-8") as f:
    STORE = json.load(f)


class Handler(BaseHTTPRequestHandler):

    def answer(self, status, body, kind="application/json"):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = os.path.normpath(os.path.join(HERE, self.path.lstrip("/")))
        if not path.startswith(os.path.join(HERE, "files") + os.sep) or not os.path.isfile(path):
            return self.answer(404, {"error": "no such file"})
        with open(path, "rb") as f:
            kind = "application/pdf" if path.endswith(".pdf") else "image/png"
            self.answer(200, f.read(), kind)

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        app_id = form.get("app_id", "")
        endpoint = self.path[len(API):] if self.path.startswith(API) else ""
        if endpoint == "next_version.php":
            self.answer(200, self.changes(app_id, form.get("last_date", "1900-01-01") + " " + form.get("last_time", "00:00:00")))
        elif endpoint == "fetch_news.php":
            self.answer(200, STORE["news"].get(app_id, []))
        elif endpoint == "fetch_events.php":
            self.answer(200, STORE["events"].get(app_id, []))
        elif endpoint == "get_access.php":
            self.answer(200, {"user_type": 0})
        else:
            self.answer(404, {"error": "no such endpoint"})

    def changes(self, app_id, since):
        app = STORE["apps"].get(app_id, {})
        newer = {table: [row for row in app.get(table, []) if row["last_edited"] > since]
                 for table in ("headings", "subheadings", "sections", "contacts")}
        host = "127.0.0.1:%d" % self.server.server_address[1]
        return {"changes": newer,
                "image_files": [host + "/" + p for p in app.get("image_files", [])],
                "pdf_files": [host + "/" + p for p in app.get("pdf_files", [])]}


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("CMS stand-in on http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    server.serve_forever()
