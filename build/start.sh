#!/usr/bin/env bash
# Starts the program in its host: the stand-in shop, waiting-room and sign-in servers on 127.0.0.1, then Robolectric
# with MainApplication and MainActivity (host/java/com/velravio/host/StartApp.kt), which prints the screen.
set -uo pipefail
cd "$(dirname "$0")/.."
python3 stubs/server/shop_server.py & shop=$!
python3 stubs/server/waiting_room_server.py & room=$!
python3 stubs/server/payco_server.py & payco=$!
trap 'kill $shop $room $payco 2>/dev/null' EXIT
sleep 1
mvn -B -Phost verify -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=8820 "$@"
