#!/usr/bin/env bash
# Starts the program in its host: the stand-in shop, waiting-room, sign-in and push servers on 127.0.0.1 (with
# Debian's mosquitto as the push SDK's MQTT broker), then Robolectric with MainApplication and MainActivity
# (host/java/com/velravio/host/StartApp.kt), which prints the screen.
set -uo pipefail
cd "$(dirname "$0")/.."
python3 stubs/server/shop_server.py & shop=$!
python3 stubs/server/waiting_room_server.py & room=$!
python3 stubs/server/payco_server.py & payco=$!
command -v mosquitto_pub >/dev/null || { apt-get update -qq && apt-get install -y -qq mosquitto mosquitto-clients >/dev/null; }
mosquitto -p 1883 & broker=$!
python3 stubs/server/push_server.py --port 8820 --mqtt-port 1883 & push=$!
trap 'kill $shop $room $payco $broker $push 2>/dev/null' EXIT
sleep 1
mvn -B -Phost verify -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=8840 "$@"
