#!/usr/bin/env python3
"""Stand-in for the reseller backend, which cannot be had here.

A small HTTP server on loopback that answers the app's requests (a JSON POST to /<action>)
from the data file beside it, in the reply shape the app reads: "0001" the result code, texts
in "0101" "0102" "0103" "0111" "1110" "1001" encoded as PayloadCodec decodes them (Base64),
lists in "0101" with their count in "1001". Changes, such as a lowered balance, live in
memory until the server stops.

    python3 stubs/server.py [--port 8080] [--data stubs/data.json]
"""
import argparse
import base64
import datetime
import json
import os
import secrets
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
ACCOUNT_KEYS = ["level", "saldo", "saldoewallet", "saldoewallet2", "saldoewallet3",
                "saldoewallet4", "saldoewallet5", "komisi", "poin", "nama", "flashnews"]
MONEY_KEYS = {"saldo", "saldoewallet", "saldoewallet2", "saldoewallet3", "saldoewallet4",
              "saldoewallet5", "komisi", "poin"}


def enc(text):
    return base64.b64encode(str(text).encode()).decode()


def dotted(number):
    return f"{int(number):,}".replace(",", ".")


def qris_tags(text):
    """The top-level tags of a QRIS text: two digits of id, two of length, then the value."""
    tags, i = {}, 0
    while i + 4 <= len(text):
        tag, size = text[i:i + 2], int(text[i + 2:i + 4])
        tags[tag] = text[i + 4:i + 4 + size]
        i += 4 + size
    return tags


class Backend:
    def __init__(self, data):
        self.data = data
        self.members = data["members"]
        self.tokens = {}
        self.paid = {}
        self.lock = threading.Lock()

    def account(self, member_id):
        member = self.members[member_id]
        reply = {key: dotted(member[key]) if key in MONEY_KEYS else member[key] for key in ACCOUNT_KEYS}
        reply["idmember"] = member_id
        return reply

    def member_of(self, request):
        return self.tokens.get(request.get("token") or "")

    def handle(self, action, request):
        with self.lock:
            if int(request.get("versi") or 0) < self.data["minversion"]:
                return {"0101": enc("Versi baru"), "0102": enc(self.data["updatemessage"]),
                        "0103": enc("Perbarui")}
            if action == "login":
                return self.login(request)
            member_id = self.member_of(request)
            if member_id is None:
                return {"0001": "04", "0101": enc("Sesi berakhir"),
                        "0102": enc("Silakan masuk kembali.")}
            handler = {"info": self.info, "content": self.content, "qris": self.qris,
                       "downline": self.downline, "inbox": self.inbox, "menu": self.menu,
                       "akun": self.akun}.get(action)
            if handler is None:
                return {"0001": "01", "0101": enc("Permintaan tidak dikenal")}
            return handler(member_id, request)

    def login(self, request):
        member_id = request.get("idmember", "")
        member = self.members.get(member_id)
        if member is None or member["password"] != request.get("password"):
            return {"0001": "01", "0101": enc("ID member atau password salah")}
        token = secrets.token_hex(16)
        self.tokens[token] = member_id
        return {"0001": "00", "token": token, **self.account(member_id)}

    def info(self, member_id, request):
        return {"0001": "00", **self.account(member_id)}

    def content(self, member_id, request):
        rows = self.data["banners"].get(request.get("jenis"), [])
        return {"0001": "00", "0101": rows, "1001": len(rows)}

    def qris(self, member_id, request):
        member = self.members[member_id]
        tags = qris_tags(request.get("qris") or "")
        amount = request.get("nominal") or tags.get("54", "0")
        amount = int(float(amount))
        uuid = request.get("uuid") or ""
        if uuid and uuid in self.paid:
            return {"0001": "03", "0101": enc("Pembayaran ini sudah diproses dengan kode "
                                              + self.paid[uuid]),
                    "1001": enc("Transaksi ganda"), **self.account(member_id)}
        if amount > member["saldo"]:
            return {"0001": "01", "0101": enc(f"Saldo tidak cukup: saldo Rp {dotted(member['saldo'])},"
                                              f" pembayaran Rp {dotted(amount)}"),
                    **self.account(member_id)}
        member["saldo"] -= amount
        code = "QR" + secrets.token_hex(4).upper()
        if uuid:
            self.paid[uuid] = code
        merchant = tags.get("59", "")
        detail = {"tanggal": datetime.datetime.now().strftime("%Y-%m-%d %H:%M:%S"),
                  "produk": merchant, "tujuan": tags.get("26", tags.get("51", "")),
                  "status": "Sukses", "harga": dotted(amount)}
        return {"0001": "00", "0101": enc(f"Pembayaran ke {merchant} Rp {dotted(amount)} berhasil"),
                "0111": enc(code), "1110": enc("ok" if member.get("cetakstruk", True) else "no"),
                "1001": enc("Transaksi sukses"), "0110": detail, **self.account(member_id)}

    def page(self, rows, request):
        offset = int(request.get("offset") or 0)
        return {"0001": "00", "0101": rows[offset:offset + self.data["pagesize"]], "1001": len(rows)}

    def downline(self, member_id, request):
        rows = []
        for child_id in sorted(self.members):
            child = self.members[child_id]
            if child["upline"] != member_id:
                continue
            rows.append({"iddata": child_id, "kodereseller": child_id, "nama": child["nama"],
                         "saldo": dotted(child["saldo"]), "upline": child["upline"],
                         "markup": dotted(child["markup"]),
                         "downline": str(sum(m["upline"] == child_id for m in self.members.values())),
                         "status": child["status"],
                         "keterangan": "Aktif" if child["status"] == "1" else "Nonaktif"})
        return self.page(rows, request)

    def inbox(self, member_id, request):
        return self.page(self.data["inbox"].get(member_id, []), request)

    def menu(self, member_id, request):
        rows = self.data["menus"].get(request.get("grupkategori"), [])
        return {"0001": "00", "0101": rows, "1001": len(rows)}

    def akun(self, member_id, request):
        member = self.members[member_id]
        active = member["status"] == "1"
        rows = [{"iddata": "idmember", "setkiri": "ID Member", "setkanan": member_id},
                {"iddata": "nama", "setkiri": "Nama", "setkanan": member["nama"]},
                {"iddata": "saldo", "setkiri": "Saldo", "setkanan": "Rp " + dotted(member["saldo"])},
                {"iddata": "komisi", "setkiri": "Komisi", "setkanan": "Rp " + dotted(member["komisi"])},
                {"iddata": "poin", "setkiri": "Poin", "setkanan": dotted(member["poin"])},
                {"iddata": "upline", "setkiri": "Upline", "setkanan": member["upline"] or "-"},
                {"iddata": "statusakun", "setkiri": "Status",
                 "setkanan": "Aktif" if active else "Nonaktif",
                 "colortext": "#19862e" if active else "#b53939"},
                {"iddata": "klaimreff", "setkiri": "Referral", "setkanan": ""}]
        return {"0001": "00", "0101": rows, "1001": len(rows)}


def make_handler(backend):
    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            size = int(self.headers.get("Content-Length") or 0)
            try:
                request = json.loads(self.rfile.read(size) or b"{}")
            except ValueError:
                self.send_error(400)
                return
            self.reply(200, "application/json", json.dumps(backend.handle(self.path.strip("/"), request)).encode())

        def do_GET(self):
            if not self.path.startswith("/img/"):
                self.send_error(404)
                return
            with open(os.path.join(HERE, "banner.png"), "rb") as image:
                self.reply(200, "image/png", image.read())

        def reply(self, status, kind, body):
            self.send_response(status)
            self.send_header("Content-Type", kind)
            self.send_header("Content-Length", str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        def log_message(self, *args):
            pass

    return Handler


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(HERE, "data.json"))
    args = parser.parse_args()
    with open(args.data, encoding="utf-8") as source:
        backend = Backend(json.load(source))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), make_handler(backend))
    print(f"listening on 127.0.0.1:{server.server_address[1]}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
