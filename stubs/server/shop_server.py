#!/usr/bin/env python3
"""Stand-in for the shop's servers (API host, image/appinfo host, tracking), for running the app here.

Not the shop's code: a small HTTP server on 127.0.0.1 that answers the calls of HnsApi, AppinfoApi, ImageApi and
TrackingApi from the files in data/ and from what earlier calls stored (registered devices, push consent,
biometric keys, sessions, uploaded files, referrers, tracking hits), kept in a JSON file in the state folder.

    python3 stubs/server/shop_server.py [--port 8800] [--data stubs/server/data] [--state DIR]

Point the app at it with the dev root URL setting (http://127.0.0.1:8800).
"""
import argparse
import base64
import datetime
import email.parser
import email.policy
import http.cookies
import json
import os
import re
import secrets
import subprocess
import tempfile
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()
MAX_UPLOAD = 5 * 1024 * 1024
MEMBER_ID_KEY = 'AES_KEY_PLACEHOLDER'  # the app's AesCipher key; it reads the first 16 bytes


def encrypt_member_id(mem_id):
    """The member id as the login check sends it: AES-128-CBC (zero IV, PKCS5), Base64, URL-encoded."""
    hex_key = MEMBER_ID_KEY.encode('utf-8')[:16].ljust(16, b'\0').hex()
    raw = subprocess.run(['openssl', 'enc', '-aes-128-cbc', '-K', hex_key, '-iv', '0' * 32],
                         input=mem_id.encode('utf-8'), capture_output=True, check=True).stdout
    return quote(base64.b64encode(raw).decode(), safe='')


class Store:
    """What earlier calls left behind, written to state.json after every change."""

    def __init__(self, folder):
        self.folder = folder
        os.makedirs(os.path.join(folder, 'uploads'), exist_ok=True)
        self.path = os.path.join(folder, 'state.json')
        self.data = {'devices': {}, 'consent': {}, 'bio': {}, 'sessions': {}, 'next_passwd': {},
                     'uploads': [], 'referrers': [], 'install_hashes': [], 'tracking': []}
        if os.path.exists(self.path):
            with open(self.path, encoding='utf-8') as f:
                self.data.update(json.load(f))

    def save(self):
        with open(self.path, 'w', encoding='utf-8') as f:
            json.dump(self.data, f, ensure_ascii=False, indent=1)


class Handler(BaseHTTPRequestHandler):
    data_dir = os.path.join(HERE, 'data')
    store = None

    # ---- plumbing ----
    def do_GET(self):
        self.route('GET')

    def do_POST(self):
        self.route('POST')

    def route(self, method):
        parts = urlsplit(self.path)
        self.query = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        self.form, self.files = {}, {}
        body = self.read_body()
        ctype = self.headers.get('Content-Type', '')
        if ctype.startswith('application/x-www-form-urlencoded'):
            self.form = {k: v[0] for k, v in parse_qs(body.decode('utf-8'), keep_blank_values=True).items()}
        elif ctype.startswith('multipart/form-data'):
            self.read_multipart(ctype, body)
        self.new_cookies = []
        for pattern, verb, name in ROUTES:
            m = re.fullmatch(pattern, parts.path)
            if m and verb == method:
                with LOCK:
                    return getattr(self, name)(*m.groups())
        self.reply(404, {'resultCode': 404, 'resultMsg': 'no such call: %s %s' % (method, parts.path)})

    def read_body(self):
        if 'chunked' not in self.headers.get('Transfer-Encoding', '').lower():
            length = int(self.headers.get('Content-Length') or 0)
            return self.rfile.read(length) if length else b''
        body = b''
        while True:  # chunks: a hex size line, the data, CRLF; size 0 ends them, then trailers to a blank line
            size = int(self.rfile.readline().split(b';')[0], 16)
            if size == 0:
                break
            body += self.rfile.read(size)
            self.rfile.readline()
        while self.rfile.readline().strip():
            pass
        return body

    def read_multipart(self, ctype, body):
        msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body)
        for part in msg.iter_parts():
            name = part.get_param('name', header='content-disposition')
            if part.get_filename():
                self.files[name] = (part.get_filename(), part.get_payload(decode=True))
            else:
                self.form[name] = part.get_content()

    def reply(self, code, obj, ctype='application/json; charset=utf-8'):
        body = obj if isinstance(obj, bytes) else (
            obj if isinstance(obj, str) else json.dumps(obj, ensure_ascii=False)).encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        for name, value in self.new_cookies:
            self.send_header('Set-Cookie', '%s=%s; Path=/' % (name, value) if value else '%s=; Path=/; Max-Age=0' % name)
        self.end_headers()
        self.wfile.write(body)

    def data_file(self, *names):
        path = os.path.join(self.data_dir, *names)
        if not os.path.isfile(path):
            return None
        with open(path, 'rb') as f:
            return f.read()

    def data_json(self, name):
        raw = self.data_file(name)
        return json.loads(raw) if raw is not None else None

    def from_data(self, name):
        obj = self.data_json(name)
        self.reply(200, obj) if obj is not None else self.reply(404, {'resultCode': 404, 'resultMsg': name + ' missing'})

    def member(self, cust_no):
        return next((m for m in self.data_json('members.json') or [] if m['cust_no'] == cust_no), None)

    def session_member(self):
        cookie = http.cookies.SimpleCookie(self.headers.get('Cookie', ''))
        sid = cookie['SESSION'].value if 'SESSION' in cookie else None
        cust_no = self.store.data['sessions'].get(sid) if sid else None
        return self.member(cust_no) if cust_no else None

    def start_session(self, cust_no):
        sid = secrets.token_hex(16)
        self.store.data['sessions'][sid] = cust_no
        m = self.member(cust_no)
        # The cookies a login sets: the session, and the signed-in customer's name and id that the app reads.
        self.new_cookies = [('SESSION', sid), ('lgdCstNm', quote(m['name'])), ('UID', m['mem_id'])]
        return sid

    @staticmethod
    def today():
        return datetime.date.today()

    # ---- image / appinfo host ----
    def app_info(self, name):
        raw = self.data_file('appinfo', name)
        self.reply(200, raw) if raw is not None else self.reply(404, {'resultMsg': name + ' missing'})

    def splash_image(self, name):
        raw = self.data_file('app_splash', name)
        self.reply(200, raw, 'image/png') if raw is not None else self.reply(404, b'', 'image/png')

    def splash_path(self, os_type, image_type):
        entry = (self.data_json('splash.json') or {}).get(image_type)
        raw = entry and self.data_file('app_splash', entry['img'])
        if raw is None:
            return self.reply(404, {'resultMsg': 'no splash image of type ' + image_type})
        self.reply(200, {'path': '/images/app_splash/', 'img': entry['img'], 'size': len(raw),
                         'gnbLogoImg': entry.get('gnbLogoImg', '')})

    # ---- devices and push consent ----
    def register_device(self):
        token = self.form.get('device_token', '')
        if not token:
            return self.reply(200, {'status': 400, 'resultCode': 1, 'resultMsg': 'device_token missing',
                                    'eventPushYnDateMsg': '', 'EVENT_PUSH_YN': 0})
        known = token in self.store.data['devices']
        self.store.data['devices'][token] = dict(self.form, registered=str(self.today()))
        self.store.save()
        consent = self.store.data['consent'].get(token, {})
        event = consent.get('event_push_yn') == '1'
        msg = '%s 광고성 정보 수신에 동의하셨습니다.' % consent['date'] if event else ''
        self.reply(200, {'status': 200, 'resultCode': 0, 'resultMsg': 'updated' if known else 'registered',
                         'eventPushYnDateMsg': msg, 'EVENT_PUSH_YN': 1 if event else 0})

    def set_push(self):
        token = self.form.get('device_token', '')
        if token not in self.store.data['devices']:
            return self.reply(200, {'resultCode': 1, 'resultMsg': 'unknown device'})
        self.store.data['consent'][token] = dict(self.form, date=self.today().strftime('%Y.%m.%d'))
        self.store.save()
        self.reply(200, {'resultCode': 0, 'resultMsg': 'saved'})

    def select_device(self):
        consent = self.store.data['consent'].get(self.query.get('device_token', ''), {})
        self.reply(200, {'EVENT_PUSH_YN': consent.get('event_push_yn', '0'),
                         'ORDER_PUSH_YN': consent.get('order_push_yn', '0'),
                         'LATE_PUSH_YN': consent.get('late_push_yn', '0'),
                         'NOT_PUSH_START_TIME': consent.get('not_push_start_time', ''),
                         'NOT_PUSH_END_TIME': consent.get('not_push_end_time', '')})

    # ---- login, biometric keys, logout ----
    def login_check(self):
        m = self.session_member()
        if m is None:
            return self.reply(200, {'resultCode': 1, 'resultMsg': 'not logged in', 'userAge': 0, 'wtGoal': ''})
        self.reply(200, {'resultCode': 0, 'resultMsg': 'logged in', 'mem_id': encrypt_member_id(m['mem_id']),
                         'cust_no': m['cust_no'],
                         'birthday': m.get('birthday'), 'sex': m.get('sex'), 'newYn': 'N',
                         'userAge': m.get('userAge', 0), 'wtGoal': '', 'membNo': m.get('membNo')})

    def bio_on(self):
        cust_no = self.query.get('custNo', '')
        if self.member(cust_no) is None:
            return self.reply(200, {'result': 2, 'msg': 'unknown member', 'auth_key': ''})
        key = secrets.token_hex(16)
        self.store.data['bio'][cust_no] = key
        self.store.save()
        self.reply(200, {'result': 0, 'msg': 'biometric login on', 'auth_key': key})

    def bio_off(self):
        had = self.store.data['bio'].pop(self.query.get('custNo', ''), None)
        self.store.save()
        self.reply(200, {'result': 0 if had else 1})

    def bio_login(self):
        cust_no, key = self.query.get('custNo', ''), self.query.get('authKey', '')
        stored = self.store.data['bio'].get(cust_no)
        if stored is None:
            return self.reply(200, {'result': 3, 'authKey': '', 'sessionKey': ''})
        if stored != key:
            return self.reply(200, {'result': 1, 'authKey': '', 'sessionKey': ''})
        self.store.data['bio'][cust_no] = new_key = secrets.token_hex(16)
        sid = self.start_session(cust_no)
        self.store.save()
        self.reply(200, {'result': 0, 'authKey': new_key, 'sessionKey': sid})

    def app_login(self):
        cust_no, key = self.query.get('custNo', ''), self.query.get('authKey', '')
        if self.member(cust_no) is None or not key:
            return self.reply(200, {'result': 1})
        if self.query.get('loginYn') == 'Y':
            self.start_session(cust_no)
            self.store.save()
        self.reply(200, {'result': 0})

    def logout(self):
        cookie = http.cookies.SimpleCookie(self.headers.get('Cookie', ''))
        ended = 'SESSION' in cookie and self.store.data['sessions'].pop(cookie['SESSION'].value, None)
        self.store.save()
        self.new_cookies = [('SESSION', ''), ('lgdCstNm', ''), ('UID', '')]
        self.reply(200, {'resultCode': 0 if ended else 1, 'resultMsg': 'logged out' if ended else 'no session'})

    # ---- password-change notice ----
    def check_passwd(self):
        m = self.session_member()
        if m is None:
            return self.reply(200, {'resultCode': '1'})
        changed = datetime.date.fromisoformat(m.get('passwdChangedAt', str(self.today())))
        later = self.store.data['next_passwd'].get(m['cust_no'])
        due = (self.today() - changed).days >= 90 and not (later and later > str(self.today()))
        self.reply(200, {'resultCode': '0' if due else '1'})

    def save_next_passwd(self):
        cust_no = self.query.get('custNo', '')
        if self.member(cust_no) is None:
            return self.reply(200, {'resultCode': '1'})
        self.store.data['next_passwd'][cust_no] = str(self.today() + datetime.timedelta(days=90))
        self.store.save()
        self.reply(200, {'resultCode': '0'})

    # ---- page data from the data folder ----
    def version(self):
        self.from_data('version.json')

    def main_layer_popup(self):
        self.from_data('main_layer_popup.json')

    def preload(self):
        self.from_data('preload.json')

    def broadcast_info(self):
        # The schedule moves to the time of the request: its middle row starts this hour, rows before it are past.
        obj = self.data_json('broadcast_info.json')
        rows = obj['onairGoodsList']
        shift = int(time.time()) // 3600 * 3600000 - rows[len(rows) // 2]['bdBtime']
        for row in rows:
            row['bdBtime'] += shift
            row['bdEtime'] += shift
        self.reply(200, obj)

    def onair(self):
        self.from_data('onair.json')

    def search_ad(self):
        self.from_data('search_ad.json')

    def keyboard_ad(self):
        self.from_data('keyboard_ad.json')

    def push_msg_new(self):
        m = self.session_member()
        msgs = self.data_json('push_messages.json') or []
        mine = [x for x in msgs if m is not None and x.get('cust_no') in (None, m['cust_no'])]
        self.reply(200, {'newYn': 'Y' if mine else 'N'})

    # ---- uploads, install, tracking ----
    def upload(self, *path):
        if self.session_member() is None:
            return self.reply(200, {'resultCode': 1, 'fileName': ''})
        if not self.files:
            return self.reply(400, {'resultCode': 2, 'fileName': ''})
        name, content = next(iter(self.files.values()))
        if len(content) > MAX_UPLOAD:
            return self.reply(200, {'resultCode': 3, 'fileName': ''})
        stored = '%s_%s' % (secrets.token_hex(4), os.path.basename(name or 'upload'))
        with open(os.path.join(self.store.folder, 'uploads', stored), 'wb') as f:
            f.write(content)
        self.store.data['uploads'].append({'board': '/'.join(path), 'file': stored, 'size': len(content)})
        self.store.save()
        self.reply(200, {'resultCode': 0, 'fileName': stored})

    def referrer(self):
        self.store.data['referrers'].append(self.query.get('ref', ''))
        self.store.save()
        self.reply(200, {'resultCode': 0, 'count': len(self.store.data['referrers'])})

    def install_confirm(self):
        h = self.query.get('hashString', '')
        seen = h in self.store.data['install_hashes']
        if h and not seen:
            self.store.data['install_hashes'].append(h)
            self.store.save()
        self.reply(200, {'resultCode': 0 if h and not seen else 1})

    def tracking(self, _page):
        self.store.data['tracking'].append(dict(self.query, path=urlsplit(self.path).path))
        self.store.save()
        self.reply(200, 'OK', 'text/plain; charset=utf-8')


ROUTES = [
    (r'/images/mobile2014/common/([^/]+)', 'GET', 'app_info'),
    (r'/images/app_splash/([^/]+)', 'GET', 'splash_image'),
    (r'/api/app/splash/([^/]+)/([^/]+)', 'GET', 'splash_path'),
    (r'/api/appversion/android', 'POST', 'version'),
    (r'/api/regdevice', 'POST', 'register_device'),
    (r'/api/setpush', 'POST', 'set_push'),
    (r'/api/select/device', 'GET', 'select_device'),
    (r'/api/logincheck', 'POST', 'login_check'),
    (r'/api/facetouchid/set', 'POST', 'bio_on'),
    (r'/api/facetouchid/unset', 'POST', 'bio_off'),
    (r'/api/facetouchid/login', 'POST', 'bio_login'),
    (r'/api/applogin/check', 'POST', 'app_login'),
    (r'/api/logout', 'POST', 'logout'),
    (r'/api/autologin/checkPasswdChg', 'GET', 'check_passwd'),
    (r'/api/autologin/saveNextPasswdChg', 'POST', 'save_next_passwd'),
    (r'/api/mainLayerPopup/v4', 'POST', 'main_layer_popup'),
    (r'/api/preload', 'GET', 'preload'),
    (r'/api/broadcastInfo', 'GET', 'broadcast_info'),
    (r'/api/select/onair', 'POST', 'onair'),
    (r'/api/app/marketing/message', 'GET', 'search_ad'),
    (r'/api/keyboardAd', 'GET', 'keyboard_ad'),
    (r'/api/pushmsgnew', 'POST', 'push_msg_new'),
    (r'/api/appinstall/referrer', 'GET', 'referrer'),
    (r'/api/appinstall/confirm', 'POST', 'install_confirm'),
    (r'/(log\.html|sample/tracking)', 'GET', 'tracking'),
    (r'/([^/]+)/([^/]+)/([^/]+)', 'POST', 'upload'),
]


def main():
    p = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    p.add_argument('--port', type=int, default=8800)
    p.add_argument('--data', default=os.path.join(HERE, 'data'))
    p.add_argument('--state', default=os.path.join(tempfile.gettempdir(), 'velravio-shop-state'))
    args = p.parse_args()
    Handler.data_dir, Handler.store = args.data, Store(args.state)
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('shop stand-in on http://127.0.0.1:%d (data %s, state %s)' % (server.server_port, args.data, args.state),
          flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
