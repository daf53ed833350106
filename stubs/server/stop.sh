#!/usr/bin/env bash
# Stops the shop server stand-in: the one whose pid start.sh wrote, or one still listening on port 80 whose pid
# file was lost (when build/ was removed under it).
cd "$(dirname "$0")"
pids="$(cat build/server.pid 2>/dev/null) $(ss -ltnpH 'sport = :80' 2>/dev/null | grep -o 'pid=[0-9]*' | cut -d= -f2)"
for pid in $pids; do
  grep -qs shopserver.ShopServer "/proc/$pid/cmdline" || continue
  kill "$pid"
  for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
done
rm -f build/server.pid
