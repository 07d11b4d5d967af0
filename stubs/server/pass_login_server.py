#!/usr/bin/env python3
"""Stand-in for the PASS sign-in server that the PASS sign-in SDK (kr.co.veltavio.passloginthirdparty) asks.

Not the vendor's code: a plain OAuth 2.0 sign-in stand-in on 127.0.0.1 with one registered client and one
stand-in account, which signs in without the PASS app. It answers the calls of PassLoginThirdPartyActivity and
AdminConnectionManager:
  POST oauth2/login      the client's login transaction (loginTxId, telcoTxId), code 0000; an unknown client gets
                         code 4010 with error invalid_client
  GET  oauth2/authorize  the stand-in account signs in: a redirect to oauth2/sdk_callback with a one-time code and
                         the state (pass=N, passAppRunYn=N: no PASS app step); a bad request redirects there with
                         error and error_description
  GET  oauth2/sdk_callback, web/join_install   plain pages
  POST oauth2/token      code and state for an access token (access_token, token_type, expires_in); a wrong
                         client, secret, code or state gets error invalid_client or invalid_grant
No user-info calls (v1/user/*): their fields are AES-encrypted, which the standard library can't do.

    python3 stubs/server/pass_login_server.py [--port 8830] [--client-id ID] [--client-secret S] [--callback-url URL]

--port 0 takes a free port; the first line printed names the address. Point the SDK at it with its URL setting
(PassLoginThirdPartyPreference.setUrl("http://127.0.0.1:8830")).
"""
import argparse
import html
import json
import secrets
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlencode, urlsplit

LOCK = threading.Lock()
TOKEN_SECONDS = 3600


class Handler(BaseHTTPRequestHandler):
    client = {}         # client_id, client_secret, callback_url
    transactions = {}   # loginTxId -> client_id
    codes = {}          # code -> (client_id, state), used once
    tokens = {}         # access token -> expiry (epoch seconds)

    def do_GET(self):
        self.route('GET', parse_qs(urlsplit(self.path).query))

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        self.route('POST', parse_qs(self.rfile.read(length).decode('utf-8')))

    def route(self, method, params):
        arg = {name: values[0] for name, values in params.items()}
        path = urlsplit(self.path).path
        with LOCK:
            if method == 'POST' and path == '/oauth2/login':
                self.login(arg)
            elif method == 'GET' and path == '/oauth2/authorize':
                self.authorize(arg)
            elif method == 'POST' and path == '/oauth2/token':
                self.token(arg)
            elif method == 'GET' and path == '/oauth2/sdk_callback':
                self.page('PASS', 'Sign-in finished.')
            elif method == 'GET' and path == '/web/join_install':
                self.page('PASS', 'The PASS app is not installed (carrier %s).' % arg.get('carrier', ''))
            else:
                self.json(404, {'code': '4040', 'error': 'not_found', 'message': path})

    def login(self, arg):
        if arg.get('client_id') != self.client['client_id']:
            return self.json(401, {'code': '4010', 'error': 'invalid_client', 'message': 'unknown client_id'})
        if not self.headers.get('Authorization', '').startswith('Bearer ') or not arg.get('teleType'):
            return self.json(400, {'code': '4000', 'error': 'invalid_request', 'message': 'no authorization or teleType'})
        tx = secrets.token_hex(12)
        self.transactions[tx] = arg['client_id']
        self.json(200, {'code': '0000', 'message': 'success', 'loginTxId': tx,
                        'telcoTxId': '%s-%s' % (arg['teleType'], secrets.token_hex(6)),
                        'autoLoginYn': arg.get('autoLoginYn') or 'N', 'passAppRunYn': 'N'})

    def authorize(self, arg):
        state = arg.get('state', '')
        if self.transactions.get(arg.get('loginTxId')) != arg.get('client_id'):
            query = {'error': 'invalid_request', 'error_description': 'unknown loginTxId', 'state': state}
        elif arg.get('response_type') != 'code' or arg.get('redirect_uri') != self.client['callback_url']:
            query = {'error': 'invalid_request', 'error_description': 'bad response_type or redirect_uri', 'state': state}
        else:
            del self.transactions[arg['loginTxId']]
            code = secrets.token_urlsafe(16)
            self.codes[code] = (arg['client_id'], state)
            query = {'code': code, 'state': state, 'pass': 'N', 'passAppRunYn': 'N',
                     'packageName': self.client['callback_url']}
        self.send_response(302)
        self.send_header('Location', 'http://%s/oauth2/sdk_callback?%s' % (self.headers['Host'], urlencode(query)))
        self.send_header('Content-Length', '0')
        self.end_headers()

    def token(self, arg):
        if arg.get('client_id') != self.client['client_id'] or arg.get('client_secret') != self.client['client_secret']:
            return self.json(401, {'error': 'invalid_client', 'message': 'wrong client_id or client_secret'})
        if arg.get('grant_type') != 'authorization_code':
            return self.json(400, {'error': 'unsupported_grant_type', 'message': arg.get('grant_type', '')})
        if self.codes.pop(arg.get('code'), None) != (arg['client_id'], arg.get('state', '')):
            return self.json(400, {'error': 'invalid_grant', 'message': 'unknown or used code, or wrong state'})
        token = secrets.token_urlsafe(24)
        self.tokens[token] = time.time() + TOKEN_SECONDS
        self.json(200, {'access_token': token, 'token_type': 'bearer', 'expires_in': TOKEN_SECONDS})

    def json(self, status, body):
        self.send(status, 'application/json; charset=utf-8', json.dumps(body).encode('utf-8'))

    def page(self, title, text):
        body = '<!DOCTYPE html><html><head><title>%s</title></head><body><p>%s</p></body></html>' % (
            html.escape(title), html.escape(text))
        self.send(200, 'text/html; charset=utf-8', body.encode('utf-8'))

    def send(self, status, content_type, data):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--port', type=int, default=8830)
    parser.add_argument('--client-id', default='velravio-pass')
    parser.add_argument('--client-secret', default='velravio-pass-secret-key')
    parser.add_argument('--callback-url', default='com.velravio')
    args = parser.parse_args()
    Handler.client = {'client_id': args.client_id, 'client_secret': args.client_secret,
                      'callback_url': args.callback_url}
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('PASS sign-in stand-in on http://127.0.0.1:%d' % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
