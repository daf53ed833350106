#!/usr/bin/env bash
# Starts the shop server stand-in: compiles it into build/ when its sources changed, makes the TLS keystore
# build/shop.p12 (password changeit, one name for every host in ../hosts) when missing or older than the hosts file,
# (re)starts the server on 127.0.0.1:80 and :443 in the background (log build/server.log, pid build/server.pid)
# and waits until it listens.
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p build
fresh=
if [ ! -f build/classes/shopserver/ShopServer.class ] || [ -n "$(find shopserver -newer build/classes/shopserver/ShopServer.class)" ]; then
  rm -rf build/classes.new
  javac -encoding UTF-8 -nowarn -d build/classes.new shopserver/*.java
  fresh=1
fi
if [ ! -f build/shop.p12 ] || [ ../hosts -nt build/shop.p12 ]; then
  rm -f build/shop.p12
  san=$(awk '!/^#/ && NF > 1 { printf "dns:%s,", $2 }' ../hosts)ip:127.0.0.1
  keytool -genkeypair -alias shop -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 -keystore build/shop.p12 \
    -storepass changeit -keypass changeit -dname "CN=shop server stand-in" -ext "SAN=$san" >/dev/null 2>&1 || { echo "keytool failed" >&2; exit 1; }
fi
bash stop.sh
if [ -n "$fresh" ]; then rm -rf build/classes && mv build/classes.new build/classes; fi
nohup java -Xmx256m -cp build/classes shopserver.ShopServer data.json build/shop.p12 ../../src/main/res/raw/city.json >build/server.log 2>&1 </dev/null &
echo $! >build/server.pid
for _ in $(seq 600); do
  if grep -q "listening" build/server.log; then exit 0; fi
  kill -0 "$(cat build/server.pid)" 2>/dev/null || break
  sleep 0.1
done
echo "the shop server stand-in did not start:" >&2
cat build/server.log >&2
exit 1
