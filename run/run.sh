#!/usr/bin/env bash
# The start: builds the app, starts the stand-in server (stubs/server) on a free port of this
# machine, then runs the app under Robolectric (run/phone/Phone.java), which reads commands from
# standard input. Options: --android-id ID (the device; default a1d2e3f4a5b6c7d8),
# --server URL (use that server instead of starting the stand-in), --data DIR (the stand-in's
# data folder; default target/stub-server-data).
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
android_id=a1d2e3f4a5b6c7d8; server=""; ezgo=""; data="$root/target/stub-server-data"
while [ $# -gt 0 ]; do
  case "$1" in
    --android-id) android_id=$2; shift 2 ;;
    --server) server=$2; shift 2 ;;
    --data) data=$2; shift 2 ;;
    *) echo "unknown option $1" >&2; exit 2 ;;
  esac
done
(cd "$root" && mvn -B -q test-compile </dev/null >&2 \
  && mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/run.classpath -Dmdep.includeScope=test </dev/null >&2)
cp="$root/target/test-classes:$root/target/classes:$(cat "$root/target/run.classpath")"
if [ -z "$server" ]; then
  port=$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
  java -cp "$cp" server.StubServer "$port" "$data" </dev/null > "$root/target/stub-server.log" 2>&1 &
  pid=$!
  trap 'kill $pid 2>/dev/null' EXIT
  for _ in $(seq 50); do grep -q "stand-in server" "$root/target/stub-server.log" 2>/dev/null && break; sleep 0.1; done
  server="http://127.0.0.1:$port"
  ezgo=$(grep -o 'ws://127.0.0.1:[0-9]*' "$root/target/stub-server.log")
  echo "stand-in server $server (log target/stub-server.log)" >&2
fi
java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dtaldatra.server="$server" -Dtaldatra.ezgo="$ezgo" -Dphone.androidId="$android_id" \
  -cp "$cp" phone.Phone
