#!/usr/bin/env bash
# Stops the shop server stand-in that start.sh started (by the pid it wrote).
cd "$(dirname "$0")"
pid=$(cat build/server.pid 2>/dev/null) || exit 0
if grep -qs shopserver "/proc/$pid/cmdline"; then
  kill "$pid"
  for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
fi
rm -f build/server.pid
