#!/bin/sh
# Stand-in server support (not part of the app): makes the self-signed certificate of the stand-in
# server (server.p12), a trust store holding it (trust.jks) and a JVM hosts file (hosts) that maps
# every host name of the app's server URLs to the loopback address. Run by Maven (pom.xml,
# generate-test-resources) and by hand before starting the server on its own.
# Usage: sh stubs/server/make-cert.sh [out dir, default target/standin]
set -e
out=${1:-target/standin}
pass=standin
hosts="api.service.example app.tracker.example app.service.example app.fleetops.example app.fleetcheck.example server.example assets.example docs.google.com"
keytool=keytool
[ -n "$JAVA_HOME" ] && [ -x "$JAVA_HOME/bin/keytool" ] && keytool="$JAVA_HOME/bin/keytool"

# Up to date when all three exist and are newer than this script.
if [ -f "$out/server.p12" ] && [ -f "$out/trust.jks" ] && [ -f "$out/hosts" ] && [ "$out/hosts" -nt "$0" ]; then
    exit 0
fi
mkdir -p "$out"
rm -f "$out/server.p12" "$out/trust.jks" "$out/server.crt" "$out/hosts"
# "*.example" covers one label only, so every name is listed as well.
san="dns:*.example"
for h in $hosts; do san="$san,dns:$h"; done
"$keytool" -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=*.example" \
    -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass $pass -keypass $pass
"$keytool" -exportcert -rfc -alias server -keystore "$out/server.p12" -storepass $pass -file "$out/server.crt"
"$keytool" -importcert -noprompt -alias standin -file "$out/server.crt" -keystore "$out/trust.jks" \
    -storetype JKS -storepass $pass
{
    echo "127.0.0.1 localhost"
    for h in $hosts; do echo "127.0.0.1 $h"; done
} > "$out/hosts.tmp"
mv "$out/hosts.tmp" "$out/hosts"
