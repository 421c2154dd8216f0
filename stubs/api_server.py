"""Stand-in for the app's backend API, which can't be had here.

Serves the app's endpoints (app details, languages, frame categories and
frames, sticker categories and stickers) computed from a data folder that
holds catalogue.json plus the image files it names by relative path.

Usage: python3 stubs/api_server.py DATA_DIR [PORT]

Listens on 127.0.0.1 only (PORT 0, the default, picks any free port) and
prints one line, http://127.0.0.1:<port>/, once it is listening.
Any path ending in "api.php" is the API, whatever comes before it, so both
http://HOST/api.php and http://HOST/stickers/api.php work.
Images are served from GET /files/<relative path>.
"""
import json
import mimetypes
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlsplit

APP_KEYS = ["app_name", "developer_name", "developer_email", "publisher_id", "admob_app_id",
            "banner_ad", "banner_ad_id", "interstitial_ad", "interstitial_ad_id",
            "rewarded_ad", "rewarded_ad_id"]
DATA_DIR = "."


def load_catalogue():
    with open(os.path.join(DATA_DIR, "catalogue.json"), encoding="utf-8") as f:
        return json.load(f)


def find(items, wanted_id):
    return next((c for c in items if str(c["id"]) == wanted_id), None)


class Handler(BaseHTTPRequestHandler):
    def url(self, rel):
        host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1]
        return "http://%s/files/%s" % (host, quote(rel))

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj, code=200):
        self.send(code, json.dumps(obj, ensure_ascii=False).encode("utf-8"),
                  "application/json; charset=utf-8")

    def do_GET(self):
        parts = urlsplit(self.path)
        path = unquote(parts.path)
        if path.startswith("/files/"):
            return self.send_file(path[len("/files/"):])
        if not path.endswith("api.php"):
            return self.send_json({"error": "not found"}, 404)
        query = parse_qs(parts.query, keep_blank_values=True)
        answer = self.api(load_catalogue(), query)
        if answer is None:
            return self.send_json({"error": "unknown request"}, 404)
        self.send_json(answer)

    def api(self, cat, q):
        one = lambda key: q[key][0].strip()
        if not q:
            return {"WISHES_APP": [{k: str(cat["app"].get(k, "")) for k in APP_KEYS}]}
        if "language_list" in q:
            return {"WISHES_APP": [{"langid": str(l["id"]), "language_name": l["name"],
                                    "language_image": self.url(l["image"])}
                                   for l in cat["languages"]]}
        if "cat_list_sticker" in q:
            return {"FRAME_APP": [self.category(c, "stickers") for c in cat["sticker_categories"]]}
        if "cat_id_sticker" in q:
            c = find(cat["sticker_categories"], one("cat_id_sticker"))
            return {"FRAME_APP": [] if c is None else [
                {"sticker_id": str(s["id"]), "category_id": str(c["id"]),
                 "category_name": c["name"], "sticker_image": self.url(s["image"]),
                 "sticker_image_thumb": self.url(s["thumb"])} for s in c["stickers"]]}
        if "cat_list" in q:
            wanted = {i.strip() for v in q.get("langid", []) for i in v.split(",") if i.strip()}
            names = {str(l["id"]): l["name"] for l in cat["languages"]}
            result = []
            for c in cat["frame_categories"]:
                langs = [str(i) for i in c.get("languages", [])]
                if wanted and not wanted & set(langs):
                    continue
                item = self.category(c, "frames")
                item["languages"] = [{"langid": i, "language_name": names.get(i, "")} for i in langs]
                result.append(item)
            return {"WISHES_APP": result}
        if "cat_id_images" in q:
            c = find(cat["frame_categories"], one("cat_id_images"))
            return {"WISHES_APP": [] if c is None else [
                {"image_id": str(f["id"]), "category_id": str(c["id"]), "category_name": c["name"],
                 "image": self.url(f["image"]), "thumb": self.url(f["thumb"])}
                for f in c["frames"]]}
        return None

    def category(self, c, items_key):
        return {"category_id": str(c["id"]), "category_name": c["name"],
                "category_image": self.url(c["image"]),
                "category_image_thumb": self.url(c["thumb"]),
                "category_total_items": len(c.get(items_key, []))}

    def send_file(self, rel):
        root = os.path.realpath(DATA_DIR)
        full = os.path.realpath(os.path.join(root, rel))
        if os.path.commonpath([root, full]) != root or not os.path.isfile(full):
            return self.send_json({"error": "not found"}, 404)
        with open(full, "rb") as f:
            self.send(200, f.read(), mimetypes.guess_type(full)[0] or "application/octet-stream")

    def log_message(self, fmt, *args):
        sys.stderr.write("%s\n" % (fmt % args))


def main():
    global DATA_DIR
    if len(sys.argv) not in (2, 3):
        sys.exit("usage: python3 stubs/api_server.py DATA_DIR [PORT]")
    DATA_DIR = sys.argv[1]
    load_catalogue()  # fail early on a missing or broken catalogue
    port = int(sys.argv[2]) if len(sys.argv) == 3 else 0
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
