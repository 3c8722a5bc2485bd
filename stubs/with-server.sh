#!/usr/bin/env bash
# Runs a command while the local stand-in railway server (stubs/server) is up:
#   bash stubs/with-server.sh <command...>
# Compiles the server into target/stubs/server, makes once (again when stubs/hosts changes) a
# self-signed certificate for every name in stubs/hosts plus target/stubs/truststore.jks
# (password changeit) that trusts it, starts the server on $STUB_IP (default 127.0.0.1) ports 80
# and 443 (log: target/stubs/server.log), runs the command, stops the server and exits with the
# command's status.
set -u
root=$(cd "$(dirname "$0")/.." && pwd)
out=$root/target/stubs
ip=${STUB_IP:-127.0.0.1}
mkdir -p "$out/server"
javac -nowarn -d "$out/server" "$root"/stubs/server/*.java || exit 1

names=$(awk '{for (i = 2; i <= NF; i++) print $i}' "$root/stubs/hosts" | sort -u)
if [ ! -f "$out/truststore.jks" ] || [ "$names" != "$(cat "$out/names" 2>/dev/null)" ]; then
  rm -f "$out/server.p12" "$out/server.crt" "$out/truststore.jks"
  san=$(printf 'dns:%s,' $names)ip:127.0.0.1
  { keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stub railway server" \
      -ext "SAN=$san" -keystore "$out/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit &&
    keytool -exportcert -alias stub -keystore "$out/server.p12" -storepass changeit -rfc -file "$out/server.crt" &&
    keytool -importcert -noprompt -alias stub -file "$out/server.crt" -keystore "$out/truststore.jks" \
      -storetype JKS -storepass changeit; } > "$out/keytool.log" 2>&1 || { cat "$out/keytool.log"; exit 1; }
  echo "$names" > "$out/names"
fi

STUB_IP=$ip java -cp "$out/server" Server "$root/stubs/data" "$out/server.p12" changeit > "$out/server.log" 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
trap 'exit 130' INT TERM
for i in $(seq 1 100); do
  if (exec 3<>"/dev/tcp/$ip/443") 2>/dev/null; then break; fi
  if ! kill -0 $pid 2>/dev/null; then cat "$out/server.log"; exit 1; fi
  sleep 0.1
done
"$@"
