#!/usr/bin/env bash
# Builds valroNo and starts it in the MicroEmulator window (resizable device 240 x 320), with the
# score and ad server stand-in from stubs/ listening on 127.0.0.1:18080, where the JAD points.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath \
    -Dmdep.includeScope=test -Dmdep.outputFile=target/run.classpath
phone=$(tr ':' '\n' < target/run.classpath | grep -v -e cldcapi11 -e midpapi20 -e junit -e hamcrest | paste -sd:)
java -cp "target/test-classes:$phone" valroNo.standin.StandInServer 18080 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
java -cp "target/classes:$phone" org.microemu.app.Main --usesystemclassloader \
    --resizableDevice 240 320 --propertiesjad target/valroNo.jad valroNo.Midlet
