#!/usr/bin/env bash
# Start command: builds, starts the stand-in API server (stubs/src/stubserver) on port 18080, then runs
# the app under Robolectric from LaunchActivity to the main screen and prints what the screen shows.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
java -cp "target/classes:$(cat target/cp.txt)" stubserver.ApiServer 18080 stubs/data &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 50); do curl -s -o /dev/null localhost:18080/stats && break; sleep 0.2; done
mvn -B -q surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
