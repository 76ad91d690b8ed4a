"""Stand-in for the app's PHP server: Python's http.server and sqlite3, seeded from seed.sql.

Usage: python3 stubs/server.py [port]   (listens on 127.0.0.1, port 8000 by default)
Each endpoint takes the form fields the app posts. Lists answer a JSON array; updates answer
{"rec":"1"} when a row changed, else the text null.
"""
import json
import os
import sqlite3
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

REPORT = ("FROM report r JOIN site s ON s.w_id = r.site_id JOIN process p ON p.id = r.process_id "
          "JOIN vendor v ON v.v_id = r.vendor_id")
CONSUMED = ("SELECT c.id, s.site_name, c.inventory_name, c.qty, c.date FROM consumed c "
            "JOIN site s ON s.w_id = c.site_id WHERE c.user_id = ?")
REQUESTS = ("SELECT q.id, s.site_name, v.vendor_name AS vendor, q.inventory, q.quantity, q.unit, q.date, q.status "
            "FROM request q JOIN site s ON s.w_id = q.site_id JOIN vendor v ON v.v_id = q.vendor_id "
            "WHERE q.kind = '%s' AND q.user_id = ? ORDER BY q.id")

# path: (SQL, the form fields bound to its parameters, in order)
ENDPOINTS = {
    "login.php": ("SELECT user_id FROM users WHERE email = ? AND mobile = ?", ["email", "mobile"]),
    "fetch_manage_report.php": ("SELECT r.id, s.site_name, v.vendor_name AS vendor, p.process_type, r.length, "
                                "r.remarks, r.date, r.status " + REPORT + " WHERE r.user_id = ? ORDER BY r.id",
                                ["user_id"]),
    "update_status.php": ("UPDATE report SET status = ? WHERE id = ?", ["status", "id"]),
    "edit_report_data_fetch.php": ("SELECT s.site_name, p.process_type, v.vendor_name AS vendor, r.remarks, r.length, "
                                   "r.site_id, r.process_id, r.vendor_id " + REPORT + " WHERE r.id = ?", ["id"]),
    "fetch_site.php": ("SELECT w_id, site_name FROM site WHERE user_id = ? AND status = 'OPEN' ORDER BY w_id",
                       ["user_id"]),
    "fetch_process_type.php": ("SELECT id, process_type FROM process WHERE site_id = ? ORDER BY id", ["site_id"]),
    "fetch_process_vendor.php": ("SELECT v_id, vendor_name FROM vendor WHERE site_id = ? AND process_id = ? "
                                 "ORDER BY v_id", ["site_id", "process_id"]),
    "update_daily_report.php": ("UPDATE report SET site_id = ?, process_id = ?, vendor_id = ?, remarks = ?, length = ? "
                                "WHERE id = ? AND user_id = ?",
                                ["site_id", "process_id", "vendor_id", "remark", "length", "id", "user_id"]),
    "fetch_manage_inventory.php": (CONSUMED + " ORDER BY c.id", ["user_id"]),
    "fetch_manage_inventory_with_date.php": (CONSUMED + " AND c.date = ? ORDER BY c.id", ["user_id", "date"]),
    "update_inventory.php": ("UPDATE consumed SET qty = ? WHERE id = ?", ["quantity", "id"]),
    # the app sends the user's id under site_id here
    "fetch_close_site.php": ("SELECT w_id AS re_inven_id, site_name FROM site WHERE user_id = ? AND status = 'CLOSE' "
                             "ORDER BY w_id", ["site_id"]),
    "Return_inventory.php": ("SELECT inventory AS inventery_id, quantity AS quantuty, status FROM returned "
                             "WHERE site_id = ? AND vendor_id = ? ORDER BY id", ["site_id", "vendor_id"]),
    "fetch_vendor_request.php": (REQUESTS % "VENDOR", ["user_id"]),
    "update_vendor_status.php": ("UPDATE request SET status = ? WHERE id = ? AND kind = 'VENDOR'", ["status", "id"]),
    "fetch_warehouse_request.php": (REQUESTS % "WAREHOUSE", ["user_id"]),
    "update_warehouse_status.php": ("UPDATE request SET status = ? WHERE id = ? AND kind = 'WAREHOUSE'",
                                    ["status", "id"]),
    "fetch_close_history.php": ("SELECT s.site_name, h.date, h.remark FROM close_history h "
                                "JOIN site s ON s.w_id = h.site_id WHERE s.user_id = ? ORDER BY h.id", ["user_id"]),
}

db = sqlite3.connect(":memory:")
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.sql")) as seed:
    db.executescript(seed.read())


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        endpoint = ENDPOINTS.get(self.path.lstrip("/").split("?")[0])
        if endpoint is None:
            self.send_error(404)
            return
        length = int(self.headers.get("Content-Length") or 0)
        form = parse_qs(self.rfile.read(length).decode(), keep_blank_values=True)
        sql, fields = endpoint
        cursor = db.execute(sql, [form.get(f, [""])[0] for f in fields])
        if sql.startswith("UPDATE"):
            db.commit()
            body = '{"rec":"1"}' if cursor.rowcount > 0 else "null"
        else:
            names = [d[0] for d in cursor.description]
            body = json.dumps([{n: str(v) for n, v in zip(names, row)} for row in cursor.fetchall()])
        data = body.encode()
        self.send_response(200)
        self.send_header("Content-Type", "text/html; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8000
    print("serving on 127.0.0.1:%d" % port, flush=True)
    HTTPServer(("127.0.0.1", port), Handler).serve_forever()
