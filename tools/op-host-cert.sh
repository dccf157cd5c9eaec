#!/bin/sh
# Called by Maven (generate-test-resources): a key for the op-host stand-in, made for robotaxi.example,
# and a trust store holding its certificate, which the test JVM is given (see pom.xml, surefire argLine).
set -eu
T=target
[ -f "$T/op-trust.p12" ] && exit 0
mkdir -p "$T"
rm -f "$T/op-host.p12" "$T/op-host.cer"
keytool -genkeypair -alias op-host -keyalg RSA -keysize 2048 -validity 3650 -dname CN=robotaxi.example \
  -ext SAN=dns:robotaxi.example -keystore "$T/op-host.p12" -storetype PKCS12 -storepass changeit -noprompt
keytool -exportcert -alias op-host -keystore "$T/op-host.p12" -storepass changeit -file "$T/op-host.cer"
keytool -importcert -alias op-host -file "$T/op-host.cer" -keystore "$T/op-trust.p12" -storetype PKCS12 \
  -storepass changeit -noprompt
