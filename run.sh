#!/usr/bin/env bash
# Runs the app the way it runs here: starts the TMS server replacement (stubs/server), launches
# FirstActivity under Robolectric against it, saves a screenshot of the launcher and stops.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -f stubs/server/pom.xml package
java -jar stubs/server/target/tms-server.jar > stubs/server/target/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
