#!/usr/bin/env python3
"""Stand-in for the waiting-room (traffic queue) server that the Quavifen SDK asks, for running the app here.

Not the vendor's code: a small HTTP server on 127.0.0.1 speaking the protocol of com.quavifen.api.Quavifen.
Each call carries opcode (start, check, end), aid (the action) and key (empty on start). Visitors of an action
queue in arrival order; a token bucket lets --tps of them in per second (the first ones at once). Replies are
JSON: code 200 (enter), 201 (wait: nwait ahead, nnext behind, wait_time seconds, percent, ttl to ask again),
301 (action blocked with --blocked), 500 (unknown key or opcode).

    python3 stubs/server/waiting_room_server.py [--port 8810] [--tps 2] [--blocked aid,...]
"""
import argparse
import json
import secrets
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

LOCK = threading.Lock()


class Queue:
    def __init__(self, tps):
        self.tps = tps
        self.tokens = float(tps)
        self.last = time.monotonic()
        self.waiting = []      # keys in arrival order
        self.first_place = {}  # key -> place when it arrived, for the progress
        self.admitted = set()

    def advance(self):
        now = time.monotonic()
        self.tokens = min(self.tps, self.tokens + (now - self.last) * self.tps)
        self.last = now
        while self.waiting and self.tokens >= 1:
            self.tokens -= 1
            self.admitted.add(self.waiting.pop(0))

    def reply(self, key):
        self.advance()
        if key in self.admitted:
            return {'code': 200, 'key': key, 'tps': self.tps}
        if key not in self.waiting:
            return {'code': 500, 'key': key}
        place = self.waiting.index(key)
        first = max(self.first_place[key], 1)
        return {'code': 201, 'key': key, 'ttl': 1, 'tps': self.tps, 'nwait': place,
                'nnext': len(self.waiting) - place - 1, 'wait_time': place / self.tps,
                'percent': round(100.0 * (first - place) / first, 1), 'notice': 0, 'update': 0}


class Handler(BaseHTTPRequestHandler):
    queues = {}
    tps = 2
    blocked = set()

    def do_GET(self):
        self.answer(parse_qs(urlsplit(self.path).query))

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        params = parse_qs(urlsplit(self.path).query)
        params.update(parse_qs(self.rfile.read(length).decode('utf-8')))
        self.answer(params)

    def answer(self, params):
        opcode, aid, key = (params.get(name, [''])[0] for name in ('opcode', 'aid', 'key'))
        with LOCK:
            queue = self.queues.setdefault(aid, Queue(self.tps))
            if aid in self.blocked:
                body = {'code': 301, 'key': key}
            elif opcode == 'start':
                key = secrets.token_hex(8)
                queue.waiting.append(key)
                queue.first_place[key] = len(queue.waiting) - 1
                body = queue.reply(key)
            elif opcode == 'check':
                body = queue.reply(key)
            elif opcode == 'end':
                queue.admitted.discard(key)
                if key in queue.waiting:
                    queue.waiting.remove(key)
                body = {'code': 200, 'key': key}
            else:
                body = {'code': 500, 'key': key}
        data = json.dumps(body).encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument('--port', type=int, default=8810)
    parser.add_argument('--tps', type=int, default=2, help='visitors let in per second')
    parser.add_argument('--blocked', default='', help='comma-separated action ids that answer "blocked"')
    args = parser.parse_args()
    Handler.tps = max(1, args.tps)
    Handler.blocked = {a for a in args.blocked.split(',') if a}
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('waiting-room stand-in on http://127.0.0.1:%d (tps %d)' % (args.port, Handler.tps), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
