#!/usr/bin/env bash
# Starts the backend stand-in on this machine (port 4400) and the app under Robolectric, pointed at it.
set -euo pipefail
cd "$(dirname "$0")"
[ -d stubs/server/node_modules ] || npm ci --prefix stubs/server --no-audit --no-fund
mkdir -p target
PORT=4400 node stubs/server/server.js > target/server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
until grep -q "listening on" target/server.log; do sleep 0.2; done
url=http://127.0.0.1:4400/
mvn -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dapp.args="-Dhncpro.base_url=$url -Dhncpro.socket_url=$url -Dhncpro.run.seconds=${RUN_SECONDS:-8}"
