#!/usr/bin/env python3
"""Stand-in for the resource server (the maker's, not part of this project), for running the library by hand.

    python3 stubs/resource_server.py PORT DATA.json

Listens on 127.0.0.1 and answers what rest/ApiGateway.kt calls:
GET /api/{resources|icons|localizedImage|branches|banners}/{project}?version=V
DATA.json holds, per project and kind, items each with its language ("lang") and the version in which it last changed.
The file is read on each request, so an edit is an update. The answer holds the items whose version is greater than V,
grouped by language, under the highest version among them: {"okPayload":{"version":"N","map":{"hy":[],"ru":[],"en":[]}}};
204 No Content when none is newer; 404 for an unknown project or path.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

KINDS = ("resources", "icons", "localizedImage", "branches", "banners")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        parts = url.path.strip("/").split("/")
        with open(DATA, encoding="utf-8") as f:
            projects = json.load(f)
        if len(parts) != 3 or parts[0] != "api" or parts[1] not in KINDS or parts[2] not in projects:
            return self.answer(404)
        since = float(parse_qs(url.query).get("version", ["0"])[0])
        newer = [entry for entry in projects[parts[2]].get(parts[1], []) if entry["version"] > since]
        if not newer:
            return self.answer(204)
        groups = {"hy": [], "ru": [], "en": []}
        for entry in newer:
            groups[entry["lang"]].append(entry["item"])
        version = max(entry["version"] for entry in newer)
        body = {"okPayload": {"version": str(version), "map": groups}}
        self.answer(200, json.dumps(body, ensure_ascii=False).encode("utf-8"))

    def answer(self, code, body=b""):
        self.send_response(code)
        if body:
            self.send_header("Content-Type", "application/json; charset=utf-8")
            self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    DATA = sys.argv[2]
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
