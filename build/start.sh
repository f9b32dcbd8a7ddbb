#!/bin/sh
# The start command: builds the app and its start launcher, then runs com.fenvilin.pt.delivery.Launcher
# (see README). Steps may be given in STEPS="click 同意;wait 3", or typed on stdin.
set -e
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test >/dev/null
exec java $JAVA_OPTS --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.fenvilin.pt.delivery.Launcher
