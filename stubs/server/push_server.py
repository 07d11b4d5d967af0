#!/usr/bin/env python3
"""Stand-in for the push SDK's message server (com.tms.sdk's API), for running the app here.

Not the vendor's code: a small HTTP server on 127.0.0.1 that answers the SDK's calls (deviceCert.m, login.m,
logout.m, newMsg.m, readMsg.m, clickMsg.m, collectLog.m, getSignKey.m) in the form the SDK's APIManager writes and
reads: a form field "d" holding JSON encrypted with AES-128 (ECB, PKCS5 padding, Base64), under the transport key for
deviceCert.m and, for the other calls, {"id": appUserId, "data": <the call's JSON under the device's encKey>} under
the transport key; each reply is encrypted with the key its request used. It keeps devices, customer ids, messages
and their read and click state, and the uploaded logs in state.json in the state folder.

    python3 stubs/server/push_server.py [--port 8820] [--state DIR] [--mqtt-port 1883] [--sender-id ID]

A message is sent with POST /send, a JSON body {"appUserId" or "custId", "title", "text", "link", "type": "T",
"silent": false}: it is stored for the push box (newMsg.m) and handed to each matching device's transports: published
with mosquitto_pub to the broker on --mqtt-port (topic: the app key the SDK subscribes to) and queued for FCM by the
device's push token. FCM itself is Google's: GET /fcm/<token> hands the queued messages (from --sender-id) to whoever
delivers them to the app (the host launcher, a test). --port 0 takes a free port; the first line printed names it.
"""
import argparse
import base64
import datetime
import json
import os
import secrets
import subprocess
import tempfile
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

TRANSPORT_KEY = 'PLACEHOLDER_KEY_'
LOCK = threading.Lock()


# ---- AES-128 ECB with PKCS5 padding (the SDK's SA2Enc / SA2Dec), by the openssl command ----
def _aes(data, key, *mode):
    hex_key = key.encode('utf-8')[:16].ljust(16, b'\0').hex()
    return subprocess.run(['openssl', 'enc', '-aes-128-ecb', '-K', hex_key, *mode], input=data,
                          capture_output=True, check=True).stdout


def encrypt(text, key):
    return base64.b64encode(_aes(text.encode('utf-8'), key)).decode()


def decrypt(text, key):
    return _aes(base64.b64decode(text), key, '-d').decode('utf-8')


def now(days=0):
    return (datetime.datetime.now() + datetime.timedelta(days=days)).strftime('%Y%m%d%H%M%S')


class Store:
    """What earlier calls left behind, written to state.json after every change."""

    def __init__(self, folder):
        os.makedirs(folder, exist_ok=True)
        self.path = os.path.join(folder, 'state.json')
        self.data = {'devices': {}, 'messages': [], 'fcm': {}, 'logs': []}
        if os.path.exists(self.path):
            with open(self.path, encoding='utf-8') as f:
                self.data.update(json.load(f))

    def save(self):
        with open(self.path + '.new', 'w', encoding='utf-8') as f:
            json.dump(self.data, f, ensure_ascii=False, indent=1)
        os.replace(self.path + '.new', self.path)


class ApiError(Exception):
    def __init__(self, code, msg):
        super().__init__(msg)
        self.code = code


class Handler(BaseHTTPRequestHandler):
    store = None
    mqtt_port = None
    sender_id = ''

    def do_GET(self):
        path = urlsplit(self.path).path
        if path.startswith('/fcm/'):
            with LOCK:
                queued = self.store.data['fcm'].pop(path[5:], [])
                self.store.save()
            return self.reply(json.dumps(queued, ensure_ascii=False), 'application/json')
        self.reply('no such call', status=404)

    def do_POST(self):
        path = urlsplit(self.path).path
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
        with LOCK:
            if path == '/send':
                return self.reply(json.dumps(self.send(json.loads(body or '{}')), ensure_ascii=False), 'application/json')
            api = path.rsplit('/', 1)[-1]
            if not api.endswith('.m') or not hasattr(self, 'api_' + api[:-2]):
                return self.reply('no such call', status=404)
            device, key = None, TRANSPORT_KEY
            try:
                outer = json.loads(decrypt(parse_qs(body).get('d', [''])[0], TRANSPORT_KEY))
                if api == 'deviceCert.m':
                    params = outer
                else:
                    device = self.store.data['devices'].get(outer.get('id', ''))
                    if device is None:
                        raise ApiError('105', 'unknown appUserId, deviceCert first')
                    key = device['encKey']
                    params = json.loads(decrypt(outer['data'], key))
                result = getattr(self, 'api_' + api[:-2])(params, device)
                result.update(code='000', msg='success')
                self.store.save()
            except ApiError as e:
                result = {'code': e.code, 'msg': str(e)}
            except (ValueError, KeyError, TypeError) as e:
                result = {'code': '104', 'msg': 'bad request: %s' % e}
        # A reply the device can't decrypt (no device yet) goes plain: the SDK then reads it as it is.
        text = json.dumps(result, ensure_ascii=False)
        self.reply(encrypt(text, key) if device is not None or api == 'deviceCert.m' else text)

    def reply(self, text, ctype='text/plain; charset=utf-8', status=200):
        body = text.encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    # ---- the SDK's calls ----
    def flags(self, device):
        return {k: device['flags'].get(k, 'Y') for k in ('msgFlag', 'notiFlag', 'mktFlag', 'nightFlag')}

    def api_deviceCert(self, p, _):
        devices = self.store.data['devices']
        device = next((d for d in devices.values() if d['appKey'] == p['appKey'] and p.get('uuid')
                       and d['uuid'] == p['uuid']), None)
        if device is None:
            app_user_id = 'U' + secrets.token_hex(6)
            device = devices[app_user_id] = {'appUserId': app_user_id, 'encKey': secrets.token_hex(8), 'flags': {}}
        device.update({k: p.get(k, '') for k in ('appKey', 'uuid', 'pushToken', 'custId', 'appVer', 'os', 'osVer',
                                                 'device', 'naCode', 'langCode')}, certDate=now())
        return dict(self.flags(device), appUserId=device['appUserId'], encKey=device['encKey'],
                    collectApiLogFlag='N', collectPrivateLogFlag='N',
                    privateFlag='Y' if self.mqtt_port else 'N', privateProtocol='T')

    def api_login(self, p, device):
        device.update(custId=p['custId'], loginDate=now())
        return self.flags(device)

    def api_logout(self, _, device):
        device.update(custId='', logoutDate=now())
        return self.flags(device)

    def visible(self, device):
        return [m for m in self.store.data['messages'] if not m['silent'] and (
            m['appUserId'] == device['appUserId'] or (m['custId'] and m['custId'] == device['custId']))]

    def api_newMsg(self, p, device):
        msgs = self.visible(device)
        top = max((m['userMsgId'] for m in msgs), default=-1)
        req = int(p.get('reqUserMsgId') or -1)
        if p.get('msgGrpCd', '-1') != '-1':
            msgs = [m for m in msgs if m['msgGrpCd'] == p['msgGrpCd']]
        if p.get('type') == 'N':
            msgs = [m for m in msgs if m['userMsgId'] > req]
        elif req >= 0:
            msgs = [m for m in msgs if m['userMsgId'] < req]
        msgs.sort(key=lambda m: -m['userMsgId'])
        page, row = int(p['pageInfo']['page']), int(p['pageInfo']['row'])
        keys = ('msgId', 'msgGrpCd', 'msgType', 'msgText', 'pushTitle', 'pushMsg', 'pushImg', 'appLink', 'readYn',
                'expireDate', 'regDate')
        return {'maxUserMsgId': str(top), 'msgs': [dict({k: m[k] for k in keys}, userMsgId=str(m['userMsgId']))
                                                   for m in msgs[(page - 1) * row:page * row]]}

    def mark(self, device, items, field):
        ids = {item['msgId'] for item in items}
        for m in self.visible(device):
            if m['msgId'] in ids:
                m[field] = 'Y'
                m[field + 'Date'] = now()
        return {}

    def api_readMsg(self, p, device):
        return self.mark(device, p['reads'], 'readYn')

    def api_clickMsg(self, p, device):
        return self.mark(device, p['clicks'], 'clickYn')

    def api_collectLog(self, p, device):
        self.store.data['logs'].append({'appUserId': device['appUserId'], 'date': now(), 'logs': p})
        return {}

    def api_getSignKey(self, _p, _device):
        # The broker here speaks plain TCP (privateProtocol T): there is no SSL certificate to hand out.
        return {'signKey': '', 'signPw': ''}

    # ---- sending ----
    def send(self, req):
        devices = [d for d in self.store.data['devices'].values()
                   if d['appUserId'] == req.get('appUserId') or (req.get('custId') and d['custId'] == req['custId'])]
        msgs = self.store.data['messages']
        msg = {'msgId': 'M%06d' % (len(msgs) + 1), 'userMsgId': len(msgs) + 1, 'msgGrpCd': '1',
               'msgType': req.get('type', 'T'), 'pushTitle': req.get('title', ''), 'pushMsg': req.get('text', ''),
               'msgText': req.get('text', ''), 'pushImg': req.get('img', ''), 'appLink': req.get('link', ''),
               'readYn': 'N', 'regDate': now(), 'expireDate': now(30), 'silent': bool(req.get('silent')),
               'appUserId': req.get('appUserId', ''), 'custId': req.get('custId', '')}
        msgs.append(msg)
        data = {'i': msg['msgId'], 't': msg['msgType'], 'notiTitle': msg['pushTitle'], 'notiMsg': msg['pushMsg'],
                'message': msg['msgText'], 'd': json.dumps({'l': msg['appLink']})}
        data.update({'sm': 'Y'} if msg['silent'] else {})
        data.update({'notiImg': msg['pushImg']} if msg['pushImg'] else {})
        sent = []
        for d in devices:
            if self.mqtt_port:
                done = subprocess.run(['mosquitto_pub', '-h', '127.0.0.1', '-p', str(self.mqtt_port), '-q', '1',
                                       '-t', d['appKey'], '-m', json.dumps(data, ensure_ascii=False)])
                if done.returncode == 0:
                    sent.append({'appUserId': d['appUserId'], 'via': 'mqtt'})
            if d['pushToken']:
                self.store.data['fcm'].setdefault(d['pushToken'], []).append(
                    {'from': self.sender_id, 'messageId': msg['msgId'], 'data': data})
                sent.append({'appUserId': d['appUserId'], 'via': 'fcm'})
        self.store.save()
        return {'msgId': msg['msgId'], 'sent': sent}


def main():
    p = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    p.add_argument('--port', type=int, default=8820)
    p.add_argument('--state', default=os.path.join(tempfile.gettempdir(), 'velravio-push-state'))
    p.add_argument('--mqtt-port', type=int, help='the mosquitto broker to publish on (none: no MQTT)')
    p.add_argument('--sender-id', default='YOUR_PROJECT_ID', help="the app's FCM sender id (Constants.PROJECT_ID)")
    args = p.parse_args()
    Handler.store, Handler.mqtt_port, Handler.sender_id = Store(args.state), args.mqtt_port, args.sender_id
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('push stand-in on http://127.0.0.1:%d/msg-api/ (state %s, mqtt %s)'
          % (server.server_port, args.state, args.mqtt_port or 'off'), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
