#!/usr/bin/env python3
# Stand-in for the vendor's banner server (bnr.vendor.example), which can't be had here. It listens
# on 127.0.0.1:80 and answers GET /and/banner/bnr.php?mp=…&lang=…&c=…&t=… with <mp>_<t>.png from
# its banner folder, sending X-SECOND and X-BMPON as the banner code reads them, or a 404 when the
# folder holds none. It logs each request on standard error.
# Usage: python3 stubs/banner_server.py [banner folder, default stubs/banners] [X-SECOND, default 30]
import os, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlsplit

FOLDER = sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "banners")
SECONDS = sys.argv[2] if len(sys.argv) > 2 else "30"

class Banner(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        query = parse_qs(url.query)
        path = os.path.join(FOLDER, "%s_%s.png" % (query.get("mp", [""])[0], query.get("t", [""])[0]))
        if url.path != "/and/banner/bnr.php" or not os.path.isfile(path):
            self.send_error(404)
            return
        with open(path, "rb") as f:
            body = f.read()
        self.send_response(200)
        self.send_header("X-SECOND", SECONDS)
        self.send_header("X-BMPON", "1")
        self.send_header("Content-Type", "image/png")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

server = HTTPServer(("127.0.0.1", 80), Banner)
print("banner server on 127.0.0.1:80, banners in %s, X-SECOND %s" % (FOLDER, SECONDS), file=sys.stderr, flush=True)
server.serve_forever()
