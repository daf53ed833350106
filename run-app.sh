#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) against the shop server stand-in: the launcher
# MainActivity through MyApplication, each screen it goes on to in turn; writes target/screen.png
# of the screen it ends on and prints that screen's visible texts.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
bash stubs/server/start.sh
trap "bash stubs/server/stop.sh" EXIT
mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
