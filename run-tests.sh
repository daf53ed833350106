#!/usr/bin/env bash
# Builds the app and runs every test on a clean checkout: installs Debian's aapt and
# framework-res when missing, starts the shop server stand-in, runs Maven, stops the server.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
bash stubs/server/start.sh
trap "bash stubs/server/stop.sh" EXIT
mvn -B -q test "$@"
