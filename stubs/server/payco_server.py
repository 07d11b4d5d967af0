#!/usr/bin/env python3
"""Stand-in for the Payco sign-in service (auth page, OAuth token and logout, member API), for running the app here.

Not the service's code: a small server that signs in one stand-in account for the Payco sign-in SDK
(com.pridalio.android.paycologin), in the forms that SDK reads:
- GET  /oauth2.0/authorize   the auth page: the user (the account --account names) signs in at once, and the page
                             sends the browser back to the app's redirect_uri with a new code and the given state;
- POST /oauth2.0/token       that code (for the client it was given to) becomes an access token, echoing state;
- POST /payco/friends/find_member_v2.json   the member of a live access token (headers client_id, access_token);
- POST /oauth2.0/logout      ends the access token;
- GET  /payco/member/exid    takes the device id the SDK reports after a login.
The member's id is made from the client id and the account, its name is the account. Codes and tokens live in
memory. The SDK calls https://payco.invalid (its stand-in hosts, a name that resolves nowhere, port 443), so the
server is the host's https proxy: it takes the CONNECT and answers inside the tunnel over TLS, with a self-signed
certificate for that name that it makes with openssl into the state folder (cert.pem), which the host trusts.

    python3 stubs/server/payco_server.py [--port 8840] [--account standin] [--state DIR]

Point the host at it with the settings https.proxyHost=127.0.0.1 https.proxyPort=8840 (system properties).
"""
import argparse
import hashlib
import json
import os
import secrets
import ssl
import subprocess
import tempfile
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlencode, urlsplit

LOCK = threading.Lock()
NAME = 'payco.invalid'
TLS = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)


class Handler(BaseHTTPRequestHandler):
    account = 'standin'
    codes = {}    # authorization code -> client id
    tokens = {}   # access token -> client id

    def do_GET(self):
        self.route('GET')

    def do_POST(self):
        self.route('POST')

    def do_CONNECT(self):
        if self.path != NAME + ':443':
            return self.send_error(502, 'no tunnel to ' + self.path)
        self.send_response(200, 'Connection established')
        self.end_headers()
        self.close_connection = True
        Handler(TLS.wrap_socket(self.connection, server_side=True), self.client_address, self.server)

    def route(self, method):
        parts = urlsplit(self.path)
        self.query = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        self.rfile.read(int(self.headers.get('Content-Length') or 0))
        name = ROUTES.get((method, parts.path))
        if name is None:
            return self.reply(404, {'error_code': 404, 'message': 'no such call: %s %s' % (method, parts.path)})
        with LOCK:
            getattr(self, name)()

    def reply(self, code, obj, location=None):
        body = json.dumps(obj, ensure_ascii=False).encode('utf-8')
        self.send_response(code)
        if location:
            self.send_header('Location', location)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def gateway(self, data=None, code=0, message='SUCCESS'):
        header = {'isSuccessful': code == 0, 'resultCode': code, 'resultMessage': message}
        self.reply(200, {'header': header, 'data': data or {}})

    # ---- calls ----
    def authorize(self):
        redirect, client = self.query.get('redirect_uri'), self.query.get('client_id')
        if not redirect or not client:
            return self.reply(400, {'error': 'invalid_request'})
        code = secrets.token_urlsafe(12)
        self.codes[code] = client
        back = urlencode({'code': code, 'state': self.query.get('state', '')})
        self.reply(302, {}, redirect + ('&' if '?' in redirect else '?') + back)

    def token(self):
        client = self.query.get('client_id')
        if self.query.get('grant_type') != 'authorization_code' or not client \
                or self.codes.pop(self.query.get('code'), None) != client:
            return self.reply(400, {'error': 'invalid_grant'})
        token = secrets.token_urlsafe(24)
        self.tokens[token] = client
        self.reply(200, {'access_token': token, 'refresh_token': secrets.token_urlsafe(24), 'token_type': 'bearer',
                         'expires_in': 3600, 'state': self.query.get('state', ''), 'displayId': self.account})

    def member(self):
        client = self.tokens.get(self.headers.get('access_token'))
        if client is None or client != self.headers.get('client_id'):
            return self.gateway(code=401, message='invalid access_token')
        id_no = hashlib.sha256((client + '/' + self.account).encode()).hexdigest()[:16]
        self.gateway({'member': {'idNo': id_no, 'name': self.account}})

    def logout(self):
        token = self.query.get('access_token')
        ended = token in self.tokens and self.tokens[token] == self.query.get('client_id')
        if ended:
            del self.tokens[token]
        self.reply(200, {'returnData': {'loginStatus': '0' if ended else '1'}})

    def exid(self):
        known = self.headers.get('access_token') in self.tokens and self.query.get('aid')
        self.gateway() if known else self.gateway(code=401, message='invalid access_token')


ROUTES = {
    ('GET', '/oauth2.0/authorize'): 'authorize',
    ('POST', '/oauth2.0/token'): 'token',
    ('POST', '/oauth2.0/logout'): 'logout',
    ('POST', '/payco/friends/find_member_v2.json'): 'member',
    ('GET', '/payco/member/exid'): 'exid',
}


def certificate(folder):
    """A new self-signed certificate and key for NAME, made with openssl."""
    os.makedirs(folder, exist_ok=True)
    cert, key = os.path.join(folder, 'cert.pem'), os.path.join(folder, 'key.pem')
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'ec', '-pkeyopt', 'ec_paramgen_curve:prime256v1',
                    '-nodes', '-days', '30', '-subj', '/CN=' + NAME, '-addext', 'subjectAltName=DNS:' + NAME,
                    '-keyout', key, '-out', cert], check=True, capture_output=True)
    return cert, key


def main():
    p = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    p.add_argument('--port', type=int, default=8840)
    p.add_argument('--account', default='standin', help='name of the stand-in account that signs in')
    p.add_argument('--state', default=os.path.join(tempfile.gettempdir(), 'velravio-payco-state'))
    args = p.parse_args()
    Handler.account = args.account
    TLS.load_cert_chain(*certificate(args.state))
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('payco sign-in stand-in: https proxy on 127.0.0.1:%d for https://%s (account %s, certificate %s)'
          % (server.server_port, NAME, args.account, os.path.join(args.state, 'cert.pem')), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
