#!/bin/bash
# Starts the app as a phone would, with Robolectric as its host: builds if needed, starts the portal
# stand-in on a loopback port, runs the launcher activity with the JVM's HTTP proxy pointed at the
# stand-in, prints each screen reached with its texts and writes its picture to target/screens/.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -ntp -q test-compile
GSON=$(find ~/.m2/repository/com/google/code/gson/gson/2.10.1 -name 'gson-2.10.1.jar')
PORTAL_OUT=$(mktemp)
java -cp target/classes:"$GSON" portal.PortalServer 0 >"$PORTAL_OUT" &
PORTAL=$!
trap 'kill $PORTAL 2>/dev/null; rm -f "$PORTAL_OUT"' EXIT
for _ in $(seq 50); do [ -s "$PORTAL_OUT" ] && break; sleep 0.1; done
PORT=$(head -1 "$PORTAL_OUT")
echo "portal stand-in on 127.0.0.1:$PORT"
rm -rf target/screens
mvn -B -ntp -o -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" 2>&1 | grep -v '^\[Robolectric\] WARN\|^Invalid ID'
